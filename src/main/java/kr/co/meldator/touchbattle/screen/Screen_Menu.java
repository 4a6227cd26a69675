/*
 * Builds a pause overlay: the panel frames, resume, replay and menu buttons, and vibration and
 * sound toggles, all placed relative to the (x, y) passed in. The caller sets game_pause, calls
 * animation every frame to step the panel and act on taps, draws with onDarw and forwards touches
 * to touchevent. The buttons and toggles are drawn only while the panel is fully open. When
 * closing moves past frame 0, animation_end is set, and the next animation call runs the recorded
 * button's DataSet action and clears game_pause.
 */
package kr.co.meldator.touchbattle.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Debug;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.buttons.Game_buttons;
import kr.co.meldator.touchbattle.enums.BUTTON;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.stage.Stage;

/**
 * Pause menu: five frames menu_0..4 animate open (set 0) or closed (set 1); the chosen
 * button's action runs only after the close animation ends.
 */
public class Screen_Menu {
	Context mContext;
	DataSet dataset;
	GameSingleton gamesingleton;
	float _dpiRate;
	Bitmap.Config config;
	Stage stage;
	float x, y;
	public BUTTON type_button;
	ArrayList<Game_buttons> buttons = new ArrayList<Game_buttons>();
	Bitmap img, img_vibration, img_sound, img_no;
	Rect rect_vibration, rect_sound;
	Bitmap[] game_menu = new Bitmap[5];
	int imgNum = 0;
	/**
	 * 0 means the panel is opening; any other value makes animation step it closed.
	 */
	int set;
	/**
	 * Frame counter for animation; the panel image changes on every third call.
	 */
	int loop = 0;
	public boolean animation_end = false;
	public boolean game_end = false;
	public boolean game_pause = false;
	public boolean battle_pause = false;

