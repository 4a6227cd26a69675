package kr.co.meldator.touchbattle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.effect.Effect_bg;
import kr.co.meldator.touchbattle.effect.Effect_combo;
import kr.co.meldator.touchbattle.effect.Effect_game_gugle;
import kr.co.meldator.touchbattle.effect.Effect_skill_bg;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.etc.Gameover;
import kr.co.meldator.touchbattle.etc.Monster;
import kr.co.meldator.touchbattle.etc.Reward_episode;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.item.Itembox;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_Item_Reward;
import kr.co.meldator.touchbattle.screen.Screen_Loading;
import kr.co.meldator.touchbattle.screen.Screen_Skillkut;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.singleton.SingletonScreen;
import kr.co.meldator.touchbattle.stage.Stage;

/**
 * Game surface for the infinity mode. It also listens to the accelerometer, so a shake can fire
 * the selected skill or item.
 */
public class Surface_infinity_game extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {

	Context mContext;

	SurfaceHolder mHolder;

	int width;
	int height;

	DataSet dataset;
	SingletonScreen screenTogame;
	private long lastTime, currentTime;

	float _dpiRate;

	Stage stage;
	Loding loding;

	kr.co.meldator.touchbattle.character.Character mCharacter; // 캐릭터
	kr.co.meldator.touchbattle.character.Character eCharacter; // 에너미 캐릭터

	Screen_Skillkut me_skillkut; // 스킬컷인 화면
	Screen_Skillkut enemy_skillkut; // 스킬컷인 화면 스크린

	// 플레이 화면
	Effect_bg bg;  //배경
	

	Screen_Loading game_loding;  // 로딩
	Bitmap screen_vs;  // VS 그림
	Screen_State screen_me;  // 자신의 상태
	Screen_State screen_enemy;// 적의 상태
	Screen_Bottom screen_bottom;   // 플렝이 하단 게임창

	Effect_combo effect_combo;  // 콤보 이펙트
	Effect_skill_bg effect_skill_bg;   // 스킬 발동시
	Bitmap[] effect_critical = new Bitmap[5]; // 크리티컬 이펙트

	Reward_episode reward; // 보상팝업
	Gameover gameover;// 게임오버
	Screen_Item_Reward screen_item_reward; // 아이템 보상 화면

	int skillnum;

	boolean tHreadStart = false;

	public boolean gAmeOnair = true;
	public boolean flag_game_pause = false;
	boolean _startItemReward;
	boolean _startReward = false;
	
	boolean flag_loading = true;

	public boolean flag_skilled_me = false;
	public boolean flag_skilled_enemy = false;

	ArrayList<Monster> monsters = new ArrayList<Monster>(); // 현재 등장한 몬스터 리스트

	boolean gestureonAir = true;

