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
import kr.co.meldator.touchbattle.etc.Tutorial;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.item.Item;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.stage.Stage;

/**
 * Game surface for an episode battle: the player character (mCharacter) and the enemy
 * (eCharacter), their skill effects, notes and hit effects. Which side is on the left is set by
 * user_left, and every on-screen offset below depends on it.
 */
public class Surface_episode_game extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {
	int _damage;
	kr.co.meldator.touchbattle.character.Character eCharacter;
	kr.co.meldator.touchbattle.character.Character mCharacter;
	Screen_Bottom screen_bottom;
	Screen_State screen_enemy;
	Screen_State screen_me;
	float tmpX;
	float tmpY;
	Tutorial tutorial;
	CHARACTER[] _character = CHARACTER.values();
	ArrayList<Note> mNote = new ArrayList<>();
	ArrayList<Note> attackNote = new ArrayList<>();
	ArrayList<Effect_hit> effect_hits = new ArrayList<>();
	ArrayList<Effect_skill> effect_me_skills = new ArrayList<>();
	ArrayList<Effect_skill> effect_enemy_skills = new ArrayList<>();
	float _Mdefrate = 1.0F;
	boolean _invincibility = false;
	boolean flag_tutorial = false;
	int num_tutorial = -1;
	Context mContext;
	DataSet dataset;
	float _dpiRate;
	Stage stage;
	boolean user_left;

	class GameThread extends Thread implements InterfaceScreenToGame, STListener, ACMListener, AMListener, MonsterListener{
		float skillX;

