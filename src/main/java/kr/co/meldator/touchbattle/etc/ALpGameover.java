/*
 * Moves one scaled bitmap from a start point toward a destination and draws it. Each onDraw call
 * first runs animation, which asks TBMotion.linearDeceleration for a step vector and adds it to x
 * and y, then draws at the new position. Once the position equals the destination, end becomes
 * true and the sprite stays put. bitmapRecycle frees the image and sets img to null, so onDraw
 * must not be called after it.
 */
package kr.co.meldator.touchbattle.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.util.TBMotion;
import kr.co.meldator.touchbattle.util.TBPoint;
import kr.co.meldator.touchbattle.util.TBVector;

public class ALpGameover 
{	
	TBVector tbv;
	
	public boolean end = false;
	
	Context mContext;	
	DataSet dataset;
	Bitmap.Config config;
	
	float _dpiRate;
	
	/**
	 * srcX and srcY keep the start point; only x and y change.
	 */
	float srcX, srcY;
	float x, y;
	
	float destX, destY;
	
	Bitmap img;
	
	public ALpGameover(Context _context, int idx,float srX,float srY,float deX, float deY) 
	{	
		mContext = _context;	
		dataset = DataSet.getInstance();		
		config = Bitmap.Config.ARGB_8888;
		_dpiRate = dataset._dpiRate;
		
		
		srcX = srX;
		srcY = srY;
		x= srX;
		y= srY;
		destX = deX;
		destY = deY;
		
		// The drawable id is R.drawable.gameover_0 plus idx, so the resources after it must be
		// consecutive and idx in range; size is 110x120 scaled by dpi.
		img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.gameover_0 + idx), 
				config, (int)(110*_dpiRate), (int)(120*_dpiRate));
	}
	
	public void onDraw(Canvas c)
	{
		animation();
		c.drawBitmap(this.img, this.x, this.y, null);
	}

	public void animation()
	{
		// Exact float comparison, so end is set only once the steps land exactly on destX and
		// destY.
		if(x == destX && y == destY )
		{
			end = true;
		}
		else
		{
			tbv = TBMotion.linearDeceleration(new TBPoint(x,y), new TBPoint(destX,destY),30);
			x = x + tbv.get_x();
			y = y + tbv.get_y();
		}
	}
	public void bitmapRecycle()
	{
		if(img != null)
		{
			img.recycle();
			img = null;
		}
	}
}
