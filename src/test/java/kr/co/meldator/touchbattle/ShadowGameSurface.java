package kr.co.meldator.touchbattle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's drawing surface: Robolectric's holder gives no canvas, so this one draws into an
 * 800x480 bitmap, the game's design size.
 */
@Implements(SurfaceView.class)
public class ShadowGameSurface extends ShadowSurfaceView {

	/**
	 * getHolder and getFakeSurfaceHolder return this same holder, so tests reach its bitmaps
	 * through either.
	 */
	private final BitmapHolder holder = new BitmapHolder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}

	/** Draws into a back buffer; a posted frame is copied to the front, as a real surface shows it. */
	public static class BitmapHolder extends FakeSurfaceHolder {
		/**
		 * Two buffers mean a reader never sees a frame half drawn.
		 */
		private final Bitmap back = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		private final Bitmap front = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		public volatile int frames;

		@Override
		public Canvas lockCanvas() {
			// A new canvas on each lock, so no clip or transform carries over; it is never null.
			return new Canvas(back);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// The dirty rect is ignored; the whole back buffer is drawn into.
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (front) {
				// The copy is made under front's monitor, the same one shown and pixel use.
				new Canvas(front).drawBitmap(back, 0, 0, null);
			}
			// Counted after the copy, so a waiter that sees the count rise finds that frame in
			// front.
			frames++;
		}

		/** The last posted frame. */
		public Bitmap shown() {
			synchronized (front) {
				// A copy, so the caller can keep reading it while later frames are posted.
				return front.copy(Bitmap.Config.ARGB_8888, false);
			}
		}

		public int pixel(int x, int y) {
			synchronized (front) {
				return front.getPixel(x, y);
			}
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, 800, 480);
		}
	}
}
