package kr.co.meldator.touchbattle.view;

import static kr.co.meldator.touchbattle.GameHarness.field;
import static kr.co.meldator.touchbattle.GameHarness.idleUntil;
import static kr.co.meldator.touchbattle.GameHarness.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameHarness;
import kr.co.meldator.touchbattle.Layout_episode;
import kr.co.meldator.touchbattle.Layout_episode_game;
import kr.co.meldator.touchbattle.Layout_intro;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.ShadowGameSurface;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.enums.GAME_IMGVIEW;
import kr.co.meldator.touchbattle.item.Item;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;

/**
 * An episode stage played on Layout_episode_game: touches and swipes at the
 * design points the game judges, shakes through the accelerometer, the game's state read from
 * Surface_episode_game as its thread leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGameSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EpisodePlayTest {

	private Sensor accelerometer;
	private Layout_episode_game game;
	private Surface_episode_game view;
	private final Set<Item> tapped = new HashSet<>();

	/**
	 * The intro's loads, then the stage started as the stage select starts it: Surface_episode
	 * sets gameState 0 and infinity_level -1 and makes the sound pool, Screen_Stageselect the
	 * stage, and the select's surface going away sets bitmapEnd. Layout_episode's intent carries
	 * nothing.
	 */
	private void start(int stage) {
		// threads left by earlier tests hold the old shared state; this run gets its own
		DataSet.release();
		Layout_intro intro = GameHarness.open(Layout_intro.class, new Intent());
		Surface_intro loads = intro.findViewById(R.id.sIntro);
		idleUntil("loads", 30000, () -> !loads.loading_db && !loads.loading_stage && !loads.loading_iteminfo);
		GameHarness.leave(intro);
		DataSet data = DataSet.getInstance();
		// This is the state the stage select leaves, since the Layout_episode intent passes
		// nothing.
		data.gameState = 0;
		data.infinity_level = -1;
		data.curStage = stage;
		data.bitmapEnd = true;
		Sound_manager.storeSound(RuntimeEnvironment.getApplication());
		// The accelerometer is registered before the game opens, so the game finds one when it
		// listens.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors()).addSensor(accelerometer);
		game = GameHarness.open(Layout_episode_game.class,
				new Intent(RuntimeEnvironment.getApplication(), Layout_episode_game.class));
		view = game.findViewById(R.id.mGameView);
	}

	@After
	public void leave() {
		if (game != null) {
			GameHarness.leave(game);
		}
	}

	private static SensorManager sensors() {
		return RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
	}

	/** Past the prologue and the dialogue (one touch), through the vs screen into play. */
	private void toPlay() {
		idleUntil("the dialogue", 20000, () -> view._startDialogue);
		touch(view, 400, 240);
		idleUntil("play", 20000, () -> DataSet.getInstance().gameState == 4);
	}

	/** A shake harder than the game's threshold (DataSet.ACCELEROMETER). */
	private void shake() {
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 0, 0, 30 }).setTimestamp(1).build());
	}

	/**
	 * Swipes at the note NoteMatch judges once it can be hit, the way it asks (or, wrong, the
	 * opposite way); answers whether it swiped.
	 */
	private boolean swipeNote(boolean right) {
		synchronized (view.mHolder) {
			for (Note note : view.mNote) {
				if (!note._invincibility) {
					// When the judged note can't be hit, or the player is stunned or frozen, the
					// swipe is skipped and false is returned.
					if (!note._touchOn || note.match_dead || view.mCharacter.stuned || view.mCharacter.frozend) {
						return false;
					}
					int[] ways = { view.left, view.right, view.top, view.bottom };
					int way = 0;
					// ways follows the order of moves; the note's satate must be one of the four,
					// or the index runs past the array.
					while (ways[way] != note.satate) {
						way++;
					}
					// XOR with 1 swaps left with right and up with down, e.g. 2 becomes 3.
					way = right ? way : way ^ 1;
					float[][] moves = { { -100, 0 }, { 100, 0 }, { 0, -100 }, { 0, 100 } };
					GameHarness.swipe(view, 400, 200, 400 + moves[way][0], 200 + moves[way][1]);
					return true;
				}
			}
			return false;
		}
	}

	/** Taps the first falling item not tapped yet (a shield, 29, is caught where it is). */
	private boolean catchItem() {
		for (Item item : view.screen_bottom.itemlist) {
			// add() is false for an item already tapped, so each item is touched at most once.
			if (!item.moveSlot && !item.dead && tapped.add(item)) {
				touch(view, item.x + 10, item.y + 10);
				return true;
			}
		}
		return false;
	}

	/** Taps the first monster still alive. */
	private boolean tapMonster() {
		// life and img_rect are read through GameHarness.field from the first monster only.
		if (!view.monsters.isEmpty() && (Integer) field(view.monsters.get(0), "life") > 0) {
			Rect monster = field(view.monsters.get(0), "img_rect");
			touch(view, monster.centerX(), monster.centerY());
			return true;
		}
		return false;
	}

	/** Hits every note, monster and item until the condition holds. */
	private void playUntil(String what, BooleanSupplier done) {
		idleUntil(what, 60000, () -> {
			// The game thread is held off while notes, items and monsters are read and hit.
			synchronized (view.mHolder) {
				if (!done.getAsBoolean()) {
					catchItem();
					tapMonster();
					swipeNote(true);
				}
				return done.getAsBoolean();
			}
		});
	}

	/** The pause menu is up (a replay builds a new one). */
	private boolean paused() {
		return view.screen_bottom.screen_menu.game_pause;
	}

	/** What each tutorial step asks of the player, done once. */
	private void tutorialMove() {
		Screen_Bottom bottom = view.screen_bottom;
		if (view.tutorial != null && view.flag_tutorial && view.tutorial.kut) {
			touch(view, 400, 240); // a talking step: a touch goes on
		} else if (tapMonster() || catchItem()) {
			return;
		} else if (bottom.tutorial_num == 11 || bottom.tutorial_num == 15) {
			touch(view, 120, 410); // the first skill (or item) box
		} else if (bottom.tutorial_num == 14) {
			touch(view, 50, 430); // CHANGE: skills to items
		} else if (view.num_tutorial == 21) {
			touch(view, 560, 430); // the potion put into game slot 1
		} else if (view.num_tutorial == 12 || view.num_tutorial == 16) {
			shake();
		} else {
			swipeNote(true);
		}
	}

	/**
	 * The stage's prologue line is shown, the skip button appears and ends it at once,
	 * Screen_dialogue shows dialogue_before, and a touch past it leads into the fight.
	 */
	@Test
	public void prologueSkipsIntoTheDialogueBeforeTheFight() throws Exception {
		// the fades run with the looper's clock, frame by frame, as on a screen
		ShadowChoreographer.setPaused(true);
		start(1);
		TextView prologue = game.findViewById(R.id.episode2);
		View skip = game.findViewById(R.id.skip);
		assertEquals("Stage 1 prologue", prologue.getText().toString());
		idleUntil("the skip button", 20000, () -> skip.getVisibility() == View.VISIBLE);
		skip.performClick();
		// a tenth of the fade-out: the skip, not the fade's end, starts the dialogue
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(view._startDialogue);
		assertEquals(View.INVISIBLE, prologue.getVisibility());
		assertEquals("Stage 1 before the battle", field(field(view.screen_dialogue, "top"), "dialoue"));
		touch(view, 400, 240);
		idleUntil("the fight", 20000, () -> DataSet.getInstance().gameState == 4);
		assertFalse(view._startDialogue);
	}

	/**
	 * A matched swipe counts a combo and a gold, a caught item goes into a bottom box and a
	 * shake uses it, a charged skill fires on a shake, a wrong swipe stuns and ends the combo.
	 */
	@Test
	public void swipesSkillsAndItems() {
		start(56); // a full version's stage: no thieves on its map
		toPlay();
		// Life is multiplied by ten so that the wave's notes can't end the fight while a skill's
		// 20 notes play out.
		synchronized (view.mHolder) { // its wave notes reach the player: life for a skill's 20 notes
			view.screen_me.original_hp *= 10;
			view.screen_me.hp *= 10;
		}
		int gold = DBModule.getInstance().getUser().get_gold();
		idleUntil("a note to hit", 20000, () -> swipeNote(true));
		GameHarness.awaitFrames(view, 3);
		// Three frames pass before the combo and the one gold are read.
		assertEquals(1, view.combonum);
		assertEquals(gold + 1, DBModule.getInstance().getUser().get_gold());

		Screen_Bottom bottom = view.screen_bottom;
		playUntil("a caught item", () -> bottom.itembox1.itemtype != -1);
		touch(view, 50, 430); // CHANGE: the bottom shows the item boxes
		idleUntil("the item boxes", 5000, () -> !bottom.slot_change);
		touch(view, 120, 410);
		synchronized (view.mHolder) { // nothing flies in meanwhile
			int items = bottom.itemboxNum;
			shake();
			assertEquals(items - 1, bottom.itemboxNum);
			assertEquals(-1, bottom.itembox1.itemtype);
		}
		touch(view, 50, 430); // back to the skills

		playUntil("a charged skill", () -> bottom.skillNum > 0 && bottom.skill_togles.visible);
		idleUntil("the skill", 20000, () -> { // a shake acts 500 ms after the last one
			shake();
			return view.flag_skilled_me;
		});
		assertEquals(0, bottom.skillNum);
		idleUntil("the skill's effect", 20000, () -> !view.effect_me_skills.isEmpty());
		idleUntil("the skill's end", 20000, () -> !view.flag_skilled_me);

		idleUntil("a note to miss", 20000, () -> swipeNote(false));
		assertTrue(view.mCharacter.stuned);
		assertEquals(0, view.combonum);
	}

	/**
	 * The pause button opens the menu; its toggles switch vibration and sound (saved when
	 * the game goes), resume plays on, replay starts the stage again, menu goes to Layout_episode.
	 */
	@Test
	public void pauseResumeReplayAndMenu() {
		start(1);
		toPlay();
		DataSet data = DataSet.getInstance();
		int enemy = view.screen_enemy.hp;
		// Swiping continues until a swipe has actually lowered the enemy's life.
		idleUntil("a hit", 20000, () -> swipeNote(true) && view.screen_enemy.hp < enemy);
		boolean sound = data.sound;
		boolean vibration = data.vibration;
		touch(view, 750, 430);
		idleUntil("the pause menu", 5000, this::paused);
		// These are the vibration toggle at 355 and the sound toggle at 447; each touch flips one.
		touch(view, 355, 317);
		touch(view, 447, 317);
		assertEquals(!vibration, data.vibration);
		assertEquals(!sound, data.sound);
		touch(view, 400, 160);
		idleUntil("resumed", 5000, () -> !paused());

		touch(view, 750, 430);
		idleUntil("the pause menu", 5000, this::paused);
		touch(view, 400, 212);
		// A replay passes through gameState 3 before play (4) and restores the enemy's life.
		idleUntil("the replay", 20000, () -> data.gameState == 3);
		idleUntil("play again", 20000, () -> data.gameState == 4);
		assertEquals(enemy, view.screen_enemy.hp);
		assertEquals(0, view.combonum);

		touch(view, 750, 430);
		idleUntil("the pause menu", 5000, this::paused);
		touch(view, 400, 264);
		idleUntil("the stage select", 5000, game::isFinishing);
		assertEquals(Layout_episode.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// The options are saved when the game goes, so it is left before they are read; null keeps
		// leave() from leaving it twice.
		GameHarness.leave(game);
		game = null;
		SharedPreferences options = RuntimeEnvironment.getApplication()
				.getSharedPreferences(GAME_IMGVIEW.OPTIONS.toString(), Context.MODE_PRIVATE);
		assertEquals(!sound, options.getBoolean(GAME_IMGVIEW.SOUND.toString(), sound));
		assertEquals(!vibration, options.getBoolean(GAME_IMGVIEW.VIBRATION.toString(), vibration));
	}

	/**
	 * Stage 0 goes through every tutorial step by what each asks (touches, swipes, a
	 * monster, the skill, the change button, items, the potion slot) and ends in the stage's play.
	 */
	@Test
	public void tutorialStepsThroughToPlay() {
		start(0);
		idleUntil("play", 20000, () -> DataSet.getInstance().gameState == 4);
		Set<Integer> steps = new TreeSet<>();
		idleUntil("the tutorial's end", 120000, () -> {
			synchronized (view.mHolder) {
				steps.add(view.num_tutorial);
				if (view.num_tutorial < 0) {
					return true;
				}
				tutorialMove();
				return false;
			}
		});
		// The set holds 24 values: steps 0 to 22 plus -1 once the tutorial ends.
		assertEquals(24, steps.size()); // -1 at the end and steps 0 to 22
		assertFalse(view.flag_tutorial);
		idleUntil("notes of play", 20000, () -> !view.mNote.isEmpty());
		assertTrue(view.tHreadStart);
	}

	/**
	 * Rules of the bottom slots: back from the item boxes (CHANGE twice) the skill toggle comes
	 * back only on a charged skill, so one charge never fires the second skill.
	 */
	@Test
	public void changeBackOffersOnlyAChargedSkill() {
		start(1);
		toPlay();
		DBModule db = DBModule.getInstance();
		db.storeCharacter(db.getCharacter(view.stage.get_character()).set_skill1(1)); // learned at level 10
		Screen_Bottom bottom = view.screen_bottom;
		synchronized (view.mHolder) {
			// Two full gauges give two charges, one for each skill.
			bottom.gageNumPlus(bottom.num_max); // the gauge filled twice by matched notes
			bottom.gageNumPlus(bottom.num_max);
		}
		touch(view, 220, 410); // the second skill
		shake();
		// Only one charge is used, though two were filled.
		assertEquals(0, bottom.skillNum);
		idleUntil("the skill's end", 20000, () -> !view.flag_skilled_me);
		synchronized (view.mHolder) {
			// This refills one charge, so only the first skill is charged.
			bottom.gageNumPlus(bottom.num_max);
		}
		touch(view, 50, 430);
		idleUntil("the item boxes", 5000, () -> !bottom.slot_change);
		touch(view, 50, 430);
		idleUntil("the skills", 5000, () -> bottom.slot_change);
		// The wait is longer than the 500 ms a shake needs after the last one.
		GameHarness.idleFor(600);
		shake();
		// The shake must not fire, since the toggle after CHANGE twice points at the uncharged
		// second skill.
		assertEquals(1, bottom.skillNum);
		assertFalse(view.flag_skilled_me);
	}

	/** Rules of the replay: the equipped item's bonus counts once, however often the stage is replayed. */
	@Test
	public void aReplayCountsTheEquipmentOnce() {
		start(1);
		DBModule db = DBModule.getInstance();
		db.storeItem(db.getItem(106).set_count(1)); // equipped in game slot 0: attack rate +0.2
		db.storeSlot(db.getSlot(0).set_item(106));
		db.storeGameSlot(db.getGameSlot(0).set_slot(0));
		toPlay();
		// The item's +0.2 makes the rate 1.2; after two replays it must stay 1.2, not grow to 1.4
		// or 1.6.
		assertEquals(1.2f, view._Matkrate, 0.001f);
		for (int i = 0; i < 2; i++) {
			touch(view, 750, 430);
			idleUntil("the pause menu", 5000, this::paused);
			touch(view, 400, 212);
			idleUntil("the replay", 20000, () -> DataSet.getInstance().gameState == 3);
			idleUntil("play again", 20000, () -> DataSet.getInstance().gameState == 4);
		}
		assertEquals(1.2f, view._Matkrate, 0.001f);
	}
}
