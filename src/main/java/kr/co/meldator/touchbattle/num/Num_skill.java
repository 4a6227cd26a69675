package kr.co.meldator.touchbattle.num;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Num_skill {

	Bitmap img;
	Context mContext;
	float x,y;
	
	public Num_skill(Context mContext, int num) {	
		this.mContext=mContext;
		// Zero uses num_skill2_0; other values take num_skill_1 plus num minus 1. The size is 29
		// by 38 pixels with no dpi scaling.
		if(num==0){
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.num_skill2_0),Bitmap.Config.ARGB_8888,29,38);
		}else{
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.num_skill_1+num-1), Bitmap.Config.ARGB_8888, 29,38);
		}
	}
	
	public void onDraw(Canvas canvas,float x,float y){
		this.x=x;
		this.y=y;
		canvas.drawBitmap(img, x, y, null);
	}
	
	public void bitmapRecycle(){
		if(img != null){
			img.recycle();
			img = null;
		}
	}
	

}