	/**
	 * Only the accelerometer is handled. Other sensor types fall through and do nothing.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;
		Context context = mContext;
		switch (sensor.getType()) {

		case Sensor.TYPE_ACCELEROMETER: // 셰이크
			// Holds the holder lock so shake handling never runs at the same time as other code
			// that locks mHolder and reads the same flags and bottom screen.
			synchronized (mHolder) {
				// Shakes are ignored until loading has finished.
				if (flag_loading) return;
				// Only the Z axis is compared with the threshold. Shakes along X or Y never count.
				if (event.values[2] > dataset.ACCELEROMETER) {
					// Cooldown: a new gesture is allowed only once 500 ms have passed since the
					// last use. Integer division makes 499 ms give 0, so it stays blocked, and 500
					// ms or more gives at least 1.
					if (!gestureonAir) {
						lastTime = System.currentTimeMillis();
						long dt = lastTime - currentTime;

						if (dt / 500 >= 1) { // 시간딜레이 확인.
							gestureonAir = true;
						}
					}
					if (screen_bottom != null) {
						if (gestureonAir) {
							// A shake is consumed only when the game is running and no pause,
							// skill cut-in or reward popup is active.
							if (!flag_game_pause && !flag_skilled_me
									&& !flag_skilled_enemy
									&& !_startItemReward && 
									!_startReward && tHreadStart) {

								Log.d("error2", "skillNum : "
										+ screen_bottom.skillNum + " "
										+ flag_skilled_me + " "
										+ flag_skilled_enemy
										+ screen_bottom.slot_change);

								// With slot_change true, the skill toggle is used. With it false,
								// the item toggle is used. The character must not be frozen and a
								// skill must remain.
								if (!mCharacter.frozend
										&& screen_bottom.slot_change
										&& screen_bottom.skillNum > 0
										&& screen_bottom.skill_togles.visible) {

									currentTime = System.currentTimeMillis();
									if (screen_bottom.skill_togles.skill == 0) {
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
										mCharacter.imgNum= 0;
										mCharacter.SatateCharacter(MOTION.SKILL);
										 if (dataset.vibration)
										 Manager.vibrationHit(mContext);
										gestureonAir = false;
										flag_skilled_me = true;

									} else {
										skillnum = 3;
									}
								} else if (!screen_bottom.slot_change
										&& screen_bottom.itemboxNum > 0
										&& screen_bottom.item_togles.visible) {

									// Toggle values 0 to 2 pick item boxes 1 to 3. Any other value
									// leaves tmp null, and nothing happens.
									Itembox tmp = null;

									if (screen_bottom.item_togles.skill == 0) {
										tmp = screen_bottom.itembox1;
									} else if (screen_bottom.item_togles.skill == 1) {
										tmp = screen_bottom.itembox2;
									} else if (screen_bottom.item_togles.skill == 2) {
										tmp = screen_bottom.itembox3;
									}

									if (tmp != null) {
										// Each item type maps to an effect kind (0, 1, 9, 3 or 7).
										// The effect spawns 50 dp above the box. For example, with
										// _dpiRate 1.5 it spawns 75 px higher. Every listed case
										// uses up one item box.
										switch (tmp.itemtype) {
										case 0:
										case 1:
											screen_bottom.guglelist
													.add(new Effect_game_gugle(
															context,
															tmp.x,
															tmp.y - 50	* _dpiRate, 0,
															tmp.itemtype));
											screen_bottom.itemboxNum--;
											if (dataset.vibration)
												Manager.vibrationHit(mContext);
											break;

										case 2:
										case 3:
											screen_bottom.guglelist
													.add(new Effect_game_gugle(
															context,
															tmp.x,
															tmp.y - 50	* _dpiRate, 1,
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
											screen_bottom.guglelist
													.add(new Effect_game_gugle(
															context, tmp.x, tmp.y
																	- 50
																	* _dpiRate,
															9, tmp.itemtype));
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

											screen_bottom.guglelist
													.add(new Effect_game_gugle(
															context, tmp.x, tmp.y
																	- 50	* _dpiRate, 3,
															tmp.itemtype));
											screen_bottom.itemboxNum--;

											if (dataset.vibration)
												Manager.vibrationHit(mContext);
											break;

										// Adds two effects, with types 5 and 6, but uses up only
										// one item box.
										case 7: // 두 가지 효과를 함께 추가
											screen_bottom.guglelist
													.add(new Effect_game_gugle(
															context, tmp.x,	tmp.y - 50	* _dpiRate, 3,5));
											screen_bottom.guglelist
											.add(new Effect_game_gugle(
													context, tmp.x,	tmp.y - 50	* _dpiRate, 3,6));
											
											screen_bottom.itemboxNum--;

											if (dataset.vibration)
												Manager.vibrationHit(mContext);
											break;

										case 13:
											screen_bottom.guglelist
													.add(new Effect_game_gugle(
															context, tmp.x, tmp.y- 50	* _dpiRate, 7,
															tmp.itemtype));
											screen_bottom.itemboxNum--;
											if (dataset.vibration)
												Manager.vibrationHit(mContext);
											break;
										case 17:
											screen_bottom.guglelist
											.add(new Effect_game_gugle(
													context, tmp.x, tmp.y	- 50	* _dpiRate, 7, tmp.itemtype));
											screen_bottom.itemboxNum--;
											if (dataset.vibration)
												Manager.vibrationHit(mContext);
											break;	

										}
										
										Log.d("endow3"," 아이템 : "+screen_bottom.itemboxNum);
										
										// The slot is cleared and the cooldown restarts for every
										// item type, including types with no case above.
										tmp.setItem(-1);
										currentTime = System
												.currentTimeMillis();
										gestureonAir = false;
									}

								}

								// Leaves the sensor switch once a shake has passed all the state
								// checks, whether or not anything was used.
								break;
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Frees game bitmaps when the game ends. Each object is recycled before its reference is
	 * dropped, so nothing draws with a freed bitmap. Drawing code must check these fields for null
	 * afterwards.
	 */
	public void GameEnd() {

		// Recycle 해주기
		if (bg != null) {
			bg.bitmapRecycle();
			// The background object itself is kept. Only its image is released.
			bg.img = null;
		}

		if (game_loding != null) {
			game_loding.bitmapRecycle();
			game_loding = null;
		}

		if (mCharacter != null) {
			mCharacter.bitmapRecycle();
			mCharacter = null;
		}

		if (eCharacter != null) {
			eCharacter.bitmapRecycle();
			eCharacter = null;
		}

		if (me_skillkut != null) {
			me_skillkut.bitmapRecycle();
			me_skillkut = null;
		}

		if (enemy_skillkut != null) {
			enemy_skillkut.bitmapRecycle();
			enemy_skillkut = null;
		}

		if (screen_vs != null) {
			screen_vs.recycle();
			screen_vs = null;
		}

		if (screen_me != null) {
			screen_me.bitmapRecycle();
			screen_me = null;
		}

		if (screen_enemy != null) {
			screen_enemy.bitmapRecycle();
			screen_enemy = null;
		}

		if (screen_bottom != null) {
			screen_bottom.bitmapRecycle();
			screen_bottom = null;
		}

		if (effect_combo != null) {
			effect_combo.bitmapRecycle();
			effect_combo = null;
		}

		if (effect_skill_bg != null) {
			effect_skill_bg.bitmapRecycle();
			effect_skill_bg = null;
		}

		// Monsters release their bitmaps but stay in the list.
		for (Monster tmp : monsters) {
			tmp.bitmapRecycle();
		}

		// The bound 5 matches the size of the effect_critical array.
		for (int i = 0; i < 5; i++) {
			if (effect_critical[i] != null) {
				effect_critical[i].recycle();
				effect_critical[i] = null;
			}

		}

		if (reward != null) {
			reward.bitmapRecycle();
			reward = null;
		}

		if (gameover != null) {
			gameover.bitmapRecycle();
			gameover = null;
		}

		if (screen_item_reward != null) {
			screen_item_reward.bitmapRecycle();
			screen_item_reward = null;
		}


		// Asks for a collection right away so that the freed bitmap memory can be reclaimed.
		System.gc();

	}

