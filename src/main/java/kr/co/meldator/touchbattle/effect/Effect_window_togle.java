/*
 * Plays a five-frame window toggle once forward and back, then sets dead. animation steps every
 * second call, rising to frame 4 and then falling. When the index would drop below 0, it clamps to
 * frame 0 and marks the effect dead. Later calls keep stepping below 0 and clamping back, so frame
 * 0 stays shown.
 */
package kr.co.meldator.touchbattle.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Effect_window_togle {
	Context mContext;
	DataSet dataset;
	float _dpiRate;
	Bitmap img;
	Bitmap.Config config;
	Bitmap[] img_animation = new Bitmap[5];
	int imgNum=0;
	float x, y;
	int loop =0;
	boolean swi=true;
	
	public boolean dead = false;
	
	public Effect_window_togle(Context mContext, float x, float y){
		this.mContext = mContext;
		dataset = DataSet.getInstance();
		_dpiRate = dataset._dpiRate;
		config = Bitmap.Config.ARGB_8888;
		
		this.x = x;
		this.y = y;
		
		for(int i =0; i<5; i++){
			img_animation[i] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_togle_0+i), config, (int)(100*_dpiRate), (int)(100*_dpiRate));
		}
		img = img_animation[0];
	}
	
	/**
	 * set does not clear dead or swi, so on a finished instance the next step clamps to frame 0
	 * again.
	 */
	public void set(float x, float y){
		this.x = x;
		this.y = y;
		imgNum=0;
		loop=0;
	}
	
	public void onDraw(Canvas canvas){
		canvas.drawBitmap(img, x, y, null);
	}
	
	public void onDraw(Canvas canvas, float x, float y){
		canvas.drawBitmap(img, x, y, null);
	}
	
	/**
	 * From a new object, frames go 1, 2, 3, 4 on ticks 2 to 8, hold 4 on tick 10, fall to 0 by
	 * tick 18, and tick 20 sets dead.
	 */
	public void animation(){
		loop++;
		if(loop % 2==0){
			if(swi){
				imgNum++;
				if(imgNum > 4){
					imgNum=4;
					swi = false;
				}		
				img = img_animation[imgNum];
			}else{
				imgNum--;
				if(imgNum < 0){
					imgNum = 0;
					dead = true;	
				}		
				img = img_animation[imgNum];
			}
		}

	}
	
	public void bitmapRecycle(){
		if(img !=null){
			img.recycle();
			img = null;
		}
		
		for(int i=0; i<5; i++){
			if(img_animation[i] != null){
				img_animation[i].recycle();
				img_animation[i] = null;
			}			
		}	
	}
		
}
