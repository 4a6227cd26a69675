/*
 * Draws a 150 by 150 explosion image that fades out and then sets dead.
 */
package kr.co.meldator.touchbattle.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Effect_bomb {
	Context mContext;
	DataSet datset;
	float _dpiRate;

	Bitmap.Config config;
	Paint paint = new Paint();
	float x;
	float y;
	int alpha = 240;
	public boolean dead = false;
	
	Bitmap img;

	public Effect_bomb(Context context, float x, float y) {
		mContext = context;
		datset = DataSet.getInstance();
		_dpiRate = datset._dpiRate;

		this.x = x;
		this.y = y;
		
		config = Bitmap.Config.ARGB_8888;
		img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.bomb_boom), config, (int)(150 * _dpiRate), (int)(150 * _dpiRate));
	}

	public void onDraw(Canvas canvas) {
		// Alpha drops by 4 per draw from 240 and reaches 0 on the 60th draw. The 61st draw sets
		// dead, so the image is drawn 61 times, the last time fully transparent.
		if (alpha > 0) {
			alpha = alpha - 4;
		} else {
			alpha = 0;
			dead = true;
		}

		paint.setAlpha(alpha);
		canvas.drawBitmap(img, x, y, paint);

	}
	
	public void bitmapRecycle(){
		if(img != null){
			img.recycle();
			img = null;
		}
	}
}
