/*
 * Draws a touch-node icon spinning about its own centre. Each onDraw adds half of nodeSpeed to
 * degrees, so with nodeSpeed 4 the icon turns 2 degrees per frame; bitmapRecycle frees the icon.
 */
package kr.co.meldator.touchbattle.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Debug;
import android.util.Log;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class First_node
{
	public float nodeSpeed;
	public float degrees=0;
	float x,y;
	Context mContext;
	DataSet dataset;
	float _dpiRate;
	Bitmap img;
	public First_node(Context context)
	{
		mContext=context;
		dataset = DataSet.getInstance();
		_dpiRate = dataset._dpiRate;

		Log.d("memory", "첫번째 노드 메모리 전: "+Debug.getNativeHeapAllocatedSize());
		img=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.touch2), Bitmap.Config.ARGB_8888,(int)(80*_dpiRate),(int)(80*_dpiRate));
		
		Log.d("memory", "첫번째 노드 메모리 후: "+Debug.getNativeHeapAllocatedSize());

	}
	public void onDraw(Canvas canvas, float x, float y)

	{
		this.x=x;
		this.y=y;
		// save and restore keep the rotation from affecting whatever the canvas draws next.
		canvas.save();

		degrees+=nodeSpeed/2.0f;	

		canvas.rotate(degrees, x+img.getWidth()/2,y+img.getHeight()/2);
		canvas.drawBitmap(img, x, y, null);
		canvas.restore();					

	}
	public void bitmapRecycle()
	{
		if(img!=null)
		{
			img.recycle();
			img = null;
		}
	}

}