		/**
		 * Runs once per frame: first advances the player's skills, then the enemy's, then the hit
		 * effects. Each list is walked from its end so that remove(i) does not shift entries still
		 * to be visited.
		 */
		public void effectAnmaiton() {
			for (int i = effect_me_skills.size() - 1; i >= 0; i--) {

				Effect_skill me_skill = effect_me_skills.get(i);
				me_skill.animation();

				// 아군 스킬 --> 적 노드 , 데미지 삭감 계산
				{
					if (mNote.size() > 0 && me_skill.type != GAME_SKILL.ARROW) {
						for (Note tmp : mNote) {
							// 스킬
							if (me_skill.skill_rect.contains((int) (tmp.x)
									+ (int) (40 * _dpiRate), (int) (tmp.y)
									+ (int) (40 * _dpiRate))
									&& mNote.size() > 0) {
								// Only the first note in mNote is marked, whichever note the skill
								// rect hit, so several hits in one pass all land on index 0.
								mNote.get(0).skill_dead = true;
					
								// Each note the skill passes costs it 8 attack; once atk reaches 0
								// below, the skill ends.
								me_skill.atk -= 8;
								Log.d("skill", "내 스킬 공격력 : " + me_skill.atk);
								if (me_skill.skill_type2 == 1) {
									// The reflected damage is the note's atk times the skill's
									// motion rate times 0.2. With atk 10 and rate 0.3 that gives
									// 0.6: below 1 it becomes a 60% chance of one 1-damage note,
									// otherwise a note carrying the truncated damage.
									float damage_rate =  mNote.get(0).atk * me_skill.motionrate * 0.2f;
									Log.d("exp", "데미지 반사 : " + damage_rate);
									me_skill.end = true;
									if (damage_rate < 1) {
										if (Math.random() < damage_rate) {
											attackNote
													.add(new Note(
															mContext,
															_character[stage
																	.get_enemy()],
															false,
															user_left,
															stage.get_nodeDifficulty(),
															(int) tmp.x, 1,5f));
										}
									} else {
										attackNote
												.add(new Note(
														mContext,
														_character[stage
																.get_enemy()],
														false,
														user_left,
														stage.get_nodeDifficulty(),
														(int) tmp.x,
														(int) damage_rate,5f));
									}
								}
								if (me_skill.atk <= 0) {
									me_skill.atk = 0;
									me_skill.skill_end = true;
								}// if(me_skill.atk<=0)
							}
						}
					}
				}
				// 포지션 확인
				if (user_left) {
					// On the left side the hit point comes from skillX, which depends on the skill
					// type. On the right side it is a fixed 40 dp offset. In both cases the hit
					// point sits 50 dp below the enemy's y.
					tmpX = skillX(me_skill.type, me_skill.x);
					tmpY = eCharacter.y + 50*_dpiRate;
				} else {
					tmpX = me_skill.x + 40*_dpiRate;
					tmpY = eCharacter.y + 50*_dpiRate;
				}
				// 적 캐릭터와 충돌
				if (me_skill.atk > 0) {
					if (eCharacter.character_rect.contains((int) tmpX,
							(int) tmpY)) {
						// Tutorial step 12 needs a skill hit. A hit at that step resets the player
						// to STAND, adds an item and moves on to step 13.
						if(flag_tutorial && num_tutorial == 12)
						{
							mCharacter.SatateCharacter(MOTION.STAND);
							mCharacter.imgNum = 0;
							screen_bottom.itemlist.add(new Item(mContext,
									false, 0, 100 * _dpiRate, 200 * _dpiRate,
									1));
							num_tutorial++;
							if (tutorial == null) {
								tutorial = new Tutorial(mContext, user_left,
										num_tutorial);
							}
						}
						eCharacter.speed = 5;
						eCharacter.imgNum = 0;
						eCharacter.SatateCharacter(MOTION.MISS);
						me_skill.skill_end = true;
						// The enemy takes half of the attack the skill has left, so notes worn
						// down on the way reduce the damage.
						screen_enemy.hp -= me_skill.atk * 0.5f;
						screen_enemy.hit = true;
						screen_enemy.setHp(screen_enemy.hp);
						if (screen_enemy.hp <= 0)
							winlose(true);
						if(dataset.vibration) Manager.vibrationHit(mContext);
					}// if(eCharacter.character_rect.contains((int)tmpX,(int)tmpY))
					else {
						if (effect_enemy_skills.size() > 0
								&& effect_enemy_skills.get(0).skill_rect
										.contains((int) tmpX, (int) tmpY)) {
							if(dataset.vibration) Manager.vibrationSkill(mContext);
							// Only the first enemy skill is checked. When two skills meet, the
							// stronger one loses the weaker one's atk and keeps flying. On a tie
							// both skills end.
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
				} // if(me_skill.atk>0)
				if (me_skill.skill_end) {
					if (me_skill.type == GAME_SKILL.ARROW) {
						// An ARROW does not stop at a note. When it ends, it spends its remaining
						// atk against every enemy skill, then the notes, then the enemy character.
						// The value can go negative; if so, line 181 raises that enemy skill's atk
						// by the overdraw.
						int _martinAtk = me_skill.atk;
						for (int j = 0; j < effect_enemy_skills.size(); j++) {
							_martinAtk -= effect_enemy_skills.get(j).atk;
							if (_martinAtk > 0) {
								effect_enemy_skills.get(j).skill_end = true;
							} else {
								effect_enemy_skills.get(j).atk -= _martinAtk;
								if (effect_enemy_skills.get(j).atk == 0)
									effect_enemy_skills.get(j).skill_end = true;
							}
						}
						// When atk exceeds the note count, every note dies at 8 atk each and any
						// surplus hits the enemy at full value. Example: atk 30 with 2 notes
						// leaves 14 damage.
						if (mNote.size() < _martinAtk) {
							for (int j = 0; j < mNote.size(); j++) {
								mNote.get(j).skill_dead = true;
								_martinAtk -= 8;
							}
							if (_martinAtk > 0) {
								eCharacter.speed = 5;
								eCharacter.imgNum = 0;
								eCharacter.SatateCharacter(MOTION.MISS);
								screen_enemy.hp += -_martinAtk;
								screen_enemy.hit = true;
								screen_enemy.setHp(screen_enemy.hp);
								if (screen_enemy.hp <= 0)
									winlose(true);
							}
						} else {
							// one note per 8 remaining attack points, bounded by the notes present
							for (int j = 0; j <= _martinAtk / 8 && j < mNote.size(); j++) {
								mNote.get(j).skill_dead = true;
							}
						}
					} else {
						// 이펙트 hits 추가
						Log.d("skill", "x : " + tmpX + "y : " + tmpY);
						// The switch maps skill ordinals through the enum table. Cases 8 and 10
						// always show ALFRED's hit effect, whatever the character.
						switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$GAME_SKILL()[me_skill.type.ordinal()]) {
						case 8:
						case 10:
							effect_hits.add(new Effect_hit(mContext, CHARACTER.ALFRED, tmpX, tmpY, 5));
							break;
						default:
							effect_hits.add(new Effect_hit(mContext,
							 _character[stage.get_character()], tmpX, tmpY, 5));
							break;
						}
					}
					me_skill.bitmapRecycle();
					effect_me_skills.remove(i);
				}// if(me_skill.skill_end)
			} // for(int i= effect_me_skills.size()-1; i>=0; i--)

			// 에너미 스킬
			for (int i = effect_enemy_skills.size() - 1; i >= 0; i--) {

				Effect_skill enemy_skill = effect_enemy_skills.get(i);
				enemy_skill.animation();

				if (!user_left) {
					tmpX = enemy_skill.x;
					tmpY = mCharacter.y + 50*_dpiRate;
				} else {
					tmpX = enemy_skill.x + 60*_dpiRate;
					tmpY = mCharacter.y + 50*_dpiRate;

				}
				if (mCharacter.character_rect
						.contains((int) tmpX, (int) tmpY)) {
					// While _invincibility is set, the skill is only flagged and not ended. It is
					// removed later through dead_invinc.
					if (_invincibility)
						enemy_skill._invincibility = true;
					else {

						// Damage is atk × (2 − _Mdefrate). The default rate of 1.0 leaves atk
						// unchanged; a higher rate lowers it, e.g. rate 1.5 halves it.
						float enemy_damage = (float)enemy_skill.atk * 2
								- (float) enemy_skill.atk * _Mdefrate;
						screen_me.hp -= enemy_damage;
						// This adds the raw atk, while the ARROW branch at line 295 adds the
						// damage after the defence rate.
						_damage +=  enemy_skill.atk;
						screen_me.hit = true;
						screen_me.setHp(screen_me.hp);
						if(dataset.vibration) Manager.vibrationHit(mContext);
						if (screen_me.hp > 0) {					
							if(!mCharacter.frozend && !mCharacter.stuned){
								mCharacter.speed = 5;
								mCharacter.imgNum = 0;
								mCharacter.SatateCharacter(MOTION.MISS);
								
							}
						} else
							winlose(false);
						enemy_skill.skill_end = true;

					}
				} // if mCharacter
				if (enemy_skill.skill_end) {
					if (enemy_skill.type == GAME_SKILL.ARROW) {
						// An enemy ARROW first cancels the player's skills in order, subtracting
						// atk on both sides. Only what is left over reaches the player, and only
						// when not invincible.
						int _martinAtk = enemy_skill.atk;
						for (int j = 0; j < effect_me_skills.size(); j++) {
							if (_martinAtk > 0)
								if (_martinAtk > effect_me_skills.get(j).atk) {
									_martinAtk -= effect_me_skills.get(j).atk;
									effect_me_skills.get(j).atk = 0;
									effect_me_skills.get(j).skill_end = true;
									if(dataset.vibration) Manager.vibrationHit(mContext);
								} else if (_martinAtk < effect_me_skills.get(j).atk) {
									effect_me_skills.get(j).atk -= _martinAtk;
									_martinAtk = 0;
									if(dataset.vibration) Manager.vibrationHit(mContext);													
								} else {
									effect_me_skills.get(j).atk = 0;
									_martinAtk = 0;
									effect_me_skills.get(j).skill_end = true;
									if(dataset.vibration) Manager.vibrationHit(mContext);													
								}
						}
						if (_martinAtk > 0) {
							if (!_invincibility) {
								
								mCharacter.speed = 5;
								mCharacter.imgNum = 0;							
								mCharacter.SatateCharacter(MOTION.MISS);
								float enemy_damage = (float)_martinAtk * 2 - (float)_martinAtk * _Mdefrate;
								screen_me.hp -= enemy_damage;
								_damage += enemy_damage;

								Log.d("error2", "screen_me.hp : " + screen_me.hp + "_martinAtk : " + enemy_damage);
								// HP is clamped to 0 before setHp so the display never shows a
								// negative value.
								if (screen_me.hp <= 0)
									screen_me.hp = 0;
								screen_me.hit = true;
								screen_me.setHp(screen_me.hp);
								if (screen_me.hp <= 0)
									winlose(false);
							}
						}
					} else {
						switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$GAME_SKILL()[enemy_skill.type.ordinal()]) {
						case 8:
						case 10:
							effect_hits.add(new Effect_hit(mContext, CHARACTER.ALFRED, tmpX, tmpY, 5));
							break;
						default:
							effect_hits.add(new Effect_hit(mContext,
							 _character[stage.get_enemy()], tmpX, tmpY, 5));
							break;
						}


					}

					enemy_skill.bitmapRecycle();
					effect_enemy_skills.remove(i);
				} // if(enemy_skill.skill_end)
				else if (enemy_skill.dead_invinc) {
					enemy_skill.bitmapRecycle();
					effect_enemy_skills.remove(i);
				}
			} // for(int i= effect_enemy_skills.size()-1; i>=0; i--)

			// 이펙트 애니메이션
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
