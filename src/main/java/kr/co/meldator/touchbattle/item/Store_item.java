/*
 * A single item cell for the store and inventory grids. The constructor chooses a background box
 * and an item icon by ITEM, scaled by the display rate. For inventory cells it also builds digit
 * bitmaps for the stored count. Each frame the owner calls onDraw with the cell's position, and
 * touchEvent hit-tests against the position last drawn, so onDraw must run before touches are
 * handled. Selection is shared through the DataSet singleton (item_togle plus inven_slot), so a
 * selection in one cell replaces another. A second tap on an already selected inventory cell
 * assigns or frees a game slot persisted through DBModule; bitmapRecycle ends the cell's use.
 */
package kr.co.meldator.touchbattle.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.effect.Effect_item_togle;
import kr.co.meldator.touchbattle.enums.ITEM;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.num.Num_item;

/**
 * One cell's state: its bitmaps, its position, which ITEM it shows, and the selection and equip
 * flags that onDraw and touchEvent read and update.
 */
public class Store_item {
	/**
	 * Background box, about 65dp square. Its size also defines the touch rectangle, so it must be
	 * non-null whenever the cell is drawn or touched.
	 */
	Bitmap img;
	/**
	 * Top-left corner in pixels. onDraw overwrites it every frame, so touchEvent hit-tests at
	 * wherever the cell was last drawn.
	 */
	public float x, y;
	DBModule dbModule;
	/**
	 * Which item the cell shows. DEFALUT and LOCK mark cells that ignore taps and never show the
	 * selection effect. Some slot cases switch to DEFALUT during construction.
	 */
	public ITEM item;
	/**
	 * Cell index. It is compared with DataSet.inven_slot and stored in DBModule game slots as the
	 * equipped reference, so it must be unique among cells sharing the DataSet selection.
	 */
	public int position;

	/**
	 * Highlight effect drawn around the cell while it is the selected one. It is created at the
	 * constructor's coordinates, but onDraw passes it a fresh position each frame.
	 */
	Effect_item_togle item_togle;
	/**
	 * True while this cell is the selected one. onDraw recomputes it every frame, and touchEvent
	 * sets it on the first tap. A tap that finds it already true is treated as a second tap.
	 */
	public boolean on_togle = false;

	Context mContext;
	DataSet dataset;
	/**
	 * True for inventory cells. Only these show count digits and the equip frame, and only these
	 * can be equipped by a second tap.
	 */
	boolean inven = false;

	Bitmap img_equip;
	/**
	 * True while this cell's position is assigned to a game slot. It draws the equip frame and
	 * mark; touchEvent changes it only on this instance.
	 */
	public boolean equip = false;
	/**
	 * Cleared by onDraw whenever the cell is not selected; the code shown never sets it.
	 */
	public boolean on_equip = false;
	/**
	 * Set only for weapons and armour. onDraw hides count digits for these, since they are not
	 * stacked like consumables.
	 */
	boolean equip_item = false;

	Bitmap window_equip;

	Bitmap img_item;
	/**
	 * Dark overlay drawn over the icon. It is non-null only for slot-style items already owned or
	 * unlocked, and for cells passed through itemDefault.
	 */
	Bitmap item_black;

	/**
	 * Digit bitmaps for the stored count, least significant first. onDraw lays them out right to
	 * left.
	 */
	ArrayList<Num_item> item_count = new ArrayList<Num_item>();

	/**
	 * Display scale applied to every dp size and offset below. For example, at 1.5 a 65dp box
	 * becomes (int)97.5 = 97px.
	 */
	float _dpiRate;
	Bitmap.Config config;

	/**
	 * Hit rectangle for touches. It is sized from img and recomputed on every touch from the last
	 * drawn x and y.
	 */
	Rect inven_rect;

