/*
 * Shows a reward count as a row of digit bitmaps, one Num_reward per digit. setNum places the row
 * at one of six offsets from the constructor's point. It then rebuilds the digit list
 * right-aligned, so the last digit sits at x. onDraw paints each digit's bitmap, and bitmapRecycle
 * frees the digits and empties the list. The constructor starts the row with count 0 at the offset
 * for type 0.
 */
package kr.co.meldator.touchbattle.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Debug;
import android.util.Log;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.num.Num_reward;

public class Effect_reward_count {

	Context mContext;
	DataSet dataset;
	float x;
	int count;
	float y;
	/**
	 * Constructor point, kept so every setNum offsets from it rather than from the previous
	 * position.
	 */
	float original_x;
	float original_y;
	ArrayList<Num_reward> num_reward = new ArrayList<Num_reward>();
	float _dpiRate;

	public Effect_reward_count(Context context, float x, float y) {
		mContext = context;
		dataset = DataSet.getInstance();

		_dpiRate = dataset._dpiRate;

		this.x = x;
		this.original_x = x;
		this.y = y;
		this.original_y = y;

		setNum(0, 0);
	}

	public void setNum(int count, int type) {
		this.count = count;

		// A type outside 0 to 5 keeps the x and y from the previous call.
		switch (type) {
		case 0:
			this.x = original_x + 265 * _dpiRate;
			this.y = original_y + 153 * _dpiRate;
			break;
		case 1:
			this.x = original_x + 265 * _dpiRate;
			this.y = original_y + 184 * _dpiRate;
			break;
		case 2:
			this.x = original_x + 221 * _dpiRate;
			this.y = original_y + 236 * _dpiRate;
			break;
		case 3:
			this.x = original_x + 272 * _dpiRate;
			this.y = original_y + 170 * _dpiRate;
			break;
		case 4:
			this.x = original_x + 272 * _dpiRate;
			this.y = original_y + 220 * _dpiRate;
			break;
		case 5:
			this.x = original_x + 222 * _dpiRate;
			this.y = original_y + 276 * _dpiRate;
			break;
		}
		// one digit per Num_reward, right-aligned at x
		num_reward.clear();
		// Digits sit 28 design pixels apart, going left. For count 472, 4 goes at x-56, 7 at x-28
		// and 2 at x. Counts of 10000 or more add no digits, so nothing is drawn.
		if (count < 10) {
			num_reward.add(new Num_reward(mContext, x, y, count));
		} else if (count < 100) {
			num_reward.add(new Num_reward(mContext, x - 28 * _dpiRate, y,
					count / 10));
			num_reward.add(new Num_reward(mContext, x, y, count % 10));
		} else if (count < 1000) {
			num_reward.add(new Num_reward(mContext, x - 56 * _dpiRate, y,
					count / 100));
			num_reward.add(new Num_reward(mContext, x - 28 * _dpiRate, y,
					(count % 100) / 10));
			num_reward
					.add(new Num_reward(mContext, x, y, (count % 100) % 10));
		} else if (count < 10000) {

			num_reward.add(new Num_reward(mContext, x - 84 * _dpiRate, y,
					count / 1000));
			num_reward.add(new Num_reward(mContext, x - 56 * _dpiRate, y,
					(count % 1000) / 100));
			num_reward.add(new Num_reward(mContext, x - 28 * _dpiRate, y,
					(count % 1000 % 100) / 10));
			num_reward.add(new Num_reward(mContext, x, y,
					(count % 1000 % 100) % 10));

		}
		
		// Logs the native heap allocated size after each rebuild.
		Log.d("endow", "\ufffd\u07ba\ufffd \ufffd\ufffd\ufffd\ufffd : " + Debug.getNativeHeapAllocatedSize());
		
	}

	public void onDraw(Canvas canvas) {
		for (Num_reward num : num_reward) {
			canvas.drawBitmap(num.img, num.x, num.y, null);
		}
	}

	public void bitmapRecycle() {
		for (Num_reward com : num_reward) {
			if (com != null) {
				com.bitmapRecycle();
			}
		}
		num_reward.clear();
	}

}
