/*
 * Draws a 30 by 30 gauge ball that fades in, at a position callers can move through the public x
 * and y.
 */
package kr.co.meldator.touchbattle.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Effect_gageball {
	Context mContext;
	DataSet dataset;
	Bitmap.Config config;

	Bitmap img;
	public float x;
	public float y;
	float _dpiRate;
	int img_num = 0;
	int loop;
	public boolean dead = false;

	Paint paint = new Paint();
	int alpha = 0;

	public Effect_gageball(Context context, float x, float y) {
		mContext = context;
		dataset = DataSet.getInstance();
		config = Bitmap.Config.ARGB_8888;
		_dpiRate = dataset._dpiRate;

		this.x = x;
		this.y = y;
		img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.gage_ball), config, (int)(30 * _dpiRate), (int)(30 * _dpiRate));
	}

	public void onDraw(Canvas canvas) {
		// Alpha rises by 15 per draw from 0 and reaches 240 on the 16th draw, after which it stays
		// at 240.
		if(alpha < 240){
			alpha = alpha + 15;
		} else {
			alpha = 240;
		}
		paint.setAlpha(alpha);
		canvas.drawBitmap(img, x, y, paint);
	}

	public void bitmapRecycle() {
		if (img != null) {
			img.recycle();
			img = null;
		}
	}
}
