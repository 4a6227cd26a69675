package kr.co.meldator.touchbattle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.achievement.TBAchievement;
import kr.co.meldator.touchbattle.effect.Effect_game_gugle;
import kr.co.meldator.touchbattle.effect.Effect_skill;
import kr.co.meldator.touchbattle.effect.Effect_skill_bg;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.GAME_SKILL;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.etc.Reward_episode;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.menu.Main_menu;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_Item_Reward;
import kr.co.meldator.touchbattle.screen.Screen_Skillkut;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.util.TBCharacter;

public class Surface_infinity_game extends SurfaceView implements SurfaceHolder.Callback,
		SensorEventListener {

	Effect_skill_bg effect_skill_bg;

	kr.co.meldator.touchbattle.character.Character eCharacter;

	public int maxCombo = 0;

	CHARACTER[] _character = CHARACTER.values();
	Context mContext;
	Stage stage;
	Screen_Skillkut enemy_skillkut;
	public boolean flag_skilled_enemy = false;
	Screen_State screen_enemy;
	ArrayList<Effect_skill> effect_enemy_skills = new ArrayList<Effect_skill>();
	Screen_State screen_me;
	Screen_Bottom screen_bottom;
	Reward_episode reward;
	boolean _startReward = false;
	boolean _replay = false;
	boolean _startItemReward = false;
	Main_menu main_pans;
	DataSet dataset;
	/* 리워드용 변수 */
	int _endow, _level, _miss, _damage;

	Screen_Item_Reward screen_item_reward;

	float _dpiRate;
	boolean _skillend = false;
	boolean boss_monster;
	int left = 0;

	class GameThread extends Thread implements InterfaceScreenToGame,
			STListener, ACMListener, AMListener, MonsterListener {

		/**
		 * Runs every frame while flag_skilled_enemy is set; boss and normal monsters use different
		 * paths, and the normal path also drives the skill cut-in.
		 */
		public void enemy_skill() {
			// 스킬 걸렸으면
			if (flag_skilled_enemy) {
				if (boss_monster) {
					effect_skill_bg.setXY(!dataset.left,
							_character[stage.get_enemy()]);

					// Semi-transparent black (alpha 0xA0) dims the field behind the skill effect.
					canvas.drawColor(0xA0000000);
					effect_skill_bg.animation();

					// _skillend gates the sound so SKILL_BG plays once per skill even though
					// imgNum stays 1 across several frames; it is cleared only when the skill
					// fires at frame 4.
					if (effect_skill_bg.imgNum == 1 && !_skillend) {
						if (dataset.sound) {
							Sound_manager.playSound(SOUND.SKILL_BG);
						}
						_skillend = true;
					}

					// When the enemy sprite reaches frame 4 the skill fires: the gugle effect is
					// queued, the skill flags reset so the next trigger can play again, and the
					// sprite is still drawn this frame.
					if (eCharacter.imgNum == 4) {
						// keys come from the CHARACTER switch table of the enclosing class
						switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$CHARACTER()[_character[stage
								.get_enemy()].ordinal()]) {
						case 6:
							screen_bottom.guglelist
									.add(new Effect_game_gugle(mContext,
											eCharacter.x, eCharacter.y, 5, 10));
							break;
						case 7:
							screen_bottom.guglelist
									.add(new Effect_game_gugle(mContext,
											eCharacter.x, eCharacter.y, 5, 30));
							break;
						case 8:
							screen_bottom.guglelist
									.add(new Effect_game_gugle(mContext,
											eCharacter.x, eCharacter.y, 4, 8));
							break;
						case 9:
							screen_bottom.guglelist
									.add(new Effect_game_gugle(mContext,
											eCharacter.x, eCharacter.y, 8, 11));
							break;
						case 11:
							screen_bottom.guglelist
									.add(new Effect_game_gugle(mContext,
											eCharacter.x, eCharacter.y,
											2, 29));
							break;
						default:
							break;
						}

						_skillend = false;

						flag_skilled_enemy = false;
						effect_skill_bg.end = false;

						if (eCharacter != null)
							eCharacter.onDraw(canvas);
					} else {
						if (eCharacter != null)
							eCharacter.onDraw(canvas);
					}

					// effect_skill_bg.end is set by the effect itself; once it ends the enemy
					// moves back and the effect is reset, otherwise the overlay keeps drawing on
					// top of the sprite.
					if (effect_skill_bg.end) {
						eCharacter.MoveCharacter();
						effect_skill_bg.init();

					} else {

						if (effect_skill_bg != null)
							effect_skill_bg.onDraw(canvas);
					}

				} else {// 몬스터가 스킬발동

					enemy_skillkut.skill_start = true;
					effect_skill_bg.setXY(!dataset.left,
							_character[stage.get_enemy()]);

					// A non-boss enemy first has to move (frame 0) and wait for the skill cut-in
					// to finish moving before the dark overlay and background animation start.
					if (eCharacter.imgNum == 0) {
						eCharacter.MoveCharacter();
					} else if (enemy_skillkut.move_end) {
						canvas.drawColor(0xA0000000);
						effect_skill_bg.animation();

					}

					if (effect_skill_bg.imgNum == 1 && !_skillend) {
						if (dataset.sound) {
							Sound_manager.playSound(SOUND.SKILL_BG);
						}
						_skillend = true;
					}

					if (eCharacter.imgNum == 4) {
						switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$CHARACTER()[_character[stage
								.get_enemy()].ordinal()]) {
						case 1:
							effect_enemy_skills.add(new Effect_skill(mContext,
									true, GAME_SKILL.FIRE_BALL,
									TBCharacter.getSkillDamage(1,
											stage.get_skillLev(),
											_character[stage.get_enemy()]),
									TBCharacter
											.getSkill1MoveVelocity(_character[stage
													.get_enemy()])));

							break;
						case 2:
							effect_enemy_skills.add(new Effect_skill(mContext,
									true, GAME_SKILL.LIGHT_BALL,
									TBCharacter.getSkillDamage(1,
											stage.get_skillLev(),
											_character[stage.get_enemy()]),
									TBCharacter
											.getSkill1MoveVelocity(_character[stage
													.get_enemy()])));

							break;

						case 3:

							effect_enemy_skills.add(new Effect_skill(mContext,
									true, GAME_SKILL.STRIKE,
									TBCharacter.getSkillDamage(1,
											stage.get_skillLev(),
											_character[stage.get_enemy()]),
									TBCharacter
											.getSkill1MoveVelocity(_character[stage
													.get_enemy()])));

							break;

						case 4:
							effect_enemy_skills.add(new Effect_skill(mContext,
									true, GAME_SKILL.ARROW,
									TBCharacter.getSkillDamage(1,
											stage.get_skillLev(),
											_character[stage.get_enemy()]),
									TBCharacter
											.getSkill1MoveVelocity(_character[stage
													.get_enemy()])));

							break;
						case 5:
							effect_enemy_skills.add(new Effect_skill(mContext,
									true, GAME_SKILL.ICE_BALL,
									TBCharacter.getSkillDamage(1,
											stage.get_skillLev(),
											_character[stage.get_enemy()]),
									TBCharacter
											.getSkill1MoveVelocity(_character[stage
													.get_enemy()])));

							break;
						default:
							break;
						}

						enemy_skillkut.init();

						_skillend = false;

						flag_skilled_enemy = false;
						effect_skill_bg.end = false;

						if (eCharacter != null)
							eCharacter.onDraw(canvas);
					} else {
						if (eCharacter != null)
							eCharacter.onDraw(canvas);
					}

					if (enemy_skillkut != null)
						enemy_skillkut.onDraw(canvas);

					// enemy_skillkut.first is cleared here so the cut-in runs its opening again on
					// the next skill.
					if (effect_skill_bg.end) {
						eCharacter.MoveCharacter();
						enemy_skillkut.first = false;

						effect_skill_bg.init();
					} else {
						if (enemy_skillkut.move_end) {
							if (effect_skill_bg != null)
								effect_skill_bg.onDraw(canvas);
						}
					}
				}
			}
		}

		/**
		 * Shared by the drawing methods of this thread; enemy_skill draws into it, so it must hold
		 * a locked canvas when called.
		 */
		Canvas canvas = null;

		/**
		 * Once the main menu panel finishes its animation its bitmaps are released and the
		 * reference dropped before either replaying or moving on, so this runs only once.
		 */
		public void animationStore() {
			if (main_pans != null) {
				main_pans.animation();
				if (main_pans.end) {
					main_pans.bitmapRecycle();
					main_pans = null;
					if (_replay) {
						Log.d("error2", "메인메뉴 판");
						gameReplay();
					} else {
						moveNext();
					}

				}
			}
		}

		@Override
		public void startItemReward() {
			dataset.gameState = 5;
			_startItemReward = true;

			screen_item_reward = new Screen_Item_Reward(mContext, stage);
		}

		/**
		 * Any earlier reward screen is recycled before a new one is built so its bitmaps are not
		 * leaked. Remaining HP is original_hp * hp_rate, e.g. 500 * 0.4 gives 200.
		 */
		public void startReward() {
			_startItemReward = false;
			// 리워드로 전환
			_startReward = true;
			if (reward != null) {
				reward.bitmapRecycle();
				reward = null;
			}
			reward = new Reward_episode(mContext, stage,
					(int) (screen_me.original_hp * screen_me.hp_rate),
					_damage, maxCombo, _miss, _endow,
					220 * _dpiRate, 55 * _dpiRate);
			TBAchievement.achievement(1001, maxCombo);

		}

		@Override
		public void sendGugle(int set, int type) {

			// set 0 heals the player, set 1 refills mana, set 2 heals the enemy.
			switch (set) {
			case 0:
				if (dataset.sound) {
					Sound_manager.playSound(SOUND.ITEM_POTION);
				}
				switch (type) {
				case 0:
					// Potions do nothing at full HP. Type 0 heals 30% of max and type 1 heals 70%,
					// capped at max: 800 of 1000 with type 0 becomes 1000, not 1100.
					if (screen_me.hp < screen_me.original_hp) {
						Log.d("error", "hp : " + screen_me.hp + "  최대hp : "
								+ screen_me.original_hp + " 회복량 : "
								+ (screen_me.original_hp * 0.3));
						screen_me.hp += screen_me.original_hp * 0.3;
						Log.d("error", "현재 hp : " + screen_me.hp);
						if (screen_me.hp > screen_me.original_hp) {
							Log.d("error", "hp 만피");
							screen_me.hp = (int) screen_me.original_hp;
						}
						screen_me.setHp(screen_me.hp);
					}
					break;
				case 1:
					if (screen_me.hp < screen_me.original_hp) {
						screen_me.hp += screen_me.original_hp * 0.7;
						if (screen_me.hp > screen_me.original_hp) {
							screen_me.hp = (int) screen_me.original_hp;
						}
						screen_me.setHp(screen_me.hp);
					}
					break;
				}
				break;
			case 1:
				if (dataset.sound) {
					Sound_manager.playSound(SOUND.ITEM_POTION);
				}
				switch (type) {
				case 1:
					// The mana gain is a share of the notes needed for a full gauge: type 1 gives
					// a fifth, e.g. 50 notes gives 10, and types 2 and 3 give half and 80%.
					int dd = TBCharacter.getNoteCntPerMana(_level,
							dataset.myCharacter) / 5;
					screen_bottom.gageNumPlus(dd);
					break;
				case 2:
					int max = TBCharacter.getNoteCntPerMana(_level,
							dataset.myCharacter);
					screen_bottom.gageNumPlus((int) (max * 0.5f));
					Log.d("skill", "마나 최대량 : " + max + "마나 회복량 : "
							+ (int) (max * 0.5));
					break;
				case 3:
					int maxx = TBCharacter.getNoteCntPerMana(_level,
							dataset.myCharacter);
					screen_bottom.gageNumPlus((int) (maxx * 0.8f));
					// The log reports 50% while the gauge actually gets 80%.
					Log.d("skill", "마나 최대량 : " + maxx + "마나 회복량 : "
							+ (int) (maxx * 0.5));
					break;
					
				}
				break;

			case 2:
				// Enemy heal is 10% of its max HP, capped at max; the sum is truncated when stored
				// back into the int hp.
				screen_enemy.hp += screen_enemy.original_hp * 0.1f;
				if (screen_enemy.hp > screen_enemy.original_hp) {
					screen_enemy.hp = (int) screen_enemy.original_hp;
				}
				screen_enemy.setHp(screen_enemy.hp);

				break;
			}
		}

		@Override
		public void startGame() {

		}

		@Override
		public void startDilogue() {

		}
	}

}
