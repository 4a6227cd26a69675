/*
 * Shows a win or lose banner that rises steadily and marks itself ended after a set number of
 * moves. The caller draws it every frame and drops it once end is true.
 */
package kr.co.meldator.touchbattle.node;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class WinLose {
	DataSet dataset;
	Context mContext;
	public Bitmap imgwinlose;
	public boolean end = false;
	public float x, y;
	private float sy;
	float _dpiRate;
	
	private int loop = 0;
	
	public WinLose(Context context, float _x, float _y, int num) {
		mContext = context;
		dataset = DataSet.getInstance();
        _dpiRate = dataset._dpiRate;
		
		x = _x;
		y = _y;
		// 0 selects the win image and 1 the lose image; any other value leaves the bitmap null.
		switch (num) {
		case 0:
			imgwinlose = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.battle_win),
					Bitmap.Config.ARGB_8888, (int)(300.0f * _dpiRate), (int)(120.0f * _dpiRate));
			break;
		case 1:
			imgwinlose = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.battle_lose),
					Bitmap.Config.ARGB_8888,(int) (300.0f * _dpiRate),(int)(120.0f * _dpiRate));
			break;
		}
		
		sy = -1.0f * _dpiRate;
		MoveCombo();
	}

	public void onDraw(Canvas canvas) {
		
		MoveCombo();
		canvas.drawBitmap(imgwinlose, x, y, null);
	}

	public void MoveCombo() {

		loop++;
		
		y += sy;
		

		// The limit scales with density. At a rate of 2, end becomes true on the 300th move,
		// counting the constructor's call as the first, after the banner has risen 600 pixels;
		// onDraw keeps moving it after that.
		if (loop >= 150.0f * _dpiRate)
			end = true;
	
	}
	public void bitmapRecycle() {
		if (imgwinlose != null) {
			imgwinlose.recycle();
			imgwinlose = null;
		}
	}
}
