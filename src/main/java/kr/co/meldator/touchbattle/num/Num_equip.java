package kr.co.meldator.touchbattle.num;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Num_equip {

	DataSet dataset;
	Bitmap img;
	float _dpiRate;
	Bitmap.Config config;
	Context mContext;
	float x,y;
	
	public Num_equip(Context mContext,int num) {		
		this.mContext=mContext;
		dataset = DataSet.getInstance();
		config = Bitmap.Config.ARGB_8888;
		_dpiRate = dataset._dpiRate;
		// Resource id is num_state_0 plus num, so the digit drawables must have consecutive ids
		// and num must stay in their range.
		img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.num_state_0+num), Bitmap.Config.ARGB_8888,(int)(12*_dpiRate),(int)(24*_dpiRate));
	}
	
	/**
	 * The given position is stored in x and y before drawing; calling this after bitmapRecycle
	 * passes a null bitmap to drawBitmap.
	 */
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
