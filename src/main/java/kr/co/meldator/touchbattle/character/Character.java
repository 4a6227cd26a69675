/*
 * Loads, animates and draws one fighter sprite standing on the left or right side of a battle
 * screen. The constructor places the shadow, then SetCharacter loads every motion's frames for the
 * chosen CHARACTER into six-slot arrays and sets the sprite position and hit rectangle, and
 * SatateCharacter copies one motion's six frames into the current frame array. Each MoveCharacter
 * call advances the frame index at a rate set by speed, in one of three playback modes chosen by
 * img_type, and cycles the extra background frames for LUMIKA. Each onDraw call counts down stun
 * and paints the background, shadow and current frame. The position, speed, stun and state flags
 * are public and shared with callers, and bitmapRecycle releases the bitmaps held by all the
 * arrays and image fields.
 */
package kr.co.meldator.touchbattle.character;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.MOTION;

public class Character {
	/**
	 * Current motion's six frames, filled only by SatateCharacter from one of the motion arrays
	 * below. MoveCharacter and setInit index into it with imgNum, so it must hold a motion before
	 * either runs. It reuses the class name as a field name, so inside this class `Character`
	 * means this array.
	 */
	private Bitmap[] Character = new Bitmap[6];

	/**
	 * Each motion array has six slots, and repeated references to the same bitmap set the timing.
	 * A bitmap stored in three slots stays on screen for three frame steps, so an array with two
	 * distinct bitmaps in slots 0-2 and 3-5 plays as a two-pose animation. Every slot here is the
	 * stand bitmap, so standing shows one still pose.
	 */
	private Bitmap[] Character_stand = new Bitmap[6];
	/**
	 * Attack, miss, failed, win and skill frames follow the same six-slot rule. The skill array
	 * reuses attack bitmaps in most slots, so these arrays share bitmap objects rather than each
	 * owning its own.
	 */
	private Bitmap[] Character_attack = new Bitmap[6];
	private Bitmap[] Character_miss = new Bitmap[6];
	private Bitmap[] Character_failed = new Bitmap[6];
	private Bitmap[] Character_win = new Bitmap[6];
	private Bitmap[] Character_skill = new Bitmap[6];
	/**
	 * Three background frames, loaded only for LUMIKA, which MoveCharacter cycles through via
	 * bgNum; for every other type the slots stay null.
	 */
	private Bitmap[] rumika_bg = new Bitmap[3];

	/**
	 * Frame painted by onDraw. It always references one of the loaded bitmaps, is replaced by
	 * SatateCharacter, MoveCharacter and setInit, and starts as stand frame 0 after construction.
	 */
	public Bitmap imgCharacter;
	public Bitmap img_rumika_bg;
	/**
	 * Index into the current frame array, 0 to 5, advanced by MoveCharacter. SatateCharacter does
	 * not reset it; only setInit and the wrap logic in MoveCharacter do.
	 */
	public int imgNum = 0;
	/**
	 * Index into rumika_bg, kept in 0..2 by MoveCharacter's wrap-around.
	 */
	public int bgNum = 0;
	/**
	 * Call counters for MoveCharacter: loop paces the sprite frames against speed, and loop2 paces
	 * the LUMIKA background every 5th call. Only setInit resets loop, and nothing resets loop2.
	 */
	private int loop = 0;
	private int loop2 = 0;
	public Bitmap img_shadow;
	/**
	 * Playback mode read by MoveCharacter: 0 plays the six frames once and returns to STAND, 1
	 * loops them forever, and 2 advances to slot 4 and holds there. SatateCharacter sets it per
	 * motion: STAND, ATTACK and MISS use 0, WIN and LOSE use 1, SKILL and FROZEN use 2.
	 */
	public int img_type = 0;
	public boolean frozend = false;
	public long frozend_time;
	/**
	 * Number of onDraw calls left before a stunned sprite reverts to STAND; it is only counted
	 * down while stuned is true.
	 */
	public int stun = 0;
	public boolean stuned = false;
	/**
	 * Either flag makes onDraw paint the sprite at alpha 100 instead of fully opaque. Both are set
	 * from outside this class.
	 */
	public boolean _invincibility = false;
	public boolean _frozend = false;
	/**
	 * When true, onDraw paints only the translucent frame and skips the shadow and the LUMIKA
	 * background.
	 */
	boolean invi = false;
	/**
	 * Shared paint whose only change is alpha 100. It is used only for the translucent draws;
	 * opaque draws pass a null paint, so the alpha never affects them.
	 */
	Paint paint = new Paint();

	Context context;
	/**
	 * Top-left draw position of the sprite in screen pixels, already multiplied by _dpiRate.
	 * SetCharacter overwrites it for most types, but SLIME, GHOST, LIVINGARMOR and MANTIS keep the
	 * values the constructor received.
	 */
	public float x, y;
	/**
	 * Shadow draw position chosen by side in the constructor. onDraw reads only shdow_x and
	 * recomputes the y value from the same 335 base.
	 */
	float shdow_x, shdow_y;
	/**
	 * Number of MoveCharacter calls per frame step; frames advance when loop % speed is 0, so it
	 * must never be 0. MISS and FROZEN set it to 2, and the end of a play-once motion sets it back
	 * to 5.
	 */
	public int speed;
	/**
	 * Position recorded at the end of SetCharacter, so callers can restore x and y after moving
	 * the sprite.
	 */
	public float original_x, original_y;
	/**
	 * Hit rectangle built from x and y by SetCharacter. It is a separate Rect, so later changes to
	 * x or y do not move it.
	 */
	public Rect character_rect;
	public CHARACTER type;
	/**
	 * Side of the screen. It selects Manager.makeBitmap for the left and Manager.setPosition2 for
	 * the right when loading frames, and it selects the x coordinates and the shadow position.
	 */
	boolean left;

	DataSet dataset;
	/**
	 * Scale factor from the layout's base pixel values to this screen. Every hard-coded size and
	 * coordinate in this class is multiplied by it and then truncated with an (int) cast.
	 */
	float _dpiRate;
	/**
	 * Bitmap config used for all character frames, taken from the shared DataSet; the shadow is
	 * created as ARGB_8888 instead.
	 */
	Bitmap.Config config;

