package kr.co.meldator.touchbattle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.achievement.TBAchievement;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.db.EntityAchieve;
import kr.co.meldator.touchbattle.effect.Effect_game_gugle;
import kr.co.meldator.touchbattle.effect.Effect_skill;
import kr.co.meldator.touchbattle.effect.Effect_skill_bg;
import kr.co.meldator.touchbattle.enums.GAME_SKILL;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.BAttleListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceBattleRoom;
import kr.co.meldator.touchbattle.interfaced.InterfaceMultiTouchBattleView;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.node.WinLose;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_Skillkut;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.util.TBCharacter;

/*
 * Battle surface view and its game thread: skill playback for both sides and the
 * game events (win, lose, items, notes, pause and skill effects) sent to the game thread.
 */
public class Surface_battle extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {

	int _Lskill1;
	int _Lskill2;
	Stage _stage;
	Effect_skill_bg effect_skill_bg;
	kr.co.meldator.touchbattle.character.Character mCharacter;
	Screen_Skillkut me_skillkut;
	Screen_Bottom screen_bottom;
	Screen_State screen_enemy;
	Screen_Skillkut screen_skillkut_enemy;
	int skillnum;
	public boolean tHreadStart = false;
	public boolean onEnemy = false;
	boolean flag_skilled_me = false;
	boolean flag_enemy_skilled = false;
	ArrayList<Note> mNote = new ArrayList<>();
	ArrayList<WinLose> winloselist = new ArrayList<>();
	ArrayList<Effect_skill> effect_me_skills = new ArrayList<>();
	ArrayList<Effect_skill> effect_enemy_skills = new ArrayList<>();
	float _Matkrate = 1.0F;
	boolean _skillend = false;
	int left = 0;
	Context mContext;
	SurfaceHolder mHolder;
	GameSingleton gamesingleton;
	DataSet dataset;
	DBModule dbModule;
	float _dpiRate;

	public class GameThread extends Thread implements InterfaceMultiTouchBattleView, InterfaceScreenToGame, AMListener, BAttleListener, InterfaceBattleRoom, MonsterListener {

		Canvas canvas = null;

		boolean _gameEnd = false;

		SurfaceHolder mHolder;

