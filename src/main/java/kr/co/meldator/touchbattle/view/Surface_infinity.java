/*
 * Runs the infinity-mode character selection screen on a SurfaceView. When the surface is created,
 * a GameThread starts; it starts a Loding thread, which waits for dataset.bitmapEnd and then
 * builds the bitmaps, buttons and character objects once. Until that finishes, flag_loading keeps
 * both the draw loop and the touch handler on the loading screen. After that, the UI thread's
 * onTouchEvent sets touch_end flags on the buttons, and the render loop reads and clears them in
 * infinityAnimation under the same mHolder lock before drawing each frame. AMListener callbacks
 * put up a dimmed popup that the next touch removes. Leaving through X or START clears
 * outBackground, so surfaceDestroyed frees the bitmaps after the render thread has stopped.
 */
package kr.co.meldator.touchbattle.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Debug;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Random;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Layout_infinity;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.buttons.Game_buttons;
import kr.co.meldator.touchbattle.buttons.Sub_buttons;
import kr.co.meldator.touchbattle.character.Character_infinity;
import kr.co.meldator.touchbattle.character.Character_state;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.enums.BUTTON;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.GAME_SKILL;
import kr.co.meldator.touchbattle.enums.MAIN_BUTTON;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.menu.Main_menu;
import kr.co.meldator.touchbattle.screen.Screen_Loading;

/**
 * Both sensor callbacks have empty bodies, so sensor events leave the screen unchanged.
 */
