/*
 * Loads all ten level digit images up front, from store_lv_0 and the nine ids after it, each 12 by
 * 24 times _dpiRate, and exposes one of them as img. setNum swaps img by index with no new
 * loading.
 */
package kr.co.meldator.touchbattle.num;

import android.content.Context;
import android.graphics.Bitmap;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Num_level {

	public Bitmap img;
	public Bitmap img_num[] = new Bitmap[10];
	DataSet dataset;
	Bitmap.Config config;
	float _dpiRate;
	
	public Num_level(Context mContext,int type) {
		dataset = DataSet.getInstance();
		_dpiRate = dataset._dpiRate;
		config = Bitmap.Config.ARGB_8888;
		for(int i = 0 ; i<10 ; i++){			
			img_num[i] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_lv_0+i), config,(int)(12*_dpiRate),(int)(24*_dpiRate));
		}
		setNum(type);
	}
	
	public void setNum(int num){
		// A num outside 0 to 9 throws ArrayIndexOutOfBoundsException.
		img = img_num[num];
	}
	
	public void bitmapRecycle(){
		if(img != null){
			img.recycle();
			img = null;
		}
		for(int i = 0 ; i<10 ; i++){
			if(img_num[i] != null){
				img_num[i].recycle();
				img_num[i] = null;
			}
		}
	}
}
