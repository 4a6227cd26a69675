/*
 * Shows a reward item taken from a box. The constructor reads the DPI rate from the DataSet
 * singleton and calls setItem, which loads the item's icon at 150 scaled pixels and builds 30
 * growing frames from it. Each onDraw call advances animaiton by one step, so the icon grows from
 * a small square to full size while its draw offset shrinks to zero. Only once the last frame is
 * reached does an ACTION_DOWN inside the icon's square, passed to touchEvent, set the public touch
 * flag. bitmapRecycle frees the frames.
 */
package kr.co.meldator.touchbattle.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Debug;
import android.util.Log;
import android.view.MotionEvent;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

// 상자 보상에 쓰일 아이템들
public class ItemReward 
{
	/**
	 * Top-left corner of the item's final 150-scaled-pixel square; the current frame is drawn
	 * inside it, offset by postion.
	 */
	public float x;
	public float y;
	Bitmap img;
	Rect rect;
	public boolean dead = false;
	/**
	 * Item code given to the constructor; setItem does not write this field, so a later setItem
	 * call with another code leaves it at the first code.
	 */
	public int itemtype;
	
	/**
	 * Set by touchEvent once the fully grown icon is pressed; nothing in this class resets it.
	 */
	public boolean touch = false;
	/**
	 * Turns true when animaiton passes the last frame, so that presses during the grow animation
	 * are ignored.
	 */
	boolean touch_start = false;
	
	/**
	 * Index of the frame shown by onDraw, clamped to 29 by animaiton.
	 */
	int imgNum;
	
	int loop;
	
	/**
	 * Frames of the grow animation: frame i is 5 + 5·i scaled pixels square, so at _dpiRate 1 the
	 * sizes run 5, 10, …, 150 and frame 29 matches the full icon.
	 */
	Bitmap img_animation[] = new Bitmap[30];
	/**
	 * Offset added to x and y when drawing, in unscaled pixels; it starts at 72.5 and drops by 2.5
	 * per frame, which at _dpiRate 1 equals half the gap between the frame and 150 (frame 1: size
	 * 10, offset 70 = (150 − 10) / 2), so the icon grows about the centre of its square.
	 */
	float postion = 72.5f;
	
	Context mContext;
	DataSet dataset;
	float _dpiRate;
	
	/**
	 * x and y are set before setItem runs, because setItem builds the touch rectangle from them.
	 */
	public ItemReward(Context context, int itemtype, float x, float y)
	{
		mContext = context;
		
		dataset = DataSet.getInstance();
		_dpiRate = dataset._dpiRate;
		
		this.x = x;
		this.y = y;
		
		this.itemtype = itemtype;
		setItem(itemtype);
	}
	
	
	/**
	 * Replaces the icon with the one for code item, then rebuilds all 30 frames and the touch
	 * rectangle. Codes 0–18, 30 and 100–120 have cases; the first group uses the same drawables as
	 * Itembox, at 150 instead of 72 scaled pixels.
	 */
	public void setItem(int item)
	{
		// Recycles the bitmap currently held in img before a new icon is loaded.
		if(img != null)
		{
			img.recycle();
			img = null;
		}
			
		switch(item)
		{
		case 0: // 물약1
			// Each case renders its drawable into a square of 150 × _dpiRate pixels; at _dpiRate
			// 2, for example, the icon is 300 × 300.
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_hp1),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
		case 1: // 물약2
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_hp2),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			
			break;
			
