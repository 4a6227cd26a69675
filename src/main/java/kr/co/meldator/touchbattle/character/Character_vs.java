/*
 * Builds and animates one fighter portrait for the versus screen. The constructor picks the
 * drawable for the given CHARACTER and scales it to 342 by 175 units times the DataSet dpi rate,
 * using Manager.makeBitmap for the left side and Manager.setPosition2 for the right. Each onDraw
 * call first advances the portrait with move, so the slide runs once per drawn frame, then draws
 * it with the caller's Paint. bitmapRecycle releases the single bitmap.
 */
package kr.co.meldator.touchbattle.character;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.enums.CHARACTER;

public class Character_vs {
	Context mContext;
	DataSet dataset;
	float _dpiRate;

	float x, y;
	/**
	 * Selects both the bitmap builder in the constructor and the slide direction in move.
	 */
	boolean left;

	Bitmap img;

	public Character_vs(Context context, float _x, float _y, CHARACTER character, boolean _left) {
		mContext = context;
		dataset = DataSet.getInstance();
		_dpiRate = dataset._dpiRate;
		x = _x;
		y = _y;
		left = _left;
		// Only the eleven listed characters get an image; any other value reaches default and
		// leaves img null.
		switch (character) {
		case MIKA:
			if (left) {
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_mika), Bitmap.Config.ARGB_8888,
						(int) (342 * _dpiRate), (int) (175 * _dpiRate));
			} else {
				// The right-side portrait comes from setPosition2 with the same size and config as
				// the left-side call, so the two sides differ only in that builder.
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.vs_mika), Bitmap.Config.ARGB_8888,
						(int) (342 * _dpiRate), (int) (175 * _dpiRate));
			}
			break;
		case ALFRED:
			if (left) {
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_alfred),
						Bitmap.Config.ARGB_8888, (int) (342 * _dpiRate), (int) (175 * _dpiRate));
			} else {
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.vs_alfred),
						Bitmap.Config.ARGB_8888, (int) (342 * _dpiRate), (int) (175 * _dpiRate));
			}
			break;
		case HAROLD:
			if (left) {
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_harold),
						Bitmap.Config.ARGB_8888, (int) (342 * _dpiRate), (int) (175 * _dpiRate));
			} else {
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.vs_harold),
						Bitmap.Config.ARGB_8888, (int) (342 * _dpiRate), (int) (175 * _dpiRate));
			}
			break;
		case MARTIN:
			if (left) {
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_martin),
						Bitmap.Config.ARGB_8888, (int) (342 * _dpiRate), (int) (175 * _dpiRate));
			} else {
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.vs_martin),
						Bitmap.Config.ARGB_8888, (int) (342 * _dpiRate), (int) (175 * _dpiRate));
			}
			break;
		case KARIN:
			if (left) {
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_karin),
						Bitmap.Config.ARGB_8888, (int) (342 * _dpiRate), (int) (175 * _dpiRate));
			} else {
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.vs_karin),
						Bitmap.Config.ARGB_8888, (int) (342 * _dpiRate), (int) (175 * _dpiRate));
			}
			break;
		case MANTIS:
			if (left) {
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_mantis),
						Bitmap.Config.ARGB_8888, (int) (342 * _dpiRate), (int) (175 * _dpiRate));
			} else {
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.vs_mantis),
						Bitmap.Config.ARGB_8888, (int) (342 * _dpiRate), (int) (175 * _dpiRate));
			}
			break;
		case THIEF:
			if (left) {
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_thief),
						Bitmap.Config.ARGB_8888, (int) (342 * _dpiRate), (int) (175 * _dpiRate));
			} else {
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.vs_thief),
						Bitmap.Config.ARGB_8888, (int) (342 * _dpiRate), (int) (175 * _dpiRate));
			}
			break;
		case GHOST:
			if (left) {
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_ghost),
						Bitmap.Config.ARGB_8888, (int) (342 * _dpiRate), (int) (175 * _dpiRate));
			} else {
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.vs_ghost),
						Bitmap.Config.ARGB_8888, (int) (342 * _dpiRate), (int) (175 * _dpiRate));
			}
			break;
		case LIVINGARMOR:
			if (left) {
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_living),
						Bitmap.Config.ARGB_8888, (int) (342 * _dpiRate), (int) (175 * _dpiRate));
			} else {
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.vs_living),
						Bitmap.Config.ARGB_8888, (int) (342 * _dpiRate), (int) (175 * _dpiRate));
			}
			break;
		case LUMIKA:
			if (left) {
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_lumika),
						Bitmap.Config.ARGB_8888, (int) (342 * _dpiRate), (int) (175 * _dpiRate));
			} else {
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.vs_lumika),
						Bitmap.Config.ARGB_8888, (int) (342 * _dpiRate), (int) (175 * _dpiRate));
			}
			break;
		case SLIME:
			if (left) {
				img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_slime),
						Bitmap.Config.ARGB_8888, (int) (342 * _dpiRate), (int) (175 * _dpiRate));
			} else {
				img = Manager.setPosition2(mContext.getResources().getDrawable(R.drawable.vs_slime),
						Bitmap.Config.ARGB_8888, (int) (342 * _dpiRate), (int) (175 * _dpiRate));
			}
			break;

		default:
			break;
		}
	}
	public void onDraw(Canvas canvas, Paint mPaint) {
		// Movement is tied to drawing: each frame advances x once, so calling move from elsewhere
		// as well would speed up the slide.
		move();
		canvas.drawBitmap(img, x, y, mPaint);
	}

	public void move() {
		if (left) {
			// From a negative x the left portrait moves right 6 units per frame until x is no
			// longer negative; with rate 1 and x = -20 it goes -14, -8, -2, 4 and then holds at 4.
			if (x < 0) {
				x += 6 * _dpiRate;
			}
		} else {
			// The right portrait moves left 6 units per frame while x exceeds 458 units; with rate
			// 2 the bound is 916, so x from 940 goes 928, 916 and stops there because 916 is not
			// greater than 916.
			if (x > 458 * _dpiRate) {
				x -= 6 * _dpiRate;
			}
		}
	}

	public void bitmapRecycle() {
		// Nulling img after recycle lets repeated calls skip the recycle.
		if (img != null) {
			img.recycle();
			img = null;
		}
	}
}
