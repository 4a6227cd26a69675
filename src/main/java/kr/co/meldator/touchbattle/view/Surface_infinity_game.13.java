package kr.co.meldator.touchbattle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.os.Debug;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.Random;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.effect.Effect_bg;
import kr.co.meldator.touchbattle.effect.Effect_combo;
import kr.co.meldator.touchbattle.effect.Effect_fight;
import kr.co.meldator.touchbattle.effect.Effect_skill_bg;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.MAP;
import kr.co.meldator.touchbattle.etc.First_node;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_Loading;
import kr.co.meldator.touchbattle.screen.Screen_Skillkut;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.screen.Screen_vs;
import kr.co.meldator.touchbattle.stage.Stage;

public class Surface_infinity_game extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener{

	Context mContext;
	public GameThread mThread = null;
	boolean tHreadStart = false;
	int _meHp, _meAtk, _meDef, _level;
	float _dpiRate;

	DataSet dataset;
	DBModule dbModule;
	First_node _firstNode;
	CHARACTER[] _character = CHARACTER.values();
	MAP[] _map = MAP.values();
	Bitmap screen_vs;
	Random rnd;

	boolean boss_monster;

	/* 게임 부속 요소 화면들 */
	Stage stage;
	Effect_bg bg;
	Screen_State screen_me;
	Screen_State screen_enemy;
	Screen_Skillkut me_skillkut;
	Screen_Skillkut enemy_skillkut;
	Screen_Bottom screen_bottom;
	Effect_skill_bg effect_skill_bg;
	Effect_fight screen_fight;
	Effect_combo effect_combo;
	
	/* 게임 크리티컬 효과 */
	boolean start_fight = false;
	Bitmap[] effect_critical = new Bitmap[5];
	
	/* 캐릭터 관련 */
	kr.co.meldator.touchbattle.character.Character mCharacter, eCharacter;

	/* 게임 시작 준비 화면 */
	boolean bitmapLoading = false;
	boolean flag_loading = true;
	Screen_Loading game_loding;
	Screen_vs battle_vs;

	int left = 0;
	
