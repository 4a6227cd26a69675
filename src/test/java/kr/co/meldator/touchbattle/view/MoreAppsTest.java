/*
 * Starts the app under Robolectric and brings it to its main menu, touches the menu's upper-right
 * bead, and follows the WebActivity it starts. The test then checks that each of that activity's
 * three web views last loaded the URL held in its matching string resource, and that Back finishes
 * the activity.
 */
package kr.co.meldator.touchbattle.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kr.co.meldator.touchbattle.GameHarness;
import kr.co.meldator.touchbattle.Layout_main;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.ShadowGameSurface;
import kr.co.meldator.touchbattle.WebActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ShadowGameSurface.class)
public class MoreAppsTest {

	/** The MOREAPPS bead opens WebActivity, whose three views load their pages; Back leaves. */
	@Test
	public void moreAppsBeadOpensTheWebPages() {
		Layout_main main = GameHarness.startToMainMenu();
		Surface_main menu = main.findViewById(R.id.surface);
		// Touches are sent only once the menu surface has loaded and its pan has stopped moving
		// down.
		GameHarness.idleUntil("menu", 20000, () -> !menu.flag_loading && !menu.main_pans.move_down);
		GameHarness.touch(menu, 750, 50); // MOREAPPS bead, upper right
		// Peeking leaves the started intent queued rather than consuming it.
		GameHarness.idleUntil("more apps", 10000, () -> shadowOf(main).peekNextStartedActivity() != null);
		WebActivity web = GameHarness.follow(main, WebActivity.class);

		// The two arrays pair up by index, so a view and its URL resource must share the same
		// position.
		int[] views = { R.id.topWebView, R.id.bannerWebView, R.id.webView };
		int[] urls = { R.string.url_top, R.string.url_banner, R.string.url_list };
		for (int i = 0; i < views.length; i++) {
			WebView view = web.findViewById(views[i]);
			assertEquals(web.getString(urls[i]), shadowOf(view).getLastLoadedUrl());
		}
		web.onBackPressed();
		assertTrue(web.isFinishing());
	}
}
