/*
 * Builds a 183-unit square two-frame button whose hit area is only a 100-unit square at one corner
 * of the image, with the corner chosen by MAIN_BUTTON type. The constructor loads idle and pressed
 * frames and fixes button_rect once, relative to the construction position. touchEvent swaps
 * frames, plays sound and vibration on a press inside the rectangle and sets touch_end on a
 * matching release. The caller clears the click flag with initAnimation and frees the bitmaps with
 * bitmapRecycle.
 */
package kr.co.meldator.touchbattle.buttons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.enums.MAIN_BUTTON;
import kr.co.meldator.touchbattle.enums.SOUND;

public class Sub_buttons {
	Context mContext;
	
	public MAIN_BUTTON type;
	public float x,y;
	
	public Bitmap img;
	public Rect button_rect;
	/**
	 * Index 0 is idle, index 1 pressed; for BEAD_BREAK3 both entries are the same bitmap.
	 */
	private Bitmap[] img_animation = new Bitmap[2];
	
	public boolean touch_end = false;
	public boolean move_up = false;
	public boolean move_down = false;
	/**
	 * True between a down inside the hit area and the next up; only then can an up set touch_end.
	 */
	boolean on_touch = false;
	public boolean on_vibration = false;
	
	DataSet dataset;
	float _dpiRate;
	
	public Sub_buttons(Context context, MAIN_BUTTON _type, float _x, float _y){
		mContext = context;
		
		type = _type;
		this.x = _x;
		this.y = _y;
		
		dataset = DataSet.getInstance();
		_dpiRate = dataset._dpiRate;

		
		switch (type) {
		case OPTION :
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.bead_info),
											Bitmap.Config.ARGB_8888,
											(int)(183 * _dpiRate),(int)(183 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.bead_info_1),
											Bitmap.Config.ARGB_8888, 
											(int)(183 * _dpiRate),(int)(183 * _dpiRate));
			
			// Lower-right 100 by 100 units of the image: at rate 1.5 it runs from x+124 to x+274
			// and from y+124 to y+274.
			button_rect = new  Rect ((int)x + (int)(83*_dpiRate),
									(int)y + (int)(83*_dpiRate),
									(int)x + (int)(183*_dpiRate),
									(int)y + (int)(183*_dpiRate));
			break;
		case OPENFEINT :
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.bead_openfient),
											Bitmap.Config.ARGB_8888,
											(int)(183*_dpiRate),(int)(183*_dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.bead_openfient_1),
										Bitmap.Config.ARGB_8888, 
										(int)(183*_dpiRate),(int)(183*_dpiRate));
			
			// Lower-left corner of the image.
			button_rect = new  Rect ((int)x ,
					(int)y + (int)(83*_dpiRate),
					(int)x + (int)(100*_dpiRate),
					(int)y + (int)(183*_dpiRate));
			break;
		case STORE:
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.bead_store),
											Bitmap.Config.ARGB_8888,
											(int)(183*_dpiRate),(int)(183*_dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.bead_store_1),
										Bitmap.Config.ARGB_8888, 
										(int)(183*_dpiRate),(int)(183*_dpiRate));
			
			// Upper-left corner of the image.
			button_rect = new  Rect ((int)x ,
					(int)y,
					(int)x + (int)(100*_dpiRate),
					(int)y + (int)(100*_dpiRate));
			break;
		case MOREAPPS:
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.bead_moreapps),
											Bitmap.Config.ARGB_8888,
											(int)(183*_dpiRate),(int)(183*_dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.bead_moreapps_1),
										Bitmap.Config.ARGB_8888, 
										(int)(183*_dpiRate),(int)(183*_dpiRate));
			
			// Upper-right corner of the image.
			button_rect = new  Rect ((int)x + (int)(83*_dpiRate),
					(int)y,
					(int)x + (int)(183*_dpiRate),
					(int)y + (int)(100*_dpiRate));
			break;
		case X:
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.bead_x_0),
											Bitmap.Config.ARGB_8888, 
											(int)(183 * _dpiRate),(int)(183 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.bead_x_1),
											Bitmap.Config.ARGB_8888, 
											(int)(183 * _dpiRate),(int)(183 * _dpiRate));
			
			// Upper-right corner, the same area MOREAPPS uses.
			button_rect = new  Rect ((int)x + (int)(83*_dpiRate),
					(int)y,
					(int)x + (int)(183*_dpiRate),
					(int)y + (int)(100*_dpiRate));
			break;
		case BEAD_BREAK3:
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.bead_break_3),
											Bitmap.Config.ARGB_8888,
											(int)(183 * _dpiRate),(int)(183 * _dpiRate));
			// This type has no pressed frame and no hit area; touchEvent skips it, so button_rect
			// is never read while it stays null.
			img_animation[1] = img_animation[0];
			break;
		}
		
		// Set after the switch for every type; a type with no case leaves it null.
		img = img_animation[0];
	}
	
	public void initAnimation(){
		touch_end = false;
	}
	
	/**
	 * The hit area was fixed in the constructor, so changing x or y later moves the image but not
	 * the area.
	 */
	public void onDraw(Canvas canvas){
		canvas.drawBitmap(img, x, y, null);
	}

	public void touchEvent(MotionEvent event){
		int x_,y_;
		
		// The bead-break types are display only and never react to touch.
		if(type != MAIN_BUTTON.BEAD_BREAK2 && type != MAIN_BUTTON.BEAD_BREAK3){
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				x_ = (int) event.getX();
				y_ = (int) event.getY();
				
				if(button_rect.contains(x_, y_)){ //버튼 눌렀을때
					on_touch = true;
					img= img_animation[1];
					// Unlike the store buttons, every interactive type here plays the OK sound.
					if(dataset.sound)
						Sound_manager.playSound(SOUND.OK);
					if(dataset.vibration && !on_vibration){
						on_vibration = true;
						Manager.vibrationClick(mContext);
					}
				}
				break;

			case MotionEvent.ACTION_UP :
				x_ = (int) event.getX();
				y_ = (int) event.getY();
				// Reset on any up, even one outside the hit area or without a prior press.
				img = img_animation[0];
				on_vibration = false;
				if(button_rect.contains(x_, y_) && on_touch){
					touch_end = true;
				}
				on_touch = false;
				break;
			}
		}
	}
	
	/**
	 * Afterwards img is null, so the button must not be drawn again.
	 */
	public void bitmapRecycle(){
		if(img != null){
			img.recycle();
			img = null;
		}
		for(int i = 0; i < 2; i++){
			if(img_animation[i] != null){
				img_animation[i].recycle();
				img_animation[i] = null;
			}
		}
	}
}
