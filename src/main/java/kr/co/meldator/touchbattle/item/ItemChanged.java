/*
 * Represents one active item effect chosen by an integer type code. The constructor picks the
 * side, sound, image, position and tick duration for that type, builds animation frames in a
 * second switch, and then advances once. Each call to animation counts end_time down by one and
 * steps through the frames, and onDraw paints whichever frame is current. For types 9 and 11,
 * touchEvent needs three taps inside item_rect before it sets dead. bitmapRecycle releases the
 * bitmaps when the effect is discarded.
 */
package kr.co.meldator.touchbattle.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.stage.StageStorage;

public class ItemChanged {
	Context mContext;
	DataSet dataset;
	Bitmap.Config config;
	float _dpiRate;
	
	/** 아이템 상태구분*/
	public int type;
	
	/** 아이템이 쉼이 되기까지 유효한 시간*/
	public long end_time;
	/**
	 * Copy of the starting end_time, which animation lowers by one per call, e.g. 600 calls for
	 * type 4; type 18 sets no copy, so this stays 0 for it.
	 */
	public long orignal_time;
	
	/** 필요한 아이템들*/
	public boolean dead = false;
	public float x,y;
	public Bitmap item_img;
	/**
	 * Types 4, 12 and 16 fill slots 0 to 2; the pulsing types fill slots 0 to 3 with growing sizes
	 * and reuse slots 2 and 1 in slots 4 and 5.
	 */
	private Bitmap[] item_img_ani= new Bitmap[6];
	/**
	 * loop counts animation calls and imgNum is the index of the frame now shown.
	 */
	private int loop = 0;
	private int imgNum = 0;
	
	Stage stage; // 현재 로딩 중인 스테이지
	
	/**
	 * Number of taps needed in touchEvent before a bomb or ice item is marked dead.
	 */
	int life = 3;
	boolean hit = false;
	/**
	 * Set only for types 5, 6, 9, 10, 11, 13, 17 and 30, and read by touchEvent only for types 9
	 * and 11; for every other type it is null.
	 */
	Rect item_rect;
	public Bitmap img_hit;

	/**
	 * Side the effect appears on; for the side-anchored types, left puts x at 0.
	 */
	boolean left;
	int _time;
	public ItemChanged(Context context, int type, float _x, float _y){
		this.mContext = context;
		dataset = DataSet.getInstance();
		config = Bitmap.Config.ARGB_8888;
		_dpiRate = dataset._dpiRate;
		stage = StageStorage.getInstance().getStage(dataset.curStage);

		this.type = type;
		this.x = _x;
		this.y = _y;
		
		// The prologue stage (id 0) always uses the left side; any other stage, or no stage found,
		// takes dataset.left.
		if(stage != null) {
			if(stage.get_id() == 0) { // 프롤로그 때
				left = true;
			} else {
				left = dataset.left;
			}
		} else {
			left = dataset.left;
		}
		
		
		/** left값 구분해서  이미지가 나오는 위치가 달라지게 하고자 만듬*/	
		switch(type){
		
			case 4:/** 받기*/ 
				// Replaces the caller's _x and _y: x is 0 on the left, otherwise 650 scaled, e.g.
				// 975 px at a rate of 1.5.
				if(left){
					this.x = 0;
				this.y = 160*_dpiRate;
				} else {
					this.x = 650*_dpiRate;
					this.y = 160*_dpiRate;
				}
				if(dataset.sound)
				Sound_manager.playSound(SOUND.ITEM_BUFF);
				end_time = 600;
				orignal_time=end_time;
				break;
				
			case 5:/** 받고*/
				if(dataset.sound)
				Sound_manager.playSound(SOUND.ITEM_BED);
				item_img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_reverse1),config
						, (int) (150*_dpiRate), (int) (150*_dpiRate));
				end_time = 300;
				
				orignal_time=end_time;
				break;
				
