/*
 * Plays a five-frame looping animation at a fixed spot, each frame scaled to 110 by 110 times the
 * screen density rate from DataSet. Each onDraw call first steps the frame counter through
 * animation and then draws the current frame. set moves the effect and restarts the frame count,
 * and bitmapRecycle frees the frames.
 */
package kr.co.meldator.touchbattle.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Effect_Stage_togle {
	Context mContext;
	DataSet dataset;
	float _dpiRate;

	Bitmap[] img_animation = new Bitmap[5];
	Bitmap img;
	int imgNum = 0;
	int loop = 0;
	boolean swi = true; // ture면 순방향, false면 역방향 동작
	float x;
	float y;
	public boolean dead = false;

	public Effect_Stage_togle(Context context, float x, float y) {
		this.mContext = context;
		this.dataset = DataSet.getInstance();
		this._dpiRate = dataset._dpiRate;

		this.x = x;
		this.y = y;

		for (int i = 0; i < img_animation.length; i++) {
			// The frame IDs are taken as togle_stage0 plus the index, so the five drawables must
			// have consecutive resource IDs.
			img_animation[i] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.togle_stage0 + i), Bitmap.Config.ARGB_8888, (int)(_dpiRate * 110), (int)(_dpiRate * 110));
		}
		img = img_animation[0];
	}

	public void set(int x, int y){
		this.x = x;
		this.y = y;
		imgNum = 0;
		loop = 0;
	}

	public void onDraw(Canvas canvas){
		animation();
		canvas.drawBitmap(img, x, y, null);
	}

	public void animation() {
		loop++;
		// The frame changes only on even calls, so each frame lasts two draws. The index runs 0 to
		// 4 and back again, and each end frame shows for two steps because the step that
		// overshoots clamps the index and flips swi.
		if(loop%2 == 0){
			if(swi){
				imgNum++;
				if (imgNum > 4) {
					imgNum = 4;
					swi = false;
				}
				img = img_animation[imgNum];
			}else{
				imgNum--;
				if(imgNum<0){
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

		for (int i = 0; i < img_animation.length; i++) {
			if (img_animation[i] != null) {
				img_animation[i].recycle();
				img_animation[i] = null;
			}
		}
	}
}
