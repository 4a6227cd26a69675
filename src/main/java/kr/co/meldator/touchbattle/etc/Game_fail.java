/*
 * Draws a failure window with a replay and a home button and turns their finished taps into game
 * actions. Touch events go to both buttons. Each onDraw then polls the buttons' touch_end flags
 * through animation, clears them, plays the store sound and acts on the shared DataSet before
 * drawing the window and buttons. Positions are design coordinates multiplied by the DataSet
 * density rate.
 */
package kr.co.meldator.touchbattle.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.buttons.Game_buttons;
import kr.co.meldator.touchbattle.enums.BUTTON;

public class Game_fail {

	Context mContext;
	DataSet dataset;
	Bitmap img;
	Bitmap.Config config;
	float _dpiRate;
	float x, y;
	public ArrayList<Game_buttons> buttons = new ArrayList<Game_buttons>();

	public Game_fail(Context context) {
		mContext = context;
		dataset = DataSet.getInstance();
		config = Bitmap.Config.ARGB_8888;
		_dpiRate = dataset._dpiRate;

		// Top-left corner of the window; both buttons are placed relative to it, so changing it
		// moves the whole window together.
		x = 246 * _dpiRate;
		y = 160 * _dpiRate;

		img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_fail), config, (int)(304 * _dpiRate), (int)(162 * _dpiRate));

		buttons.add(new Game_buttons(mContext, BUTTON.RESULT_REPLAY, true, x +   53 * _dpiRate, y + 74 * _dpiRate));
		buttons.add(new Game_buttons(mContext, BUTTON.RESULT_HOME, true, x + 168 * _dpiRate, y + 74 * _dpiRate));
	}

	public void onDraw(Canvas canvas) {
		animation();
		canvas.drawBitmap(img, x, y, null);
		for(Game_buttons tmp : buttons)
			tmp.onDraw(canvas);
	}

	public void animation() {
		for(Game_buttons button : buttons) {
			if (button.touch_end) {
				// Clearing the flag first makes each finished tap act once, even though this check
				// runs on every frame.
				button.touch_end = false;

				switch (button.type) {
				case RESULT_REPLAY:
					Sound_manager.storeSound(mContext);
					// Replay moves on only when infinity_level is negative; otherwise only the
					// sound plays here.
					if(dataset.infinity_level < 0) {
						dataset.moveStore(true);
					}
					break;
				case RESULT_HOME:
					Sound_manager.storeSound(mContext);
					dataset.notifyMove();
					break;
				default: break;
				}
			}
		}
	}

	public void touchEvent(MotionEvent event) {
		for(Game_buttons button : buttons)
			button.touchEvent(event);
	}

	public void bitmapRecycle() {
		if (img != null) {
			img.recycle();
			img = null;
		}

		for(Game_buttons button : buttons) {
			if (button != null) button.bitmapRecycle();
		}
	}
}