		case 2: // 마나
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_mana1),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
		
			break;
			
		case 3:
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_mana2),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
	
			break;
			
		case 4: // 공격력 증가
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_power),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
		case 5: // 역전
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_reverse1),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
		case 6: // 역전
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_reverse2),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
		case 7: // 역전
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_reverse3),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
		case 8: // 구름
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_cloud),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
		case 9: // 폭탄
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_bomb),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
		case 10: // 스피드업
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_speedup),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
		case 11: // 얼음
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_ice),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
		case 12: // 방패
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_shield),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
		case 13: // 안티매직
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_antimagic),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
		case 14: // 타임
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_time),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
		case 15: // 슬로우
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_slow),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
		case 16: // 무적
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_invincibility),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
		case 17: // 카운터
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_counter),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
		case 18: // 정화
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_dispel),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
			
		case 30: // 방어구 파괴
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_break_armor),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
		// Codes from 100 up select equipment icons, which Itembox has no cases for.
		case 100: // 마법사 로브
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_robe_wizard),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
		case 101: // 사마귀소드
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_sword_mantis),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
		case 102: // 루피나 아머
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_armor_lufina),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
		case 103: // 루피나 소드
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_sword_lufina),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
		case 104: // 고스트 로브
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_robe_ghost),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
		case 105: // 솔플레이트 아머
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_armor_soul),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
		case 106: // 루미카 오브
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_orb_lumica),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
		case 107: // 전설 소드
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_sword_legend),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
		case 108: // 전설 아머
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_armor_legend),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
		case 109: // 스태미나 아머
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_armor_stamina),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
		case 110: // 전설 스태프
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_staff_legend),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
		case 111: // 루미카 아머
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_armor_lumika),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
		case 112: // 천공의 활
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_celestial_bow),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
	
		case 113: // 가죽 갑옷
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_leather_armor),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
		case 114: // 숏 소드
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_short_sword),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
		case 115: // 체인메일
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_chain_mail),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
		
		case 116: // 롱 소드
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_long_sword),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
		case 117: // 스케일 메일
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_scale_mail),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
	
		case 118: // 광검
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_broad_sword),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
		case 119: // 판금갑옷
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_plate_armor),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
		case 120: // 바스타드 소드
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_bastard_sword),Bitmap.Config.ARGB_8888,
					(int)(150.0f*_dpiRate),(int)(150.0f*_dpiRate));
			break;
			
		}
		
		// Logs native heap usage before and after the frames are built, which shows how much
		// memory the 30 scaled copies take.
		Log.d("exp","힙 용량 전: " +  Debug.getNativeHeapAllocatedSize());
		
		// Each frame is scaled from the full icon without filtering. The two integer casts are
		// taken separately, so at _dpiRate 1.5 frame 3 is (int)7.5 + (int)22.5 = 7 + 22 = 29
		// pixels square.
		for(int i=0; i<30; i++)
		{
			img_animation[i] = Bitmap.createScaledBitmap(img, (int)(5.0f * _dpiRate)+(int)(i*5*_dpiRate),
					(int)(5.0f * _dpiRate)+(int)(i*5*_dpiRate), false );
		}
		
		Log.d("exp","힙 용량 후 : " +  Debug.getNativeHeapAllocatedSize());
		
		// img now points to the smallest frame; onDraw advances the animation before it draws, so
		// onDraw never draws frame 0 itself.
		img = img_animation[0];
		
		// The touch area is the full 150-scaled-pixel square at the current x and y, whatever the
		// frame size or postion; changing x or y later does not move it unless setItem runs again.
		rect = new Rect((int)x,(int)y, (int)x + (int)(150.0f*_dpiRate), (int)y+ (int)(150.0f*_dpiRate));
		
		
	}
	
    /**
     * Advancing first means each call shows the next grow step, and x + postion places the smaller
     * frames toward the middle of the square.
     */
    public void onDraw(Canvas canvas)
    {
    	animaiton();
    	canvas.drawBitmap(img, x+postion, y+ postion, null);
    }
    
    /**
     * One step per call: over the first 29 calls imgNum goes 1, 2, …, 29 while postion drops from
     * 72.5 to 0 (72.5 / 2.5 = 29 steps); on the 30th call imgNum would pass 29, so it is clamped
     * and touch_start turns on.
     */
    public void animaiton()
    {
    	loop++;
    	
    	imgNum ++;
    	
    	// The guard stops postion at exactly 0 after 29 calls, so it never goes negative.
    	if(postion > 0)
    	{
    		postion -= 2.5f;
    	}
    	
    	if(imgNum > 29)
    	{
    		imgNum = 29;
    		touch_start = true;
    	}
    	
    	img = img_animation[imgNum];
	}

    /**
     * Only ACTION_DOWN is handled. The coordinates are cut to int before the hit test, and a press
     * inside rect before touch_start is set does nothing and is not remembered.
     */
    public void touchEvent(MotionEvent event)
	{
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			float _x = event.getX();
			float _y = event.getY();
			
			if(rect.contains((int)_x,(int)_y))
			{
				if(touch_start == true)
				{
					touch = true;
				}
				
			}
			
			
			
			break;
		}
	}
    
    /**
     * After this call img is null, so the object can only be drawn again once setItem has rebuilt
     * its frames.
     */
    public void bitmapRecycle()
    {
    	if(img != null)
    	{
    		img.recycle();
    		img = null;
    	}
    	
    	for(int i=0; i<30; i++)
    	{
    		if(img_animation[i]!=null)
    		{
    			img_animation[i].recycle();
    			img_animation[i] = null;
    		} 		
    	}
    }
}