	public Screen_Menu(Context context, Stage stage, float x, float y) {
		this.mContext = context;
		this.dataset = DataSet.getInstance();
		this.gamesingleton = GameSingleton.getInstance();
		this._dpiRate = dataset._dpiRate;
		this.config = dataset.bitmapConfig2;
		this.stage = stage;
		this.x = x;
		this.y = y;
		// Native heap size is logged before and after the bitmaps load, to show their memory cost.
		Log.d("memory",
				"메인메뉴 메모리 전: " + Debug.getNativeHeapAllocatedSize());
		for (int i = 0; i < game_menu.length; i++) {
			// Relies on menu_0..menu_4 having consecutive resource ids.
			game_menu[i] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.menu_0 + i),
					config, (int) (340 * _dpiRate),
					(int) (410 * _dpiRate));
		}

		img_vibration = Manager.makeBitmap(mContext.getResources()
				.getDrawable(R.drawable.menu_vibration), config,
				(int) (90 * _dpiRate), (int) (52 * _dpiRate));
		img_sound = Manager.makeBitmap(mContext.getResources()
				.getDrawable(R.drawable.menu_sound), config,
				(int) (90 * _dpiRate), (int) (52 * _dpiRate));
		img_no = Manager.makeBitmap(mContext.getResources().getDrawable(
				R.drawable.menu_no), config, (int) (90 * _dpiRate),
				(int) (52 * _dpiRate));

		buttons.add(new Game_buttons(mContext, BUTTON.GAMERESUME, true, 80
				* _dpiRate + x, 100 * _dpiRate + y));
		buttons.add(new Game_buttons(mContext, BUTTON.GAMEREPLAY, true, 80
				* _dpiRate + x, 152 * _dpiRate + y));
		buttons.add(new Game_buttons(mContext, BUTTON.GAMEMENU, true, 80
				* _dpiRate + x, 204 * _dpiRate + y));

		// The menu starts opening from frame 0.
		setMove(0);
		Log.d("memory", "메인메뉴 메모리 후: " + Debug.getNativeHeapAllocatedSize());

	}

	/**
	 * Only 0 and 1 reset img and imgNum; another value is still stored in set and makes the panel
	 * close from its current frame.
	 */
	public void setMove(int set) {
		this.set = set;
		switch (set) {
		case 0:
			img = game_menu[0];
			imgNum = 0;
			break;
		case 1:
			img = game_menu[4];
			imgNum = 4;
			break;
		}
	}

	public void onDarw(Canvas canvas) {
		if (game_pause) {

			// Boss battle
			if (gamesingleton.on_battle && battle_pause) {
				canvas.drawColor(0xA0000000);
			}

			// Infinity or Single battle
			else {
				canvas.drawColor(0xA0000000);
				canvas.drawBitmap(img, x, y, null);
				// Controls appear only at frame 4 while opening; switching set to 1 hides them on
				// the very next draw.
				if (imgNum == 4 && set == 0) {
					for (Game_buttons button : buttons) {
						canvas.drawBitmap(button.img, button.x, button.y, null);
					}
					canvas.drawBitmap(img_vibration, x + 80 * _dpiRate, y + 256
							* _dpiRate, null);
					canvas.drawBitmap(img_sound, x + 172 * _dpiRate, y + 256
							* _dpiRate, null);
					// img_no is drawn over a toggle icon to show that setting is off.
					if (!dataset.vibration) {
						canvas.drawBitmap(img_no, x + 80 * _dpiRate, y + 256
								* _dpiRate, null);
					}
					if (!dataset.sound) {
						canvas.drawBitmap(img_no, x + 172 * _dpiRate, y + 256
								* _dpiRate, null);
					}
				}
			}
		}
	}

	public void touchevent(MotionEvent event) {

		if (game_pause) {

			// Buttons get every event while paused, even while the panel is still animating and
			// they are not drawn.
			for (Game_buttons button : buttons) {
				button.touchEvent(event);
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				int x_ = (int) event.getX();
				int y_ = (int) event.getY();

				// The hit box is the 90x52 vibration icon, 80 to 170 by 256 to 308 scaled units
				// from the panel origin; the sound box lies beside it, 172 to 262.
				if (x_ >= x + 80 * _dpiRate && x_ <= x + 170 * _dpiRate
						&& y_ >= y + 256 * _dpiRate
						&& y_ <= y + 308 * _dpiRate) {
					// The confirm sound plays before the flag flips; turning vibration on also
					// gives a vibration click as feedback.
					if (dataset.vibration) {
						if (dataset.sound)
							Sound_manager 
									.playSound(SOUND.GAME_OK);
						dataset.vibration = false;
					} else {
						if (dataset.sound)
							Sound_manager 
									.playSound(SOUND.GAME_OK);
						dataset.vibration = true;
						Manager.vibrationClick(mContext);
					}
				} else if (x_ >= x + 172 * _dpiRate
						&& x_ <= x + 262 * _dpiRate && y_ >= y + 256 * _dpiRate
						&& y_ <= y + 308 * _dpiRate) {
					// Turning sound off stops the music; turning it on restarts game music for the
					// stage's background.
					if (dataset.sound) {
						dataset.sound = false;
						Sound_manager.stopBGM();

						if (dataset.vibration) {
							Manager.vibrationClick(mContext);
						}
					} else {
						dataset.sound = true;
						Sound_manager.playGame(mContext, stage.get_background());

						if (dataset.vibration) {
							Manager.vibrationClick(mContext);
						}
					}
				}

				break;
			}
		}

		if (!battle_pause) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				int touchX = (int) event.getX();
				int touchY = (int) event.getY();

				break;
			}
		}

	}

	public void animation() {

		for (Game_buttons button : buttons) {
			// touch_end is cleared after handling, so each tap is acted on once.
			if (button.touch_end) {
				switch (button.type) {
				case GAMERESUME:
					setMove(1);
					type_button = button.type;
					break;
				case GAMEREPLAY:
					// Replay starts the close animation only when infinity_level is negative; the
					// button type is recorded either way.
					if (dataset.infinity_level < 0) {
						setMove(1);
					}
					type_button = button.type;
					break;
				// 메뉴로 이동
				case GAMEMENU:
					setMove(1);
					type_button = button.type;
					break;
				}
				button.touch_end = false;
			}
		}

		// animation_end was set by an earlier call, so the action runs one call after the panel
		// reaches the end of its close.
		if (animation_end) {
			switch (type_button) {
			case GAMERESUME:
				Log.d("gamepause", "메뉴 다시하기");
				Log.d("endow3", "메뉴 다시하기");
				animation_end = false;
				game_pause = false;
				dataset.gameResume();
				break;
			case GAMEREPLAY:
				animation_end = false;
				game_pause = false;
				Log.d("error2", "리플레이 버튼 누름");
				dataset.gameReplay();
				break;
			case GAMEMENU:
				game_pause = false;
				animation_end = false;
				dataset.moveActivity();
				break;
			default:
				animation_end = false;
				game_pause = false;
				break;
			}

		}

		loop++;

		if (set == 0) {
			// From loop 0 the panel opens on calls 3, 6, 9 and 12, reaching frame 4. Closing from
			// frame 4 takes four steps to reach frame 0, and the fifth step sets animation_end.
			if (loop % 3 == 0) {
				imgNum++;
				if (imgNum > 4) {
					imgNum = 4;
				}

				img = game_menu[imgNum];
			}
		} else {
			if (loop % 3 == 0) {
				imgNum--;
				if (imgNum < 0) {
					imgNum = 0;
					animation_end = true;
				}

				img = game_menu[imgNum];
			}
		}

	}

	public void bitmapRecycle() {
		// img always points at one of the game_menu frames, so this frees one of the bitmaps the
		// loop below also handles.
		if (img != null) {
			img.recycle();
			img = null;
		}

		if (img_vibration != null) {
			img_vibration.recycle();
			img_vibration = null;
		}
		if (img_sound != null) {
			img_sound.recycle();
			img_sound = null;
		}
		if (img_no != null) {
			img_no.recycle();
			img_no = null;
		}

		for (int i = 0; i < game_menu.length; i++) {
			if (game_menu[i] != null) {
				game_menu[i].recycle();
				game_menu[i] = null;
			}
		}

		for (Game_buttons button : buttons) {
			if (button != null) {
				button.bitmapRecycle();
			}
		}

	}
}
