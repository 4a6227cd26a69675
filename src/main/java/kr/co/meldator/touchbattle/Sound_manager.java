/*
 * Plays the app's audio through shared static state: one looping MediaPlayer for background music
 * and one SoundPool for short effects. The music methods create a player only when none is
 * running, so stopBGM must run before a different track can start. Effects need storeSound or
 * gameSound to build the pool first. Both loaders refill the same sound array, so an index holds a
 * different clip depending on which loader ran last, and playSound maps each SOUND value to one of
 * those indices.
 */
package kr.co.meldator.touchbattle;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import kr.co.meldator.touchbattle.enums.SOUND;

public class Sound_manager {

	/**
	 * Null until storeSound or gameSound runs; each later call releases the old pool and creates a
	 * new one.
	 */
	public static SoundPool _soundPool;

	/**
	 * Holds the sample IDs returned by SoundPool.load, which are valid only for the current
	 * _soundPool; both loaders write here, so a slot's clip follows whichever loader ran last.
	 */
	public static int[] sound = new int[26];

	/**
	 * Non-null exactly while isStarted is true, because setMp sets the flag only after starting a
	 * non-null player and stopBGM clears both together.
	 */
	private static MediaPlayer mp = null;
	private static boolean isStarted = false;

	public static boolean isStarted() {
		return isStarted;
	}

	/**
	 * Starts the looping main track, but does nothing while any track is already playing, even a
	 * different one.
	 */
	public static void playMain(Context c) {
		if (!isStarted) {
			Log.d("endow", "매니저 스피커 온");
			mp = MediaPlayer.create(c, R.raw.main);
			setMp();
		}
	}

	/**
	 * Uses the same file as maps 3 and 4 in playGame.
	 */
	public static void playBattle(Context c) {
		if (!isStarted) {
			mp = MediaPlayer.create(c, R.raw.map_3_4);
			setMp();
		}
	}

	/**
	 * Picks the track by map number, and several maps share one file: map 7 falls through to the
	 * case for 6 and plays map_6_7, and map 16 plays the same file as 15. A number outside 0 to 16
	 * matches no case, so mp is left untouched and nothing starts.
	 */
	public static void playGame(Context c, int map) {
		if (!isStarted) {
			switch (map) {
			case 0:
			case 1:
				mp = MediaPlayer.create(c, R.raw.map_0_1);
				setMp();
				break;
			case 2:
				mp = MediaPlayer.create(c, R.raw.map_2);
				setMp();
				break;
			case 3:
			case 4:
				mp = MediaPlayer.create(c, R.raw.map_3_4);
				setMp();
				break;
			case 5:
				mp = MediaPlayer.create(c, R.raw.map_5);
				setMp();
				break;
			case 6:
			case 7:
				mp = MediaPlayer.create(c, R.raw.map_6_7);
				setMp();
				break;
			case 8:
				mp = MediaPlayer.create(c, R.raw.map_8);
				setMp();
				break;
			case 9:
				mp = MediaPlayer.create(c, R.raw.map_9);
				setMp();
				break;
			case 10:
			case 13:
				mp = MediaPlayer.create(c, R.raw.map_10_13);
				setMp();
				break;
			case 11:
				mp = MediaPlayer.create(c, R.raw.map_11);
				setMp();
				break;
			case 12:
				mp = MediaPlayer.create(c, R.raw.map_12);
				setMp();
				break;
			case 14:
				mp = MediaPlayer.create(c, R.raw.map_14);
				setMp();
				break;
			case 15:
				mp = MediaPlayer.create(c, R.raw.map_15);
				setMp();
				break;
			case 16:
				mp = MediaPlayer.create(c, R.raw.map_15);
				setMp();
				break;
			}
		}
	}

	/**
	 * If MediaPlayer.create returned null because the resource could not be opened, isStarted
	 * stays false and a later play call can try again.
	 */
	private static void setMp() {
		if (mp != null) {
			mp.setLooping(true);
			mp.setVolume(1.0f, 1.0f);
			mp.start();
			isStarted = true;
		}
	}

	/**
	 * Clears mp and the flag after releasing so the next play call creates a fresh player; does
	 * nothing when no music is playing.
	 */
	public static void stopBGM() {
		if (mp != null) {
			Log.d("Music", "Stop requested");
			mp.stop();
			mp.release();
			mp = null;
			isStarted = false;
		}
	}

