/*
 * Draws a localized speech bubble bitmap that fades out. setSpeech picks the image for a bubble
 * kind (1 to 5) and the language from DataSet. It recycles any previous bitmap and restarts the
 * fade. onDraw is then called each frame with a position: it shifts bubbles 1 and 2 right by a
 * per-language amount, counts frames, and lowers alpha once 60 frames have passed. bitmapRecycle
 * frees the current image when the bubble is no longer needed.
 */
package kr.co.meldator.touchbattle.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Speech_bubble {
	Context mContext;
	DataSet dataset;
	
	/**
	 * Current bubble image. It is null until setSpeech loads one of kinds 1 to 5, and again after
	 * bitmapRecycle; while it is null, onDraw draws nothing.
	 */
	Bitmap img;
	
	/**
	 * Frames drawn since the last setSpeech; onDraw starts fading once this reaches 60.
	 */
	int num_fps;
	Paint paint = new Paint();
	/**
	 * Paint alpha in the 0 to 255 range. It starts at 240, is reset by setSpeech, and drops by 8
	 * per fading frame, so it goes from 240 to 0 in 30 frames.
	 */
	int alpha = 240;
	
	float x;
	float y;
	/**
	 * Bubble kind from the last setSpeech. It is -1 until then, which matches no case in onDraw,
	 * so no offset is added.
	 */
	int touch = -1;
	
	float _dpiRate;
	String strLanguage;

	public Speech_bubble(Context context,float x,float y) {
		mContext = context;
		dataset = DataSet.getInstance();
		_dpiRate = dataset._dpiRate;
		strLanguage = dataset.strLanguage;
	}
	
	public void onDraw(Canvas canvas,float x,float y){
		// The unshifted position is stored; the language offset below only changes the local x
		// used for drawing.
		this.x = x;
		this.y = y;
		
		// Korean bubbles are drawn without offset
		switch(touch){
		// The shift is in raw pixels, not scaled by _dpiRate. For example, an English bubble 1
		// passed x=100 is drawn at x=155.
		case 1:	{
				if(strLanguage.equals("ko"))
					;
				else if(strLanguage.equals("ja"))
					x += 10 ;
				else
					x += 55 ;
					
		}
		break;
		case 2: {
				if(strLanguage.equals("ko"))
					;
				else if(strLanguage.equals("ja"))
					x += 60 ;
				else
					x += 100 ;
			}
		}
		
		// fade out after 60 frames
		num_fps ++ ;
		if(num_fps >= 60){
			// Because 240 is a multiple of 8, alpha lands exactly on 0, and the else branch then
			// keeps it there while frames keep counting.
			if(this.alpha > 0)
				this.alpha -= 8 ;
			else
				this.alpha = 0 ;
		}
		if(img!=null){
			paint.setAlpha(alpha);
			canvas.drawBitmap(img, x, y, paint);
		}
	}

	
	/**
	 * Any value other than 1 to 5 still resets the fade but leaves img null, so nothing is drawn.
	 * Sizes are design pixels times _dpiRate, chosen per language; Korean bubbles 1 and 2 are 77
	 * tall, while the others are 56.
	 */
	public void setSpeech(int item){
		if(this.img != null){
			// The old bitmap is recycled before it is replaced and must not be drawn afterwards,
			// hence the null.
			img.recycle();
			img = null;
		}
		
		this.touch = item ;
		this.num_fps = 0;
		this.alpha = 240;
		
		switch(item){
		case 1: {
			
			if(strLanguage.equals("ko"))
				img = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.speech_bubble_1_ko), 
						Bitmap.Config.ARGB_4444,(int)(417 * _dpiRate), (int)(77 * _dpiRate));
			else if(strLanguage.equals("ja"))
				img = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.speech_bubble_1_ja), 
						Bitmap.Config.ARGB_4444,(int)(476 * _dpiRate), (int)(56 * _dpiRate));
			else
				img = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.speech_bubble_1_en), 
						Bitmap.Config.ARGB_4444,(int)(571 * _dpiRate), (int)(56 * _dpiRate));
		}
		break;
		case 2: {
			
			if(strLanguage.equals("ko"))
				img = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.speech_bubble_2_ko), 
						Bitmap.Config.ARGB_4444,(int)(417 * _dpiRate), (int)(77 * _dpiRate));
			else if(strLanguage.equals("ja"))
				img = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.speech_bubble_2_ja), 
						Bitmap.Config.ARGB_4444,(int)(409 * _dpiRate), (int)(56 * _dpiRate));
			else
				img = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.speech_bubble_2_en), 
						Bitmap.Config.ARGB_4444,(int)(499 * _dpiRate), (int)(56 * _dpiRate));
		}
		break;
		case 3: {
			
			if(strLanguage.equals("ko"))
				img = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.speech_bubble_all_ko), 
						Bitmap.Config.ARGB_4444,(int)(398 * _dpiRate), (int)(56 * _dpiRate));
			else if(strLanguage.equals("ja"))
				img = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.speech_bubble_all_ja), 
						Bitmap.Config.ARGB_4444,(int)(321 * _dpiRate), (int)(56 * _dpiRate));
			else
				img = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.speech_bubble_all_en), 
						Bitmap.Config.ARGB_4444,(int)(252 * _dpiRate), (int)(56 * _dpiRate));
		}
		break;
		case 4: {
			
			if(strLanguage.equals("ko"))
				img = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.speech_bubble_battle_ko), 
						Bitmap.Config.ARGB_4444,(int)(240 * _dpiRate), (int)(56 * _dpiRate));
			else if(strLanguage.equals("ja"))
				img = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.speech_bubble_battle_ja), 
						Bitmap.Config.ARGB_4444,(int)(294 * _dpiRate), (int)(56 * _dpiRate));
			else
				img = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.speech_bubble_battle_en), 
						Bitmap.Config.ARGB_4444,(int)(282 * _dpiRate), (int)(56 * _dpiRate));
		}
		break;
		case 5: {
			
			if(strLanguage.equals("ko"))
				img = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.speech_bubble_equip_ko), 
						Bitmap.Config.ARGB_4444,(int)(208 * _dpiRate), (int)(56 * _dpiRate));
			else if(strLanguage.equals("ja"))
				img = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.speech_bubble_equip_ja), 
						Bitmap.Config.ARGB_4444,(int)(248 * _dpiRate), (int)(56 * _dpiRate));
			else
				img = Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.speech_bubble_equip_en), 
						Bitmap.Config.ARGB_4444,(int)(334 * _dpiRate), (int)(56 * _dpiRate));
		}
		break;
		}
	}
	
	/**
	 * Once this runs, onDraw draws nothing until setSpeech is called again.
	 */
	public void bitmapRecycle() {
		if(img!=null){
			img.recycle();
			img=null;
		}
	}
}
