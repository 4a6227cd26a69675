package kr.co.meldator.touchbattle.view;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.effect.Effect_hit;
import kr.co.meldator.touchbattle.effect.Effect_skill;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.GAME_SKILL;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.etc.Gameover;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.node.Effect;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.stage.Stage;

public class Surface_infinity_game extends SurfaceView implements SurfaceHolder.Callback ,SensorEventListener{

	int left = 0;
	Context mContext;
	
	boolean tHreadStart = false;
	
	CHARACTER _character[] = CHARACTER.values(); 
	boolean _gameover=false;
	
	// canvas data define ======================
	
	ArrayList<Note> mNote=new ArrayList<Note>();
	ArrayList<Note> attackNote=new ArrayList<Note>();
	ArrayList<Effect> effect=new ArrayList<Effect>();
	ArrayList<Effect_hit> effect_hits=new ArrayList<Effect_hit>() ;
	ArrayList<Effect_skill> effect_me_skills=new ArrayList<Effect_skill>() ;
	ArrayList<Effect_skill> effect_enemy_skills=new ArrayList<Effect_skill>() ;
	
	kr.co.meldator.touchbattle.character.Character mCharacter;	
	kr.co.meldator.touchbattle.character.Character eCharacter;
	
	float _Mdefrate=1.0f;
	
	boolean _invincibility=false;
	
	int _damage;
	boolean _win;
	
	
	Gameover gameover;
	
	Screen_State screen_me,screen_enemy;
	DataSet dataset;
	
	float tmpX,tmpY;
	
	Stage stage;
	
	float _dpiRate;

	class GameThread extends Thread implements InterfaceScreenToGame,STListener,ACMListener,AMListener,MonsterListener {
		float skillX, skillY;

		/**
		 * Ends the round. Every note is marked dead and tHreadStart is cleared on both outcomes.
		 * Only a loss sets _gameover, and the Gameover object is created just once, the first time
		 * it is needed.
		 */
		public void winlose(boolean win) {
			Log.d("skill", "효과음 시작");
			for (Note tmp : mNote) {
				tmp.dead = true;
			}
			if (win) {
			
				// On a win, when dataset.left is false the player is moved to x = 660 scaled by
				// _dpiRate before the WIN motion plays.
				if (!dataset.left) {
					mCharacter.x=660*_dpiRate;
				}
				mCharacter.imgNum = 0;
				mCharacter.speed = 5;
				mCharacter.SatateCharacter(MOTION.WIN);
				
				eCharacter.speed = 5;
				eCharacter.imgNum = 0;
				eCharacter.SatateCharacter(MOTION.LOSE);

				// 이기면 끝
				_win=true;
				tHreadStart=false;

			} else {
			
				mCharacter.speed = 10;
				mCharacter.imgNum = 0;
				mCharacter.SatateCharacter(MOTION.LOSE);

				if (dataset.left) {

					// On a loss with dataset.left set, only enemy types in cases 1 to 5 are
					// repositioned; every other type keeps its x.
					switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$CHARACTER()[eCharacter.type.ordinal()]) {

					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						eCharacter.x=660*_dpiRate;
						break;
					default:
						break;
					}
				}
				eCharacter.speed = 10;
				eCharacter.imgNum = 0;
				eCharacter.SatateCharacter(MOTION.WIN);
				tHreadStart=false;
				
				_win=false;
				if(gameover==null){
					gameover=new Gameover(mContext);
				}
				_gameover=true;

			}
		}

		private void MakeEffect(final float x, final float y) {

			effect.add(new Effect(mContext, x, y));

		}