	/* 비트맵 로딩이 끝나길 기다렸다가 게임 화면 요소들을 준비하는 스레드 */
	public class Loding extends Thread {
		@Override
		public void run() {
			// Runs when the bitmaps were loaded on an earlier pass. The guarded constructors below
			// keep existing objects, so here only state flags and sound are set again.
			if(bitmapLoading) {
				switch (dataset.gameState) {
				case 0:
					Log.d("error2", "게임 처음 로딩 ");
					if(battle_vs == null)
						battle_vs = new Screen_vs(mContext, stage);

					flag_loading = false;
					// Null-checked here because on a re-entry the loading screen may not exist.
					// The matching branch in the wait loop dereferences game_loding without a
					// check.
					if(game_loding!=null) { game_loding._loadingEnd = true; }
					Sound_manager.gameSound(mContext);

					break;

				case 3:
					if(battle_vs == null)
						battle_vs = new Screen_vs(mContext, stage);

					flag_loading = false;
					Sound_manager.gameSound(mContext);

					break;

				case 4:
					dataset.item_game_start = true;
					flag_loading = false;
					start_fight = false;
					tHreadStart = true;
					
					if(screen_bottom != null) {
						screen_bottom.screen_menu.setMove(0);
						screen_bottom.screen_menu.game_pause = true;
					}
					
					Sound_manager.gameSound(mContext);
					if(dataset.sound)
						Sound_manager.playGame(mContext, stage.get_background());

					break;

				case 5:
					dataset.item_game_start = true;
					flag_loading = false;
					start_fight = false;
					tHreadStart = true;

					Sound_manager.storeSound(mContext);
					if(dataset.sound)
						Sound_manager.playGame(mContext, stage.get_background());

					break;

				case 6:
					// 싸움 모드로 돌입
					if(screen_fight == null)
						screen_fight = new Effect_fight(mContext);

					flag_loading = false;
					Sound_manager.gameSound(mContext);
					if(dataset.sound)
						Sound_manager.playGame(mContext, stage.get_background());

					break;
				}
			}

			// Busy-waits with no sleep until another thread sets dataset.bitmapEnd. The loop ends
			// after one pass because bitmapLoading is set to true inside it.
			while (!bitmapLoading) {
				if(dataset.bitmapEnd) {
					bitmapLoading = true;
					// Clears the signal at once so a later Loding run waits for the next load
					// rather than reusing this one.
					dataset.bitmapEnd = false;
					Log.d("endow3", "배경 : " + stage.get_background());
					Log.d("endow", "infinity : " + dataset.infinityEnd);
					dataset.item_game_start = false;
					
					// Every part below is built only when null. A second load in the same surface
					// therefore reuses the old objects, with their old stage, character and
					// position.
					if(_firstNode == null)
						_firstNode = new First_node(mContext);

					/* 배경 */
					if(bg == null)
						bg = new Effect_bg(mContext, _map[stage.get_background()], 0, 0);

					/* 내 스킬쿳 화면 */
					if(me_skillkut == null)
						me_skillkut = new Screen_Skillkut(mContext, dataset.myCharacter, dataset.left);

					/* 상대방 스킬쿳 화면 */
					if(enemy_skillkut == null)
						enemy_skillkut = new Screen_Skillkut(mContext, _character[stage.get_enemy()], !dataset.left);

					/* 하단 아이템 화면 */
					if(screen_bottom == null) { 
						// Called before Screen_Bottom is built, so any equipment effect is applied
						// before the bottom screen takes its values.
						mThread.setEquipEffect();

						// The bottom bar sits at 404 * _dpiRate. For example, with _dpiRate 1.5 it
						// starts at y = 606.
						screen_bottom = new Screen_Bottom(mContext, stage, _level, 0.0f, 404 * _dpiRate, false);
					}

					Log.d("exp", "현재 hp :" +_meHp+ "_meAtk : " + _meAtk + " _meDef"+ _meDef);

					Log.d("exp", "에픽 캐릭터 현재 레벨 :" + dbModule.getCharacter(dataset.myCharacter.ordinal()).get_level()+ " 경험치" + dbModule.getCharacter(dataset.myCharacter.ordinal()).get_exp());
					if(screen_me == null)
						screen_me = new Screen_State(mContext,true, dataset.myCharacter ,dataset.left,_meHp, stage.get_characterHp());

					if(screen_enemy == null)
						screen_enemy = new Screen_State(mContext, false, _character[stage.get_enemy()] ,!dataset.left, stage.get_nodeCount(), stage.get_enemyHp());

					Log.d("error2", "노드 딜레이 : " + stage.get_nodeDelay() + screen_enemy.hp);

					Log.d("skill", "_meHp : " + _meHp + "_meAtk : " + _meAtk + "_meDef : "+ _meDef);

					/* vs 화면 로딩 */
					if(screen_vs == null)
						screen_vs = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.screen_top_vs), Bitmap.Config.ARGB_8888,
								(int) (180.0f * _dpiRate), (int) (130.0f * _dpiRate));

					// Cached here for later use. The character setup below reads stage.is_boss()
					// directly.
					boss_monster = stage.is_boss();

					// dataset.left puts the player on the left. Player x is 0 and the enemy gets a
					// per-boss x near the right. When it is false, the x values are swapped.
					if(dataset.left) {
						Log.d("endow4", "생성");
						if(mCharacter == null)
							mCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, dataset.left, 0.0f, 160.0f * _dpiRate,
									dataset.myCharacter, 5);

						// Boss sprites differ in size, so each listed boss gets its own x and y. A
						// boss not named in the switch leaves eCharacter null.
						if(stage.is_boss() && eCharacter == null) {
							Log.d("endow4", "보스생성");

							switch (_character[stage.get_enemy()]) {
							case VIRIDANCE:
								eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 570.0f * _dpiRate, 116.0f * _dpiRate,
										_character[stage.get_enemy()], 5);
								break;

							case GHOST:
								eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 582.0f * _dpiRate, 160.0f * _dpiRate,
										_character[stage.get_enemy()], 5);
								break;

							case BLOCK:
								eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 645.0f * _dpiRate, 180.0f * _dpiRate,
										_character[stage.get_enemy()], 5);
								break;

							case OVALIO:
								eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 572.0f * _dpiRate, 120.0f * _dpiRate,
										_character[stage.get_enemy()], 5);
								break;

