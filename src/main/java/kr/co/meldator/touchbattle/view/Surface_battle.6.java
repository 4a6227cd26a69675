package kr.co.meldator.touchbattle.view;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Layout_battle;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.effect.Effect_hit;
import kr.co.meldator.touchbattle.effect.Effect_skill;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.GAME_SKILL;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.etc.Monster;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.BAttleListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceBattleRoom;
import kr.co.meldator.touchbattle.interfaced.InterfaceMultiTouchBattleView;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.item.Item;
import kr.co.meldator.touchbattle.item.Itembox;
import kr.co.meldator.touchbattle.node.Effect;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.stage.Stage;

public class Surface_battle extends SurfaceView implements
		SurfaceHolder.Callback, SensorEventListener {

	ArrayList<Note> mNote = new ArrayList<Note>();
	ArrayList<Note> attackNote = new ArrayList<Note>();

	ArrayList<Effect> effect = new ArrayList<Effect>();
	ArrayList<Effect_hit> effect_hits = new ArrayList<Effect_hit>();
	ArrayList<Effect_skill> effect_me_skills = new ArrayList<Effect_skill>();
	ArrayList<Effect_skill> effect_enemy_skills = new ArrayList<Effect_skill>();
	ArrayList<Monster> monsters = new ArrayList<Monster>();

	Screen_State screen_me;

	Screen_Bottom screen_bottom;
	float _Mdefrate = 1;
	boolean _invincibility = false;

	Stage _stage;

	kr.co.meldator.touchbattle.character.Character mCharacter;
	kr.co.meldator.touchbattle.character.Character eCharacter;

	Context mContext;
	GameSingleton gamesingleton;
	DataSet dataset;
	int left = 0;
	float _dpiRate;

	float tmpX, tmpY, skillX;

	public class GameThread extends Thread implements InterfaceMultiTouchBattleView,
			InterfaceScreenToGame, AMListener, BAttleListener,
			InterfaceBattleRoom, MonsterListener {

		public void monsterAnimation() {
			Monster mosnter_tmp;
			// Iterates backwards because dead monsters are removed by index inside the loop; a
			// forward loop would skip the element after each removal.
			for (int i = monsters.size() - 1; i >= 0; i--) {
				mosnter_tmp = monsters.get(i);
				mosnter_tmp.animation();

				if (mCharacter.character_rect.contains((int) (mosnter_tmp.x),
						(int) (mosnter_tmp.y))) {

					// Cases compare 1-based values from the generated switch table, not raw
					// ordinals; reordering the MONSTER enum changes which case each type reaches.
					switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$MONSTER()[mosnter_tmp.type.ordinal()]) {

					case 1:
					case 2:
					case 4:
					case 5:
					case 6:
					case 7:
						mosnter_tmp.destChr = true;
						break;

					// thief monster: takes every item out of the item boxes
					case 3:

						// steal_start is set once per monster, so the boxes are emptied only on
						// the first frame of contact, not every frame it overlaps the character.
						if (mosnter_tmp.steal_start == false) {
							mosnter_tmp.Ltime = System.currentTimeMillis();

							mosnter_tmp.steal_start = true;
							mosnter_tmp.steal_item = true;

							Itembox itembox_tmp;

							if (screen_bottom.itembox1.itemtype != -1) {

								itembox_tmp = screen_bottom.itembox1;

								screen_bottom.itemlist.add(new Item(mContext,
										itembox_tmp.itemtype, false, true, itembox_tmp.x
												+ 20 * _dpiRate,
										itembox_tmp.y + 20 * _dpiRate,
										mosnter_tmp.x + 70 * _dpiRate,
										mosnter_tmp.y + 70 * _dpiRate));
								// Each stolen type is recorded so it can be dropped back as
								// separate items when the monster dies; itemboxNum drops by one
								// per emptied box.
								mosnter_tmp.steal_items.add(itembox_tmp.itemtype);
								screen_bottom.itembox1.setItem(-1);
								screen_bottom.itemboxNum--;
							}
							if (screen_bottom.itembox2.itemtype != -1) {
								itembox_tmp = screen_bottom.itembox2;
								screen_bottom.itemlist.add(new Item(mContext,
										itembox_tmp.itemtype, false, true, itembox_tmp.x
												+ 20 * _dpiRate,
										itembox_tmp.y + 20 * _dpiRate,
										mosnter_tmp.x + 70 * _dpiRate,
										mosnter_tmp.y + 70 * _dpiRate));
								mosnter_tmp.steal_items.add(itembox_tmp.itemtype);
								screen_bottom.itembox2.setItem(-1);
								screen_bottom.itemboxNum--;
							}
							if (screen_bottom.itembox3.itemtype != -1) {
								itembox_tmp = screen_bottom.itembox3;
								screen_bottom.itemlist.add(new Item(mContext,
										itembox_tmp.itemtype, false, true,
										itembox_tmp.x + 20 * _dpiRate,
										itembox_tmp.y + 20 * _dpiRate,
										  mosnter_tmp.x + 70 * _dpiRate,
										  mosnter_tmp.y + 70 * _dpiRate));
								mosnter_tmp.steal_items.add(itembox_tmp.itemtype);
								screen_bottom.itembox3.setItem(-1);
								screen_bottom.itemboxNum--;
							}
						}

						break;

					default:
						break;
					}

				}

				/*
				 * 몬스터 사망시 아이템 생성.
				 */
				if (mosnter_tmp.dead_start == true) {

					switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$MONSTER()[mosnter_tmp.type.ordinal()]) {

					case 3:
						int position_num=0;

						// Stolen items are dropped in reverse order of theft, spaced 60 * _dpiRate
						// apart horizontally, e.g. three items at x, x+60, x+120 on a density-1
						// screen.
						for (int j = mosnter_tmp.steal_items.size() - 1; j >= 0; j--) {
							
							Integer tmp = mosnter_tmp.steal_items.get(j);
							screen_bottom.itemlist.add(new Item(mContext, true,
									 tmp, (int) mosnter_tmp.x
									+ (position_num) * 60 * _dpiRate, (int) mosnter_tmp.y,
									-1));
							position_num++;
						}
						// Clearing prevents a second drop if dead_start stays true on a later
						// frame before the monster is removed.
						mosnter_tmp.steal_items.clear();
						break;

					default:
						break;
					}
				}
				if (mosnter_tmp.dead) {
					// Bitmaps are recycled before removal; the monster must not be drawn again
					// after this point.
					mosnter_tmp.bitmapRecycle();
					monsters.remove(i);
				}
			}
		}

		private void MakeEffect(float x, float y) {
			effect.add(new Effect(mContext, x, y));
		}

		/**
		 * Returns the x where a skill's leading edge meets the opponent, as an offset from the
		 * skill's own x scaled by density; unlisted skills return -1.
		 */
		public float skillX(GAME_SKILL _skill, float __x) {

			float _x = -1;

			switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$GAME_SKILL()[_skill.ordinal()]) {

			case 1:
				_x = __x + (220) * _dpiRate;
				break;

			// Case 9 falls through, so its first assignment is overwritten and it ends up with the
			// same +130 offset as case 2.
			case 9:
				_x = (-1) * _dpiRate;
				// falls through
			case 2:
				_x = __x + (130) * _dpiRate;
				break;

			case 3:
				_x = __x + (220) * _dpiRate;
				break;

			case 4:
				_x = __x + (130) * _dpiRate;
				break;

			case 5:
				_x = __x + (120) * _dpiRate;
				break;

			case 6:
				_x = __x + (130) * _dpiRate;
				break;

			case 7:
				_x = __x + (170) * _dpiRate;
				break;

			case 8:
				_x = __x + (160) * _dpiRate;
				break;

			case 10:
				_x = __x + (140) * _dpiRate;
				break;

			default:
				break;
			}
			return _x;
		}

		public void effectAnmaiton() {

			for (int i = effect_me_skills.size() - 1; i >= 0; i--) {

				Effect_skill me_skill = effect_me_skills.get(i);
				me_skill.animation();

				// ARROW skills do not clear notes here; they consume notes only when they end,
				// further below.
				if (mNote.size() > 0 && me_skill.type != GAME_SKILL.ARROW) {

					for (Note tmp : mNote) {
						if (me_skill.skill_rect.contains(((int) tmp.x)
								+ (int) (40 * _dpiRate), ((int) tmp.y)
								+ (int) (40 * _dpiRate))) {
							if (mNote.size() > 0 && tmp.skilled == false) {

								tmp.skill_dead = true;
								// Each note a skill passes through costs it 8 attack, so a skill
								// with atk 24 ends after clearing three notes.
								me_skill.atk -= 8;
								Log.d("skill", "노드 타입 : " + tmp.skilled);
								if (me_skill.skill_type2 == 1) {
									float damage_rate = tmp.atk
											* me_skill.motionrate * 0.1f;
									me_skill.end = true;
									Log.d("exp", "데미지 반사 : " + damage_rate);

									// Below 1, the reflected damage becomes a chance: damage_rate
									// 0.4 sends a 1-damage note with probability 0.4; from 1
									// upward it sends (int) damage_rate, truncated.
									if (damage_rate < 1) {
										if (Math.random() < damage_rate) {

											attackNote.add(new Note(mContext,
													gamesingleton.enemyCharacter,
													false, dataset.left, _stage
															.get_nodeDifficulty(),
													(int) tmp.x, 1, 5.0f));
										}
									} else {
										attackNote.add(new Note(mContext,
												gamesingleton.enemyCharacter,
												false, dataset.left, _stage
														.get_nodeDifficulty(),
												(int) tmp.x,
												(int) damage_rate, 5.0f));

									}
								}
								if (me_skill.atk <= 0) {
									me_skill.skill_end = true;
								}
							}
						}
					}

				}

				// Which side the player is on decides which edge of the skill is tested against
				// the enemy: the leading edge from skillX when on the left, a fixed 40 dp offset
				// otherwise.
				if (dataset.left) {
					tmpX = skillX(me_skill.type, me_skill.x);
					tmpY = eCharacter.y + 50 * _dpiRate;
				} else {
					tmpX = me_skill.x + 40 * _dpiRate;
					tmpY = eCharacter.y + 50 * _dpiRate;
				}

				if (me_skill.atk > 0) {
					if (eCharacter.character_rect.contains((int) tmpX,
							(int) tmpY)) {

						me_skill.skill_end = true;
						((Layout_battle) mContext).mChatService.write("SKILL/"
								+ me_skill.skill_type + "/" + me_skill.atk);
						if (dataset.vibration) {
							Manager.vibrationHit(mContext);
						}

					} else if (effect_enemy_skills.size() > 0
							&& me_skill.skill_end == false) {

						// Only the oldest enemy skill is tested for a clash; the stronger attack
						// survives with the difference, and equal attacks cancel both.
						if (effect_enemy_skills.get(0).skill_rect.contains(
								(int) tmpX, (int) tmpY)) {

							if (dataset.vibration) {
								Manager.vibrationSkill(mContext);
							}

							if (effect_enemy_skills.get(0).atk > me_skill.atk) {
								effect_enemy_skills.get(0).atk -= me_skill.atk;
								me_skill.atk = 0;
								me_skill.skill_end = true;
							} else if (effect_enemy_skills.get(0).atk < me_skill.atk) {
								me_skill.atk -= effect_enemy_skills.get(0).atk;
								effect_enemy_skills.get(0).atk = 0;
								effect_enemy_skills.get(0).skill_end = true;
							} else {
								me_skill.atk = 0;
								me_skill.skill_end = true;
								effect_enemy_skills.get(0).atk = 0;
								effect_enemy_skills.get(0).skill_end = true;
							}

						}
					}
				}

				if (me_skill.skill_end) {
					if (me_skill.type == GAME_SKILL.ARROW) {

						// An ending ARROW spends its attack first against every enemy skill in
						// list order, then against notes at 8 per note, and sends anything still
						// left to the opponent.
						int _martinAtk = me_skill.atk;

						for (int j = 0; j < effect_enemy_skills.size(); j++) {
							_martinAtk -= effect_enemy_skills.get(j).atk;
							if (_martinAtk > 0) {
								effect_enemy_skills.get(j).skill_end = true;
							} else {
								effect_enemy_skills.get(j).atk -= _martinAtk;
								if (effect_enemy_skills.get(j).atk == 0) {
									effect_enemy_skills.get(j).skill_end = true;
								}

							}

						}

						// This compares the note count with remaining attack, not attack divided
						// by 8; the else branch marks _martinAtk notes, which stays within the
						// list only because _martinAtk <= mNote.size() there.
						if (mNote.size() < _martinAtk) {

							for (int j = 0; j < mNote.size(); j++) {
								mNote.get(j).skill_dead = true;
								_martinAtk -= 8;
							}

							if (_martinAtk > 0) {
								((Layout_battle) mContext).mChatService
										.write("SKILL/" + me_skill.skill_type
												+ "/" + _martinAtk);
								Log.d("error2", "스킬 보냄" + me_skill.skill_type);
							}
						} else {
							for (int j = 0; j < _martinAtk; j++) {
								mNote.get(j).skill_dead = true;
							}
						}

					} else {
						Log.d("skill", "x : " + tmpX + "y : " + tmpY);

						switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$GAME_SKILL()[me_skill.type.ordinal()]) {

						case 8:

						case 10:
							effect_hits.add(new Effect_hit(mContext,
									CHARACTER.ALFRED, tmpX, tmpY, 5));
							break;

						default:
							effect_hits.add(new Effect_hit(mContext,
									dataset.myCharacter, tmpX, tmpY, 5));
							break;
						}

					}
					me_skill.bitmapRecycle();
					// Removing by index is only valid because this loop also runs backwards.
					effect_me_skills.remove(i);
				}
			}

			for (int i = effect_enemy_skills.size() - 1; i >= 0; i--) {

				Effect_skill enemy_skill = effect_enemy_skills.get(i);
				enemy_skill.animation();

				if (dataset.left) {
					// This offset is in raw pixels, unlike the density-scaled offsets used
					// elsewhere.
					tmpX = enemy_skill.x + 60;
					tmpY = mCharacter.y + 50 * _dpiRate;
				} else {
					tmpX = skillX(enemy_skill.type, enemy_skill.x);
					tmpY = mCharacter.y + 50 * _dpiRate;

				}

				if (mCharacter.character_rect.contains((int) tmpX, (int) tmpY)) {

					if (_invincibility == false) {
						// Damage is atk * (2 - _Mdefrate): with the default _Mdefrate of 1 the
						// player takes exactly atk, and a higher rate reduces it.
						float enemy_damage = (enemy_skill.atk) * 2
								- (enemy_skill.atk * _Mdefrate);
						screen_me.hp -= enemy_damage;
						gamesingleton.myLifeChangede(screen_me.hp);
						screen_me.hit = true;
						screen_me.setHp(screen_me.hp);

						if (dataset.vibration) {
							Manager.vibrationHit(mContext);
						}

						if (screen_me.hp > 0) {

							// A frozen or stunned character keeps its current state instead of
							// switching to the MISS motion.
							if (mCharacter.frozend == false
									&& mCharacter.stuned == false) {
								mCharacter.speed = 5;

								mCharacter.imgNum = 0;
								mCharacter.SatateCharacter(MOTION.MISS);
							}
						}
						enemy_skill.skill_end = true;

					} else {
						// While invincible the skill is flagged instead of ended; it is removed
						// later through dead_invinc.
						enemy_skill._invincibility = true;
					}

				}
				if (enemy_skill.skill_end) {

					if (enemy_skill.type == GAME_SKILL.ARROW) {

						int _martinAtk = enemy_skill.atk;

						for (int j = 0; j < effect_me_skills.size(); j++) {
							_martinAtk -= effect_me_skills.get(j).atk;
							if (_martinAtk > 0) {
								effect_me_skills.get(j).skill_end = true;
							} else {
								effect_me_skills.get(j).atk -= _martinAtk;
								if (effect_me_skills.get(j).atk == 0) {
									effect_me_skills.get(j).skill_end = true;
								}

							}
						}

						if (_martinAtk > 0) {
							if (_invincibility == false) {

								mCharacter.speed = 5;
								mCharacter.imgNum = 0;

								mCharacter.SatateCharacter(MOTION.MISS);

								screen_me.hp -= _martinAtk;
								gamesingleton.myLifeChangede(screen_me.hp);

								Log.d("error2", "screen_me.hp : "
										+ screen_me.hp + "_martinAtk : "
										+ _martinAtk);
								// HP is clamped at zero only on this ARROW path; the normal hit
								// path above can leave it negative.
								if (screen_me.hp <= 0) {
									screen_me.hp = 0;
								}
								screen_me.hit = true;
								screen_me.setHp(screen_me.hp);
							}
						}

					}

					else {

						switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$GAME_SKILL()[enemy_skill.type.ordinal()]) {

						case 8:
						case 10:
							effect_hits.add(new Effect_hit(mContext,
									CHARACTER.ALFRED, tmpX, tmpY, 5));

							break;

						default:
							effect_hits.add(new Effect_hit(mContext,
									gamesingleton.enemyCharacter, tmpX, tmpY, 5));
							break;

						}

					}

					enemy_skill.bitmapRecycle();
					effect_enemy_skills.remove(i);
				} else if (enemy_skill.dead_invinc) { //무적상태에서 스킬이펙트가 일정시간 끝났을때
					enemy_skill.bitmapRecycle();
					effect_enemy_skills.remove(i);

				}

			}
			
			// Hit effects are animated after skills so effects created this frame are also
			// advanced and cleaned up in the same pass.
			for (int i = effect_hits.size()-1; i >=0; i--) {
				effect_hits.get(i).animation();
				if(effect_hits.get(i).end){
					effect_hits.get(i).bitmapRecycle();
					effect_hits.remove(i);
				}
			}
		}

	}//end game thread

}
