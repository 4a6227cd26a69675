/*
 * Draws one map preview image at a fixed position and records when it is touched. The constructor
 * builds seven preview bitmaps of the same scaled size, and setMap points the shared img field at
 * one of them by map number. onDraw draws img, touchEvent hit-tests against its bounds, and the
 * caller reads the public touch flag.
 */
package kr.co.meldator.touchbattle.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Select_mini_map {
	DataSet dataSet;

	Context mContext;
	public Bitmap img;
	public float x, y;
	float _dpiRate;
	public boolean touch = false;
	Rect map_rect;

	private Bitmap tree;
	private Bitmap castle;
	private Bitmap school;
	private Bitmap cave;
	private Bitmap desert;
	private Bitmap lake;
	private Bitmap vilage;
	

	public Select_mini_map(Context context, float _x, float _y) {
		this.mContext = context;
		dataSet = DataSet.getInstance();
		_dpiRate = dataSet._dpiRate;

		x = _x;
		y = _y;
		dataSet = DataSet.getInstance();
		/* minimap */
		tree = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.map_select_tree), Bitmap.Config.ARGB_8888, (int) (124.0f * _dpiRate),
				(int) (118.0f * _dpiRate));
		castle = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.map_select_castle), Bitmap.Config.ARGB_8888, (int) (124.0f * _dpiRate),
				(int) (118.0f * _dpiRate));
		school = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.map_select_school), Bitmap.Config.ARGB_8888, (int) (124.0f * _dpiRate),
				(int) (118.0f * _dpiRate));
		cave = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.map_select_cave), Bitmap.Config.ARGB_8888, (int) (124.0f * _dpiRate),
				(int) (118.0f * _dpiRate));
		desert = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.map_select_desert), Bitmap.Config.ARGB_8888, (int) (124.0f * _dpiRate),
				(int) (118.0f * _dpiRate));
		lake = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.map_select_lake), Bitmap.Config.ARGB_8888, (int) (124.0f * _dpiRate),
				(int) (118.0f * _dpiRate));
		vilage = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.map_select_village), Bitmap.Config.ARGB_8888, (int) (124.0f * _dpiRate),
				(int) (118.0f * _dpiRate));
		

		// img must be set before the rectangle below reads its size.
		setMap(0);

		map_rect = new Rect((int) x, (int) y, (int) x + img.getWidth(), (int) y + img.getHeight());
		
	}

	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(img, x, y, null);
	}

	public void touchEvent(MotionEvent event) {

		// Rebuilt on every event because x, y and img are public and may have changed since the
		// last event.
		map_rect.set((int) x, (int) y, (int) x + img.getWidth(), (int) y + img.getHeight());

		// Only ACTION_DOWN is handled. touch is set here but never cleared in this class, so it
		// stays true until something outside clears it.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) event.getX();
			int y = (int) event.getY();
			if (map_rect.contains(x, y)) {
		        touch = true;
		        if (dataSet.vibration) {
					Manager.vibrationClick(mContext);
				}
			}
			break;
		}
	}

	/**
	 * Numbers 0-2 and 13 show the tree, 3-5 and 16 the castle, 6-8 the school, 9 the cave, 10 the
	 * lake, 11-12 the desert and 14-15 the village; any other number leaves img as it was.
	 */
	public void setMap(int type) {
		switch (type) {
		case 0:
		case 1:
		case 2:
		case 13:
			img = tree;
			break;
		case 3:
		case 4:
		case 5:
			img = castle;
			break;
		case 6:
		case 7:
		case 8:
			img = school;
			break;
		case 9:
			img = cave;
			break;
		case 10:
			img = lake;
			break;
		case 11:
		case 12:
			img = desert;
			break;
		case 16:
			img = castle;
			break;
		case 14:
		case 15:
			img = vilage;
			break;
		}

	}
	
	/**
	 * setMap points img at one of the seven previews, and every reference ends up null here. Call
	 * this last, because onDraw and touchEvent both read img.
	 */
	public void BitmapRecycle() {
		if (img != null) {
			img.recycle();
			img = null;
		}
		if (tree != null) {
			tree.recycle();
			tree = null;
		}
		if (castle != null) {
			castle.recycle();
			castle = null;
		}
		if (school != null) {
			school.recycle();
			school = null;
		}
		if (cave != null) {
			cave.recycle();
			cave = null;
		}
		if (desert != null) {
			desert.recycle();
			desert = null;
		}

		if (lake != null) {
			lake.recycle();
			lake = null;
		}
		if (vilage != null) {
			vilage.recycle();
			vilage = null;
		}
	}
}
