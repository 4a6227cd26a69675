package kr.co.meldator.touchbattle;

import static kr.co.meldator.touchbattle.GameHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.view.Surface_infinity;

/**
 * The 800x480 landscape mdpi screen makes one dp one pixel, so every touch coordinate below lands
 * on the 800x480 bitmap the shadow surface draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGameSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
public class InfinityTest {

	/**
	 * The lobby refuses locked ALFRED and starts HAROLD in Layout_infinity_game on level 0; a win goes on to level 1, whose loss ends the run and submits the level.
	 */
	@Test
	public void lobbyPicksWinGoesToTheNextLevelLossSubmitsIt() {
		Layout_infinity lobby = toLobby();
		SurfaceView pick = lobby.findViewById(R.id.surface);
		DBModule db = DBModule.getInstance();
		// Storing HAROLD with set_lock(true) is what lets the lobby start him; ALFRED is left as
		// saved, so the first START is refused.
		db.storeCharacter(db.getCharacter(2).set_lock(true)); // HAROLD met in the story

		touch(pick, 650, 250); // RIGHT: ALFRED, locked
		// Two posted frames give the surface time to act on the touch before the next one.
		awaitFrames(pick, 2);
		touch(pick, 401, 416); // START
		awaitFrames(pick, 2);
		assertTrue((Boolean) get(pick, "alarmOn"));
		assertNull(shadowOf(lobby).getNextStartedActivity());
		// Each round taps until the alarm goes, since a tap may land before the alarm accepts it.
		idleUntil("the alarm to go", 5000, () -> {
			touch(pick, 400, 240);
			return !(Boolean) get(pick, "alarmOn");
		});
		// A second RIGHT goes past ALFRED to HAROLD.
		touch(pick, 650, 250); // RIGHT: HAROLD
		awaitFrames(pick, 2);
		touch(pick, 401, 416);
		// The lobby finishing is the only sign here that START was accepted.
		idleUntil("the lobby to start the game", 5000, lobby::isFinishing);
		assertEquals(CHARACTER.HAROLD, DataSet.getInstance().myCharacter);

		Layout_infinity_game game = follow(lobby, Layout_infinity_game.class);
		SurfaceView play = game.findViewById(R.id.mGameView);
		// Infinity stage ids are 200 plus the level: level 0 gives 200, level 1 gives 201.
		assertEquals(200, stageId(play)); // level 0: enemy MIKA
		// Play is taken to be gameState 4; notes only come once it is reached.
		idleUntil("play", 30000, () -> DataSet.getInstance().gameState == 4);
		awaitFrames(play, 10);
		// With hp at 1, one matched note wins, so the run does not depend on many swipes.
		ReflectionHelpers.setField(get(play, "screen_enemy"), "hp", 1); // as earlier hits leave it
		idleUntil("a matched note to win", 30000, () -> matchNote(play));
		idleUntil("the treasure box", 30000, () -> get(play, "screen_item_reward") != null);
		// Each touch moves the box on one step, so touching repeats until the reward exists.
		idleUntil("the result", 30000, () -> { // the box opens, its item goes into the inventory
			touch(play, 400, 240);
			return get(play, "reward") != null;
		});
		// Taps before start_menu turns true would miss the result's buttons.
		idleUntil("the result's buttons", 30000, () -> (Boolean) get(get(play, "reward"), "start_menu"));
		touch(play, 495, 370); // NEXT opens the inventory
		idleUntil("the inventory", 10000, () -> get(play, "main_pans") != null
				&& !(Boolean) get(get(play, "main_pans"), "move_down"));
		touch(play, 610, 340); // its OK
		idleUntil("the next level", 10000, game::isFinishing);

		Layout_infinity_game next = follow(game, Layout_infinity_game.class);
		SurfaceView play2 = next.findViewById(R.id.mGameView);
		assertEquals(1, DataSet.getInstance().infinity_level);
		assertEquals(201, stageId(play2));
		idleUntil("play", 30000, () -> DataSet.getInstance().gameState == 4);
		// With hp at 0, the first note that hits ends the game.
		ReflectionHelpers.setField(get(play2, "screen_me"), "hp", 0); // the next note that hits ends it
		idleUntil("a note's hit to lose", 30000, () -> (Boolean) get(play2, "_gameover"));
		press(play2, MotionEvent.ACTION_UP, 10, 10);
		awaitFrames(play2, 2);
		touch(play2, 461, 269); // RESULT_HOME
		idleUntil("home", 10000, next::isFinishing);
		follow(next, Layout_infinity.class);
		// The submission lands later, so the stored score is polled; 1 is the level reached.
		idleUntil("level 1 submitted", 5000, () -> db.getAchieve(1002).get_score() == 1);
	}

	/** The lobby's START unregisters its screen on/off receiver before leaving, as its X path does. */
	@Test
	public void startUnregistersTheLobbyReceiver() {
		Layout_infinity lobby = toLobby();
		touch(lobby.findViewById(R.id.surface), 401, 416); // START with MIKA
		idleUntil("the lobby to start the game", 5000, lobby::isFinishing);
		follow(lobby, Layout_infinity_game.class);
		// No SCREEN_ON receiver may still be an inner class of Surface_infinity once the game has
		// started.
		for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_ON)))
			assertNotEquals(Surface_infinity.class, r.getClass().getEnclosingClass());
	}

	/** From the launcher through the main menu's INFINITY to the loaded lobby. */
	static Layout_infinity toLobby() {
		Layout_main main = startToMainMenu();
		SurfaceView menu = main.findViewById(R.id.surface);
		// The menu's panel must be fully slid in before a touch can hit INFINITY.
		idleUntil("the menu", 10000, () -> get(menu, "main_pans") != null
				&& !(Boolean) get(get(menu, "main_pans"), "move_down"));
		touch(menu, 400, 287); // INFINITY
		idleUntil("the menu to leave", 5000, main::isFinishing);
		Layout_infinity lobby = follow(main, Layout_infinity.class);
		SurfaceView pick = lobby.findViewById(R.id.surface);
		// Touches during loading would be lost, so the lobby is returned only after flag_loading
		// clears.
		idleUntil("the lobby", 10000, () -> !(Boolean) get(pick, "flag_loading"));
		return lobby;
	}

	static Object get(Object o, String field) {
		return ReflectionHelpers.getField(o, field);
	}

	static int stageId(SurfaceView play) {
		return ReflectionHelpers.callInstanceMethod(get(play, "stage"), "get_id");
	}

	/** Swipes the way the first touchable note points (left, right, up, down); true once won. */
	static boolean matchNote(SurfaceView play) {
		// -1 means no swipe this round.
		int dir = -1;
		// mNote is walked under the holder's monitor, not between a frame's changes.
		synchronized (holder(play)) {
			for (Object note : (List<?>) get(play, "mNote")) {
				// Only the first non-invincible note counts; if it is not touchable yet, the loop
				// still stops and nothing is swiped.
				if (!(Boolean) get(note, "_invincibility")) {
					if ((Boolean) get(note, "_touchOn"))
						dir = (Integer) get(note, "satate");
					break;
				}
			}
		}
		// Directions 0-3 are left, right, up and down, each 100 px from the centre (400, 240);
		// satate 1 swipes to (500, 240).
		int[][] to = {{300, 240}, {500, 240}, {400, 140}, {400, 340}};
		if (dir >= 0)
			swipe(play, 400, 240, to[dir][0], to[dir][1]);
		return (Boolean) get(play, "_win");
	}
}
