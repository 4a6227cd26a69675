/*
 * Plays a short star burst around a point. Each onDraw call draws one large star and four small
 * stars, all spinning and fading, while the small stars drift outward diagonally. The caller calls
 * onDraw every frame, drops the effect once the public dead flag is set, and then calls
 * bitmapRecycle.
 */
package kr.co.meldator.touchbattle.node;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Debug;
import android.util.Log;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Effect {

	
	public float x, y;
	float x1, x2, x3, x4;
	public boolean dead = false;
	int degrees = 0;
	private float cx, cy;

	//effect
	Paint paint = new Paint();
	int alpha = 240;
	
	DataSet dataset;
	float _dpiRate;

	Context mContext;
	public Bitmap img, img_small;

	public Effect(Context context, float _x, float _y) {
		mContext = context;
		dataset = DataSet.getInstance();
        _dpiRate = dataset._dpiRate;
        
		this.cx = _x;
		this.cy = _y;
		
		Log.d("endow", "효과 전 : " + Debug.getNativeHeapAllocatedSize() );
		
		img = Manager.makeBitmap(this.mContext.getResources().getDrawable(R.drawable.effect_star),
				Bitmap.Config.ARGB_8888, (int)(127.0f * _dpiRate),(int) (126.0f * _dpiRate));
		img_small = Manager.makeBitmap(this.mContext.getResources().getDrawable(R.drawable.effect_star_small),
				Bitmap.Config.ARGB_8888,(int)(49.0f * _dpiRate),(int)(50.0f * _dpiRate));
		
		Log.d("endow", "효과 후 : " + Debug.getNativeHeapAllocatedSize() );
	}

	public void onDraw(Canvas canvas) {
		// Alpha starts at 240 and drops by 12 per frame, so frames 1 to 20 draw at 228 down to 0,
		// and the 21st call sets dead while drawing at 0 once more.
		if (alpha <= 0) {
			alpha = 0;
			dead = true;
		} else
			alpha -= 12;

		paint.setAlpha(alpha);
		// Each star is rotated about its own center between save and restore, so the rotation does
		// not carry over to the next star or to later drawing on the canvas.
		canvas.save();
		degrees = degrees + 5;
		canvas.rotate(degrees, cx - (23.0f * this._dpiRate) + img.getWidth() / 2,
				cy - (23.0f * this._dpiRate) + img.getHeight() / 2);
		canvas.drawBitmap(img, cx - (23.0f * this._dpiRate), cy - (23.0f * this._dpiRate), paint);
		canvas.restore();

		canvas.save();
		canvas.rotate(degrees, cx - (13.0f * this._dpiRate) + x1 + img_small.getWidth() / 2,
				cy - (13.0f * this._dpiRate) + x1 + img_small.getHeight() / 2);
		canvas.drawBitmap(img_small, cx - (13.0f * this._dpiRate) + x1, cy - (13.0f * this._dpiRate) + x1, paint);
		canvas.restore();

		canvas.save();
		canvas.rotate(degrees, cx + (58.0f * this._dpiRate) + x2 + img_small.getWidth() / 2,
				cy - (3.0f * this._dpiRate) - x2 + img_small.getHeight() / 2);
		canvas.drawBitmap(img_small, cx + (58.0f * this._dpiRate) + x2, cy - (3.0f * this._dpiRate) - x2, paint);
		canvas.restore();

		canvas.save();
		canvas.rotate(degrees, cx - (13.0f * this._dpiRate) + x3 + img_small.getWidth() / 2,
				cy + (57.0f * this._dpiRate) - x3 + img_small.getHeight() / 2);
		canvas.drawBitmap(img_small, cx - (13.0f * this._dpiRate) + x3, cy + (57.0f * this._dpiRate) - x3, paint);
		canvas.restore();

		canvas.save();
		canvas.rotate(degrees, cx + (57.0f * this._dpiRate) + x4 + img_small.getWidth() / 2,
				cy + (52.0f * this._dpiRate) + x4 + img_small.getHeight() / 2);
		canvas.drawBitmap(img_small, cx + (57.0f * this._dpiRate) + x4, cy + (52.0f * this._dpiRate) + x4, paint);
		canvas.restore();

		// Offsets grow by 1 dp per frame, moving the small stars up-left, up-right, down-left and
		// down-right in that order. After 20 frames at a rate of 1, each star is 20 pixels from
		// its start on both axes.
		x1 = x1 - 1.0f * this._dpiRate;
		x2 = x2 + 1.0f * this._dpiRate;
		x3 = x3 - 1.0f * this._dpiRate;
		x4 = x4 + 1.0f * this._dpiRate;

	}
	
	/**
	 * Call only after the last onDraw, which reads both bitmaps.
	 */
	public void bitmapRecycle() {
		if (img != null) {
			img.recycle();
			img = null;
		}
		if (img_small != null) {
			img_small.recycle();
			img_small = null;
		}
	}
	
}
