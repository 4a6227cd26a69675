package kr.co.meldator.touchbattle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Random;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.effect.Effect_combo;
import kr.co.meldator.touchbattle.effect.Effect_critical;
import kr.co.meldator.touchbattle.effect.Effect_hit;
import kr.co.meldator.touchbattle.enums.ASSESSMENT;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.ITEM;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.etc.Tutorial;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.item.ItemgameSlot;
import kr.co.meldator.touchbattle.node.Effect;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.screen.Screen_dialogue;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.util.TBCharacter;

public class Surface_episode_game extends SurfaceView implements SurfaceHolder.Callback,
		SensorEventListener {

	int _damage;
	int _endow;
	int _meAtk;
	int _meDef;
	float _reflect_rate;
	boolean _startItemReward;
	boolean _win;
	kr.co.meldator.touchbattle.character.Character eCharacter;
	Effect_combo effect_combo;
	kr.co.meldator.touchbattle.character.Character mCharacter;
	public int maxCombo;
	Random rnd;
	Screen_Bottom screen_bottom;
	Screen_dialogue screen_dialogue;
	Screen_State screen_enemy;
	Screen_State screen_me;
	float tmpX;
	float tmpY;
	Tutorial tutorial;
	int item_num = 0;
	public int combonum = 0;
	CHARACTER[] _character = CHARACTER.values();
	ArrayList<Note> mNote = new ArrayList<Note>();
	ArrayList<Note> attackNote = new ArrayList<Note>();

	// effects
	ArrayList<Effect> effect = new ArrayList<Effect>();
	ArrayList<Effect_critical> effect_criticals = new ArrayList<Effect_critical>();
	ArrayList<Effect_hit> effect_hits = new ArrayList<Effect_hit>();
	Bitmap[] effect_critical = new Bitmap[6];

	float rate = 1.0f;
	boolean _startDialogue = false;
	boolean _startReward = false;
	boolean _invincibility = false;
	boolean _reflect = false;
	boolean flag_tutorial = false;
	int num_tutorial = -1;
	Context mContext;
	DBModule dbModule;
	DataSet dataset;
	float _dpiRate;
	Stage stage;
	boolean user_left;

//Thread-----------------------------------------------------------------------------------------------------
	class GameThread extends Thread implements InterfaceScreenToGame,
			STListener, ACMListener, AMListener, MonsterListener {

		public void MoveNode() {
			effectAnmaiton();
			monsterAnimation();
			eCharacter.MoveCharacter();

			// For img_type 2, frame 4 keeps the motion going and frame 5 puts the player back to
			// standing.
			if (mCharacter.img_type == 2) {
				if (mCharacter.imgNum == 4) {
					mCharacter.MoveCharacter();
				} else if (mCharacter.imgNum == 5) {
					mCharacter.SatateCharacter(MOTION.STAND);
					mCharacter.setInit();
				}
			} else {
				mCharacter.MoveCharacter();
			}

			// The win dialogue opens only after every note and effect is gone and no reward is
			// pending; _startDialogue keeps it from being rebuilt on later frames.
			if (mNote.size() < 1 && effect.size() < 1 && !_startReward
					&& !_startItemReward && _win && !_startDialogue) {
				// Any earlier dialogue has its bitmaps recycled before being replaced.
				if (screen_dialogue != null) {
					screen_dialogue.bitmapRecycle();
					screen_dialogue = null;
				}
				dataset.gameState = 2;
				screen_dialogue = new Screen_dialogue(
						mContext, false);
				screen_dialogue.setDialogue(false);
				_startDialogue = true;
			}

			// Walks backwards so that removing the note at i leaves the indexes still to visit
			// untouched; every branch that removes must not read mNote.get(i) afterwards.
			for (int i = mNote.size() - 1; i >= 0; i--) {
				Note temp = mNote.get(i);
				if (mNote.get(i).match_dead) {

					// A matched note while a tutorial shows closes that step. Steps 1, 4 and 18
					// end tutorial mode, and steps 2, 5 and 19 go straight on to the next page.
					// Step 19 also clears the bottom screen's tutorial marker and adds one potion
					// slot.
					if (flag_tutorial && tutorial != null) {
						tutorial.bitmapRecycle();
						tutorial = null;

						switch (num_tutorial) {
						case 1:
							num_tutorial++;
							flag_tutorial = false;
							break;

						case 2:
							num_tutorial++;
							if (tutorial == null) {
								tutorial = new Tutorial(
										mContext, true,
										num_tutorial);
							}
							break;

						case 4:
							num_tutorial++;
							flag_tutorial = false;
							break;

						case 5:
							num_tutorial++;
							if (tutorial == null) {
								tutorial = new Tutorial(mContext,true,
										num_tutorial);
							}
							break;
							
						case 18:
							num_tutorial++;
							flag_tutorial = false;
							break;
							
						case 19:
							num_tutorial++;
							screen_bottom.tutorial_num = -1;
							if (tutorial == null) {
								tutorial = new Tutorial(mContext,true,num_tutorial);
							}
							screen_bottom.itemSlot.add(new ItemgameSlot(mContext,
									ITEM.POTION_HP1,1,524*_dpiRate,394*_dpiRate,true));
							break;
						}
					} 
					mCharacter.speed = 5;
					mCharacter.imgNum = 0;
					mCharacter.SatateCharacter(MOTION.ATTACK);

					{
						_endow++;
						dbModule.getUser().set_gold(
								dbModule.getUser().get_gold() + 1);
						screen_me.setGold(dbModule.getUser().get_gold());
					}

					item_num++;
					// Every get_itemGen()-th counted note drops an item: at a random spot in a
					// fixed band for boss stages, otherwise at the first note in the list.
					// get_itemGen() must not be zero.
					if (item_num % stage.get_itemGen() == 0 && item_num != 0) {
						if (stage.is_boss()) {
							int tmpX = rnd.nextInt((int) (700 * _dpiRate))+ ((int) (50 * _dpiRate));
							int tmpY = rnd.nextInt((int) (170 * _dpiRate))+ ((int) (170 * _dpiRate));
							screen_bottom.itemList(stage.getNoteItem(),tmpX, tmpY);
						} else {
							// mNote.get(0) may be a note other than the one just matched.
							screen_bottom.itemList(stage.getNoteItem(),mNote.get(0).x,mNote.get(0).y);
						}
					}

					// Combo
					combonum++;
					if (maxCombo < combonum)
						maxCombo = combonum;
					achieveCombo(combonum);
					effect_combo.setNum(ASSESSMENT.PERFECT, combonum);
					screen_bottom.gageNumPlus(1);

					// A single damage above 1 counts as a critical and gets its own sound and
					// effect instead of the plain hit effect.
					int damage = TBCharacter
							.getSingleDamage(_meAtk);
					if (damage > 1) {
						if (dataset.sound)
							Sound_manager
									.playSound(SOUND.CRITICAL);
						effect_criticals
								.add(new Effect_critical(
										mContext,
										(temp.x - (57 * 2) * _dpiRate),
										(temp.y - (40 * 2) * _dpiRate),
										effect_critical));
					} else {
						if (dataset.sound)
							Sound_manager.playSound(SOUND.HIT_1);
						MakeEffect(temp.x, temp.y);
					}

					screen_enemy.hp -=
							damage;
					// Reaching zero or less ends the round as a win, and the HP bar is not updated
					// in that case.
					if (screen_enemy.hp <= 0) {
						winlose(true);
					} else {
						screen_enemy.setHp(screen_enemy.hp);
					}
					mNote.get(i).bitmapRecycle();
					mNote.remove(i);
				} else if (mNote.get(i).skill_dead) {
					if (dataset.vibration) {
						Manager
								.vibrationSkill(mContext);
					}
					// A skill-destroyed note raises item_num twice, once here and once before the
					// drop check, so drops come sooner than with matched notes.
					item_num++;
					switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$CHARACTER()[_character[stage.get_enemy()].ordinal()]) {
					case 1:
					case 2:
					case 5:
						effect_hits
								.add(new Effect_hit(
										mContext,
										_character[stage.get_enemy()],
										temp.x,
										temp.y, 5));
						break;

					case 3:
					case 4:
						effect_hits
								.add(new Effect_hit(
										mContext,
										CHARACTER.ALFRED,
										temp.x,
										temp.y, 5));
						break;

					case 10:
						effect_hits
								.add(new Effect_hit(
										mContext,
										CHARACTER.MIKA,
										temp.x,
										temp.y, 5));
						break;

					default:
						break;
					}
					item_num++;
					if (item_num % stage.get_itemGen() == 0 && item_num != 0) {
						if (stage.is_boss()) {
							int tmpX = rnd.nextInt((int) (700 * _dpiRate))+ ((int) (50 * _dpiRate));
							int tmpY = rnd.nextInt((int) (170 * _dpiRate))+ ((int) (170 * _dpiRate));
							screen_bottom.itemList(stage.getNoteItem(),tmpX, tmpY);
						} else {
							screen_bottom.itemList(stage.getNoteItem(),mNote.get(0).x,mNote.get(0).y);
						}
					}
					// A skill kill always takes exactly 1 HP from the enemy, whatever its attack.
					screen_enemy.hp--;
					mNote.get(i).bitmapRecycle();
					mNote.remove(i);
					if (screen_enemy.hp <= 0) {
						winlose(true);
						// Leaving the loop after a win skips the notes left in this frame.
						break;
					}
					screen_enemy.setHp(screen_enemy.hp);
				} else if (mNote.get(i).dead) {
					Log.d("error", " 끝남..");
					MakeEffect(temp.x, temp.y);
					mNote.get(i).bitmapRecycle();
					mNote.remove(i);
				} else if (mNote.get(i).dead_invinc) {
					mNote.get(i).bitmapRecycle();
					mNote.remove(i);
				} else {
					// Notes stay still while a tutorial page is shown.
					if(!flag_tutorial){
						temp.moveAnimation();
					}
					tmpX = temp.x + (40 * _dpiRate);
					tmpY = temp.y + (40 * _dpiRate);
					// A note whose offset x falls below the left limit is thrown away without
					// dealing damage.
					if (tmpX < (50 * _dpiRate)) {
						mNote.get(i).bitmapRecycle();
						mNote.remove(i);
					} else if (mCharacter.character_rect.contains(
									(int) tmpX, (int) tmpY)) {
						// While invincible, a note touching the player is only marked and is not
						// removed here.
						if (!_invincibility) {
							if (dataset.sound) {
								Sound_manager
										.playSound(SOUND.HIT_2);
							}
							if (stage.get_enemy() < 5) {
								switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$CHARACTER()[_character[stage.get_enemy()].ordinal()]) {
								case 1:
								case 2:
								case 5:
									effect_hits
											.add(new Effect_hit(
													mContext,
													_character[stage.get_enemy()],
													temp.x,
													temp.y, 5));
									break;

								case 3:
								case 4:
									if (user_left) {
										effect_hits
												.add(new Effect_hit(
														mContext,
														_character[stage.get_enemy()],
														50 * _dpiRate,
														200 * _dpiRate, 5));
									} else {
										effect_hits
												.add(new Effect_hit(
														mContext,
														_character[stage.get_enemy()],
														650 * _dpiRate,
														200 * _dpiRate, 5));
									}
									break;

								default:
									break;
								}
							} else {
								switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$CHARACTER()[_character[stage.get_enemy()].ordinal()]) {
								case 10:
									effect_hits
											.add(new Effect_hit(
													mContext,
													CHARACTER.MIKA,
													temp.x,
													temp.y, 5));
									break;

								default:
									effect_hits
											.add(new Effect_hit(
													mContext,
													CHARACTER.ALFRED,
													temp.x,
													temp.y, 5));
									break;
								}
							}
							// Taking a hit resets the combo.
							combonum = 0;
							if (dataset.vibration) {
								Manager.vibrationHit(mContext);
							}
							
							// part of the incoming attack is sent back to the enemy
							if (_reflect) {
								// Reflected strength is the incoming attack times _reflect_rate
								// times 0.2. Below 1 it is a chance of sending a 1-attack note
								// back; from 1 up it sends one note whose attack is the value
								// truncated, e.g. 7 * 1.5 * 0.2 = 2.1 gives attack 2.
								float damage_rate = mNote.get(i).atk * _reflect_rate * 0.2f;
								Log.d("exp","데미지 반사 : " + damage_rate);
								if (damage_rate < 1.0f) {
									if (Math.random() < damage_rate) {
										attackNote.add(new Note(
												mContext,
												_character[stage.get_enemy()],
												false, user_left,
												stage.get_nodeDifficulty(),
												(int) tmpX, (int) 1,
												5.0f));
									}
								} else {
									attackNote.add(new Note(
											mContext,
											_character[stage.get_enemy()],
											false, user_left,
											stage.get_nodeDifficulty(),
											(int) tmpX,
											(int) (damage_rate), 5.0f));
								}
							}
							
							// Hit damage is note attack minus defence. At or below zero the gap g
							// maps to g*99/(g+99)+1 and becomes a percent chance of taking no
							// damage; otherwise exactly 1 HP is lost. Example: atk 10, def 30
							// gives g 20, 20*99/119 = 16, plus 1 is 17, so 1 HP is lost when the
							// roll exceeds 17, about 83% of the time.
							int damage = mNote.get(i).atk;
							damage = damage - _meDef;
							
							if (damage <= 0){
								damage = Math.abs(damage);
								// The mapping rises towards but never reaches 100, so a hit can
								// always cost at least 1 HP however high the defence.
								damage = (int) (damage * 99 / (damage + 99)) + 1;
								double _rate = Math.random() * 100.0;
								if (_rate > damage) {
									screen_me.hp -= 1;
									_damage++;
								}
							} else {
								screen_me.hp -= damage;
								_damage += damage;
							}

							screen_me.hit = true;
							screen_me.setHp(screen_me.hp);
							mNote.get(i).dead = true;

							item_num++;
							// This drop check has no item_num != 0 guard; item_num has just been
							// raised, so it is at least 1 here.
							if (item_num % stage.get_itemGen() == 0) {
								if (stage.is_boss()) {
									int tmpX = rnd.nextInt((int) (700 * _dpiRate))+ ((int) (50 * _dpiRate));
									int tmpY = rnd.nextInt((int) (170 * _dpiRate))+ ((int) (170 * _dpiRate));
									screen_bottom.itemList(stage.getNoteItem(),tmpX, tmpY);
								} else {
									screen_bottom.itemList(stage.getNoteItem(),mNote.get(0).x,mNote.get(0).y);
								}
							}
							
							mNote.get(i).bitmapRecycle();
							mNote.remove(i);

							// A loss stops note processing for this frame.
							if (screen_me.hp <= 0) {
								winlose(false);
								break;
							}
							// The miss motion is not played while the player is frozen or stunned,
							// so that state is not overridden.
							if (!mCharacter.frozend
									&& !mCharacter.stuned) {
								mCharacter.speed = 5;
								mCharacter.imgNum = 0;
								mCharacter.SatateCharacter(MOTION.MISS);
							}
						} else {
							mNote.get(i)._invincibility = true;
						}
					}
				}
			}

			for (int i = attackNote.size() - 1; i >= 0; i--) {
				attackNote.get(i).moveAnimation();

				// Reflected notes are tested at their position minus 30 scaled pixels against the
				// enemy's rect.
				tmpX = attackNote.get(i).x - (30 * _dpiRate);
				tmpY = attackNote.get(i).y - (30 * _dpiRate);

				if (eCharacter.character_rect.contains(
						(int) tmpX, (int) tmpY)) {
					if (stage.get_enemy() < 5) {
						effect_hits
								.add(new Effect_hit(
										mContext,
										_character[stage.get_enemy()],
										(int) tmpX,
										(int) tmpY, 5));
					} else {
						effect_hits
								.add(new Effect_hit(
										mContext,
										CHARACTER.ALFRED,
										(int) tmpX,
										(int) tmpY, 5));
					}

					eCharacter.speed = 5;
					eCharacter.imgNum = 0;
					eCharacter.SatateCharacter(MOTION.MISS);
					attackNote.get(i).dead = true;
					screen_enemy.hp -= attackNote.get(i).atk;
					screen_enemy.setHp(screen_enemy.hp);

					// Unlike player hits, a reflected hit that ends the round does not break the
					// loop; the remaining reflected notes are still handled.
					if (screen_enemy.hp <= 0) {
						winlose(true);
					}
					if (dataset.vibration) {
						Manager.vibrationHit(mContext);
					}
				}

				if (attackNote.get(i).dead) {
					attackNote.get(i).bitmapRecycle();
					attackNote.remove(i);
				}
			}

			for (int i = effect.size() - 1; i >= 0; i--) {
				if (effect.get(i).dead) {
					effect.get(i).bitmapRecycle();
					effect.remove(i);
				}
			}

			for (int i = effect_criticals.size() - 1; i >= 0; i--) {
				effect_criticals.get(i).animation();
				if (effect_criticals.get(i).dead) {
					effect_criticals.get(i).bitmapRecycle();
					effect_criticals.remove(i);
				}
			}
		}
	}
}
