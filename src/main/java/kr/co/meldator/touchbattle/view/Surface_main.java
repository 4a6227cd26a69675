/*
 * Draws and runs the game's main menu screen on a SurfaceView. A render thread repeatedly locks
 * the canvas, advances the menu panel and acts on finished button taps, then draws the background,
 * the current panel, four corner buttons and any popup overlay. Until the Loding thread has built
 * those bitmaps, which it does once the shared DataSet reports bitmapEnd, the render thread draws
 * a loading screen and touches are dropped. Touch handling and each frame's update-and-draw step
 * both synchronize on the surface holder. Leaving starts another activity or quits through the DB
 * module's release callback, and surfaceDestroyed frees bitmaps only when outBackground has been
 * cleared.
 */
package kr.co.meldator.touchbattle.view;

import android.app.Activity;
import android.app.ProgressDialog;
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
import kr.co.meldator.touchbattle.Layout_battle;
import kr.co.meldator.touchbattle.Layout_episode;
import kr.co.meldator.touchbattle.Layout_infinity;
import kr.co.meldator.touchbattle.Layout_main;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.WebActivity;
import kr.co.meldator.touchbattle.achievement.TBAchievement;
import kr.co.meldator.touchbattle.buttons.Main_buttons;
import kr.co.meldator.touchbattle.buttons.Sub_buttons;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.db.DBReleaseCompleteListener;
import kr.co.meldator.touchbattle.enums.MAIN_BUTTON;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.menu.Main_menu;
import kr.co.meldator.touchbattle.screen.Screen_Loading;

/***
 * Surface_main 설명 - 메인화면 SurfaceView
 */
