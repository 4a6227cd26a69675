/*
 * Draws a pulsing, optionally blinking buff icon on a canvas. The constructor picks a drawable by
 * the type code, renders it at 50 pixels scaled by the dpi rate through Manager.makeBitmap, and
 * builds six frames that grow and shrink in 2-pixel steps. Each onDraw call advances the frame
 * counter through animation() and, while time is set, fades the alpha down and back up. After
 * bitmapRecycle releases the bitmaps, onDraw has nothing left to draw.
 */
package kr.co.meldator.touchbattle.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

public class Game_state {

	Context mContext;
	Bitmap img;
	DataSet dataset;
	Bitmap.Config config;
	float _dpiRate;
	public int type;
	public float y;
	public float x;
	public int imgNum;
	public int loop;
	/**
	 * Six animation frames; the constructor fills slots 0 to 3 with new bitmaps, and slots 4 and 5
	 * point at the same bitmaps as slots 2 and 1.
	 */
	Bitmap[] img_animation = new Bitmap[6];
	public boolean dead = false;
	public boolean time = false;
	/**
	 * Direction of the blink fade: true while alpha is rising, false while it is falling.
	 */
	boolean swi = false;

	Paint paint = new Paint();

	int alpha = 255;

	public Game_state(Context context, float x, float y, int val) {
		this.mContext = context;
		this.dataset = DataSet.getInstance();
		this.config = Bitmap.Config.ARGB_8888;
		this._dpiRate = dataset._dpiRate;
		this.x = x;
		this.y = y;
		this.type = val;

		// The value must match one of these cases; any other value leaves img null, and the
		// scaling loop below then has no bitmap to scale.
		switch(val) {
		case 4:
			img = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.item_buff_power), config, (int)(50*_dpiRate), (int)(50*_dpiRate));
			break;
		case 5:
			img = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.item_buff_reverse1), config, (int)(50*_dpiRate), (int)(50*_dpiRate));
			break;
		case 6:
			img = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.item_buff_reverse2), config, (int)(50*_dpiRate), (int)(50*_dpiRate));
			break;
		case 8:
			img = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.item_buff_cloud), config, (int)(50*_dpiRate), (int)(50*_dpiRate));
			break;
		case 9:
			img = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.item_buff_bomb), config, (int)(50*_dpiRate), (int)(50*_dpiRate));
			break;
		case 10:
			img = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.item_buff_speedup), config, (int)(50*_dpiRate), (int)(50*_dpiRate));
			break;
		case 11:
			img = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.item_buff_ice), config, (int)(50*_dpiRate), (int)(50*_dpiRate));
			break;
		case 12:
			img = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.item_buff_shield), config, (int)(50*_dpiRate), (int)(50*_dpiRate));
			break;
		case 13:
			img = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.item_buff_antimagic), config, (int)(50*_dpiRate), (int)(50*_dpiRate));
			break;
		case 14:
			img = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.item_buff_time), config, (int)(50*_dpiRate), (int)(50*_dpiRate));
			break;
		case 15:
			img = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.item_buff_slow), config, (int)(50*_dpiRate), (int)(50*_dpiRate));
			break;
		case 16:
			img = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.item_buff_invincibility), config, (int)(50*_dpiRate), (int)(50*_dpiRate));
			break;
		case 17:
			img = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.item_buff_counter), config, (int)(50*_dpiRate), (int)(50*_dpiRate));
			break;
		case 30:
			img = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.item_buff_break_armor), config, (int)(50*_dpiRate), (int)(50*_dpiRate));
			break;
		}

		// Each frame is 2 pixels wider than the one before, so with a dpi rate of 2 the frames are
		// 100, 102, 104 and 106 pixels square.
		for (int i = 0; i <= 3; i++) {
			img_animation[i] = Bitmap.createScaledBitmap(img, (int) (50 * _dpiRate) + (i * 2), (int) (50 * _dpiRate) + (i * 2), false);
		}
		// frames 4 and 5 reuse the mid sizes so the pulse shrinks back smoothly
		img_animation[4] = img_animation[2];
		img_animation[5] = img_animation[1];
		
		// Drawing starts on the smallest frame, and from here on img always references one of the
		// array entries.
		img = img_animation[0];
	}

	public void onDraw(Canvas canvas) {

		animation();

		// Alpha moves 15 per draw, so it takes 17 draws to go from 255 to 0, then one draw holds 0
		// while the direction flips, then 17 draws bring it back to 255: one full blink is 36
		// draws.
		if (this.time) {

			if (swi) {
				if (alpha < 255) {
					alpha += 15;
				} else {
					alpha = 255;
					swi = false;
				}
			} else {
				if (alpha > 0) {
					alpha -= 15;
				} else {
					alpha = 0;
					swi = true;
				}
			}
		} else {
			// Only alpha is reset here; swi keeps its last direction for the next time blinking
			// starts.
			alpha = 255;
		}

		paint.setAlpha(alpha);
		canvas.drawBitmap(img, x, y, paint);

	}

	public void animation() {
		loop++;
		// The frame advances on every third call, so the first change happens at loop 3 (to frame
		// 1), and a full grow-and-shrink pulse of six frames takes 18 calls.
		if (loop % 3 == 0) {
			imgNum++;
			if (imgNum > 5) {
				imgNum = 0;
			}
			img = img_animation[imgNum];

		}
	}

	public void bitmapRecycle() {
		// img is set to null so it stops pointing at a frame that is about to be recycled; the
		// array entries are released next.
		if(img != null) {
			img.recycle();
			img = null;
		}

		for (int i = 0; i < 6; i++) {
			if(img_animation[i] != null) {
				img_animation[i].recycle();
				img_animation[i] = null;
			}

		}
	}
	
}
