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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import kr.co.meldator.touchbattle.db.DBModule;

/**
 * Plays the game as a player does: starts activities the way the app starts them, creates their
 * drawing surfaces, touches them at design coordinates and idles the main looper while the game
 * threads run.
 */
public final class GameHarness {

	private GameHarness() {
	}

	/**
	 * The start as a player sees it: the launcher's splash animation ends, Layout_intro's loads
	 * finish behind the loading screen, a touch on the intro opens the main menu.
	 */
	public static Layout_main startToMainMenu() {
		// A new launch: the database of an earlier run in this process is closed first.
		if (DBModule.getInstance() != null) {
			// Closes the database of an earlier run, so the new launch opens and reads it again.
			DBModule.getInstance().release(() -> { });
		}
		Layout_logo logo = open(Layout_logo.class, null);
		idleUntil("the splash to end", 10000, logo::isFinishing);
		Layout_intro intro = follow(logo, Layout_intro.class);
		SurfaceView introView = intro.findViewById(R.id.sIntro);
		kr.co.meldator.touchbattle.view.Surface_intro surface = (kr.co.meldator.touchbattle.view.Surface_intro) introView;
		idleUntil("the intro's loads", 30000, () -> !surface.loading_db && !surface.loading_stage
				&& !surface.loading_iteminfo && !surface.flag_loading);
		touch(introView, 400, 240);
		idleUntil("the intro to finish", 5000, intro::isFinishing);
		return follow(intro, Layout_main.class);
	}

	/**
	 * Idles the main looper until the condition holds; fails after the timeout. Timeouts are given
	 * for a machine that is not busy and allowed four times over: the game's phases advance by
	 * drawn frames, and a busy machine (as CI's may be) draws them several times slower.
	 */
	public static void idleUntil(String what, long timeoutMs, BooleanSupplier condition) {
		// Real time, scaled by four: a timeout of 20000 allows 80 s.
		long end = System.currentTimeMillis() + timeoutMs * 4;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// idleFor runs the main looper's due messages; the short sleep leaves real time for
			// the game threads.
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
		// The extra second keeps the deadline from failing before the wait is over.
		idleUntil("time", ms + 1000, () -> System.currentTimeMillis() >= end);
	}

	/**
	 * Keyed by identity, so an activity's equals never merges two instances.
	 */
	private static final Map<Activity, ActivityController<? extends Activity>> controllers = new IdentityHashMap<>();

	/**
	 * Starts the activity that the given activity started last, as the system would: the new one
	 * is created and shown, and the old one, when it finished, loses its surfaces and is destroyed.
	 */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		nextStarted(from);
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		T started = open(expected, next);
		// Only an activity that has finished is torn down; one left running stays open.
		if (from.isFinishing()) {
			leave(from);
		}
		return started;
	}

	/** Waits until the activity starts another one and answers that one's class name. */
	public static String nextStarted(Activity from) {
		idleUntil("an activity to start", 20000, () -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).peekNextStartedActivity().getComponent().getClassName();
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() creates, starts and resumes the activity and makes it visible.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.put(controller.get(), controller);
		// Surfaces are created only once the activity is visible, as on a device.
		forSurfaces(controller.get().getWindow().getDecorView(), true);
		return controller.get();
	}

	/** The activity goes away: its surfaces are destroyed, then the activity itself. */
	public static void leave(Activity activity) {
		// Surfaces go first, so game threads stop drawing before the activity is paused and
		// destroyed.
		forSurfaces(activity.getWindow().getDecorView(), false);
		ActivityController<? extends Activity> controller = controllers.remove(activity);
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** Calls surfaceCreated (or surfaceDestroyed) on every SurfaceView under the view, as the system does. */
	public static void forSurfaces(View view, boolean created) {
		if (view instanceof SurfaceView) {
			ShadowGameSurface.BitmapHolder holder = holder((SurfaceView) view);
			// A copy, since a callback may add or remove callbacks while this loop runs.
			for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
				if (created) {
					callback.surfaceCreated(holder);
				} else {
					callback.surfaceDestroyed(holder);
				}
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				forSurfaces(group.getChildAt(i), created);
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
		// The count is relative to the frames already posted.
		int target = holder.frames + count;
		idleUntil("frames", 20000, () -> holder.frames >= target);
	}

	/** Reads a field of a game object (for tests outside the object's package). */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		// getDeclaredField sees only one class, so the search walks up the superclasses.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name + " in " + owner.getClass());
	}

	/**
	 * Waits until a menu surface (Surface_main, _episode, _infinity) has loaded and its open panel
	 * main_pans has come to rest, seen twice a few frames apart.
	 */
	public static void awaitStill(SurfaceView view) {
		BooleanSupplier still = () -> {
			if ((Boolean) field(view, "flag_loading")) {
				return false;
			}
			Object pan = field(view, "main_pans");
			return pan == null || !(Boolean) field(pan, "move_down") && !(Boolean) field(pan, "move_up")
					&& !(Boolean) field(pan, "end");
		};
		// Checked again after three frames, since a panel that just rested may start moving again.
		do {
			idleUntil("a still screen", 30000, still);
			awaitFrames(view, 3);
		} while (!still.getAsBoolean());
	}

	/**
	 * Touches a menu surface once it is still and lets its game thread (mThread) act on the touch
	 * for a few frames, or until the thread ends.
	 */
	public static void tap(SurfaceView view, float x, float y) {
		awaitStill(view);
		touch(view, x, y);
		int target = holder(view).frames + 3;
		Thread thread = field(view, "mThread");
		// A tap that leaves the screen can end mThread before three frames are posted.
		idleUntil("frames", 20000, () -> holder(view).frames >= target || !thread.isAlive());
	}

	public static void touch(View view, float x, float y) {
		press(view, MotionEvent.ACTION_DOWN, x, y);
		press(view, MotionEvent.ACTION_UP, x, y);
	}

	public static void press(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The down and event times are the same and the meta state is 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A swipe from one design point to another. */
	public static void swipe(View view, float x0, float y0, float x1, float y1) {
		press(view, MotionEvent.ACTION_DOWN, x0, y0);
		// The midpoint gives the view a movement before the end point.
		press(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		press(view, MotionEvent.ACTION_MOVE, x1, y1);
		press(view, MotionEvent.ACTION_UP, x1, y1);
	}
}
