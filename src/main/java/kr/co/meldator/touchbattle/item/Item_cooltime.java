/*
 * Draws a see-through cooldown overlay over an item slot; after the item is used the overlay
 * shrinks in 20 steps, then a toggle effect plays. The constructor registers the object with
 * DataSet as an item listener, so useItem restarts the countdown through setInit. The owner calls
 * animation to advance the steps and onDraw to paint, and onDraw stores the x and y that animation
 * uses to place the effect.
 */
package kr.co.meldator.touchbattle.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.effect.Effect_window_togle;

public class Item_cooltime implements ItemListener 
{
	Context mContext;
	DataSet dataset;
	float _dpiRate;
	Bitmap.Config config;
	
	Effect_window_togle togle;
	
	public float x;
	public float y;
	
	private Bitmap[] img_animation = new Bitmap[21];
	public Bitmap img;
	
	public int imgNum = -1;
	private int loop = 0;
	public boolean end = true;
	public boolean togle_on = false;
	Paint paint = new Paint();
	
	
	public int speed;
	
	/**
	 * speed must be non-zero, because animation computes loop % speed, which throws
	 * ArithmeticException on zero.
	 */
	public Item_cooltime(Context context, int speed)
	{
		Log.d("endow3", "speed"+speed);
		mContext = context;
		dataset = DataSet.getInstance();
		dataset.putItemListener(this);
		
		_dpiRate = dataset._dpiRate;
		config = Bitmap.Config.ARGB_8888;
		this.speed = speed;
		
		img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.item_cooltime),config,
				(int)(72.0f*_dpiRate),(int)(72.0f*_dpiRate));

		int num = 21;
		
		// 쿨타임 오버레이를 위에서부터 21단계로 잘라 둔다
		for(int i=0; i<20; i++)
		{
			// Frame 1 keeps the full height and frame 20 keeps 2/21 of it; with a 72-pixel image,
			// frame 20 is 72·2/21 = 6 rows after integer division.
			img_animation[i+1] = Bitmap.createBitmap(img, 
					0 ,0,
					img.getWidth(), img.getHeight()*num/21);
			num--;
		}
		
		img_animation[0] = img;
		img = img_animation[0];
		imgNum = 20;
	}
	
	public void onDraw(Canvas canvas, float x, float y)
	{
		this.x = x;
		this.y = y;
		if(end == false)
		{
			paint.setAlpha(100);
			canvas.drawBitmap(img, x, y, paint);
		}
		
		if(togle!=null)
		{
			togle.animation();
			togle.onDraw(canvas, x-(int)(14.0f*_dpiRate), y-(int)(14.0f*_dpiRate));
			
			if(togle.dead==true)
			{
				togle.bitmapRecycle();
				togle = null;
			}
		}
	
	}
	
	public void setInit()
	{
		Log.d("endow3", "speed"+speed);
		imgNum = 0;
		img = img_animation[imgNum];
		loop = 0;
		end = false;
		
	}
	
	public void animation()
	{
		loop++;
		
		// With speed 3, imgNum steps on every third call, so after setInit it reaches 20 after 60
		// calls and the effect starts on call 63.
		if(loop%speed==0)
		{
			imgNum++;
			
			if(imgNum>20)
			{
				imgNum = 20;
				if(end == false)
				{
					Log.d("endow4", "loop "+loop);
					togle = new Effect_window_togle(mContext, x-(int)(14.0f*_dpiRate), y-(int)(14.0f*_dpiRate));
				}
				
				end = true;
			}
			
			img = img_animation[imgNum];

		}
	}
	
	public void bitmapRecycle()
	{
		if(img != null)
		{
			img.recycle();
			img = null;
		}
		
		for(int i=0; i<21; i++)
		{
			if(img_animation[i]!=null)
			{
				img_animation[i].recycle();
				img_animation[i] = null;
			}
	
		}
	}

	@Override
	public void useItem() 
	{
		Log.d("endow3", "아이템 사용");
		
		setInit();
	}
}
