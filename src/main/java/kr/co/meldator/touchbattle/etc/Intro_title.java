/*
 * Plays a five-frame title animation once and then holds on the last frame; the public imgNum
 * reaches 4 once that last frame is showing.
 */
package kr.co.meldator.touchbattle.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Intro_title {

	Context mContext;
	DataSet dataset;
	Bitmap img, img_animation[] = new Bitmap[5];
	float _dpiRate;
	int loop = 0;
	public int imgNum = 0;

	public Intro_title(Context context) {
		mContext = context;
		dataset = DataSet.getInstance();
		_dpiRate = dataset._dpiRate;

		// the five title frames are consecutive drawable resources
		for (int i = 0; i < 5; i++) {
			img_animation[i] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.intro_title_0 + i),
					Bitmap.Config.ARGB_8888, (int)(800 * _dpiRate), (int)(300 * _dpiRate));
		}

		img = img_animation[0];
	}

	public void onDraw(Canvas canvas) {
		animation();
		canvas.drawBitmap(img, 0, 0, null);
	}

	public void animation() {
		loop++;
		// The frame advances on every third call and is clamped at 4: calls 3, 6, 9 and 12 show
		// frames 1 to 4, and later calls keep frame 4.
		if (loop % 3 == 0) {
			imgNum++;
			if (imgNum > 4) imgNum = 4;
			img = img_animation[imgNum];
		}
	}

	public void bitmapRecycle() {
		// img always refers to one of the array entries, so it is nulled here along with the
		// array.
		if (img != null) {
			img.recycle();
			img = null;
		}
		for (int i = 0; i < 5; i++) {
			if (img_animation[i] != null) {
				img_animation[i].recycle();
				img_animation[i] = null;
			}
		}
	}
}
