package kr.co.meldator.touchbattle;

import static kr.co.meldator.touchbattle.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.view.SurfaceView;

import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.iteminfo.ItemInfo;

/**
 * Gear in the inventory is equipped, unequipped and sold for 40 % of its price; one of a
 * stack on the second page is sold and the stack's count is saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGameSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
public class InventoryTest {

	@Test
	public void equipsUnequipsAndSells() {
		SurfaceView menu = startToMainMenu().findViewById(R.id.surface);
		DBModule db = DBModule.getInstance();
		// Item and slot are written to the database before the store opens, so the panel reads
		// them in.
		db.storeItem(db.getItem(113).set_count(1)); // a saved LEATHER_ARMOR in slot 0
		db.storeSlot(db.getSlot(0).set_item(113));
		tap(menu, 50, 50); // STORE bead
		tap(menu, 180, 363); // INVENTORY tab
		tap(menu, 375, 177); // slot 0: selects
		tap(menu, 375, 177); // equips
		assertEquals(0, db.getGameSlot(0).get_slot());
		tap(menu, 375, 177); // unequips
		assertEquals(-1, db.getGameSlot(0).get_slot());
		tap(menu, 375, 177); // equips again
		tap(menu, 536, 353); // SELL
		// The sale gives 40 % with integer division, e.g. price 250 gives 100 and 99 gives 39;
		// gold is expected to start at 0.
		assertEquals(ItemInfo.getInfo(113).get_price() * 2 / 5, db.getUser().get_gold());
		assertEquals(-1, db.getSlot(0).get_item());
		assertEquals(0, db.getItem(113).get_count());
		assertEquals(-1, db.getGameSlot(0).get_slot());

		db.storeItem(db.getItem(15).set_count(3)); // a saved stack of 3 SLOW in slot 8 (inventory pack)
		// Slot 8 must be unlocked first; only slots 0-7 are unlocked by the launch.
		db.storeSlot(db.getSlot(8).set_lock(true).set_item(15));
		tap(menu, 625, 210); // RIGHT: slots 8-15
		tap(menu, 375, 177); // slot 8
		tap(menu, 536, 353); // SELL one of the stack
		tap(menu, 614, 353); // OK closes the panel
		awaitStill(menu);
		// A fresh launch reads the count from storage, so this checks the save, not the in-memory
		// stack.
		startToMainMenu();
		assertEquals(2, DBModule.getInstance().getItem(15).get_count());
	}
}
