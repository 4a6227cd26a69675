/*
 * Draws a 160x160-unit image that turns one more degree about its own centre on each onDraw call,
 * so its spin speed follows the caller's frame rate; bitmapRecycle frees it.
 */
package kr.co.meldator.touchbattle.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Battle_magic {
	Context mContext;
	DataSet dataset;
	Bitmap.Config config;

	float x, y;
	Bitmap img;
	float _dpiRate;
	int degrees = 0;

	// »ý¼ºÀÚ
	public Battle_magic(Context context, float x, float y) {
		mContext = context;
		dataset = DataSet.getInstance();
		config = dataset.bitmapConfig2;
		_dpiRate = dataset._dpiRate;
		this.x = x;
		this.y = y;

		img = Manager.makeBitmap(
				context.getResources().getDrawable(R.drawable.vs_magicjin),
				config, (int) (160 * _dpiRate), (int) (160 * _dpiRate));
	}

	// draw
	public void onDraw(Canvas canvas, Paint paint) {
		canvas.save();
		degrees++;
		// The pivot is x,y plus half the 160-unit side, so the image spins in place; save and
		// restore keep the rotation from affecting later drawing on the same canvas.
		canvas.rotate(degrees, x + 80 * _dpiRate, y + 80 * _dpiRate);
		canvas.drawBitmap(img, x, y, paint);
		canvas.restore();
	}

	public void bitmapRecycle() {
		if (img != null) {
			img.recycle();
			img = null;
		}
	}
}
