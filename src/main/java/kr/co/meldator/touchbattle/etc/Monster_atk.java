/*
 * Draws a hit mark at a fixed spot and fades it out, setting dead once it is fully transparent.
 */
package kr.co.meldator.touchbattle.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Monster_atk {

	Context mContext;
	DataSet dataset;
	Bitmap img;
	Bitmap.Config config;
	float _dpiRate;
	float x, y;
	public boolean dead;
	Paint paint = new Paint();
	int alpha = 240;
	
	public Monster_atk(Context context, float x, float y) {
		mContext = context;
		dataset = DataSet.getInstance();
		config = Bitmap.Config.ARGB_8888;
		_dpiRate = dataset._dpiRate;
		
		this.x = x;
		this.y = y;
		
		img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.monster_hit), config, (int)(50 * _dpiRate), (int)(50 * _dpiRate));
	}
	
	public void onDraw(Canvas canvas) {
		// alpha falls by 8 per draw from 240, so the first draw is already at 232. It reaches 0 on
		// the 30th draw, and the 31st sets dead while still drawing at alpha 0.
		if (alpha > 0) {
			alpha -= 8;
			paint.setAlpha(alpha);
		}
		else dead = true;
		canvas.drawBitmap(img, x, y, paint);
	}
	
	public void bitmapRecycle() {
		if (img != null) {
			img.recycle();
			img = null;
		}
	}
}
