/*
 * Runs the stage-select screen: a SurfaceView whose render thread first draws a loading screen,
 * then the stage selector, four corner buttons, a sliding option or store panel and modal popups.
 * Building the screen happens on a separate Loding thread, which waits for DataSet.bitmapEnd and
 * then clears flag_loading so the render loop switches from the loading screen. Touches arrive on
 * the UI thread and are routed to the popup, the panel, the buttons or the stage selector, under
 * the same holder lock the render loop takes around each frame. Leaving by the X button or
 * moveActivity clears gAmeOnair and outBackground, so surfaceDestroyed joins the thread and frees
 * all bitmaps through GameEnd. Backgrounding only stops the music and keeps the objects for the
 * next surface.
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

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Layout_episode;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Singleton_game;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.buttons.Sub_buttons;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.enums.MAIN_BUTTON;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.menu.Main_menu;
import kr.co.meldator.touchbattle.screen.Screen_Loading;
import kr.co.meldator.touchbattle.screen.Screen_Stageselect;

/**
 * The SensorEventListener and surfaceChanged callbacks are empty, so only surface creation,
 * destruction and touch drive this view.
 */
public class Surface_episode extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {

	/**
	 * Null until the first surfaceCreated and replaced on every later one. onTouchEvent ignores
	 * input while it is null.
	 */
	public GameThread mThread = null;

	/**
	 * Filled from the default display each time a GameThread is constructed.
	 */
	int height, width;
	BroadcastReceiver screenoff = new BroadcastReceiver() {

		// 화면이 꺼지면 BGM을 멈추고, 켜지면 사운드 설정에 따라 다시 재생한다.
		public static final String Screenoff = "android.intent.action.SCREEN_OFF";

		@Override
		public void onReceive(Context context, Intent intent) {

			// The intent filter holds only the screen-off and screen-on actions, so the else
			// branch handles screen-on.
			if (intent.getAction().equals(Screenoff)) {

				Sound_manager.stopBGM();
				Log.e("endow", "Screen off!!!!!!!");
			} else {
				// On screen-on the main BGM restarts only when sound is enabled in the shared
				// settings and the stage select's surface is live.
				if (dataset.sound && gAmeOnair) {
					Sound_manager.playMain(mContext);
				}
				Log.e("endow", "Screen on!!!!!!!");

			}

		}
	};

	/**
	 * The option or store panel now on screen, or null. episodeAnimation keeps at most one alive
	 * and recycles it once its closing animation ends.
	 */
	Main_menu main_pans;

	Screen_Stageselect stage_select;

	/**
	 * Filled once by Loding in the order store, X, bead, option, and emptied by GameEnd.
	 */
	ArrayList<Sub_buttons> sub_buttons = new ArrayList<Sub_buttons>();

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 * Swallowing it means both exit paths can call this even after the receiver is gone.
	 */
	public void unregisterBroadcast() {

		try {
			mContext.unregisterReceiver(screenoff);
		} catch (IllegalArgumentException e) {

		}

	}

	Context mContext;

	SurfaceHolder mHolder;

	Singleton_game infinity_singleton;

	/**
	 * True while a surface loss may only mean the app went to the background. The two exit paths
	 * set it false, so surfaceDestroyed then frees resources instead of only stopping the BGM.
	 */
	boolean outBackground = true;

	/**
	 * Set when the other panel's button is tapped while a panel is open. Once the open panel
	 * finishes closing, episodeAnimation opens the other one.
	 */
	boolean switch_pan = false;

	/**
	 * While true, the render loop draws the popup over everything and onTouchEvent only waits for
	 * a tap that dismisses it.
	 */
	boolean alarmOn = false;

	boolean tHreadStart = true;

	Loding loding;

	public boolean gAmeOnair = true;

	boolean bitmapLoading = false;

	/**
	 * Starts true and is cleared only by Loding, so later surfaces of the same view skip the
	 * loading screen and reuse the built objects.
	 */
	boolean flag_loading = true;

	Screen_Loading game_loding;

