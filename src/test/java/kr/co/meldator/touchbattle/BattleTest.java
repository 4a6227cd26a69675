package kr.co.meldator.touchbattle;

import static kr.co.meldator.touchbattle.GameHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.UUID;

import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.view.Surface_battle;
import kr.co.meldator.touchbattle.view.Surface_intro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Bluetooth battle: the test plays the other phone through Robolectric's Bluetooth
 * shadows, writing its lines into the socket the game joined with and reading the game's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGameSurface.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleTest {

	/**
	 * Lobby, room, match, the win stored and back to the lobby when the link is lost, in one test,
	 * as the app's loads and singletons live once per process.
	 */
	@Test
	public void battleWithTheOtherPhone() throws Exception {
		Surface_intro intro = GameHarness.open(Layout_intro.class, new Intent()).mainView;
		idleUntil("loads", 20000, () -> !intro.loading_db && !intro.loading_stage && !intro.loading_iteminfo);
		// Enabled before Layout_battle opens, so the room can start listening.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Layout_battle battle = GameHarness.open(Layout_battle.class, new Intent());
		Surface_battle surface = battle.my_surfaceview;
		GameSingleton game = GameSingleton.getInstance();
		// Listening means the host side is up before any device is found.
		idleUntil("accept server", 20000, () -> battle.mChatService != null
				&& battle.mChatService.getState() == BluetoothChatService.STATE_LISTEN);

		// the other phone is found and listed by its name after "touchbattle:"
		BluetoothDevice rival = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(rival).setName("touchbattle:rival");
		battle.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, rival));
		// Only names starting with "touchbattle" are listed; the list shows the part after the
		// colon.
		idleUntil("listed", 5000, () -> battle._blueAdapter.getCount() == 1);
		// a device named just "touchbattle", with nothing after it, is listed too
		BluetoothDevice unnamed = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
		shadowOf(unnamed).setName("touchbattle");
		battle.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, unnamed));
		idleUntil("listed", 5000, () -> battle._blueAdapter.getCount() == 2);

		// a tap joins its room
		((ListView) battle.findViewById(R.id.bluebooth_list)).performItemClick(null, 0, 0);
		idleUntil("room", 20000, () -> game.on_battle);
		// Joining a room makes this phone the guest.
		assertFalse(game.host);
		// Kept so a later check can tell that a new room object was built.
		Object firstRoom = GameHarness.field(surface, "screen_battle");

		// Robolectric gives every device the same socket: the one the game connected with
		ShadowBluetoothSocket other = shadowOf(rival.createRfcommSocketToServiceRecord(UUID.randomUUID()));
		// Autoflush is on, so each println reaches the game's readLine at once.
		PrintStream toGame = new PrintStream(other.getInputStreamFeeder(), true, "UTF-8");
		// The fields are the character ordinal 2, ready 1, hp 300 and atk 25.
		toGame.println("CHANGE_CHARACTER/2/1/300/25");
		idleUntil("enemy ready", 5000, () -> game.enemyCharacter == CHARACTER.values()[2]);
		assertEquals(1, game.enemy_ready);
		assertEquals(300, game._enemyHp);
		assertEquals(25, game._enemyAtk);

		// the host's start starts this side's game; its fight begins once the other's GAME_START
		// has arrived, and this side tells the other its own
		toGame.println("start");
		idleUntil("startGame", 5000, () -> surface.game_start);
		toGame.println("GAME_START");
		idleUntil("fight", 60000, () -> surface.tHreadStart);
		// The sink carries everything the game writes to the socket.
		BufferedReader fromGame = new BufferedReader(new InputStreamReader(other.getOutputStreamSink(), "UTF-8"));
		// This is the game's first line to the other side.
		assertEquals("GAME_START", fromGame.readLine());

		// the other side's life at 0 is this side's win, stored as achievement 1000's count; a
		// second hit in the same frame (LIFE/-4) counts no second win. The count is read first, so
		// this thread and the game's read one entry (two first reads at once could make two).
		assertEquals(0, DBModule.getInstance().getAchieve(1000).get_score());
		toGame.println("LIFE/0");
		toGame.println("LIFE/-4");
		idleUntil("win stored", 60000, () -> DBModule.getInstance().getAchieve(1000).get_score() > 0);

		// after the win banner the room is built again, still showing the other's character
		idleUntil("the room again", 60000, () -> {
			Object room = GameHarness.field(surface, "screen_battle");
			return !surface.game_start && room != null && room != firstRoom;
		});
		assertEquals(CHARACTER.values()[2], game.enemyCharacter);

		// Closing the feeder makes the game's readLine return null. That stops the service, and
		// the room reopens for listening.
		other.getInputStreamFeeder().close();
		idleUntil("lobby", 20000, () -> !surface.game_start && !game.on_battle && battle.mChatService != null
				&& battle.mChatService.getState() == BluetoothChatService.STATE_LISTEN);
		// Exactly one win, despite the two LIFE lines.
		assertEquals(1, DBModule.getInstance().getAchieve(1000).get_score());
	}
}