		public void me_skill() {

			if (flag_skilled_me == true) {
				me_skillkut.skill_start = true;
				effect_skill_bg.setXY(dataset.left, gamesingleton.myCharacter);

				if (mCharacter.imgNum == 0) {
					mCharacter.MoveCharacter();
				} else if (me_skillkut.move_end) {
					canvas.drawColor(0xA0000000);
					effect_skill_bg.animation();
				}
				// _skillend makes the background sound play once per skill while the background
				// animation sits on frame 1; it is cleared again when the skill finishes.
				if (effect_skill_bg.imgNum == 1 && _skillend == false) {
					Sound_manager.playSound(SOUND.SKILL_BG);
					_skillend = true;
				}
				if (mCharacter.imgNum == 4) {

					// Only when the character's frame reaches 4 is the skill projectile spawned,
					// so each activation adds exactly one Effect_skill; the flag and cutscene
					// reset below stop a second spawn on later frames.
					switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$CHARACTER()[gamesingleton.myCharacter.ordinal()]) {
					case 1: // 마법사
						if (skillnum == 1) {
							// Damage is the level-based skill damage scaled by _Matkrate and
							// truncated to int; for example 120 damage at rate 1.5 gives 180.
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.FIRE_BALL, (int) (TBCharacter.getSkillDamage(1, _Lskill1, gamesingleton.myCharacter) * _Matkrate), TBCharacter.getSkill1MoveVelocity(gamesingleton.myCharacter)));
						} else if (skillnum == 2) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.FIRE_WALL, (int) (TBCharacter.getSkillDamage(2, _Lskill2, gamesingleton.myCharacter) * _Matkrate), TBCharacter.getSkill2Reflection(_Lskill2, gamesingleton.myCharacter)));
						}
						break;
					case 2: // 힐러
						if (skillnum == 1) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.LIGHT_BALL, (int) (TBCharacter.getSkillDamage(1, _Lskill1, gamesingleton.myCharacter) * _Matkrate), TBCharacter.getSkill1MoveVelocity(gamesingleton.myCharacter)));
						} else if (skillnum == 2) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.LIGHT_SHIELD, (int) (TBCharacter.getSkillDamage(2, _Lskill2, gamesingleton.myCharacter) * _Matkrate), TBCharacter.getSkill2Reflection(_Lskill2, gamesingleton.myCharacter)));
						}
						break;
					case 3:// 나이트
						if (skillnum == 1) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.STRIKE, (int) (TBCharacter.getSkillDamage(1, _Lskill1, gamesingleton.myCharacter) * _Matkrate), TBCharacter.getSkill1MoveVelocity(gamesingleton.myCharacter)));
						} else if (skillnum == 2) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.SHIELD, (int) (TBCharacter.getSkillDamage(2, _Lskill2, gamesingleton.myCharacter) * _Matkrate), TBCharacter.getSkill2Reflection(_Lskill2, gamesingleton.myCharacter)));
						}
						break;
					case 4:// 양궁병
						if (skillnum == 1) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.ARROW, (int) (TBCharacter.getSkillDamage(1, _Lskill1, gamesingleton.myCharacter) * _Matkrate), TBCharacter.getSkill1MoveVelocity(gamesingleton.myCharacter)));
						} else if (skillnum == 2) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.MARTIN_2, (int) (TBCharacter.getSkillDamage(2, _Lskill2, gamesingleton.myCharacter) * _Matkrate), TBCharacter.getSkill2Reflection(_Lskill2, gamesingleton.myCharacter)));
						}
						break;
					case 5: // 얼음
						if (skillnum == 1) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.ICE_BALL, (int) (TBCharacter.getSkillDamage(1, _Lskill1, gamesingleton.myCharacter) * _Matkrate), TBCharacter.getSkill1MoveVelocity(gamesingleton.myCharacter)));
						} else if (skillnum == 2) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.ICE_WALL, (int) (TBCharacter.getSkillDamage(2, _Lskill2, gamesingleton.myCharacter) * _Matkrate), TBCharacter.getSkill2Reflection(_Lskill2, gamesingleton.myCharacter)));
						}
						break;
					}
					// This logs element 0, not the effect just added, and throws if no case above
					// added one, for example when skillnum is neither 1 nor 2.
					Log.d("exp", "스킬 공격력 : " + (effect_me_skills.get(0).atk));
					me_skillkut.init();
					_skillend = false;
					flag_skilled_me = false;
					effect_skill_bg.end = false;
					mCharacter.onDraw(canvas);
				} else {
					mCharacter.onDraw(canvas);
				}
				me_skillkut.onDraw(canvas);
				if (effect_skill_bg.end == true) {
					effect_skill_bg.init();
					mCharacter.MoveCharacter();
					me_skillkut.first = false;
				} else {
					if (me_skillkut.move_end) {
						effect_skill_bg.onDraw(canvas);

					}

				}

			}

		}

		public void enemySkill() {
			if (flag_enemy_skilled == true) {
				screen_skillkut_enemy.skill_start = true;
				// The enemy stands on the opposite side, so the background is positioned with the
				// negated side flag.
				effect_skill_bg.setXY(!(dataset.left), gamesingleton.enemyCharacter);
				// move_end2 marks the end of the enemy cutscene; the skill is closed here before
				// drawing, so this frame still draws once after init.
				if (screen_skillkut_enemy.move_end2) {
					flag_enemy_skilled = false;
					effect_skill_bg.end = false;

					screen_skillkut_enemy.init();
				}
				if (screen_skillkut_enemy.move_end) {
					canvas.drawColor(0xA0000000);
					effect_skill_bg.animation();
				}
				// The enemy skill shares _skillend with the player's skill; both cutscenes running
				// together would let only one of them play the sound.
				if (effect_skill_bg.imgNum == 1 && _skillend == false) {
					Sound_manager.playSound(SOUND.SKILL_BG);
					_skillend = true;

				}
				screen_skillkut_enemy.onDraw(canvas);
				if (effect_skill_bg.end == true) {
					screen_skillkut_enemy.first = false;
					_skillend = false;
					effect_skill_bg.init();
				} else if (screen_skillkut_enemy.move_end) {
					effect_skill_bg.onDraw(canvas);

				}

			}
		}

		@Override
		public void startCreate() {
		}

		// 상대가 들어 왔을때 게임 start
		@Override
		public void putGameStart() {
			onEnemy = true;
		}

		// 상대 HP 변경
		@Override
		public void putLifeChanged(int life) {
			screen_enemy.hit = true;

			screen_enemy.setHp(life);
		}

		// 패배 처리
		@Override
		public void putLose() {
			// _gameEnd makes win and lose mutually exclusive and one-shot; a later putWin or
			// putLose after the match ends does not change the result motion.
			if (!_gameEnd) {
				_gameEnd = true;

				mCharacter.speed = 15;
				mCharacter.imgNum = 0;
				mCharacter.SatateCharacter(MOTION.LOSE);
				tHreadStart = false;
				winloselist.add(new WinLose(mContext, 250 * _dpiRate, 180 * _dpiRate, 1));
				
			}
		}

		// 승리 처리 및 승리 업적 갱신
		@Override
		public void putWin() {
			if (!_gameEnd) {
				if (!dataset.left) {
					// On the right side the character is moved to a fixed scaled x before the win
					// motion plays.
					mCharacter.x = 660 *_dpiRate; 
				}
				
				_gameEnd = true;
				mCharacter.speed = 15;
				mCharacter.imgNum = 0;
				mCharacter.SatateCharacter(MOTION.WIN);
				tHreadStart = false;
				winloselist.add(new WinLose(mContext, 250 * _dpiRate, 180*_dpiRate, 0));
				
			}
			
			// The win counter is updated outside the _gameEnd guard, so every putWin call adds one
			// win, even a repeated call after the match has ended.
			EntityAchieve achieve = dbModule.getAchieve(1000);
			int _winNum = achieve.get_score();
			
			_winNum++;
			achieve.set_score(_winNum);
			dbModule.storeAchieve(achieve);
			TBAchievement.achievement(1000, _winNum);
			
			// The win milestones fire only when the count equals 1, 10, 50 or 100 exactly; counts
			// that skip a value through repeated calls would miss it. Each is sent only while its
			// achievement is not marked locked.
			if(_winNum == 1){
				if(!dbModule.getAchieve(41).get_lock()){
					TBAchievement.achievement(41, -1);
				}
			}else if(_winNum == 10){
				if(!dbModule.getAchieve(42).get_lock()){
					TBAchievement.achievement(42, -1);
				}
			}else if(_winNum == 50){
				if(!dbModule.getAchieve(43).get_lock()){
					TBAchievement.achievement(43, -1);
				}
			}else if(_winNum == 100){
				if(!dbModule.getAchieve(44).get_lock()){
					TBAchievement.achievement(44, -1);
				}	
			}

		}

		// 아이템
		@Override
		public void putItem(int item) {
			// Item effects enter from the right edge (800 scaled) when this player is on the left,
			// and from x 0 otherwise. Item 30 is handled only on the left side, and item 11 always
			// starts at 800 on both sides. Unlisted items are ignored.
			if (dataset.left) {
				switch (item) {

				case 5:
				case 6:
				case 7:
				case 10:
				case 18:
				case 30:
					screen_bottom.guglelist.add(new Effect_game_gugle(mContext, 800 * _dpiRate, 250 * _dpiRate, 5, item));
					break;
				case 8:
					screen_bottom.guglelist.add(new Effect_game_gugle(mContext, 800 * _dpiRate, 250 * _dpiRate, 4, item));

					break;
				case 9:
					screen_bottom.guglelist.add(new Effect_game_gugle(mContext, 800 * _dpiRate, 250 * _dpiRate, 6, item));

					break;
				case 11:
					screen_bottom.guglelist.add(new Effect_game_gugle(mContext, 800 * _dpiRate, 250 * _dpiRate, 8, item));
					break;
				}
			}

			else {
				switch (item) {
				case 5:
				case 6:
				case 7:
				case 10:
				case 18:
					screen_bottom.guglelist.add(new Effect_game_gugle(mContext, 0, 250 * _dpiRate, 5, item));
					break;
				case 8:
					screen_bottom.guglelist.add(new Effect_game_gugle(mContext, 0, 250 * _dpiRate, 4, item));

					break;
				case 9:
					screen_bottom.guglelist.add(new Effect_game_gugle(mContext, 0, 250 * _dpiRate, 6, item));

					break;
				case 11:
					screen_bottom.guglelist.add(new Effect_game_gugle(mContext, 800 * _dpiRate, 250 * _dpiRate, 8, item));
					break;
				}
			}

		}

		// 노트
		@Override
		public void putNote(int atk) {
			// Notes and enemy skills are added from the callback thread while the game thread
			// iterates these lists, so additions lock on the holder just as drawing does.
			synchronized (mHolder) {
				Log.d("skill", "받아온 노트 공격력 :" + atk);

				// The side flag picks the spawn x (670 or 50) and the direction argument, so notes
				// travel toward this player's character.
				if (dataset.left) {
					mNote.add(new Note(mContext, gamesingleton.myCharacter, _stage.is_boss(), false, _stage.get_nodeDifficulty(), 670, atk, 5));

				} else {
					mNote.add(new Note(mContext, gamesingleton.myCharacter, _stage.is_boss(), true, _stage.get_nodeDifficulty(), 50, atk, 5));
				}
			}
		}

		// 일시정지
		@Override
		public void putPause() {
			// Both pause flags are set together, and the menu is moved to position 0.
			screen_bottom.screen_menu.game_pause = true; // 일시정지
			screen_bottom.screen_menu.battle_pause = true; // 일시정지
			screen_bottom.screen_menu.setMove(0);
		}

		// 일시정지 해제
		@Override
		public void putNotPause() {
			screen_bottom.screen_menu.game_pause = false; // 일시정지 해제
			screen_bottom.screen_menu.battle_pause = false; // 일시정지 해제
			screen_bottom.screen_menu.setMove(0);
		}

		// 스킬 이펙트
		@Override
		public void putSkillEffect() {
			flag_enemy_skilled = true;
		}

		// 스킬
		@Override
		public void putSkill(GAME_SKILL s, int atk) {
			synchronized (mHolder) {
				Log.d("error2", " 스킬 종류 : " + s + " 공격력  : " + atk);
				// Enemy skills always use the enemy character's skill 1 speed, whichever skill s
				// is.
				effect_enemy_skills.add(new Effect_skill(mContext, true, s, atk, TBCharacter.getSkill1MoveVelocity(gamesingleton.enemyCharacter)));
			}
		}

		// 상태
		@Override
		public void putState(int item, boolean appear) {
			Log.d("error", "itme" + item);
			screen_enemy.addDropState(item, appear);
		}
	}

}
