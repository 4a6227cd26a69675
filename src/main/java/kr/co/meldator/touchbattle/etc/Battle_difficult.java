/*
 * Holds and paints a fixed panel of seven bitmaps for one map, chosen by an int index from 0 to
 * 16. The constructor copies the shared DataSet scale factor and then calls setStar. setStar frees
 * any bitmaps already held, reloads four that are the same for every map, and picks a style-box
 * overlay and two star strips by index. onDraw then places all seven at fixed design-unit
 * positions multiplied by _dpiRate, so it needs setStar to have run with an index inside 0–16.
 * bitmapRecycle frees everything once the panel is no longer shown.
 */
package kr.co.meldator.touchbattle.etc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;

/**
 * Each instance owns its bitmaps outright; they are created and recycled only inside this class.
 */
public class Battle_difficult {

	/**
	 * Used only to reach resources when setStar loads drawables.
	 */
	Context mContext;
	DataSet dataset;

	float x, y;
	/**
	 * Scale factor copied once from DataSet; every size in setStar and every position in onDraw is
	 * a design-unit value multiplied by it, e.g. at 1.5 the 74-unit style box is requested 111
	 * pixels wide.
	 */
	float _dpiRate;

	/**
	 * Loaded identically for every map from battle_style, battle_stylebox, battle_potion and
	 * battle_monster.
	 */
	Bitmap img_style;
	Bitmap img_box;
	Bitmap img_item;
	Bitmap img_monster;

	/**
	 * Chosen per map: two 142x36-unit strips drawn beside the item and monster icons, and a
	 * 74x50-unit overlay drawn on the box.
	 */
	Bitmap img_item_difficult;
	Bitmap img_monster_difficult;
	Bitmap img_style_difficult;

	// »ý¼ºÀÚ
	public Battle_difficult(Context context, int map, float x, float y) {
		this.mContext = context;
		this.dataset = DataSet.getInstance();
		// Must be set before setStar runs, because setStar sizes every bitmap from it.
		this._dpiRate = dataset._dpiRate;
		this.x = x;
		this.y = y;
		// Loads all seven bitmaps; setStar is public, so the same object can later be switched to
		// another map without being rebuilt.
		setStar(map);
	}

	// draw
	public void onDraw(Canvas canvas) {
		// The box and the map's style overlay share the top-left (400,114) and the 74x50 size, so
		// the overlay has to be drawn second to appear over the box.
		canvas.drawBitmap(img_box, 400 * _dpiRate, 114 * _dpiRate, null);
		canvas.drawBitmap(img_style_difficult, 400 * _dpiRate, 114 * _dpiRate,
				null);
		// The label sits directly left of the box: 326 + 74 = 400 units, so its right edge meets
		// the box's left edge.
		canvas.drawBitmap(img_style, 326 * _dpiRate, 114 * _dpiRate, null);
		// Item row at y 290: the 32-unit icon at x 296 ends at 328, where its 142-unit star strip
		// begins.
		canvas.drawBitmap(img_item, 296 * _dpiRate, 290 * _dpiRate, null);
		canvas.drawBitmap(img_item_difficult, 328 * _dpiRate, 290 * _dpiRate,
				null);
		// Monster row is 36 units lower (290 + 36 = 326), matching the 36-unit image height, and
		// reuses the icon and strip columns of the item row.
		canvas.drawBitmap(img_monster, 296 * _dpiRate, 326 * _dpiRate, null);
		canvas.drawBitmap(img_monster_difficult, 328 * _dpiRate,
				326 * _dpiRate, null);
	}