	/**
	 * Resets the shared DataSet fields (gameState 0, curStage -2, infinity_level -1) before any
	 * surface exists. It also registers the screen receiver that the exit paths later unregister.
	 */
	public Surface_episode(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		surface_singleton = Singleton_game.getInstance();

		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		mHolder = holder;
		infinity_singleton = Singleton_game.getInstance();

		dataset = DataSet.getInstance();
		IntentFilter offfilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		offfilter.addAction(Intent.ACTION_SCREEN_ON);
		mContext.registerReceiver(screenoff, offfilter);

		_dpiRate = dataset._dpiRate;
		dataset.gameState = 0;
		dataset.curStage = -2;
		dataset.infinity_level = -1;
		setFocusable(true);
	}

	/**
	 * 게임 진행 스레드
	 */

	class GameThread extends Thread implements AMListener, ACMListener {

		int gameovertouch = 0;
		Canvas canvas = null;
		boolean mCharacter_in = false;
		SurfaceHolder mHolder;
		Context mContext;
		int cheackcount = 0;

		/**
		 * Called from surfaceCreated on the UI thread. Registering itself on DataSet routes the
		 * popup notifications and moveActivity to this thread object.
		 */
		public GameThread(SurfaceHolder holder, Context context) {

			Log.v("test", "gameinin");
			mHolder = holder;
			mContext = context;

			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
			dataset.putAMListener(this);
			dataset.putACMListener(this);

			if (dataset.sound) {
				Sound_manager.playMain(mContext);
			}

			Sound_manager.storeSound(mContext);
			
			// Only the first surface starts the loader, because flag_loading turns false once
			// loading is done.
			if (flag_loading) {

				game_loding = new Screen_Loading(mContext, false);
				loding = new Loding();

				loding.start();

			}

		}
		
		
		long time_test1;
		long time_test2;

		/**
		 * Called once per frame before drawing. It first advances the open panel, then acts on any
		 * button whose tap has completed. Example: STORE is open and OPTION is tapped, so STORE
		 * gets move_up and switch_pan. When STORE reports end, the STORE case recycles it and
		 * opens OPTION at x 165, y -500.
		 */
		public void episodeAnimation() {

			if (main_pans != null) {
				main_pans.animation();
				if (main_pans.end && switch_pan) {

					switch (main_pans.type) {
					case OPTION:
						main_pans.bitmapRecycle();
						main_pans = null;
						main_pans = new Main_menu(mContext, MAIN_BUTTON.STORE, 80,
								-500);
						break;
					case STORE:
						main_pans.bitmapRecycle();
						main_pans = null;
						main_pans = new Main_menu(mContext, MAIN_BUTTON.OPTION,
								165, -500);
						break;

					default:
						break;
					}

					switch_pan = false;
				} else if (main_pans.end) {

					main_pans.bitmapRecycle();
					main_pans = null;

				}

			}

			for (Sub_buttons btn : sub_buttons) {

				if (btn.touch_end) {

					switch (btn.type) {
					case OPTION:
						// A tap opens the panel when none is open and closes it when the same one
						// is open. When the other panel is open, it closes that one and queues the
						// switch.
						if (main_pans == null) {
							main_pans = new Main_menu(mContext, btn.type, 165, -500);
						} else {
							if (main_pans.type == btn.type) {
								main_pans.move_up = true;
							} else {
								if (main_pans.type == MAIN_BUTTON.STORE) {
									main_pans.move_up = true;
									switch_pan = true;
								}
							}
						}

						break;
					case STORE:
						if (main_pans == null) {
							main_pans = new Main_menu(mContext, btn.type, 80, -500);
						} else {
							if (main_pans.type == btn.type) {
								main_pans.move_up = true;
							} else {

								if (main_pans.type == MAIN_BUTTON.OPTION) {
									main_pans.move_up = true;
									switch_pan = true;
								}
							}
						}
						break;
					case X:
						// X with no panel open leaves the screen. Clearing gAmeOnair ends this
						// loop, and clearing outBackground makes surfaceDestroyed release
						// everything.
						if (main_pans == null) {

							gAmeOnair = false;
							outBackground = false;
							unregisterBroadcast();
							Layout_episode episode = (Layout_episode) Surface_episode.this
									.getContext();
							episode.moveMain();

						} else {
							// With a panel open, X only closes the panel.
							main_pans.move_up = true;
						}
						break;

					default:
						break;
					}
					// Cleared so a single tap is acted on in one frame only.
					btn.touch_end = false;
				}
			}

		}

		
		long game_fps_time1;
		long game_fps_time2;
		long game_fps_time3;
		
