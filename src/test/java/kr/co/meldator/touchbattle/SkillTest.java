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

/** A skill upgrade costs 1000 x 2^(level-1), is stored, and is refused without the gold. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGameSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
public class SkillTest {

	@Test
	public void upgradeCostsDoubleEachLevelAndIsStored() {
		SurfaceView menu = startToMainMenu().findViewById(R.id.surface);
		DBModule db = DBModule.getInstance();
		// 1000 pays level 1 to 2; the 1999 left is one short of the next upgrade's 2000.
		db.storeUser(db.getUser().set_gold(1000 + 1999));
		tap(menu, 50, 50); // STORE bead
		tap(menu, 180, 289); // CHARACTER tab: MIKA
		tap(menu, 425, 299); // FIRE_BALL, level 1
		tap(menu, 484, 372); // UPGRADE for 1000
		assertEquals(2, db.getCharacter(0).get_skill0());
		assertEquals(1999, db.getUser().get_gold());
		// Writes must be finished before a touch beside the panel closes the notice.
		idleUntil("saves", 10000, () -> !db.isBusy());
		tap(menu, 760, 240); // closes the skill-up notice
		tap(menu, 484, 372); // UPGRADE for 2000: refused
		// The refusal shows the alarm and changes neither skill nor gold.
		assertTrue(GameHarness.<Boolean>field(menu, "alarmOn"));
		assertEquals(2, db.getCharacter(0).get_skill0());
		assertEquals(1999, db.getUser().get_gold());

		// A new launch proves both the skill level and the gold were stored.
		startToMainMenu();
		assertEquals(2, DBModule.getInstance().getCharacter(0).get_skill0());
		assertEquals(1999, DBModule.getInstance().getUser().get_gold());
	}
}
