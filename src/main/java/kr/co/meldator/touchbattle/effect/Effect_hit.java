/*
 * Plays a three-frame hit sprite for one character and then fades it out. The constructor loads
 * the three frames for the given CHARACTER at 200 by 140 design pixels times _dpiRate. For MARTIN
 * and HAROLD it builds them through Manager.setPosition2 instead of makeBitmap when DataSet.left
 * is false. animation() advances imgNum every speed calls, and once it runs past the last frame it
 * sets end_start. After that, each onDraw lowers the paint alpha until it reaches zero and then
 * sets end. The caller drives animation and onDraw each frame, reads end to drop the effect, and
 * calls bitmapRecycle to free the frames.
 */
package kr.co.meldator.touchbattle.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.enums.CHARACTER;

public class Effect_hit {

	Context mContext;
	BitmapDrawable drawable;
	DataSet dataset;

	/**
	 * Frames 0 to 2, shared with img, which points at the entry picked by imgNum.
	 */
	private Bitmap[] img_animation = new Bitmap[3];
	public Bitmap img;
	Bitmap.Config config;
	public CHARACTER type;
	public float x;
	public float y;
	public float rad;
	public int speed;
	/**
	 * Starts at -1, so without initAnimation the first advance lands on frame 0 again and
	 * end_start comes only after four advances; initAnimation sets it to 0, which makes it three.
	 */
	public int imgNum = -1;

	float _dpiRate;

	private int loop = 0;

	boolean end_start = false;
	public boolean end = false;
	public boolean touch = false;

	Paint paint = new Paint();

	/**
	 * Fade alpha, counting down from 240 by 20 per draw once end_start is set.
	 */
	int alhpa = 240;

