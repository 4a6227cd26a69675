/*
 * Plays a five-frame animation of 360 by 240 scaled pixels, with every frame decoded up front in
 * the constructor. Nothing moves or draws until a caller sets vs_start; after that, each onDraw
 * advances the frame counter and draws the current frame. The animation stops on the last frame
 * and raises end for the caller to poll.
 */
package kr.co.meldator.touchbattle.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Debug;
import android.util.Log;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Vs_font {
	 
	Context mContext;
	DataSet dataset;
	Bitmap.Config config;
	float _dpiRate;
 
	float x;
	float y;
	Bitmap img;
	Bitmap img2;
	
	Bitmap[] img_animation = new Bitmap[5];
	
	int loop = 0;
	int img_num = 0;
	
	int num=0;
	
	public boolean vs_start = false;
	public boolean end = false;
	
	public Vs_font(Context context, float x, float y) {
		mContext = context;
		dataset = DataSet.getInstance();
		config = dataset.bitmapConfig2;
		
		_dpiRate = dataset._dpiRate;
		
		this.x = x;
		this.y = y;
		 
		Log.d("memory", "vs1: "+Debug.getNativeHeapAllocatedSize());
			for(int i = 0;i<5;i++){
				// Relies on the five drawables vs_1 to vs_5 having consecutive resource ids.
				img_animation[i] = Manager.makeBitmap(
					mContext.getResources().getDrawable(R.drawable.vs_1+i), config,
					(int)(360*_dpiRate), (int)(240*_dpiRate));
			}
			
			img = img_animation[0];
			
			Log.d("memory", "vs2: "+Debug.getNativeHeapAllocatedSize());
		/**
		 * 5장의 이미지가 되겠네 ㅠㅠ 
		 */
	}
	
	public void onDraw(Canvas canvas, Paint paint){
			if(vs_start){
				animation();
				canvas.drawBitmap(img, x, y, paint);
			}
	}
	
	/**
	 * A frame advances every third call: calls 3, 6, 9 and 12 show frames 1 to 4, and call 15
	 * clamps back to frame 4 and sets end, which then stays true.
	 */
	public void animation(){
		loop++;
		if(loop%3==0){
			img_num++;
			if(img_num>4){
				img_num = 4;
				end = true;
			}
			img = img_animation[img_num];
		}
	}
	
	/**
	 * img always points into img_animation, so the loop skips any frame that was already nulled
	 * here.
	 */
	public void bitmapRecycle(){
		if(img!=null){
			img.recycle();
			img = null;
		}
		for(int i = 0;i<5;i++){
			if(img_animation[i]!=null){
				img_animation[i].recycle();
				img_animation[i] = null;
			}
		}
	}
}
