/*
 * Plays a critical-hit animation over five frames passed in by the caller, then fades out. Callers
 * must call animation to step the frames, which moves one frame every fourth call, and onDraw to
 * draw. Once the last frame is passed, onDraw lowers alpha by 15 per draw; 16 draws take it from
 * 240 to 0, and the next draw sets dead.
 */
package kr.co.meldator.touchbattle.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Debug;
import android.util.Log;

public class Effect_critical {
	Context mContext;

	Bitmap[] img_animation = new Bitmap[5];
	Bitmap img;

	float x;
	float y;

	int imgNum;
	int loop;
	public boolean dead = false;

	boolean alpha_start = false;
	int alpha = 240;
	Paint paint = new Paint();

	public Effect_critical(Context context, float x, float y, Bitmap[] original) {
		mContext = context;
		this.x = x;
		this.y = y;

		Log.d("memory", "크리티컬 메모리 전: " + Debug.getNativeHeapAllocatedSize());

		for (int i = 0; i < img_animation.length; i++) {
			// Only references are copied, so original must hold at least five bitmaps, and they
			// must stay unrecycled while this effect draws.
			img_animation[i] = original[i];
		}
		img = img_animation[0];
		
		Log.d("memory", "크리티컬 메모리 후: " + Debug.getNativeHeapAllocatedSize());
	}

	public void onDraw(Canvas canvas) {
		if (alpha_start) {
			if (alpha > 0) {
				alpha = alpha - 15;
			} else {
				alpha = 0;
				dead = true;
			}

			paint.setAlpha(alpha);
			canvas.drawBitmap(img, x, y, paint);
		} else {
			canvas.drawBitmap(img, x, y, null);
		}
	}

	public void animation() {
		loop++;
		if (loop % 4 == 0) {
			imgNum++;
			if (imgNum > 4) {
				imgNum = 4;
				alpha_start = true;
			}
			img = img_animation[imgNum];
		}
	}

	// 비트맵은 전달받은 원본을 공유하므로 여기서 해제하지 않음
	public void bitmapRecycle() {
	}
}
