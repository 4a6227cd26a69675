/*
 * Draws one item slot on the game screen and lets the player spend that item by touch. The slot
 * shows the icon, its count as gold digits or an equip overlay for wearables, a cooldown overlay,
 * and a dim mask over battle-only items outside battle. The constructor picks the icon and, for
 * usable items, a 90 Item_cooltime from the ITEM value, then reads the stored count through
 * DBModule's game slot, slot and item records. onDraw is what sets _useOn once the cooldown
 * reports end, and touchEvent spends an item only while _useOn is set and _touchOn is clear, so
 * drawing must run before a use. A use lowers the stored count, frees both slot records at zero,
 * and rebuilds the digits through setCount.
 */
package kr.co.meldator.touchbattle.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.db.EntityItem;
import kr.co.meldator.touchbattle.enums.ITEM;
import kr.co.meldator.touchbattle.num.Num_gold;

public class ItemgameSlot {

	Context				mContext;
	DataSet				dataset;
	DBModule			dbModule;
	GameSingleton		gamesingleton;

	Bitmap.Config	config;

	Bitmap				no_use;				// 쿨타임 아이템 검정 이미지
	Bitmap				item_equip;			// 장착 이미지
	Rect				item_rect;

	/**
	 * Icon edge in unscaled units; every bitmap and the hit area here are (int)(_dpiRate *
	 * IMG_SIZE) pixels square, e.g. 144 at a rate of 2.0.
	 */
	public final static float IMG_SIZE = 72.0f;

	float			_dpiRate;

	/**
	 * Digit sprites for the count: one for 0 to 9, or tens then ones from 10 up, rebuilt by
	 * setCount.
	 */
	ArrayList<Num_gold>	item_count	= new ArrayList<Num_gold>();

	/**
	 * Shared by every mask draw; onDraw sets its alpha to 100 before drawing no_use.
	 */
	Paint				paint		= new Paint();

	/**
	 * Set when a touch spends an item; nothing in this class sets it back to false, so later
	 * touches here do nothing while it stays true.
	 */
	public boolean		_touchOn	= false;
	/**
	 * False until onDraw sees the cooldown end, and set false again by each use; a slot whose
	 * cooltime is null never becomes usable.
	 */
	public boolean		_useOn		= false;
	/**
	 * Set only by an out-of-battle use, when the stored count reaches zero or in tutorial mode.
	 */
	public boolean		_empty		= false;
	/**
	 * True for the wearables chosen in the constructor; such slots show the equip overlay instead
	 * of a count and ignore touches.
	 */
	public boolean		_equip		= false;

	public ITEM			item;
	/**
	 * Index of the game slot record; the constructor and touchEvent resolve it to a slot record
	 * and then to the stored item.
	 */
	int					slot;

	public float		x;
	public float		y;

	Bitmap				img;

	/**
	 * Null when no cooldown is made: REVERSE1, REVERSE3, CLOUD, BOMB, ACCELERATION, ICE, COUNTER,
	 * DISPEL and BREAK_ARMOR get one only if on_battle is true at construction, and wearables
	 * never do.
	 */
	public Item_cooltime	cooltime;

	/**
	 * When true the count is fixed at 1 and an out-of-battle use marks the slot empty without
	 * touching the database.
	 */
	boolean				tutorial	= false;

