/*
 * Holds one reward star drawn as a square of 52 scaled pixels at a fixed position; gold_star picks
 * reward_star2, otherwise reward_star1.
 */
package kr.co.meldator.touchbattle.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Reward_star {
	 
	Context mContext;
	DataSet dataset;
	Bitmap.Config config;
	float _dpiRate;
 
	float x;
	float y;
	Bitmap img;

	
	public Reward_star(Context context, boolean gold_star, float x, float y) {
		mContext = context;
		dataset = DataSet.getInstance();
		config = Bitmap.Config.ARGB_8888;
		
		
		_dpiRate = dataset._dpiRate;
		
		this.x = x;
		this.y = y;
		
		if(gold_star){
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.reward_star2), config,
					(int)(52*_dpiRate), (int)(52*_dpiRate));
		}else{
			img = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.reward_star1), config,
					(int)(52*_dpiRate), (int)(52*_dpiRate));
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
