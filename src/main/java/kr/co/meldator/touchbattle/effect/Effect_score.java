/*
 * Draws a score of up to six decimal digits as a row of digit sprites near the top right, one
 * Num_reward per decimal place, each placed 28 scaled units left of the next. setScore splits the
 * number into digits only when it changes, and onDraw chooses how many digits to draw from the
 * stored score, so both must use the same thresholds. bitmapRecycle releases and nulls all six
 * sprites, so onDraw must not run afterwards because it reads their fields.
 */
package kr.co.meldator.touchbattle.effect;

import android.content.Context;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.num.Num_reward;

public class Effect_score {
	Context mContext;

	int score;
	int x;
	int y;
	float _dpiRate;
	
	Num_reward num1;
	Num_reward num10;
	Num_reward num100;
	Num_reward num1000;
	Num_reward num10000;
	Num_reward num100000;
	
	public Effect_score(Context context){
		mContext = context;
		_dpiRate = DataSet.getInstance()._dpiRate;
		// The base position is scaled by the DPI rate, so at rate 1.5 the ones digit sits at (975,
		// 75).
		x = (int) (650 * _dpiRate);
		y = (int) (50 * _dpiRate);
		
		// Digits sit 28 apart leftward from x=650, all scaled like the digits themselves, so the
		// ones digit is rightmost and the hundred-thousands digit lands at 510 (at rate 1).
		num1 = new Num_reward(mContext, x, y, 0);
		num10 = new Num_reward(mContext, x-28*_dpiRate, y, 0);
		num100 = new Num_reward(mContext, x-56*_dpiRate, y, 0);
		num1000 = new Num_reward(mContext, x-84*_dpiRate, y, 0);
		num10000 = new Num_reward(mContext, x-112*_dpiRate, y, 0);
		num100000 = new Num_reward(mContext, x-140*_dpiRate, y, 0);
	}
	
	public void setScore(int score){
		// Equal scores are skipped, so calling this every frame costs nothing extra; because the
		// field starts at 0, a first call with 0 is also skipped.
		if(this.score != score){
			this.score = score;
			// Only the places needed for the current magnitude are set, and higher places keep
			// stale values that onDraw then leaves undrawn. For 4072: num1000=4, num100=72/100=0,
			// num10=72/10=7, num1=2.
			if(score < 10){
				num1.setCount(score);
			}else if(score < 100){
				num10.setCount(score/10);
				num1.setCount(score%10);
			}else if(score < 1000){
				num100.setCount(score/100);
				num10.setCount(score%100/10);
				num1.setCount(score%100%10);
			}else if(score < 10000){
				num1000.setCount(score/1000);
				num100.setCount(score%1000/100);
				num10.setCount(score%1000%100/10);
				num1.setCount(score%1000%100%10);
			}else if(score < 100000){
				num10000.setCount(score/10000);
				num1000.setCount(score%10000/1000);
				num100.setCount(score%10000%1000/100);
				num10.setCount(score%10000%1000%100/10);
				num1.setCount(score%10000%1000%100%10);
			}else if(score < 1000000){
				num100000.setCount(score/100000);
				num10000.setCount(score%100000/10000);
				num1000.setCount(score%100000%10000/1000);
				num100.setCount(score%100000%10000%1000/100);
				num10.setCount(score%100000%10000%1000%100/10);
				num1.setCount(score%100000%10000%1000%100%10);
			}
		}
	}
	
	public void onDraw(Canvas canvas){
		// These thresholds match setScore's, and each branch draws from the highest place
		// rightward to the ones digit.
		if(score < 10){
			canvas.drawBitmap(num1.img, num1.x, num1.y, null);
		}else if(score < 100){
			canvas.drawBitmap(num10.img, num10.x, num10.y, null);
			canvas.drawBitmap(num1.img, num1.x, num1.y, null);
		}else if(score < 1000){
			canvas.drawBitmap(num100.img, num100.x, num100.y, null);
			canvas.drawBitmap(num10.img, num10.x, num10.y, null);
			canvas.drawBitmap(num1.img, num1.x, num1.y, null);
		}else if(score < 10000){
			canvas.drawBitmap(num1000.img, num1000.x, num1000.y, null);
			canvas.drawBitmap(num100.img, num100.x, num100.y, null);
			canvas.drawBitmap(num10.img, num10.x, num10.y, null);
			canvas.drawBitmap(num1.img, num1.x, num1.y, null);
		}else if(score < 100000){
			canvas.drawBitmap(num10000.img, num10000.x, num10000.y, null);
			canvas.drawBitmap(num1000.img, num1000.x, num1000.y, null);
			canvas.drawBitmap(num100.img, num100.x, num100.y, null);
			canvas.drawBitmap(num10.img, num10.x, num10.y, null);
			canvas.drawBitmap(num1.img, num1.x, num1.y, null);
		}else if(score < 1000000){
			canvas.drawBitmap(num100000.img, num100000.x, num100000.y, null);
			canvas.drawBitmap(num10000.img, num10000.x, num10000.y, null);
			canvas.drawBitmap(num1000.img, num1000.x, num1000.y, null);
			canvas.drawBitmap(num100.img, num100.x, num100.y, null);
			canvas.drawBitmap(num10.img, num10.x, num10.y, null);
			canvas.drawBitmap(num1.img, num1.x, num1.y, null);
		}
	}
	
	/**
	 * The null checks make a second call harmless.
	 */
	public void bitmapRecycle(){
		if(num1 != null){
			num1.bitmapRecycle();
			num1 = null;
		}
		if(num10 != null){
			num10.bitmapRecycle();
			num10 = null;
		}
		if(num100 != null){
			num100.bitmapRecycle();
			num100 = null;
		}
		if(num1000 != null){
			num1000.bitmapRecycle();
			num1000 = null;
		}
		if(num10000 != null){
			num10000.bitmapRecycle();
			num10000 = null;
		}
		if(num100000 != null){
			num100000.bitmapRecycle();
			num100000 = null;
		}
	}

}