	/**
	 * Position and item choose the bitmaps. inven turns on counts and equip markers. equip gives
	 * the starting equipped state, and position links the cell to the shared selection and game
	 * slots.
	 */
	public Store_item(Context context, float x, float y, ITEM item,
			boolean inven, boolean equip, int position) {
		mContext = context;
		dataset = DataSet.getInstance();
		dbModule = DBModule.getInstance();
		this.x = x;
		this.y = y;
		this.item = item;

		this.inven = inven;
		this.equip = equip;
		this.position = position;

		// The display rate is copied once from the singleton, so a later change to
		// dataset._dpiRate does not resize this cell.
		_dpiRate = dataset._dpiRate;
		config = Bitmap.Config.ARGB_8888;

		// Count digits are built from the item passed in, before the switch below may replace a
		// slot item with DEFALUT.
		if (inven) {
			setCount();
		}
		// The equip mark is icon-sized (49dp) and drawn at the same 8dp inset as the icon. The
		// frame is box-sized (65dp) and drawn flush with the box.
		img_equip = Manager.makeBitmap(context.getResources().getDrawable(
				R.drawable.inven_equip), config, (int) (49 * _dpiRate),
				(int) (49 * _dpiRate));

		window_equip = Manager.makeBitmap(context.getResources().getDrawable(
				R.drawable.inven_window_equip), config, (int) (65 * _dpiRate),
				(int) (65 * _dpiRate));

		// Every listed case loads the 65dp box and most add a 49dp icon. At rate 1.5 the icon is
		// 73px, inset by 12px inside a 97px box, which leaves 12px on the far side as well, so the
		// icon is centred.
		switch (item) {
		case LEATHER_ARMOR:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager
					.makeBitmap(context.getResources().getDrawable(
							R.drawable.item_leather_armor), config,
							(int) (49 * _dpiRate), (int) (49 * _dpiRate));

			// Equipment cases set this flag. Consumable cases leave it false so their counts are
			// drawn.
			equip_item = true;
			break;
		case CHAIN_MAIL:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager
					.makeBitmap(context.getResources().getDrawable(
							R.drawable.item_chain_mail), config,
							(int) (49 * _dpiRate), (int) (49 * _dpiRate));

			equip_item = true;
			break;
		case SCALE_MAIL:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager
					.makeBitmap(context.getResources().getDrawable(
							R.drawable.item_scale_mail), config,
							(int) (49 * _dpiRate), (int) (49 * _dpiRate));

			equip_item = true;
			break;
		case PLATE_ARMOR:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager
					.makeBitmap(context.getResources().getDrawable(
							R.drawable.item_plate_armor), config,
							(int) (49 * _dpiRate), (int) (49 * _dpiRate));

			equip_item = true;
			break;
		case ARMOR_LEGEND:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager
					.makeBitmap(context.getResources().getDrawable(
							R.drawable.item_armor_legend), config,
							(int) (49 * _dpiRate), (int) (49 * _dpiRate));

			equip_item = true;
			break;
		case ARMOR_LUMICA:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager
					.makeBitmap(context.getResources().getDrawable(
							R.drawable.item_armor_lumika), config,
							(int) (49 * _dpiRate), (int) (49 * _dpiRate));

			equip_item = true;
			break;
		case ARMOR_RUFINA:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager
					.makeBitmap(context.getResources().getDrawable(
							R.drawable.item_armor_lufina), config,
							(int) (49 * _dpiRate), (int) (49 * _dpiRate));

			equip_item = true;
			break;
		case ARMOR_SOUL:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager
					.makeBitmap(context.getResources().getDrawable(
							R.drawable.item_armor_soul), config,
							(int) (49 * _dpiRate), (int) (49 * _dpiRate));

			equip_item = true;
			break;
		case ARMOR_STAMINA:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager
					.makeBitmap(context.getResources().getDrawable(
							R.drawable.item_armor_stamina), config,
							(int) (49 * _dpiRate), (int) (49 * _dpiRate));

			equip_item = true;
			break;
		case CELESTIAL_BOW:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_celestial_bow), config,
					(int) (49 * _dpiRate), (int) (49 * _dpiRate));

			equip_item = true;
			break;
		case SHORT_SWORD:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager
					.makeBitmap(context.getResources().getDrawable(
							R.drawable.item_short_sword), config,
							(int) (49 * _dpiRate), (int) (49 * _dpiRate));