		@Override
		public void run() {

			// Each pass draws one frame under the holder lock. Touch handling uses the same lock,
			// so popup bitmaps are not recycled mid-draw.
			while (gAmeOnair) {

				canvas = mHolder.lockCanvas();
				// lockCanvas returns null while the surface is not ready. The loop then retries
				// immediately without unlocking anything.
				if (canvas == null) {
					continue;
				}
				try {
					synchronized (mHolder) {

						if (!flag_loading) {

							episodeAnimation();

							stage_select.onDraw(canvas);

							if (main_pans != null) {

								main_pans.onDraw(canvas);

							}

							for (Sub_buttons btn : sub_buttons) {
 
								canvas.drawBitmap(btn.img, btn.x, btn.y, null);

							} 

							// The popup is drawn last so the dimming colour and the image cover
							// the whole scene.
							if (alarmOn) {

								canvas.drawColor(0xA0000000);

								canvas.drawBitmap(img_alarm, alarmX, alarmY, null);
								
								// img_skill is set only by notifyPopupSkillup, so other popups
								// draw the image alone.
								if (img_skill!= null) {
									
									canvas.drawBitmap(img_skill, skillX, skillY, null);
									
								}

							}

						} else {
							
							if (game_loding != null) {								

								game_loding.onDraw(canvas);
								
							}

						}

					}

				} finally {
					// Posting only a locked canvas keeps every unlock paired with its lockCanvas.
					if (canvas != null) {

						mHolder.unlockCanvasAndPost(canvas);
						
					}

				}

			}

		}

		
		float skillX;
		float skillY;		
		Bitmap img_skill;
		
		float alarmX;
		float alarmY;
		Bitmap img_alarm;
		
