/*
 * Runs the animated versus intro shown before a battle. The constructor picks both fighters from
 * the online battle data, from the saved selection in endless mode, or from the stage. It puts
 * them in the top and bottom slots according to `left`, loads the background and the two name
 * images, and builds six scrolling banner strips. onDraw is called once per frame: it counts
 * frames to start the VS font, plays the lightning sound once when the font finishes, then shows
 * the magic circles and names. Once `end_start` is true it fades everything through one shared
 * Paint until `end` is set. bitmapRecycle frees the images and nulls their fields, so onDraw must
 * not run after it.
 */
package kr.co.meldator.touchbattle.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Debug;
import android.util.Log;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.character.Character_vs;
import kr.co.meldator.touchbattle.effect.Effect_vs_lightning;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.etc.Battle_magic;
import kr.co.meldator.touchbattle.etc.Vs_font;
import kr.co.meldator.touchbattle.etc.Vs_here;
import kr.co.meldator.touchbattle.stage.Stage;

public class Screen_vs {
	/**
	 * Cached enum array; the stage's integer character and enemy ids index into it, so they must
	 * be valid ordinals in CHARACTER's declaration order.
	 */
	CHARACTER[] _character = CHARACTER.values();
	Bitmap img_me;
	Bitmap img_enemy;
	/**
	 * Banner strips: three on the top row with up=true and three on the bottom row; animation()
	 * replaces each strip that dies, so the count stays at six.
	 */
	ArrayList<Vs_here> vs_here = new ArrayList<Vs_here>();
	/**
	 * Shared by every element drawn in a frame; when it is null everything draws opaque, and it is
	 * non-null only while the fade runs.
	 */
	Paint paint = new Paint();
	/**
	 * test_num counts frames since creation; end_num counts only frames drawn after the lightning
	 * has ended.
	 */
	int test_num = 0, end_num = 0;;
	/**
	 * Nothing in this class sets end_start, so the fade starts only once outside code sets it; end
	 * turns true when the fade alpha reaches zero.
	 */
	public boolean end = false, end_start = false;
	boolean vs_sound_start = false;
	/**
	 * Starts at 240 and drops 12 per fading frame, so the fade lasts 240 / 12 = 20 frames.
	 */
	int alpha = 240;
	Context mContext;
	DataSet dataset;
	GameSingleton gamesingleton;
	/**
	 * Scale factor applied to every coordinate and size, which are all written for an 800x480 base
	 * layout.
	 */
	float _dpiRate;
	Bitmap.Config config;
	// 스테이지 정보
	Stage stage;
	/**
	 * True puts my character in the top slot and the enemy in the bottom slot; false swaps them.
	 */
	boolean left;
	Bitmap img;
	CHARACTER me, enemy;
	Character_vs character_me;
	Character_vs character_enemy;
	Vs_font vs_font;
	Effect_vs_lightning lightning;
	Battle_magic up;
	Battle_magic down;
	Bitmap img_up_name;
	Bitmap img_down_name;

