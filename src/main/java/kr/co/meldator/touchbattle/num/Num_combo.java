/*
 * Loads one combo digit image, chosen by adding num to the id of num_combo_0, at 36 by 50 times
 * the shared DataSet _dpiRate. It keeps public x and y for whoever draws img, and bitmapRecycle
 * frees the bitmap and nulls img.
 */
package kr.co.meldator.touchbattle.num;

import android.content.Context;
import android.graphics.Bitmap;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Num_combo {

	Context mContext;
	public Bitmap img;
	DataSet dataset;
	Bitmap.Config config;
	float _dpiRate;
	public float x,y;
	
	public Num_combo(Context mContext,float x, float y,int num) {
		this.mContext=mContext;
		dataset = DataSet.getInstance();
		config = Bitmap.Config.ARGB_8888;
		_dpiRate = dataset._dpiRate;
		this.x=x;
		this.y=y;
		img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.num_combo_0+num), config,(int)(36*_dpiRate),(int)(50*_dpiRate));
	}
	
	public void bitmapRecycle(){
		if(img != null){
			img.recycle();
			img = null;
		}
	}
}
