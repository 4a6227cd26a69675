/*
 * Loads one full-screen background for a stage and draws it at a set position, with an optional
 * vertical shake. The constructor picks the drawable for the given MAP, scales it to 800 by 480
 * times the density rate from DataSet, and logs the native heap size before and after the load.
 * Callers set hit to start the shake and must call animation once per frame to move it; onDraw
 * only draws, and bitmapRecycle frees the image.
 */
package kr.co.meldator.touchbattle.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Debug;
import android.util.Log;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.MAP;

public class Effect_bg {
	Context mContext;
	DataSet dataset;
	public Bitmap img;
	public CHARACTER type;
	public int x;
	public int y;
	public int speed;
	float _dpiRate;
	public boolean end = false;
	public boolean hit = false;
	boolean up = true;
	int animation_num = 0;

	public Effect_bg(Context context, MAP stage, int _x, int _y) {
		mContext = context;
		dataset = DataSet.getInstance();
		x = _x;
		y = _y;
		_dpiRate = dataset._dpiRate;
		
		// The before and after native heap readings show how much this one background costs to
		// load.
		Log.d("memory", "맵 메모리 전 : " + Debug.getNativeHeapAllocatedSize());

		// Every case uses RGB_565, which stores no alpha and takes two bytes per pixel, half of
		// what ARGB_8888 takes. A MAP value with no case here leaves img null.
		switch (stage) {
		case FOREST_0:
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.bg_forest_0), Bitmap.Config.RGB_565, (int) (800 * _dpiRate), (int) (480 * _dpiRate));
			break;
		case FOREST_1:
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.bg_forest_1), Bitmap.Config.RGB_565, (int) (800 * _dpiRate), (int) (480 * _dpiRate));
			break;
		case FOREST_2:
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.bg_forest_2), Bitmap.Config.RGB_565, (int) (800 * _dpiRate), (int) (480 * _dpiRate));
			break;
		case CASTLE_0:
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.bg_castle_0), Bitmap.Config.RGB_565, (int) (800 * _dpiRate), (int) (480 * _dpiRate));
			break;
		case CASTLE_1:
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.bg_castle_1), Bitmap.Config.RGB_565, (int) (800 * _dpiRate), (int) (480 * _dpiRate));
			break;
		case CASTLE_2:
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.bg_castle_2), Bitmap.Config.RGB_565, (int) (800 * _dpiRate), (int) (480 * _dpiRate));
			break;
		case IN_CASTLE_0:
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.bg_incastle_0), Bitmap.Config.RGB_565, (int) (800 * _dpiRate), (int) (480 * _dpiRate));
			break;
		case IN_CASTLE_1:
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.bg_incastle_1), Bitmap.Config.RGB_565, (int) (800 * _dpiRate), (int) (480 * _dpiRate));
			break;
		case IN_CASTLE_2:
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.bg_incastle_2), Bitmap.Config.RGB_565, (int) (800 * _dpiRate), (int) (480 * _dpiRate));
			break;
		case CAVE:
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.bg_cave), Bitmap.Config.RGB_565, (int) (800 * _dpiRate), (int) (480 * _dpiRate));
			break;
		case MAGIC_LAKE:
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.bg_magiclake), Bitmap.Config.RGB_565, (int) (800 * _dpiRate), (int) (480 * _dpiRate));
			break;
		case DESERT0:
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.bg_desert_0), Bitmap.Config.RGB_565, (int) (800 * _dpiRate), (int) (480 * _dpiRate));
			break;
		case DESERT1:
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.bg_desert_1), Bitmap.Config.RGB_565, (int) (800 * _dpiRate), (int) (480 * _dpiRate));
			break;
		case FOREST_3:
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.bg_forest_3), Bitmap.Config.RGB_565, (int) (800 * _dpiRate), (int) (480 * _dpiRate));
			break;
		case TOWN_0:
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.bg_town_0), Bitmap.Config.RGB_565, (int) (800 * _dpiRate), (int) (480 * _dpiRate));
			break;
		case TOWN_1:
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.bg_town_1), Bitmap.Config.RGB_565, (int) (800 * _dpiRate), (int) (480 * _dpiRate));
			break;
		case LUMIKA:
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.bg_lumika0), Bitmap.Config.RGB_565, (int) (800 * _dpiRate), (int) (480 * _dpiRate));
			break;
		}
		
		Log.d("memory", "맵 메모리 후 : " + Debug.getNativeHeapAllocatedSize());
	}

	public void onDraw(Canvas canvas) {
		// Draws at the current x and y, so a shake in progress shows as the image offset from
		// where it started.
		canvas.drawBitmap(img, x, y, null);
	}

	public void animation() {
		// Each call while hit is set moves one step of a ten-step shake of 10 times the density
		// rate. With a rate of 1.5 and a start of y = 0, the positions run -15, 0, 15, 0, -15, 0,
		// 15, 0, -15, 0, ending where the shake began.
		if(hit){
			animation_num ++;
			switch(animation_num){
			case 1:
				// Each step casts to int, truncating toward zero, so with a rate of 1.33 and a
				// start of y = 100 the positions run 86, 99, 112, 98 and can end a pixel away from
				// the start.
				y = (int)(y - 10 * _dpiRate);
				break;
			case 2:
				y = (int)(y + 10 * _dpiRate);
				break;
			case 3:
				y = (int)(y + 10 * _dpiRate);
				break;
			case 4:
				y = (int)(y - 10 * _dpiRate);
				break;
			case 5:
				y = (int)(y - 10 * _dpiRate);
				break;
			case 6:
				y = (int)(y + 10 * _dpiRate);
				break;
			case 7:
				y = (int)(y + 10 * _dpiRate);
				break;
			case 8:
				y = (int)(y - 10 * _dpiRate);
				break;
			case 9:
				y = (int)(y - 10 * _dpiRate);
				break;
			case 10:
				y = (int)(y + 10 * _dpiRate);
				// Resetting the counter and clearing hit ends the shake. Setting hit again while a
				// shake runs does not restart it, because the counter keeps going from where it
				// is.
				animation_num = 0;
				hit = false;
			}
		}
	}

	public void bitmapRecycle() {
		// Frees the native pixel memory; img is null afterwards, so onDraw must not be called
		// after this.
		if (img != null) {
			img.recycle();
			img = null;
		}
	}
}
