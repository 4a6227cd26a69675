package kr.co.meldator.touchbattle.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameHarness;
import kr.co.meldator.touchbattle.Layout_episode;
import kr.co.meldator.touchbattle.Layout_episode_game;
import kr.co.meldator.touchbattle.Layout_main;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.ShadowGameSurface;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.inapp.BillingService;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.util.TBCharacter;

/**
 * A stage played from the launcher to its end, then the end screens'
 * buttons touched where they are drawn (800x480 design pixels).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGameSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
public class EpisodeEndTest {

	/** What this test opened goes away at its end, so no game thread runs on into the next test. */
	private final List<Activity> shown = new ArrayList<>();

	/**
	 * Every activity this test opened is left, in the order it was opened, unless it is already
	 * destroyed.
	 */
	@After
	public void leave() {
		for (Activity activity : shown)
			if (!activity.isDestroyed())
				GameHarness.leave(activity);
	}

	/**
	 * Each activity followed is recorded so that leave() can close it after the test.
	 */
	private <T extends Activity> T follow(Activity from, Class<T> type) {
		T next = GameHarness.follow(from, type);
		shown.add(next);
		return next;
	}

	/** The player's life runs out; game over offers replay (through the store) and home. */
	@Test
	public void aLostStageReplaysThroughTheStoreOrGoesHome() {
		Surface_episode_game view = play(1);
		// With life at 1, the next enemy hit ends the fight in a game over.
		view.screen_me.hp = 1;
		GameHarness.idleUntil("game over", 30000, () -> view.gameover != null);
		GameHarness.press(view, MotionEvent.ACTION_UP, 10, 10);
		GameHarness.awaitFrames(view, 2);
		// Only gameover != null is awaited, so the up event and the two frames come before the
		// RESULT_REPLAY touch.
		GameHarness.touch(view, 346, 269); // RESULT_REPLAY
		// The store is up once its panel exists and has stopped moving down.
		GameHarness.idleUntil("the store", 5000, () -> view.main_pans != null && !view.main_pans.move_down);
		GameHarness.touch(view, 615, 358); // the inventory's OK closes the store
		// gameState 4 is play again; the replay restores the player's full life.
		GameHarness.idleUntil("the replay", 60000, () -> DataSet.getInstance().gameState == 4 && view.gameover == null);
		assertEquals(view.screen_me.original_hp, view.screen_me.hp);

		view.screen_me.hp = 1;
		GameHarness.idleUntil("game over", 30000, () -> view.gameover != null);
		GameHarness.press(view, MotionEvent.ACTION_UP, 10, 10);
		GameHarness.awaitFrames(view, 2);
		GameHarness.touch(view, 461, 269); // RESULT_HOME
		GameHarness.idleUntil("home", 5000, () -> ((Activity) view.getContext()).isFinishing());
		// RESULT_HOME finishes the game activity, and the stage select opens next.
		Surface_episode select = follow((Activity) view.getContext(), Layout_episode.class).findViewById(R.id.surface);
		GameHarness.idleUntil("the stage select", 10000, () -> !select.flag_loading);
	}

	/** After the win and its dialogue, the treasure box opens and its item goes into the inventory. */
	@Test
	public void theTreasureBoxPutsTheStageRewardIntoTheInventory() {
		Surface_episode_game view = play(1);
		DBModule db = DBModule.getInstance();
		// Emptying all 16 slots lets the reward's slot be found as the first filled one.
		for (int i = 0; i < 16; i++)
			db.storeSlot(db.getSlot(i).set_item(-1));
		win(view, 1);
		openTreasureBox(view);
		int slot = 0;
		while (db.getSlot(slot).get_item() == -1)
			slot++;
		// The reward must land within the first 8 slots.
		assertTrue(slot < 8);
		assertTrue(db.getItem(db.getSlot(slot).get_item()).get_count() >= 1);
	}

	/**
	 * The result stores the grade, unlocks the next stage, adds gold and exp (its level-up is
	 * read back in the rules test below); NEXT goes through the store to the next stage.
	 */
	@Test
	public void theResultStoresGradeUnlocksAddsGoldAndExpThenGoesNext() {
		Surface_episode_game view = play(1);
		DBModule db = DBModule.getInstance();
		// Grade -1 and user stage 1 make this win a first clear, so it unlocks stage 2.
		db.storeStage(db.getStage(1).set_grade(-1));
		db.storeUser(db.getUser().set_stage(1).set_lock(false));
		win(view, 4);
		// Gold is read after the fight but before the result; NEXT adds _endow / 2 to it.
		int gold = db.getUser().get_gold();
		openTreasureBox(view);
		assertEquals(2, db.getUser().get_stage());
		assertTrue(db.getStage(1).get_grade() >= 1);
		// NEXT answers only after the counts finish, so it is touched again on every check until
		// the store opens.
		GameHarness.idleUntil("the next button", 30000, () -> {
			GameHarness.touch(view, 495, 370); // RESULT_NEXT, once the counts are done
			return view.main_pans != null;
		});
		assertEquals(gold + view._endow / 2, db.getUser().get_gold());
		GameHarness.idleUntil("the store", 5000, () -> !view.main_pans.move_down);
		GameHarness.touch(view, 615, 358); // the inventory's OK closes the store
		Activity game = (Activity) view.getContext();
		GameHarness.idleUntil("the next stage", 5000, game::isFinishing);
		Surface_episode_game stage2 = follow(game, Layout_episode_game.class).findViewById(R.id.mGameView);
		GameHarness.idleUntil("stage 2", 20000, () -> stage2._startProlog);
		assertEquals(2, stage2.stage.get_id());
	}

	/**
	 * The free version's stage 30 unlocks nothing and offers the full version; buying it
	 * unlocks stage 31 and the stage select comes back without ads.
	 */
	@Test
	public void theFreeVersionStopsAtStage30AndTheFullVersionGoesOn() {
		Surface_episode_game view = play(30);
		DBModule db = DBModule.getInstance();
		for (int i = 0; i < 16; i++)
			db.storeSlot(db.getSlot(i).set_item(-1));
		// Stage 30 is uncleared and the version is free, so the win must not move the user past
		// 30.
		db.storeStage(db.getStage(30).set_grade(-1));
		db.storeUser(db.getUser().set_stage(30).set_lock(false));
		win(view, 1);
		openTreasureBox(view);
		assertEquals(30, db.getUser().get_stage());
		GameHarness.idleUntil("the full version offer", 30000, () -> {
			GameHarness.touch(view, 495, 370); // RESULT_NEXT
			return view.reward.fullversion != null;
		});
		// The purchase that follows is paid as item 21, the full version.
		BillingService.payNextPurchaseInTest("21");
		GameHarness.touch(view, 723, 429); // FULL_VERSION
		GameHarness.idleUntil("the confirmation", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// alarmOn is the notice shown once the purchase is stored.
		GameHarness.idleUntil("the purchase", 5000, () -> view.alarmOn);
		assertTrue(db.getUser().get_lock());
		assertEquals(31, db.getUser().get_stage());
		GameHarness.touch(view, 400, 240); // closes the notice
		Activity game = (Activity) view.getContext();
		GameHarness.idleUntil("the stage select", 5000, game::isFinishing);
		Layout_episode episode = follow(game, Layout_episode.class);
		// With the full version, the stage select adds no ad view.
		assertEquals(0, ((ViewGroup) episode.findViewById(R.id.layout_andmob)).getChildCount());
		Surface_episode select = episode.findViewById(R.id.surface);
		GameHarness.idleUntil("the stage select", 10000, () -> !select.flag_loading);
	}

	/**
	 * With a full inventory: Screen_Reward_Inven sells a chosen item for 40 % and the reward
	 * takes its slot. The reward is the boss's gear (stage 13: 101), of which one is already held.
	 */
	@Test
	public void aFullInventorySellsAnItemToMakeRoomForTheReward() throws Exception {
		Surface_episode_game view = play(13);
		DBModule db = DBModule.getInstance();
		db.storeGameSlot(db.getGameSlot(0).set_slot(-1));
		// Slots 0 to 6 hold robes and slot 7 holds one 101, so the first 8 slots are full.
		for (int i = 0; i < 7; i++)
			db.storeSlot(db.getSlot(i).set_item(100)); // ROBE_WIZARD, priced 2000
		db.storeItem(db.getItem(100).set_count(7));
		db.storeSlot(db.getSlot(7).set_item(101));
		db.storeItem(db.getItem(101).set_count(1));
		db.storeStage(db.getStage(13).set_grade(-1));
		win(view, 1);
		int gold = db.getUser().get_gold();
		GameHarness.idleUntil("the item reward", 30000, () -> {
			if (view._startDialogue && view.screen_dialogue != null)
				GameHarness.touch(view, 400, 240);
			return view.screen_item_reward != null;
		});
		// alarm_inven is read by reflection, since setAccessible is needed to read it.
		Field inven = view.screen_item_reward.getClass().getDeclaredField("alarm_inven");
		inven.setAccessible(true);
		GameHarness.idleUntil("the inventory", 30000, () -> {
			// One point is touched repeatedly: first the box, then its item, then the notice that
			// leads to the inventory.
			GameHarness.touch(view, 400, 300); // the box, its item, then the full-inventory notice
			try {
				return inven.getBoolean(view.screen_item_reward);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		GameHarness.awaitFrames(view, 2);
		GameHarness.touch(view, 245, 160); // slot 0
		GameHarness.awaitFrames(view, 2);
		GameHarness.touch(view, 446, 335); // SELL
		GameHarness.idleUntil("the result", 30000, () -> view.reward != null);
		// 40 % of the robe's 2000 is 800.
		assertEquals(gold + 800, db.getUser().get_gold());
		assertEquals(6, db.getItem(100).get_count());
		assertEquals(101, db.getSlot(0).get_item());
		// The reward joins the one 101 already held, giving a count of 2.
		assertEquals(2, db.getItem(101).get_count());
	}

	/**
	 * Rules of the result: a weaker win (here with a miss) keeps the better grade, winning an older
	 * stage unlocks nothing, and a level-up is read back on the next start.
	 */
	@Test
	public void aWeakerWinOnAnOlderStageKeepsGradeAndProgressAndTheLevelUpIsSaved() {
		Surface_episode_game view = play(1);
		DBModule db = DBModule.getInstance();
		// Grade 4 is stored and user stage 5 is past stage 1, so a weaker win on stage 1 changes
		// neither.
		db.storeStage(db.getStage(1).set_grade(4));
		db.storeUser(db.getUser().set_stage(5));
		int id = view.stage.get_character();
		// The character is 10 exp short of level 9's total with skill1 at 0, so this win's exp
		// should bring level 10 and skill1 1.
		db.storeCharacter(db.getCharacter(id).set_level(9).set_exp(TBCharacter.getExp(9) - 10).set_skill1(0));
		GameHarness.idleUntil("a miss", 30000, () -> {
			synchronized (view.mHolder) {
				if (!view.mNote.isEmpty())
					GameHarness.swipe(view, 400, 250, 400, 250 + (view.mNote.get(0).satate == 3 ? -100 : 100));
				return view._miss > 0;
			}
		});
		win(view, 1);
		openTreasureBox(view);
		Activity game = (Activity) view.getContext();
		GameHarness.idleUntil("home", 30000, () -> {
			GameHarness.touch(view, 400, 370); // RESULT_HOME, once the counts are done
			return game.isFinishing();
		});
		assertEquals(4, db.getStage(1).get_grade());
		assertEquals(5, db.getUser().get_stage());

		// Leaving first lets the surface store the user; releasing and reopening the database then
		// reads back only what was written.
		GameHarness.leave(game); // its surface stores the user as it goes, before the quit
		db.release(() -> {});
		DBModule[] next = new DBModule[1];
		DBModule.prepareDB(game, module -> next[0] = module);
		GameHarness.idleUntil("the next start's database", 10000, () -> next[0] != null);
		assertEquals(10, next[0].getCharacter(id).get_level());
		assertEquals(1, next[0].getCharacter(id).get_skill1());
	}

	/** Matches notes by swiping their directions until the enemy's life is out after the given count. */
	static void win(Surface_episode_game view, int matches) {
		GameHarness.idleUntil("the win", 60000, () -> {
			synchronized (view.mHolder) {
				// Once _endow reaches matches - 1, the enemy is left at 1 life, so the next match
				// wins.
				if (view._endow >= matches - 1 && view.screen_enemy.hp > 1)
					view.screen_enemy.hp = 1;
				for (Note note : view.mNote) {
					if (!note._invincibility) {
						if (note._touchOn && !view._win) {
							// satate 0 to 3 are left, right, up and down; each swipe is 100 px
							// from (400, 250).
							int dx = note.satate == 0 ? -100 : note.satate == 1 ? 100 : 0;
							int dy = note.satate == 2 ? -100 : note.satate == 3 ? 100 : 0;
							GameHarness.swipe(view, 400, 250, 400 + dx, 250 + dy);
						}
						// Only the first note that is not invincible is swiped, and only while it
						// can be touched and the fight is not won.
						break;
					}
				}
				return view._win;
			}
		});
	}

	/** Taps through the closing dialogue, opens the box and takes its item; the result follows. */
	static void openTreasureBox(Surface_episode_game view) {
		GameHarness.idleUntil("the item reward", 30000, () -> {
			if (view._startDialogue && view.screen_dialogue != null)
				GameHarness.touch(view, 400, 240);
			return view.screen_item_reward != null;
		});
		GameHarness.idleUntil("the result", 30000, () -> {
			GameHarness.touch(view, 400, 240);
			return view.reward != null;
		});
	}

	/** From the launcher through STORY and the stage select into the fight of the given stage. */
	Surface_episode_game play(int stage) {
		DataSet ds = DataSet.getInstance();
		Layout_main main = GameHarness.startToMainMenu();
		shown.add(main);
		DBModule db = DBModule.getInstance();
		// The user's stage is raised to at least the wanted one so that its icon can be chosen; it
		// is never lowered.
		db.storeUser(db.getUser().set_stage(Math.max(stage, db.getUser().get_stage())));
		// There are 12 stages per page. Stage 13: page 1, i = 1, touched at (340, 170).
		ds.curPage = stage / 12;
		Surface_main menu = main.findViewById(R.id.surface);
		GameHarness.idleUntil("the menu", 30000, () -> menu.main_pans != null && !menu.main_pans.move_down);
		GameHarness.touch(menu, 400, 132);
		GameHarness.idleUntil("STORY", 5000, main::isFinishing);
		Layout_episode episode = follow(main, Layout_episode.class);
		Surface_episode select = episode.findViewById(R.id.surface);
		GameHarness.idleUntil("the stage select", 10000, () -> !select.flag_loading);
		int i = stage % 12;
		// The grid is 4 columns by 3 rows, 118 px wide and 110 px tall, starting at (222, 170).
		float x = 222 + (i % 4) * 118, y = 170 + (i / 4) * 110;
		GameHarness.touch(select, x, y);
		// The same icon is touched twice, two frames apart, before the stage select finishes.
		GameHarness.awaitFrames(select, 2);
		GameHarness.touch(select, x, y);
		GameHarness.idleUntil("the stage", 5000, episode::isFinishing);
		Layout_episode_game game = follow(episode, Layout_episode_game.class);
		Surface_episode_game view = game.findViewById(R.id.mGameView);
		GameHarness.idleUntil("the fight", 60000, () -> { // the prologue ends by itself
			if (view._startDialogue && view.screen_dialogue != null)
				GameHarness.touch(view, 400, 240);
			return ds.gameState == 4;
		});
		return view;
	}
}
