package kr.co.meldator.touchbattle.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.google.ads.AdView;

import kr.co.meldator.touchbattle.GameHarness;
import kr.co.meldator.touchbattle.Layout_episode;
import kr.co.meldator.touchbattle.Layout_main;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.ShadowGameSurface;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.enums.MAIN_BUTTON;
import kr.co.meldator.touchbattle.inapp.BillingService;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ShadowGameSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorePurchaseTest {

	/**
	 * In one session (the app's singletons outlive a test): the free version shows
	 * the ad banner; from the store's page 5 an unpaid purchase grants nothing and leaves the store
	 * usable; paid, item 24 adds 20000 gold and item 21 sets the full-version flag, so the next
	 * screen has no ads.
	 */
	@Test
	public void inAppPurchasesFromTheStore() {
		Layout_main main = GameHarness.startToMainMenu();
		// In the free version the banner holds an AdView.
		assertTrue(((ViewGroup) main.findViewById(R.id.layout_andmob)).getChildAt(0) instanceof AdView);
		Surface_main menu = openStore(main);
		// Page 1 wraps to page 5.
		GameHarness.touch(menu, 315, 209); // LEFT: page 1 wraps to page 5
		GameHarness.awaitFrames(menu, 3);
		GameHarness.touch(menu, 433, 170); // GOLD1, item 24
		GameHarness.awaitFrames(menu, 3);
		int gold = DBModule.getInstance().getUser().get_gold();

		// No paid answer is queued, so this purchase grants nothing.
		buy(menu);
		assertEquals(gold, DBModule.getInstance().getUser().get_gold());
		BillingService.payNextPurchaseInTest("24");
		buy(menu);
		assertEquals(gold + 20000, DBModule.getInstance().getUser().get_gold());

		GameHarness.touch(menu, 400, 240); // dismisses the gold notice
		GameHarness.touch(menu, 368, 170); // FULLVERSION, item 21
		GameHarness.awaitFrames(menu, 3);
		BillingService.payNextPurchaseInTest("21");
		buy(menu);
		assertTrue(DBModule.getInstance().getUser().get_lock());
		GameHarness.touch(menu, 400, 240); // dismisses the full-version notice
		GameHarness.touch(menu, 50, 50); // STORE bead: back to the menu
		// Returning to MENUPAN shows that the store stayed usable after the unpaid purchase.
		GameHarness.idleUntil("menu", 20000, () -> menu.main_pans != null
				&& menu.main_pans.type == MAIN_BUTTON.MENUPAN && !menu.main_pans.move_down);
		GameHarness.touch(menu, 400, 127); // STORY
		GameHarness.idleUntil("story", 10000, () -> shadowOf(main).peekNextStartedActivity() != null);
		Layout_episode episode = GameHarness.follow(main, Layout_episode.class);
		assertEquals(0, ((ViewGroup) episode.findViewById(R.id.layout_andmob)).getChildCount());
		// The database singleton outlives the test, so it is released here.
		DBModule.getInstance().release(() -> { });
	}

	static Surface_main openStore(Layout_main main) {
		Surface_main menu = main.findViewById(R.id.surface);
		GameHarness.idleUntil("menu", 20000, () -> !menu.flag_loading && !menu.main_pans.move_down);
		GameHarness.touch(menu, 50, 50); // STORE bead
		GameHarness.idleUntil("store", 20000, () -> menu.main_pans != null
				&& menu.main_pans.type == MAIN_BUTTON.STORE && !menu.main_pans.move_down);
		return menu;
	}

	/** Taps BUY, confirms the dialog and lets the billing answer arrive. */
	static void buy(Surface_main menu) {
		// Clearing the dialogs makes the latest one the BUY confirmation.
		ShadowDialog.reset();
		GameHarness.touch(menu, 536, 353);
		GameHarness.idleUntil("dialog", 10000, () -> ShadowDialog.getLatestDialog() != null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The billing answer arrives after the click; then the frames run and the database write
		// must finish.
		GameHarness.idleFor(300);
		GameHarness.awaitFrames(menu, 3);
		GameHarness.idleUntil("db", 10000, () -> !DBModule.getInstance().isBusy());
	}
}