							case VANILA:
								eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 630.0f * _dpiRate, 170.0f * _dpiRate,
										_character[stage.get_enemy()], 5);
								break;
							}
						}else if(eCharacter == null)
							eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 582.0f * _dpiRate, 160.0f * _dpiRate,
									_character[stage.get_enemy()], 5);

					}else {
						if(mCharacter == null)
							mCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, dataset.left, 582.0f * _dpiRate, 160.0f * _dpiRate,
									dataset.myCharacter, 5);

						if(stage.is_boss() && eCharacter == null) {
							switch (_character[stage.get_enemy()]) {
							case VIRIDANCE:
								eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 0.0f, 116.0f * _dpiRate,
										_character[stage.get_enemy()], 5);
								break;

							case GHOST:
								eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 0.0f, 160.0f * _dpiRate,
										_character[stage.get_enemy()], 5);
								break;

							case BLOCK:
								eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 0.0f, 180.0f * _dpiRate,
										_character[stage.get_enemy()], 5);
								break;

							case OVALIO:
								eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 0.0f, 120.0f * _dpiRate,
										_character[stage.get_enemy()], 5);
								break;

							case VANILA:
								eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 0.0f, 170.0f * _dpiRate,
										_character[stage.get_enemy()], 5);
								break;
							}
						}else if(eCharacter == null)
							eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 0.0f, 160.0f * _dpiRate,
									_character[stage.get_enemy()], 5);
					}

					/* 캐릭터 스킬 효과 */
					if(effect_skill_bg == null)
						effect_skill_bg = new Effect_skill_bg(mContext, dataset.myCharacter, dataset.left, 3);
					/* 캐릭터 콤보 */
					if(effect_combo == null)
						effect_combo = new Effect_combo(mContext, 335.0f * _dpiRate, 120.0f * _dpiRate);

					Log.d("memory", "크리티컬 메모리 전: " + Debug.getNativeHeapAllocatedSize());

					// Loads the five critical frames from consecutive resource ids starting at
					// critical_effect0. This depends on R.drawable.critical_effect0 to
					// critical_effect4 being numbered in order.
					int i;
					for(i = 0 ; i < 5 ; i++) {
						if(effect_critical[i] == null) {
							// Each frame is 308 x 240 scaled. With _dpiRate 2 that is a 616 x 480
							// ARGB_8888 bitmap, about 1.2 MB per frame.
							effect_critical[i] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.critical_effect0 + i), Bitmap.Config.ARGB_8888,
									(int) (308.0f * _dpiRate), (int) (240.0f * _dpiRate));
						}
					}
					Log.d("memory", "크리티컬 메모리 후: " + Debug.getNativeHeapAllocatedSize());

					// A new Random is made on every load, so any earlier sequence is dropped.
					rnd = new Random();

					// gameState picks how play starts. States 0 and 3 show the vs screen. States 4
					// and 5 start play at once with item_game_start and tHreadStart set. State 6
					// enters fight mode. Any other value only clears nothing here, and
					// flag_loading stays true.
					switch (dataset.gameState) {
					case 0:
						Log.d("error2", "게임 처음 로딩 ");
						if(battle_vs == null)
							battle_vs = new Screen_vs(mContext, stage);

						flag_loading = false;
						// Assumes game_loding is set whenever state 0 reaches this point.
						game_loding._loadingEnd = true;
						Sound_manager.gameSound(mContext);

						break;

					case 3:
						if(battle_vs == null)
							battle_vs = new Screen_vs(mContext, stage);

						flag_loading = false;
						Sound_manager.gameSound(mContext);

						break;

					case 4:
						dataset.item_game_start = true;
						flag_loading = false;
						start_fight = false;
						tHreadStart = true;
						
						// screen_bottom was built above in this pass, so it is not null here,
						// unlike the re-entry branch.
						screen_bottom.screen_menu.setMove(0);
						// The menu is moved to 0 and the game starts paused in state 4.
						screen_bottom.screen_menu.game_pause = true;
						
						Sound_manager.gameSound(mContext);
						if(dataset.sound)
							Sound_manager.playGame(mContext, stage.get_background());

						// Background music starts only when sound is on. Otherwise the sound set
						// is loaded without playback.
						break;

					case 5:
						dataset.item_game_start = true;
						flag_loading = false;
						start_fight = false;
						tHreadStart = true;

						// State 5 loads the store sound set instead of the game sound set.
						Sound_manager.storeSound(mContext);
						if(dataset.sound)
							Sound_manager.playGame(mContext, stage.get_background());

						break;

					case 6:
						// 싸움 모드로 돌입
						if(screen_fight == null)
							screen_fight = new Effect_fight(mContext);

						flag_loading = false;
						Sound_manager.gameSound(mContext);
						if(dataset.sound)
							Sound_manager.playGame(mContext, stage.get_background());

						break;
					}

					// Items are set up only after every part above exists.
					initItem();

					Log.d("endow", "힙 할당메모리 : " + Debug.getNativeHeapAllocatedSize());
				}
			}
		}
	}
}
