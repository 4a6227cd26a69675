/*
 * Builds a scaled two-frame button for the store screens, draws it and turns raw touch events into
 * a one-shot click flag. The constructor picks an idle and a pressed bitmap by STORE_BUTTON type,
 * sizes them from base pixel sizes times the DataSet density rate, and shows the idle frame. Each
 * touchEvent first rebuilds the hit rectangle from the current x, y and image size. It then swaps
 * frames and plays sound and vibration on a press inside that rectangle. A release inside after
 * such a press sets touch_end, which the caller reads and clears with initAnimation; bitmapRecycle
 * frees the bitmaps when the button is done.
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
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.enums.STORE_BUTTON;

public class Store_buttons {
	/**
	 * Used for drawable lookup in the constructor and for the click vibration in touchEvent.
	 */
	Context mContext;
	
	public STORE_BUTTON type;
	/**
	 * Top-left draw position in screen pixels; the two-argument onDraw overwrites it, and
	 * touchEvent builds the hit rectangle from it.
	 */
	public float x,y;
	
	/**
	 * Frame currently drawn; always one of the img_animation entries, swapped between idle and
	 * pressed by touchEvent.
	 */
	public Bitmap img;
	/**
	 * The constructor's rectangle matches the image bounds, but touchEvent replaces it on every
	 * call with a per-type shape.
	 */
	public Rect button_rect;
	/**
	 * Index 0 is the frame shown at rest and after release, index 1 the frame shown while pressed.
	 */
	private Bitmap[] img_animation = new Bitmap[2];
	
	/**
	 * Set once a press and a release both land inside the hit area; stays true until initAnimation
	 * clears it.
	 */
	public boolean touch_end = false;
	/**
	 * When both move_up and move_down are true, touchEvent ignores input; neither flag is changed
	 * in this class.
	 */
	public boolean move_up = false;
	public boolean move_down = false;
	
	/**
	 * Stops a second down event before the next up from vibrating again.
	 */
	public boolean on_vibration = false;
	/**
	 * True between a down inside the hit area and the next up, so a drag that starts outside and
	 * ends inside does not count as a click.
	 */
	boolean on_touch = false;
	
	DataSet dataset;
	float _dpiRate;
	
	public Store_buttons(Context context, STORE_BUTTON _type, float _x, float _y){
		mContext = context;
		
		type = _type;
		this.x = _x;
		this.y = _y;
		
		dataset = DataSet.getInstance();
		// Every base size below is multiplied by this and truncated to int, e.g. at 1.5 the 154 by
		// 74 building buttons become 231 by 111 pixels.
		_dpiRate = dataset._dpiRate;
		// Every type passed in needs a case here; otherwise img and button_rect stay null.
		switch (type) {
		
		case CHARACTER:
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_character_0),
												Bitmap.Config.ARGB_8888,
												(int)(154 * _dpiRate), (int)(74 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_character_1),
												Bitmap.Config.ARGB_8888,
												(int)(154 * _dpiRate), (int)(74 * _dpiRate));
			
			img = img_animation[0];
			// The initial hit area is exactly the scaled image bounds; touchEvent reshapes it
			// before any hit test.
			button_rect = new Rect((int)x, (int)y, (int)x + (int)(img.getWidth()), (int)y + (int)(img.getHeight()));
			break;
		case INVENTORY: 
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_inventory_0),
							Bitmap.Config.ARGB_8888,
							(int)(154 * _dpiRate), (int)(74 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_inventory_1),
							Bitmap.Config.ARGB_8888,
							(int)(154 * _dpiRate), (int)(74 * _dpiRate));
			
			img = img_animation[0];
			button_rect = new Rect((int)x, (int)y, (int)x + (int)(img.getWidth()), (int)y + (int)(img.getHeight()));
			break;
		case STORE: 
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_store_0),
							Bitmap.Config.ARGB_8888,
							(int)(154 * _dpiRate), (int)(74 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_store_1),
							Bitmap.Config.ARGB_8888,
							(int)(154 * _dpiRate), (int)(74 * _dpiRate));
			
			img = img_animation[0];
			button_rect = new Rect((int)x, (int)y, (int)x + (int)(img.getWidth()), (int)y + (int)(img.getHeight()));
			break;
		
		case SMALLOK:
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_ok_small_0)
					,Bitmap.Config.ARGB_8888,
					(int)(104 * _dpiRate),(int)(54 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_ok_small_1)
					,Bitmap.Config.ARGB_8888,
					(int)(104 * _dpiRate),(int)(54 * _dpiRate));
			
			img = img_animation[0];
			button_rect = new Rect((int)x,(int)y, (int)x + (int)(img.getWidth()), (int)y + (int)(img.getHeight()));
			break;
			
		case BICOK:
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_ok_big_0)
					,Bitmap.Config.ARGB_8888,
					(int)(79 * _dpiRate),(int)(80 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_ok_big_1)
					,Bitmap.Config.ARGB_8888,
					(int)(79 * _dpiRate),(int)(80 * _dpiRate));
			
			img = img_animation[0];
			button_rect = new Rect((int)x,(int)y, (int)x + (int)(img.getWidth()), (int)y + (int)(img.getHeight()));
			break;
		case UPGRADE:
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_upgrade_0)
					,Bitmap.Config.ARGB_8888,
					(int)(138 * _dpiRate),(int)(54 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_upgrade_1)
					,Bitmap.Config.ARGB_8888,
					(int)(138 * _dpiRate),(int)(54 * _dpiRate));
			
			img = img_animation[0];
			button_rect = new Rect((int)x,(int)y, (int)x + (int)(img.getWidth()), (int)y + (int)(img.getHeight()));
			break;
		case LEFT:
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_left_0)
					,Bitmap.Config.ARGB_8888,
					(int)(48* _dpiRate),(int)(80 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_left_1)
					,Bitmap.Config.ARGB_8888,
					(int)(48 * _dpiRate),(int)(80 * _dpiRate));
			
			img = img_animation[0];
			button_rect = new Rect((int)x,(int)y, (int)x + (int)(img.getWidth()), (int)y + (int)(img.getHeight()));
			break;
			
		case RIGHT:
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_right_0)
					,Bitmap.Config.ARGB_8888,
					(int)(48* _dpiRate),(int)(80 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_right_1)
					,Bitmap.Config.ARGB_8888,
					(int)(48 * _dpiRate),(int)(80 * _dpiRate));
			
			img = img_animation[0];
			button_rect = new Rect((int)x,(int)y, (int)x + (int)(img.getWidth()), (int)y + (int)(img.getHeight()));
			break;
			
		case EQUIP:
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_equip_0)
					,Bitmap.Config.ARGB_8888,
					(int)(79 * _dpiRate),(int)(80 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_equip_1)
					,Bitmap.Config.ARGB_8888,
					(int)(79 * _dpiRate),(int)(80 * _dpiRate));
			
			img = img_animation[0];
			button_rect = new Rect((int)x,(int)y, (int)x + (int)(img.getWidth()), (int)y + (int)(img.getHeight()));
			break;
		case BUY:
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_buy_0)
					,Bitmap.Config.ARGB_8888,
					(int)(79 * _dpiRate),(int)(80 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_buy_1)
					,Bitmap.Config.ARGB_8888,
					(int)(79 * _dpiRate),(int)(80 * _dpiRate));
			
			img = img_animation[0];
			button_rect = new Rect((int)x,(int)y, (int)x + (int)(img.getWidth()), (int)y + (int)(img.getHeight()));
			break;
		case CHA_BUY:
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_buy_button_0)
					,Bitmap.Config.ARGB_8888,
					(int)(144 * _dpiRate),(int)(70 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_buy_button_1)
					,Bitmap.Config.ARGB_8888,
					(int)(144 * _dpiRate),(int)(70 * _dpiRate));
			
			img = img_animation[0];
			button_rect = new Rect((int)x,(int)y, (int)x + (int)(img.getWidth()), (int)y + (int)(img.getHeight()));
			break;
		case SELL:
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_sell_1)
					,Bitmap.Config.ARGB_8888,
					(int)(78 * _dpiRate),(int)(80 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_sell_0)
					,Bitmap.Config.ARGB_8888,
					(int)(78 * _dpiRate),(int)(80 * _dpiRate));
			
			img = img_animation[0];
			button_rect = new Rect((int)x,(int)y, (int)x + (int)(img.getWidth()), (int)y + (int)(img.getHeight()));
			break;
		case SELL_BIG:
			img_animation[0] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_sellbig_0)
					,Bitmap.Config.ARGB_8888,
					(int)(158 * _dpiRate),(int)(80 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.button_sellbig_1)
					,Bitmap.Config.ARGB_8888,
					(int)(158 * _dpiRate),(int)(80 * _dpiRate));
			
			img = img_animation[0];
			button_rect = new Rect((int)x,(int)y, (int)x + (int)(img.getWidth()), (int)y + (int)(img.getHeight()));
			break;
		}
		
	}
	
	/**
	 * Draws the current frame at the stored position without touching the hit area.
	 */
	public void onDraw(Canvas canvas){
		canvas.drawBitmap(img, x, y, null);
	}
	
	/**
	 * Moves the button to the given position as it draws; the next touchEvent picks up the new
	 * position when it rebuilds the hit rectangle.
	 */
	public void onDraw(Canvas canvas, float _x, float _y){
		this.x = _x;
		this.y = _y;
		canvas.drawBitmap(img, _x, _y, null);
	}
	
	public void touchEvent(MotionEvent event){
		int x_, y_;
		// Input is processed unless both move flags are set.
		if(!move_up || !move_down){	
			switch (type) {
			case CHARACTER :
			case STORE:  
			case INVENTORY :
				// At a rate of 2 the 308-pixel-wide building image gets a 248-pixel-wide hit area.
				button_rect.set((int)x,
						(int)y,
						(int)x + (int)(img.getWidth()) - (int)(30*_dpiRate),//건물 이미지 원근감 떄문에 잘라줌
						(int)y + (int)(img.getHeight()));
				break;
			case LEFT:
				// The arrow's hit area grows 30 units to the left and 20 above and below; at rate
				// 1 the 48 by 80 image becomes a 78 by 120 target.
				button_rect.set((int)x - (int)(30*_dpiRate),
						(int)y - (int)(20*_dpiRate),
						(int)x + (int)(img.getWidth()),
						(int)y + (int)(img.getHeight()) + (int)(20*_dpiRate));
				break;
			case RIGHT:
				// Mirror of LEFT: the extra 30 units go to the right side instead.
				button_rect.set((int)x ,
						(int)y - (int)(20*_dpiRate),
						(int)x + (int)(img.getWidth())+ (int)(30*_dpiRate),
						(int)y + (int)(img.getHeight()) + (int)(20*_dpiRate));
				break;
			default :
				button_rect.set((int)x,
						(int)y,
						(int)x + (int)(img.getWidth()),
						(int)y + (int)(img.getHeight()));
				break;
			}
			
			// Only plain down and up are handled; move events leave the frame as is, so a finger
			// sliding off keeps the pressed image until release.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				x_ = (int) event.getX();
				y_ = (int) event.getY();
				
				if(button_rect.contains(x_, y_)){ //버튼 눌렀을때
					on_touch = true;
					img = img_animation[1];
					// BUY, EQUIP and RECYCLE presses are silent here; every other type plays the
					// OK sound when sound is enabled.
					if(dataset.sound && type != STORE_BUTTON.BUY 
							&& type != STORE_BUTTON.EQUIP
							&& type != STORE_BUTTON.RECYCLE)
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
				// The idle frame and the vibration guard are reset on any up, even one outside the
				// hit area or without a prior press.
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
	 * Clears only the click flag; it must be called after touch_end is handled, or the flag stays
	 * set and the same click is seen again.
	 */
	public void initAnimation(){
		touch_end = false;
	}
	
	/**
	 * img aliases one of the array entries; afterwards img is null, so the button must not be
	 * drawn or touched again.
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
