package kr.co.meldator.touchbattle;

import static kr.co.meldator.touchbattle.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;

/** The option toggles are saved and read back at the next start; INFO shows the version. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGameSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
public class OptionsTest {

	@Test
	public void togglesAreSavedAndReadBackAndInfoShowsTheVersion() {
		SurfaceView menu = startToMainMenu().findViewById(R.id.surface);
		DataSet dataset = DataSet.getInstance();
		// A fresh game starts with all three toggles on.
		assertTrue(dataset.sound && dataset.vibration && dataset.left);
		tap(menu, 750, 430); // OPTION bead
		tap(menu, 519, 175); // sound OFF
		tap(menu, 519, 244); // vibration OFF
		tap(menu, 519, 304); // position RIGHT
		tap(menu, 268, 286); // INFO tab
		// More than 20 dark pixels in the 16x22 box count as the text being drawn.
		assertTrue("Ver. is written", blackPixels(menu, 474, 298, 490, 320) > 20);
		tap(menu, 415, 375); // OK closes the panel
		// The toggles are read only once the panel is closed and the surface is still.
		awaitStill(menu);
		assertFalse(dataset.sound || dataset.vibration || dataset.left);

		// A new launch reads the toggles back from storage.
		startToMainMenu();
		dataset = DataSet.getInstance();
		assertFalse(dataset.sound || dataset.vibration || dataset.left);
	}

	/** Counts the black pixels of the shown frame in the given box (the "V" of "Ver." on INFO). */
	static int blackPixels(SurfaceView view, int x0, int y0, int x1, int y1) {
		// One copy of the frame is scanned, so frames posted meanwhile don't mix in.
		Bitmap shown = holder(view).shown();
		int count = 0;
		for (int x = x0; x < x1; x++) {
			for (int y = y0; y < y1; y++) {
				int c = shown.getPixel(x, y);
				// Every channel below 0x40 counts as black, so dark anti-aliased edges count too.
				count += Color.red(c) < 0x40 && Color.green(c) < 0x40 && Color.blue(c) < 0x40 ? 1 : 0;
			}
		}
		return count;
	}
}
