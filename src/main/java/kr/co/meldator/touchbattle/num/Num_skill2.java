/*
 * Loads one skill digit from num_skill2_0 plus num and draws it wherever onDraw is told,
 * remembering that spot.
 */
package kr.co.meldator.touchbattle.num;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Num_skill2 {

	Bitmap img;
	Context mContext;
	float x,y;
	/**
	 * Fixed here rather than read from DataSet, so 29*1.25 and 38*1.25 truncate to 36 by 47 pixels
	 * on every device.
	 */
	float _dpiRate=1.25f;
	
	public Num_skill2(Context mContext, int num) {	
		this.mContext=mContext;
		img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.num_skill2_0+num), Bitmap.Config.ARGB_8888, (int)(29*_dpiRate),(int)(38*_dpiRate));
	}

	public void onDraw(Canvas canvas,float x,float y){
		this.x=x;
		this.y=y;
		canvas.drawBitmap(img, x, y, null);
	}
	
	public void bitmapRecycle(){
		if(img != null){
			img.recycle();
			img = null;
		}
	}
}
