package kr.co.meldator.touchbattle.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.meldator.touchbattle.enums.ITEM;

@RunWith(RobolectricTestRunner.class)
public class DBModuleTest {

	/**
	 * A launch as Layout_intro does it: prepareDB, wait for onPrepareDB, then re-store game slots
	 * 0-1 and slots 0-7 unlocked.
	 */
	private static DBModule launch() throws InterruptedException {
		final DBModule[] prepared = new DBModule[1];
		DBModule.prepareDB(RuntimeEnvironment.getApplication(), module -> prepared[0] = module);
		// Up to 500 rounds of 10 ms, about 5 s, idling the main looper on which the callback
		// comes.
		for (int i = 0; prepared[0] == null && i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		DBModule db = prepared[0];
		assertNotNull(db);
		// As on each launch: game slots 0-1 and slots 0-7 are stored unlocked again.
		for (int i = 0; i < 8; i++) {
			if (i < 2) db.storeGameSlot(db.getGameSlot(i).set_lock(true));
			db.storeSlot(db.getSlot(i).set_lock(true));
		}
		return db;
	}

	/**
	 * QUIT's path: Surface_main's draw thread calls release, which waits for the queued queries,
	 * while the main thread does not run (here: blocked in join, as on the surface holder's lock).
	 */
	private static void quit(DBModule db) throws InterruptedException {
		final boolean[] released = new boolean[1];
		// The test thread blocks in join and never idles the looper, so release must finish
		// without the main thread; if it hangs, released stays false after 5 s.
		Thread drawThread = new Thread(() -> db.release(() -> released[0] = true));
		drawThread.start();
		drawThread.join(5000);
		assertTrue(released[0]);
	}

	@Test
	public void storesAreReadBackOnTheNextLaunch() throws Exception {
		DBModule db = launch();
		// A fresh game's gold of 0 becomes 500; the next launch takes 200 off, leaving 300.
		db.storeUser(db.getUser().increaseGold(500).set_lock(true));
		db.storeStage(db.getStage(3).set_grade(2));
		db.storeSlot(db.getSlot(2).set_item(ITEM.BOMB.ordinal()));
		quit(db);

		// Rows read back are stored ones: these first stores of the launch must update them.
		db = launch();
		assertEquals(500, db.getUser().get_gold());
		assertTrue(db.getUser().get_lock());
		assertEquals(ITEM.BOMB.ordinal(), db.getSlot(2).get_item());
		db.storeUser(db.getUser().increaseGold(-200));
		db.storeStage(db.getStage(3).set_grade(4));
		quit(db);

		db = launch();
		assertEquals(300, db.getUser().get_gold());
		assertEquals(4, db.getStage(3).get_grade());
		assertTrue(db.getSlot(7).get_lock() && db.getGameSlot(1).get_lock());
		quit(db);
	}
}
