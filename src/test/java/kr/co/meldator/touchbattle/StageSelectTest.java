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

/**
 * The saved stage unlocks the stages up to it, a locked one does nothing, the page turns
 * and a second tap on a stage opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGameSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
public class StageSelectTest {

	@Test
	public void savedStageUnlocksAndSecondTapOpensIt() {
		Layout_main main = startToMainMenu();
		// Stage 13 saved leaves 14 locked.
		DBModule.getInstance().storeUser(DBModule.getInstance().getUser().set_stage(13));
		tap(main.findViewById(R.id.surface), 400, 127); // STORY
		Layout_episode episode = follow(main, Layout_episode.class);
		SurfaceView select = episode.findViewById(R.id.surface);
		// Twelve stages a page, so page 2 starts at 12; stage 13 is its second, 14 its third.
		tap(select, 710, 240); // RIGHT: page 2, stages 12-23
		tap(select, 458, 170); // stage 14, locked
		// A tap on a locked stage leaves curStage at -2 rather than 14.
		assertEquals(-2, DataSet.getInstance().curStage);
		tap(select, 340, 170); // stage 13
		assertEquals(13, DataSet.getInstance().curStage);
		// The first tap only selects; a second tap on the same stage opens it.
		tap(select, 340, 170); // stage 13 again
		assertEquals(Layout_episode_game.class.getName(), nextStarted(episode));
	}
}
