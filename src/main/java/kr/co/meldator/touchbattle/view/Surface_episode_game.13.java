package kr.co.meldator.touchbattle.view;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Random;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Layout_episode_game;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.effect.Effect_skill;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.enums.SOUND;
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
import kr.co.meldator.touchbattle.util.TBCharacter;

/**
 * Game view for an episode battle. State flags and direction indices here are changed by
 * GameThread callbacks and read while notes are judged.
 */
public class Surface_episode_game extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {
	public boolean gAmeOnair = true;
	Stage stage;
	int _level;
	int _meDef;
	int _DefUp;
	Screen_State screen_me;
	Screen_State screen_enemy;
	Screen_Bottom screen_bottom;
	Tutorial tutorial;

	ArrayList<Note> mNote = new ArrayList<>();
	ArrayList<Effect_skill> effect_enemy_skills = new ArrayList<>();

    public boolean _gameEnd = false;

	Context mContext;
	Random rnd;
	
	DataSet dataset;

    float _dpiRate;

	float _Matkrate = 1;
	float _Matkrate_ori = 1;

	float rate = 1;

	boolean infinite_time = false;
	boolean _invincibility = false;
	boolean def_plus = false;
	boolean def_break = false;

	int num_tutorial = -1;

	/**
	 * Direction indices for swipe judging. Skill 5 swaps left/right and skill 6 swaps top/bottom.
	 * Ending each skill restores these exact defaults, so new defaults must be matched in the off
	 * branch.
	 */
	int left = 0, right = 1, top = 2, bottom = 3;

	CHARACTER[] _character = CHARACTER.values();

	kr.co.meldator.touchbattle.character.Character mCharacter;