	public Screen_vs(Context context, Stage stage) {
		mContext = context;
		dataset = DataSet.getInstance();
		gamesingleton = GameSingleton.getInstance();
		_dpiRate = dataset._dpiRate;
		config = dataset.bitmapConfig2;
		// 스테이지의 정보 받아오기
		this.stage = stage;
		// Stage id 0 always puts my character on top and ignores the saved dataset.left choice.
		if (stage.get_id() == 0)
			left = true;
		else
			left = dataset.left;
		Log.d("memory", "배틀 vs 메모리 전: " + Debug.getNativeHeapAllocatedSize());
		// The background is scaled to the full 800x480 base screen and uses RGB_565, which has no
		// alpha channel.
		img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_bg),
				Bitmap.Config.RGB_565, (int) (800 * _dpiRate), (int) (480 * _dpiRate));
		// An online battle takes both fighters from GameSingleton, and the stage's own character
		// ids are ignored.
		if (gamesingleton.on_battle) {
			me = gamesingleton.myCharacter;
			enemy = gamesingleton.enemyCharacter;
		} else {
			if (dataset.curStage == -1) {// 무한모드
				// In this mode only the enemy comes from the stage; my fighter is the one saved in
				// DataSet.
				me = dataset.myCharacter;
				enemy = _character[stage.get_enemy()];
				Log.d("error2", "무한모드");
			} else {// 일반
				// 캐릭터
				me = _character[stage.get_character()];
				enemy = _character[stage.get_enemy()];
			}
		}
		if (left) {// 내 캐릭터가 위쪽, 적이 아래쪽
			// The top fighter starts at base x -342, left of the screen edge, and the bottom
			// fighter at base x 800, the right edge; the last argument is true only for the top
			// slot.
			character_me = new Character_vs(mContext, -342 * _dpiRate, 60 * _dpiRate, me, true);
			character_enemy = new Character_vs(mContext, 800 * _dpiRate, 245 * _dpiRate, enemy, false);
			// Name images are 160x60 base units. Every CHARACTER that can reach this point needs a
			// case, because onDraw draws img_up_name with no null check once the lightning ends.
			switch (me) {// 캐릭터 이름
			case MIKA:
				img_up_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_mika),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case ALFRED:
				img_up_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_alfread),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case HAROLD:
				img_up_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_harold),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case MARTIN:
				img_up_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_martin),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case KARIN:
				img_up_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_karin),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case MANTIS:
				img_up_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_mantis),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case THIEF:
				img_up_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_thief),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case GHOST:
				img_up_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_ghost),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case LIVINGARMOR:
				img_up_name = Manager.makeBitmap(
						mContext.getResources().getDrawable(R.drawable.vs_name_livingarmor), config, (int) (160 * _dpiRate),
						(int) (60 * _dpiRate));
				break;
			case LUMIKA:
				img_up_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_lumika),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case SLIME:
				img_up_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_slime),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			}

			// Fills the bottom-slot name from the enemy. Like the switch above, a character with
			// no case leaves img_down_name null.
			switch (enemy) {// 적 이름
			case MIKA:
				img_down_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_mika),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case ALFRED:
				img_down_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_alfread),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case HAROLD:
				img_down_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_harold),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case MARTIN:
				img_down_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_martin),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case KARIN:
				img_down_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_karin),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case MANTIS:
				img_down_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_mantis),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case THIEF:
				img_down_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_thief),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case GHOST:
				img_down_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_ghost),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case LIVINGARMOR:
				img_down_name = Manager.makeBitmap(
						mContext.getResources().getDrawable(R.drawable.vs_name_livingarmor), config,
						(int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case LUMIKA:
				img_down_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_lumika),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case SLIME:
				img_down_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_slime),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			}

		} else {// 적이 위쪽, 내 캐릭터가 아래쪽
			// Mirror of the branch above: my fighter takes the bottom slot's start position and
			// flag, and the enemy takes the top slot's.
			character_me = new Character_vs(mContext, 800 * _dpiRate, 245 * _dpiRate, me, false);
			character_enemy = new Character_vs(mContext, -342 * _dpiRate, 60 * _dpiRate, enemy, true);
			// Here my name goes into img_down_name, because the bottom name is drawn beside the
			// bottom fighter.
			switch (me) {// 내 이름 밑에
			case MIKA:
				img_down_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_mika),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case ALFRED:
				img_down_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_alfread),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case HAROLD:
				img_down_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_harold),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case MARTIN:
				img_down_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_martin),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case KARIN:
				img_down_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_karin),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case MANTIS:
				img_down_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_mantis),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case THIEF:
				img_down_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_thief),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case GHOST:
				img_down_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_ghost),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case LIVINGARMOR:
				img_down_name = Manager.makeBitmap(
						mContext.getResources().getDrawable(R.drawable.vs_name_livingarmor), config, (int) (160 * _dpiRate),
						(int) (60 * _dpiRate));
				break;
			case LUMIKA:
				img_down_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_lumika),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case SLIME:
				img_down_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_slime),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			}
			// The enemy's name fills the top slot in this layout.
			switch (enemy) {// 적 이름 윗 쪽
			case MIKA:
				img_up_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_mika),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case ALFRED:
				img_up_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_alfread),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case HAROLD:
				img_up_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_harold),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case MARTIN:
				img_up_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_martin),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case KARIN:
				img_up_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_karin),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case MANTIS:
				img_up_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_mantis),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case THIEF:
				img_up_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_thief),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case GHOST:
				img_up_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_ghost),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case LIVINGARMOR:
				img_up_name = Manager.makeBitmap(
						mContext.getResources().getDrawable(R.drawable.vs_name_livingarmor), config, (int) (160 * _dpiRate),
						(int) (60 * _dpiRate));
				break;
			case LUMIKA:
				img_up_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_lumika),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			case SLIME:
				img_up_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.vs_name_slime),
						config, (int) (160 * _dpiRate), (int) (60 * _dpiRate));
				break;
			}
		}
		// Fixed layout: VS font at (220,120), the top circle at (580,70) and the bottom circle at
		// (60,252); onDraw places each name 50 base units below its circle, at y 120 and y 300.
		vs_font = new Vs_font(mContext, 220 * _dpiRate, 120 * _dpiRate);
		lightning = new Effect_vs_lightning(mContext);
		up = new Battle_magic(mContext, 580 * _dpiRate, 70 * _dpiRate);
		down = new Battle_magic(mContext, 60 * _dpiRate, 252 * _dpiRate);
		// Top strips sit 560 apart at x 0, 560 and 1120. Bottom strips sit at -900, -340 and 240
		// on y 430, 560 and 580 apart.
		vs_here.add(new Vs_here(mContext, 0, 0, true));
		vs_here.add(new Vs_here(mContext, 560 * _dpiRate, 0, true));
		vs_here.add(new Vs_here(mContext, 1120 * _dpiRate, 0, true));
		vs_here.add(new Vs_here(mContext, -900 * _dpiRate, 430 * _dpiRate, false));
		vs_here.add(new Vs_here(mContext, -340 * _dpiRate, 430 * _dpiRate, false));
		vs_here.add(new Vs_here(mContext, 240 * _dpiRate, 430 * _dpiRate, false));
		Log.d("memory", "배틀 vs 메모리 후: " + Debug.getNativeHeapAllocatedSize());
	}

	/**
	 * Draw order sets layering, bottom to top: background, lightning, both fighters, banner
	 * strips, circles and names, then the VS font.
	 */
	public void onDraw(Canvas canvas) {
		test_num++;
		// After 50 frames (test_num reaches 51) the VS font is told to start its animation.
		if (test_num > 50)
			vs_font.vs_start = true;
		// Paint stays null until end_start is true and end_num has passed 40, that is, 41 frames
		// drawn after the lightning ended. It is re-created after that because every earlier frame
		// set it to null.
		if (!end_start || end_num <= 40)
			paint = null;
		else {
			if (paint == null)
				paint = new Paint();
			// Example: with alpha at 240, it reaches 0 on the 20th fading frame.
			alpha -= 12;
			paint.setAlpha(alpha);
		}
		// Checked after the decrement, so end flips in the same frame that alpha reaches zero.
		if (alpha <= 0)
			end = true;
		animation();
		if (img != null)
			canvas.drawBitmap(img, 0, 0, paint);
		if (vs_font.end) {
			// vs_sound_start makes the lightning sound play only once, even though vs_font.end
			// stays true on later frames. It is set even when sound is off, so turning sound on
			// later does not replay it.
			if (vs_sound_start == false) {
				vs_sound_start = true;
				if (dataset.sound)
					Sound_manager.playSound(SOUND.VS_LIGHTNING);
			}
			// Drawn before the fighters, so both fighters appear over the lightning.
			lightning.onDraw(canvas, paint);
		}
		character_me.onDraw(canvas, paint);
		character_enemy.onDraw(canvas, paint);
		for (Vs_here temp : vs_here)
			temp.onDraw(canvas, paint);
		if (lightning.end) {
			// end_num advances only inside this block, so the 40-frame hold before the fade counts
			// from the frame the lightning ends.
			end_num++;
			up.onDraw(canvas, paint);
			canvas.drawBitmap(img_up_name, 580 * _dpiRate, 120 * _dpiRate, paint);
			down.onDraw(canvas, paint);
			canvas.drawBitmap(img_down_name, 60 * _dpiRate, 300 * _dpiRate, paint);
		}
		vs_font.onDraw(canvas, paint);
	}

	/**
	 * Moves every strip one step and replaces each dead one. The loop runs backward so removing
	 * index i does not shift the entries still to be visited. New strips are appended past i, so
	 * they are not moved again this frame.
	 */
	public void animation() {
		for (int i = vs_here.size() - 1; i >= 0; i--) {
			vs_here.get(i).move();
			if (vs_here.get(i).dead) {
				if (vs_here.get(i).up) {
					// Released before removal, because removal drops this screen's only list
					// reference to the strip.
					vs_here.get(i).bitmapRecycle();
					vs_here.remove(i);
					// A dead top strip comes back at x 1120 and a dead bottom strip at x -900, the
					// start positions of the first top strip and the first bottom strip.
					vs_here.add(new Vs_here(mContext, 1120 * _dpiRate, 0, true));
				} else {
					vs_here.get(i).bitmapRecycle();
					vs_here.remove(i);
					vs_here.add(new Vs_here(mContext, -900 * _dpiRate, 430 * _dpiRate, false));
				}
			}
		}
	}

	/**
	 * Each field is recycled and then set to null. The null checks make a repeat call skip those
	 * fields, but the strips in vs_here are recycled each time and the list itself is kept.
	 */
	public void bitmapRecycle() {
		if (img != null) {
			img.recycle();
			img = null;
		}
		if (character_me != null) {
			character_me.bitmapRecycle();
			character_me = null;
		}
		if (character_enemy != null) {
			character_enemy.bitmapRecycle();
			character_enemy = null;
		}
		if (img_up_name != null) {
			img_up_name.recycle();
			img_up_name = null;
		}
		if (img_down_name != null) {
			img_down_name.recycle();
			img_down_name = null;
		}
		if (vs_font != null) {
			vs_font.bitmapRecycle();
			vs_font = null;
		}
		if (up != null) {
			up.bitmapRecycle();
			up = null;
		}
		if (down != null) {
			down.bitmapRecycle();
			down = null;
		}
		if (lightning != null) {
			lightning.bitmapRecycle();
			lightning = null;
		}
		for (Vs_here temp : vs_here)
			if (temp != null)
				temp.bitmapRecycle();
	}
}
