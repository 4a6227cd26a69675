/*
 * Shows a box that rocks back and forth until a touch lands inside it, then swaps to the open
 * image and fades that out without rotation. Once the fade ends it sets the public dead flag for
 * its owner to check. touchEvent has to be fed events for the box to open, and onDraw advances
 * whichever animation is active by one step per call.
 */
package kr.co.meldator.touchbattle.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Box_treasure {

	Context mContext;
	DataSet dataset;

	float x, y;
	Bitmap img;
	Bitmap img_open;
	Rect rect;
	float _dpiRate;
	boolean swi = false;
	float degrees;
	int imgNum;
	int loop;

	boolean dead_start = false;
	public boolean dead = false;
	Paint paint = new Paint();
	int alpha = 240;

	// »ý¼ºÀÚ
	public Box_treasure(Context context, float x, float y) {
		this.mContext = context;
		this.dataset = DataSet.getInstance();
		this._dpiRate = dataset._dpiRate;
		this.x = x;
		this.y = y;
		img = Manager.makeBitmap(
				mContext.getResources().getDrawable(R.drawable.box_treasure_1),
				Bitmap.Config.ARGB_8888, (int) (150 * _dpiRate),
				(int) (150 * _dpiRate));
		img_open = Manager.makeBitmap(mContext.getResources().getDrawable(
				R.drawable.box_treasure_3), Bitmap.Config.ARGB_8888,
				(int) (150 * _dpiRate), (int) (150 * _dpiRate));
		// The hit area is fixed at construction from x,y and the 150-unit size.
		rect = new Rect((int) x, (int) y, (int) x + (int) (150 * _dpiRate),
				(int) y + (int) (150 * _dpiRate));
	}

	// draw
	public void onDraw(Canvas canvas) {
		if (dead_start) {
			if (alpha > 0) {
				// The fade steps by 12 from 240: after 20 draws alpha is 0, and the next call sets
				// dead instead of drawing.
				alpha = alpha - 12;
				paint.setAlpha(alpha);
				canvas.drawBitmap(img, x, y, paint);
			} else { // ¿¢ÆÄ°ª ¾øÀ½
				dead = true;
			}
		} else {
			canvas.save();
			if (swi) {
				// Swings 2.5 degrees per frame, from 0 up to 15 in 6 frames and then down to -15
				// in 12, giving a 24-frame period.
				degrees =(float)(degrees - 2.5);
				if (degrees <= -15) {
					swi = false;
				}
			} else {
				degrees = (float)(degrees + 2.5);
				if (degrees >= 15) {
					swi = true;
				}
			}
			canvas.rotate(degrees, x+img.getWidth()/2, y+img.getHeight()/2);
			canvas.drawBitmap(img, x, y, null);
			canvas.restore();
		}
	}

	public void touchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float _x = event.getX();
			float _y = event.getY();
			if (rect.contains((int) _x, (int) _y)) {
				dead_start = true;
				img = img_open;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
	}

	public void bitmapRecycle() {
		if (img != null) {
			img.recycle();
			img = null;
		}
		if (img_open != null) {
			img_open.recycle();
			img_open = null;
		}
	}
}
