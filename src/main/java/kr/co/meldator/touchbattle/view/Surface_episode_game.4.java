package kr.co.meldator.touchbattle.view;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Collections;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.effect.Effect_bg;
import kr.co.meldator.touchbattle.effect.Effect_combo;
import kr.co.meldator.touchbattle.effect.Effect_critical;
import kr.co.meldator.touchbattle.effect.Effect_fight;
import kr.co.meldator.touchbattle.effect.Effect_hit;
import kr.co.meldator.touchbattle.effect.Effect_skill;
import kr.co.meldator.touchbattle.etc.First_node;
import kr.co.meldator.touchbattle.etc.Gameover;
import kr.co.meldator.touchbattle.etc.Monster;
import kr.co.meldator.touchbattle.etc.Reward_episode;
import kr.co.meldator.touchbattle.etc.Tutorial;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.item.ItemChanged;
import kr.co.meldator.touchbattle.menu.Main_menu;
import kr.co.meldator.touchbattle.node.Effect;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_Item_Reward;
import kr.co.meldator.touchbattle.screen.Screen_Loading;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.screen.Screen_dialogue;
import kr.co.meldator.touchbattle.screen.Screen_vs;
import kr.co.meldator.touchbattle.stage.Stage;

public class Surface_episode_game extends SurfaceView implements
		SurfaceHolder.Callback, SensorEventListener {

	Context mContext;
	Loding loding2;
	SurfaceHolder mHolder;
	boolean vsoff = false;
	boolean tHreadStart = false;
	public boolean gAmeOnair = true;
	boolean _gameover = false;
	// 내가 스킬을 시전 중이면
	public boolean flag_skilled_me = false;
	// 몬스터가 스킬을 시전 중이면
	public boolean flag_skilled_enemy = false;
	// vs 이후의 게임시작
	boolean start_fight = false;

	ArrayList<Note> mNote = new ArrayList<Note>();;
	ArrayList<Note> attackNote = new ArrayList<Note>();
	ArrayList<Effect> effect = new ArrayList<Effect>();
	ArrayList<Effect_critical> effect_criticals = new ArrayList<Effect_critical>();
	ArrayList<Effect_hit> effect_hits = new ArrayList<Effect_hit>();
	ArrayList<Effect_skill> effect_me_skills = new ArrayList<Effect_skill>();
	ArrayList<Effect_skill> effect_enemy_skills = new ArrayList<Effect_skill>();
	ArrayList<Monster> monsters = new ArrayList<Monster>();

	boolean _startProlog = false;
	boolean _startDialogue = false;
	boolean _startReward = false;

	kr.co.meldator.touchbattle.character.Character mCharacter, eCharacter;
	Effect_combo effect_combo;
	Screen_Item_Reward screen_item_reward;
	Screen_dialogue screen_dialogue;
	Screen_Bottom screen_bottom;
	Gameover gameover;
	Effect_bg bg;
	Screen_vs battle_vs;
	Screen_State screen_me, screen_enemy;
	Bitmap screen_vs;
	Screen_Loading game_loding;
	Effect_fight screen_fight;
	First_node _firstNode;
	Main_menu main_pans;
	Stage stage;
	Tutorial tutorial;
	Reward_episode reward;
	DataSet dataset;

	int cheackcount = 0;
	long current_node_time;
	long fpscount1, fpscount2;
	boolean firstLoding = true;
	boolean infinite_time = false;
	boolean _invincibility = false;
	boolean alarmOn = false;
	boolean flag_loading = true;
	boolean flag_loading2 = true;

	int alarmX, alarmY;
	boolean flag_tutorial = false;
	boolean start_tutorial = false;
	int num_fps = 0;
	int num_tutorial = -1;
	float _dpiRate;

	// Game-loop drawing thread: paints each frame and updates the battle state.
	class GameThread extends Thread implements InterfaceScreenToGame,
			STListener, ACMListener, AMListener, MonsterListener {
		Canvas canvas = null;
		SurfaceHolder mHolder;
		Bitmap img_alarm, img_skill;
		float alarmX, alarmY;
		float skillX, skillY;

		public void run() {
			Paint paint = new Paint();
			paint.setAlpha(50);

			current_node_time = System.currentTimeMillis();
			fpscount1 = System.currentTimeMillis();
			while (gAmeOnair) {
				// lockCanvas can return null when the surface is not ready; the finally block only
				// posts a non-null canvas, so every locked canvas is unlocked even when drawing
				// throws.
				canvas = mHolder.lockCanvas();
				try {
					// Drawing and state updates happen under the holder lock, so other code that
					// synchronizes on mHolder sees a whole frame at a time.
					synchronized (mHolder) {
						if (flag_loading) {
							if (game_loding != null)
								game_loding.onDraw(canvas);
						} else {
							if (_startProlog) {
								canvas.drawColor(Color.BLACK);
							} else {
								// Once vsoff is set, the menu is forced into its paused state on
								// every frame, so the frozen branch below is taken.
								if (vsoff) {
									if (screen_bottom != null) {
										screen_bottom.screen_menu.setMove(0);
										screen_bottom.screen_menu.game_pause = true;
									}
								}
								if (screen_bottom != null
										&& flag_loading2 == false) {
									// While paused or while either side is casting a skill, only
									// the menu animates; notes, items and the background stay
									// frozen.
									if (screen_bottom.screen_menu.game_pause
											|| flag_skilled_me
											|| flag_skilled_enemy) {
										screen_bottom.screen_menu.animation();
									} else {
										animationStore();
										// New notes are generated only when time is not infinite
										// and no tutorial is showing, but existing notes still
										// move.
										if (infinite_time == false
												&& flag_tutorial == false) {
											MakeNode();
										}
										MoveNode();
										screen_bottom.moveItem();
										bg.animation();
									}
								}
								if (start_tutorial == true) {
									if (num_tutorial == 0) {
										start_tutorial = false;
										flag_tutorial = true;
										if (tutorial == null) {
											tutorial = new Tutorial(mContext,
													true, num_tutorial);
										}
									} else {
										// A pending tutorial step other than 0 waits about 101
										// frames before it appears; step 0 appears on the next
										// frame.
										num_fps++;
										if (num_fps > 100) {
											if (tutorial == null) {
												tutorial = new Tutorial(
														mContext, true,
														num_tutorial);
											}
											start_tutorial = false;
											num_fps = 0;
											flag_tutorial = true;
										}
									}
								}
								if (flag_tutorial) {
									// Step 7 moves on to step 8 only after every note has left
									// mNote, and the old tutorial's bitmaps are released before
									// the new one is built.
									if (num_tutorial == 7) {
										if (mNote.size() < 1) {
											Log.d("endow", "7번째 튜토리얼"
													+ tutorial);
											num_tutorial++;
											if (tutorial != null) {
												tutorial.bitmapRecycle();
												tutorial = null;
											}
											tutorial = new Tutorial(mContext,
													true, num_tutorial);
										}
									}
								}
								if (bg != null && flag_loading2 == false) {
									canvas.drawBitmap(bg.img, bg.x, bg.y, null);
								}
								if (!_startDialogue) {
									if (screen_me != null
											&& flag_loading2 == false) {
										screen_me.onDraw(canvas);
									}
									if (screen_vs != null
											&& flag_loading2 == false) {
										canvas.drawBitmap(screen_vs,
												310 * _dpiRate, 0, null);
									}
									if (screen_enemy != null
											&& flag_loading2 == false) {
	
										screen_enemy.onDraw(canvas);
									}
								}
								// The player's character and changed items are hidden while the
								// player's skill is playing, so the skill effect stands in for
								// them.
								if (flag_skilled_me == false) {
									if (screen_bottom != null
											&& flag_loading2 == false) {
										for (ItemChanged tmp : screen_bottom.itemchangedlist) {
											if (tmp != null) {
												tmp.onDraw(canvas);
											}
										}
									}
									if (mCharacter != null
											&& flag_loading2 == false) {
										mCharacter.onDraw(canvas);
									}
								}
								// Monsters, notes and effects are left out during dialogue, so the
								// dialogue screen is drawn over only the background and the
								// character sprites.
								if (!_startDialogue) {
									for (Monster tmp : monsters) {
										if (tmp != null) {
											tmp.onDraw(canvas);
										}
									}
									// Notes are sorted every frame by their natural order before
									// drawing, so the draw order and the first-node marker depend
									// on Note's compareTo.
									Collections.sort(mNote);
									boolean match = false;
									// The scan runs from the newest-sorted end downward; once a
									// note flagged _invincibility is seen, match stays true, so
									// the marker for index 0 is skipped for the rest of this
									// frame.
									for (int i = (mNote.size() - 1); 0 <= i; i--) {
										if (mNote.get(i)._invincibility) {
											if (!stage.is_boss()
													&& num_tutorial != 7) {
												if (_firstNode != null
														&& flag_loading2 == false) {
													// Uses the note after the flagged one, so a flagged
													// note at the last index would read past the end of
													// mNote and throw IndexOutOfBoundsException.
													_firstNode.nodeSpeed = mNote
															.get((i + 1)).tbv
															.get_scalar();
													_firstNode
															.onDraw(
																	canvas,
																	mNote.get(
																			(i + 1))
																			.x,
																	mNote.get(
																			(i + 1))
																			.y);
												}
											}
											match = true;
										}
										// When no flagged note has been met by the time i reaches
										// 0, the first-node marker is drawn on mNote.get(0)
										// instead.
										if (match == false) {
											if (0 == i) {
												if (!stage.is_boss()
														&& num_tutorial != 7) {
													if (_firstNode != null
															&& flag_loading2 == false) {
														_firstNode.nodeSpeed = mNote
																.get(0).tbv
																.get_scalar();
														_firstNode
																.onDraw(
																		canvas,
																		mNote.get(
																				0)
																				.x,
																		mNote.get(
																				0)
																				.y);
													}
												}
											}
										}
										if (mNote.get(i) != null
												&& flag_loading2 == false) {
											mNote.get(i).onDraw(canvas);
										}
									}
									for (Note tmp : attackNote) {
										if (tmp != null) {
											tmp.onDraw(canvas);
										}
									}
									for (Effect_skill tmp : effect_enemy_skills) {
										if (tmp != null) {
											tmp.onDraw(canvas);
										}
									}
								}
								if (flag_skilled_enemy == false) {
									if (eCharacter != null
											&& flag_loading2 == false) {
										eCharacter.onDraw(canvas);
									}
								}
								if (!_startDialogue) {
									if (screen_bottom != null
											&& flag_loading2 == false) {
										screen_bottom.onDraw(canvas);
									}
									for (Effect tmp : effect) {
										if (tmp != null) {
											tmp.onDraw(canvas);
										}
									}
									for (Effect_critical tmp : effect_criticals) {
										if (tmp != null) {
											tmp.onDraw(canvas);
										}
									}
									for (Effect_hit tmp : effect_hits) {
										if (tmp != null) {
											tmp.onDraw(canvas);
										}
									}
									for (Effect_skill tmp : effect_me_skills) {
										if (tmp != null) {
											tmp.onDraw(canvas);
										}
									}
									if (effect_combo != null
											&& flag_loading2 == false) {
										effect_combo.onDraw(canvas);
									}
									me_skill();
									enemy_skill();
									if (tutorial != null) {
										tutorial.onDraw(canvas);
									}
									if (screen_bottom != null
											&& flag_loading2 == false) {
										screen_bottom.screen_menu
												.onDarw(canvas);
									}
								}
								if (_startDialogue) {
									if (screen_dialogue != null) {
										screen_dialogue.onDraw(canvas);
									}
								} else {
									// Leaving dialogue releases its bitmaps on the next frame;
									// reentering dialogue needs a new Screen_dialogue.
									if (screen_dialogue != null) {
										screen_dialogue.bitmapRecycle();
										screen_dialogue = null;
									}
								}
								if (_startReward) {
									if (reward != null) {
										reward.onDraw(canvas);
									}
								}
								if (!_startDialogue) {
									if (battle_vs != null) {
										if (battle_vs.end == false) {
											// The second loader thread is started once, on the
											// first frame that the vs screen is shown.
											if (firstLoding) {
												firstLoding = false;
                                                loding2 = new Loding();
                                                loding2.start();
											}
											// The vs screen is told it may finish only after the
											// second load is done, so the fight cannot start on
											// half-loaded data.
											if (flag_loading2 == false) {
												battle_vs.end_start = true;
											}
											dataset.gameState = 3;
											battle_vs.onDraw(canvas);
										} else {
											// Background music for the stage starts once, as the
											// vs screen ends, unless vsoff is set.
											if (dataset.sound) {
												if (!vsoff)
													Sound_manager
															.playGame(
																	mContext,
																	stage.get_background());
											}
											battle_vs.bitmapRecycle();
											battle_vs = null;
											if (screen_fight == null) {
												screen_fight = new Effect_fight(
														mContext);
											}
											start_fight = true;
										}
									}
								}
								if (start_fight) {
									if (screen_fight != null) {
										screen_fight.onDraw(canvas);
										dataset.gameState = 6;
										// gameState moves 3 during vs, 6 during the fight banner
										// and 4 once play begins; the bottom screen and items are
										// enabled at that point, and tutorial step 0 is queued.
										if (screen_fight.dead) {
											screen_fight.bitmapRecycle();
											screen_fight = null;
											start_fight = false;
											tHreadStart = true;
											dataset.gameState = 4;
											// screen_bottom is used here without a null check, so
											// it must exist by the time the fight banner ends.
											screen_bottom.gameStart = true;
											dataset.item_game_start = true;
											if (num_tutorial == 0) {
												start_tutorial = true;
											}
										}
									}
								}
								if (_gameover) {
									if (gameover != null
											&& flag_loading2 == false) {
										gameover.onDraw(canvas);
									}
								} else {
									if (gameover != null
											&& flag_loading2 == false) {
										gameover.bitmapRecycle();
										gameover = null;
									}
								}
								if (screen_item_reward != null &&  flag_loading2 == false) {
									// When the item reward finishes, its bitmaps are released and
									// the episode reward is started in its place.
									if (screen_item_reward.item_reward_end) {
										screen_item_reward.bitmapRecycle();
										screen_item_reward = null;
										startReward();
									} else {
										screen_item_reward.onDraw(canvas);
									}
								}
								if (main_pans != null && flag_loading2 == false) {
									main_pans.onDraw(canvas);
								}
								if (alarmOn) {
									// The alarm dims the whole frame with a translucent black
									// before its images are drawn on top.
									canvas.drawColor(0xa0000000);
									if (img_alarm != null
											&& flag_loading2 == false) {
										canvas.drawBitmap(img_alarm, alarmX,
												alarmY, null);
									}
									if (img_skill != null
											&& flag_loading2 == false) {
										canvas.drawBitmap(img_skill, skillX,
												skillY, null);
									}
								}
								// Counts frames and logs the count about once a second; the
								// counter is reset each time so each log shows one second's
								// frames.
								cheackcount++;
								fpscount2 = System.currentTimeMillis();
								if (fpscount2 - fpscount1 > 1000) {
									Log.d("test", "프레임: " + cheackcount);
									cheackcount = 0;
									fpscount1 = System.currentTimeMillis();
								}
							}
						}
					}
				} finally {
					if (canvas != null) {
						mHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
	}
}
