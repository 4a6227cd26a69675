/*
 * Holds a character's name plate. The constructor prebuilds five name bitmaps at 138 by 52 units
 * scaled by the DataSet dpi rate, and setName points img at one of them. While move is set,
 * moveAnimation slides the plate sideways; onDraw paints img at x, y, and bitmapRecycle frees
 * every cached bitmap.
 */
package kr.co.meldator.touchbattle.character;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.enums.CHARACTER;

public class Character_name {
	Context mContext;
	DataSet dataset;
	public Bitmap img;

	public int imgNum = -1;
	/**
	 * Picks the slide direction in moveAnimation: true moves left toward 103 units, false moves
	 * right toward 558 units.
	 */
	public boolean host = true;

	public float x, y;
	public boolean move = false;

	public Character_name(Context context, CHARACTER character, float _x, float _y) {
		mContext = context;
		dataset = DataSet.getInstance();
		_dpiRate = dataset._dpiRate;
		x = _x;
		y = _y;
		img_mika = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.name_mika), Bitmap.Config.ARGB_4444,
				(int) (138 * _dpiRate), (int) (52 * _dpiRate));
		img_alfred = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.name_alfred), Bitmap.Config.ARGB_4444,
				(int) (138 * _dpiRate), (int) (52 * _dpiRate));
		img_harold = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.name_harold), Bitmap.Config.ARGB_4444,
				(int) (138 * _dpiRate), (int) (52 * _dpiRate));
		img_martin = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.name_martin), Bitmap.Config.ARGB_4444,
				(int) (138 * _dpiRate), (int) (52 * _dpiRate));
		img_karin = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.name_karin), Bitmap.Config.ARGB_4444,
				(int) (138 * _dpiRate), (int) (52 * _dpiRate));

		// Must run after the five bitmaps are built, because img only aliases one of them; a
		// CHARACTER outside the five cases leaves img null.
		setName(character);
	}

	private Bitmap img_mika;
	private Bitmap img_alfred;
	private Bitmap img_harold;
	private Bitmap img_martin;
	private Bitmap img_karin;
	BitmapDrawable drawable;
	float _dpiRate;

	public void setName(CHARACTER type) {
		switch (type) {
		case MIKA:
			img = img_mika;
			break;
		case ALFRED:
			img = img_alfred;
			break;
		case HAROLD:
			img = img_harold;
			break;
		case MARTIN:
			img = img_martin;
			break;
		case KARIN:
			img = img_karin;
			break;
		default:
			break;
		}
	}

	public void moveAnimation() {
		if (move) {
			if (host) {
				// Each call steps 5 units and stops once past the bound, so x can overshoot: with
				// rate 1.5 the step is 7.5 and the bound 154.5, so x from 170 goes 162.5, 155,
				// 147.5 and move turns false at 147.5.
				x -= 5 * _dpiRate;
				if (x <= 103 * _dpiRate) {
					move = false;
				}
			} else {
				x += 5 * _dpiRate;
				if (x >= 558 * _dpiRate) {
					move = false;
				}
			}
		}
	}

	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(img, x, y, null);
	}

	public void bitmapRecycle() {
		// img is the same object as one of the cached bitmaps, so that bitmap is recycled here and
		// again through its own field below; afterward every field is null and setName can only
		// copy null.
		if (img != null) {
			img.recycle();
			img = null;
		}
		if (img_mika != null) {
			img_mika.recycle();
			img_mika = null;
		}
		if (img_alfred != null) {
			img_alfred.recycle();
			img_alfred = null;
		}
		if (img_harold != null) {
			img_harold.recycle();
			img_harold = null;
		}
		if (img_martin != null) {
			img_martin.recycle();
			img_martin = null;
		}
		if (img_karin != null) {
			img_karin.recycle();
			img_karin = null;
		}
	}
}