	/**
	 * Plays one clip once: left and right volume 1, priority 0, loop 0 (no repeat) and rate 1
	 * (normal speed). Throws a NullPointerException if neither loader has run, since _soundPool is
	 * still null. A SOUND value with no case here plays nothing.
	 */
	public static void playSound(SOUND _sound) {
		switch (_sound) {

		case OK:
			Sound_manager._soundPool.play(Sound_manager.sound[0], 1, 1, 0, 0,
					1);
			break;
		case MENU:
			Sound_manager._soundPool.play(Sound_manager.sound[1], 1, 1, 0, 0,
					1);
			break;
		case GOLD:
			Sound_manager._soundPool.play(Sound_manager.sound[2], 1, 1, 0, 0,
					1);
			break;
		case SLOT:
			Sound_manager._soundPool.play(Sound_manager.sound[3], 1, 1, 0, 0,
					1);
			break;
		// Index 0 holds effect after gameSound but ok after storeSound, so OK and HIT_1 play
		// whatever the last loader stored; the other reused indices work the same way.
		case HIT_1:
			Sound_manager._soundPool.play(Sound_manager.sound[0], 1, 1, 0, 0,
					1);
			break;
		case HIT_2:
			Sound_manager._soundPool.play(Sound_manager.sound[1], 1, 1, 0, 0,
					1);
			break;
		case EQUIP:
			Sound_manager._soundPool.play(Sound_manager.sound[4], 1, 1, 0, 0,
					1);
			break;
		case SKILL_BG:
			Sound_manager._soundPool.play(Sound_manager.sound[2], 1, 1, 0, 0,
					1);
			break;
		case ITEM_GOOD:
			Sound_manager._soundPool.play(Sound_manager.sound[3], 1, 1, 0, 0,
					1);
			break;
		case ITEM_POTION:
			Sound_manager._soundPool.play(Sound_manager.sound[4], 1, 1, 0, 0,
					1);
			break;
		case ITEM_BUFF:
			Sound_manager._soundPool.play(Sound_manager.sound[5], 1, 1, 0, 0,
					1);
			break;

		case ITEM_ICE:
			Sound_manager._soundPool.play(Sound_manager.sound[7], 1, 1, 0, 0,
					1);
			break;
		case ITEM_DISPEL:
			Sound_manager._soundPool.play(Sound_manager.sound[8], 1, 1, 0, 0,
					1);
			break;

		case ITEM_BED:
			Sound_manager._soundPool.play(Sound_manager.sound[9], 1, 1, 0, 0,
					1);
			break;

		case GAME_OK:
			Sound_manager._soundPool.play(Sound_manager.sound[10], 1, 1, 0, 0,
					1);
			break;
		
		case THIEF_HIT:
			Sound_manager._soundPool.play(Sound_manager.sound[11], 1, 1, 0, 0,
					1);
			break;
			
		case THIEF_DEAD:
			Sound_manager._soundPool.play(Sound_manager.sound[12], 1, 1, 0, 0,
					1);
			break;
		case PIG_DEAD:
			Sound_manager._soundPool.play(Sound_manager.sound[13], 1, 1, 0, 0,
					1);
			break;
		case BAT_HIT:
			Sound_manager._soundPool.play(Sound_manager.sound[14], 1, 1, 0, 0,
					1);
			break;
		case BAT_DEAD:
			Sound_manager._soundPool.play(Sound_manager.sound[15], 1, 1, 0, 0,
					1);
			break;
		case SLIME_HIT:
			Sound_manager._soundPool.play(Sound_manager.sound[16], 1, 1, 0, 0,
					1);
			break;
		case SLIME_DEAD:
			Sound_manager._soundPool.play(Sound_manager.sound[17], 1, 1, 0, 0,
					1);
			break;
		case SCORPION_HIT:
			Sound_manager._soundPool.play(Sound_manager.sound[18], 1, 1, 0, 0,
					1);
			break;
		case SCORPION_DEAD:
			Sound_manager._soundPool.play(Sound_manager.sound[19], 1, 1, 0, 0,
					1);
			break;
		case CACUS_HIT:
			Sound_manager._soundPool.play(Sound_manager.sound[20], 1, 1, 0, 0,
					1);
			break;
		case CACUS_DEAD:
			Sound_manager._soundPool.play(Sound_manager.sound[21], 1, 1, 0, 0,
					1);
			break;
		// Slot 7 is the reward clip only after storeSound; after gameSound it holds item_ice.
		case REWARD:
			Sound_manager._soundPool.play(Sound_manager.sound[7], 1, 1, 0, 0,
					1);
			Log.d("endow", "리워드 소리나옴");
			break;
		case GOOD :
			Sound_manager._soundPool.play(Sound_manager.sound[5], 1, 1, 0, 0,
					1);
			break;

			
		case BED :
			Sound_manager._soundPool.play(Sound_manager.sound[6], 1, 1, 0, 0,
					1);
			break;
		case VS_LIGHTNING :
            Sound_manager._soundPool.play(Sound_manager.sound[23], 1, 1, 0, 0, 1);
            break;
		case CRITICAL :
		    _soundPool.play(Sound_manager.sound[24], 1, 1, 0, 0, 1);
		    break;
        // Slot 8 is level_up after storeSound but item_dispel after gameSound.
        case LEVEL_UP :
            _soundPool.play(Sound_manager.sound[8], 1, 1, 0, 0, 1);
            break;
		}

	}

