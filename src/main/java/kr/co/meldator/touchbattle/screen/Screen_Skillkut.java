/*
 * Plays a character's skill cut-in: a 480-square portrait chosen by CHARACTER slides in from the
 * left or right edge, overshoots, settles back, and later slides out. The caller sets skill_start
 * to begin drawing and watches move_end to learn the portrait has settled. It then clears first to
 * start the exit and watches move_end2 for its end. init resets every flag and the position so the
 * object can be reused.
 */
package kr.co.meldator.touchbattle.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.os.Debug;
import android.util.Log;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.enums.CHARACTER;

/**
 * @File Screen_Skillkut.java
 */
public class Screen_Skillkut{
	
	/**
	 * Screen scale factor copied from DataSet, used to turn layout values into pixels.
	 */
	float _dpiRate;
	
	/** Context 관련 변수 */
	Context	mContext;
	DataSet dataset;
	
	Config config;
	
	/**
	 * True for the cut-in that enters from the left edge. It picks the start position, the bitmap
	 * helper and every movement direction.
	 */
	boolean left;
	
	/** Image 관련 변수 */
	Bitmap	img;
	
	float x,y;
	
	public boolean skill_start = false;
	public boolean move_end = false;
	public boolean move_end2 = false;
	/**
	 * During entry, false while sliding inward and true once the overshoot point is reached, after
	 * which the portrait eases back.
	 */
	boolean swit = false;
	
	/**
	 * True selects the entry movement in animation and false the exit movement; only init sets it
	 * back to true.
	 */
	public boolean first = true;
	
	public Screen_Skillkut(Context context, CHARACTER kChar, boolean left) {
		mContext = context;
		dataset = DataSet.getInstance();
		
		config = Config.ARGB_8888;
		
		this.left = left;
		
		_dpiRate = dataset._dpiRate;
		
		Log.d("memory", "스킬 컷 메모리 전: "+Debug.getNativeHeapAllocatedSize());
		
		// 기본 이미지 생성
		if(left)
		{
			// Starts off-screen to the left; init later uses the scaled value -340*_dpiRate
			// instead.
			x = -340;
			y = 0;
		
			switch(kChar)
			{
			case MIKA:	img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.skill_kut_mika), config, (int)(480*_dpiRate), (int)(480*_dpiRate));
						break;
			case ALFRED:img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.skill_kut_alfred), config, (int)(480*_dpiRate), (int)(480*_dpiRate));
						break;
			case HAROLD:img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.skill_kut_harold), config, (int)(480*_dpiRate), (int)(480*_dpiRate));
						break;
			case MARTIN:img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.skill_kut_martin), config, (int)(480*_dpiRate), (int)(480*_dpiRate));
						break;
			case KARIN:	img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.skill_kut_karin), config, (int)(480*_dpiRate), (int)(480*_dpiRate));
						break;
			}
		}
		else
		{
			x = 800;
			y = 0;
			switch(kChar)
			{
			// The right-side cut-in builds its bitmap through Manager.setPosition2 rather than
			// makeBitmap, with the same drawable and size.
			case MIKA:	img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.skill_kut_mika), config, (int)(480*_dpiRate), (int)(480*_dpiRate));
						break;
			case ALFRED:img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.skill_kut_alfred), config, (int)(480*_dpiRate), (int)(480*_dpiRate));
						break;
			case HAROLD:img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.skill_kut_harold), config, (int)(480*_dpiRate), (int)(480*_dpiRate));
						break;
			case MARTIN:img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.skill_kut_martin), config, (int)(480*_dpiRate), (int)(480*_dpiRate));
						break;
			case KARIN:	img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.skill_kut_karin), config, (int)(480*_dpiRate), (int)(480*_dpiRate));
						break;
			}
		}
		
		Log.d("memory", "스킬 컷 메모리 후: "+Debug.getNativeHeapAllocatedSize());
	}
	
	public void onDraw(Canvas canvas)
	{
		// Nothing moves or draws until skill_start is set, so the position advances one step per
		// drawn frame.
		if(skill_start)
		{
			animation();
			canvas.drawBitmap(img, x, y, null);
		}
	}
	
	public void init()
	{
		skill_start = false;
		swit = false;
		move_end = false;
		move_end2 = false;
		
		first = true;
		
		if(left)
		{
			x = -340*_dpiRate;
			y = 0;
		}
		else
		{
			x = 680*_dpiRate;
			y = 0;
		}
	}
	
	/**
	 * Advances x by one step. On the left at scale 1, entry goes from -340 up by 20 per frame,
	 * reaching 20 after 18 frames, then back by 10 per frame to 0 and sets move_end. On the right
	 * it goes from 680 down to 300, then up to 320. Once an end is reached the flag is set again
	 * each frame without moving.
	 */
	public void animation()
	{
		if(first)
		{
			if(!swit)
			{
				if(left)
				{
					if(x >= 20*_dpiRate)
					{
						swit = true;
					}
					else
						x += 20*_dpiRate;
				}
				else
				{
					if(x <= 300*_dpiRate)
					{
						swit = true;
					}
					else
						x -= 20*_dpiRate;
				}
			}
			else
			{
				if(left)
				{
					if(x <= 0)
					{
						move_end = true;
					}
					else
						x -= 10*_dpiRate;
				}
				else
				{
					if(x >= 320*_dpiRate)
					{
						move_end = true;
					}
					else
						x += 10*_dpiRate;
				}
			}
		}
		else
		{
			if(left)
			{
				if(x <= -480*_dpiRate)
				{
					move_end2 = true;
				}
				else
					x -= 30;
			}
			else
			{
				if(x >= 800*_dpiRate)
					move_end2 = true;
				else
					x += 30*_dpiRate;
			}
		}
		
	}
	
	/**
	 * After this img is null, so onDraw must not run with skill_start set.
	 */
	public void bitmapRecycle()
	{
		if(img != null){
			img.recycle();
			img = null;
		}
	}
}
