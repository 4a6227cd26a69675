/*
 * Drives the game from the main menu. QUIT runs under a security manager that records
 * System.exit's status and throws instead of ending the JVM. The test then restarts to check that
 * gold stored before QUIT was read back. It opens STORY and INFINITY, returning each time through
 * X, and finally checks that BATTLE starts its activity.
 */
package kr.co.meldator.touchbattle;

import static kr.co.meldator.touchbattle.GameHarness.*;
import static org.junit.Assert.*;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.view.SurfaceView;

import kr.co.meldator.touchbattle.db.DBModule;

/** STORY, BATTLE and INFINITY open their screens; QUIT drains the save queue and ends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGameSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
public class MainMenuTest {

	/**
	 * Set by whichever thread calls System.exit and polled by the test thread, so it is volatile;
	 * null means no exit has been asked for yet.
	 */
	static volatile Integer exitStatus;

	@SuppressWarnings("removal")
	@Test
	public void menuButtonsOpenTheirScreensAndQuitSavesFirst() {
		Layout_main main = startToMainMenu();
		DBModule.getInstance().storeUser(DBModule.getInstance().getUser().set_gold(4321));
		// checkExit throws so the JVM keeps running; the empty checkPermission lets every other
		// check pass, including the later reset to null.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				exitStatus = status;
				throw new SecurityException("the game ended");
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			tap(surface(main), 400, 367); // QUIT
			idleUntil("exit", 20000, () -> exitStatus != null);
		} finally {
			// Reset in finally so that a failed wait never leaves exits blocked for the tests that
			// follow.
			System.setSecurityManager(null);
		}
		assertEquals(0, (int) exitStatus);
		assertTrue(main.isFinishing());
		// The quit path has released the database singleton, so the next start must prepare it
		// again.
		assertNull(DBModule.getInstance());

		main = startToMainMenu();
		// Reading 4321 after a fresh start shows the store queued before QUIT reached the file.
		assertEquals(4321, DBModule.getInstance().getUser().get_gold());
		tap(surface(main), 400, 127); // STORY
		Layout_episode episode = follow(main, Layout_episode.class);
		tap(surface(episode), 750, 50); // X
		main = follow(episode, Layout_main.class);
		tap(surface(main), 400, 287); // INFINITY
		Layout_infinity infinity = follow(main, Layout_infinity.class);
		tap(surface(infinity), 750, 50); // X
		main = follow(infinity, Layout_main.class);
		tap(surface(main), 400, 207); // BATTLE
		// BATTLE is only checked by the class of the started activity; it is not followed.
		assertEquals(Layout_battle.class.getName(), nextStarted(main));
	}

	static SurfaceView surface(Activity activity) {
		return activity.findViewById(R.id.surface);
	}
}
