/*
 * Loops a six-frame toggle animation back and forth at a position the caller passes on every draw.
 * onDraw stores the position, advances the animation and then draws, so each draw call is one
 * animation tick. Frames change every second tick, climbing to frame 5 and falling back to 0 again
 * and again.
 */
package kr.co.meldator.touchbattle.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Effect_skill_togle {
	Context mContext;
	DataSet dataset;
	float _dpiRate;
	Bitmap img;
	Bitmap[] img_animation = new Bitmap[6];
	int imgNum=0;
	float x, y;
	int loop =0;
	boolean swi=true;
	
	public Effect_skill_togle(Context mContext, float x, float y){
		this.mContext = mContext;
		dataset = DataSet.getInstance();
		this.x = x;
		this.y = y;
		_dpiRate = dataset._dpiRate;
		
		for(int i =0; i<6; i++){
			img_animation[i] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.skill_togle_0+i), Bitmap.Config.ARGB_8888, (int)(86*_dpiRate), (int)(86*_dpiRate));  
		}
		img = img_animation[0];
	}
	
	/**
	 * set rewinds the counters but not swi or img, so the direction and the shown image carry over
	 * until the next step.
	 */
	public void set(float x, float y){
		this.x = x;
		this.y = y;
		imgNum=0;
		loop=0;
	}
	
	public void onDraw(Canvas canvas, float x, float y){
		this.x= x;
		this.y= y;
		animation();
		canvas.drawBitmap(img, x, y, null);
	}
	
	public void animation(){
		loop++;
		// At each end the clamped frame repeats, so the sequence runs 4, 5, 5, 4 at the top and 1,
		// 0, 0, 1 at the bottom.
		if(loop % 2==0){
			if(swi){
				imgNum++;
				if(imgNum > 5){
					imgNum=5;
					swi = false;
				}		
				img = img_animation[imgNum];
			}else{
				imgNum--;
				if(imgNum < 0){
					imgNum = 0;
					swi = true;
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
		
		for(int i=0; i<6; i++){
			if(img_animation[i] != null){
				img_animation[i].recycle();
				img_animation[i] = null;
			}			
		}	
	}
		
}