		/**
		 * Each popup picks its image by dataset.strLanguage ("ko", "ja", anything else English)
		 * and scales the size and position by _dpiRate. Example at _dpiRate 1.5: the Korean image
		 * becomes (int)(367*1.5)=550 by 165 and is drawn at 327, 268.5.
		 */
		@Override
		public void notifyPopupSlot() {

			if (dataset.strLanguage.equals("ko")) {

				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.alarm_slot_ko), Bitmap.Config.ARGB_8888,
						(int) (367 * _dpiRate), (int) (110 * _dpiRate));
				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;
				alarmOn = true;
			} else if (dataset.strLanguage.equals("ja")) {

				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.alarm_slot_ja), Bitmap.Config.ARGB_8888,
						(int) (426 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 187 * _dpiRate;
				alarmY = 184 * _dpiRate;
				alarmOn = true;
			} else {

				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.alarm_slot_en), Bitmap.Config.ARGB_8888,
						(int) (625 * _dpiRate), (int) (111 * _dpiRate));

				alarmX = 83f * _dpiRate;
				alarmY = 184f * _dpiRate;
				alarmOn = true;

			}

			alarmOn = true;
			
		}

		/**
		 * Same pattern as notifyPopupSlot, with the count images and their own sizes and offsets.
		 */
		@Override
		public void notifyPopupCount() {

			if (dataset.strLanguage.equals("ko")) {

				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.alarm_count_ko), Bitmap.Config.ARGB_8888,
						(int) (368 * _dpiRate), (int) (158 * _dpiRate));

				alarmX = (float) 217 * _dpiRate;
				alarmY = (float) 161 * _dpiRate;

			} else if (dataset.strLanguage.equals("ja")) {

				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.alarm_count_ja), Bitmap.Config.ARGB_8888,
						(int) (547 * _dpiRate), (int) (111 * _dpiRate));

				alarmX = (float) 126 * _dpiRate;
				alarmY = (float) 184 * _dpiRate;

			} else {

				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.alarm_count_en), Bitmap.Config.ARGB_8888,
						(int) (584 * _dpiRate), (int) (161 * _dpiRate));

				alarmX = (float) 108 * _dpiRate;
				alarmY = (float) 160 * _dpiRate;

			}
			alarmOn = true;
		}

		/**
		 * Same pattern, with the gold images.
		 */
		@Override
		public void notifyPopupGold() {

			if (dataset.strLanguage.equals("ko")) {

				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.alarm_gold_ko), Bitmap.Config.ARGB_8888,
						(int) (367 * _dpiRate), (int) (110 * _dpiRate));

				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;

			} else if (dataset.strLanguage.equals("ja")) {

				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.alarm_gold_ja), Bitmap.Config.ARGB_8888,
						(int) (426 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 187 * _dpiRate;
				alarmY = 184 * _dpiRate;

			} else {

				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.alarm_gold_en), Bitmap.Config.ARGB_8888,
						(int) (633 * _dpiRate), (int) (111 * _dpiRate));

				alarmX = 83 * _dpiRate;
				alarmY = 184 * _dpiRate;

			}
			// 스테이지 선택화면 gold
			alarmOn = true;

		}

		/**
		 * Uses one image for every language and adds a 64-by-64 skill icon chosen by
		 * dataset.skill_togle. A value outside the listed cases leaves img_skill as it was.
		 */
		@Override
		public void notifyPopupSkillup() {

			// 스테이지 선택화면 skillup
			img_alarm = Manager
					.makeBitmap(mContext.getResources().getDrawable(
							R.drawable.alarm_skillup), Bitmap.Config.ARGB_8888,
							(int) (367 * _dpiRate), (int) (110 * _dpiRate));


			switch (dataset.skill_togle) {
			case ARROW:
				img_skill = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.window_skill_mt1), Bitmap.Config.ARGB_8888,
								(int) (64 * _dpiRate), (int) (64 * _dpiRate));
				
				break;
			case FIRE_BALL:
				img_skill = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.window_skill_m1), Bitmap.Config.ARGB_8888,
								(int) (64 * _dpiRate), (int) (64 * _dpiRate));
				
				break;
			case FIRE_WALL:
				img_skill = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.window_skill_m2), Bitmap.Config.ARGB_8888,
								(int) (64 * _dpiRate), (int) (64 * _dpiRate));
				
				break;
			case ICE_BALL:
				img_skill = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.window_skill_k1), Bitmap.Config.ARGB_8888,
								(int) (64 * _dpiRate), (int) (64 * _dpiRate));
				
				break;
			case ICE_WALL:
				img_skill = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.window_skill_k2), Bitmap.Config.ARGB_8888,
								(int) (64 * _dpiRate), (int) (64 * _dpiRate));
				
				break;
			case LIGHT_BALL:
				img_skill = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.window_skill_a1), Bitmap.Config.ARGB_8888,
								(int) (64 * _dpiRate), (int) (64 * _dpiRate));
				
				break;
			case LIGHT_SHIELD:
				img_skill = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.window_skill_a2), Bitmap.Config.ARGB_8888,
								(int) (64 * _dpiRate), (int) (64 * _dpiRate));
				
				break;
			case MARTIN_2:
				img_skill = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.window_skill_mt2), Bitmap.Config.ARGB_8888,
								(int) (64 * _dpiRate), (int) (64 * _dpiRate));
				
				break;
			case SHIELD:
				img_skill = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.window_skill_h2), Bitmap.Config.ARGB_8888,
								(int) (64 * _dpiRate), (int) (64 * _dpiRate));
				
				break;
			case STRIKE:
				img_skill = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.window_skill_h1), Bitmap.Config.ARGB_8888,
								(int) (64 * _dpiRate), (int) (64 * _dpiRate));
				
				break;
			default:
				break;
			}
			

			
			// The icon is placed inside the popup, which sits at 218, 179 base units.
			skillX = 289 * _dpiRate;
			skillY = 208 * _dpiRate;
			alarmX = 218 * _dpiRate;
			alarmY = 179 * _dpiRate;

			alarmOn = true;

		}

		/**
		 * Same language pattern, with the slot2 images.
		 */
		@Override
		public void notifyPopupBuyslot() {

			// 스테이지 선택화면 slotup

			if (dataset.strLanguage.equals("ko")) {

				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.alarm_slot2_ko), Bitmap.Config.ARGB_8888,
						(int) (367 * _dpiRate), (int) (110 * _dpiRate));
				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;

			} else if (dataset.strLanguage.equals("ja")) {


				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.alarm_slot2_ja), Bitmap.Config.ARGB_8888,
						(int) (548 * _dpiRate), (int) (111 * _dpiRate));

				alarmX = 124 * _dpiRate;
				alarmY = 184 * _dpiRate;
				
			} else {

				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.alarm_slot2_en), Bitmap.Config.ARGB_8888,
						(int) (628 * _dpiRate), (int) (111 * _dpiRate));

				alarmX = 83 * _dpiRate;
				alarmY = 184 * _dpiRate;					

			}

			alarmOn = true;

		}

		/**
		 * Same language pattern, with the gold1 images.
		 */
		@Override
		public void notifyPopupBuygold() {
			// 스테이지 선택화면 goldup

			if (dataset.strLanguage.equals("ko")) {
				
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.alarm_gold1_ko), Bitmap.Config.ARGB_8888,
						(int) (367 * _dpiRate), (int) (110 * _dpiRate));
				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;
							

			} else if (dataset.strLanguage.equals("ja")) {

				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.alarm_gold1_ja), Bitmap.Config.ARGB_8888,
						(int) (547 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 126 * _dpiRate;
				alarmY = 184 * _dpiRate;

			} else {
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.alarm_gold1_en), Bitmap.Config.ARGB_8888,
						(int) (644 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 78 * _dpiRate;
				alarmY = 184 * _dpiRate;				

			}

			alarmOn = true;

		}

		/**
		 * This screen has no action for this callback or for the other empty ones below.
		 */
		@Override
		public void gameReplay() {

		}

		/**
		 * Same language pattern, with the fullversion images.
		 */
		@Override
		public void notifyFullversion() {
			
			if (dataset.strLanguage.equals("ko")) {
				
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.alarm_fullversion_ko),
						Bitmap.Config.ARGB_8888, (int) (411 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 196 * _dpiRate;
				alarmY = 185 * _dpiRate;		
				
				
			} else if (dataset.strLanguage.equals("ja")) {

				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.alarm_fullversion_ja),
						Bitmap.Config.ARGB_8888, (int) (667 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 66 * _dpiRate;
				alarmY = 184 * _dpiRate;		
				
				

			} else {

				
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.alarm_fullversion_en),
						Bitmap.Config.ARGB_8888, (int) (524 * _dpiRate), (int) (161 * _dpiRate));
				alarmX = 138 * _dpiRate;
				alarmY = 160 * _dpiRate;		
			}

			alarmOn = true;

		}

		@Override
		public void nextTutorial() {

		}

		@Override
		public void notifyPopupSkillLearn() {
			
		}

		@Override
		public void notifyBattleOut() {
			
		}

		/**
		 * Same exit sequence as the X button, but it hands off to the game through moveGame
		 * instead of the main menu.
		 */
		@Override
		public void moveActivity() {


			gAmeOnair = false;
			outBackground = false;
			Surface_episode.this.unregisterBroadcast();
			Layout_episode episode = (Layout_episode) Surface_episode.this
					.getContext();
			episode.moveGame();

		}

		@Override
		public void moveStore(boolean replay) {

		}

		@Override
		public void moveNext() {
			
			
		}

		@Override
		public void gameResume() {
			
		}

		@Override
		public void notifyNoCharacter() {
			
		}
	}

	

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	float _dpiRate;

	DataSet dataset;

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	public Singleton_game surface_singleton;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Mutating alarmOn, the popup bitmaps and the panels under the holder lock keeps them from
		// changing during a frame.
		synchronized (mHolder) {
			if (mThread != null) {
				if (alarmOn) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						// While the database module reports busy, the tap is ignored and the popup
						// stays up. Otherwise both bitmaps are recycled and nulled so the render
						// loop stops drawing them.
						if (!DBModule.getInstance().isBusy()) {
							alarmOn = false;

							if (mThread.img_alarm != null) {
								mThread.img_alarm.recycle();
								mThread.img_alarm = null;
							}

							if (mThread.img_skill!= null) {

								mThread.img_skill.recycle();
								mThread.img_skill = null;
							}
							
							alarmOn = false;
						}
						break;
					}

				} else {
					// Without a panel, buttons and the stage selector both get the event. With a
					// panel open, the stage selector gets none.
					if (main_pans == null) {
						for (Sub_buttons btn : sub_buttons) {

							btn.touchEvent(event);

						}

						if (stage_select != null) {

							stage_select.touchEvent(event);

						}
					} else {

						// Input is dropped while the panel slides, so a tap cannot start a new
						// action mid-animation.
						if (!main_pans.move_down && !main_pans.move_up) {
							main_pans.touchEvent(event);
							
							for (Sub_buttons btn : sub_buttons) {

								btn.touchEvent(event);

							}
								
						}

					}

				}

			}

		}

		// Every event is consumed, including those ignored above.
		return true;

	}

	/**
	 * Loader thread started by the first GameThread. It builds the stage selector and buttons off
	 * the render thread while the loading screen is drawn.
	 */
	public class Loding extends Thread {
		@Override
		public void run() {
			
			

			// Polls without sleeping until another component signals through dataset.bitmapEnd.
			while (!bitmapLoading) 
			{

				if (dataset.bitmapEnd) {
					// 다음 화면에 쓸 객체를 준비한다

					bitmapLoading = true;
					// The flag is reset so the next wait starts from false. surfaceDestroyed sets
					// it true again after GameEnd.
					dataset.bitmapEnd = false;
					
					// An existing selector is kept, and only a missing one is built.
					if (stage_select == null) {
						
						stage_select = new Screen_Stageselect(mContext);
						
					}
					
					
					// Buttons sit at the corners in base units scaled by _dpiRate. At a rate of
					// 1.5, the X button is at 925.5, 0 and the option button at 925.5, 445.5.
					sub_buttons.add(new Sub_buttons(mContext, MAIN_BUTTON.STORE, 0,
							0));
					sub_buttons.add(new Sub_buttons(mContext, MAIN_BUTTON.X,
							617 * _dpiRate, 0));
					sub_buttons.add(new Sub_buttons(mContext,
							MAIN_BUTTON.BEAD_BREAK3, 0, 297 * _dpiRate));
					sub_buttons.add(new Sub_buttons(mContext, MAIN_BUTTON.OPTION,
							617 * _dpiRate, 297 * _dpiRate));					

					// Cleared only after every object above exists, so the render loop's first
					// stage frame finds them built.
					flag_loading = false;
					Log.d("endow", "스테이지 선택화면 : " + Debug.getNativeHeapAllocatedSize());

				}
			}

		}

	}

	/**
	 * Each new surface gets a fresh render thread. Starting it after gAmeOnair is set keeps its
	 * loop from exiting at once.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		gAmeOnair = true;
		mThread = new GameThread(holder, mContext);
		mThread.start();

	}

	/**
	 * Stops the render loop, waits for it, and frees resources only when the screen is being left
	 * for good.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		boolean retry = true;
		
		// The BGM is stopped only on backgrounding. On exit it is left to the next screen.
		if (outBackground) {

			Sound_manager.stopBGM();

		}

		gAmeOnair = false;
		// 게임을 종료하고 스레드를 죽여준다.
		Log.v("State", "surfaceDestroyed - infinity");
		// join is retried after an interrupt so the method never returns while the thread may
		// still draw.
		while (retry) {
			try {

				mThread.join();

				if (!outBackground) {

					GameEnd();
					dataset.bitmapEnd = true;

				}

				Log.v("State", "에피소드 종료");
				retry = false;

			} catch (InterruptedException e) {
			}
		}

	}

	/**
	 * Recycles every bitmap owner this screen created and nulls it, so a later draw finds nothing
	 * to use. It runs after the render thread has been joined.
	 */
	public void GameEnd() {

		Log.d("endow", "\ufffd\ufffd\ufffd\ufffd");

		gAmeOnair = false;

		if (game_loding != null) {
			
			game_loding.bitmapRecycle();
			game_loding = null;
			
		}
		
		if (mThread.img_alarm != null) {
			
			mThread.img_alarm.recycle();
			mThread.img_alarm = null;
			
		}				

		
		if (stage_select != null) {

			stage_select.bitmapRecycle();
			stage_select = null;

		}
		
		
		for (Sub_buttons btn : sub_buttons) {

			if (btn != null) {

				btn.bitmapRecycle();

			}

		}

		// The list is emptied so a later Loding run would not add a second set of buttons.
		sub_buttons.clear();
		
		
		if (main_pans != null) {
			
			main_pans.bitmapRecycle();
			main_pans = null;
			
		}
		

		System.gc();

	}

	/**
	 * No sensor is registered by the shown code, and the callback does nothing.
	 */
	@Override
	public void onSensorChanged(SensorEvent arg0) {

	}

}
