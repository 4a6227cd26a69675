/*
 * Plays the fight-start animation from frames of 520 by 240 times the density rate, drawn at 140,
 * 143 times the rate, and then sets dead. Each onDraw call steps the animation, and every third
 * call moves it by one step.
 */
package kr.co.meldator.touchbattle.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Debug;
import android.util.Log;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Effect_fight {
	Context mContext;
	DataSet dataset;
	float _dpiRate;
	Bitmap.Config config;
	Bitmap[] img_animation = new Bitmap[5];

	Bitmap img;
	int imgNum;
	int loop;
	int timeNum;

	boolean swi = true;
	public boolean dead = false;

	public Effect_fight(Context context) {
		this.mContext = context;
		this.dataset = DataSet.getInstance();
		this.config = dataset.bitmapConfig2;
		this._dpiRate = dataset._dpiRate;
		
		Log.d("memory", "파이트 메모리 전: " + Debug.getNativeHeapAllocatedSize());

		for (int i = 0; i < img_animation.length; i++) {
			Log.d("memory", "파이트: " + i);
			img_animation[i] = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.game_fight0 + i), config, (int) (520 * _dpiRate), (int) (240 * _dpiRate));
		}
		img = img_animation[0];
		
		Log.d("memory", "파이트 메모리 후: " + Debug.getNativeHeapAllocatedSize());
	}

	public void onDraw(Canvas canvas) {
		animation();
		// img is null after bitmapRecycle, and animation can only reassign it from the emptied
		// array, so any later draw is skipped.
		if(img != null){
		canvas.drawBitmap(img, 140*_dpiRate, 143*_dpiRate, null);
		}
	}

	public void animation() {
		loop++;
		if (loop % 3 == 0) {
			// Forward steps reach frame 4 in four steps, then hold it while timeNum counts up, so
			// swi flips on step 15 when timeNum reaches 11. Steps 16 to 19 run back to frame 0 and
			// step 20 sets dead, 60 onDraw calls in all.
			if (swi) {
				imgNum++;
				if (imgNum > 4) {
					imgNum = 4;
					timeNum++;
				}
				if (timeNum > 10) {
					swi = false;
				}
				img = img_animation[imgNum];
			} else {
				imgNum--;
				if (imgNum < 0) {
					imgNum = 0;
					dead = true;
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

		for (int i = 0; i < img_animation.length; i++) {
			if (img_animation[i] != null) {
				img_animation[i].recycle();
				img_animation[i] = null;
			}
		}
	}
}
