/*
 * Starts the stage and item loaders and pumps the main looper until both callbacks have run, then
 * checks what was loaded. Stages 0-59 must have pre-dialogue, and five of them must be bosses.
 * Maps 100-115 must exist, and infinity stages 200-209 must carry their enemies with node
 * generators for five steps each. Every character must have an infinite stage for levels 0-49, and
 * the listed item ids must resolve.
 */
package kr.co.meldator.touchbattle.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.iteminfo.ItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The intro's two loads of res/raw/stage.xml and res/raw/iteminfo.xml leave every id the game
 * looks up in the maps.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
	/**
	 * Set by the loaders' callbacks and read by the polling loop.
	 */
	private boolean _stageDone, _itemDone;

	@Test
	public void introLoadsEveryStageAndItem() throws InterruptedException {
		Context context = RuntimeEnvironment.getApplication();
		StageStorage.prepareStage(context, storage -> _stageDone = true);
		ItemInfo.prepareItemInfo(context, () -> _itemDone = true);
		// Up to 1000 rounds of idling plus 10 ms sleep, about ten seconds; each idle runs
		// callbacks posted to the main looper.
		for (int i = 0; i < 1000 && !(_stageDone && _itemDone); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(_stageDone && _itemDone);

		StageStorage storage = StageStorage.getInstance();
		for (int id = 0; id < 60; id++)
			assertFalse("stage " + id, storage.getStage(id).get_preDialogue().isEmpty());
		assertTrue(storage.getStage(0).get_dialogueBefore().size() >= 9);
		for (int id : new int[] { 13, 30, 39, 55, 59 })
			assertTrue("boss " + id, storage.getStage(id).is_boss());
		for (int map = 0; map < 16; map++)
			assertNotNull("map " + map, storage.getStage(map + 100));
		// Enemy 9 is skipped, so k = 9 maps to enemy 10.
		int[] infiniteEnemy = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 10 };
		for (int k = 0; k < 10; k++) {
			assertEquals(infiniteEnemy[k], storage._mapInfiniteStage.get(200 + k).get_enemy());
			// Generator keys are 10000 + enemy * 100 + step; for example, enemy 10 at step 4 gives
			// 11004.
			for (int step = 0; step < 5; step++)
				assertNotNull(storage._mapNodeGenerator.get(10000 + infiniteEnemy[k] * 100 + step));
		}
		for (int c = 0; c < 5; c++)
			for (int level = 0; level < 50; level++)
				assertNotNull(storage.getInfiniteStage(level, CHARACTER.values()[c]).getNodeMotion());
		// Checks ids 0-26, 30 and 100-120; ids 27-29 and 31-99 are not looked up.
		for (int id = 0; id <= 120; id++)
			if (id <= 26 || id == 30 || id >= 100)
				assertNotNull("item " + id, ItemInfo.getInfo(id));
	}
}
