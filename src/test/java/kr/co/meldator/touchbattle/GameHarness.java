package kr.co.meldator.touchbattle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

/**
 * Plays the game as a player does: starts activities the way the app starts them, creates their
 * drawing surfaces, touches them at design coordinates and idles the main looper while the game
 * threads run.
 */
public final class GameHarness {

	private GameHarness() {
	}

	/** Idles the main looper until the condition holds; fails after the timeout. */
	public static void idleUntil(String what, long timeoutMs, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets real time pass with the main looper idled. */
	public static void idleFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		idleUntil("time", ms + 1000, () -> System.currentTimeMillis() >= end);
	}

	/** Starts the activity that the given activity started last, as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		return open(expected, next);
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		createSurfaces(controller.get().getWindow().getDecorView());
		return controller.get();
	}

	/** Calls surfaceCreated on every SurfaceView under the view, as the system does once shown. */
	public static void createSurfaces(View view) {
		if (view instanceof SurfaceView) {
			ShadowGameSurface shadow = Shadow.extract(view);
			for (SurfaceHolder.Callback callback : shadow.getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(shadow.getFakeSurfaceHolder());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				createSurfaces(group.getChildAt(i));
			}
		}
	}

	public static ShadowGameSurface.BitmapHolder holder(SurfaceView view) {
		ShadowGameSurface shadow = Shadow.extract(view);
		return (ShadowGameSurface.BitmapHolder) shadow.getFakeSurfaceHolder();
	}

	/** Waits until the view's game thread has posted more frames. */
	public static void awaitFrames(SurfaceView view, int count) {
		ShadowGameSurface.BitmapHolder holder = holder(view);
		int target = holder.frames + count;
		idleUntil("frames", 20000, () -> holder.frames >= target);
	}

	public static void touch(View view, float x, float y) {
		press(view, MotionEvent.ACTION_DOWN, x, y);
		press(view, MotionEvent.ACTION_UP, x, y);
	}

	public static void press(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A swipe from one design point to another. */
	public static void swipe(View view, float x0, float y0, float x1, float y1) {
		press(view, MotionEvent.ACTION_DOWN, x0, y0);
		press(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		press(view, MotionEvent.ACTION_MOVE, x1, y1);
		press(view, MotionEvent.ACTION_UP, x1, y1);
	}
}