	/**
	 * Builds the sprite fully ready to draw. It copies the scale and config from the DataSet
	 * singleton, so that singleton must already hold them. The incoming x and y are kept only for
	 * types whose SetCharacter branch does not assign a position.
	 */
	public Character(Context context, boolean invi, boolean left, float x, float y, CHARACTER type, int speed) {
		this.context = context;

		dataset = DataSet.getInstance();
		_dpiRate = dataset._dpiRate;
		config = dataset.bitmapConfig2;

		this.invi = invi;
		this.speed = speed;
		this.left = left;

		this.type = type;
		this.x = x;
		this.y = y;
		// Shadow sits at base x 15 on the left or 662 on the right, at base y 335. With _dpiRate 2
		// the right shadow is at (1324, 670).
		if (left) {
			shdow_x = 15 * _dpiRate;
			shdow_y = 335 * _dpiRate;
		} else {
			shdow_x = 662 * _dpiRate;
			shdow_y = 335 * _dpiRate;
		}
		// Logs the native heap size before and after loading so the memory cost of one sprite can
		// be read from the log.
		Log.d("memory", "케릭터 생성 메모리 전: " + android.os.Debug.getNativeHeapAllocatedSize());

		// Shadow image is 123 by 40 base pixels. The left side uses makeBitmap and the right side
		// uses setPosition2, the same split used for the character frames.
		if (left) {
			img_shadow = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.shadow), Bitmap.Config.ARGB_8888, (int) (123 * _dpiRate), (int) (40 * _dpiRate));
		} else {
			img_shadow = Manager.setPosition2(context.getResources().getDrawable(R.drawable.shadow), Bitmap.Config.ARGB_8888, (int) (123 * _dpiRate), (int) (40 * _dpiRate));
		}

		// Order matters: SetCharacter fills the motion arrays, and only then can SatateCharacter
		// copy the stand frames into the current array and set imgCharacter. In the reverse order
		// the copy would see empty slots.
		SetCharacter(type);

		SatateCharacter(MOTION.STAND);

		Log.d("memory", "케릭터 생성 메모리 후: " + android.os.Debug.getNativeHeapAllocatedSize());
	}

	/**
	 * 캐릭터 init
	 * 
	 * @param type
	 *            character type
	 */
	public void SetCharacter(CHARACTER type) {

		// Loads all motion frames for the given type and side, sets x and y for most types, builds
		// character_rect and records original_x/y. It only refills the motion arrays, so after a
		// later call the current frame array still holds the old frames until SatateCharacter runs
		// again.
		Log.d("endow", "character before\t : " + android.os.Debug.getNativeHeapAllocatedSize());

		// Each case has a left branch built with makeBitmap and a right branch built mostly with
		// setPosition2. Both branches use the same drawables and the same base size, which differs
		// per type (ALFRED 180x206, HAROLD 162x197 and so on).
		switch (type) {
			case ALFRED:

				// ALFRED on the left stands at x 0 and base y 163; on the right it stands at base
				// x 620.
				if (left) {
					x = 0;
					y = 163 * _dpiRate;
					imgCharacter = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_sorcerer_stand), config, (int) (180 * _dpiRate), (int) (206 * _dpiRate));
					// One stand bitmap fills all six slots, so STAND never visibly changes pose
					// even as imgNum advances.
					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					// Two attack poses split the six slots 3 and 3. At speed 5 after setInit, the
					// first pose shows for the first 14 MoveCharacter calls and the second for
					// calls 15 to 29.
					Character_attack[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_sorcerer_attack1), config, (int) (180 * _dpiRate), (int) (206 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_sorcerer_attack2), config, (int) (180 * _dpiRate), (int) (206 * _dpiRate));
					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					// Miss uses one bitmap in all six slots, and FROZEN later reuses slot 4 of
					// this array, so slot 4 must hold a miss frame.
					Character_miss[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.miss_alfred_1), config, (int) (180 * _dpiRate),
							(int) (206 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					Character_miss[5] = Character_miss[0];

					// Failed splits two poses 3 and 3, and LOSE loops them through img_type 1.
					Character_failed[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_sorcerer_failed1), config, (int) (180 * _dpiRate),
							(int) (206 * _dpiRate));
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_sorcerer_failed2), config, (int) (180 * _dpiRate),
							(int) (206 * _dpiRate));
					Character_failed[4] = Character_failed[3];
					Character_failed[5] = Character_failed[3];

					// Win alternates a front pose in slots 0-2 with a second win pose in slots
					// 3-5, looped by img_type 1.
					Character_win[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_sorcerer_front), config, (int) (180 * _dpiRate),
							(int) (206 * _dpiRate));
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];

					Character_win[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_sorcerer_win2), config, (int) (180 * _dpiRate),
							(int) (206 * _dpiRate));
					Character_win[4] = Character_win[3];
					Character_win[5] = Character_win[3];

					// Skill shows its own bitmap in slots 0-1, then attack frames. Attack slots 0
					// and 1 are the same first attack pose, so slots 2-5 all show that pose, and
					// the hold at slot 4 in mode 2 keeps it on screen.
					Character_skill[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.alfred_skill1), config, (int) (180 * _dpiRate),
							(int) (206 * _dpiRate));
					Character_skill[1] = Character_skill[0];
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_attack[0];
					Character_skill[4] = Character_attack[1];
					Character_skill[5] = Character_attack[1];

					// Hit box is 140 by 210 base pixels from the sprite's top-left, not the bitmap
					// size. With _dpiRate 1.5: x 0, y 244.5, so the Rect is (0, 244, 210, 559)
					// after each edge is truncated.
					character_rect = new Rect((int) x, (int) y, (int) (x + (140 * _dpiRate)), (int) (y + (210 * _dpiRate)));
				} else {
					// On the right the sprite starts at base x 620; with _dpiRate 1.5 that is 930,
					// giving a hit box from 930 to 1140.
					x = 620 * _dpiRate;
					y = 163 * _dpiRate;
					imgCharacter = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_sorcerer_stand), config, (int) (180 * _dpiRate), (int) (206 * _dpiRate));
					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					Log.d("memory", "케릭터 스탠드 생성1 : " + android.os.Debug.getNativeHeapAllocatedSize());

					Character_attack[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_sorcerer_attack1), config, (int) (180 * _dpiRate),
							(int) (206 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_sorcerer_attack2), config, (int) (180 * _dpiRate),
							(int) (206 * _dpiRate));
					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					Log.d("memory", "케릭터 스탠드 생성2 : " + android.os.Debug.getNativeHeapAllocatedSize());

					Log.d("memory", "케릭터 miss 생성1 : " + android.os.Debug.getNativeHeapAllocatedSize());

					Character_miss[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.miss_alfred_1), config, (int) (180 * _dpiRate), (int) (206 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					// Slot 5 copies slot 4, which already holds the same miss bitmap as slot 0, so
					// all six slots still share one bitmap.
					Character_miss[5] = Character_miss[4];

					Log.d("memory", "케릭터 miss 생성1 : " + android.os.Debug.getNativeHeapAllocatedSize());

					Character_failed[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_sorcerer_failed1), config, (int) (180 * _dpiRate),
							(int) (206 * _dpiRate));
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_sorcerer_failed2), config, (int) (180 * _dpiRate),
							(int) (206 * _dpiRate));
					Character_failed[4] = Character_failed[3];
					Character_failed[5] = Character_failed[3];

					Character_win[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_sorcerer_front), config, (int) (180 * _dpiRate),
							(int) (206 * _dpiRate));
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];

					Character_win[3] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_sorcerer_win2), config, (int) (180 * _dpiRate),
							(int) (206 * _dpiRate));
					Character_win[4] = Character_win[3];
					Character_win[5] = Character_win[3];

					Character_skill[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.alfred_skill1), config, (int) (180 * _dpiRate), (int) (206 * _dpiRate));
					Character_skill[1] = Character_skill[0];
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_attack[0];
					Character_skill[4] = Character_attack[1];
					Character_skill[5] = Character_attack[1];

					character_rect = new Rect((int) x, (int) y, (int) (x + (140 * _dpiRate)), (int) (y + (210 * _dpiRate)));
				}

				break;
			case HAROLD:

				if (left) {
					x = 0;
					// HAROLD sits 5 base pixels higher than ALFRED (y 158) and uses a smaller
					// 162x197 bitmap, but keeps the same 140x210 hit box.
					y = 158 * _dpiRate;
					imgCharacter = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_knight_stand), config, (int) (162 * _dpiRate), (int) (197 * _dpiRate));
					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					Character_attack[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_knight_attack1), config, (int) (162 * _dpiRate),
							(int) (197 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_knight_attack2), config, (int) (162 * _dpiRate),
							(int) (197 * _dpiRate));
					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					Character_miss[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.miss_harold_1), config, (int) (162 * _dpiRate), (int) (197 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					Character_miss[5] = Character_miss[0];

					Character_failed[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_knight_failed1), config, (int) (162 * _dpiRate),
							(int) (197 * _dpiRate));
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_knight_failed2), config, (int) (162 * _dpiRate),
							(int) (197 * _dpiRate));
					Character_failed[4] = Character_failed[3];
					Character_failed[5] = Character_failed[3];

					Character_win[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_knight_front), config, (int) (162 * _dpiRate),
							(int) (197 * _dpiRate));
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];
					Character_win[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_knight_win2), config, (int) (162 * _dpiRate),
							(int) (197 * _dpiRate));
					Character_win[4] = Character_win[3];
					Character_win[5] = Character_win[3];

					Character_skill[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.harold_skill1), config, (int) (162 * _dpiRate),
							(int) (197 * _dpiRate));
					Character_skill[1] = Character_skill[0];
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_attack[0];
					Character_skill[4] = Character_attack[1];
					Character_skill[5] = Character_attack[1];

					character_rect = new Rect((int) x, (int) y, (int) (x + (140 * _dpiRate)), (int) (y + (210 * _dpiRate)));
				} else {
					// Right-side HAROLD starts at base x 638, further right than ALFRED's 620
					// because its bitmap is narrower.
					x = (638) * _dpiRate;
					y = 158 * _dpiRate;
					imgCharacter = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_knight_stand), config, (int) (162 * _dpiRate),
							(int) (197 * _dpiRate));

					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					Character_attack[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_knight_attack1), config, (int) (162 * _dpiRate),
							(int) (197 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_knight_attack2), config, (int) (162 * _dpiRate),
							(int) (197 * _dpiRate));

					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					Character_miss[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.miss_harold_1), config, (int) (162 * _dpiRate),
							(int) (197 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					Character_miss[5] = Character_miss[0];

					Character_failed[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_knight_failed1), config, (int) (162 * _dpiRate),
							(int) (197 * _dpiRate));
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_knight_failed2), config, (int) (162 * _dpiRate),
							(int) (197 * _dpiRate));
					Character_failed[4] = Character_failed[3];
					Character_failed[5] = Character_failed[3];

					// On this side the win frames come from makeBitmap, as on the left, while
					// every other motion uses setPosition2. The same pattern appears in the MIKA,
					// MARTIN and KARIN right branches.
					Character_win[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_knight_front), config, (int) (162 * _dpiRate),
							(int) (197 * _dpiRate));
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];
					Character_win[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_knight_win2), config, (int) (162 * _dpiRate),
							(int) (197 * _dpiRate));
					Character_win[4] = Character_win[3];
					Character_win[5] = Character_win[3];

					Character_skill[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.harold_skill1), config, (int) (162 * _dpiRate),
							(int) (197 * _dpiRate));
					Character_skill[1] = Character_skill[0];
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_attack[0];
					Character_skill[4] = Character_attack[1];
					Character_skill[5] = Character_attack[1];

					character_rect = new Rect((int) x, (int) y, (int) (x + (140 * _dpiRate)), (int) (y + (210 * _dpiRate)));
				}
				break;
			case MIKA:
				if (left) {
					x = 0;
					// MIKA sits lowest of the heroes at base y 186, with a 176x170 bitmap.
					y = 186 * _dpiRate;
					imgCharacter = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_mika_stand), config, (int) (176 * _dpiRate), (int) (170 * _dpiRate));
					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					Log.d("memory", "케릭터 스탠드 생성1 : " + android.os.Debug.getNativeHeapAllocatedSize());

					Character_attack[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_mika_attack1), config, (int) (176 * _dpiRate),
							(int) (170 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_mika_attack2), config, (int) (176 * _dpiRate),
							(int) (170 * _dpiRate));
					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					Log.d("memory", "케릭터 스탠드 생성2 : " + android.os.Debug.getNativeHeapAllocatedSize());

					Log.d("memory", "케릭터 miss 생성1 : " + android.os.Debug.getNativeHeapAllocatedSize());

					Character_miss[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.miss_mika_1), config, (int) (176 * _dpiRate), (int) (170 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					Character_miss[5] = Character_miss[4];

					Log.d("memory", "케릭터 miss 생성1 : " + android.os.Debug.getNativeHeapAllocatedSize());

					Character_failed[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_mika_failed1), config, (int) (176 * _dpiRate),
							(int) (170 * _dpiRate));
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_mika_failed2), config, (int) (176 * _dpiRate),
							(int) (170 * _dpiRate));
					Character_failed[4] = Character_failed[3];
					Character_failed[5] = Character_failed[3];

					Character_win[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_mika_front), config, (int) (176 * _dpiRate),
							(int) (170 * _dpiRate));
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];

					Character_win[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_mika_win2), config, (int) (176 * _dpiRate),
							(int) (170 * _dpiRate));
					Character_win[4] = Character_win[3];
					Character_win[5] = Character_win[3];

					Character_skill[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.mika_skill1), config, (int) (176 * _dpiRate),
							(int) (170 * _dpiRate));
					Character_skill[1] = Character_skill[0];
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_attack[0];
					Character_skill[4] = Character_attack[1];
					Character_skill[5] = Character_attack[1];

					character_rect = new Rect((int) x, (int) y, (int) (x + (140 * _dpiRate)), (int) (y + (210 * _dpiRate)));
				} else {
					x = (624) * _dpiRate;
					y = 186 * _dpiRate;
					imgCharacter = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_mika_stand), config, (int) (176 * _dpiRate),
							(int) (170 * _dpiRate));

					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					Character_attack[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_mika_attack1), config, (int) (176 * _dpiRate),
							(int) (170 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_mika_attack2), config, (int) (176 * _dpiRate),
							(int) (170 * _dpiRate));
					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					Character_miss[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.miss_mika_1), config, (int) (176 * _dpiRate), (int) (170 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					Character_miss[5] = Character_miss[0];

					Character_failed[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_mika_failed1), config, (int) (176 * _dpiRate),
							(int) (170 * _dpiRate));
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_mika_failed2), config, (int) (176 * _dpiRate),
							(int) (170 * _dpiRate));
					Character_failed[4] = Character_failed[3];
					Character_failed[5] = Character_failed[3];

					Character_win[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_mika_front), config, (int) (176 * _dpiRate),
							(int) (170 * _dpiRate));
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];
					Character_win[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_mika_win2), config, (int) (176 * _dpiRate),
							(int) (170 * _dpiRate));
					Character_win[4] = Character_win[3];
					Character_win[5] = Character_win[3];

					Character_skill[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.mika_skill1), config, (int) (176 * _dpiRate),
							(int) (170 * _dpiRate));
					Character_skill[1] = Character_skill[0];
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_attack[0];
					Character_skill[4] = Character_attack[1];
					Character_skill[5] = Character_attack[1];

					// Unlike the other right-side branches, this hit box uses fixed horizontal
					// edges of base 660 to 800 instead of x plus 140. Vertically it still spans y
					// to y plus 210, so the box width stays 140.
					character_rect = new Rect((int) (660 * _dpiRate), (int) y, (int) (800 * _dpiRate), (int) (y + (210 * _dpiRate)));
				}
				break;

			case MARTIN:
				if (left) {
					// MARTIN on the left starts at base x 22 instead of 0; its bitmap is only 118
					// wide.
					x = 22 * _dpiRate;
					y = 170 * _dpiRate;
					imgCharacter = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_archer_stand), config, (int) (118 * _dpiRate), (int) (186 * _dpiRate));
					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					Character_attack[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_archer_attack1), config, (int) (118 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_archer_attack2), config, (int) (118 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					Character_miss[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.miss_martin_1), config, (int) (118 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					Character_miss[5] = Character_miss[0];

					Character_failed[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_archer_failed1), config, (int) (118 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_archer_failed2), config, (int) (118 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_failed[4] = Character_failed[3];
					Character_failed[5] = Character_failed[3];

					Character_win[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_archer_front), config, (int) (118 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];
					Character_win[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_archer_win2), config, (int) (118 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_win[4] = Character_win[3];
					Character_win[5] = Character_win[3];

					Character_skill[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.martin_skill1), config, (int) (118 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_skill[1] = Character_skill[0];
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_attack[0];
					Character_skill[4] = Character_attack[1];
					Character_skill[5] = Character_attack[1];

					character_rect = new Rect((int) x, (int) y, (int) (x + (140 * _dpiRate)), (int) (y + (210 * _dpiRate)));
				} else {
					// Right-side MARTIN starts at base x 660; with a 118 wide bitmap its right
					// edge lands at 778 base pixels.
					x = 660 * _dpiRate;
					y = 170 * _dpiRate;

					imgCharacter = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_archer_stand), config, (int) (118 * _dpiRate),
							(int) (186 * _dpiRate));
					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					Character_attack[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_archer_attack1), config, (int) (118 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_archer_attack2), config, (int) (118 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					Character_miss[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.miss_martin_1), config, (int) (118 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					Character_miss[5] = Character_miss[0];

					Character_failed[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_archer_failed1), config, (int) (118 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_archer_failed2), config, (int) (118 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_failed[4] = Character_failed[3];
					Character_failed[5] = Character_failed[3];

					Character_win[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_archer_front), config, (int) (118 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];
					Character_win[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_archer_win2), config, (int) (118 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_win[4] = Character_win[3];
					Character_win[5] = Character_win[3];

					Character_skill[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.martin_skill1), config, (int) (118 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_skill[1] = Character_skill[0];
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_attack[0];
					Character_skill[4] = Character_attack[1];
					Character_skill[5] = Character_attack[1];

					character_rect = new Rect((int) x, (int) y, (int) (x + (140 * _dpiRate)), (int) (y + (210 * _dpiRate)));
				}

				break;

			case KARIN:
				if (left) {
					x = 0;
					// KARIN uses a 177x186 bitmap at base y 173, or base x 623 on the right.
					y = 173 * _dpiRate;
					imgCharacter = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_rival_stand), config, (int) (177 * _dpiRate), (int) (186 * _dpiRate));
					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					Character_attack[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_rival_attack1), config, (int) (177 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_rival_attack2), config, (int) (177 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					Character_miss[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.miss_karin_1), config, (int) (177 * _dpiRate), (int) (186 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					Character_miss[5] = Character_miss[0];

					Character_failed[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_rival_failed1), config, (int) (177 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_rival_failed2), config, (int) (177 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_failed[4] = Character_failed[3];
					Character_failed[5] = Character_failed[3];

					Character_win[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_rival_front), config, (int) (177 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];

					Character_win[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_rival_win2), config, (int) (177 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_win[4] = Character_win[3];
					Character_win[5] = Character_win[3];

					Character_skill[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.karin_skill1), config, (int) (177 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_skill[1] = Character_skill[0];
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_attack[0];
					Character_skill[4] = Character_attack[1];
					Character_skill[5] = Character_attack[1];

					character_rect = new Rect((int) x, (int) y, (int) (x + (140 * _dpiRate)), (int) (y + (210 * _dpiRate)));
				} else {
					x = (623) * _dpiRate;
					y = 173 * _dpiRate;

					imgCharacter = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_rival_stand), config, (int) (177 * _dpiRate),
							(int) (186 * _dpiRate));
					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					Character_attack[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_rival_attack1), config, (int) (177 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_rival_attack2), config, (int) (177 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					Character_miss[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.miss_karin_1), config, (int) (177 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					Character_miss[5] = Character_miss[0];

					Character_failed[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_rival_failed1), config, (int) (177 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_rival_failed2), config, (int) (177 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_failed[4] = Character_failed[3];
					Character_failed[5] = Character_failed[3];

					Character_win[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_rival_front), config, (int) (177 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];
					Character_win[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_rival_win2), config, (int) (177 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_win[4] = Character_win[3];
					Character_win[5] = Character_win[3];

					Character_skill[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.karin_skill1), config, (int) (177 * _dpiRate),
							(int) (186 * _dpiRate));
					Character_skill[1] = Character_skill[0];
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_attack[0];
					Character_skill[4] = Character_attack[1];
					Character_skill[5] = Character_attack[1];

					character_rect = new Rect((int) x, (int) y, (int) (x + (140 * _dpiRate)), (int) (y + (210 * _dpiRate)));
				}

				break;

			// SLIME does not assign x or y, so it is drawn at the position passed to the
			// constructor, and its hit box, 170x196 matching its bitmap size, is built from those
			// values.
			case SLIME:
				if (left) {
					imgCharacter = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_sliking_0), config, (int) (170 * _dpiRate), (int) (196 * _dpiRate));
					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					Character_attack[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_sliking_1), config, (int) (170 * _dpiRate),
							(int) (196 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_sliking_2), config, (int) (170 * _dpiRate),
							(int) (196 * _dpiRate));
					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					// Monster miss and failed frames use one bitmap each across all six slots.
					Character_miss[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_sliking_3), config, (int) (170 * _dpiRate),
							(int) (196 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					Character_miss[5] = Character_miss[0];

					Character_failed[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_sliking_4), config, (int) (170 * _dpiRate),
							(int) (196 * _dpiRate));
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Character_failed[0];
					Character_failed[4] = Character_failed[0];
					Character_failed[5] = Character_failed[0];

					// SLIME's win reuses both attack bitmaps, and its skill plays stand, stand,
					// first attack pose twice, then the second attack pose; in hold mode that
					// second pose stays on screen.
					Character_win[0] = Character_attack[0];
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];
					Character_win[3] = Character_attack[3];
					Character_win[4] = Character_win[3];
					Character_win[5] = Character_win[3];

					Character_skill[0] = imgCharacter;
					Character_skill[1] = imgCharacter;
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_attack[0];
					Character_skill[4] = Character_attack[3];
					Character_skill[5] = Character_skill[4];

					character_rect = new Rect((int) x, (int) y, (int) (x + (170 * _dpiRate)), (int) (y + (196 * _dpiRate)));
				} else {
					imgCharacter = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_sliking_0), config, (int) (170 * _dpiRate), (int) (196 * _dpiRate));
					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					Character_attack[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_sliking_1), config, (int) (170 * _dpiRate),
							(int) (196 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_sliking_2), config, (int) (170 * _dpiRate),
							(int) (196 * _dpiRate));
					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					Character_miss[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_sliking_3), config, (int) (170 * _dpiRate),
							(int) (196 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					Character_miss[5] = Character_miss[0];

					Character_failed[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_sliking_4), config, (int) (170 * _dpiRate),
							(int) (196 * _dpiRate));
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Character_failed[0];
					Character_failed[4] = Character_failed[0];
					Character_failed[5] = Character_failed[0];

					Character_win[0] = Character_attack[0];
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];
					Character_win[3] = Character_attack[3];
					Character_win[4] = Character_win[3];
					Character_win[5] = Character_win[3];

					Character_skill[0] = imgCharacter;
					Character_skill[1] = imgCharacter;
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_attack[0];
					Character_skill[4] = Character_attack[3];
					Character_skill[5] = Character_skill[4];

					character_rect = new Rect((int) x, (int) y, (int) (x + (170 * _dpiRate)), (int) (y + (196 * _dpiRate)));
				}
				break;
			case GHOST:
				if (left) {
					// GHOST also keeps the constructor position. Its bitmap is 200x204, but its
					// hit box is narrower at 180x204.
					imgCharacter = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_ghost0), config, (int) (200 * _dpiRate), (int) (204 * _dpiRate));
					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					Character_attack[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_ghost5), config, (int) (200 * _dpiRate),
							(int) (204 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_ghost6), config, (int) (200 * _dpiRate),
							(int) (204 * _dpiRate));
					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					Character_miss[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_ghost3), config, (int) (200 * _dpiRate),
							(int) (204 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					Character_miss[5] = Character_miss[0];

					Character_failed[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_ghost4), config, (int) (200 * _dpiRate),
							(int) (204 * _dpiRate));
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Character_failed[0];
					// Slots 4 and 5 copy slot 3, which already holds slot 0's bitmap, so all six
					// failed slots share one bitmap, as on the right side.
					Character_failed[4] = Character_failed[3];
					Character_failed[5] = Character_failed[3];

					Character_win[0] = Character_attack[0];
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];
					Character_win[3] = Character_attack[3];
					Character_win[4] = Character_win[3];
					Character_win[5] = Character_win[3];

					Character_skill[0] = imgCharacter;
					Character_skill[1] = imgCharacter;
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_attack[0];
					Character_skill[4] = Character_attack[3];
					Character_skill[5] = Character_skill[4];

					// Hit box is 180 wide by 204 high from the constructor-supplied x and y.
					character_rect = new Rect((int) x, (int) y, (int) (x + (180 * _dpiRate)), (int) (y + (204 * _dpiRate)));
				} else {
					imgCharacter = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_ghost0), config, (int) (200 * _dpiRate), (int) (204 * _dpiRate));

					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					Character_attack[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_ghost5), config, (int) (200 * _dpiRate),
							(int) (204 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_ghost6), config, (int) (200 * _dpiRate),
							(int) (204 * _dpiRate));
					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					Character_miss[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_ghost3), config, (int) (200 * _dpiRate),
							(int) (204 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					Character_miss[5] = Character_miss[0];

					Character_failed[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_ghost4), config, (int) (200 * _dpiRate),
							(int) (204 * _dpiRate));
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Character_failed[0];
					Character_failed[4] = Character_failed[0];
					Character_failed[5] = Character_failed[0];

					Character_win[0] = Character_attack[0];
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];
					Character_win[3] = Character_attack[3];
					Character_win[4] = Character_win[3];
					Character_win[5] = Character_win[3];

					Character_skill[0] = imgCharacter;
					Character_skill[1] = imgCharacter;
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_attack[0];
					Character_skill[4] = Character_attack[3];
					Character_skill[5] = Character_skill[4];

					character_rect = new Rect((int) x, (int) y, (int) (x + (180 * _dpiRate)), (int) (y + (204 * _dpiRate)));
				}
				break;
			case LIVINGARMOR:
				if (left) {
					// LIVINGARMOR keeps the constructor position and uses the largest bitmap,
					// 228x262, with a 200x262 hit box.
					imgCharacter = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_armor0), config, (int) (228 * _dpiRate), (int) (262 * _dpiRate));
					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					Character_attack[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_armor5), config, (int) (228 * _dpiRate),
							(int) (262 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_armor6), config, (int) (228 * _dpiRate),
							(int) (262 * _dpiRate));
					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					Character_miss[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_armor3), config, (int) (228 * _dpiRate),
							(int) (262 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					Character_miss[5] = Character_miss[0];

					Character_failed[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_armor4), config, (int) (228 * _dpiRate),
							(int) (262 * _dpiRate));
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Character_failed[0];
					Character_failed[4] = Character_failed[0];
					Character_failed[5] = Character_failed[0];

					// LIVINGARMOR's win alternates the stand pose in slots 0-2 with the first
					// attack pose in slots 3-5.
					Character_win[0] = imgCharacter;
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];
					Character_win[3] = Character_attack[0];
					Character_win[4] = Character_win[3];
					Character_win[5] = Character_win[3];

					Character_skill[0] = imgCharacter;
					Character_skill[1] = imgCharacter;
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_attack[0];
					Character_skill[4] = Character_attack[3];
					Character_skill[5] = Character_skill[4];

					character_rect = new Rect((int) x, (int) y, (int) (x + (200 * _dpiRate)), (int) (y + (262 * _dpiRate)));
				} else {
					imgCharacter = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_armor0), config, (int) (228 * _dpiRate), (int) (262 * _dpiRate));
					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					Character_attack[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_armor5), config, (int) (228 * _dpiRate),
							(int) (262 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_armor6), config, (int) (228 * _dpiRate),
							(int) (262 * _dpiRate));
					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					Character_miss[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_armor3), config, (int) (228 * _dpiRate),
							(int) (262 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					Character_miss[5] = Character_miss[0];

					Character_failed[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_armor4), config, (int) (228 * _dpiRate),
							(int) (262 * _dpiRate));
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Character_failed[0];
					Character_failed[4] = Character_failed[0];
					Character_failed[5] = Character_failed[0];

					Character_win[0] = imgCharacter;
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];

					Character_win[3] = Character_attack[0];
					Character_win[4] = Character_win[3];
					Character_win[5] = Character_win[3];

					Character_skill[0] = imgCharacter;
					Character_skill[1] = imgCharacter;
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_attack[0];
					Character_skill[4] = Character_attack[3];
					Character_skill[5] = Character_skill[4];

					character_rect = new Rect((int) x, (int) y, (int) (x + (200 * _dpiRate)), (int) (y + (262 * _dpiRate)));
				}
				break;
			case THIEF:
				if (left) {
					// THIEF on the left starts at x 0; the 0 * _dpiRate product is simply 0.
					x = 0 * _dpiRate;
					y = 170 * _dpiRate;
					imgCharacter = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_thief5), config, (int) (167 * _dpiRate), (int) (201 * _dpiRate));
					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					Character_attack[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_thief6), config, (int) (167 * _dpiRate),
							(int) (201 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_thief7), config, (int) (167 * _dpiRate),
							(int) (201 * _dpiRate));
					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					Character_miss[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_thief3), config, (int) (167 * _dpiRate),
							(int) (201 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					Character_miss[5] = Character_miss[0];

					// The failed frame is scaled to 215 base pixels wide while the other THIEF
					// frames are 167 wide. Drawn at the same x, it extends further to the right.
					Character_failed[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_thief4), config, (int) (215 * _dpiRate), (int) (201 * _dpiRate));
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Character_failed[0];
					Character_failed[4] = Character_failed[0];
					Character_failed[5] = Character_failed[0];

					Character_win[0] = imgCharacter;
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];
					Character_win[3] = Character_attack[0];
					Character_win[4] = Character_win[3];
					Character_win[5] = Character_win[3];

					// Skill chains references: slot 1 copies slot 0, slot 3 copies slot 2 and slot
					// 5 copies slot 4. The result is stand twice, first attack pose twice, then
					// the second attack pose twice.
					Character_skill[0] = imgCharacter;
					Character_skill[1] = Character_skill[0];
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_skill[2];
					Character_skill[4] = Character_attack[3];
					Character_skill[5] = Character_skill[4];

					character_rect = new Rect((int) x, (int) y, (int) (x + (140 * _dpiRate)), (int) (y + (210 * _dpiRate)));
				} else {
					// Right-side THIEF starts at base x 633.
					x = 633 * _dpiRate;
					y = 170 * _dpiRate;
					imgCharacter = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_thief5), config, (int) (167 * _dpiRate), (int) (201 * _dpiRate));
					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					Character_attack[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_thief6), config, (int) (167 * _dpiRate),
							(int) (201 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_thief7), config, (int) (167 * _dpiRate),
							(int) (201 * _dpiRate));
					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					Character_miss[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_thief3), config, (int) (167 * _dpiRate),
							(int) (201 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					Character_miss[5] = Character_miss[0];

					Character_failed[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_thief4), config, (int) (215 * _dpiRate),
							(int) (201 * _dpiRate));
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Character_failed[0];
					Character_failed[4] = Character_failed[0];
					Character_failed[5] = Character_failed[0];

					Character_win[0] = imgCharacter;
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];
					Character_win[3] = Character_attack[0];
					Character_win[4] = Character_win[3];
					Character_win[5] = Character_win[3];

					Character_skill[0] = imgCharacter;
					Character_skill[1] = Character_skill[0];
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_skill[2];
					Character_skill[4] = Character_attack[3];
					Character_skill[5] = Character_skill[4];

					character_rect = new Rect((int) x, (int) y, (int) (x + (140 * _dpiRate)), (int) (y + (210 * _dpiRate)));
				}
				break;
			case MANTIS:
				if (left) {
					// MANTIS keeps the constructor position, with a 230x250 bitmap and a 220x250
					// hit box.
					imgCharacter = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_mantis5), config, (int) (230 * _dpiRate), (int) (250 * _dpiRate));
					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					Character_attack[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_mantis6), config, (int) (230 * _dpiRate),
							(int) (250 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_mantis7), config, (int) (230 * _dpiRate),
							(int) (250 * _dpiRate));
					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					Character_miss[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_mantis8), config, (int) (230 * _dpiRate),
							(int) (250 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					Character_miss[5] = Character_miss[0];

					Character_failed[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_mantis4), config, (int) (230 * _dpiRate),
							(int) (250 * _dpiRate));
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Character_failed[0];
					Character_failed[4] = Character_failed[0];
					Character_failed[5] = Character_failed[0];

					Character_win[0] = imgCharacter;
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];
					// On the left, win slot 3 is a second, separately loaded bitmap from the same
					// drawable as attack slot 0. On the right, win slot 3 reuses attack slot 0
					// itself.
					Character_win[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.monster_mantis6), config, (int) (230 * _dpiRate),
							(int) (250 * _dpiRate));
					Character_win[4] = Character_win[3];
					Character_win[5] = Character_win[3];

					Character_skill[0] = imgCharacter;
					Character_skill[1] = imgCharacter;
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_attack[0];
					Character_skill[4] = Character_attack[3];
					Character_skill[5] = Character_attack[3];

					character_rect = new Rect((int) x, (int) y, (int) (x + (220 * _dpiRate)), (int) (y + (250 * _dpiRate)));
				} else {
					imgCharacter = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_mantis5), config, (int) (230 * _dpiRate), (int) (250 * _dpiRate));
					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					Character_attack[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_mantis6), config, (int) (230 * _dpiRate),
							(int) (250 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_mantis7), config, (int) (230 * _dpiRate),
							(int) (250 * _dpiRate));
					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					Character_miss[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_mantis8), config, (int) (230 * _dpiRate),
							(int) (250 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					Character_miss[5] = Character_miss[0];

					Character_failed[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.monster_mantis4), config, (int) (230 * _dpiRate),
							(int) (250 * _dpiRate));
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Character_failed[0];
					Character_failed[4] = Character_failed[0];
					Character_failed[5] = Character_failed[0];

					Character_win[0] = imgCharacter;
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];
					// Right-side MANTIS win alternates stand in slots 0-2 with the first attack
					// pose in slots 3-5.
					Character_win[3] = Character_attack[0];
					Character_win[4] = Character_win[3];
					Character_win[5] = Character_win[3];

					Character_skill[0] = imgCharacter;
					Character_skill[1] = imgCharacter;
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_attack[0];
					Character_skill[4] = Character_attack[3];
					Character_skill[5] = Character_skill[4];

					character_rect = new Rect((int) x, (int) y, (int) (x + (220 * _dpiRate)), (int) (y + (250 * _dpiRate)));
				}
				break;
			case LUMIKA:
				if (left) {
					// LUMIKA uses a 131x175 bitmap at base y 170, or base x 669 on the right, and
					// is the only type that also loads background frames.
					x = 0;
					y = 170 * _dpiRate;
					imgCharacter = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_lumika_stand), config, (int) (131 * _dpiRate), (int) (175 * _dpiRate));
					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					Character_attack[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_lumika_attack1), config, (int) (131 * _dpiRate),
							(int) (175 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_lumika_attack2), config, (int) (131 * _dpiRate),
							(int) (175 * _dpiRate));
					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					Character_miss[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.miss_lumika_1), config, (int) (131 * _dpiRate), (int) (175 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					Character_miss[5] = Character_miss[0];

					// LUMIKA has no separate failed art; LOSE shows the stand pose in all six
					// slots.
					Character_failed[0] = imgCharacter;
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Character_failed[0];
					Character_failed[4] = Character_failed[0];
					Character_failed[5] = Character_failed[0];

					// Win is one front bitmap in every slot, so looping it shows a still pose.
					Character_win[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_lumika_front), config, (int) (131 * _dpiRate),
							(int) (175 * _dpiRate));
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];
					Character_win[3] = Character_win[0];
					Character_win[4] = Character_win[0];
					Character_win[5] = Character_win[0];

					// Skill plays stand once, first attack pose twice, then the second attack pose
					// for the last three slots; mode 2's hold at slot 4 keeps the second attack
					// pose.
					Character_skill[0] = imgCharacter;
					Character_skill[1] = Character_attack[0];
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_attack[3];
					Character_skill[4] = Character_attack[3];
					Character_skill[5] = Character_skill[4];

					character_rect = new Rect((int) x, (int) y, (int) (x + (140 * _dpiRate)), (int) (y + (210 * _dpiRate)));

					// Three background bitmaps at the same 131x175 size as the sprite.
					// img_rumika_bg starts on the first one, and MoveCharacter swaps it every 5th
					// call.
					rumika_bg[0] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_lumika_bg_1), config, (int) (131 * _dpiRate), (int) (175 * _dpiRate));
					rumika_bg[1] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_lumika_bg_2), config, (int) (131 * _dpiRate), (int) (175 * _dpiRate));
					rumika_bg[2] = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.character_lumika_bg_3), config, (int) (131 * _dpiRate), (int) (175 * _dpiRate));
					img_rumika_bg = rumika_bg[0];
				} else {
					x = 669 * _dpiRate;
					y = 170 * _dpiRate;
					imgCharacter = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_lumika_stand), config, (int) (131 * _dpiRate), (int) (175 * _dpiRate));
					for (int i = 0; i <= 5; i++)
						Character_stand[i] = imgCharacter;

					Character_attack[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_lumika_attack1), config, (int) (131 * _dpiRate),
							(int) (175 * _dpiRate));
					Character_attack[1] = Character_attack[0];
					Character_attack[2] = Character_attack[0];

					Character_attack[3] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_lumika_attack2), config, (int) (131 * _dpiRate),
							(int) (175 * _dpiRate));
					Character_attack[4] = Character_attack[3];
					Character_attack[5] = Character_attack[3];

					Character_miss[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.miss_lumika_1), config, (int) (131 * _dpiRate), (int) (175 * _dpiRate));
					Character_miss[1] = Character_miss[0];
					Character_miss[2] = Character_miss[0];
					Character_miss[3] = Character_miss[0];
					Character_miss[4] = Character_miss[0];
					Character_miss[5] = Character_miss[0];

					Character_failed[0] = imgCharacter;
					Character_failed[1] = Character_failed[0];
					Character_failed[2] = Character_failed[0];
					Character_failed[3] = Character_failed[0];
					Character_failed[4] = Character_failed[0];
					Character_failed[5] = Character_failed[0];

					Character_win[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_lumika_front), config, (int) (131 * _dpiRate),
							(int) (175 * _dpiRate));
					Character_win[1] = Character_win[0];
					Character_win[2] = Character_win[0];
					Character_win[3] = Character_win[0];
					Character_win[4] = Character_win[0];
					Character_win[5] = Character_win[0];

					Character_skill[0] = imgCharacter;
					Character_skill[1] = Character_attack[0];
					Character_skill[2] = Character_attack[0];
					Character_skill[3] = Character_attack[3];
					Character_skill[4] = Character_attack[3];
					Character_skill[5] = Character_skill[4];

					character_rect = new Rect((int) x, (int) y, (int) (x + (140 * _dpiRate)), (int) (y + (210 * _dpiRate)));

					rumika_bg[0] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_lumika_bg_1), config, (int) (131 * _dpiRate), (int) (175 * _dpiRate));
					rumika_bg[1] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_lumika_bg_2), config, (int) (131 * _dpiRate), (int) (175 * _dpiRate));
					rumika_bg[2] = Manager.setPosition2(context.getResources().getDrawable(R.drawable.character_lumika_bg_3), config, (int) (131 * _dpiRate), (int) (175 * _dpiRate));
					img_rumika_bg = rumika_bg[0];
				}
				break;
			// An unlisted type loads nothing: the motion arrays stay as they were (empty at
			// construction), character_rect is not set, and x and y keep their previous values.
			default:
				break;
		}
		// Recorded after the switch, so it captures whichever position the branch set, or the
		// constructor's values for types that set none.
		original_x = x;
		original_y = y;
		// Debug log of native heap usage after all frames for this type are loaded.
		Log.d("endow", "character after : " + android.os.Debug.getNativeHeapAllocatedSize());
	}

	/**
	 * Draws one frame and also advances the stun timer, so stun duration is counted in draw calls,
	 * not MoveCharacter calls. Layer order is background, then shadow, then sprite, so the sprite
	 * always paints on top.
	 */
	public void onDraw(Canvas canvas) {
		// Stun is counted down before drawing. With stun 3, draws 1 to 3 lower it to 2, 1, 0, and
		// draw 4 switches to STAND and clears stuned, so draw 4 already paints the stand frame.
		// SatateCharacter(STAND) does not restore speed.
		if (stuned) {
			if (stun > 0) {
				stun--;
			} else {
				SatateCharacter(MOTION.STAND);
				stuned = false;
			}
		}

		// Alpha 100 out of 255 makes the sprite mostly transparent. In this mode neither the
		// shadow nor the LUMIKA background is painted.
		if (invi) {
			paint.setAlpha(100);
			canvas.drawBitmap(imgCharacter, x, y, paint);
		} else {
			// The LUMIKA background is drawn at the sprite's own x and y, under the sprite.
			if (type == CHARACTER.LUMIKA) {
				canvas.drawBitmap(img_rumika_bg, x, y, null);
			}
			// Shadow y is recomputed from the 335 base here and matches the shdow_y set in the
			// constructor for both sides.
			canvas.drawBitmap(img_shadow, shdow_x, 335 * _dpiRate, null);

			// Invincible or frozen sprites reuse the translucent paint; otherwise a null paint
			// draws the frame fully opaque.
			if (_invincibility || _frozend) {
				paint.setAlpha(100);
				canvas.drawBitmap(imgCharacter, x, y, paint);
			} else {
				canvas.drawBitmap(imgCharacter, x, y, null);
			}
		}

	}

	/**
	 * Switches to a motion by copying that motion's six references into the current frame array,
	 * showing slot 0 at once and setting the playback mode. It leaves imgNum and loop unchanged,
	 * so call setInit afterwards to restart the frame count. For example, if imgNum is 3 from a
	 * looping win, the next frame step of a new attack jumps to slot 4.
	 */
	public void SatateCharacter(MOTION state) {
		switch (state) {
			case STAND:
				// STAND plays once in mode 0. Because MoveCharacter re-enters STAND whenever a
				// mode-0 motion ends, standing repeats indefinitely while leaving speed at
				// whatever value it had.
				for (int i = 0; i <= 5; i++)
					Character[i] = Character_stand[i];

				imgCharacter = Character[0];
				img_type = 0;
				break;
			case ATTACK:
				for (int i = 0; i <= 5; i++)
					Character[i] = Character_attack[i];

				imgCharacter = Character[0];
				img_type = 0;
				break;
			case MISS:
				for (int i = 0; i <= 5; i++)
					Character[i] = Character_miss[i];

				imgCharacter = Character[0];
				img_type = 0;
				// MISS speeds frames up to one step per 2 calls. At the end of the play-once cycle
				// MoveCharacter resets speed to 5, so the faster rate lasts only for this motion.
				speed = 2;
				break;
			case SKILL:
				for (int i = 0; i <= 5; i++)
					Character[i] = Character_skill[i];

				imgCharacter = Character[0];
				// SKILL uses hold mode 2, so after reaching slot 4 the sprite stays on that frame
				// until another motion is set.
				img_type = 2;
				break;
			case WIN:
				for (int i = 0; i <= 5; i++)
					Character[i] = Character_win[i];

				imgCharacter = Character[0];
				// WIN and LOSE loop mode 1 and never return to STAND on their own.
				img_type = 1;
				break;
			case LOSE:
				for (int i = 0; i <= 5; i++)
					Character[i] = Character_failed[i];

				imgCharacter = Character[0];
				img_type = 1;
				break;
			case FROZEN:
				// FROZEN fills all six slots with miss slot 4, a single miss bitmap for every
				// type, and holds it in mode 2 at speed 2, so the sprite shows one still miss
				// pose.
				for (int i = 0; i <= 5; i++)
					Character[i] = Character_miss[4];

				imgCharacter = Character[0];
				img_type = 2;
				speed = 2;
				break;
		}

	}

	/**
	 * Called once per animation step, separately from onDraw. It updates only imgCharacter,
	 * imgNum, the counters and, for LUMIKA, the background frame; it never moves x or y.
	 */
	public void MoveCharacter() {
		// The background advances on every 5th call, whatever the sprite's speed: loop2 5 shows
		// frame 1, 10 shows frame 2, and 15 wraps to frame 0, a 15-call cycle.
		if (type == CHARACTER.LUMIKA) {
			loop2++;
			if (loop2 % 5 == 0) {
				bgNum++;
				if (bgNum > 2) {
					bgNum = 0;
				}
				img_rumika_bg = rumika_bg[bgNum];
			}
		}

		// Each mode shares the same step rule: increment loop, and when it is a multiple of speed,
		// move imgNum forward by one. Only the handling past the last slot differs.
		switch (img_type) {
			case 0:
				loop++;
				// With speed 5 after setInit, steps happen at calls 5, 10, 15, 20 and 25 (slots 1
				// to 5). Call 30 pushes imgNum to 6, which ends the motion. Slot 0 is therefore
				// visible for 4 calls and each other slot for 5. A speed of 0 would make the
				// modulo throw.
				if ((loop % speed) == 0) {
					imgNum += 1;
					if (imgNum > 5) {
						imgNum = 0;
						// Ending a play-once motion swaps in the stand frames and sets speed to 5.
						// The next line then shows stand slot 0, since imgNum was just reset to 0.
						SatateCharacter(MOTION.STAND);
						speed = 5;
					}
					imgCharacter = Character[imgNum];
				}
				break;
			case 1:
				loop++;
				// Loop mode wraps from slot 5 back to slot 0 and keeps the same motion, so win and
				// lose animations cycle until SatateCharacter is called again.
				if ((loop % speed) == 0) {
					imgNum += 1;
					if (imgNum > 5) {
						imgNum = 0;
					}
					imgCharacter = Character[imgNum];
				}
				break;
			case 2:
				loop++;
				if ((loop % speed) == 0) {
					imgNum += 1;
					// Hold mode caps imgNum at 4, so slot 5 of the skill or frozen frames is never
					// shown; later steps keep reassigning slot 4.
					if (imgNum > 4) {
						imgNum = 4;
					}
					imgCharacter = Character[imgNum];
				}
				break;
		}

	}

	/**
	 * Restarts the current motion from slot 0 with fresh step timing. loop 0 means the first frame
	 * step comes after exactly speed more MoveCharacter calls. It reads the current frame array,
	 * so SatateCharacter must have run first.
	 */
	public void setInit() {
		imgNum = 0;
		loop = 0;
		imgCharacter = Character[imgNum];
	}

	/**
	 * Releases the bitmaps held by every array and image field and nulls each reference it visits.
	 * Afterwards imgCharacter, img_shadow and all frame slots are null, so this must be the last
	 * call before the sprite is dropped; onDraw and MoveCharacter need those bitmaps.
	 */
	public void bitmapRecycle() {

		// imgCharacter is one of the frame bitmaps, so recycling it here also recycles that frame
		// as the arrays still see it.
		if (imgCharacter != null) {
			imgCharacter.recycle();
			imgCharacter = null;
		}
		// Slots share bitmap objects within and across arrays, so the same bitmap reaches
		// recycle() from several slots. Nulling a slot clears only that slot, not other slots that
		// hold the same object.
		for (int i = 0; i < 6; i++) {
			if (Character[i] != null) {
				Character[i].recycle();
				Character[i] = null;
			}
			if (Character_stand[i] != null) {
				Character_stand[i].recycle();
				Character_stand[i] = null;
			}
			if (Character_attack[i] != null) {
				Character_attack[i].recycle();
				Character_attack[i] = null;
			}
			if (Character_miss[i] != null) {
				Character_miss[i].recycle();
				Character_miss[i] = null;
			}
			if (Character_skill[i] != null) {
				Character_skill[i].recycle();
				Character_skill[i] = null;
			}
			if (Character_failed[i] != null) {
				Character_failed[i].recycle();
				Character_failed[i] = null;
			}
			if (Character_win[i] != null) {
				Character_win[i].recycle();
				Character_win[i] = null;
			}
		}
		// rumika_bg is only filled for LUMIKA; for every other type its three slots are null and
		// skipped.
		for (int i = 0; i < 3; i++) {
			if (rumika_bg[i] != null) {
				rumika_bg[i].recycle();
				rumika_bg[i] = null;
			}
		}
		// The shadow is loaded separately in the constructor and is not in any array, so it needs
		// its own release.
		if (img_shadow != null) {
			img_shadow.recycle();
			img_shadow = null;
		}
		// img_rumika_bg still references one of the rumika_bg bitmaps released above; only this
		// field itself is cleared here.
		if (img_rumika_bg != null) {
			img_rumika_bg.recycle();
			img_rumika_bg = null;
		}
	}
}
