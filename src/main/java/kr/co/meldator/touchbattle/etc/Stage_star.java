/*
 * Holds a fixed-position stage grade image of 100 by 100 scaled pixels, chosen from four
 * window_start drawables by the grade passed in. It only draws itself and releases its bitmap.
 */
package kr.co.meldator.touchbattle.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Stage_star {
	 
	Context mContext;
	DataSet dataset;
	float _dpiRate;

	float x;
	float y;
	Bitmap img;
	
	
	public Stage_star(Context context, int _star, float x, float y) {
		mContext = context;
		dataset = DataSet.getInstance();
		
		_dpiRate = dataset._dpiRate;
		
	
		this.x = x;
		this.y = y;
		
		// Only values 1 to 4 load an image; any other value leaves img null.
		switch(_star){
		case 1:
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.window_start1), Bitmap.Config.ARGB_8888,
					(int)(100*_dpiRate), (int)(100*_dpiRate));
		break;
		case 2:
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.window_start2), Bitmap.Config.ARGB_8888,
					(int)(100*_dpiRate), (int)(100*_dpiRate));
		break;
		case 3:
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.window_start3), Bitmap.Config.ARGB_8888,
					(int)(100*_dpiRate), (int)(100*_dpiRate));
		break;
		case 4:
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.window_start4), Bitmap.Config.ARGB_8888,
					(int)(100*_dpiRate), (int)(100*_dpiRate));
		break;
		}
	}
	
	public void onDraw(Canvas canvas){
		canvas.drawBitmap(img, x, y, null);
	}
	
	/**
	 * Nulling img after recycling turns a repeated call into a no-op.
	 */
	public void bitmapRecycle(){
		if(img!=null){
			img.recycle();
			img = null;
		}
	}
}
