/*
 * Holds the icon of an item won from a box, drawn at 72 scaled pixels. It starts empty, with code
 * -1 and no image, until setItem is called with an item code and loads the matching drawable
 * through Manager.makeBitmap. onDraw paints the icon only while a code other than -1 is set, and
 * bitmapRecycle frees it.
 */
package kr.co.meldator.touchbattle.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

// 보상으로 받은 상자
public class Itembox 
{
	public float x;
	public float y;
	
	Bitmap img;
	public boolean dead = false;
	/**
	 * -1 marks an empty box; onDraw checks this code rather than img.
	 */
	public int itemtype;
	
	Context mContext;
	DataSet dataset;
	float _dpiRate;
	
	public Itembox(Context context, float x, float y)
	{
		mContext = context;
		
		dataset = DataSet.getInstance();
		_dpiRate = dataset._dpiRate;
		
		// The 14-pixel inset is in raw pixels while the icon size is scaled, so on denser screens
		// the inset is smaller relative to the icon.
		this.x = x + 14.0f;
		this.y = y + 14.0f;
		
		// Code -1 matches no case, so the box starts with itemtype -1 and img null, which onDraw
		// treats as nothing to draw.
		setItem(-1);
	}
	
	/**
	 * Stores the code before loading, so itemtype changes even when no case matches. Codes 0–18
	 * and 30 load an icon; any other code leaves img null once the old bitmap has been recycled.
	 */
	public void setItem(int itemtype)
	{
		this.itemtype = itemtype;
		// Recycling the previous icon keeps repeated setItem calls from holding several bitmaps.
		if(img != null)
		{
			img.recycle();
			img = null;
		}
			
		switch(itemtype)
		{
		case 0: // 물약1
			// Each case renders its drawable into a square of 72 × _dpiRate pixels, so at _dpiRate
			// 1.5 the icon is 108 × 108. These are the same drawables that ItemReward draws at
			// 150.
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_hp1),Bitmap.Config.ARGB_8888,
					(int)(72.0f*_dpiRate),(int)(72.0f*_dpiRate));
			break;
			
		case 1: // 물약2
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_hp2),Bitmap.Config.ARGB_8888,
					(int)(72.0f*_dpiRate),(int)(72.0f*_dpiRate));
			
			break;
			
		case 2: // 마나
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_mana1),Bitmap.Config.ARGB_8888,
					(int)(72.0f*_dpiRate),(int)(72.0f*_dpiRate));
		
			break;
			
		case 3:
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_mana2),Bitmap.Config.ARGB_8888,
					(int)(72.0f*_dpiRate),(int)(72.0f*_dpiRate));
	
			break;
			
		case 4: // 공격력 증가
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_power),Bitmap.Config.ARGB_8888,
					(int)(72.0f*_dpiRate),(int)(72.0f*_dpiRate));
			break;
		case 5: // 역전
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_reverse1),Bitmap.Config.ARGB_8888,
					(int)(72.0f*_dpiRate),(int)(72.0f*_dpiRate));
			break;
		case 6: // 역전
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_reverse2),Bitmap.Config.ARGB_8888,
					(int)(72.0f*_dpiRate),(int)(72.0f*_dpiRate));
			break;
		case 7: // 역전
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_reverse3),Bitmap.Config.ARGB_8888,
					(int)(72.0f*_dpiRate),(int)(72.0f*_dpiRate));
			break;
		case 8: // 구름
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_cloud),Bitmap.Config.ARGB_8888,
					(int)(72.0f*_dpiRate),(int)(72.0f*_dpiRate));
			break;
		case 9: // 폭탄
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_bomb),Bitmap.Config.ARGB_8888,
					(int)(72.0f*_dpiRate),(int)(72.0f*_dpiRate));
			break;
		case 10: // 스피드업
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_speedup),Bitmap.Config.ARGB_8888,
					(int)(72.0f*_dpiRate),(int)(72.0f*_dpiRate));
			break;
		case 11: // 얼음
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_ice),Bitmap.Config.ARGB_8888,
					(int)(72.0f*_dpiRate),(int)(72.0f*_dpiRate));
			break;
		case 12: // 방패
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_shield),Bitmap.Config.ARGB_8888,
					(int)(72.0f*_dpiRate),(int)(72.0f*_dpiRate));
			break;
		case 13: // 안티매직
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_antimagic),Bitmap.Config.ARGB_8888,
					(int)(72.0f*_dpiRate),(int)(72.0f*_dpiRate));
			break;
		case 14: // 타임
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_time),Bitmap.Config.ARGB_8888,
					(int)(72.0f*_dpiRate),(int)(72.0f*_dpiRate));
			break;
		case 15: // 슬로우
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_slow),Bitmap.Config.ARGB_8888,
					(int)(72.0f*_dpiRate),(int)(72.0f*_dpiRate));
			break;
		case 16: // 무적
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_invincibility),Bitmap.Config.ARGB_8888,
					(int)(72.0f*_dpiRate),(int)(72.0f*_dpiRate));
			break;
		case 17: // 카운터
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_counter),Bitmap.Config.ARGB_8888,
					(int)(72.0f*_dpiRate),(int)(72.0f*_dpiRate));
			break;
			
		case 18: // 정화
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_dispel),Bitmap.Config.ARGB_8888,
					(int)(72.0f*_dpiRate),(int)(72.0f*_dpiRate));
			break;
			
		case 30: // 방어구 파괴
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_break_armor),Bitmap.Config.ARGB_8888,
					(int)(72.0f*_dpiRate),(int)(72.0f*_dpiRate));
			break;

		}
	}
	
    public void onDraw(Canvas canvas)
    {
    	// Drawing depends on itemtype alone; a code that has a case gets its image in the same
    	// setItem call that sets the code.
    	if(itemtype != -1)
    	{
    		canvas.drawBitmap(img, x, y, null);
    	}
    	
    }
    
    /**
     * Frees the icon; a later setItem call loads a new one.
     */
    public void bitmapRecycle()
    {
    	if(img != null)
    	{
    		img.recycle();
    		img = null;
    	}
    }

}
