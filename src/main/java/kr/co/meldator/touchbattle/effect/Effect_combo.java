/*
 * Shows a judgement image and, for PERFECT, the combo count in digits, all rising for 30 frames.
 * setNum rebuilds the images for a new result and resets the position and timer. Each onDraw call
 * moves the images up through animation and draws them while the count is above zero and time
 * remains. The constructor starts with NORMAL and a count of 0, which loads nothing and draws
 * nothing until setNum gets PERFECT or MISS.
 */
package kr.co.meldator.touchbattle.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Debug;
import android.util.Log;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.enums.ASSESSMENT;
import kr.co.meldator.touchbattle.num.Num_combo;

//판정과 콤보가 함께 나오는 모션을 표현해주는 클래스
public class Effect_combo {
	Context mContext;
	DataSet dataset;
	ASSESSMENT type;
	float _dpiRate;

	Bitmap.Config config;
	Bitmap assessment;
	float x;
	float y;
	float original_x;
	float original_y;

	int time = 30;
	int combo;
	ArrayList<Num_combo> combos = new ArrayList<Num_combo>();

	public Effect_combo(Context context, float x, float y) {
		this.mContext = context;
		this.dataset = DataSet.getInstance();
		this.config = Bitmap.Config.ARGB_8888;
		this._dpiRate = dataset._dpiRate;

		this.x = x;
		original_x = x;
		this.y = y;
		original_y = y;

		Log.d("memory", "콤보 메모리 전: " + Debug.getNativeHeapAllocatedSize());
		setNum(ASSESSMENT.NORMAL, 0);
		Log.d("memory", "콤보 메모리 후: " + Debug.getNativeHeapAllocatedSize());
	}

	// 판정, 콤보수 초기화
	public void setNum(ASSESSMENT result, int num) {
		// Restoring the starting position makes each new result rise again from the same place.
		x = original_x;
		y = original_y;

		type = result;
		combo = num;

		time = 30;

		// Each call recycles the previous assessment bitmap before allocating a new one; a PERFECT
		// also recycles the previous digits, through bitmapRecycle.
		switch (type) {
		case PERFECT:
			bitmapRecycle();
			assessment = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.combo), config, (int) (130 * _dpiRate), (int) (50 * _dpiRate));

			combos.clear();
			// Digits are laid out by count, 36 units apart. For a combo of 125, the digits 1, 2
			// and 5 sit at x plus 9, 45 and 81 times the rate. A combo of 1000 or more adds no
			// digits.
			if (combo < 10) {
				combos.add(new Num_combo(mContext, x + 47 * _dpiRate, y + (42*_dpiRate),
						combo));
			} else if (combo < 100) {
				combos.add(new Num_combo(mContext, x + 28 * _dpiRate, y + (42*_dpiRate),
						combo / 10));
				combos.add(new Num_combo(mContext, x + 64 * _dpiRate, y + (42*_dpiRate),
						combo % 10));
			} else if (combo < 1000) {
				combos.add(new Num_combo(mContext, x + 9 * _dpiRate, y + (42*_dpiRate),
						combo / 100));
				combos.add(new Num_combo(mContext, x + 45 * _dpiRate, y + (42*_dpiRate),
						(combo % 100) / 10));
				combos.add(new Num_combo(mContext, x + 81 * _dpiRate, y + (42*_dpiRate),
						(combo % 100) % 10));
			}
			break;
		// MISS replaces only the judgement image and leaves any old digits in the list; onDraw
		// skips them because it draws digits only for PERFECT.
		case MISS:
			if (assessment != null) {
				assessment.recycle();
			}
			assessment = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.assessment_miss), config, (int) (130 * _dpiRate), (int) (50 * _dpiRate));
			break;
		}
	}

	public void onDraw(Canvas canvas) {
		if (combo > 0 && time > 0) {
			animation();
			canvas.drawBitmap(assessment, x, y, null);
			if (type == ASSESSMENT.PERFECT) {
				for (Num_combo num : combos) {
					canvas.drawBitmap(num.img, num.x, num.y, null);
				}
			}
		}
	}

	public void animation() {
		time--;
		// Rising stops once y is 100 or less, compared in raw pixels without the rate, while time
		// keeps counting down toward its 30-frame limit.
		if(y>100){
			y -= 3*_dpiRate;
			for (Num_combo num : combos) {
				num.y -= 3*_dpiRate;
			}
		}
	}

	public void bitmapRecycle() {
		if (assessment != null) {
			assessment.recycle();
			assessment = null;
		}
		
		for(Num_combo com : combos){
			if(com != null){
				com.bitmapRecycle();
			}
		}
		
		combos.clear();
	}
}