	/**
	 * Rebuilds all seven bitmaps for a map index. Because it recycles what it already holds first,
	 * any reference taken earlier from these fields becomes unusable after a call.
	 */
	public void setStar(int map) {

		// Release before reloading so that switching maps does not keep the old pixel memory
		// alive; each field is nulled so a later bitmapRecycle skips it.
		if (img_style != null) {
			img_style.recycle();
			img_style = null;
		}
		if (img_box != null) {
			img_box.recycle();
			img_box = null;
		}
		if (img_item != null) {
			img_item.recycle();
			img_item = null;
		}
		if (img_monster != null) {
			img_monster.recycle();
			img_monster = null;
		}
		if (img_style_difficult != null) {
			img_style_difficult.recycle();
			img_style_difficult = null;
		}
		if (img_item_difficult != null) {
			img_item_difficult.recycle();
			img_item_difficult = null;
		}
		if (img_monster_difficult != null) {
			img_monster_difficult.recycle();
			img_monster_difficult = null;
		}

		// These four ignore the map and are reloaded on every call, all as ARGB_4444 at design
		// size times _dpiRate.
		img_style = Manager.makeBitmap(mContext.getResources().getDrawable(
				R.drawable.battle_style), Bitmap.Config.ARGB_4444,
				(int) (74 * _dpiRate), (int) (50 * _dpiRate));
		img_box = Manager.makeBitmap(mContext.getResources().getDrawable(
				R.drawable.battle_stylebox), Bitmap.Config.ARGB_4444,
				(int) (74 * _dpiRate), (int) (50 * _dpiRate));
		img_item = Manager.makeBitmap(mContext.getResources().getDrawable(
				R.drawable.battle_potion), Bitmap.Config.ARGB_4444,
				(int) (32 * _dpiRate), (int) (36 * _dpiRate));
		img_monster = Manager.makeBitmap(mContext.getResources().getDrawable(
				R.drawable.battle_monster), Bitmap.Config.ARGB_4444,
				(int) (32 * _dpiRate), (int) (36 * _dpiRate));

		// Each case picks one style-box drawable and two of battle_star_0 to battle_star_5, the
		// first for the item row and the second for the monster row. There is no default branch,
		// so an index outside 0–16 leaves the three per-map fields null after the release above,
		// and onDraw then has nothing valid to draw for them.
		switch (map) {
		// battle_star_1 on both rows; cases 3 and 16 likewise use battle_star_0 twice and case 11
		// uses battle_star_3 twice.
		case 0: // Alfred
			img_style_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_stylebox_alfred),
					Bitmap.Config.ARGB_4444, (int) (74 * _dpiRate),
					(int) (50 * _dpiRate));
			// Strips are requested 142x36 units, e.g. 284x72 pixels when _dpiRate is 2.
			img_item_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_star_1), Bitmap.Config.ARGB_4444,
					(int) (142 * _dpiRate), (int) (36 * _dpiRate));

			img_monster_difficult = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.battle_star_1),
					Bitmap.Config.ARGB_4444, (int) (142 * _dpiRate),
					(int) (36 * _dpiRate));
			break;

		// The martin style box also appears in cases 4 and 11, each with a different star pair;
		// stars 4 then 3 here match cases 5 and 7.
		case 1: // Martin
			img_style_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_stylebox_martin),
					Bitmap.Config.ARGB_4444, (int) (74 * _dpiRate),
					(int) (50 * _dpiRate));
			img_item_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_star_4), Bitmap.Config.ARGB_4444,
					(int) (142 * _dpiRate), (int) (36 * _dpiRate));

			img_monster_difficult = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.battle_star_3),
					Bitmap.Config.ARGB_4444, (int) (142 * _dpiRate),
					(int) (36 * _dpiRate));
			break;

		// The mika box is shared with case 6; the star pair here is 2 then 4, against 5 then 0
		// there.
		case 2: // Mika
			img_style_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_stylebox_mika),
					Bitmap.Config.ARGB_4444, (int) (74 * _dpiRate),
					(int) (50 * _dpiRate));
			img_item_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_star_2), Bitmap.Config.ARGB_4444,
					(int) (142 * _dpiRate), (int) (36 * _dpiRate));

			img_monster_difficult = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.battle_star_4),
					Bitmap.Config.ARGB_4444, (int) (142 * _dpiRate),
					(int) (36 * _dpiRate));
			break;

		// battle_star_0 on both rows, the same strips as case 16 with a different box; case 14
		// reuses this box with stars 3 then 1.
		case 3: // Harold
			img_style_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_stylebox_harold),
					Bitmap.Config.ARGB_4444, (int) (74 * _dpiRate),
					(int) (50 * _dpiRate));
			img_item_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_star_0), Bitmap.Config.ARGB_4444,
					(int) (142 * _dpiRate), (int) (36 * _dpiRate));

			img_monster_difficult = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.battle_star_0),
					Bitmap.Config.ARGB_4444, (int) (142 * _dpiRate),
					(int) (36 * _dpiRate));
			break;

		// Martin box again, this time with stars 0 then 1.
		case 4: // Martin
			img_style_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_stylebox_martin),
					Bitmap.Config.ARGB_4444, (int) (74 * _dpiRate),
					(int) (50 * _dpiRate));
			img_item_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_star_0), Bitmap.Config.ARGB_4444,
					(int) (142 * _dpiRate), (int) (36 * _dpiRate));

			img_monster_difficult = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.battle_star_1),
					Bitmap.Config.ARGB_4444, (int) (142 * _dpiRate),
					(int) (36 * _dpiRate));
			break;

		// Loads exactly the same three drawables as case 7, the karin box with stars 4 then 3, so
		// changing one of these two cases does not change the other.
		case 5: // Karin
			img_style_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_stylebox_karin),
					Bitmap.Config.ARGB_4444, (int) (74 * _dpiRate),
					(int) (50 * _dpiRate));
			img_item_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_star_4), Bitmap.Config.ARGB_4444,
					(int) (142 * _dpiRate), (int) (36 * _dpiRate));

			img_monster_difficult = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.battle_star_3),
					Bitmap.Config.ARGB_4444, (int) (142 * _dpiRate),
					(int) (36 * _dpiRate));
			break;

		case 6: // Mika
			img_style_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_stylebox_mika),
					Bitmap.Config.ARGB_4444, (int) (74 * _dpiRate),
					(int) (50 * _dpiRate));
			img_item_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_star_5), Bitmap.Config.ARGB_4444,
					(int) (142 * _dpiRate), (int) (36 * _dpiRate));

			img_monster_difficult = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.battle_star_0),
					Bitmap.Config.ARGB_4444, (int) (142 * _dpiRate),
					(int) (36 * _dpiRate));
			break;

		// Identical to case 5 in every drawable and size.
		case 7: // Karin
			img_style_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_stylebox_karin),
					Bitmap.Config.ARGB_4444, (int) (74 * _dpiRate),
					(int) (50 * _dpiRate));
			img_item_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_star_4), Bitmap.Config.ARGB_4444,
					(int) (142 * _dpiRate), (int) (36 * _dpiRate));

			img_monster_difficult = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.battle_star_3),
					Bitmap.Config.ARGB_4444, (int) (142 * _dpiRate),
					(int) (36 * _dpiRate));
			break;

		// Livingamor box with stars 3 then 0.
		case 8: // Livingamor
			img_style_difficult = Manager
					.makeBitmap(mContext.getResources().getDrawable(
							R.drawable.battle_stylebox_livingamor),
							Bitmap.Config.ARGB_4444, (int) (74 * _dpiRate),
							(int) (50 * _dpiRate));
			img_item_difficult = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.battle_star_3),
					Bitmap.Config.ARGB_4444, (int) (142 * _dpiRate),
					(int) (36 * _dpiRate));

			img_monster_difficult = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.battle_star_0),
					Bitmap.Config.ARGB_4444, (int) (142 * _dpiRate),
					(int) (36 * _dpiRate));
			break;

		// Same star pair as case 15, 1 then 4, under a different box.
		case 9: // Slime
			img_style_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_stylebox_slime),
					Bitmap.Config.ARGB_4444, (int) (74 * _dpiRate),
					(int) (50 * _dpiRate));
			img_item_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_star_1), Bitmap.Config.ARGB_4444,
					(int) (142 * _dpiRate), (int) (36 * _dpiRate));

			img_monster_difficult = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.battle_star_4),
					Bitmap.Config.ARGB_4444, (int) (142 * _dpiRate),
					(int) (36 * _dpiRate));
			break;

		// Stars 4 then 2 under the mantis box.
		case 10: // Mantis
			img_style_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_stylebox_mantis),
					Bitmap.Config.ARGB_4444, (int) (74 * _dpiRate),
					(int) (50 * _dpiRate));
			img_item_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_star_4), Bitmap.Config.ARGB_4444,
					(int) (142 * _dpiRate), (int) (36 * _dpiRate));

			img_monster_difficult = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.battle_star_2),
					Bitmap.Config.ARGB_4444, (int) (142 * _dpiRate),
					(int) (36 * _dpiRate));
			break;

		// Third use of the martin box, with battle_star_3 on both rows.
		case 11: // Martin
			img_style_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_stylebox_martin),
					Bitmap.Config.ARGB_4444, (int) (74 * _dpiRate),
					(int) (50 * _dpiRate));
			img_item_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_star_3), Bitmap.Config.ARGB_4444,
					(int) (142 * _dpiRate), (int) (36 * _dpiRate));

			img_monster_difficult = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.battle_star_3),
					Bitmap.Config.ARGB_4444, (int) (142 * _dpiRate),
					(int) (36 * _dpiRate));
			break;

		// Stars 2 then 5; case 13 uses the same two strips in reverse order.
		case 12: // Ghost
			img_style_difficult = Manager
					.makeBitmap(mContext.getResources().getDrawable(
							R.drawable.battle_stylebox_ghost),
							Bitmap.Config.ARGB_4444, (int) (74 * _dpiRate),
							(int) (50 * _dpiRate));
			img_item_difficult = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.battle_star_2),
					Bitmap.Config.ARGB_4444, (int) (142 * _dpiRate),
					(int) (36 * _dpiRate));

			img_monster_difficult = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.battle_star_5),
					Bitmap.Config.ARGB_4444, (int) (142 * _dpiRate),
					(int) (36 * _dpiRate));
			break;

		// Alfred box as in case 0, with stars 5 then 2, the reverse of case 12.
		case 13: // Alfred
			img_style_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_stylebox_alfred),
					Bitmap.Config.ARGB_4444, (int) (74 * _dpiRate),
					(int) (50 * _dpiRate));
			img_item_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_star_5), Bitmap.Config.ARGB_4444,
					(int) (142 * _dpiRate), (int) (36 * _dpiRate));

			img_monster_difficult = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.battle_star_2),
					Bitmap.Config.ARGB_4444, (int) (142 * _dpiRate),
					(int) (36 * _dpiRate));
			break;

		// Harold box as in case 3, but with stars 3 then 1 in place of 0 on both rows.
		case 14: // Harold
			img_style_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_stylebox_harold),
					Bitmap.Config.ARGB_4444, (int) (74 * _dpiRate),
					(int) (50 * _dpiRate));
			img_item_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_star_3), Bitmap.Config.ARGB_4444,
					(int) (142 * _dpiRate), (int) (36 * _dpiRate));

			img_monster_difficult = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.battle_star_1),
					Bitmap.Config.ARGB_4444, (int) (142 * _dpiRate),
					(int) (36 * _dpiRate));
			break;

		// Thief box; stars 1 then 4, the same pair as case 9.
		case 15: // Thief
			img_style_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_stylebox_thief),
					Bitmap.Config.ARGB_4444, (int) (74 * _dpiRate),
					(int) (50 * _dpiRate));
			img_item_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_star_1), Bitmap.Config.ARGB_4444,
					(int) (142 * _dpiRate), (int) (36 * _dpiRate));

			img_monster_difficult = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.battle_star_4),
					Bitmap.Config.ARGB_4444, (int) (142 * _dpiRate),
					(int) (36 * _dpiRate));
			break;

		// Lumika box with battle_star_0 on both rows, the same strips as case 3.
		case 16: // Lumika
			img_style_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_stylebox_lumika),
					Bitmap.Config.ARGB_4444, (int) (74 * _dpiRate),
					(int) (50 * _dpiRate));
			img_item_difficult = Manager.makeBitmap(
					mContext.getResources().getDrawable(
							R.drawable.battle_star_0), Bitmap.Config.ARGB_4444,
					(int) (142 * _dpiRate), (int) (36 * _dpiRate));

			img_monster_difficult = Manager.makeBitmap(mContext.getResources()
					.getDrawable(R.drawable.battle_star_0),
					Bitmap.Config.ARGB_4444, (int) (142 * _dpiRate),
					(int) (36 * _dpiRate));
			break;
		}
	}

	/**
	 * Frees the same seven fields that setStar releases and nulls each, so a second call does
	 * nothing; onDraw must not run afterwards unless setStar is called again to reload.
	 */
	public void bitmapRecycle() {
		if (img_style != null) {
			img_style.recycle();
			img_style = null;
		}
		if (img_box != null) {
			img_box.recycle();
			img_box = null;
		}
		if (img_item != null) {
			img_item.recycle();
			img_item = null;
		}
		if (img_monster != null) {
			img_monster.recycle();
			img_monster = null;
		}
		if (img_style_difficult != null) {
			img_style_difficult.recycle();
			img_style_difficult = null;
		}
		if (img_item_difficult != null) {
			img_item_difficult.recycle();
			img_item_difficult = null;
		}
		if (img_monster_difficult != null) {
			img_monster_difficult.recycle();
			img_monster_difficult = null;
		}
	}
}