	/**
	 * x and y are the top-left pixel position for the icon, overlays, digits and hit area; they
	 * are copied into item_rect and the digit positions here, so changing the public x or y later
	 * moves the icon but not the touch area or the count.
	 */
	public ItemgameSlot(Context context, ITEM item, int slot, float x, float y,
			boolean tutorial) {
		mContext = context;
		dataset = DataSet.getInstance();
		dbModule = DBModule.getInstance();
		gamesingleton = GameSingleton.getInstance();
		config = Bitmap.Config.ARGB_8888;
		_dpiRate = dataset._dpiRate;

		this.item = item;
		this.slot = slot;

		this.x = x;
		this.y = y;

		this.tutorial = tutorial;

		// Both overlays are built for every slot, even one that never shows them.
		no_use = Manager.makeBitmap(mContext.getResources().getDrawable(
				R.drawable.item_cooltime), config, (int) (_dpiRate * IMG_SIZE),
				(int) (_dpiRate * IMG_SIZE));

		item_equip = Manager
				.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.itemgameslot_equip), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));

		// Active items get an icon and a 90 Item_cooltime; passive, set and common wearables get
		// an icon and _equip. Values falling to default, DEFALUT among them, keep img null and get
		// no cooldown.
		switch (item) {
			// 액티브 아이템들
			case POTION_HP1:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_hp1), config, (int) (_dpiRate * IMG_SIZE),
						(int) (_dpiRate * IMG_SIZE));

				cooltime = new Item_cooltime(mContext, 90);

				break;
			case POTION_HP2:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_hp2), config, (int) (_dpiRate * IMG_SIZE),
						(int) (_dpiRate * IMG_SIZE));

				cooltime = new Item_cooltime(mContext, 90);
				
				break;
			case POTION_MANA1:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_mana1), config, (int) (_dpiRate * IMG_SIZE),
						(int) (_dpiRate * IMG_SIZE));
				
				cooltime = new Item_cooltime(mContext, 90);
				
				break;
			case POTION_MANA2:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_mana2), config, (int) (_dpiRate * IMG_SIZE),
						(int) (_dpiRate * IMG_SIZE));
				
				cooltime = new Item_cooltime(mContext, 90);
				
				break;
			case POWER_UP:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_power), config, (int) (_dpiRate * IMG_SIZE),
						(int) (_dpiRate * IMG_SIZE));
				
				cooltime = new Item_cooltime(mContext, 90);
				
				break;
			case REVERSE1:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_reverse1), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				// This item is blocked outside battle, so its cooldown is made only in battle;
				// without one the slot cannot turn _useOn on.
				if (gamesingleton.on_battle) cooltime = new Item_cooltime(mContext, 90);
				break;
			case REVERSE2:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_reverse2), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				
				// 게임중이 아닐경우 -> 상점, 아이템 상세보기
				cooltime = new Item_cooltime(mContext, 90);
				
				// 실게임에서 쓰일 쿨타임
				if (gamesingleton.on_battle)
					cooltime = new Item_cooltime(mContext, 90);
				
				break;
			case REVERSE3:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_reverse3), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				if (gamesingleton.on_battle)
					cooltime = new Item_cooltime(mContext, 90);
				break;
			case CLOUD:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_cloud), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				if (gamesingleton.on_battle)
					cooltime = new Item_cooltime(mContext, 90);
				break;
			case BOMB:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_bomb), config, (int) (_dpiRate * IMG_SIZE),
						(int) (_dpiRate * IMG_SIZE));
				if (gamesingleton.on_battle)
					cooltime = new Item_cooltime(mContext, 90);
				break;
			case ACCELERATION:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_speedup), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				if (gamesingleton.on_battle)
					cooltime = new Item_cooltime(mContext, 90);
				break;
			case ICE:
				img = Manager
						.makeBitmap(context.getResources().getDrawable(
								R.drawable.item_ice), config,
								(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				if (gamesingleton.on_battle)
					cooltime = new Item_cooltime(mContext, 90);
				break;
			case SHILD:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_shield), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				cooltime = new Item_cooltime(mContext, 90);
				break;
			case ANTI_MAGIC:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_antimagic), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				cooltime = new Item_cooltime(mContext, 90);
				break;
			case INFINITE_TIME:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_time), config, (int) (_dpiRate * IMG_SIZE),
						(int) (_dpiRate * IMG_SIZE));
				cooltime = new Item_cooltime(mContext, 90);
				break;
			case SLOW:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_slow), config, (int) (_dpiRate * IMG_SIZE),
						(int) (_dpiRate * IMG_SIZE));
				cooltime = new Item_cooltime(mContext, 90);
				break;
			case INVINCIBILITY:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_invincibility), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				cooltime = new Item_cooltime(mContext, 90);
				break;
			case COUNTER:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_counter), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				if (gamesingleton.on_battle)
					cooltime = new Item_cooltime(mContext, 90);
				break;
			case DISPEL:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_dispel), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				if (gamesingleton.on_battle)
					cooltime = new Item_cooltime(mContext, 90);
				break;
			case BREAK_ARMOR:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_break_armor), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				if (gamesingleton.on_battle)
					cooltime = new Item_cooltime(mContext, 90);
				break;

			// 패시브 아이템들
			case ROBE_WIZARD:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_robe_wizard), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				// Wearables get no cooldown, so _useOn stays false and touchEvent never spends
				// them.
				_equip = true;
				break;
			case SWORD_MANTIS:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_sword_mantis), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				_equip = true;
				break;
			case ARMOR_RUFINA:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_armor_lufina), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				_equip = true;
				break;
			case SWORD_RUFINA:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_sword_lufina), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				_equip = true;
				break;
			case ROBE_GHOST:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_robe_ghost), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				_equip = true;
				break;
			case ARMOR_SOUL:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_armor_soul), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				_equip = true;
				break;
			case ORB_LUMICA:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_orb_lumica), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				_equip = true;
				break;
			case SWORD_LEGEND:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_sword_legend), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				_equip = true;
				break;
			case ARMOR_LEGEND:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_armor_legend), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				_equip = true;
				break;
			case ARMOR_STAMINA:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_armor_stamina), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				_equip = true;
				break;
			case STAFF_LEGEND:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_staff_legend), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				_equip = true;
				break;
			case ARMOR_LUMICA:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_armor_lumika), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				_equip = true;
				break;

			// 세트 아이템
			case CELESTIAL_BOW:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_celestial_bow), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				_equip = true;
				break;

			// 커먼 아이템
			case LEATHER_ARMOR:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_leather_armor), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				_equip = true;
				break;
			case SHORT_SWORD:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_short_sword), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				_equip = true;
				break;

			case CHAIN_MAIL:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_chain_mail), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				_equip = true;
				break;
			case LONG_SWORD:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_long_sword), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				_equip = true;
				break;

			case SCALE_MAIL:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_scale_mail), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				_equip = true;
				break;
			case BROAD_SWORD:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_broad_sword), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				_equip = true;
				break;

			case PLATE_ARMOR:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_plate_armor), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				_equip = true;
				break;
			case BASTARD_SWORD:
				img = Manager.makeBitmap(context.getResources().getDrawable(
						R.drawable.item_bastard_sword), config,
						(int) (_dpiRate * IMG_SIZE), (int) (_dpiRate * IMG_SIZE));
				_equip = true;
				break;
			default:
				break;
		}

		// 아이템 갯수
		EntityItem _item = dbModule.getItem(dbModule
				.getSlot(dbModule.getGameSlot(slot).get_slot()).get_item());

		// The database lookup above runs even in tutorial mode, so the game slot chain must
		// resolve there too; only its count is ignored.
		if (tutorial) {
			setCount(1);
		} else
			setCount(_item.get_count());

		// The hit area is the bitmap's pixel size at the position given. For example, with
		// _dpiRate 1.5 and x 100, the image is (int)(1.5*72)=108 px wide, so the rect spans 100 to
		// 208. The size is taken from IMG_SIZE, so ITEM values in the default case, DEFALUT
		// included, get the same hit area without an image.
		item_rect = new Rect((int) x, (int) y, (int) x + (int) (_dpiRate * IMG_SIZE),
				(int) y + (int) (_dpiRate * IMG_SIZE));
	}

	/**
	 * Layers are drawn in order: icon, then digits or equip overlay, then cooldown, then the dim
	 * mask for battle-only items out of battle, each on top of the last. Besides drawing, this
	 * sets _useOn when the cooldown reports end, which is what enables touchEvent.
	 */
	public void onDraw(Canvas canvas) {

		// 이미지
		if (item != ITEM.DEFALUT) {
			canvas.drawBitmap(img, x, y, null);
			if (!_equip) {	// 장착 아이템 일 경우 갯수 표시 하지 않는다.
				for (Num_gold tmp : item_count) {
					tmp.onDraw(canvas);
				}
			}
			else {
				canvas.drawBitmap(item_equip, x, y, null);				// 장착 이미지	
			}
		}

		// 쿨타임
		if (cooltime != null && dataset.item_game_start) {
			// Runs only once dataset.item_game_start is set; before that no cooldown is drawn and
			// _useOn stays false.
			cooltime.onDraw(canvas, x, y);
			// _useOn is set again on any later frame where end is true, so a use that clears it is
			// undone by the next draw while the cooldown still reports end.
			if (cooltime.end)
				_useOn = true;
		}

		// 아이템 사용 제한
		if (!gamesingleton.on_battle) {
			// These are the same ten items touchEvent skips out of battle; the two lists must stay
			// in step.
			switch (item) {
			case REVERSE1:
			case REVERSE2:
			case REVERSE3:
			case CLOUD:
			case BOMB:
			case ACCELERATION:
			case ICE:
			case COUNTER:
			case DISPEL:
			case BREAK_ARMOR:
				// Alpha 100 of 255 keeps the icon visible through the mask.
				paint.setAlpha(100);
				canvas.drawBitmap(no_use, x, y, paint);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Rebuilds the digit sprites from scratch, recycling the old bitmaps before clearing the list.
	 * Positions are fixed offsets from x and y scaled by _dpiRate. Example at rate 2.0: count 27
	 * gives digit 2 at x+66 and digit 7 at x+102, both at y+90; count 5 gives one digit at x+102.
	 */
	public void setCount(int count) {

		Log.d("skill", "count : " + count);

		for (Num_gold tmp : item_count)
			tmp.bitmapRecycle();

		item_count.clear();

		if (count < 10) {
			item_count.add(new Num_gold(mContext, x + 51 * _dpiRate, y + 45
					* _dpiRate, count));
		} else {
			item_count.add(new Num_gold(mContext, x + 33 * _dpiRate, y + 45
					* _dpiRate, count / 10));
			item_count.add(new Num_gold(mContext, x + 51 * _dpiRate, y + 45
					* _dpiRate, count % 10));
		}
	}

	/**
	 * Acts only on ACTION_DOWN inside item_rect; other actions fall through the switch. A use
	 * needs _touchOn false, _useOn true, a real item and no _equip, and ends with _touchOn true
	 * and _useOn false, so one press spends at most one item.
	 */
	public void touchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			int _x = (int) event.getX();
			int _y = (int) event.getY();

			if (item_rect.contains(_x, _y)) {

				// 아이템 터치 온 일때
				if (!_touchOn && _useOn
						&& this.item != ITEM.DEFALUT && !_equip) {
					
					Log.d("skill", " 장착 : " + _equip);

					// 게임중 일때
					if (gamesingleton.on_battle) {
						// In battle every usable item is spent, including the ones blocked outside
						// battle.
						if (dataset.vibration)
							Manager.vibrationClick(mContext);

						// 아이템 한개 줄리고
						// 감소
						EntityItem _item = dbModule.getItem(dbModule.getSlot(
								dbModule.getGameSlot(slot).get_slot())
								.get_item());
						// The count is lowered before the zero check, so an item with count 1 is
						// spent and then its slot records are freed.
						_item.increase(-1);

						// 아이템 없으면 그 슬롯 삭제
						if (_item.get_count() == 0) {
							// The slot record is cleared first because it is found through the
							// game slot's index, which the next step sets to -1.
							dbModule.storeSlot(dbModule.getSlot(
									dbModule.getGameSlot(slot).get_slot()).set_item(-1));
							dbModule.storeGameSlot(dbModule.getGameSlot(slot)
									.set_slot(-1));
						}

						// The item is stored even at zero, and this battle path leaves _empty
						// unchanged.
						dbModule.storeItem(_item);

						// Redraws the digits from the new count, e.g. 10 becomes the single digit
						// 9.
						setCount(_item.get_count());

						// 터치 온
						_touchOn = true;
						_useOn = false;
					} else {
						// 게임중이 아닐 때 아이템 사용 제한
						switch (this.item) {
						case REVERSE1:
						case REVERSE2:
						case REVERSE3:
						case CLOUD:
						case BOMB:
						case ACCELERATION:
						case ICE:
						case COUNTER:
						case DISPEL:
						case BREAK_ARMOR:
							break;
						default:
							if (dataset.vibration)
								Manager.vibrationClick(mContext);

							// 아이템 한개 줄리고
							// 감소
							if (!tutorial) {
								EntityItem _item = dbModule.getItem(dbModule
										.getSlot(
												dbModule.getGameSlot(slot).get_slot())
												.get_item());
								_item.increase(-1);

								// 아이템 없으면 그 슬롯 삭제
								if (_item.get_count() == 0) {
									dbModule.storeSlot(dbModule.getSlot(
											dbModule.getGameSlot(slot).get_slot())
											.set_item(-1));
									dbModule.storeGameSlot(dbModule.getGameSlot(
											slot).set_slot(-1));
									// Only this out-of-battle path marks the slot empty when the
									// stored count runs out.
									_empty = true;
								}

								dbModule.storeItem(_item);
								setCount(_item.get_count());
							} else
								_empty = true;

							// 터치 온
							_touchOn = true;
							_useOn = false;
							break;
						}
					}

				}
			}

		}

		}

	}

	/**
	 * Frees the icon and the digit bitmaps. Recycled bitmaps cannot be drawn, so call this only
	 * once the slot is no longer drawn.
	 */
	public void bitmapRecycle() {
		if (img != null) {
			// Nulling img after recycle lets a second call skip it.
			img.recycle();
			img = null;
		}

		for (Num_gold tmp : item_count) {
			if (tmp != null)
				tmp.bitmapRecycle();
		}

	}

}
