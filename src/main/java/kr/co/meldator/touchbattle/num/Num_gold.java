/*
 * Holds one gold digit image taken from store_gold_0 plus num, sized 18 by 24 times the shared
 * _dpiRate. The constructor that takes a position fixes where onDraw paints. With the other
 * constructor, x and y stay at their default 0, so the image is drawn at the top-left corner.
 */
package kr.co.meldator.touchbattle.num;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Num_gold {
	DataSet dataset;
	Bitmap.Config config;
	Context mContext;
	float _dpiRate;
	float x,y;
	public Bitmap img;

	public Num_gold(Context mContext,int num){
		this.mContext=mContext;
		dataset = DataSet.getInstance();
		config = Bitmap.Config.ARGB_8888;
		_dpiRate = dataset._dpiRate;
		// Same id arithmetic as the other digit classes: num is an offset from store_gold_0.
		img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_gold_0+num), config,(int)(18*_dpiRate),(int)(24*_dpiRate));
	}
	
	/**
	 * Same load as the other constructor, plus the x and y that onDraw later uses.
	 */
	public Num_gold(Context mContext,float x,float y,int num){
		this.mContext=mContext;
		dataset = DataSet.getInstance();
		config = Bitmap.Config.ARGB_8888;
		this.x=x;
		this.y=y;
		_dpiRate = dataset._dpiRate;
		img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_gold_0+num), config,(int)(18*_dpiRate),(int)(24*_dpiRate));
	}
	
	public void onDraw(Canvas canvas){
		canvas.drawBitmap(img, x, y, null);
	}
	
	public void bitmapRecycle(){
		if(img != null){
			img.recycle();
			img = null;
		}
	}
}
