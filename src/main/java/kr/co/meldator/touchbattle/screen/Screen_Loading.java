/*
 * Draws a black loading screen with a spinning loading image and its caption, plus an "Infinity.N"
 * label in infinity mode. While _loadingEnd is false, the spinner turns 2 degrees per frame and
 * the label fades in by 8 per frame up to 240. After the caller sets _loadingEnd, the bitmaps and
 * label fade out by 8 per frame, and end turns true once alpha reaches 0. init resets these values
 * so the same instance can run again.
 */
package kr.co.meldator.touchbattle.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.stage.Stage;

public class Screen_Loading {


	Context mContext;
	DataSet dataset;
	int degrees = 0;
	float _dpiRate;
	Bitmap img_loading, img_loading_font;
	/**
	 * Starting from 240 and losing 8 per frame, alpha hits 0 after 30 fade-out frames, and end is
	 * set on the 31st.
	 */
	int alpha = 240;
	public boolean _loadingEnd = false;
	public boolean end = false;
	int alpha_infinity;
	boolean infinity = false;
	Stage stage;
	Paint paint = new Paint();
	Paint paint_infinity = new Paint();
	ArrayList<String> preDialogue = new ArrayList<String>();

	public Screen_Loading(Context context, boolean infinity) {
		this.mContext = context;
		this.dataset = DataSet.getInstance();
		this.infinity = infinity;
		this._dpiRate = dataset._dpiRate;
		if (infinity) {
			paint_infinity.setTypeface(Manager.font(mContext));
			paint_infinity.setColor(Color.WHITE);
			// The text size is a raw pixel value and is not scaled by _dpiRate, unlike the
			// positions.
			paint_infinity.setTextSize(100);
			paint_infinity.setAntiAlias(true);
		}
		this.img_loading = Manager.makeBitmap(context.getResources()
				.getDrawable(R.drawable.game_loding0), Bitmap.Config.ARGB_8888,
				(int) (200 * _dpiRate), (int) (200 * _dpiRate));
		this.img_loading_font = Manager.makeBitmap(context.getResources()
				.getDrawable(R.drawable.game_loding_font),
				Bitmap.Config.ARGB_8888, (int) (200 * _dpiRate),
				(int) (40 * _dpiRate));
	}

	public void onDraw(Canvas canvas) {
		// The black fill runs every frame, so once end is true the screen stays plain black.
		canvas.drawColor(Color.BLACK);
		if (!end) {
			if (_loadingEnd) {
				if (alpha > 0) {
					alpha -= 8;
					// One paint fades both the caption and the spinner together.
					paint.setAlpha(alpha);
					canvas.drawBitmap(img_loading_font, 570 * _dpiRate,
							410 * _dpiRate, paint);
					canvas.save();
					degrees += 2;
					// The pivot (670, 310) is the centre of the 200x200 image drawn at (570, 210),
					// so the image spins in place.
					canvas.rotate(degrees, 670 * _dpiRate, 310 * _dpiRate);
					canvas.drawBitmap(img_loading, 570 * _dpiRate,
							210 * _dpiRate, paint);
					canvas.restore();

					if (infinity) {
						// The label fades from wherever its fade-in stopped, so it can reach 0
						// before the bitmaps do.
						if (alpha_infinity > 0) {
							alpha_infinity -= 8;
						} else {
							alpha_infinity = 0;
						}
						paint_infinity.setAlpha(alpha_infinity);
						// The level is shown one higher, so infinity_level 0 reads "Infinity.1".
						canvas.drawText("Infinity." + (dataset.infinity_level + 1),
								150 * _dpiRate, 250 * _dpiRate,
								paint_infinity);
					}
				} else {
					end = true;
				}
			} else {
				if (infinity) {
					if (alpha_infinity < 240) {
						alpha_infinity += 8;
					} else {
						alpha_infinity = 240;
					}
					paint_infinity.setAlpha(alpha_infinity);
					canvas.drawText("Infinity." + (dataset.infinity_level + 1),
							150 * _dpiRate, 250 * _dpiRate,
							paint_infinity);
				}
				// A null paint draws the loading bitmaps fully opaque until fade-out begins.
				canvas.drawBitmap(img_loading_font, 570 * _dpiRate,
						410 * _dpiRate, null);
				canvas.save();
				degrees += 2;
				canvas.rotate(degrees, 670 * _dpiRate, 310 * _dpiRate);
				canvas.drawBitmap(img_loading, 570 * _dpiRate, 210 * _dpiRate,
						null);
				canvas.restore();
			}
		}
	}

	/**
	 * Without this reset, end stays true after one run and onDraw shows only black.
	 */
	public void init() {
		this.alpha = 240;
		this.alpha_infinity = 0;
		this.end = false;
		this._loadingEnd = false;
	}

	public void bitmapRecycle() {
		if (img_loading != null) {
			img_loading.recycle();
			img_loading = null;
		}

		if (img_loading_font != null) {
			img_loading_font.recycle();
			img_loading_font = null;
		}

	}

}