public class Surface_main extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener, DBReleaseCompleteListener {
	/**
	 * Scale factor copied from DataSet. Every position and bitmap size here is a layout value
	 * multiplied by it: at a rate of 1.5 the right-hand button x of 617 becomes 925.5.
	 */
	float _dpiRate;
	/**
	 * A new thread is made in each surfaceCreated. The field is null until the first surface
	 * appears, which onTouchEvent checks before reading popup bitmaps from it.
	 */
	public GameThread mThread = null;
	SurfaceHolder mHolder;
	Context mContext;
	Loding loding;
	Layout_main mMain;
	Bitmap game_bg;
	/**
	 * Destination chosen when a panel starts moving up. mainAnimation reads it once that panel
	 * reports end, to decide what replaces it.
	 */
	MAIN_BUTTON touch_type;
	Screen_Loading game_loding;
	/**
	 * Currently shown menu panel, or null. Switching builds a new Main_menu rather than changing
	 * the type of this one.
	 */
	Main_menu main_pans;
	/**
	 * The four corner buttons, filled once by Loding and emptied by GameEnd.
	 */
	ArrayList<Sub_buttons> sub_buttons = new ArrayList<Sub_buttons>();
	Random rnd;
	int width, height;
	int x_, y_;
	int x_2, y_2;
	int ang;
	/**
	 * Set by Loding once its one-time build has run, which ends its polling loop.
	 */
	boolean bitmapLoading = false;
	/**
	 * True while the screen may come back. Leaving for another activity or quitting clears it, and
	 * then surfaceDestroyed frees bitmaps instead of only stopping the music.
	 */
	boolean outBackground = true;
	boolean tHreadStart = true;
	/**
	 * Loop condition of the render thread. Clearing it lets the current frame finish before the
	 * thread exits, and surfaceDestroyed waits for that exit with join.
	 */
	public boolean gAmeOnair = true;
	/**
	 * While true, a popup covers the menu and a tap only dismisses it.
	 */
	boolean alarmOn = false;
	/**
	 * Set when Store and Option swap directly, so mainAnimation opens the other panel once the
	 * current one ends.
	 */
	boolean switch_pan = false;
	/**
	 * False means the panel moving up is to be replaced by touch_type once it ends; true means no
	 * choice is pending.
	 */
	boolean goMenu = true;
	/**
	 * While true, the render thread draws the loading screen and touches are ignored. Loding
	 * clears it only after the menu is built.
	 */
	boolean flag_loading = true;
	DataSet dataset;
	/**
	 * Stops the menu music when the screen turns off and restarts it on screen-on, but only if
	 * sound is enabled and the render loop is running.
	 */
	BroadcastReceiver screenoff = new BroadcastReceiver() {
		public static final String Screenoff = "android.intent.action.SCREEN_OFF";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the two actions registered in the constructor arrive here, so anything other
			// than screen-off is screen-on.
			if (!intent.getAction().equals(Screenoff)) {
				if (dataset.sound && gAmeOnair) {
					Sound_manager.playMain(mContext);
				}
				Log.e("endow", "Screen on!!!!!!!");
			} else {
				Sound_manager.stopBGM();
				Log.e("endow", "Screen off!!!!!!!");
			}
		}
	};

	/**
	 * Casting the context to Layout_main means this view must be hosted by that activity; any
	 * other host throws ClassCastException here.
	 */
	public Surface_main(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context; // activity(main)
		mMain = (Layout_main) context; // activity(main)
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		this.mHolder = holder;
		dataset = DataSet.getInstance();
		// Marks the main screen as the current page in the shared state.
		dataset.curPage = 0;
		_dpiRate = dataset._dpiRate;
		rnd = new Random();
		setFocusable(true);

		// Registered against the activity context. Every exit path removes it through
		// unregisterBroadcast.
		IntentFilter offfilter = new IntentFilter("android.intent.action.SCREEN_OFF");
		offfilter.addAction("android.intent.action.SCREEN_ON");
		mContext.registerReceiver(screenoff, offfilter);

		// Built up front, so the QUIT path only has to show it, which it does by posting to the UI
		// thread.
		_finishProgress = new ProgressDialog(mContext);
		_finishProgress.setMessage(mContext.getResources().getString(R.string.msg_finish));
		_finishProgress.setCancelable(false);
	}

	/**
	 * Exit paths may call this more than once. After the first removal, unregisterReceiver throws
	 * IllegalArgumentException, which is swallowed here.
	 */
	public void unregisterBroadcast() {
		try {
			mContext.unregisterReceiver(screenoff);
		} catch (IllegalArgumentException e) {

		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// surfaceDestroyed cleared this flag. Without the reset, a returning surface would start a
		// thread whose loop exits at once.
		gAmeOnair = true;
		mThread = new GameThread(holder, mContext);
		mThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the loop and blocks until the render thread has exited, so no frame is drawn on a
		// destroyed surface. The join is retried if interrupted.
		boolean done = true;
		gAmeOnair = false;
		// When merely backgrounded, only the music stops and the bitmaps are kept for the return.
		if (outBackground) {
			Sound_manager.stopBGM();
		}
		Log.v("State", "surfaceDestroyed - main");
		while (done) {
			try {
				mThread.join();
				if (!outBackground) {
					// Runs only after join, so the render thread can no longer draw a bitmap this
					// recycles.
					GameEnd();
					Log.d("endow", "메인 메모리 해제 끝");
					// Sets the same DataSet flag that Loding polls and then clears, signalling
					// that this screen's bitmaps are released.
					dataset.bitmapEnd = true;
				}
				done = false;
			}catch (InterruptedException e) {
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs on the UI thread under the holder lock, so it never interleaves with a frame's
		// update-and-draw. Every event is consumed.
		synchronized (mHolder) {
			Log.d("endow", "현제 메모리 할당: " + Debug.getNativeHeapAllocatedSize());
			if(mThread==null){
				return true;
			}
			if(!flag_loading){
				if (alarmOn) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// The popup stays up while the DB module is busy, so taps during a DB
							// operation are ignored. Its bitmaps are recycled under the lock, so
							// the render thread cannot draw them afterwards.
							if (!DBModule.getInstance().isBusy()) {
								if (mThread.img_alarm != null) {
									mThread.img_alarm.recycle();
									mThread.img_alarm = null;
								}
								if (mThread.img_skill != null) {
									mThread.img_skill.recycle();
									mThread.img_skill = null;
								}
								alarmOn = false;
							}
							break;
					}
				} else {
					if (main_pans != null) {
						// Taps are ignored while the panel slides. Buttons only mark touch_end
						// here; mainAnimation acts on that mark on the next frame.
						if (!main_pans.move_down && !main_pans.move_up) {
							if (!alarmOn) {
								main_pans.touchEvent(event);
								for (Sub_buttons btn : sub_buttons) {
									btn.touchEvent(event);
								}
							}
						}
					}
				}
			}
			return true;
		}
	}

	/**
	 * Render loop and popup listener. Its constructor registers it with DataSet for popup
	 * notifications, reads the screen size, loads sounds and starts the menu music.
	 */
	class GameThread extends Thread implements AMListener {
		SurfaceHolder mHolder;
		Context mContext;
		Canvas canvas = null;
		float alarmX, alarmY, skillX, skillY;
		Bitmap img_alarm, img_skill;
		Random rnd;
		int cnt = 0, num;

		public GameThread(SurfaceHolder holder, Context context) {
			Log.v("test", "gameinin");
			mHolder = holder;
			mContext = context;
			dataset.putAMListener(this);
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
			Sound_manager.storeSound(mContext);
			if (dataset.sound) {
				Sound_manager.playMain(mContext);
			}
			// After a return from background, flag_loading is already false and the bitmaps are
			// kept, so no loader or loading screen is created.
			if (flag_loading) {
				game_loding = new Screen_Loading(mContext, false);
				loding = new Loding();
				loding.start();
			}
		}
		/**
		 * Called once per frame before drawing. It advances the panel and replaces it once it
		 * ends, then turns corner-button taps into panel moves, then turns panel-button taps into
		 * a pending destination. Example: with Option open, tapping Store sets move_up and
		 * switch_pan; when the panel ends, the first branch replaces OPTION with a new STORE
		 * panel.
		 */
		public void mainAnimation() {
			if (main_pans != null) {
				main_pans.animation();
				if (main_pans.end && switch_pan) {
					switch (main_pans.type) {
						case OPTION:
							main_pans.bitmapRecycle();
							main_pans = null;
							// New panels start at y = -500 scaled, above the screen. Their x
							// depends on type: Store 80, Option 165, main menu 200.
							main_pans = new Main_menu(mContext, MAIN_BUTTON.STORE, 80 * _dpiRate, -500 * _dpiRate);
							break;
						case STORE:
							main_pans.bitmapRecycle();
							main_pans = null;
							main_pans = new Main_menu(mContext, MAIN_BUTTON.OPTION, 165 * _dpiRate, -500 * _dpiRate);
							break;
					}
					switch_pan = false;
				} else if (main_pans.end && !goMenu) {
					main_pans.bitmapRecycle();
					main_pans = null;
					goMenu = true;
					switch (touch_type) {
						case OPTION:
							main_pans = new Main_menu(mContext, touch_type, 165 * _dpiRate, -500 * _dpiRate);
							break;
						case STORE:
							main_pans = new Main_menu(mContext, touch_type, 80 * _dpiRate, -500 * _dpiRate);
							break;
						case MENUPAN:
							main_pans = new Main_menu(mContext, MAIN_BUTTON.MENUPAN, 200 * _dpiRate, -500 * _dpiRate);
							break;
						// Quitting stops the loop and marks the screen as leaving. The dialog must
						// be shown on the UI thread, hence post. The release finishes later in
						// onReleaseComplete.
						case QUIT:
							Sound_manager.stopBGM();
							gAmeOnair = false;
							outBackground = false;
							post(new Runnable() {
								@Override
								public void run() {
									_finishProgress.show();
								}
							});
							DBModule.getInstance().release(Surface_main.this);
							break;
						// Each mode choice stops the loop and clears outBackground so
						// surfaceDestroyed frees bitmaps. It then removes the receiver, starts the
						// mode's activity and finishes this one.
						case STORY:
							gAmeOnair = false;
							outBackground = false;
							Log.d("endow", "스토리 시작");
							unregisterBroadcast();
							((Activity) getContext()).startActivity(new Intent(((Activity) getContext()), Layout_episode.class));
							((Activity) getContext()).finish();
							break;
						case BATTLE:
							gAmeOnair = false;
							outBackground = false;
							unregisterBroadcast();
							((Activity) getContext()).startActivity(new Intent(((Activity) getContext()), Layout_battle.class));
							((Activity) getContext()).finish();
							break;
						case INFINITY:
							gAmeOnair = false;
							outBackground = false;
							unregisterBroadcast();
							((Activity) getContext()).startActivity(new Intent(((Activity) getContext()), Layout_infinity.class));
							((Activity) getContext()).finish();
							break;
					}
				} else if (main_pans.end) {
					main_pans.bitmapRecycle();
					main_pans = null;
					main_pans = new Main_menu(mContext, MAIN_BUTTON.MENUPAN, 200 * _dpiRate, -500 * _dpiRate);
				}
			}
			// Tapping the button of the open panel closes it back to the main menu. Tapping Store
			// while Option is open (or the reverse) swaps via switch_pan. Otherwise the main menu
			// moves up and the chosen panel follows.
			for (Sub_buttons btn : sub_buttons) {
				if (btn.touch_end) {
					switch (btn.type) {
						case OPENFEINT:
							TBAchievement.onClickOpenfeint(mContext, this);
							break;
						case MOREAPPS:
							mContext.startActivity(new Intent(mContext, WebActivity.class));
							break;
						case STORE:
							if (main_pans == null) {
								main_pans = new Main_menu(mContext, btn.type, 80 * _dpiRate, -500 * _dpiRate);
							} else if (main_pans.type == btn.type) {
								goMenu = false;
								touch_type = MAIN_BUTTON.MENUPAN;
								main_pans.move_up = true;
							} else if (main_pans.type == MAIN_BUTTON.OPTION) {
								main_pans.move_up = true;
								switch_pan = true;
							} else {
								goMenu = false;
								touch_type = btn.type;
								main_pans.move_up = true;
							}
							break;
						case OPTION:
							if (main_pans == null) {
								main_pans = new Main_menu(mContext, btn.type, 165 * _dpiRate, -500 * _dpiRate);
							} else if (main_pans.type == btn.type) {
								goMenu = false;
								touch_type = MAIN_BUTTON.MENUPAN;
								main_pans.move_up = true;
							} else if (main_pans.type == MAIN_BUTTON.STORE) {
								main_pans.move_up = true;
								switch_pan = true;
							} else {
								goMenu = false;
								touch_type = btn.type;
								main_pans.move_up = true;
							}
							break;
					}
					// Reset so that one tap acts only once.
					btn.touch_end = false;
				}
			}
			if (main_pans != null) {
				// Any tapped panel button becomes touch_type. Its action (quit, a mode or a
				// submenu) runs when the panel finishes moving up.
				for (Main_buttons btn : main_pans.main_buttons) {
					if (btn.touch_end) {
						goMenu = false;
						main_pans.move_up = true;
						touch_type = btn.type;
						btn.touch_end = false;
					}
				}
			}
		}
		@Override
		public void run() {

			while (gAmeOnair) {
				// lockCanvas returns null while no surface is available, and the loop simply tries
				// again.
				canvas = mHolder.lockCanvas();
				if (canvas == null) {
					continue;
				}
				try {
					// The finally block always unlocks and posts the canvas, so the surface is not
					// left locked if drawing throws.
					synchronized (mHolder) {
						if (!flag_loading) {
							mainAnimation();
							// Drawing order is background, panel, corner buttons, then the popup
							// on top.
							canvas.drawBitmap(game_bg, 0, 0, null);
							if (main_pans != null) {
								main_pans.onDraw(canvas);
							}
							for (Sub_buttons btn : sub_buttons) {
								canvas.drawBitmap(btn.img, btn.x, btn.y, null);
							}
							if (alarmOn) {
								// The ARGB alpha byte of 0xA0 dims the menu behind the popup while
								// leaving it visible.
								canvas.drawColor(0xA0000000);
								canvas.drawBitmap(img_alarm, alarmX, alarmY, null);
								if (img_skill != null) {
									canvas.drawBitmap(img_skill, skillX, skillY, null);
								}
							}
						}else{
							if (game_loding != null) {
								game_loding.onDraw(canvas);
							}
						}
					}
				} finally {
					if (canvas != null) {
						mHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}
		//////////////////////////////////////팝업
		@Override
		public void notifyPopupSlot() {
			if (dataset.strLanguage.equals("ko")) {
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_slot_ko), Bitmap.Config.ARGB_8888,
								(int) (367 * _dpiRate), (int) (110 * _dpiRate));
				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;
				alarmOn = true;
			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_slot_ja), Bitmap.Config.ARGB_8888,
								(int) (426 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 187 * _dpiRate;
				alarmY = 184 * _dpiRate;
				alarmOn = true;
			} else {
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_slot_en), Bitmap.Config.ARGB_8888,
								(int) (625 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 83 * _dpiRate;
				alarmY = 184 * _dpiRate;
				alarmOn = true;
			}
			alarmOn = true;
		}
		@Override
		public void notifyPopupCount() {
			if (dataset.strLanguage.equals("ko")) {
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_count_ko), Bitmap.Config.ARGB_8888,
								(int) (368 * _dpiRate), (int) (158 * _dpiRate));
				alarmX = 217 * _dpiRate;
				alarmY = 161 * _dpiRate;
			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_count_ja), Bitmap.Config.ARGB_8888,
								(int) (547 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 126 * _dpiRate;
				alarmY = 184 * _dpiRate;
			} else {
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_count_en), Bitmap.Config.ARGB_8888,
								(int) (584 * _dpiRate), (int) (161 * _dpiRate));
				alarmX = 108 * _dpiRate;
				alarmY = 160 * _dpiRate;
			}
			alarmOn = true;
		}
		@Override
		public void notifyPopupGold() {
			if (dataset.strLanguage.equals("ko")) {
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_gold_ko), Bitmap.Config.ARGB_8888,
								(int) (367 * _dpiRate), (int) (110 * _dpiRate));
				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;
			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_gold_ja), Bitmap.Config.ARGB_8888,
								(int) (426 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 187 * _dpiRate;
				alarmY = 184 * _dpiRate;
			} else {
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_gold_en), Bitmap.Config.ARGB_8888,
								(int) (633 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 83 * _dpiRate;
				alarmY = 184 * _dpiRate;
			}
			alarmOn = true;
		}
		@Override
		public void notifyNoCharacter() {

		}
		@Override
		public void notifyPopupSkillup() {
			img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_skillup), Bitmap.Config.ARGB_8888,
							(int) (367 * _dpiRate), (int) (110 * _dpiRate));
			switch (dataset.skill_togle) {
				case FIRE_BALL:
					img_skill = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_m1), Bitmap.Config.ARGB_8888,
									(int) (64 * _dpiRate), (int) (64 * _dpiRate));
					break;
				case FIRE_WALL:
					img_skill = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_m2), Bitmap.Config.ARGB_8888,
									(int) (64 * _dpiRate), (int) (64 * _dpiRate));
					break;
				case ICE_BALL:
					img_skill = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_k1), Bitmap.Config.ARGB_8888,
									(int) (64 * _dpiRate), (int) (64 * _dpiRate));
					break;
				case ICE_WALL:
					img_skill = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_k2), Bitmap.Config.ARGB_8888,
									(int) (64 * _dpiRate), (int) (64 * _dpiRate));
					break;
				case LIGHT_BALL:
					img_skill = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_a1), Bitmap.Config.ARGB_8888,
									(int) (64 * _dpiRate), (int) (64 * _dpiRate));
					break;
				case LIGHT_SHIELD:
					img_skill = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_a2), Bitmap.Config.ARGB_8888,
									(int) (64 * _dpiRate), (int) (64 * _dpiRate));
					break;
				case STRIKE:
					img_skill = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_h1), Bitmap.Config.ARGB_8888,
									(int) (64 * _dpiRate), (int) (64 * _dpiRate));
					break;
				case SHIELD:
					img_skill = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_h2), Bitmap.Config.ARGB_8888,
									(int) (64 * _dpiRate), (int) (64 * _dpiRate));
					break;
				case ARROW:
					img_skill = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_mt1), Bitmap.Config.ARGB_8888,
									(int) (64 * _dpiRate), (int) (64 * _dpiRate));
					break;
				case MARTIN_2:
					img_skill = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_mt2), Bitmap.Config.ARGB_8888,
									(int) (64 * _dpiRate), (int) (64 * _dpiRate));
					break;
			}
			// The 64x64 icon lands at offset (71, 29) inside the popup, whose origin is (218,
			// 179).
			skillX = 289 * _dpiRate;
			skillY = 208 * _dpiRate;

			alarmX = 218 * _dpiRate;
			alarmY = 179 * _dpiRate;
			alarmOn = true;
		}
		@Override
		public void notifyPopupSkillLearn() {

		}
		@Override
		public void notifyPopupBuyslot() {
			if (dataset.strLanguage.equals("ko")) {
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_slot2_ko), Bitmap.Config.ARGB_8888,
								(int) (367 * _dpiRate), (int) (110 * _dpiRate));
				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;
			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_slot2_ja), Bitmap.Config.ARGB_8888,
								(int) (548 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 124 * _dpiRate;
				alarmY = 184 * _dpiRate;
			} else {
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_slot2_en), Bitmap.Config.ARGB_8888,
								(int) (628 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 83 * _dpiRate;
				alarmY = 184 * _dpiRate;
			}
			alarmOn = true;
		}
		@Override
		public void notifyPopupBuygold() {
			if (dataset.strLanguage.equals("ko")) {
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_gold1_ko), Bitmap.Config.ARGB_8888,
								(int) (367 * _dpiRate), (int) (110 * _dpiRate));
				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;
			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_gold1_ja), Bitmap.Config.ARGB_8888,
								(int) (547 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 126 * _dpiRate;
				alarmY = 184 * _dpiRate;
			} else {
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_gold1_en), Bitmap.Config.ARGB_8888,
								(int) (644 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 78 * _dpiRate;
				alarmY = 184 * _dpiRate;
			}
			alarmOn = true;
		}
		@Override
		public void notifyFullversion() {
			if (dataset.strLanguage.equals("ko")) {
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_fullversion_ko),
								Bitmap.Config.ARGB_8888, (int) (411 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 196 * _dpiRate;
				alarmY = 185 * _dpiRate;
			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_fullversion_ja),
								Bitmap.Config.ARGB_8888, (int) (667 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 66 * _dpiRate;
				alarmY = 184 * _dpiRate;
			} else {
				img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_fullversion_en),
								Bitmap.Config.ARGB_8888, (int) (524 * _dpiRate), (int) (161 * _dpiRate));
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
	 * Polls DataSet.bitmapEnd until the previous screen's bitmaps are released. It then builds the
	 * background, the main menu panel and the four corner buttons, each only if missing, and
	 * consumes the flag. flag_loading is cleared last, so the render thread stops drawing the
	 * loading screen only after everything exists.
	 */
	public class Loding extends Thread{
		@Override
		public void run() {
			
			while(!bitmapLoading){
				if(dataset.bitmapEnd){
					bitmapLoading = true;
					dataset.bitmapEnd = false;
					if (game_bg == null) {//===========메인 배경
						Log.d("endow", "1");
						game_bg = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.bg_forest_3), Bitmap.Config.RGB_565, (int) (800 * _dpiRate),
										(int) (480 * _dpiRate));
					}
					if (main_pans == null) {
						Log.d("endow", "2");
						main_pans = new Main_menu(mContext, MAIN_BUTTON.MENUPAN, 200 * _dpiRate, -500 * _dpiRate);
					}
					if (sub_buttons.size() == 0) {
						Log.d("endow", "3");
						// The buttons sit in the four corners of the 800x480 layout: (0,0),
						// (617,0), (0,297) and (617,297).
						sub_buttons.add(new Sub_buttons(mContext, MAIN_BUTTON.STORE, 0, 0));
						sub_buttons.add(new Sub_buttons(mContext, MAIN_BUTTON.MOREAPPS, 617 * _dpiRate, 0));
						sub_buttons.add(new Sub_buttons(mContext, MAIN_BUTTON.OPENFEINT, 0, 297 * _dpiRate));
						sub_buttons.add(new Sub_buttons(mContext, MAIN_BUTTON.OPTION, 617 * _dpiRate, 297 * _dpiRate));
					}
					flag_loading = false;
					Log.d("endow", "메인 메모리 할당: " + Debug.getNativeHeapAllocatedSize());
				}
			}
		}
	}
	/**
	 * Frees this screen's bitmaps. It is called from surfaceDestroyed after the render thread has
	 * exited. Emptying sub_buttons makes a later Loding pass rebuild them.
	 */
	public void GameEnd() {
		gAmeOnair = false;
		if (game_loding != null) {
			game_loding.bitmapRecycle();
			game_loding = null;
		}
		if (game_bg != null) {
			game_bg.recycle();
			game_bg = null;
		}
		if (main_pans != null) {
			main_pans.bitmapRecycle();
			;
		}
		for (Sub_buttons btn : sub_buttons) {
			if (btn != null) {
				btn.bitmapRecycle();
			}
		}
		sub_buttons.clear();
		System.gc();
		Log.d("endow", "메인 메모리 할당 끝 : " + Debug.getNativeHeapAllocatedSize());
	}
	@Override
	public void onSensorChanged(SensorEvent event) {

	}

	/**
	 * Modal message shown while the DB module releases on quit.
	 */
	private ProgressDialog _finishProgress;

	/**
	 * Called by DBModule when the release requested from the QUIT path completes. It dismisses the
	 * dialog on the UI thread, removes the receiver, finishes the activity and ends the process
	 * with System.exit(0).
	 */
	@Override
	public void onReleaseComplete() {
		post(new Runnable() {
			@Override
			public void run() {
				_finishProgress.dismiss();
			}
		});
		unregisterBroadcast();

		((Activity) getContext()).finish();
		System.exit(0);
	}
}