	/**
	 * Receives item, skill, bomb, freeze and exit callbacks from screens, characters and monsters,
	 * and applies them to the shared game state.
	 */
	class GameThread extends Thread implements InterfaceScreenToGame,
			STListener, ACMListener, AMListener, MonsterListener {

		/**
		 * Applies an item effect. Section 0 is a potion, 1 is mana and 2 heals the enemy. An
		 * unknown section or type does nothing, but sections 0 and 1 still play the potion sound.
		 */
		@Override
		public void sendGugle(int section, int type) {
			switch (section) {
			case 0:// potion
				if (dataset.sound)
					Sound_manager.playSound(SOUND.ITEM_POTION);
				switch (type) {
				case 0:
					// Potions are ignored at full hp, so during the tutorial the step only
					// advances when hp was actually missing.
					if (screen_me.hp < screen_me.original_hp) {
						Log.d("error", "hp : " + screen_me.hp + "  \ucd5c\ub300hp : "
								+ screen_me.original_hp + " \ud68c\ubcf5\ub7c9 : "
								+ screen_me.original_hp * 0.3);
						// Heals 30% of max hp and then clamps. With max 200 and hp 150, hp becomes
						// 210 and is clamped to 200.
						screen_me.hp += screen_me.original_hp * 0.3;
						Log.d("error", "\ud604\uc7ac hp : " + screen_me.hp);
						if (screen_me.hp > screen_me.original_hp) {
							Log.d("error", "hp \ub9cc\ud53c");
							screen_me.hp = screen_me.original_hp;
						}
						screen_me.setHp(screen_me.hp);
						// Tutorial step 16 advances to 17 and hands the player another item so the
						// next step can be done.
						if (num_tutorial == 16) {
							num_tutorial++;
							tutorial = new Tutorial(mContext, true, num_tutorial);
                            screen_bottom.itemlist
									.add(new Item(mContext, false, 5, 400*_dpiRate, 200*_dpiRate, 2));
						}else if(num_tutorial == 21){
							// Recycles the old tutorial bitmaps before replacing the tutorial, so
							// they are not left unreleased.
							if(tutorial != null){
								tutorial.bitmapRecycle();
								tutorial = null;
							}
							num_tutorial++;
							tutorial = new Tutorial(mContext, true, num_tutorial);
						}
					}
					break;
				case 1:
					if (screen_me.hp < screen_me.original_hp) {
						screen_me.hp += (screen_me.original_hp * 0.7);
						if (screen_me.hp > screen_me.original_hp) {
							screen_me.hp = screen_me.original_hp;
						}
						screen_me.setHp(screen_me.hp);
					}
					break;
				}
				break;
			case 1:// mana
				if (dataset.sound)
					Sound_manager.playSound(SOUND.ITEM_POTION);
				switch (type) {
				case 1:// 마나 소량 회복
                    // The mana gauge is measured in notes per full mana. A small potion refills a
                    // fifth of it, truncated, so 12 notes gives 2.
                    float maxmanaplus = TBCharacter.getNoteCntPerMana(_level, _character[stage.get_character()])/5;
					screen_bottom.gageNumPlus((int)(maxmanaplus));
					break;
                case 2:
                    float maxmana = TBCharacter.getNoteCntPerMana(_level, _character[stage.get_character()]);
                    screen_bottom.gageNumPlus((int)(maxmana*0.5f));
                    Log.d("skill", "\ub9c8\ub098 \ucd5c\ub300\ub7c9 : " + maxmana + "\ub9c8\ub098 \ud68c\ubcf5\ub7c9 : "+ (int)(maxmana*0.5));
                    break;
                case 3:
                    float maxmana_basic = TBCharacter.getNoteCntPerMana(_level, _character[stage.get_character()]);
                    screen_bottom.gageNumPlus((int)(maxmana_basic*0.8f));
                    Log.d("skill", "\ub9c8\ub098 \ucd5c\ub300\ub7c9 : " + maxmana_basic + "\ub9c8\ub098 \ud68c\ubcf5\ub7c9 : "+ (int)(maxmana_basic*0.8));
                    break;
				}
				break;
			case 2:// 적 체력 회복
				// Heals the enemy by 10% of its max hp, capped at max.
				screen_enemy.hp += (screen_enemy.original_hp * 0.1f);
				if (screen_enemy.hp > screen_enemy.original_hp) {
					screen_enemy.hp = screen_enemy.original_hp;
				}
				screen_enemy.setHp(screen_enemy.hp);
				break;
			}
		}

		@Override
		public void sendChange(boolean isOn, int skill_number) {
			if (isOn) {
				switch (skill_number) {
				case 4:
					// Stacks multiplicatively if applied twice while active. Turning it off
					// restores _Matkrate_ori, not one division.
					_Matkrate *= 1.5f;
					screen_me.addDropState(skill_number, true);
					break;
				case 5:// 손 꼬임
					if(num_tutorial == 17){
						Log.d("endow", "num 17\uc784");
						screen_bottom.tutorial_num=18;
						nextTutorial();
					}
					screen_me.addDropState(skill_number, true);
					left = 1;
					right = 0;
					break;
				case 6:// 상하뒤집기
					screen_me.addDropState(skill_number, true);
					top = 3;
					bottom = 2;
					break;
				case 8:
					screen_me.addDropState(skill_number, true);
					break;
				case 9:
					screen_me.addDropState(skill_number, true);
					break;
				case 10:// 속력증가어빌
					rate = 1.5f;
					for (Note tmp : mNote) {
						tmp.rate = rate;
					}
					screen_me.addDropState(skill_number, true);
					break;
				case 11:// 서리
					mCharacter._frozend = true;
					screen_me.addDropState(skill_number, true);
					break;
				case 12:// 방어력업
				{
					// While armor is broken (30), a defense buff only sets def_plus. Ending the
					// break then restores _DefUp * 2.
					if (!def_break)
						_meDef += _DefUp;
					def_plus = true;
					Log.d("error", "\ubc29\uc5b4\ub825 \uc5c5 : " + _meDef);
					screen_me.addDropState(skill_number, true);
				}
					break;
				case 13:// 안티매직
					screen_bottom.on_antimagic = true;
					screen_me.addDropState(skill_number, true);
					break;
				case 14:// 무한
					infinite_time=true;
					for (Note tmp : mNote) {
						tmp._infinite = true;
					}
					for(Item tmp : screen_bottom.itemlist){
						tmp.infinite = true;
					}
					for(Effect_skill tmp : effect_enemy_skills){
						tmp.infinite = true;
					}
					screen_me.addDropState(skill_number, true);
					break;
				case 15:// 속력o

					rate = 0.6f;
					for (Note tmp : mNote) {
						tmp.rate = rate;
					}
					screen_me.addDropState(skill_number, true);
					break;
				case 16:// 무적
					mCharacter._invincibility = true;
					_invincibility = true;
					screen_me.addDropState(skill_number, true);
					break;

				case 17:
					screen_me.addDropState(skill_number, true);
					break;


				case 30: {// 방어력 깎임
					_meDef = 0;
					def_break = true;
					Log.d("error", "\uac11\uc637 \ud30c\uad34 : " + _meDef);
					screen_me.addDropState(skill_number, true);
				}
					break;
				}

			} else {
				// 상태 종료

				switch (skill_number) {
				case 4:
					// Restores the base value outright, which drops any stacked applications at
					// once.
					_Matkrate = _Matkrate_ori;
					screen_me.addDropState(skill_number, false);
					break;
				case 5:// 꼬임 돌아옴
					screen_me.addDropState(skill_number, false);
					left = 0;
					right = 1;
					break;
				case 6:// 상하뒤집기 원상복구
					screen_me.addDropState(skill_number, false);
					top = 2;
					bottom = 3;
					break;
				case 8:
					screen_me.addDropState(skill_number, false);
					break;
				case 9:
					screen_me.addDropState(skill_number, false);
					break;
				case 10:// 속력빠름 복구어빌
					rate = 1f;
					for (Note tmp : mNote) {
						tmp.rate = rate;
					}
					screen_me.addDropState(skill_number, false);
					break;
				case 11:

					mCharacter._frozend = false;
					screen_me.addDropState(skill_number, false);
					break;
				case 12: {// 방어력업 해제
					// Resets to _DefUp even if armor is still broken. This assumes _meDef starts
					// equal to _DefUp.
					_meDef = _DefUp;
					def_plus = false;
					Log.d("error", "\ubc29\uc5b4\ub825 \ub2e4\uc6b4: " + _meDef);
					screen_me.addDropState(skill_number, false);
				}
					break;
				case 13:// 안티매직 해제
					screen_bottom.on_antimagic = false;
					screen_me.addDropState(skill_number, false);
					break;
				case 14:// 무한 해제
					infinite_time = false;
					for (Note tmp : mNote) {
						tmp._infinite = false;
					}
					for(Item tmp : screen_bottom.itemlist){
						tmp.infinite = false;
					}
					for(Effect_skill tmp : effect_enemy_skills){
						tmp.infinite = false;
					}
					screen_me.addDropState(skill_number, false);
					break;
				case 15:// 속력x

					rate = 1f;
					for (Note tmp : mNote) {
						tmp.rate = rate;
					}
					screen_me.addDropState(skill_number, false);
					break;

				case 16:// 무적 해제
					mCharacter._invincibility = false;
					_invincibility = false;
					screen_me.addDropState(skill_number, false);
					break;

				case 17:
					screen_me.addDropState(skill_number, false);
					break;
				case 30: {// 방어력 깎임 해제
					// Rebuilds defense from the flags: base doubled if the buff is still active,
					// otherwise base.
					if (def_plus)
						_meDef = _DefUp * 2;
					else
						_meDef = _DefUp;
					def_break = false;
					Log.d("error", "\ubc29\uc5b4\ub825 \ub2e4\uc6b4: " + _meDef);
					screen_me.addDropState(skill_number, false);
				}
					break;
				}
			}
		}

		@Override
		public void sendBomb() {
			// Damage is uniform in 10..64 inclusive.
			int bomb_demage = rnd.nextInt(55) + 10;

			// Invincibility skips the damage entirely, so no loss check happens.
			if (_invincibility != true) {
				// 내 위에서 폭탄 터짐.
				screen_me.hp -= bomb_demage;
				screen_me.setHp(screen_me.hp);
				// Hp can go below zero. Any value at or below zero ends the game as a loss.
				if (screen_me.hp <= 0) {
					winlose(false);
				}
			}
		}

		@Override
		public void sendIce(boolean isOn) {
			// Freezing resets the animation frame so the FROZEN and STAND motions start from frame
			// 0.
			if (isOn) {
				// 빙결발동
				mCharacter.imgNum = 0;
				mCharacter.frozend = true;
				mCharacter.SatateCharacter(MOTION.FROZEN);
			} else {
				// 빙결끝
				mCharacter.imgNum = 0;
				mCharacter.frozend = false;
				mCharacter.SatateCharacter(MOTION.STAND);

			}
		}

		@Override
		public void moveActivity() {
			Sound_manager.stopBGM();
			gAmeOnair = false;
			Log.d("error2", "\uc5d1\ud2f0\ube44\ud2f0 \uc774\ub3d9");
			_gameEnd = true;
			if(dataset.curStage>=0){
				// Stages are grouped 12 per page. Stage 30 maps to page 2. Stages above 59 leave
				// curPage unchanged.
				if (dataset.curStage <= 11)
					dataset.curPage = 0;
				else if (dataset.curStage <= 23)
					dataset.curPage = 1;
				else if (dataset.curStage <= 35)
					dataset.curPage = 2;
				else if (dataset.curStage <= 47)
					dataset.curPage = 3;
				else if (dataset.curStage <= 59)
					dataset.curPage = 4;				
			}
			dataset.gameState = 0;
			
			Sound_manager.stopBGM();
			unregisterBroadcast();
			((Layout_episode_game)getContext()).moveEpisode();
		}
	}


}
