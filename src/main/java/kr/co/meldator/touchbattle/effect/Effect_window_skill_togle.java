/*
 * Ping-pongs a five-frame window toggle sprite, but only while visible is true. The caller calls
 * animation each tick and one of the onDraw overloads, and both do nothing while visible is false,
 * so a hidden sprite also stops animating. Frames change every second visible tick and bounce
 * between 0 and 4 without end. skill and dead are set only where they are declared and are not
 * read in this class.
 */
package kr.co.meldator.touchbattle.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Effect_window_skill_togle {
	Context mContext;
	DataSet dataset;
	float _dpiRate;
	Bitmap img;
	Bitmap.Config config;
	Bitmap[] img_animation = new Bitmap[5];
	int imgNum=0;
	public float x, y;
	int loop =0;
	boolean swi=true;
	
	public int skill =0;
	public boolean dead = false;
	public boolean visible = false;
	
	public Effect_window_skill_togle(Context mContext, boolean visible, float x, float y){
		this.mContext = mContext;
		dataset = DataSet.getInstance();
		_dpiRate = dataset._dpiRate;
		config = Bitmap.Config.ARGB_8888;
		
		this.visible = visible;
		this.x = x;
		this.y = y;
		
		for(int i =0; i<5; i++){
			img_animation[i] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_togle_0+i), config, (int)(100*_dpiRate), (int)(100*_dpiRate));
		}
		img = img_animation[0];
	}
	
	/**
	 * The int coordinates are stored in float fields, and set resets the counters but not swi or
	 * img.
	 */
	public void set(int x, int y){
		this.x = x;
		this.y = y;
		imgNum=0;
		loop=0;
	}
	
	public void onDraw(Canvas canvas){
		if(visible){
			canvas.drawBitmap(img, x, y, null);
		}
	}
	
	/**
	 * This overload draws at the given point without storing it, so the x and y fields stay
	 * unchanged.
	 */
	public void onDraw(Canvas canvas, float x, float y){
		if(visible){
			canvas.drawBitmap(img, x, y, null);
		}
	}
	
	public void animation(){
		if(this.visible){
			loop++;
			if(loop % 2==0){
				if(swi){
					imgNum++;
					// At each end the clamped frame repeats, so frames 4 and 0 each show for two
					// steps.
					if(imgNum > 4){
						imgNum=4;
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
