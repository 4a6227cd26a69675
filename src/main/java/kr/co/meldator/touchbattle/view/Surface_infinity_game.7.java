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
import kr.co.meldator.touchbattle.achievement.TBAchievement;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.effect.Effect_combo;
import kr.co.meldator.touchbattle.effect.Effect_critical;
import kr.co.meldator.touchbattle.effect.Effect_hit;
import kr.co.meldator.touchbattle.enums.ASSESSMENT;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.node.Effect;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.util.TBCharacter;

public class Surface_infinity_game extends SurfaceView implements
		SurfaceHolder.Callback, SensorEventListener {

	DataSet dataset;
	DBModule dbModule;
	Context mContext;

	kr.co.meldator.touchbattle.character.Character mCharacter;
	kr.co.meldator.touchbattle.character.Character eCharacter;

	Stage stage;
	Screen_State screen_enemy;
	Screen_State screen_me;
	Screen_Bottom screen_bottom;

	int item_num = 0;
	int left = 0;

	float _dpiRate;

	public int combonum = 0;
	public int maxCombo = 0;

	int _meAtk;
	int _meDef;
	int _damage;
	int _endow;

	CHARACTER[] _character = CHARACTER.values();
	ArrayList<Note> mNote = new ArrayList<Note>();
	ArrayList<Note> attackNote = new ArrayList<Note>();
	ArrayList<Effect> effect = new ArrayList<Effect>();

	ArrayList<Effect_critical> effect_criticals = new ArrayList<Effect_critical>();
	ArrayList<Effect_hit> effect_hits = new ArrayList<Effect_hit>();

	Bitmap effect_critical[] = new Bitmap[5];
	Effect_combo effect_combo;

	float tmpX, tmpY;
	float rate = 1;
	Random rnd;

	boolean _win;

	boolean _startReward = false;

	boolean _startItemReward;

	boolean _invincibility = false;
	boolean _reflect = false;
	float _reflect_rate;

	class GameThread extends Thread implements InterfaceScreenToGame,
			STListener, ACMListener, AMListener, MonsterListener {

		/**
		 * Advances one frame: effects, enemy, player, then the note lists. Each list is walked
		 * from the end so that remove(i) never skips the next element.
		 */
		public void MoveNode() {
			effectAnmaiton();
			monsterAnimation();
			eCharacter.MoveCharacter();
			// For img_type 2 the player only animates while on frame 4; reaching frame 5 snaps it
			// back to the standing motion.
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

			// The item reward starts only after a win, once every note and effect has cleared, and
			// only if no reward has started yet.
			if (mNote.size() < 1 && effect.size() < 1 && !_startReward
					&& !_startItemReward && _win) {
				startItemReward();
			}

			for (int i = mNote.size() - 1; i >= 0; i--) {
				Note Btmp;
				Btmp = mNote.get(i);

				// A note cleared by a player match: it grants 1 gold, counts toward item drops and
				// the combo, then damages the enemy.
				if (mNote.get(i).match_dead) {
					mCharacter.speed = 5;
					mCharacter.imgNum = 0;
					mCharacter.SatateCharacter(MOTION.ATTACK);
					_endow++;
					dbModule.getUser().set_gold(
							dbModule.getUser().get_gold() + 1);
					screen_me.setGold(dbModule.getUser().get_gold());
					item_num++;

					// Every get_itemGen()-th counted note drops an item. Boss stages scatter it at
					// x in [50, 750) and y in [170, 340), both scaled by _dpiRate. Other stages
					// place it at the first note, which still exists because removal happens
					// later.
					if (item_num % stage.get_itemGen() == 0 && item_num != 0) {
						if (stage.is_boss()) {
							int _itemX = rnd
									.nextInt((int) (700 * _dpiRate))
									+ (int) (50 * _dpiRate);
							int _itemY = rnd
									.nextInt((int) (170 * _dpiRate))
									+ (int) (170 * _dpiRate); // 보스용(아이템)
							screen_bottom.itemList(stage.getNoteItem(), _itemX,
									_itemY);
						} else {
							screen_bottom.itemList(stage.getNoteItem(),
									mNote.get(0).x, mNote.get(0).y);
						}
					}
					combonum++;
					if (maxCombo < combonum) {
						maxCombo = combonum;
					}
					achieveCombo(combonum);
					effect_combo.setNum(ASSESSMENT.PERFECT, combonum);
					screen_bottom.gageNumPlus(1);

					int damage = TBCharacter.getSingleDamage(_meAtk);

					// Any single-hit damage above 1 counts as a critical, with its own sound and
					// effect instead of the plain hit effect.
					if (damage > 1) {
						if (dataset.sound)
							Sound_manager.playSound(SOUND.CRITICAL);
						effect_criticals.add(new Effect_critical(mContext,
								mNote.get(i).x - 114, mNote.get(i).y - 80,
								effect_critical));
					} else {
						if (dataset.sound)
							Sound_manager.playSound(SOUND.HIT_1);
						MakeEffect(mNote.get(i).x, mNote.get(i).y);
					}

					screen_enemy.hp -= damage;

					if (screen_enemy.hp <= 0) {
						winlose(true);
					} else {
						screen_enemy.setHp(screen_enemy.hp);
					}

					// Bitmaps are recycled before removal, because the list is the only reference
					// this loop keeps.
					mNote.get(i).bitmapRecycle();
					mNote.remove(i);

				} else if (mNote.get(i).skill_dead) {

					if (dataset.vibration)
						Manager.vibrationSkill(mContext);
					// Skill-cleared notes bump item_num twice, once here and once before the drop
					// check, so they reach the drop threshold faster than matched notes.
					item_num++;
					// The switch has no default, so enemies not listed get no hit effect.
					switch (_character[stage.get_enemy()]) {
					case ARLETTA:
					case CECILLA:
					case BERNADETTE:
						effect_hits.add(new Effect_hit(mContext,
								_character[stage.get_enemy()], Btmp.x, Btmp.y,
								5));
						break;
					case MORGAN:
					case TETRA:
						effect_hits.add(new Effect_hit(mContext, CHARACTER.ALFRED,
								Btmp.x, Btmp.y, 5));
						break;
					}

					item_num++;
					if (item_num % stage.get_itemGen() == 0 && item_num != 0) {
						if (stage.is_boss()) {
							int _itemX = rnd
									.nextInt((int) (700 * _dpiRate))
									+ (int) (50 * _dpiRate);
							int _itemY = rnd
									.nextInt((int) (170 * _dpiRate))
									+ (int) (170 * _dpiRate); // 보스용(아이템)
							screen_bottom.itemList(stage.getNoteItem(), _itemX,
									_itemY);
						} else {
							screen_bottom.itemList(stage.getNoteItem(),
									mNote.get(0).x, mNote.get(0).y);
						}
					}
					// A skill kill always takes exactly 1 HP. Once the enemy dies, the break stops
					// processing the remaining notes this frame.
					screen_enemy.hp -= 1;

					mNote.get(i).bitmapRecycle();
					mNote.remove(i);

					if (screen_enemy.hp <= 0) {
						winlose(true);
						break;
					} else {
						screen_enemy.setHp(screen_enemy.hp);
					}

				} else if (mNote.get(i).dead) {
					Log.d("error", " 끝남..");
					MakeEffect(mNote.get(i).x, mNote.get(i).y);
					mNote.get(i).bitmapRecycle();
					mNote.remove(i);
				} else if (mNote.get(i).dead_invinc) {
					mNote.get(i).bitmapRecycle();
					mNote.remove(i);
				} else {
					Btmp.moveAnimation();

					tmpX = (float) (Btmp.x + 40);
					tmpY = (float) (Btmp.y + 40);

					// A note whose centre has moved past x = 50 left the play area without hitting
					// and is discarded.
					if (tmpX < 50) {
						mNote.get(i).bitmapRecycle();
						mNote.remove(i);
					}

					else if (mCharacter.character_rect.contains((int) tmpX,
							(int) tmpY)) { // 노드와 주인공의 충돌
						// While invincible the note is only flagged and kept, so it can go on
						// moving.
						if (!_invincibility) { // 무적 스킬 사용중이 아닐때

							if (dataset.sound)
								Sound_manager.playSound(SOUND.HIT_2);

							// Enemy indices 5 and above fall back to the ALFRED hit effect.
							if (stage.get_enemy() < 5) {
								switch (_character[stage.get_enemy()]) {
								case TETRA:
								case MORGAN: {
									if (dataset.left) {
										effect_hits
												.add(new Effect_hit(
														mContext,
														_character[stage
																.get_enemy()],
														50 * _dpiRate,
														200 * _dpiRate, 5));
									} else {
										effect_hits
												.add(new Effect_hit(
														mContext,
														_character[stage
																.get_enemy()],
														650 * _dpiRate,
														200 * _dpiRate, 5));
									}

								}
									break;
								case ARLETTA:
								case CECILLA:
								case BERNADETTE:
									effect_hits.add(new Effect_hit(mContext,
											_character[stage.get_enemy()],
											Btmp.x, Btmp.y, 5));
									break;
								}
							} else {
								effect_hits.add(new Effect_hit(mContext,
										CHARACTER.ALFRED, Btmp.x, Btmp.y, 5));
							}
							combonum = 0;
							if (dataset.vibration)
								Manager.vibrationHit(mContext);

							// The reflected strength is atk * _reflect_rate * 0.2. For example,
							// atk 10 at rate 0.5 gives 1.0, which sends back a note of attack 1.
							// Below 1 the value becomes the chance of sending back a 1-attack
							// note, and above 1 it is truncated to an int.
							if (_reflect) {
								float damage_rate = (float) mNote.get(i).atk
										* _reflect_rate * 0.2f;
								Log.d("exp", "데미지 반사 : " + damage_rate);

								if (damage_rate < 1) {
									if (Math.random() < damage_rate) {
										attackNote.add(new Note(
												mContext,
												_character[stage.get_enemy()],
												false,
												dataset.left,
												stage.get_nodeDifficulty(),
												(int) tmpX,
												1, 5));
									}

								} else {
									attackNote.add(new Note(
											mContext,
											_character[stage.get_enemy()],
											false,
											dataset.left,
											stage.get_nodeDifficulty(),
											(int) tmpX,
											(int) damage_rate, 5));
								}
							}

							// When defense meets or beats attack, let d = def - atk. The note then
							// still takes 1 HP with a chance of (100 - rate)%, where rate =
							// d*99/(d+99)+1. So d = 1 gives rate 1, about a 99% chance, and d = 99
							// gives rate 50, a 50% chance. The rate stays at most 99, so the
							// chance never drops below about 1%.
							int damage = mNote.get(i).atk - _meDef;
							if (damage <= 0) {
								damage = Math.abs(damage);
								int rate = damage * 99 / (damage + 99) + 1;

								if ((Math.random() * 100) > rate) {
									screen_me.hp -= 1;
									_damage += 1;
								}
							} else {
								screen_me.hp -= damage;
								_damage += damage;
							}

							// This marks the player state screen as hit for its own display.
							screen_me.hit = true;

							screen_me.setHp(screen_me.hp);
							mNote.get(i).dead = true;

							item_num++;
							// This branch has no item_num != 0 check, but item_num was just
							// incremented, so it is at least 1. The boss x offset here uses _meDef
							// * 50 rather than the dpi-scaled 50.
							if (item_num % stage.get_itemGen() == 0) {
								if (stage.is_boss()) {
									int _itemX = rnd
											.nextInt((int) (700 * _dpiRate))
											+ +_meDef * 50;
									int _itemY = rnd
											.nextInt((int) (170 * _dpiRate))
											+ (int) (170 * _dpiRate); // 보스용(아이템)
									screen_bottom.itemList(stage.getNoteItem(),
											_itemX, _itemY);
								} else {
									screen_bottom.itemList(stage.getNoteItem(),
											mNote.get(0).x, mNote.get(0).y);
								}
							}

							mNote.get(i).bitmapRecycle();
							mNote.remove(i);

							// On a loss the loop stops at once. Otherwise the miss motion plays
							// only when the player is not frozen or stunned, so those states are
							// not overridden.
							if (screen_me.hp <= 0) {
								winlose(false);
								break;
							} else {
								if (!mCharacter.frozend && !mCharacter.stuned) {

									mCharacter.speed = 5;
									mCharacter.imgNum = 0;
									mCharacter.SatateCharacter(MOTION.MISS);
								}
							}
						} else {
							mNote.get(i)._invincibility = true;
						}
					}
				}
			}

			for (int i = attackNote.size() - 1; i >= 0; i--) {
				attackNote.get(i).moveAnimation();

				// The collision point is the note position shifted back by 30 dp.
				tmpX = (float) (attackNote.get(i).x - (30 * _dpiRate));
				tmpY = (float) (attackNote.get(i).y - (30 * _dpiRate));

				if (eCharacter.character_rect.contains((int) tmpX, (int) tmpY)) {

					if (stage.get_enemy() < 5) {
						effect_hits.add(new Effect_hit(mContext,
								_character[stage.get_enemy()], (int) tmpX,
								(int) tmpY, 5));
					} else {
						effect_hits.add(new Effect_hit(mContext,
								CHARACTER.ALFRED, (int) tmpX, (int) tmpY, 5));
					}

					eCharacter.speed = 5;
					eCharacter.imgNum = 0;
					eCharacter.SatateCharacter(MOTION.MISS);

					// A note that hits is flagged dead so the check below removes it in the same
					// frame.
					attackNote.get(i).dead = true;
					screen_enemy.hp -= attackNote.get(i).atk;
					screen_enemy.setHp(screen_enemy.hp);

					if (screen_enemy.hp <= 0) {
						winlose(true);
					}
					if (dataset.vibration)
						Manager.vibrationHit(mContext);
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

			// Critical effects animate here, while plain effects in effect are only pruned in this
			// loop.
			for (int i = effect_criticals.size() - 1; i >= 0; i--) {
				effect_criticals.get(i).animation();
				if (effect_criticals.get(i).dead) {
					effect_criticals.get(i).bitmapRecycle();
					effect_criticals.remove(i);
				}
			}
		}

		// Unlocks the combo achievements (ids 38, 39, 40) at 100, 200 and 300 combos
		public void achieveCombo(int _combo) {
			if (_combo == 300
					&& !dbModule.getAchieve(40).get_lock()) {
				TBAchievement.achievement(40, -1);
			} else if (_combo == 200
					&& !dbModule.getAchieve(39).get_lock()) {
				TBAchievement.achievement(39, -1);
			} else if (_combo == 100
					&& !dbModule.getAchieve(38).get_lock()) {
				TBAchievement.achievement(38, -1);
			}
		}

	}
}
