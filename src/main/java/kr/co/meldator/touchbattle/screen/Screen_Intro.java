package kr.co.meldator.touchbattle.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.etc.Intro_magic;
import kr.co.meldator.touchbattle.etc.Intro_title;

public class Screen_Intro {
	Context mContext;
	DataSet dataset;
	float _dpiRate;
	Bitmap img,img_dark_bg,img_copyright,img_touch,game_grade_all;
	Paint paint = new Paint();
	Intro_title intro_title;
	Intro_magic intro_magic;
	/**
	 * Frames counted since intro_title showed image 4; it keeps growing for as long as that holds.
	 */
	int count = 0;
	int dark_bg_alpha = 0;
	int touch_alpha = 0;
	
	/**
	 * Direction of the prompt pulse: true while touch_alpha rises, false while it falls.
	 */
	boolean on_touch = true;
	
	public Screen_Intro(Context mContext) {
		this.mContext = mContext;
		dataset = DataSet.getInstance();
		_dpiRate = DataSet.getInstance()._dpiRate;
		img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.intro_bg),Bitmap.Config.ARGB_8888,(int)(800*_dpiRate),(int)(480*_dpiRate));
		img_dark_bg = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.intro_dark_bg),Bitmap.Config.ARGB_8888,(int)(800*_dpiRate),(int)(480*_dpiRate));
		img_copyright = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.intro_copyright),Bitmap.Config.ARGB_8888,(int)(800*_dpiRate),(int)(82*_dpiRate));
		img_touch = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.intro_touch),Bitmap.Config.ARGB_8888,(int)(320*_dpiRate),(int)(60*_dpiRate));
		game_grade_all = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.game_grade_all),Bitmap.Config.ARGB_8888,(int)(80*_dpiRate),(int)(90*_dpiRate));
		intro_title = new Intro_title(mContext);
		intro_magic = new Intro_magic(mContext);
	}
	
	public void onDraw(Canvas canvas){
		
		canvas.drawBitmap(img, 0, 0, null);
		// The overlay fades in by 6 alpha steps per frame, so from 0 it needs 40 frames to reach
		// 240; only then does the prompt start.
		if(count>40){
			paint.setAlpha(dark_bg_alpha);
			canvas.drawBitmap(img_dark_bg, 0, 0, paint);
			if(dark_bg_alpha>=240){
				
				// touch_alpha climbs from 0 to 240 in 40 frames, flips, and falls back to 0 in 40
				// more, making an 80-frame pulse.
				if(on_touch){
					touch_alpha+=6;
					if(touch_alpha>=240){
						on_touch = false;
					}
				}else{
					touch_alpha-=6;
					if(touch_alpha<=0){
						on_touch = true;
					}
				}
				paint.setAlpha(touch_alpha);
				canvas.drawBitmap(img_touch, 241*_dpiRate, 378*_dpiRate, paint);
			}else{
				dark_bg_alpha+=6;
			}
		}
		// Drawn after the overlay so the magic effect and the title stay above it.
		if(intro_title.imgNum==4 ){
			count++;
			intro_magic.onDraw(canvas);
		}
		intro_title.onDraw(canvas);
		canvas.drawBitmap(game_grade_all, (720)*_dpiRate, 0, null);
		if(count>20){
			canvas.drawBitmap(img_copyright, 0, 398*_dpiRate, null);
		}
	}
	
	public void bitmapRecycle(){
		if(img != null){
			img.recycle();
			img = null;
		}
		if(img_dark_bg != null){
			img_dark_bg.recycle();
			img_dark_bg = null;
		}
		if(img_copyright != null){
			img_copyright.recycle();
			img_copyright = null;
		}
		if(img_touch != null){
			img_touch.recycle();
			img_touch = null;
		}
		if(intro_title != null){
			intro_title.bitmapRecycle();
			intro_title = null;
		}
		if(intro_magic != null){
			intro_magic.bitmapRecycle();
			intro_magic = null;
		}
	}
}
