/*
 * Floats a level-up banner upward and then fades it out, setting dead when the fade is finished.
 */
package kr.co.meldator.touchbattle.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Level_Up {

	Context mContext;
	DataSet dataset;
	Bitmap img;
	Bitmap.Config config;
	float _dpiRate;
	float x, y;
	boolean alpha_start = false;
	public boolean dead;
	int count;
	Paint paint = new Paint();
	int alpha = 240;
	
	public Level_Up(Context context, float x, float y) {
		mContext = context;
		dataset = DataSet.getInstance();
		config = Bitmap.Config.ARGB_8888;
		_dpiRate = dataset._dpiRate;
		
		this.x = x;
		this.y = y;

		img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.level_up), config, (int)(110 * _dpiRate), (int)(22 * _dpiRate));
	}
	
	public void onDraw(Canvas canvas) {
		animation();
		// Fading starts only after more than ten frames at the stop height: alpha drops by 6 per
		// frame from 240, reaches 0 after 40 frames, and the next frame sets dead.
		if (alpha_start && count > 10) {
			if (alpha > 0) {
				alpha -= 6;
				paint.setAlpha(alpha);
			}
			else dead = true;
			canvas.drawBitmap(img, x, y, paint);
		}
		else canvas.drawBitmap(img, x, y, null);
	}
	public void animation() {
		// Moves up 2 units per frame until y reaches 156 units, then stays put and counts the
		// frames held there.
		if (y <= 156 * _dpiRate) {
			count++;
			alpha_start = true;
		}
		else y -= 2 * _dpiRate;
	}

	public void bitmapRecycle() {
		if (img != null) {
			img.recycle();
			img = null;
		}
	}
}
