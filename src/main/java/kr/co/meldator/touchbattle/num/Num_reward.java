/*
 * Holds one reward digit image from num_reward_0 plus num, sized 20 by 28 times _dpiRate, with a
 * public position. setCount swaps in another digit.
 */
package kr.co.meldator.touchbattle.num;

import android.content.Context;
import android.graphics.Bitmap;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Num_reward {

	Context mContext;
	public Bitmap img;
	DataSet dataset;
	Bitmap.Config config;
	float _dpiRate;
	public float x,y;
	
	public Num_reward(Context mContext,float x, float y,int num) {
		this.mContext=mContext;
		dataset = DataSet.getInstance();
		config = Bitmap.Config.ARGB_8888;
		_dpiRate = dataset._dpiRate;
		this.x=x;
		this.y=y;
		img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.num_reward_0+num), config,(int)(20*_dpiRate),(int)(28*_dpiRate));
	}
	
	/**
	 * The old bitmap is recycled before the new one is made, so any reference to the previous img
	 * kept elsewhere then points at a recycled bitmap.
	 */
	public void setCount(int num) {
		if(img != null){
			img.recycle();
			img = null;
		}
		img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.num_reward_0+num), config,(int)(20*_dpiRate),(int)(28*_dpiRate));
	}

	public void bitmapRecycle(){
		if(img != null){
			img.recycle();
			img = null;
		}
	}
}