	public Effect_hit(Context context, CHARACTER type, float _x, float _y,
			int speed) {
		mContext = context;
		dataset = DataSet.getInstance();

		_dpiRate = dataset._dpiRate;

		config = Bitmap.Config.ARGB_8888;

		this.speed = speed;
		this.type = type;
		this.x = _x;
		this.y = _y;

		switch (type) {
		case MIKA:
			img_animation[0] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.hit_mika0), config,
					(int) (200 * _dpiRate), (int) (140 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.hit_mika1), config,
					(int) (200 * _dpiRate), (int) (140 * _dpiRate));
			img_animation[2] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.hit_mika2), config,
					(int) (200 * _dpiRate), (int) (140 * _dpiRate));
			break;
		case LUMIKA:
			img_animation[0] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.hit_mika0), config,
					(int) (200 * _dpiRate), (int) (140 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.hit_mika1), config,
					(int) (200 * _dpiRate), (int) (140 * _dpiRate));
			img_animation[2] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.hit_mika2), config,
					(int) (200 * _dpiRate), (int) (140 * _dpiRate));
			break;
		case ALFRED:
			img_animation[0] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.hit_alfred0), config,
					(int) (200 * _dpiRate), (int) (140 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.hit_alfred1), config,
					(int) (200 * _dpiRate), (int) (140 * _dpiRate));
			img_animation[2] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.hit_alfred2), config,
					(int) (200 * _dpiRate), (int) (140 * _dpiRate));
			break;
		case KARIN:
			img_animation[0] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.hit_karin0), config,
					(int) (200 * _dpiRate), (int) (140 * _dpiRate));
			img_animation[1] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.hit_karin1), config,
					(int) (200 * _dpiRate), (int) (140 * _dpiRate));
			img_animation[2] = Manager.makeBitmap(context.getResources()
					.getDrawable(R.drawable.hit_karin2), config,
					(int) (200 * _dpiRate), (int) (140 * _dpiRate));
			break;
		case MARTIN:
			if (DataSet.getInstance().left) {
				img_animation[0] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.hit_martin0), config,
						(int) (200 * _dpiRate), (int) (140 * _dpiRate));
				img_animation[1] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.hit_martin1), config,
						(int) (200 * _dpiRate), (int) (140 * _dpiRate));
				img_animation[2] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.hit_martin2), config,
						(int) (200 * _dpiRate), (int) (140 * _dpiRate));
			} else {
				img_animation[0] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.hit_martin0), config,
						(int) (200 * _dpiRate), (int) (140 * _dpiRate));
				img_animation[1] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.hit_martin1), config,
						(int) (200 * _dpiRate), (int) (140 * _dpiRate));
				img_animation[2] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.hit_martin2), config,
						(int) (200 * _dpiRate), (int) (140 * _dpiRate));
			}

			break;
		case HAROLD:
			if (DataSet.getInstance().left) {
				img_animation[0] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.hit_harold0), config,
						(int) (200 * _dpiRate), (int) (140 * _dpiRate));
				img_animation[1] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.hit_harold1), config,
						(int) (200 * _dpiRate), (int) (140 * _dpiRate));
				img_animation[2] = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.hit_harold2), config,
						(int) (200 * _dpiRate), (int) (140 * _dpiRate));
			} else {
				img_animation[0] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.hit_harold0), config,
						(int) (200 * _dpiRate), (int) (140 * _dpiRate));
				img_animation[1] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.hit_harold1), config,
						(int) (200 * _dpiRate), (int) (140 * _dpiRate));
				img_animation[2] = Manager.setPosition2(context.getResources()
						.getDrawable(R.drawable.hit_harold2), config,
						(int) (200 * _dpiRate), (int) (140 * _dpiRate));
			}

			break;

		}

		img = img_animation[0];

	}

	public void onDraw(Canvas canvas) {
		// ======================================================================
		// 파티클 그리기
		// ======================================================================

		// fade out once the last frame has been reached
		if (end_start) {
			// From 240 the alpha reaches 0 after 12 draws, and the 13th draw sets end. The paint
			// is created here because it is nulled while no fade runs, and a null paint makes
			// drawBitmap draw the frame fully opaque.
			if (alhpa > 0) {
				if (paint == null)
					paint = new Paint();
				alhpa -= 20;
			} else {
				end = true;
				alhpa = 0;
			}
			paint.setAlpha(alhpa);
		} else
			paint = null;

		// MIKA, ALFRED, KARIN and LUMIKA draw 50 design pixels left of x, at y. HAROLD and MARTIN
		// ignore x and y and draw at a fixed point chosen by DataSet.left: 0,250 design pixels on
		// the left and 600,250 on the right.
		switch (type) {
		case MIKA:
		case ALFRED:
		case KARIN:
		case LUMIKA:
			canvas.drawBitmap(img, x - 50 * _dpiRate, y, paint);
			break;
		case HAROLD:
		case MARTIN:
			if (DataSet.getInstance().left)
				canvas.drawBitmap(img, 0, 250 * _dpiRate, paint);
			else
				canvas.drawBitmap(img, 600 * _dpiRate, 250 * _dpiRate, paint);
			break;
		}

	}

	/**
	 * Rewinds to frame 0 and clears touch and end for reuse; end_start and alhpa are left as they
	 * are.
	 */
	public void initAnimation() {
		loop = 0;
		touch = false;
		end = false;
		imgNum = 0;

		img = img_animation[imgNum];
	}

	public void animation() {
		loop++;
		// speed is the number of calls per frame change: with speed 3 the frame changes on calls
		// 3, 6 and 9. A speed of zero makes the modulo throw ArithmeticException.
		if (loop % speed == 0) {
			imgNum++;

			// Clamping at 2 keeps the last frame on screen during the fade that end_start starts.
			if (imgNum > 2) {
				imgNum = 2;
				end_start = true;
			}
			img = img_animation[imgNum];
		}
	}

	/**
	 * img is one of the array's bitmaps, so it is released here first and its slot in the loop
	 * below is recycled as well. Drawing after this call fails because img is null.
	 */
	public void bitmapRecycle(){
		// 비트맵 해제
		if (img != null) {
			img.recycle();
			img = null;
		}
		int i = 0;
		while (i < 3) {
			if (img_animation[i] != null) {
				img_animation[i].recycle();
				img_animation[i] = null;
			}
			i++;
		}
	}
}
