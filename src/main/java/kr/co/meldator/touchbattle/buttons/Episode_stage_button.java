/*
 * Draws one stage-select button and turns touches on it into a single completed tap. The
 * constructor renders two frames up front, normal and pressed, by layering a window, a background,
 * an optional boss icon and one or two digits. Stage -1 shows a lock image instead and ignores
 * touches. onDraw adds a toggle effect when DataSet's curStage equals this stage. touchEvent swaps
 * frames and sets touch_end, and bitmapRecycle frees the bitmaps.
 */
package kr.co.meldator.touchbattle.buttons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.effect.Effect_Stage_togle;
import kr.co.meldator.touchbattle.enums.SOUND;

public class Episode_stage_button {

	Context mContext;	
	DataSet dataset;
	Rect button_rect;

	float x,y;
	float _dpiRate;
	Drawable window,img_boss,stage_10,stage_1,bg;
	Bitmap img_stage;
	Bitmap img_animation[] = new Bitmap[2];
	public int stage;
	boolean lock = false;
	/**
	 * Prevents a second vibration before the next ACTION_UP clears it.
	 */
	boolean on_vibration = false;
	boolean on_touch = false;
	Effect_Stage_togle togle;
	/**
	 * Set to true when a press that started inside the button is released inside it. Nothing in
	 * this class sets it back to false.
	 */
	public boolean touch_end = false;
	Canvas canvas;
	public Episode_stage_button(Context context, int stage,boolean boss,float x, float y) {

		this.mContext = context;
		dataset = DataSet.getInstance();
		_dpiRate = dataset._dpiRate;
		this.stage = stage;
		this.x = x;
		this.y = y;
		window = context.getResources().getDrawable(R.drawable.stage_window);
		img_boss = context.getResources().getDrawable(R.drawable.icon_boss);
		if(stage>9){
			// Relies on the digit drawables having consecutive resource ids starting at stage_0, so
			// stage_0+n selects digit n. For example, stage 23 uses stage_0+2 and stage_0+3.
			stage_10 = context.getResources().getDrawable(R.drawable.stage_0+(stage/10));
			stage_1 = context.getResources().getDrawable(R.drawable.stage_0+(stage%10));
		}else if(stage==-1){
			stage_1 = context.getResources().getDrawable(R.drawable.stage_lock);
			lock = true;
		}else{
			stage_1 = context.getResources().getDrawable(R.drawable.stage_0+stage);
		}
		
		// Builds two frames: index 0 is the normal image on stage_blue_0, and index 1 is the pressed
		// image on the next consecutive resource id.
		for(int i=0;i<2;i++){
			bg = context.getResources().getDrawable(R.drawable.stage_blue_0+i);
			// Each frame is a square of 100 units scaled by _dpiRate, so with a rate of 1.5 it is
			// 150 by 150 pixels. Every layer uses the same scale, which keeps the digit boxes in
			// proportion.
			img_stage = Bitmap.createBitmap((int)(100*_dpiRate), (int)(100*_dpiRate), Bitmap.Config.ARGB_8888);		
			canvas = new Canvas(img_stage);
			window.setBounds(0, 0, (int)(100*_dpiRate), (int)(100*_dpiRate));
			window.draw(canvas);
			if(stage==-1){
				stage_1.setBounds(0, 0, (int)(100*_dpiRate), (int)(100*_dpiRate));
				stage_1.draw(canvas);								
			}else{
				bg.setBounds(0, 0, (int)(100*_dpiRate), (int)(100*_dpiRate));
				bg.draw(canvas);			
				if(stage>9){
					if(boss){
						img_boss.setBounds(0, 0, (int)(100*_dpiRate), (int)(100*_dpiRate));
						img_boss.draw(canvas);
					}					
					
					// Two digits share the width, with tens from 14 to 50 and units from 50 to 86
					// out of 100. A single digit is centred from 33 to 67 instead.
					stage_10.setBounds((int)(14*_dpiRate), (int)(18*_dpiRate), (int)(50*_dpiRate), (int)(73*_dpiRate));
					stage_10.draw(canvas);
								
					stage_1.setBounds((int)(50*_dpiRate), (int)(18*_dpiRate), (int)(86*_dpiRate), (int)(73*_dpiRate));
					stage_1.draw(canvas);
				}else{
					if(boss){
						img_boss.setBounds(0, 0, (int)(100*_dpiRate), (int)(100*_dpiRate));
						img_boss.draw(canvas);						
					}
					stage_1.setBounds((int)(33*_dpiRate), (int)(18*_dpiRate), (int)(67*_dpiRate), (int)(74*_dpiRate));
					stage_1.draw(canvas);
				}
			}
			img_animation[i] = img_stage;
		}
		img_stage = img_animation[0];
		button_rect = new Rect((int)x,(int)y, (int)x+img_stage.getWidth(), (int)y+img_stage.getHeight());
		// The toggle effect is placed 5 scaled units above and to the left of the button's
		// top-left corner.
		togle = new Effect_Stage_togle(mContext, x-(5*_dpiRate), y-(5*_dpiRate));
	}


	public void onDraw(Canvas canvas){
		canvas.drawBitmap(img_stage, x, y, null);			
		if(dataset.curStage==stage){
			togle.onDraw(canvas);
		}
	}
	
	public void touchEvent(MotionEvent event){
		// Recomputed on every event from the current x, y and frame size, so the hit area follows
		// the button's position.
		button_rect.set((int)x,(int)y, (int)x+img_stage.getWidth(), (int)y+img_stage.getHeight());
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:{
				int x_ = (int)event.getX();
				int y_ = (int)event.getY();						
					
				// A press outside the button or on a locked stage leaves on_touch false, so the
				// matching ACTION_UP cannot complete a tap.
				if(button_rect.contains(x_,y_)&&stage!=-1){
					on_touch = true;
					img_stage = img_animation[1];		
					if(dataset.sound)Sound_manager.playSound(SOUND.OK);
					if(dataset.vibration&&!on_vibration){
						on_vibration = true;
						Manager.vibrationClick(mContext);						
					}
				}
					
			}break;
			case MotionEvent.ACTION_UP:{
		

				int x_ = (int)event.getX();
				int y_ = (int)event.getY();
				// Any release restores the normal frame and clears the vibration guard, even when
				// the press began outside the button.
				img_stage = img_animation[0];
				on_vibration = false;
				if(button_rect.contains(x_,y_)&&on_touch&&stage!=-1){
						touch_end = true;					
				}
				on_touch = false;
			}break;
		}
	}
	/**
	 * Frees the pixel memory of both frames and of the toggle effect, then nulls the references.
	 * Call it only once the button will no longer be drawn or touched.
	 */
	public void bitmapRecycle(){
		if(img_stage!=null){
			img_stage.recycle();
			img_stage = null;			
		}
		
		if(togle!=null){
			togle.bitmapRecycle();
			togle = null;
		}
		
		for(int i=0;i<2;i++){
			if(img_animation[i]!=null){
				img_animation[i].recycle();
				img_animation[i] = null;
			}
		}
	}
	
}