	/**
	 * Builds a pool with up to 7 simultaneous streams on stream type 3, the music stream, and
	 * loads ok through level_up into slots 0 to 8. Releasing the old pool first invalidates its
	 * IDs. Loading is asynchronous, so a play call right after this may be silent until the clip
	 * has been decoded.
	 */
	public static void storeSound(Context context) {
		if (_soundPool != null) {
			_soundPool.release();
			_soundPool = null;
		}

		_soundPool = new SoundPool(7, 3, 0);

		Sound_manager.sound[0] = Sound_manager._soundPool.load(context,
				R.raw.ok, 1);
		Sound_manager.sound[1] = Sound_manager._soundPool.load(context,
				R.raw.menu, 1);
		Sound_manager.sound[2] = Sound_manager._soundPool.load(context,
				R.raw.gold, 1);
		Sound_manager.sound[3] = Sound_manager._soundPool.load(context,
				R.raw.slot, 1);
		Sound_manager.sound[4] = Sound_manager._soundPool.load(context,
				R.raw.equip, 1);
		Sound_manager.sound[5] = Sound_manager._soundPool.load(context,
				R.raw.good, 1);
		Sound_manager.sound[6] = Sound_manager._soundPool.load(context,
				R.raw.item_bed, 1);
		sound[7] = Sound_manager._soundPool.load(context,
				R.raw.reward, 1);
		sound[8] = Sound_manager._soundPool.load(context,
				R.raw.level_up, 1);

	}

	/**
	 * Same steps as storeSound, but with room for 15 streams, loading the in-game clips into slots
	 * 0 to 5, 7 to 21, 23 and 24; slot 6 is not written here.
	 */
	public static void gameSound(Context context) {
		if (_soundPool != null) {
			_soundPool.release();
			_soundPool = null;
		}
		_soundPool = new SoundPool(15, 3, 0);

		Sound_manager.sound[0] = Sound_manager._soundPool.load(context,
				R.raw.effect, 1);
		Sound_manager.sound[1] = Sound_manager._soundPool.load(context,
				R.raw.hit, 1);
		Sound_manager.sound[2] = Sound_manager._soundPool.load(context,
				R.raw.skill_bg, 1);
		Sound_manager.sound[3] = Sound_manager._soundPool.load(context,
				R.raw.item_good, 1);
		Sound_manager.sound[4] = Sound_manager._soundPool.load(context,
				R.raw.item_potion, 1);
		Sound_manager.sound[5] = Sound_manager._soundPool.load(context,
				R.raw.item_buff, 1);

		sound[7] = Sound_manager._soundPool.load(context, R.raw.item_ice, 1);
		sound[8] = Sound_manager._soundPool.load(context, R.raw.item_dispel, 1);
		sound[9] = Sound_manager._soundPool.load(context, R.raw.item_bed, 1);
		// Reloads ok into slot 10 for GAME_OK, because in this set slot 0 holds effect.
		sound[10] = Sound_manager._soundPool.load(context, R.raw.ok, 1);
		sound[11] = Sound_manager._soundPool.load(context, R.raw.monster_thief_hit, 1);
		sound[12] = Sound_manager._soundPool.load(context, R.raw.monster_thief_dead, 1);
		sound[13] = Sound_manager._soundPool.load(context, R.raw.monster_pig_dead, 1);
		sound[14] = Sound_manager._soundPool.load(context, R.raw.monster_bat_hit, 1);
		sound[15] = Sound_manager._soundPool.load(context, R.raw.monster_bat_dead, 1);
		sound[16] = Sound_manager._soundPool.load(context, R.raw.monster_slime_hit, 1);
		sound[17] = Sound_manager._soundPool.load(context, R.raw.monster_slime_dead, 1);
		sound[18] = Sound_manager._soundPool.load(context, R.raw.monster_scorpion_hit, 1);
		sound[19] = Sound_manager._soundPool.load(context, R.raw.monster_scorpion_dead, 1);
		sound[20] = Sound_manager._soundPool.load(context, R.raw.monster_cacus_hit, 1);
		sound[21] = Sound_manager._soundPool.load(context,  R.raw.monster_cacus_dead, 1);
		sound[23] = Sound_manager._soundPool.load(context,  R.raw.vs_lightning, 1);
		sound[24] = Sound_manager._soundPool.load(context, R.raw.critical, 1);

	}

}
