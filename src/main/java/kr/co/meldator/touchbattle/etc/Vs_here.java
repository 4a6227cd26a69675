/*
 * Draws a banner of 560 by 50 scaled pixels and slides it sideways each time move is called. up
 * slides it left and otherwise right. dead marks when it has left the drawing area, and the caller
 * must call move and onDraw separately.
 */
package kr.co.meldator.touchbattle.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Vs_here {
	 
	Context mContext;
	DataSet dataset;
	Bitmap.Config config;
	float _dpiRate;
 
	float x;
	float y;
	
	Bitmap img;
	
	public boolean up;
	
	public boolean dead = false;
	
	public Vs_here(Context context, float x, float y, boolean up) {
		mContext = context;
		dataset = DataSet.getInstance();
		config = dataset.bitmapConfig2;
		
		
		_dpiRate = dataset._dpiRate;
		
		this.x = x;
		this.y = y;
		this.up = up; 
		
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.vs_here), config,
					(int)(560*_dpiRate), (int)(50*_dpiRate));
	}
	
	public void onDraw(Canvas canvas, Paint paint){
		canvas.drawBitmap(img, x, y, paint);
	}
	
	/**
	 * Moves 2 scaled pixels per call; left-moving banners are dead once x passes -560, the
	 * banner's full width, and right-moving ones once x passes 800.
	 */
	public void move(){
		if(up){
			x -= 2*_dpiRate;
			if(x<-560*_dpiRate){
				dead = true;
			}
		}else{
			x += 2*_dpiRate;
			if(x>800*_dpiRate){
				dead = true;
			}
		}
	}
	
	public void bitmapRecycle(){
		if(img!=null){
			img.recycle();
			img = null;
		}
	}
}
