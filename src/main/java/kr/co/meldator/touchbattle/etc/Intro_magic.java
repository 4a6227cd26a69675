/*
 * Draws a 213-unit square intro image spinning in place, one degree further on each frame.
 */
package kr.co.meldator.touchbattle.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Intro_magic {

	Context mContext;
	DataSet dataset;
	Bitmap img;
	float _dpiRate;

	int degrees = 0;

	public Intro_magic(Context context) {
		mContext = context;
		dataset = DataSet.getInstance();
		_dpiRate = dataset._dpiRate;

		img = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.intro_magicjin),
				Bitmap.Config.ARGB_8888, (int)(_dpiRate * 213), (int)(_dpiRate * 213));
	}

	public void onDraw(Canvas canvas) {
		// save and restore keep the rotation from applying to anything drawn on the canvas
		// afterwards.
		canvas.save();
		degrees++;
		// The pivot is the image's centre: left edge 293 units plus half the width, top edge 0
		// plus half the height.
		canvas.rotate(degrees, (_dpiRate * 293) + img.getWidth() / 2, img.getHeight() / 2 + 0);
		canvas.drawBitmap(img, _dpiRate * 293, 0, null);
		canvas.restore();
	}

	public void bitmapRecycle() {
		if (img != null) {
			img.recycle();
			img = null;
		}
	}
}