	/**
	 * The game loop thread. It is also the callback target for screen, stage, combo, motion and
	 * monster events.
	 */
	class GameThread extends Thread implements InterfaceScreenToGame,
			STListener, ACMListener, AMListener, MonsterListener {

		float alarmX;
		float alarmY;
		Bitmap img_alarm;
		Bitmap img_skill;
		float skillX;
		float skillY;
		Canvas canvas = null;
		SurfaceHolder mHolder;

		/**
		 * Sets the outer class's context and screen size. The listener setup below relies on
		 * screenTogame, dataset and stage already being set.
		 */
		public GameThread(SurfaceHolder holder, Context context) {
			Log.v("test", "gameinin");
			this.mHolder = holder;
			mContext = context;
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();

			// Registers this thread so that the singletons deliver their events to it.
			screenTogame.putInterfaceScreenToGame(this);
			dataset.putAMListener(this);
			dataset.putSTListener(this);
			dataset.putACMListener(this);
			dataset.putMonsterListener(this);

			Log.d("endow4", "확율" + stage.get_monsterProb());

			// The loading screen is created only on the first load, and only if none exists yet.
			if (flag_loading) {
				Log.d("endow", "인피니티 처음로딩");
				if (game_loding == null)
					game_loding = new Screen_Loading(mContext, true);
			}

			
			// Started last, so the loader runs only after the listeners and the loading screen are
			// in place.
			loding = new Loding();
			loding.start();
			
			Log.d("endow4", "생성자 끝" + gAmeOnair);
		}

	}

}
