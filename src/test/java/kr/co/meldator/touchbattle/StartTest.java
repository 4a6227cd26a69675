package kr.co.meldator.touchbattle;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import kr.co.meldator.touchbattle.iteminfo.ItemInfo;
import kr.co.meldator.touchbattle.stage.StageStorage;

/**
 * The README's start: from the launcher to the main menu, whose picture is written to
 * target/main-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGameSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
public class StartTest {

	@Test
	public void startsFromTheLauncherIntoTheMainMenu() throws Exception {
		Layout_main main = GameHarness.startToMainMenu();
		// Both loads are done by the time the menu shows.
		assertTrue(StageStorage.getInstance().getStage(1) != null);
		assertTrue(ItemInfo.getInfo(0) != null);

		SurfaceView menu = main.findViewById(R.id.surface);
		// The loading screen is black at the left edge; the menu's background fills it.
		ShadowGameSurface.BitmapHolder surface = GameHarness.holder(menu);
		// The loading screen is black at x 5; any other colour there means the menu is drawn.
		GameHarness.idleUntil("the main menu to be drawn", 30000, () -> surface.pixel(5, 200) != Color.BLACK);
		// A hundred more frames let the menu settle before the picture is taken.
		GameHarness.awaitFrames(menu, 100);
		File png = new File("target/main-menu.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality 100 is ignored.
			surface.shown().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(png.length() > 0);
	}
}