public class Surface_infinity extends SurfaceView implements
		SurfaceHolder.Callback, SensorEventListener {

	Context mContext;
	DataSet dataset;
	public GameThread mThread = null;
	SurfaceHolder mHolder;
	/**
	 * Scale copied from DataSet when the view is built. Every position and bitmap size below is a
	 * base-layout value times this scale, for example 215 * _dpiRate for the flag image.
	 */
	float _dpiRate;
	// 백그라운드 시 처리
	BroadcastReceiver screenoff = new BroadcastReceiver() {
		// The filter also passes SCREEN_ON, so any action that is not this string is handled as
		// the screen coming back on.
		public static final String Screenoff = "android.intent.action.SCREEN_OFF";
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Screenoff)) {
				Sound_manager.stopBGM();
				Log.e("endow", "Screen off!!!!!!!");
			} else {
				// Music restarts on screen-on only when sound is enabled in the shared settings
				// and the game surface is live.
				if(dataset.sound && gAmeOnair){
					Sound_manager.playMain(mContext);
				}
				Log.e("endow", "Screen on!!!!!!!");
			}
		}
	};
	
	int width, height;
	int x_, y_;
	int x_2, y_2;

	// 이미지.
	Bitmap main_table;
	Bitmap flag_character, game_bg;
	Bitmap profile_bg;
	Bitmap img_alarm, img_skill;
	/**
	 * Top-left draw positions for the popup image and the skill icon. The notify methods set them
	 * together with the bitmaps.
	 */
	float alarmX,alarmY,skillX, skillY;
	
	/**
	 * Background thread that builds this screen's bitmaps once the shared bitmapEnd flag allows
	 * it.
	 */
	Loding loding;
	
	// 팝업
	Main_menu main_pans;
	/**
	 * Filled by Loding, drawn by the render loop, fed touches by onTouchEvent, and emptied by
	 * GameEnd.
	 */
	ArrayList<Sub_buttons> sub_buttons = new ArrayList<Sub_buttons>();
	ArrayList<Game_buttons> infinity_buttons = new ArrayList<Game_buttons>();
	Character_state pan_state;
	/**
	 * character_type indexes this array and wraps between 0 and 4, so the first five CHARACTER
	 * values are the selectable ones.
	 */
	CHARACTER[] choise_character = CHARACTER.values();
	int character_type =0;

	// 캐릭터
	Character_infinity character;

	
	/**
	 * While true, a destroyed surface is treated as going to the background: only the music stops
	 * and every bitmap is kept. X and START set it false so that surfaceDestroyed frees
	 * everything.
	 */
	boolean outBackground = true;
	/**
	 * Set when one panel is told to close so that the other panel opens once the closing animation
	 * ends.
	 */
	boolean switch_pan = false;
	/**
	 * While true, the render loop draws the dimmed popup, and touches only dismiss it.
	 */
	boolean alarmOn = false;
	// 스래드 시작 판단
	boolean tHreadStart = true;
	/**
	 * Loop condition of GameThread.run. It also decides whether screen-on restarts the music.
	 */
	public boolean gAmeOnair = true;

	// 비트맵 정리 판단.
	boolean bitmapLoading = false;
	
	/**
	 * Stays true until Loding has built every object. Nothing resets it to true, so a surface
	 * recreated later reuses the existing objects and starts no second loader.
	 */
	boolean flag_loading = true;
	Screen_Loading game_loding;
	/**
	 * Resets the shared infinity level, stage and game state before the screen starts.
	 */
	public Surface_infinity(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		dataset = DataSet.getInstance();
		dataset.infinity_level = 0;
		dataset.curStage = -1;
		dataset.gameState = 0;
		_dpiRate = dataset._dpiRate;
		// 서피스 생성.
		SurfaceHolder holder = getHolder();
		// Registers this view so that surfaceCreated starts the render thread.
		holder.addCallback(this);
		mHolder = holder;
		setFocusable(true);

		// 백그라운드 처리
		IntentFilter offfilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		offfilter.addAction(Intent.ACTION_SCREEN_ON);
		// The receiver stays registered until unregisterBroadcast() runs; the X and START paths
		// call it before leaving the screen.
		mContext.registerReceiver(screenoff, offfilter);

	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
	 * catching it makes a repeated call harmless.
	 */
	public void unregisterBroadcast() {
		try {
			mContext.unregisterReceiver(screenoff);
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// surfaceDestroyed leaves this false. Without setting it again, a recreated surface's new
		// thread would leave its loop at once.
		gAmeOnair = true;
		// A finished Thread cannot be restarted, so each surface creation builds a new one.
		mThread = new GameThread(holder, mContext);
		mThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The loop retries join after an InterruptedException until the render thread has really
		// ended.
		boolean done = true;
		if (outBackground) {
			Sound_manager.stopBGM();
		}
		// Clearing this makes run's while loop exit, which is what lets the join below return.
		gAmeOnair = false;
		Log.v("State", "surfaceDestroyed - infinity");
		while (done) {
			try {
				mThread.join();
				// GameEnd runs only after join returns, so the render loop is no longer drawing
				// the bitmaps it recycles. Setting bitmapEnd to true is the signal that Loding
				// polls for, so a loader waiting on it can begin.
				if (!outBackground) {
					GameEnd();
					dataset.bitmapEnd = true;
				}
				Log.v("State", "\ufffd\ufffd\u01ae\ufffd\ufffd \ufffd\u06bf\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u05b1\ufffd");
				done = false;
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Render loop and popup listener in one object. Its constructor registers it with DataSet
	 * through putAMListener, so popup requests reach the callbacks below.
	 */
	class GameThread extends Thread implements AMListener {
		int gameovertouch = 0;
		SurfaceHolder mHolder;
		Context mContext;
		Random rnd;
		Canvas canvas = null;
		boolean mCharacter_in = false;
		int cheackcount = 0;
		long time_test1, time_test2;
		long game_fps_time1,game_fps_time2,game_fps_time3;

		/**
		 * Runs on the thread that calls surfaceCreated. It reads the display size, resets the
		 * skill selection, loads sounds, starts the music if sound is on, and starts Loding only
		 * while loading is still pending.
		 */
		public GameThread(SurfaceHolder holder, Context context) {
			Log.v("test", "gameinin");
			mHolder = holder;
			mContext = context;

			Display display = ((WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
			
			dataset.putAMListener(this);
			dataset.skill_togle = GAME_SKILL.DEFALUT;
			Sound_manager.storeSound(mContext);
			if (dataset.sound) {
				Sound_manager.playMain(mContext);
			}
			if(flag_loading){
				if(game_loding == null){
					game_loding = new Screen_Loading(mContext, false);
				}
				
				loding = new Loding();
				loding.start();
			}

		}

		/**
		 * Called once per frame from run while holding the mHolder lock. It moves the open panel
		 * and then acts on any button presses recorded since the last frame.
		 */
		public void infinityAnimation() {

			if (main_pans != null) {
				main_pans.animation();
				// When a panel's animation ends it is either replaced by the other panel
				// (switch_pan) or dropped. For example, with OPTION open, tapping STORE closes
				// OPTION; when its end flag is set, a STORE panel is created at 80 * _dpiRate,
				// starting 500 * _dpiRate above the top edge.
				if (main_pans.end) {
					if (switch_pan) {
						switch (main_pans.type) {
						case OPTION:
							// The old panel's bitmaps are recycled before the reference is dropped
							// so that their memory is released at once.
							main_pans.bitmapRecycle();
							main_pans = null;
							main_pans = new Main_menu(mContext,
									MAIN_BUTTON.STORE, 80 * _dpiRate,
									-500 * _dpiRate);

							break;
						case STORE:
							main_pans.bitmapRecycle();
							main_pans = null;
							main_pans = new Main_menu(mContext,
									MAIN_BUTTON.OPTION, 165 * _dpiRate,
									-500 * _dpiRate);
							break;

						}
						switch_pan = false;
					} else {
						main_pans.bitmapRecycle();
						main_pans = null;
					}
				}

			}
			for (Sub_buttons btn : sub_buttons) {

				// touch_end is set from onTouchEvent and reset at the end of this block, so each
				// tap acts once.
				if (btn.touch_end) {
					switch (btn.type) {
					case STORE:
						// With no panel, STORE opens one. If STORE is already open, it closes. If
						// OPTION is open, OPTION closes and STORE follows once the close animation
						// ends.
						if (main_pans == null) {
							main_pans = new Main_menu(mContext, btn.type,
									80 * _dpiRate, -500 * _dpiRate);

						} else {

							if (main_pans.type == btn.type) {
								main_pans.move_up = true;

							} else if (main_pans.type == MAIN_BUTTON.OPTION) {
								main_pans.move_up = true;
								switch_pan = true;

							}

						}
						break;
					case OPTION:
						if (main_pans == null) {
							main_pans = new Main_menu(mContext, btn.type,
									165 * _dpiRate, -500 * _dpiRate);

						} else {
							if (main_pans.type == btn.type) {
								main_pans.move_up = true;

							} else if (main_pans.type == MAIN_BUTTON.STORE) {
								main_pans.move_up = true;
								switch_pan = true;

							}
							// 팝업 있을때!
						}
						break;
					case X:
						// X leaves the screen only when no panel is open; otherwise it just closes
						// the panel.
						if (main_pans == null) {

							gAmeOnair = false;
							// With outBackground false, the later surfaceDestroyed frees the
							// bitmaps instead of keeping them for a return from the background.
							outBackground = false;
							unregisterBroadcast();
							((Layout_infinity) getContext()).moveMain();
						} else {
							main_pans.move_up = true;
						}

						break;
					}
					btn.touch_end = false;
				}
			}
			for (Game_buttons btn : infinity_buttons) {

				if (btn.type == BUTTON.LEFT && btn.touch_end) {
					// Wraps below zero, for example 0 - 1 = -1 becomes 4. The RIGHT branch wraps 5
					// back to 0.
					character_type--;
					if(character_type <0){
						character_type = 4; 
					}
					// The old state panel's bitmaps are recycled before a new panel is built for
					// the newly selected character.
					pan_state.bitmapRecycle();
					
					pan_state = null;
					
					pan_state = new Character_state(mContext,choise_character[character_type] ,107* _dpiRate, 134* _dpiRate);
					// Keeps the preview character in step with the state panel, so START reads
					// character.lock for the character being shown.
					character.setCharacter(choise_character[character_type]);
					btn.touch_end = false;
					Log.d("endow","\ufffd\ufffd \ufffd\u04b4\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd : "+Debug.getNativeHeapAllocatedSize());
				}else if (btn.type == BUTTON.RIGHT && btn.touch_end) {
					
					character_type++;
					if(character_type >4){
						character_type = 0; 
					}
					pan_state.bitmapRecycle();
					
					pan_state = null;
					
					pan_state = new Character_state(mContext,choise_character[character_type],107* _dpiRate, 134* _dpiRate);
					character.setCharacter(choise_character[character_type]);
					btn.touch_end = false;
					
					Log.d("endow","\ufffd\ufffd \ufffd\u04b4\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd : "+Debug.getNativeHeapAllocatedSize());
				}else if (btn.type == BUTTON.START && btn.touch_end) {
					
					btn.touch_end = false;
					// A locked character brings up the no-character popup and leaves the screen
					// unchanged.
					if(character.lock){
						notifyNoCharacter();		
					}else{
						outBackground = false;
						unregisterBroadcast();
						// The chosen character is stored in the shared DataSet before the game
						// screen starts.
						dataset.myCharacter = choise_character[character_type];
						((Layout_infinity) getContext()).moveGame();
					}
					
					
				}else if (btn.type == BUTTON.EXIT && btn.touch_end) {
					gAmeOnair = false;					
					btn.touch_end = false;
					((Layout_infinity) getContext()).moveMain();
				}
			}
		}

		public void run() {
			while (gAmeOnair) {
				
				// lockCanvas can return null when the surface is not ready. There is then nothing
				// to unlock, so the frame is skipped and tried again.
				canvas = mHolder.lockCanvas();
				if (canvas == null) {
					continue;
				}
				try {
					// onTouchEvent takes the same lock, so touch handling and frame processing
					// never interleave.
					synchronized (mHolder) {
						if(!flag_loading){
							infinityAnimation();
							// Draw order decides what overlaps: background, flag, profile, state
							// panel, character, game buttons, then the open panel over them, then
							// sub-buttons above the panel, and the popup overlay last.
							canvas.drawBitmap(game_bg, 0, 0, null);		
							canvas.drawBitmap(flag_character, 215* _dpiRate, 12* _dpiRate, null);
							canvas.drawBitmap(profile_bg, 83* _dpiRate, 114* _dpiRate, null);
							pan_state.onDraw(canvas);
							canvas.drawBitmap(character.img, character.x, character.y, null);
							for (Game_buttons btn : infinity_buttons) {
								btn.onDraw(canvas);
							}
							if (main_pans != null) {
								main_pans.onDraw(canvas);
							}							
							for (Sub_buttons btn : sub_buttons) {
								btn.onDraw(canvas);
							}
							if(alarmOn){
								// ARGB colour with alpha 0xA0, which is 160 of 255 or about 63
								// percent black, dims the whole screen behind the popup.
								canvas.drawColor(0xA0000000);
								canvas.drawBitmap(img_alarm, alarmX,alarmY, null);	
								// Only notifyPopupSkillup sets a skill icon, so other popups draw
								// only the alarm image.
								if(img_skill !=null){
									canvas.drawBitmap(img_skill, skillX,skillY, null);	
								}
							}
						}else{
							if(game_loding !=null){
								game_loding.onDraw(canvas);
							}
						}
							
								
					}
				} finally {
					if (canvas != null) {
						// The finally block posts the frame even if drawing throws, so the canvas
						// is not left locked.
						mHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}

		/**
		 * Each popup chooses a localized bitmap by dataset.strLanguage: "ko", "ja", and English
		 * for any other value. Sizes and positions are in base-layout units times _dpiRate.
		 */
		@Override
		public void notifyPopupSlot() {
			if (dataset.strLanguage.equals("ko")) {
				img_alarm = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.alarm_slot_ko), Bitmap.Config.ARGB_8888,
						(int) (367* _dpiRate), (int) (110* _dpiRate));
				// The position roughly centres the image on the 800 by 480 base layout: 218 + 367
				// / 2 is about 400, and 179 + 110 / 2 is 234.
				alarmX = 218* _dpiRate;
				alarmY = 179* _dpiRate;
				alarmOn = true;
			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.alarm_slot_ja), Bitmap.Config.ARGB_8888,
						(int) (426* _dpiRate), (int) (111* _dpiRate));
				alarmX = 187* _dpiRate;
				alarmY = 184* _dpiRate;
				alarmOn = true;
			} else {
				img_alarm = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.alarm_slot_en), Bitmap.Config.ARGB_8888,
						(int) (625* _dpiRate), (int) (111* _dpiRate));
				alarmX = 83* _dpiRate;
				alarmY = 184* _dpiRate;
				alarmOn = true;
			}
			alarmOn = true;
		}

		@Override
		public void notifyPopupCount() {
			if (dataset.strLanguage.equals("ko")) {
				img_alarm = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.alarm_count_ko), Bitmap.Config.ARGB_8888,
						(int) (368 * _dpiRate), (int) (158 * _dpiRate));
				// The count popup is taller, so it sits higher: 161 + 158 / 2 is 240, the vertical
				// centre.
				alarmX = 217* _dpiRate;
				alarmY = 161* _dpiRate;
			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.alarm_count_ja), Bitmap.Config.ARGB_8888,
						(int) (547 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 126* _dpiRate;
				alarmY = 184* _dpiRate;
			} else {
				img_alarm = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.alarm_count_en), Bitmap.Config.ARGB_8888,
						(int) (584 * _dpiRate), (int) (161 * _dpiRate));
				alarmX = 108* _dpiRate;
				alarmY = 160* _dpiRate;
			}
			alarmOn = true;
		}

		@Override
		public void notifyPopupGold() {
			// The Korean gold popup uses the same size and position as the Korean slot popup.
			if (dataset.strLanguage.equals("ko")) {
				img_alarm = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.alarm_gold_ko), Bitmap.Config.ARGB_8888,
						(int) (367* _dpiRate), (int) (110* _dpiRate));
				alarmX = 218* _dpiRate;
				alarmY = 179* _dpiRate;
			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.alarm_gold_ja), Bitmap.Config.ARGB_8888,
						(int) (426* _dpiRate), (int) (111* _dpiRate));
				alarmX = 187* _dpiRate;
				alarmY = 184* _dpiRate;
			} else {
				img_alarm = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.alarm_gold_en), Bitmap.Config.ARGB_8888,
						(int) (633* _dpiRate), (int) (111* _dpiRate));
				alarmX = 83* _dpiRate;
				alarmY = 184* _dpiRate;
			}
			alarmOn = true;
		}

		/**
		 * Same popup image for every language. The skill icon comes from dataset.skill_togle,
		 * which the GameThread constructor sets to DEFALUT.
		 */
		@Override
		public void notifyPopupSkillup() {
			img_alarm = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.alarm_skillup), Bitmap.Config.ARGB_8888,
					(int) (367 * _dpiRate), (int) (110 * _dpiRate));
			
			
			switch (dataset.skill_togle) {
			case FIRE_BALL:
				img_skill = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_m1), Bitmap.Config.ARGB_8888, (int) (64* _dpiRate), (int) (64* _dpiRate));
				break;
			case FIRE_WALL:
				img_skill = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_m2), Bitmap.Config.ARGB_8888, (int) (64* _dpiRate), (int) (64* _dpiRate));
				break;
			case ICE_BALL:
				img_skill = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_k1), Bitmap.Config.ARGB_8888, (int) (64* _dpiRate), (int) (64* _dpiRate));
				break;
			case ICE_WALL:
				img_skill = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_k2), Bitmap.Config.ARGB_8888, (int) (64* _dpiRate), (int) (64* _dpiRate));
				break;
			case LIGHT_BALL:
				img_skill = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_a1), Bitmap.Config.ARGB_8888, (int) (64* _dpiRate), (int) (64* _dpiRate));
				break;
			case LIGHT_SHIELD:
				img_skill = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_a2), Bitmap.Config.ARGB_8888, (int) (64* _dpiRate), (int) (64* _dpiRate));
				break;
			case STRIKE:
				img_skill = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_h1), Bitmap.Config.ARGB_8888, (int) (64* _dpiRate), (int) (64* _dpiRate));
				break;
			case SHIELD:
				img_skill = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_h2), Bitmap.Config.ARGB_8888, (int) (64* _dpiRate), (int) (64* _dpiRate));
				break;
			case ARROW:
				img_skill = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_mt1), Bitmap.Config.ARGB_8888, (int) (64* _dpiRate), (int) (64* _dpiRate));
				break;
			case MARTIN_2:
				img_skill = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_mt2), Bitmap.Config.ARGB_8888, (int) (64* _dpiRate), (int) (64* _dpiRate));
				break;
			// Any other value, including DEFALUT, leaves img_skill unchanged, so the icon is drawn
			// only if one is already set.
			default:break;
				
			}
			
			// The 64-unit icon is placed inside the popup box, which spans 218 to 585 across and
			// 179 to 289 down.
			skillX = 289* _dpiRate;
			skillY = 208* _dpiRate;	
			alarmX = 218* _dpiRate;
			alarmY = 179* _dpiRate;
			alarmOn = true;
			
		}

		@Override
		public void notifyPopupBuyslot() {
			if (dataset.strLanguage.equals("ko")) {
				img_alarm = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.alarm_slot2_ko), Bitmap.Config.ARGB_8888,
						(int) (367 * _dpiRate), (int) (110 * _dpiRate));
				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;
			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.alarm_slot2_ja), Bitmap.Config.ARGB_8888,
						(int) (548 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 124 * _dpiRate;
				alarmY = 184 * _dpiRate;
			} else {
				img_alarm = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.alarm_slot2_en), Bitmap.Config.ARGB_8888,
						(int) (628 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 83 * _dpiRate;
				alarmY = 184 * _dpiRate;
			}
			alarmOn = true;
		}

		@Override
		public void notifyPopupBuygold() {
			if (dataset.strLanguage.equals("ko")) {
				img_alarm = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.alarm_gold1_ko), Bitmap.Config.ARGB_8888,
						(int) (367 * _dpiRate), (int) (110 * _dpiRate));
				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;
			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.alarm_gold1_ja), Bitmap.Config.ARGB_8888,
						(int) (547 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 126 * _dpiRate;
				alarmY = 184 * _dpiRate;
			} else {
				img_alarm = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.alarm_gold1_en), Bitmap.Config.ARGB_8888,
						(int) (644 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 78 * _dpiRate;
				alarmY = 184 * _dpiRate;
			}
			alarmOn = true;
		}

		@Override
		public void notifyPopupSkillLearn() {

		}

		/**
		 * Besides arriving through AMListener, this is called directly from the START branch, so
		 * there it runs on the render thread under the mHolder lock.
		 */
		@Override
		public void notifyNoCharacter() {
			if (dataset.strLanguage.equals("ko")) {
				img_alarm = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.alarm_nocharacter_ko), Bitmap.Config.ARGB_8888,
						(int) (321 * _dpiRate), (int) (181 * _dpiRate));
				alarmX = 240 * _dpiRate;
				alarmY = 150 * _dpiRate;
			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.alarm_nocharacter_ja), Bitmap.Config.ARGB_8888,
						(int) (475 * _dpiRate), (int) (181 * _dpiRate));
				alarmX = 162 * _dpiRate;
				alarmY = 149 * _dpiRate;
			} else {
				img_alarm = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.alarm_nocharacter_en), Bitmap.Config.ARGB_8888,
						(int) (434 * _dpiRate), (int) (161 * _dpiRate));
				alarmX = 183 * _dpiRate;
				alarmY = 160 * _dpiRate;
			}
			alarmOn = true;
		}

		@Override
		public void notifyFullversion() {
			if (dataset.strLanguage.equals("ko")) {
				img_alarm = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.alarm_fullversion_ko), Bitmap.Config.ARGB_8888,
						(int) (411 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 196 * _dpiRate;
				alarmY = 185 * _dpiRate;
			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.alarm_fullversion_ja), Bitmap.Config.ARGB_8888,
						(int) (667 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 66 * _dpiRate;
				alarmY = 184 * _dpiRate;
			} else {
				img_alarm = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.alarm_fullversion_en), Bitmap.Config.ARGB_8888,
						(int) (524 * _dpiRate), (int) (161 * _dpiRate));
				alarmX = 138 * _dpiRate;
				alarmY = 160 * _dpiRate;
			}
			alarmOn = true;
		}

		@Override
		public void notifyBattleOut() {
			
		}
	}

	/**
	 * Spins until dataset.bitmapEnd becomes true, then builds everything once. Each bitmap and
	 * object is created only if its field is null.
	 */
	public class Loding extends Thread{
		@Override
		public void run() {
			
			while(!bitmapLoading){
				if(dataset.bitmapEnd ==true){
					Log.d("endow","무한모드 메모리 처음 : "+Debug.getNativeHeapAllocatedSize());
					bitmapLoading = true;
					// Resets the shared flag so the same signal is not used twice.
					dataset.bitmapEnd = false;
					
					if(game_bg == null){
						game_bg = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.bg_forest_1), Bitmap.Config.RGB_565, (int) (800* _dpiRate), (int) (480* _dpiRate));
					}
					
					if(flag_character == null){
						flag_character =  Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.flag_character), Bitmap.Config.ARGB_8888, (int) (369* _dpiRate), (int) (99* _dpiRate));
					}
					
					if(profile_bg == null){
						profile_bg =  Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.infinity_state_bg), Bitmap.Config.ARGB_8888, (int) (633* _dpiRate), (int) (250* _dpiRate));
					}
					
				
					// Buttons are added without a null check because GameEnd empties both lists.
					infinity_buttons.add(new Game_buttons(mContext,
							BUTTON.LEFT, true, 418* _dpiRate, 200* _dpiRate));
					infinity_buttons.add(new Game_buttons(mContext,
							BUTTON.RIGHT, true, 620* _dpiRate, 200* _dpiRate));
					infinity_buttons.add(new Game_buttons(mContext,BUTTON.START, true, 293* _dpiRate, 366* _dpiRate));			
					
					sub_buttons.add(new Sub_buttons(mContext, MAIN_BUTTON.STORE,0,0));
					sub_buttons.add(new Sub_buttons(mContext, MAIN_BUTTON.X,617* _dpiRate, 0));
					sub_buttons.add(new Sub_buttons(mContext,MAIN_BUTTON.BEAD_BREAK3,0,297* _dpiRate));
					sub_buttons.add(new Sub_buttons(mContext, MAIN_BUTTON.OPTION,617*_dpiRate,297*_dpiRate));
				
					if(pan_state == null){
						// The state panel starts on MIKA while character_type starts at 0.
						pan_state = new Character_state(mContext, CHARACTER.MIKA,107* _dpiRate, 134* _dpiRate);
					}
					if(character == null){
						character = new Character_infinity(mContext, 478 * _dpiRate,130 * _dpiRate, 5);
					}
					// Cleared only after every object exists, because the render loop and touch
					// handler use them as soon as this is false.
					flag_loading = false;
					Log.d("endow","무한모드 메모리 후: "+Debug.getNativeHeapAllocatedSize());
				}	
			}
		}
	}

	
	// 종료 판단
	public void GameEnd() {
		gAmeOnair = false;

		if (img_alarm != null) {
			img_alarm.recycle();
			img_alarm = null;
		}
		
		if(game_loding != null){
			game_loding.bitmapRecycle();
			game_loding = null;
		}
		
		if(game_bg != null){
			game_bg.recycle();
			game_bg = null;
		}
		if (flag_character != null) {
			flag_character.recycle();
			flag_character = null;
		}
		if (profile_bg != null) {
			profile_bg.recycle();
			profile_bg = null;
		}
		
		if(pan_state != null){
			pan_state.bitmapRecycle();
			pan_state = null;
		}
		
		for (Sub_buttons btn : sub_buttons) {
			if (btn != null)
				btn.bitmapRecycle();

		}
		sub_buttons.clear();
		if (main_pans != null) {
			main_pans.bitmapRecycle();
			main_pans = null;
		}

		for (Game_buttons btn : infinity_buttons) {
			if (btn != null)
				btn.bitmapRecycle();
		}
		infinity_buttons.clear();
		System.gc();
		
		Log.d("endow","무한모드 메모리 해제 후 : "+Debug.getNativeHeapAllocatedSize());
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
	}

	/**
	 * Runs on the UI thread. Until loading has finished and a render thread exists, touches are
	 * ignored. The method always returns true so that later move and up events of the same gesture
	 * keep arriving here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		synchronized (mHolder) {
			if (mThread != null&&!flag_loading) {
				
				
				if(alarmOn){
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						// An ACTION_DOWN dismisses the popup and recycles its images, unless
						// DBModule reports it is busy; then the popup stays up.
						if(!DBModule.getInstance().isBusy()){
							alarmOn = false;
							if (img_alarm != null) {
								img_alarm.recycle();
								img_alarm = null;
							}
							if (img_skill != null) {
								img_skill.recycle();
								img_skill = null;
							}
							alarmOn = false;
						}
				
						break;
					}
					}
				}else{
					// With no panel open, every button gets the event. With a panel open, only the
					// panel and the sub-buttons get it, and touches are dropped while the panel is
					// moving.
					if(main_pans == null){
						for (Sub_buttons btn : sub_buttons) {
							btn.touchEvent(event);
						}
						for (Game_buttons btn : infinity_buttons) {
							btn.touchEvent(event);
						}
					}else{
						if(!main_pans.move_down&&!main_pans.move_up){
							main_pans.touchEvent(event);
							for (Sub_buttons btn : sub_buttons) {
								btn.touchEvent(event);
								}
						}
					}
				}
					
				
				return true;
			}
		}
		return true;
	}
}