			equip_item = true;
			break;
		case LONG_SWORD:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager
					.makeBitmap(context.getResources().getDrawable(
							R.drawable.item_long_sword), config,
							(int) (49 * _dpiRate), (int) (49 * _dpiRate));

			equip_item = true;
			break;
		case BROAD_SWORD:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager
					.makeBitmap(context.getResources().getDrawable(
							R.drawable.item_broad_sword), config,
							(int) (49 * _dpiRate), (int) (49 * _dpiRate));

			equip_item = true;
			break;
		case BASTARD_SWORD:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager
					.makeBitmap(context.getResources().getDrawable(
							R.drawable.item_bastard_sword), config,
							(int) (49 * _dpiRate), (int) (49 * _dpiRate));

			equip_item = true;
			break;
		case SWORD_LEGEND:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_sword_legend), config,
					(int) (49 * _dpiRate), (int) (49 * _dpiRate));

			equip_item = true;
			break;
		case SWORD_MANTIS:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_sword_mantis), config,
					(int) (49 * _dpiRate), (int) (49 * _dpiRate));

			equip_item = true;
			break;
		case SWORD_RUFINA:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_sword_lufina), config,
					(int) (49 * _dpiRate), (int) (49 * _dpiRate));

			equip_item = true;
			break;
		case STAFF_LEGEND:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_staff_legend), config,
					(int) (49 * _dpiRate), (int) (49 * _dpiRate));

			equip_item = true;
			break;
		case ORB_LUMICA:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_orb_lumica), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));

			equip_item = true;
			break;
		case ROBE_WIZARD:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_robe_wizard), config,
					(int) (49 * _dpiRate), (int) (49 * _dpiRate));

			equip_item = true;
			break;
		case ROBE_GHOST:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_robe_ghost), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));

			equip_item = true;
			break;
		// Unlike the armour and weapon cases above, this one leaves equip_item false, so its count
		// digits are shown.
		case BREAK_ARMOR:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_break_armor), config,
					(int) (49 * _dpiRate), (int) (49 * _dpiRate));
			break;
		case POTION_HP1:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_hp1), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			break;
		case POTION_HP2:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_hp2), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			break;
		case POTION_MANA1:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_mana1), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			break;
		case POTION_MANA2:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_mana2), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			break;
		case POWER_UP:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_power), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			break;
		case REVERSE1:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_reverse1), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			break;
		case REVERSE2:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_reverse2), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			break;
		case REVERSE3:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_reverse3), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			break;
		case CLOUD:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_cloud), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			break;
		case BOMB:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_bomb), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			break;
		case ACCELERATION:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_speedup), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			break;
		case ICE:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_ice), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			break;
		case SHILD:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_shield), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			break;
		case ANTI_MAGIC:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_antimagic), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			break;
		case INFINITE_TIME:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_time), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			break;
		case SLOW:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_slow), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			break;
		case INVINCIBILITY:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_invincibility), config,
					(int) (49 * _dpiRate), (int) (49 * _dpiRate));
			break;
		case COUNTER:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_counter), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			break;
		case DISPEL:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_dispel), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			break;
		case SLOT1:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_slot0), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));

			// When the user's get_slot() is true, this cell is blacked out and turned into
			// DEFALUT. The icon still shows under the overlay, but taps are ignored.
			if (dbModule.getUser().get_slot()) {
				this.item_black = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.item_black), config,
						(int) (65 * _dpiRate), (int) (65 * _dpiRate));
				this.item = ITEM.DEFALUT;
			}
			break;
		case SLOT2:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_slot1), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			// Game slot 2 reporting get_lock() true makes this store cell inert in the same way.
			if (dbModule.getGameSlot(2).get_lock()) {
				this.item_black = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.item_black), config,
						(int) (65 * _dpiRate), (int) (65 * _dpiRate));
				this.item = ITEM.DEFALUT;
			}
			break;
		case SLOT5:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_slot4), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			// Inert once DB item 23 has a count of exactly 1.
			if (dbModule
					.getItem(23)
					.get_count() == 1) {
				this.item_black = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.item_black), config,
						(int) (65 * _dpiRate), (int) (65 * _dpiRate));
				this.item = ITEM.DEFALUT;
			}
			break;
		case SLOT4:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_slot4), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			// Same rule as the case above, keyed on DB item 22.
			if (dbModule
					.getItem(22)
					.get_count() == 1) {
				this.item_black = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.item_black), config,
						(int) (65 * _dpiRate), (int) (65 * _dpiRate));
				this.item = ITEM.DEFALUT;
			}
			break;
		case FULLVERSION:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_fullversion), config,
					(int) (49 * _dpiRate), (int) (49 * _dpiRate));
			// Inert when the user's get_lock() is true.
			if (dbModule.getUser().get_lock()) {
				this.item_black = Manager.makeBitmap(context.getResources()
						.getDrawable(R.drawable.item_black), config,
						(int) (65 * _dpiRate), (int) (65 * _dpiRate));
				this.item = ITEM.DEFALUT;
			}
			break;
		// An empty cell gets only the box: img_item stays null, so onDraw draws no icon.
		case DEFALUT:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			break;
		// A locked cell uses the lock box and no icon. Taps are ignored because of the LOCK check
		// in touchEvent.
		case LOCK:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box_lock), config,
					(int) (65 * _dpiRate), (int) (65 * _dpiRate));
			break;

		case GOLD1:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_gold1), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			break;
		case GOLD2:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_gold2), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			break;
		case GOLD3:
			img = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.store_white_box), config, (int) (65 * _dpiRate),
					(int) (65 * _dpiRate));
			img_item = Manager.makeBitmap(context.getResources().getDrawable(
					R.drawable.item_gold3), config, (int) (49 * _dpiRate),
					(int) (49 * _dpiRate));
			break;
		default:
			break;
		}

		// img must be set by now, because its size defines the hit rectangle. An item that falls
		// through to default would leave it null here.
		inven_rect = new Rect((int) x, (int) y, (int) x + img.getWidth(),
				(int) y + img.getHeight());

		// The effect starts at the constructor's coordinates; onDraw moves it each frame.
		item_togle = new Effect_item_togle(mContext, x, y);
	}

	/**
	 * Puts the cell in the same inert state as an owned slot item: DEFALUT plus the dark overlay.
	 * img_item is kept, so the icon stays visible underneath. Each call builds a new overlay
	 * bitmap.
	 */
	public void itemDefault() {
		this.item = ITEM.DEFALUT;
		this.item_black = Manager.makeBitmap(mContext.getResources()
				.getDrawable(R.drawable.item_black), config,
				(int) (65 * _dpiRate), (int) (65 * _dpiRate));
	}

	/**
	 * Draws the cell in layers: box, icon, dark overlay, equip frame and mark, then count digits
	 * and the selection effect. It also records x and y for touchEvent and refreshes on_togle from
	 * the shared selection.
	 */
	public void onDraw(Canvas canvas, float x, float y) {
		// Storing the drawn position keeps the touch rectangle aligned with a scrolling or moving
		// grid.
		this.x = x;
		this.y = y;

		canvas.drawBitmap(img, x, y, null);

		// img_item is null for DEFALUT and LOCK cells built without an icon, and after setSlot.
		if (img_item != null) {
			canvas.drawBitmap(img_item, x + 8 * _dpiRate, y + 8 * _dpiRate,
					null);
		}

		// Drawn after the icon so it darkens the icon rather than being hidden by it.
		if (item_black != null) {
			canvas.drawBitmap(item_black, x, y, null);
		}

		if (inven) {
			if (equip) {
				canvas.drawBitmap(window_equip, x, y, null);
				canvas.drawBitmap(img_equip, x + 8 * _dpiRate, y + 8 * _dpiRate,
						null);
			}
			// Digits sit 43dp down. Index 0 (ones) is at 18dp and each further digit sits 10dp
			// further left. A count of 37 stores [7, 3]: 7 at x+18dp, 3 at x+8dp.
			if (!equip_item) {
				int num_count = 0;
				for (Num_item tmp : item_count) {
					canvas.drawBitmap(tmp.img, x + 18 * _dpiRate - num_count
							* 10 * _dpiRate, y + 43 * _dpiRate, null);
					num_count++;
				}
			}

		}

		// Both the item and the position must match, so two cells holding the same item type are
		// not highlighted together. Inert cells never highlight. The effect is drawn 4dp up and
		// left so it surrounds the box.
		if (dataset.item_togle == item && item != ITEM.DEFALUT
				&& item != ITEM.LOCK && dataset.inven_slot == position) {
			on_togle = true;
			item_togle.onDraw(canvas, x - 4 * _dpiRate, y - 4 * _dpiRate);
		} else {
			// Any cell not matching the shared selection drops its selected state here. The next
			// tap on it then counts as a first tap.
			on_togle = false;
			on_equip = false;
		}
	}

	/**
	 * Empties the cell after its item is used up or removed. It frees the icon and digit bitmaps,
	 * makes the cell DEFALUT, and clears the global selection so no cell stays highlighted.
	 */
	public void setSlot() {
		if (img_item != null) {
			img_item.recycle();
			img_item = null;
		}
		item = ITEM.DEFALUT;
		// The selection is global, so clearing it here also deselects whichever cell was
		// highlighted, not just this one.
		dataset.item_togle = ITEM.DEFALUT;
		dataset.inven_slot = -1;

		for (Num_item tmp : item_count) {
			tmp.bitmapRecycle();
		}
		item_count.clear();
	}

	/**
	 * Rebuilds the count digits from the database, using item.ordinal() as the DB item id. Old
	 * digit bitmaps are recycled first so repeated calls do not pile up.
	 */
	public void setCount() {
		for (Num_item tmp : item_count) {
			tmp.bitmapRecycle();
		}
		item_count.clear();
		int count = dbModule.getItem(item.ordinal()).get_count();
		Log.d("endow3", " 갯수 :" + count);
		// A count of 0 or less shows nothing, as does a count of 100 or more; only 1 to 99 produce
		// digits.
		if (count > 0) {
			if (count < 10) {
				item_count.add(new Num_item(mContext, count));
			} else if (count < 100) {
				// The ones digit is stored first and the tens digit second, matching onDraw's
				// right-to-left layout. For example, 42 stores [2, 4].
				item_count.add(new Num_item(mContext, count % 10));
				item_count.add(new Num_item(mContext, count / 10));
			}
		}
	}

	/**
	 * Only ACTION_DOWN acts. A first tap on a live cell selects it. A second tap on the selected
	 * inventory cell toggles its game-slot assignment, with sound, vibration and a popup when no
	 * slot is free.
	 */
	public void touchEvent(MotionEvent event) {

		// Rebuilt from the last drawn position, so onDraw must have run at least once before
		// touches arrive.
		inven_rect.set((int) x, (int) y, (int) x + img.getWidth(),
				(int) y + img.getHeight());

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int x_, y_;
			x_ = (int) event.getX();
			y_ = (int) event.getY();

			// event coordinates are truncated to ints before the containment test.
			if (inven_rect.contains(x_, y_)) {
				if (item != ITEM.DEFALUT && item != ITEM.LOCK) {
					// Recorded before the on_togle check below. on_togle still holds the value
					// from the last frame, so this tap's selection change does not affect the
					// decision.
					dataset.inven_slot = position;
					if (dataset.vibration) {
						Manager.vibrationClick(mContext);
					}

					// on_togle true means this cell was already selected, so this is the second
					// tap. Store cells (inven false) never reach the equip logic.
					if (on_togle && inven) {
						if(dataset.item_togle != ITEM.DEFALUT) {
							// Set when the item is found already in slot 1 or 2. It skips the
							// search for a free slot, so one tap unequips instead of re-equipping.
							boolean end = false;
							// Equipment goes into game slot 0, other items into slots 1 and 2
							switch(item) {
							case ROBE_WIZARD:
							case SWORD_MANTIS:							
							case ARMOR_RUFINA:							
							case SWORD_RUFINA:							
							case ROBE_GHOST:							
							case ARMOR_SOUL:							
							case ORB_LUMICA:							
							case SWORD_LEGEND:							
							case ARMOR_LEGEND:							
							case ARMOR_STAMINA:							
							case STAFF_LEGEND:							
							case ARMOR_LUMICA:							
							case CELESTIAL_BOW:							
							case LEATHER_ARMOR:							
							case SHORT_SWORD:							
							case CHAIN_MAIL:							
							case LONG_SWORD:							
							case SCALE_MAIL:							
							case BROAD_SWORD:							
							case PLATE_ARMOR:							
							case BASTARD_SWORD:
								// If slot 0 already points at this cell, tapping unequips it.
								// set_slot's return value is what storeGameSlot persists.
								if(dbModule.getGameSlot(0).get_slot() == position) {
									equip = false;
									dbModule.storeGameSlot(dbModule.getGameSlot(0).set_slot(-1));
								}else {
									// Equipping needs slot 0 to be empty (-1). If another position
									// holds it, no swap happens; the popup and the BED sound
									// report the refusal instead.
									if(dbModule.getGameSlot(0).get_slot() == -1) {
										if(dataset.sound == true) {
											Sound_manager.playSound(SOUND.EQUIP);
										}
										equip = true;
										dbModule.storeGameSlot(dbModule.getGameSlot(0).set_slot(position));
									}
									else {
										dataset.notifyPopupSlot();
										if(dataset.sound == true) {
											Sound_manager.playSound(SOUND.BED);
										}
									}
								}
								break;
							default:
								// First pass, unequip: any of slots 1 and 2 with get_lock() true
								// that holds this position is cleared.
								for(int i = 1; i<3; i++) {
									if(dbModule.getGameSlot(i).get_lock() == true) {
										if(dbModule.getGameSlot(i).get_slot() == position) {
											equip = false;
											dbModule.storeGameSlot(dbModule.getGameSlot(i).set_slot(-1));
											end = true;
										}
									}
								}
								if(end == false) {
									
									// Second pass, equip: the first of slots 1 and 2 with
									// get_lock() true that is empty (-1) gets this position, and
									// break ends the loop. If slot 1 is taken and slot 2 is free,
									// i=1 finds nothing and i=2 equips before the i==2 check is
									// reached.
									for(int i = 1; i<3; i++) {
										if(dbModule.getGameSlot(i).get_lock() == true) {
											if(dbModule.getGameSlot(i).get_slot() == -1) {
												if(dataset.sound == true) {
													Sound_manager.playSound(SOUND.EQUIP);
												}
												equip = true;
												dbModule.storeGameSlot(dbModule.getGameSlot(i).set_slot(position));
												break;
											}
										}
										else {
											// Taken for a slot whose get_lock() is false; it shows
											// the slot popup and plays BED.
											dataset.notifyPopupSlot();
											if(dataset.sound == true) {
												Sound_manager.playSound(SOUND.BED);
											}
										}
										// Reached only when i=2 did not equip. With both slots
										// full, this is the single refusal popup.
										if(i==2) {
											dataset.notifyPopupSlot();
											if(dataset.sound == true) {
												Sound_manager.playSound(SOUND.BED);
											}
										}
									}
								}
								break;
							}
						}
						
					}
					else if(on_togle) {
					}
						
					// Every accepted tap, first or second, ends with this cell as the shared
					// selection. The next onDraw of other cells then drops their highlight.
					dataset.item_togle = item;
					on_togle = true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
	}

	/**
	 * Frees the box and the selection effect. Call it only when the cell will no longer be drawn
	 * or touched, because onDraw and touchEvent both read img.
	 */
	public void bitmapRecycle() {
		if (img != null) {
			img.recycle();
			img = null;
		}
		if (item_togle != null) {
			item_togle.bitmapRecycle();
			item_togle = null;
		}
	}
}
