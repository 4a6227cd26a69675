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
 * The store sells a stackable item, gear, the item box and game slot 2 for gold, and
 * refuses without room or gold.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGameSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
public class StoreTest {

	SurfaceView menu;

	@Test
	public void buysWithGoldAndRefusesWithoutRoomOrGold() {
		menu = startToMainMenu().findViewById(R.id.surface);
		DBModule db = DBModule.getInstance();
		int potion = price(0), armor = price(113);
		// Slots 2-7 are filled, so potions in slot 0 and armor in slot 1 take the last two, and a
		// second armor finds no room.
		for (int i = 2; i < 8; i++) { // a saved game with six slots taken
			db.storeSlot(db.getSlot(i).set_item(3));
		}
		// Gold covers exactly 2 potions, 1 armor and the items priced 19 and 20, so it ends at 0.
		db.storeUser(db.getUser().set_gold(2 * potion + armor + price(19) + price(20)));
		tap(menu, 50, 50); // STORE bead
		tap(menu, 375, 177); // POTION_HP1, page 0
		tap(menu, 536, 353); // BUY
		// The second potion stacks in slot 0, count 2.
		tap(menu, 536, 353); // BUY
		assertEquals(2, db.getItem(0).get_count());
		assertEquals(0, db.getSlot(0).get_item());
		// Three RIGHTs go from page 0 to page 3.
		for (int i = 0; i < 3; i++) {
			tap(menu, 627, 209); // RIGHT
		}
		tap(menu, 375, 242); // LEATHER_ARMOR, page 3
		tap(menu, 536, 353); // BUY
		assertEquals(113, db.getSlot(1).get_item());
		// Refused for room: no gold is taken and the count stays 1.
		tap(menu, 536, 353); // BUY without room
		dismissPopup();
		assertEquals(1, db.getItem(113).get_count());
		assertEquals(price(19) + price(20), db.getUser().get_gold());
		tap(menu, 627, 209); // RIGHT to page 4
		tap(menu, 375, 242); // item box
		tap(menu, 536, 353); // BUY
		dismissPopup();
		tap(menu, 440, 242); // game slot 2
		tap(menu, 536, 353); // BUY
		dismissPopup();
		assertTrue(db.getUser().get_slot());
		assertTrue(db.getGameSlot(2).get_lock());
		assertEquals(0, db.getUser().get_gold());
		// There are five pages, 0-4, so RIGHT from 4 wraps to 0.
		tap(menu, 627, 209); // RIGHT wraps to page 0
		tap(menu, 375, 177); // POTION_HP1
		// At 0 gold the buy is refused and the potion count stays 2.
		tap(menu, 536, 353); // BUY without gold
		dismissPopup();
		assertEquals(2, db.getItem(0).get_count());
		assertEquals(0, db.getUser().get_gold());
	}

	static int price(int item) {
		return ItemInfo.getInfo(item).get_price();
	}

	/** The store's popup is up; a touch beside the panel closes it once the saves are written. */
	void dismissPopup() {
		assertTrue(GameHarness.<Boolean>field(menu, "alarmOn"));
		idleUntil("saves", 10000, () -> !DBModule.getInstance().isBusy());
		tap(menu, 760, 240);
	}
}
