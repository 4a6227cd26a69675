/*
 * Cycles three 160x37-unit frames at a fixed spot, advancing one frame every 20 onDraw calls, and
 * frees them in bitmapRecycle.
 */
package kr.co.meldator.touchbattle.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Battle_search {

	Context mContext;
	DataSet dataset;

	float x, y;
	Bitmap img;
	Bitmap[] img_animation = new Bitmap[3];
	float _dpiRate;
	int imgNum;
	int loop;

	// »ý¼ºÀÚ
	public Battle_search(Context context, float x, float y) {
		this.mContext = context;
		this.dataset = DataSet.getInstance();
		this._dpiRate = dataset._dpiRate;
		this.x = x;
		this.y = y;

		for (int i = 0; i < 3; i++) {
			// Relies on the three drawable ids following battle_searching_0 consecutively.
			img_animation[i] = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.battle_searching_0 + i),
					Bitmap.Config.ARGB_4444, (int) (160 * _dpiRate),
					(int) (37 * _dpiRate));
		}
		img = img_animation[0];
	}

	// draw
	public void onDraw(Canvas canvas) {

		animation();
		canvas.drawBitmap(img, x, y, null);
	}

	public void animation() {
		loop++;
		// The frame changes when loop reaches 20, 40, 60 and so on: imgNum goes 1, 2, then wraps
		// to 0, so a full cycle takes 60 calls and frame 0 shows first.
		if (loop % 20 == 0) {
			imgNum++;
			if (imgNum > 2) {
				imgNum = 0;
			}
			img = img_animation[imgNum];
		}
	}

	public void bitmapRecycle() {
		if (img != null) {
			img.recycle();
			img = null;
		}
		for (int i = 0; i < 3; i++) {
			img_animation[i].recycle();
			img_animation[i] = null;
		}
	}
}
