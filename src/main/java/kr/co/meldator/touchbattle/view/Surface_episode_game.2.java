package kr.co.meldator.touchbattle.view;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Debug;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.effect.Effect_bg;
import kr.co.meldator.touchbattle.effect.Effect_combo;
import kr.co.meldator.touchbattle.effect.Effect_fight;
import kr.co.meldator.touchbattle.effect.Effect_game_gugle;
import kr.co.meldator.touchbattle.effect.Effect_skill_bg;
import kr.co.meldator.touchbattle.enums.MOTION;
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
import kr.co.meldator.touchbattle.item.Item;
import kr.co.meldator.touchbattle.item.ItemChanged;
import kr.co.meldator.touchbattle.item.Itembox;
import kr.co.meldator.touchbattle.menu.Main_menu;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_Item_Reward;
import kr.co.meldator.touchbattle.screen.Screen_Loading;
import kr.co.meldator.touchbattle.screen.Screen_Skillkut;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.screen.Screen_dialogue;
import kr.co.meldator.touchbattle.screen.Screen_vs;
import kr.co.meldator.touchbattle.util.TBVector;

public class Surface_episode_game extends SurfaceView implements
		SurfaceHolder.Callback, SensorEventListener {
	private long currentTime;
	private long lastTime;
	Main_menu main_pans;
	Context mContext;
	public GameThread mThread = null;
	boolean tHreadStart = false;
	public boolean gAmeOnair = true;
	public boolean flag_skilled_me = false;
	public boolean flag_skilled_enemy = false;
	kr.co.meldator.touchbattle.character.Character mCharacter;
	kr.co.meldator.touchbattle.character.Character eCharacter;
	ArrayList<Note> mNote = new ArrayList<Note>();
	Effect_bg bg;
	Screen_Bottom screen_bottom;
	ArrayList<Monster> monsters = new ArrayList<Monster>();
	Screen_Skillkut me_skillkut;
	Screen_Skillkut enemy_skillkut;
	Screen_vs battle_vs;
	Bitmap[] effect_critical = new Bitmap[6];
	Bitmap screen_vs;
	Screen_Loading game_loding;
	Screen_State screen_me;
	Screen_State screen_enemy;
	Effect_fight screen_fight;
	Gameover gameover;
	boolean alarmOn = false;
	boolean _startProlog = false;
	boolean _startDialogue = false;
	boolean _startReward = false;
	boolean _startItemReward = false;
	boolean flag_loading = true;
	boolean flag_loading2 = true;
	boolean flag_tutorial = false;
	boolean start_tutorial = false;
	int skillnum;
	First_node _firstNode;
	Reward_episode reward;
	Effect_combo effect_combo;
	Effect_skill_bg effect_skill_bg;
	boolean boss_monster;
	Screen_dialogue screen_dialogue;
	Screen_Item_Reward screen_item_reward;
	Tutorial tutorial;
	int num_tutorial = -1;
	float _dpiRate;
	boolean fullend = false;
	int left = 0;
	int right = 1;
	int top = 2;
	int bottom = 3;
	SurfaceHolder mHolder;
	boolean gestureonAir = true;
	DataSet dataset;
	double x_;
	double y_;
	double x_end;
	double y_end;
	/**
	 * Releases every bitmap held by this view's screens and effects, and drops the references so
	 * they can be collected. Each field is checked for null first, so pieces that were never
	 * created are skipped.
	 */
	public void GameEnd() {
		Log.d("error2", "이미지 해제");
		// The native heap size is logged before and after release to show how much memory was
		// freed.
		Log.d("endow", "힙 할당메모리 해제 전 : " + Debug.getNativeHeapAllocatedSize());
		if (tutorial != null) {
			tutorial.bitmapRecycle();
			tutorial = null;
		}
		if (mCharacter != null) {
			mCharacter.bitmapRecycle();
			mCharacter = null;
		}
		if (eCharacter != null) {
			eCharacter.bitmapRecycle();
			eCharacter = null;
		}
		if (screen_bottom != null) {
			screen_bottom.bitmapRecycle();
			screen_bottom = null;
		}
		if (bg != null) {
			bg.bitmapRecycle();
			// Only bg's image reference is cleared. The bg object itself is kept.
			bg.img=null;
		}
		if (game_loding != null) {
			game_loding.bitmapRecycle();
			game_loding = null;
		}
		if (battle_vs != null) {
			battle_vs.bitmapRecycle();
			battle_vs = null;
		}
		if (me_skillkut != null) {
			me_skillkut.bitmapRecycle();
			me_skillkut = null;
		}
		if (enemy_skillkut != null) {
			enemy_skillkut.bitmapRecycle();
			enemy_skillkut = null;
		}
		if (screen_me != null) {
			screen_me.bitmapRecycle();
			screen_me = null;
		}
		if (screen_enemy != null) {
			screen_enemy.bitmapRecycle();
			screen_enemy = null;
		}
		if (screen_vs != null) {
			screen_vs.recycle();
			screen_vs = null;
		}
		if (screen_fight != null) {
			screen_fight.bitmapRecycle();
			screen_fight = null;
		}

		if (reward != null) {
			reward.bitmapRecycle();
			reward = null;
		}
		if (screen_dialogue != null) {
			screen_dialogue.bitmapRecycle();
			screen_dialogue = null;
		}
		if (_firstNode != null) {
			_firstNode.bitmapRecycle();
			_firstNode = null;
		}
		if (effect_combo != null) {
			effect_combo.bitmapRecycle();
			effect_combo = null;
		}
		if (effect_skill_bg != null) {
			effect_skill_bg.bitmapRecycle();
			effect_skill_bg = null;
		}
		for (int j = 0; j < 5; j++) {
			if (effect_critical[j] != null) {
				effect_critical[j].recycle();
				effect_critical[j] = null;
			}
		}
		if (gameover != null) {
			gameover.bitmapRecycle();
			gameover = null;
		}
		if (screen_item_reward != null) {
			screen_item_reward.bitmapRecycle();
			screen_item_reward = null;
		}
		
		Log.d("endow", "힙 할당메모리 해제 후 : " + Debug.getNativeHeapAllocatedSize());
		// Requests a collection so the freed bitmap memory can be reclaimed before the next screen
		// loads.
		System.gc();
		Log.d("endow", "힙 할당메모리 해제 가비지 클래스 호출 후 : " + Debug.getNativeHeapAllocatedSize());
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Touch and sensor handling both lock mHolder, so a touch and an accelerometer event never
		// change the shared game flags at the same time.
		synchronized (mHolder) {
			// During the prolog, each finger lift advances it one page. This runs even while
			// loading.
			if (_startProlog) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					dataset.nextProlog();
					break;
				}
			}
			if (!flag_loading) {
				if (alarmOn) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// The alarm is dismissed only when the database is not busy. Otherwise the
						// touch is dropped and the alarm stays on.
						if (!DBModule.getInstance().isBusy()) {
							alarmOn=false;
							if(mThread.img_alarm!=null){
								mThread.img_alarm.recycle();
								mThread.img_alarm=null;
							}
							if(mThread.img_skill!=null){
								mThread.img_skill.recycle();
								mThread.img_skill=null;
							}
							
							// When the alarm closes after the full ending, the reward's
							// full-version overlay is marked dead as well.
							if (fullend == true&&reward!=null) {
								reward.fullversion.dead = true;
							}
						}
						break;
					default:
						break;
					}
				} else {
					if (gameover != null) {
						// While the game-over screen exists, touches go to it, or to the main menu
						// once that menu is shown and not sliding.
						if (main_pans == null)
							gameover.touchEvent(event);
						if (main_pans != null && !main_pans.move_down
								&& !main_pans.move_up)
							main_pans.touchEvent(event);
					} else {
						if(_startDialogue == true&&main_pans==null)
							screen_dialogue.touchEvent(event);	
						// Reward, menu and gameplay touches wait until the second loading flag
						// clears. Dialogue touches are not held back by it.
						if(!flag_loading2) {
						if (_startItemReward == true&&main_pans==null)
							screen_item_reward.touchEvent(event);
						if (_startReward == true&&main_pans==null)
							reward.touchEvent(event);
						if (main_pans != null && !main_pans.move_down
								&& !main_pans.move_up)
							main_pans.touchEvent(event);
						// Gameplay input is handled only when no prolog, dialogue, menu, skill
						// cut-in or reward screen is up.
						if (gAmeOnair && !_startProlog
								&& !_startDialogue && main_pans == null
								&& !flag_skilled_me && !flag_skilled_enemy
								&& !_startReward && !_startItemReward
								&& screen_bottom != null) {
							screen_bottom.screen_menu.touchevent(event);
							if (!screen_bottom.screen_menu.game_pause) {
								
								// during these tutorial steps only the pause button takes touches
								switch(num_tutorial){
								case 0:
								case 3:
								case 6:
								case 8:
								case 10:
								case 13:
								case 17:
								case 20:
								case 22:
									screen_bottom.pause.touchEvent(event);
								break;
								default:
									screen_bottom.touchevent(event);
									break;
								}
								// A frozen or stunned character cannot hit notes or monsters, but
								// item touches below still go through.
								if (!mCharacter.frozend && !mCharacter.stuned) {
									for (Note tmp : mNote) {
										tmp.touchEvent(event);
									}
									for (Monster tmp : monsters) {
										tmp.touchEvent(event);
									}
								}
								for (Item tmp : screen_bottom.itemlist) {
									tmp.touchEvent(event);
								}
								for (ItemChanged tmp : screen_bottom.itemchangedlist) {
									tmp.touchEvent(event);
								}
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									// The start point is truncated to whole pixels before the
									// swipe vector is built.
									x_ = (int) event.getX();
									y_ = (int) event.getY();
									if(tutorial!=null && flag_tutorial&&tutorial.kut){
										Log.d("endow","컷");
										tutorial.bitmapRecycle();
										tutorial=null;
										// Each cut touch advances the tutorial one step. Steps 9,
										// 11, 21 and 23 return before flag_tutorial is cleared, so
										// the tutorial keeps running.
										num_tutorial++;
										if(num_tutorial==9){
											mThread.monsterAppear();
											tutorial = new Tutorial(mContext, true,
													num_tutorial);
											return true;
										}
										if(num_tutorial==11){
											tutorial = new Tutorial(mContext, true,
													num_tutorial);
											screen_bottom.skillNumPlus(1);
											screen_bottom.item_togles.visible=false;
											screen_bottom.slot_change=true;
											screen_bottom.tutorial_num=11;
											return true;
										}
										if(num_tutorial==14){
											 // Stepping back keeps the tutorial at 13. The cut
											 // touch alone cannot move past this step.
											 num_tutorial--;
											 return true;
										}
										if(num_tutorial==18){	
											 // Stepping back keeps the tutorial at 17, for the
											 // same reason as step 13.
											 num_tutorial--;
											 return true;
										}
										if(num_tutorial==21){	
											Log.d("endow","num21");
											screen_bottom.tutorial_num=21;
											tutorial = new Tutorial(mContext, true,
													num_tutorial);
											return true;										
										}
										// Step 23 ends the tutorial. It replays the game, restores
										// the item slots and turns the tutorial flag off.
										if(num_tutorial==23){			
											mThread.gameYutorialReplay();
											screen_bottom.tutorial_num=-1;
											screen_bottom.item_togles.visible=false;
											screen_bottom.slot_change=true;
											flag_tutorial=false;
											screen_bottom.setitem();
											return true;
										}
										// For every other step, the tutorial overlay is closed and
										// input goes back to normal play.
										flag_tutorial = false;
									}
									return true;
								case MotionEvent.ACTION_MOVE:
									// Swipes are ignored while a boss monster is up or a tutorial
									// is starting. They are also ignored once x_ is -1.
									if (!boss_monster && x_ != -1 && !start_tutorial) {
										x_end = (int) event.getX();
										y_end = (int) event.getY();
										// The y difference is taken as start minus end because
										// screen y grows downward. An upward drag therefore gives
										// a positive sin and is read as "top".
										TBVector vector = new TBVector((float) (x_end - x_),(float) (y_ - y_end));
										// swipe longer than 30 * sqrt(2); direction split at 45 degrees
										if (vector.get_scalar() > 42.4264F) {
											// A cos above 0.7071 (cos 45°) means the swipe lies
											// within 45 degrees of straight right. Below -0.7071
											// it counts as left, and everything between is split
											// into up or down by the sign of sin.
											if (vector.get_cos() > 0.70710677F) {
												Log.v("test", "right");
												if (!mCharacter.frozend && !mCharacter.stuned) 
												NoteMatch(right);
											} else if (vector.get_cos() <= 0.70710677F && vector.get_cos() >= -0.70710677F) {
												if (vector.get_sin() >= 0) {
													Log.v("test", "up");
													if (!mCharacter.frozend && !mCharacter.stuned) 
													NoteMatch(top);
												} else {
													Log.v("test", "down");
													if (!mCharacter.frozend && !mCharacter.stuned) 
													NoteMatch(bottom);
												}
											} else {
												Log.v("test", "left");
												if (!mCharacter.frozend && !mCharacter.stuned) 
												NoteMatch(left);
											}
											// Setting x_ to -1 marks the drag as used, so one drag
											// matches at most one note until the next ACTION_DOWN
											// sets x_ again.
											x_=-1;
										}
									}
									return true;
								}
							}
						}
					  }
				}
			}
		}
		}
		return true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;
		switch (sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			synchronized (mHolder) {
				if (!flag_loading&&!flag_loading2) {
					// values[2] is the z-axis acceleration. Only a shake stronger than the dataset
					// threshold triggers a skill or item.
					if (event.values[2] > dataset.ACCELEROMETER) {
						if (gestureonAir == false) {
							lastTime = System.currentTimeMillis();
							// The integer division means at least 500 ms must pass since the last
							// skill or item use before gestures are re-armed. For example, 499 ms
							// gives 0 and 500 ms gives 1.
							if ((lastTime - currentTime) / 500 >= 1) {
								gestureonAir = true;
							}
						}
						if (screen_bottom != null&&gestureonAir && !flag_skilled_me&& !flag_skilled_enemy && !screen_bottom.screen_menu.game_pause
								&& !_startItemReward && !_startReward
								&& !_startProlog && !_startDialogue&&tHreadStart) {
							Log.d("error2", "들어옴 skillNum : "
									+ screen_bottom.skillNum + " "
									+ flag_skilled_me + " " + flag_skilled_enemy
									+ screen_bottom.slot_change);
							// The skill path runs only while slot_change is true, and the item
							// path below only while it is false, so one shake never fires both.
							if (!mCharacter.frozend && screen_bottom.slot_change&& screen_bottom.skillNum > 0 && screen_bottom.skill_togles.visible) {
								currentTime = System.currentTimeMillis();
								if (screen_bottom.skill_togles.skill == 0) {
									// When tutorial step 12 is reached by using a skill, the
									// tutorial overlay is closed.
									if (flag_tutorial && num_tutorial == 12) {
										screen_bottom.tutorial_num = -1;
										if (tutorial != null) {
											tutorial.bitmapRecycle();
											tutorial = null;
										}

									}
									// Skill slot 0 maps to skillnum 1. The character restarts its
									// skill animation from frame 0 at speed 5.
									skillnum = 1;
									screen_bottom.useSkill1();
									mCharacter.speed = 5;
									mCharacter.imgNum = 0;
									mCharacter.SatateCharacter(MOTION.SKILL);
									if (dataset.vibration)
										 Manager.vibrationHit(mContext);
									gestureonAir = false;
									flag_skilled_me = true;
								} else if (screen_bottom.skill_togles.skill == 1) {
									skillnum = 2;
									screen_bottom.useSkill2();
									mCharacter.speed = 5;
									mCharacter.imgNum = 0;
									mCharacter.SatateCharacter(MOTION.SKILL);
									if (dataset.vibration)
										 Manager.vibrationHit(mContext);
									gestureonAir = false;
									flag_skilled_me = true;
								} else
									skillnum = 3;

							} else if (!screen_bottom.slot_change
									&& screen_bottom.itemboxNum > 0&&screen_bottom.item_togles.visible) {
								// When tutorial step 16 is reached by using an item, its overlay
								// is closed.
								if(flag_tutorial&&num_tutorial==16&&tutorial!=null){
									tutorial.bitmapRecycle();
									tutorial=null;
								}
								Itembox tmp = null;
								if (screen_bottom.item_togles.skill == 0) {
									tmp = screen_bottom.itembox1;
								}
								else if (screen_bottom.item_togles.skill == 1) {
									tmp = screen_bottom.itembox2;
								}
								else if (screen_bottom.item_togles.skill == 2) {
									tmp = screen_bottom.itembox3;
								}
								if(tmp!=null){
								switch (tmp.itemtype) {
								case 0:
								case 1:
									// The effect is spawned 50 density-scaled pixels above the
									// item box.
									screen_bottom.guglelist.add(new Effect_game_gugle(
											mContext, tmp.x, tmp.y - _dpiRate * 50, 0,
											tmp.itemtype));
									screen_bottom.itemboxNum--;
									if (dataset.vibration)
										 Manager.vibrationHit(mContext);
									break;
								case 2:
								case 3:
									screen_bottom.guglelist.add(new Effect_game_gugle(
											mContext, tmp.x, tmp.y - _dpiRate * 50, 1,
											tmp.itemtype));
									screen_bottom.itemboxNum--;
									if (dataset.vibration)
										 Manager.vibrationHit(mContext);
									break;
								case 4:
								case 12:
								case 14:
								case 15:
								case 16:
									screen_bottom.guglelist.add(new Effect_game_gugle(
											mContext, tmp.x, tmp.y - _dpiRate * 50, 9,
											tmp.itemtype));
									screen_bottom.itemboxNum--;
									if (dataset.vibration)
										 Manager.vibrationHit(mContext);
									break;
								case 5:
								case 6:
								case 8:
								case 9:
								case 10:
								case 11:
								case 18:
								case 30:
									screen_bottom.guglelist.add(new Effect_game_gugle(
											mContext, tmp.x, tmp.y - _dpiRate * 50, 3,
											tmp.itemtype));
									screen_bottom.itemboxNum--;
									if (dataset.vibration)
										 Manager.vibrationHit(mContext);
									break;
								case 7:
									// Type 7 spawns two effects, with kinds 5 and 6, but still
									// uses up only one item box.
									screen_bottom.guglelist.add(new Effect_game_gugle(
											mContext, tmp.x, tmp.y - _dpiRate * 50, 3, 5));
									screen_bottom.guglelist.add(new Effect_game_gugle(
											mContext, tmp.x, tmp.y - _dpiRate * 50, 3, 6));
									screen_bottom.itemboxNum--;
									if (dataset.vibration)
										 Manager.vibrationHit(mContext);
									break;
								case 13:
									screen_bottom.guglelist.add(new Effect_game_gugle(
											mContext, tmp.x, tmp.y - _dpiRate * 50, 7,
											tmp.itemtype));
									screen_bottom.itemboxNum--;
									if (dataset.vibration)
										 Manager.vibrationHit(mContext);
									break;
								case 17:
									screen_bottom.guglelist.add(new Effect_game_gugle(
											mContext, tmp.x, tmp.y - _dpiRate * 50, 7,
											tmp.itemtype));
									screen_bottom.itemboxNum--;
									if (dataset.vibration)
										 Manager.vibrationHit(mContext);
									break;
								default:
									break;
								}
								Log.d("endow3", " 아이템 : " + screen_bottom.itemboxNum);
								// Emptying the box and restarting currentTime starts the 500 ms
								// cooldown for the next shake.
								tmp.setItem(-1);
								currentTime = System.currentTimeMillis();
								gestureonAir = false;
								}
							}

						}
					}

				}
			}
		default:
			break;
		}
	}

	/**
	 * The game loop thread also receives callbacks from the screens, the character, the monsters
	 * and the skill-toggle listeners.
	 */
	class GameThread extends Thread implements InterfaceScreenToGame,
			STListener, ACMListener, AMListener, MonsterListener {}

}
