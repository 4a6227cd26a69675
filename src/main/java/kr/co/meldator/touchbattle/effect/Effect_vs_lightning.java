/*
 * Fades a full-screen 800x480 lightning image in over successive draws, then keeps drawing it with
 * the caller's paint. The alpha climbs by 16 per draw from 0 until it reaches 240, and the next
 * draw sets end.
 */
package kr.co.meldator.touchbattle.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Effect_vs_lightning {
	Context mContext;
	DataSet dataset;
	float _dpiRate;
	Bitmap img;
	
	int loop =0;
	int img_num =0;
	public boolean end = false;
	
	Bitmap.Config config;
	
	Bitmap[] img_animation = new Bitmap[5];
	Paint paint2 = new Paint();
	int alhpa=0;
	
	
	public Effect_vs_lightning(Context mContext){
		this.mContext = mContext;
		dataset = DataSet.getInstance();
		config = Bitmap.Config.ARGB_8888;	
		_dpiRate = dataset._dpiRate;
		
		img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_lightning), config, (int)(800*_dpiRate), (int)(480*_dpiRate));
	}
	
	public void onDraw(Canvas canvas, Paint paint){
		// 15 draws bring the alpha to 240, and the 16th sets end and switches to the caller's
		// paint.
		if(alhpa < 240)alhpa +=16;
		else end = true;
	
		if(this.end){
			canvas.drawBitmap(img, 0, 0, paint);
		}else{
			paint2.setAlpha(alhpa);
			// Of the 16-step values, only 160, 176 and 192 fall in this range, so the screen
			// flashes white for three draws before the image is drawn over it.
			if(alhpa >= 154 && alhpa <= 192){
				canvas.drawColor(Color.WHITE);
			}
			canvas.drawBitmap(img, 0, 0, paint2);		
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
