package kr.co.meldator.touchbattle.num;

import android.content.Context;
import android.graphics.Bitmap;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Num_item {
	
	DataSet dataset;
	Bitmap.Config config;
	float _dpiRate;
	
	public Bitmap img;
	
	public Num_item(Context mContext,int num){
		dataset = DataSet.getInstance();
		config = Bitmap.Config.ARGB_8888;
		_dpiRate = dataset._dpiRate;
		// num is added to the id of num_item0, so the digit resources need consecutive ids.
		img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.num_item0+num), config,(int)(10*_dpiRate),(int)(14*_dpiRate));
	}
	
	public void bitmapRecycle(){
		if(img != null){
			img.recycle();
			img = null;
		}
	}
}