			case 6: /** 주고*/
				if(dataset.sound)
				Sound_manager.playSound(SOUND.ITEM_BED);
				item_img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_reverse2),config
						, (int) (150*_dpiRate), (int) (150*_dpiRate));
				end_time = 300;
				
				orignal_time=end_time;
				break;
				
			case 12: /** TNT*/ 
				if(dataset.sound)
				Sound_manager.playSound(SOUND.ITEM_BUFF);

				if(left){
					this.x = 0;
				this.y = 160*_dpiRate;
				} else {
					this.x = 650*_dpiRate;
					this.y = 160*_dpiRate;
				}
				end_time = 1200;
				
				orignal_time=end_time;
				break;
				
			case 9: /** 폭탄*/
				item_img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_bomb),config
						, (int) (150*_dpiRate), (int) (150*_dpiRate));
				end_time = 180;
				
				orignal_time=end_time;
				break;
				
			case 10: /** 고속버섯*/
				if(dataset.sound)
				Sound_manager.playSound(SOUND.ITEM_BED);
				item_img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_speedup),config
						, (int) (150*_dpiRate), (int) (150*_dpiRate));
				end_time = 600;
				
				orignal_time=end_time;
				break;
				
			case 11: /** 얼음버섯*/
				if(dataset.sound)
				Sound_manager.playSound(SOUND.ITEM_ICE);
				end_time = 180;
				orignal_time=end_time;
				if(left){
					item_img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.ice),config
							, (int) (150*_dpiRate), (int) (150*_dpiRate));
				}else{
					// On the right, ice is built through Manager.setPosition2 instead of
					// makeBitmap, at the same 150 by 150 size.
					item_img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.ice),config
							, (int) (150*_dpiRate), (int) (150*_dpiRate));

				}

				
				break;
				
			case 13: /** 마블로드*/
				if(dataset.sound)
					Sound_manager.playSound(SOUND.ITEM_GOOD);
				item_img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_antimagic),config
						, (int) (150*_dpiRate), (int) (150*_dpiRate));
				
				end_time = 720;
				orignal_time=end_time;
				break;
				
			case 14: /** 반대로*/
				end_time = 180;
				orignal_time=end_time;
				
				break;
				
			case 15: /** 보물*/
				end_time = 600;
				orignal_time=end_time;
				
				break;
				
			case 16: /** 방어막*/
				if(dataset.sound)
					Sound_manager.playSound(SOUND.ITEM_BUFF);
				
				if(left){
					this.x = 0;
				this.y = 160*_dpiRate;
				} else {
					// On the right, the shield's x is 582 instead of the 650 used by types 4 and
					// 12.
					this.x = 582*_dpiRate;
					this.y = 160*_dpiRate;
				}
				end_time = 720;
				orignal_time=end_time;
				
				break;
				
			case 17: /** 반격*/
				if(dataset.sound)
					Sound_manager.playSound(SOUND.ITEM_BUFF);
				item_img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_counter),config
						, (int) (150*_dpiRate), (int) (150*_dpiRate));
				end_time = 480;
				orignal_time=end_time;
				
				break;
				
			case 18: /** 데피루*/
				if(dataset.sound)
					Sound_manager.playSound(SOUND.ITEM_DISPEL);
				// Lasts a single tick, because the constructor's own animation call brings
				// end_time down to 0.
				end_time = 1;
				break;
				
			case 30: /** 방어력 감소*/
				if(dataset.sound)
					Sound_manager.playSound(SOUND.ITEM_BED);
				item_img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_break_armor),config
						, (int) (150*_dpiRate), (int) (150*_dpiRate));
				end_time = 600;
				orignal_time=end_time;
				
				break;
				
				
		}
		
		// Needs item_img and the x, y set by the first switch, so it must run after it.
		switch(type){
		
			case 16:
				// Unlike types 4 and 12, item_img is not assigned here. It stays null, so onDraw
				// draws nothing, until loop reaches 5 in animation and frame 1 is shown.
				for(int i = 0; i<3; i++){
					
					// Frames come from consecutive resource ids, so the three drawables
					// item_effect_invinciblity_0 to _2 must stay adjacent in R.
					item_img_ani[i] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_effect_invinciblity_0+i), config
							, (int) (218*_dpiRate), (int) (210*_dpiRate));
				}
				
				break;
				
			case 4:
				for(int i = 0; i<3; i++){
					
					item_img_ani[i] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_effect_powerup_0+i), config
							, (int) (218*_dpiRate), (int) (210*_dpiRate));
				}
				
				item_img = item_img_ani[0];
				break;
				
			case 12:
				for(int i = 0; i<3; i++){
					
					item_img_ani[i] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_effect_shield_0+i), config
							, (int) (218*_dpiRate), (int) (210*_dpiRate));
				}
				
				item_img = item_img_ani[0];
				
				break;
				
			case 5:
			case 6:
			case 9:
			case 10:
			case 13:
			case 17:
			case 30:
				// Makes four copies that grow by 3 px each, e.g. 150, 153, 156 and 159 px wide.
				// Slots 4 and 5 then reuse the 156 and 153 copies, so the image swells and
				// shrinks.
				for(int i = 0; i <= 3; i++){
					item_img_ani[i] =  Bitmap.createScaledBitmap(item_img,
		                    item_img.getWidth() + 3*i, item_img.getHeight() + 3*i, false);

				}
				item_img_ani[4] = item_img_ani[2];
				item_img_ani[5] = item_img_ani[1];
				item_img = item_img_ani[0];
		
				// Sized to the largest frame, slot 3, so every pulse size fits inside it; the rect
				// stays at the constructor's x and y.
				item_rect = new Rect ((int)this.x, (int)this.y, (int)this.x + item_img_ani[3].getWidth(), (int)this.y + item_img_ani[3].getHeight());
			
				break;
			
			case 11:
				// Ice has no extra frames, so its rect matches the single image.
				item_rect = new Rect ((int)this.x, (int)this.y, (int)this.x + item_img.getWidth(), (int)this.y + item_img.getHeight());

			
				break;
				
		}
		// Runs one first tick: end_time drops by one and loop becomes 1, so no frame change
		// happens yet.
		animation();

	}
	
	public void onDraw(Canvas canvas){
		if(item_img != null){
			canvas.drawBitmap(item_img, this.x, this.y, null);
		}
	}
	
	/**
	 * 아이템 애니메이션들
	 */
	public void animation(){
		// Lowered on every call with no floor, so it can go below 0.
		end_time--;
		
		switch(type){
		
			case 4: // 받기
			case 12: // tnt
				// Each frame holds for 5 calls and the three frames repeat; e.g. loop 5, 10 and 15
				// show frames 1, 2 and 0.
				loop++;
				if(loop%5 == 0 ){
					imgNum++;
					
					if(imgNum > 2){
						
						imgNum = 0;
					}
					item_img = item_img_ani[imgNum];
					
				}
				break;
			
			case 16: // 방어막
				loop++;
				if(loop%5 == 0){
					imgNum++;
					
					if(imgNum > 2){
						
						imgNum = 0;
					}
					item_img = item_img_ani[imgNum];
				}
				break;
				
			case 5: // 주고
			case 6: // 받고
			case 9: // 폭탄
			case 10: // 고속
			case 13: //마블 로드
			case 17: // 반격
			case 30: // 약화
			
				// Changes frame every 3 calls across all six slots, so one grow-and-shrink cycle
				// takes 18 calls.
				loop++;
				if(loop%3 == 0){
					imgNum++;
					
					if(imgNum > 5){
						
						imgNum = 0;
					}
					item_img = item_img_ani[imgNum];
				}
				
				break;
				
		}
	}
	
	/**
	 * 폭탄/얼음 터치 처리
	 * @param event 
	 */
	public void touchEvent(MotionEvent event){
		
		// Type 11 falls through into the bomb handling, so ice is cleared by taps the same way.
		switch(type){
		
			case 11:
			case 9: // 폭탄
				switch(event.getAction()){
			
					case MotionEvent.ACTION_DOWN:
						// These locals hide the x and y fields; the test is made against
						// item_rect, not against the current position.
						int x = (int)event.getX();
						int y = (int)event.getY();
						
						// The life > 0 check stops counting once the item is dead; the third tap
						// inside the rect sets dead.
						if(item_rect.contains(x, y) && life > 0){
							Manager.vibrationClick(mContext);
							life--;
							
							Log.d("endow4", "생명 : "+ life);
							
							if(life <= 0){
								this.dead = true;
								
							}
						}
						
						break;
						
				}
				break;
		}
	}
	
	/**
	 * 이미지 삭제
	 */
	public void bitmapRecycle(){

		// item_img usually points at one of the frames, and slots 4 and 5 repeat slots 2 and 1, so
		// some bitmaps are passed to recycle more than once.
		if(item_img != null) {
			item_img.recycle();
			item_img = null;
		}
		
		for(int i =0; i< 6; i++){
	
			if(item_img_ani[i]!= null) {
				item_img_ani[i].recycle();
				item_img_ani[i] = null;
			}
			
		}
		
		  
	}
}
