/*
 * Shows a five-frame item highlight that plays forward and then back in a loop, at a point the
 * caller supplies. Each onDraw stores the point, advances the animation and draws the current
 * frame, so the animation speed follows the draw rate. set rewinds the frame counters, and
 * bitmapRecycle frees every frame.
 */
package kr.co.meldator.touchbattle.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Effect_item_togle {

	Context mContext;
	DataSet dataset;

	Bitmap[] img_animation = new Bitmap[5];
	Bitmap img;
	float x;
	float y;
	int imgNum = 0;
	int loop = 0;

	float _dpiRate;

	/**
	 * True while frames step forward; it flips at either end frame.
	 */
	boolean swi = true;

	public Effect_item_togle(Context context, float _x, float _y) {
		mContext = context;
		dataset = DataSet.getInstance();

		this.x = _x;
		this.y = _y;

		_dpiRate = dataset._dpiRate;

		// the five frames are consecutive drawable ids
		for (int i = 0; i < 5; i++)
			img_animation[i] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.togle_item_0 + i),
					Bitmap.Config.ARGB_8888, (int) (74 * _dpiRate),
					(int) (74 * _dpiRate));

		img = img_animation[0];
	}

	/**
	 * Moves the effect and rewinds imgNum and loop; swi and the frame shown are left as they are.
	 */
	public void set(float x, float y) {
		this.x = x;
		this.y = y;

		imgNum = 0;
		loop = 0;

	}

	public void onDraw(Canvas canvas, float x, float y) {
		// ======================================================================
		// 파티클 그리기
		// ======================================================================
		this.x = x;
		this.y = y;

		animation();
		canvas.drawBitmap(img, x, y, null);
	}

	public void animation() {
		loop++;

		// steps forward through the frames, then back again
		if (loop % 2 == 0) {
			if (swi) {
				imgNum++;
				// Because the clamp repeats the end frame, the frames shown from a fresh start run
				// 1,2,3,4,4,3,2,1,0,0 and then repeat. That is ten steps, or twenty calls, per
				// cycle.
				if (imgNum > 4) {
					imgNum = 4;
					swi = false;
				}
				img = img_animation[imgNum];
			} else {
				imgNum--;
				if (imgNum < 0) {
					imgNum = 0;
					swi = true;
				}
				img = img_animation[imgNum];
			}
		}
	}

	public void bitmapRecycle() {

		if (img != null) {
			img.recycle();
			img = null;
		}
		int i = 0;
		while (i < 5) {
			if (img_animation[i] != null) {
				img_animation[i].recycle();
				img_animation[i] = null;
			}
			i++;
		}
	}

}
