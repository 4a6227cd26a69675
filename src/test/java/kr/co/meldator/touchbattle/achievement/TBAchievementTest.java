/*
 * Prepares the database without the game's screens, reports the same achievement twice and checks
 * that it is unlocked and has exactly one row in ACHIEVE.
 */
package kr.co.meldator.touchbattle.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.meldator.touchbattle.GameHarness;
import kr.co.meldator.touchbattle.db.DBModule;

@RunWith(RobolectricTestRunner.class)
public class TBAchievementTest {

	/** An unlock confirmed by the achievements service is stored locally, once. */
	@Test
	public void achievementUnlockedTwiceIsStoredOnce() {
		Context context = RuntimeEnvironment.getApplication();
		final DBModule[] db = new DBModule[1];
		// A one-element array lets the callback hand the module out of the lambda.
		DBModule.prepareDB(context, module -> db[0] = module);
		GameHarness.idleUntil("db", 5000, () -> db[0] != null);

		TBAchievement.achievement(5, -1);
		TBAchievement.achievement(5, -1);
		// Gives the reports time to queue their stores before isBusy is polled.
		GameHarness.idleFor(300);
		GameHarness.idleUntil("stores", 5000, () -> !db[0].isBusy());

		assertTrue(db[0].getAchieve(5).get_lock());
		// Counts rows in the file itself rather than through DBModule's cached objects.
		SQLiteDatabase file = context.openOrCreateDatabase("touchbattle.db", Context.MODE_PRIVATE, null);
		Cursor c = file.rawQuery("select count(*) from ACHIEVE", null);
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		c.close();
		db[0].release(() -> { });
	}
}