		/**
		 * Returns the skill's hit point x as a fixed offset scaled by _dpiRate. Unlisted types
		 * return -1. Case 9 falls through, so it gets the same +130 offset as case 2.
		 */
		public float skillX(GAME_SKILL _skill, float __x) {
			float _x = -1;
			switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$GAME_SKILL()[_skill.ordinal()]) {
			case 1:
				_x = __x + 220 * _dpiRate;
				break;
			case 9:
				_x = -1 * _dpiRate;
				// falls through: the value is replaced below
			case 2:
				_x = __x + 130 * _dpiRate;
				break;
			case 3:
				_x = __x + 220 * _dpiRate;
				break;
			case 4:
				_x = __x + 130 * _dpiRate;
				break;
			case 5:
				_x = __x + 120 * _dpiRate;
				break;
			case 6:
				_x = __x + 130 * _dpiRate;
				break;
			case 7:
				_x = __x + 170 * _dpiRate;
				break;
			case 8:
				_x = __x + 160 * _dpiRate;
				break;
			case 10:
				_x = __x + 140 * _dpiRate;
				break;
			default:
				break;
			}
			return _x;
		}

		/**
		 * Returns the y offset scaled by _dpiRate. Case 9 and any unlisted type return -1
		 * unscaled.
		 */
		public float skillY(GAME_SKILL _skill, float __y) {
			float _y = -1;
			switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$GAME_SKILL()[_skill.ordinal()]) {
			case 1:
			case 3:
			case 5:
				_y = __y + 80 * _dpiRate;
				break;
			case 2:
				_y = __y + 125 * _dpiRate;
				break;
			case 4:
				_y = __y + 125 * _dpiRate;
				break;
			case 6:
				_y = __y + 125 * _dpiRate;
				break;
			case 7:
				_y = __y + 80 * _dpiRate;
				break;
			case 8:
				_y = __y + 150 * _dpiRate;
				break;
			case 9:
				_y = -1;
				break;
			default:
				break;
			}
			return _y;
		}

		public void effectAnmaiton() {
			// Iterates backwards so that remove(i) inside the loop does not skip the next skill.
			for (int i = effect_me_skills.size() - 1; i >= 0; i--) {
				Effect_skill me_skill = effect_me_skills.get(i);
				me_skill.animation();
				// 방패 매기기
				if (mNote.size() > 0 && me_skill.type != GAME_SKILL.ARROW) {
					for (Note tmp : mNote) {
						if (me_skill.skill_rect.contains(
								(int) tmp.x + (int) (40 * _dpiRate),
								(int) tmp.y + (int) (40 * _dpiRate))
								&& mNote.size() > 0) {
							
							// Each note inside the skill rect marks note 0 rather than tmp, and
							// the size check repeats because that marking does not shrink the
							// list.
							mNote.get(0).skill_dead = true;

							// Every note absorbed costs the skill 8 attack.
							me_skill.atk -= 8;
							// 노트 타공은 데미지 반사 스킬인 경우만 발동된다.
							if (me_skill.skill_type2 == 1) {

								// Reflected damage is the note's atk times motionrate times 0.2.
								// For example, atk 10 and motionrate 1.5 give 3, so one note of
								// power 3 is fired.
								float damage_rate=mNote.get(0).atk*me_skill.motionrate*0.2f;
								Log.d("exp", "데미지 반사 : "+damage_rate);
								me_skill.end = true;
								// 반사 데미지가 1보다 작으면 확률에 따라 1짜리 노트를 쏘고,
								// 그 이상이면 그 데미지만큼의 노트를 쏜다.
								if(damage_rate<1){
									// Below 1 the value acts as a probability. For example, 0.4
									// gives a 40% chance of a power-1 note.
									if(Math.random()<damage_rate){
										attackNote.add(new Note(
												mContext,
												_character[stage.get_enemy()],
												false,
												dataset.left,
												stage
														.get_nodeDifficulty(),
												(int) tmp.x,
												1,
												5.0f));
									}
								}else{
									attackNote.add(new Note(
											mContext,
											_character[stage.get_enemy()],
											false,
											dataset.left,
											stage
													.get_nodeDifficulty(),
											(int) tmp.x,
											(int)damage_rate,
											5.0f));
								}
							}
							// 공격력이 0되면 사라지도록...
							if (me_skill.atk <= 0) {
								me_skill.atk = 0;
								me_skill.skill_end = true;
							}

						}

					}
				}
				// 스킬 사거리 정해주기
				if (dataset.left) {
					tmpX = skillX(me_skill.type, me_skill.x);
					tmpY = eCharacter.y + 50 * _dpiRate;
				} else {
					tmpX = me_skill.x + 40 * _dpiRate;
					tmpY = eCharacter.y + 50 * _dpiRate;
				}
				// 캐릭터가 맞았을 경우
				if (me_skill.atk > 0) {
					// The hit test uses one point, tmpX and tmpY, against the character rect. A
					// skill already drained to 0 attack cannot hit.
					if (eCharacter.character_rect.contains((int) tmpX,
							(int) tmpY)) {
						

						eCharacter.speed = 5;
						eCharacter.imgNum = 0;
						eCharacter.SatateCharacter(MOTION.MISS);

						me_skill.skill_end = true;
						
						// The enemy takes only half of the skill's remaining attack.
						screen_enemy.hp -= me_skill.atk*0.5f;
						

						screen_enemy.hit = true;
						screen_enemy.setHp(screen_enemy.hp);
						
						// winlose(true) runs inside the loop, so the remaining skills still
						// animate this frame.
						if(screen_enemy.hp<=0){
							winlose(true);
						}
						if (dataset.vibration) {
							Manager.vibrationHit(mContext);
						}
					} else if (effect_enemy_skills.size() > 0
							&& effect_enemy_skills.get(0).skill_rect.contains(
									(int) tmpX, (int) tmpY)) {

						if (dataset.vibration) {
							Manager.vibrationSkill(mContext);
						}
						// Only the first enemy skill is checked. The stronger skill survives with
						// the difference. For example, 12 against 5 leaves the enemy skill at 7,
						// and equal values end both skills.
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

				// 스킬 이펙트 소멸 부분
				if (me_skill.skill_end) {

					// 어로우이면 적 스킬과 관통 합니다.
					if (me_skill.type == GAME_SKILL.ARROW) {
						// The arrow pierces enemy skills in list order, subtracting each one's
						// attack. While the remainder stays positive, that enemy skill is ended.
						int _martinAtk = me_skill.atk;
						for (int j = 0; j < effect_enemy_skills.size(); j++) {

							_martinAtk -= effect_enemy_skills.get(j).atk;
							if (_martinAtk > 0) {

								effect_enemy_skills.get(j).skill_end = true;

							} else {
								effect_enemy_skills.get(j).atk -= _martinAtk;
								// 스킬 공격력이 0이면 없어지도록 한다.
								if (effect_enemy_skills.get(j).atk == 0) {
									effect_enemy_skills.get(j).skill_end = true;

								}
							}
						}

						// 관통하고도 어로우 공격력이 남으면 난입시키기
						if (mNote.size() < _martinAtk) {
							int j;
							for (j = 0; j < mNote.size(); j++) {
								mNote.get(j).skill_dead = true;
								_martinAtk -= 8;
							}
							if (_martinAtk > 0) {

								// 데미지가 들어갑니다.

								eCharacter.speed = 5;
								eCharacter.imgNum = 0;
								eCharacter.SatateCharacter(MOTION.MISS);
								screen_enemy.hp -= _martinAtk;

								screen_enemy.hit = true;
								screen_enemy.setHp(screen_enemy.hp);
								
								if(screen_enemy.hp<=0){
									winlose(true);
								}

							}
						} else {
							// 마틴 공격력을 8을 나눠서 그 숫자만큼 처리한다.
							for (int j = 0; j <= _martinAtk / 8 && j < mNote.size(); j++) {
								mNote.get(j).skill_dead = true;
							}
						}

					}
					// 어로우가 아니면 그대로 이펙트만 처리
					else {
						Log.d("skill", "x : " + tmpX + "y : " + tmpY);

						// Cases 8 and 10 always use the ALFRED hit effect, whatever character is
						// playing.
						switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$GAME_SKILL()[me_skill.type.ordinal()]) {

						case 8:
						case 10:
							effect_hits.add(new Effect_hit(mContext, CHARACTER.ALFRED,
									tmpX, tmpY,5));
							break;
						default:
							effect_hits.add(new Effect_hit(mContext, dataset.myCharacter,
									tmpX, tmpY,5));
							break;

						}

					}

					// 이펙트 해제
					me_skill.bitmapRecycle();
					effect_me_skills.remove(i);
				}

			}

			for (int i = effect_enemy_skills.size() - 1; i >= 0; i--) {

				final Effect_skill enemy_skill = effect_enemy_skills.get(i);

				enemy_skill.animation();

				// 캐릭터를 위치시켜주기
				if (!dataset.left) {
					// The offset depends on side: with dataset.left false, x is used unchanged,
					// and on the left it is shifted by 60 scaled.
					tmpX = enemy_skill.x;
					tmpY = mCharacter.y + 50 * _dpiRate;
				} else {
					tmpX = enemy_skill.x + 60 * _dpiRate;
					tmpY = mCharacter.y + 50 * _dpiRate;
				}

				if (mCharacter.character_rect.contains((int) (tmpX), (int) tmpY)) {

					if (!_invincibility) {
						
						// Damage is atk × (2 − _Mdefrate). With the default rate of 1.0 it equals
						// atk, and a rate of 0.5 turns atk 10 into 15.
						float enemy_damage=enemy_skill.atk*2-enemy_skill.atk*_Mdefrate;

						screen_me.hp -=enemy_damage ;
						// Here _damage grows by raw atk, while the arrow path adds the
						// defence-adjusted value.
						_damage+=enemy_skill.atk;
						screen_me.hit = true;
						screen_me.setHp(screen_me.hp);
						enemy_skill.skill_end = true;
						if (dataset.vibration) {
							Manager.vibrationHit(mContext);
						}
						if (screen_me.hp > 0) {
							// A frozen or stunned character keeps its current motion instead of
							// switching to MISS.
							if (!mCharacter.frozend && !mCharacter.stuned) {

								mCharacter.speed = 5;
								mCharacter.imgNum = 0;
								mCharacter.SatateCharacter(MOTION.MISS);
							}

						} else {
							winlose(false);
						}
					} else {
						// While invincible, the skill is only flagged. It is removed later once
						// dead_invinc is set.
						enemy_skill._invincibility = true;
					}

				}

				if (enemy_skill.skill_end) {

					// 어로우이면 충돌 연산합니다
					if (enemy_skill.type == GAME_SKILL.ARROW) {

						// The enemy arrow trades attack with the player's skills in order until it
						// runs out. Ties end both skills, and a weaker arrow only reduces the
						// skill.
						int _martinAtk = enemy_skill.atk;
						for (int j = 0; j < effect_me_skills.size(); j++) {

							if (_martinAtk > 0) {
								if (_martinAtk > effect_me_skills.get(j).atk) {
									_martinAtk -= effect_me_skills.get(j).atk;
									effect_me_skills.get(j).atk = 0;
									effect_me_skills.get(j).skill_end = true;

									if (dataset.vibration) {
										Manager.vibrationHit(mContext);
									}

								} else if (_martinAtk < effect_me_skills.get(j).atk) {
									effect_me_skills.get(j).atk -= _martinAtk;
									_martinAtk = 0;
									if (dataset.vibration) {
										Manager.vibrationHit(mContext);
									}

								} else {
									effect_me_skills.get(j).atk = 0;
									_martinAtk = 0;
									effect_me_skills.get(j).skill_end = true;
									if (dataset.vibration) {
										Manager.vibrationHit(mContext);
									}

								}
							}
						}

						// Leftover arrow attack hurts the player unless invincible, and uses the
						// same defence formula as a direct hit.
						if (_martinAtk > 0 && !_invincibility) {

							mCharacter.speed = 5;
							mCharacter.imgNum = 0;
							mCharacter.SatateCharacter(MOTION.MISS);

							float enemy_damage=_martinAtk*2-_martinAtk*_Mdefrate;
							screen_me.hp -= enemy_damage;
							_damage+=enemy_damage;
							Log.d("error2","screen_me.hp : "+screen_me.hp+"_martinAtk : "+enemy_damage);
							// HP is clamped at 0 before setHp so the display never shows a
							// negative value.
							if (screen_me.hp <= 0) {
								screen_me.hp = 0;
							}

							screen_me.hit = true;
							screen_me.setHp(screen_me.hp);
							if (screen_me.hp <= 0) {
								winlose(false);
							}

						}

					} else {

						switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$GAME_SKILL()[enemy_skill.type.ordinal()]) {

						case 8:
						case 10:
							effect_hits.add(new Effect_hit(mContext,CHARACTER.ALFRED,
									tmpX, tmpY,5));
							break;
						default:
							effect_hits.add(new Effect_hit(mContext, _character[stage.get_enemy()],
									tmpX, tmpY,5));
							break;

						}
					}
					enemy_skill.bitmapRecycle();
					effect_enemy_skills.remove(i);
					// 무적 일 때때 스킬은 삭제합니다
				} else if (enemy_skill.dead_invinc) {
					enemy_skill.bitmapRecycle();
					effect_enemy_skills.remove(i);
				}
			}

			// 이펙트 처리
			for (int i = effect_hits.size() - 1; i >= 0; i--) {
				effect_hits.get(i).animation();

				if (effect_hits.get(i).end) {

					effect_hits.get(i).bitmapRecycle();
					effect_hits.remove(i);

				}

			}

		}
	}
	
	
}
