/*
 * Draws a dialogue box made of a window bitmap, a character portrait and lines of text.
 * setDialogue must run first: it splits the text on '#', frees the previous bitmaps, builds a
 * scaled window and portrait, and puts the portrait at the window's left or right edge. onDraw
 * then paints window, portrait and text each frame. bitmapRecycle frees both bitmaps.
 */
package kr.co.meldator.touchbattle.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Debug;
import android.util.Log;

import java.util.ArrayList;
import java.util.StringTokenizer;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.enums.CHARACTER;

public class Dialogue_kut
{
	Paint paint = new Paint();
	Context mContext;
	Bitmap img, img_kut;
	
	float x,y,kutX,kutY;
	boolean left;

	/**
	 * Sets the text alpha in onDraw: 240 when true, 120 when false.
	 */
	public boolean curSor = true;
	/**
	 * Cleared at the start of setDialogue and set again at its end, so onDraw skips the text while
	 * the lines and bitmaps are rebuilt.
	 */
	boolean start = true;
	public Dialogue_kut(Context context)
	{
		mContext=context;
		dataset = DataSet.getInstance();
		config=dataset.bitmapConfig2;
		_dpiRate = dataset._dpiRate;

		paint.setTypeface(Manager.font(context));
		paint.setColor(Color.WHITE);
		paint.setTextSize(28 * _dpiRate);
		paint.setAntiAlias(true);

	}	
	public void onDraw(Canvas canvas)
	{	

		if(img!=null)
		{
			canvas.drawBitmap(img, x, y, null);
		}
		if(img_kut!=null)
		{
			canvas.drawBitmap(img_kut, kutX, kutY, null);
		}
		if(dialoue!=null)
		{
			if(start)
			{
				if(curSor)
				{
					paint.setAlpha(240);
				}
				else
				{
					paint.setAlpha(120);
				}		
				// Text sits beside the portrait. With a left portrait the 220-wide portrait fills
				// the window's left edge, so text starts at 230; otherwise text starts at 30.
				if(left)
				{
					// Line i is drawn 30 scaled pixels below line i-1, starting at 130; with
					// _dpiRate 1.0 the third line (i=2) lands at y+190. Each position depends only
					// on the index, so the reverse loop order does not change the result.
					for(int i=_dialoue.size()-1;i>=0;i--)
					{
						canvas.drawText(_dialoue.get(i), x+230*_dpiRate, y+130*_dpiRate+i*30*_dpiRate, paint);	
					}

				}
				else
				{
					for(int i=_dialoue.size()-1;i>=0;i--)
					{
						canvas.drawText(_dialoue.get(i), x+30*_dpiRate, y+130*_dpiRate+i*30*_dpiRate, paint);	
					}					
				}
			}

		}	
	}
	String dialoue = "";
	ArrayList<String>_dialoue = new ArrayList<String>();
	Bitmap.Config config;
	float _dpiRate;
	/**
	 * x and y are the window's top-left corner. A character the switch does not handle gets no
	 * portrait, because the old one is recycled first.
	 */
	public void setDialogue(CHARACTER character, boolean left,String dialoue,float x, float y)
	{
		this.dialoue = dialoue;
		this.left=left;
		this.x = x;
		this.y = y;
		start=false;
		_dialoue.clear();
		Log.d("error2","다이얼로그 대화 :" + dialoue);
        // lines of the dialogue are separated by '#'
        StringTokenizer token = new StringTokenizer(dialoue, "#");
        // StringTokenizer drops empty tokens, so "a##b" gives two lines and an empty string gives
        // none.
        while(token.hasMoreTokens()){
            String str = token.nextToken();
            Log.d("error2","다이얼로그 대화 넘:" + str);

            _dialoue.add(new String(str));
        }

       
		// Old bitmaps are recycled before new ones are made, so repeated calls do not keep earlier
		// native pixel memory.
		if(img!=null)
		{
			
			
			img.recycle();
			img = null;
		}
		
		if(img_kut!=null)
		{
			Log.d("memory", "컷 다이얼로그 메모리 해제: ");
			img_kut.recycle();
			img_kut = null;
		}
		img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_dialogue), config,(int)(690*_dpiRate),(int)(240*_dpiRate));

		
		switch(character)
		{
			case MIKA :
				if(left)
				{
					img_kut = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.dialogue_mika), config,(int)(220*_dpiRate),(int)(240*_dpiRate));				
					kutX=x;
					kutY=y;
				}
				else
				{
					img_kut = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.dialogue_mika), config,(int)(220*_dpiRate),(int)(240*_dpiRate));
					// 470 is 690 minus 220, so a right portrait's right edge meets the window's
					// right edge.
					kutX=470*_dpiRate+x;
					kutY=y;
				}
			break;
			case ALFRED :
				if(left)
				{
					img_kut = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.dialogue_alfred), config,(int)(220*_dpiRate),(int)(240*_dpiRate));				
					kutX=x;
					kutY=y;
				}
				else
				{
					img_kut = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.dialogue_alfred), config,(int)(220*_dpiRate),(int)(240*_dpiRate));
					kutX=470*_dpiRate+x;
					kutY=y;
				}
			break;	
			case HAROLD :
				if(left)
				{
					img_kut = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.dialogue_harold), config,(int)(220*_dpiRate),(int)(240*_dpiRate));				
					kutX=x;
					kutY=y;
				}
				else
				{
					img_kut = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.dialogue_harold), config,(int)(220*_dpiRate),(int)(240*_dpiRate));
					kutX=470*_dpiRate+x;
					kutY=y;
				}
			break;	
			case MARTIN :
				if(left)
				{
					img_kut = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.dialogue_martin), config,(int)(220*_dpiRate),(int)(240*_dpiRate));				
					kutX=x;
					kutY=y;
				}
				else
				{
					img_kut = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.dialogue_martin), config,(int)(220*_dpiRate),(int)(240*_dpiRate));
					kutX=470*_dpiRate+x;
					kutY=y;
				}
			break;
			
			case KARIN :
				if(left)
				{
					img_kut = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.dialogue_karin), config,(int)(220*_dpiRate),(int)(240*_dpiRate));				
					kutX=x;
					kutY=y;
				}
				else
				{
					img_kut = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.dialogue_karin), config,(int)(220*_dpiRate),(int)(240*_dpiRate));
					kutX=470*_dpiRate+x;
					kutY=y;
				}
			break;
			
			
		}
		start=true;

		Log.d("memory", "컷 다이얼로그 메모리 후: "+Debug.getNativeHeapAllocatedSize());
	}
	/**
	 * Both fields become null, so onDraw's null checks skip them and a second call does nothing
	 * more.
	 */
	public void bitmapRecycle()
	{
		if(img!=null)
		{
			img.recycle();
			img = null;
		}
		if(img_kut!=null)
		{
			
			img_kut.recycle();
			img_kut = null;
		}
	}
	DataSet dataset;

}
