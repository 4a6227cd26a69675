/*
 * Shows an inventory window beside a newly won reward item. The player can sell the reward for
 * gold, or sell an inventory item and have the reward fly into the freed slot. The constructor and
 * setInven build eight Store_item cells from the DBModule slot table, holding either slots 0–7 or
 * slots 8–15, and mark a cell equipped when a game slot with its lock flag set points at it.
 * touchEvent records which cell or the reward is toggled; anmation, called at the start of every
 * onDraw, reacts to button flags and advances the flight. bitmapRecycle writes the first eight
 * slots back and frees all bitmaps, while DataSet carries the selected item, sound flag, gold
 * display and the endReward call that closes the flow.
 */
package kr.co.meldator.touchbattle.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.buttons.Game_imgview;
import kr.co.meldator.touchbattle.buttons.Store_buttons;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.enums.GAME_IMGVIEW;
import kr.co.meldator.touchbattle.enums.ITEM;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.enums.STORE_BUTTON;
import kr.co.meldator.touchbattle.item.Item;
import kr.co.meldator.touchbattle.item.Item_info;
import kr.co.meldator.touchbattle.item.Store_item;
import kr.co.meldator.touchbattle.iteminfo.ItemInfo;

public class Screen_Reward_Inven{

	Context mContext;

	/**
	 * ARGB_8888 config shared by every bitmap the constructor builds.
	 */
	Bitmap.Config config;

	
	/**
	 * Backgrounds built once at dp sizes scaled by _dpiRate, e.g. 364 by 174 at a rate of 1.5
	 * becomes 546 by 261 pixels; bitmapRecycle frees them.
	 */
	Bitmap img;
	Bitmap img_window;
	Bitmap img_window2;
	Bitmap img_item_info_bg;
	
	/**
	 * Detail panel for the selected item; page flips replace it with a fresh instance so no old
	 * description stays shown.
	 */
	Item_info item_info;

	Game_imgview gallery;
	Store_buttons sell;
	Store_buttons left;
	Store_buttons right;

	/**
	 * Lookup from stored ordinal to enum constant; slot item ids and the reward index are used
	 * directly as indexes into it.
	 */
	ITEM[] item_type =  ITEM.values();
	
	/**
	 * The reward is drawn at a fixed screen point, not offset by x and y like the rest of the
	 * window.
	 */
	Store_item reward_item;

	float _dpiRate;

	/**
	 * Non-null only while the reward flies into a cell; touches are ignored meanwhile, and
	 * anmation advances it until it reports dead.
	 */
	Item reward_item_move;

	/**
	 * gallery_num is the inventory page, kept at 0 or 1 by the left/right wrap; _reward is the
	 * reward's ordinal.
	 */
	int gallery_num, _reward;
	int _itemType;
	/**
	 * Store position of the last toggled cell, or -1 when the reward itself was toggled; the sell
	 * branch and the finished flight both read it.
	 */
	int slot;
	/**
	 * Index in inven_items of the last toggled cell, used to unequip, refresh and aim the flight
	 * at that cell.
	 */
	int inven_potion;
	
	/**
	 * Rebuilt with eight cells in slot order by the constructor and setInven, since onDraw reads
	 * indexes 0 to 7.
	 */
	ArrayList<Store_item> inven_items = new ArrayList<Store_item>();
	
	DataSet dataset;
	DBModule dbMoule;
	
	ItemInfo info;

	/**
	 * Number of the three game slots whose lock flag is set, counted once in the constructor.
	 */
	int slot_num;
	/**
	 * Window origin; the constructor values place the first cells, and each onDraw call replaces
	 * them.
	 */
	float x, y;
	/**
	 * Needs the DataSet and DBModule singletons ready; reward must be a valid ITEM ordinal because
	 * it indexes item_type directly.
	 */
	public Screen_Reward_Inven(Context _context, int reward, float _x, float _y) {
		this.mContext = _context;
		dataset = DataSet.getInstance();
		dbMoule = DBModule.getInstance();
		_dpiRate = dataset._dpiRate;
		_reward = reward;
		x = _x;
		y = _y;

		config = Bitmap.Config.ARGB_8888;

		// Clears any earlier selection, so the sell button does nothing until a cell or the reward
		// is toggled.
		dataset.item_togle = ITEM.DEFALUT;
		item_info = new Item_info(mContext, true);
		
    	for(int i=0; i< 3; i++){
    		if(dbMoule.getGameSlot(i).get_lock()){
    			slot_num++;
    		}
    	}
		
		img = Manager.makeBitmap(mContext.getResources().getDrawable(
				R.drawable.pan_invenstore), config, (int) (364*_dpiRate), (int) (174*_dpiRate));

		img_window = Manager.makeBitmap(mContext.getResources().getDrawable(
				R.drawable.window_reward_inven), config, (int) (440*_dpiRate), (int) (332*_dpiRate));
		img_window2 = Manager.makeBitmap(mContext.getResources().getDrawable(
				R.drawable.window_reward_inven2), config, (int) (71*_dpiRate), (int) (70*_dpiRate));
		img_item_info_bg = Manager.makeBitmap(mContext.getResources().getDrawable(
				R.drawable.store_item_info), config, (int) (206*_dpiRate), (int) (80*_dpiRate));
		
		reward_item = new Store_item(_context, 579*_dpiRate, 208*_dpiRate, item_type[reward], true , false,-1);
		gallery = new Game_imgview(mContext, GAME_IMGVIEW.INVEN_GALLERY, 202*_dpiRate+ x, 178*_dpiRate+ y);
		gallery.setGallery(0);
		
		left = new Store_buttons(mContext, STORE_BUTTON.LEFT, 48*_dpiRate+ x, 72*_dpiRate+ y);
		right = new Store_buttons(mContext, STORE_BUTTON.RIGHT, 356*_dpiRate+ x, 72*_dpiRate+ y);
		sell = new Store_buttons(mContext, STORE_BUTTON.SELL_BIG, 463*_dpiRate+ x, 396*_dpiRate+ y);
		
		// Build the first inventory page from the stored slots
		for (int i = 0; i < 4; i++) {	
			// A slot with its lock flag set and an item id other than -1 shows that item, equipped
			// when one of the three game slots with lock set points at index i. The inner loop
			// stops at the first match so one cell is added per slot. A set but empty slot gives a
			// DEFALUT cell, and an unset one gives LOCK.
			if (dbMoule.getSlot(i).get_lock()) {
				if (dbMoule.getSlot(i).get_item() != -1) {
					boolean add = false;
					for (int j = 0; j < 3; j++) {
						if (dbMoule.getGameSlot(j).get_lock()
								&& dbMoule.getGameSlot(j).get_slot() == i) {		
		    				inven_items.add(new Store_item(mContext,
									(i* 65*_dpiRate+ x)+ (15*_dpiRate), (21*_dpiRate+ y), item_type[dbMoule.getSlot(i).get_item()]
									, true, true,i));
	    						add = true;
	    						break;
						}
					}
					if (!add) {
	    					inven_items.add(new Store_item(mContext,
								(i* 65*_dpiRate+ x)+ (15*_dpiRate), (21*_dpiRate+ y), item_type[dbMoule.getSlot(i).get_item()] 
								, true, false,i));
					}
				} 
				else {
						inven_items.add(new Store_item(mContext,
								(i* 65*_dpiRate+ x)+ (15*_dpiRate), (21*_dpiRate+ y),ITEM.DEFALUT,
								false, false,i));
				}
			} 
			else {
					inven_items.add(new Store_item(mContext,
							(i* 65*_dpiRate+ x)+ (15*_dpiRate), (21*_dpiRate+ y),ITEM.LOCK,
							false, false,i));
			}
		}
		// Same rules for the second row, slots 4 to 7, placed 65 dp lower; onDraw repositions
		// cells each frame using i-4 for this row.
		for (int i = 4; i < 8; i++) {	
			if (dbMoule.getSlot(i).get_lock()) {
				if (dbMoule.getSlot(i).get_item() != -1) {
					boolean add = false;
					for (int j = 0; j < 3; j++) {
						if (dbMoule.getGameSlot(j).get_lock()
								&& dbMoule.getGameSlot(j).get_slot() == i) {		
		    				inven_items.add(new Store_item(mContext,
									(i* 65*_dpiRate+ x)+ (15*_dpiRate), (86*_dpiRate+ y), item_type[dbMoule.getSlot(i).get_item()]
									, true, true,i));
	    						add = true;
	    						break;
						}
					}
					if (!add) {
	    					inven_items.add(new Store_item(mContext,
								(i* 65*_dpiRate+ x)+ (15*_dpiRate), (86*_dpiRate+ y), item_type[dbMoule.getSlot(i).get_item()] 
								, true, false,i));
					}
				} 
				else {
						inven_items.add(new Store_item(mContext,
								(i* 65*_dpiRate + x)+ (15*_dpiRate), (86*_dpiRate+ y),ITEM.DEFALUT,
								false, false,i));
				}
			} 
			else {
					inven_items.add(new Store_item(mContext,
							(i* 65*_dpiRate+ x)+ (15*_dpiRate), (86*_dpiRate+ y),ITEM.LOCK,
							false, false,i));
			}
		}
	}

	/**
	 * Runs anmation first so button presses and flight progress are handled before the frame is
	 * drawn; the new x and y also feed later page rebuilds.
	 */
	public void onDraw(Canvas canvas, float x, float y) {
		this.x = x;
		this.y = y;
		anmation();

		canvas.drawBitmap(img_window, x, y, null);
		canvas.drawBitmap(img, x+ 44*_dpiRate, y+ 38*_dpiRate, null);

		// Cell i of the top row sits at x+96+i*65 dp, e.g. i=2 at rate 1 gives x+226; the bottom
		// row repeats this at 113 dp using i-4.
		for (int i = 0; i < 4; i++) {	
			inven_items.get(i).onDraw(canvas, x+ (96*_dpiRate)+ (i*65*_dpiRate), y+ (48*_dpiRate));
		}
		for (int i = 4; i < 8; i++) {	
			inven_items.get(i).onDraw(canvas, x+ (96*_dpiRate)+ ((i-4)*65*_dpiRate), y+ (113*_dpiRate));
		}

		canvas.drawBitmap(img_item_info_bg, x+ (46*_dpiRate), y+ (216*_dpiRate), null);
		if(item_info != null)
			item_info.onDraw(canvas, x+ (46*_dpiRate), y+ (216*_dpiRate));

		reward_item.onDraw(canvas, 579*_dpiRate, 208*_dpiRate);

		left.onDraw(canvas, x+ 48*_dpiRate, y+ 72*_dpiRate);
		right.onDraw(canvas, x+ 356*_dpiRate, y+ 72*_dpiRate);

		sell.onDraw(canvas, x+ 250*_dpiRate, y+ 216*_dpiRate);

		// The flying reward is drawn after the buttons so it passes over them.
		if (reward_item_move != null) {
			canvas.drawBitmap(reward_item_move.item_img, reward_item_move.x,
					reward_item_move.y, null);
		}
		// Drawn last, so this overlay covers everything else at the window origin.
		canvas.drawBitmap(img_window2, x, y, null);
	}

	/**
	 * Called once per frame; handles flight completion, then each button's touch_end flag,
	 * clearing every flag after use so a press acts only once.
	 */
	public void anmation() {
		if (reward_item_move != null) {
			reward_item_move.animation();

			// When the flight ends, the reward adds one to its stored count and goes into the slot
			// that was just sold, then the reward flow ends.
			if (reward_item_move.dead) {
				Log.d("endow4", "\uc544\uc774\ud15c \uc885\ub958  : " + _reward);
				dbMoule.storeItem(dbMoule.getItem(_reward).increase(1));
				
				dbMoule.storeSlot(dbMoule.getSlot(slot).set_item(dbMoule.getItem(_reward).get_id()));
				
				// Clearing the field re-enables touchEvent and stops further animation calls.
				reward_item_move.bitmapRecycle();
				reward_item_move = null;
				dataset.endReward();
			}
		}
		if (left.touch_end) {
			// Replacing item_info drops the description of a cell from the page being left.
			if(item_info != null){
				item_info.bitmapRecycle();
				item_info = null;
				item_info = new Item_info(mContext, true);
			}
			gallery_num--;

			// Two pages wrap: 0 minus one goes to 1.
			if (gallery_num < 0)
				gallery_num = 1;

			// setInven also resets dataset.item_togle, so a selection does not survive a page
			// flip.
			setInven(gallery_num);
			gallery.setGallery(gallery_num);

			left.touch_end = false;
		}
		if (right.touch_end) {
			if(item_info != null){
				item_info.bitmapRecycle();
				item_info = null;
				item_info = new Item_info(mContext, true);
			}
			gallery_num++;

			// 1 plus one wraps back to 0.
			if (gallery_num > 1)
				gallery_num = 0;

			setInven(gallery_num);
			gallery.setGallery(gallery_num);
			right.touch_end = false;
		}
		if (sell.touch_end) {
			Log.d("endow3", "\ud310\ub9e4");
			// Nothing is sold unless a cell or the reward is selected.
			if (dataset.item_togle != ITEM.DEFALUT) {
				Log.d("exp", "sell slot : " + slot);
				// -1 means the reward was picked: the player takes gold instead, and the inventory
				// is unchanged.
				if (slot == -1) {
					if (dataset.sound) {
						Sound_manager.playSound(SOUND.GOLD);
					}

					// Items sell for 40% of their price
					info = ItemInfo.getInfo(dataset.item_togle.ordinal());
					// The int cast truncates, e.g. a price of 99 gives 39.6 and so 39 gold.
					dbMoule.storeUser(dbMoule.getUser().increaseGold((int) (info.get_price() * 0.4)));

					// Pushes the stored gold total to DataSet so the display matches the database.
					dataset.gold(dbMoule.getUser().get_gold());
					dataset.endReward();
				}
				else {
					if (dataset.sound) {
						Sound_manager.playSound(SOUND.GOLD);
					}

					_itemType = dataset.item_togle.ordinal();
					// Ordinals 100 to 120 sell one unit at a time; every other item sells its
					// whole stack.
					switch(_itemType){
						case 100:
						case 101:
						case 102:
						case 103:
						case 104:
						case 105:
						case 106:
						case 107:
						case 108:
						case 109:
						case 110:
						case 111:
						case 112:
						case 113:
						case 114:
						case 115:
						case 116:
						case 117:
						case 118:
						case 119:
						case 120:
							dbMoule.getItem(_itemType).increase(-1);
							// For this range only game slot 0 is checked, by comparing it with
							// dataset.inven_slot.
							if(dataset.inven_slot == dbMoule.getGameSlot(0).get_slot()){
								inven_items.get(inven_potion).equip = false;
								dbMoule.storeGameSlot(dbMoule.getGameSlot(0).set_slot(-1));
							}
							info = ItemInfo.getInfo(dataset.item_togle.ordinal());
							dbMoule.storeUser(dbMoule.getUser().increaseGold((int) (info.get_price() * 0.4)));
							
							dataset.gold(dbMoule.getUser().get_gold());
							
							dbMoule.storeItem(dbMoule.getItem(dataset.item_togle.ordinal()));
							
							// The chosen slot is emptied and its cell refreshed, freeing it for
							// the reward.
							dbMoule.storeSlot(dbMoule.getSlot(dataset.inven_slot).set_item(-1));
							inven_items.get(inven_potion).setSlot();
							
							// The flight runs from the reward's position to the sold cell;
							// anmation places the reward once the flight is dead.
							reward_item_move = new Item(mContext, _reward, true, false, reward_item.x,reward_item.y, inven_items
									.get(inven_potion).x, inven_items.get(inven_potion).y);
							reward_item_move.moveSlot = true;
							
							Log.d("inven", "slot : " + slot + "dataset.inven_slot : " + dataset.inven_slot);
						break;

						default:
							info = ItemInfo.getInfo(dataset.item_togle.ordinal());
							// Whole stack: the truncated per-unit price times the count, e.g.
							// price 99 with count 3 gives 39*3=117 gold.
							int gold = (int) (info.get_price() * 0.4)
									*dbMoule.getItem(_itemType).get_count();
							dbMoule.storeUser(dbMoule.getUser().increaseGold(gold));
							dataset.gold(dbMoule.getUser().get_gold());

							// Zeroing the count lets setSlot find and empty every slot holding
							// this item.
							dbMoule.storeItem(dbMoule.getItem(_itemType).set_count(0));
							
							setSlot();

							reward_item_move = new Item(mContext, _reward, true, false,
									reward_item.x, reward_item.y, inven_items
											.get(inven_potion).x,
									inven_items.get(inven_potion).y);
							reward_item_move.moveSlot = true;
						break;
					}

				}
			}
			// Cleared even when nothing was selected, so an idle press is consumed.
			sell.touch_end = false;
		}
	}

	/**
	 * Frees the current cells' bitmaps, then rebuilds eight cells from stored slots, top row then
	 * bottom row, with the same equip, empty and lock rules as the constructor. Page 0 uses slots
	 * 0–7 and page 1 uses slots 8–15; any other value leaves the list untouched.
	 */
	public void setInven(int gallery) {
		dataset.item_togle = ITEM.DEFALUT;
		switch (gallery) {
		case 0: {
			for(Store_item item : inven_items)
				item.bitmapRecycle();

			inven_items.clear();
			for (int i = 0; i < 4; i++) {	
				if (dbMoule.getSlot(i).get_lock()) {
					if (dbMoule.getSlot(i).get_item() != -1) {
						boolean add = false;
						for (int j = 0; j < 3; j++) {
							if (dbMoule.getGameSlot(j).get_lock()
									&& dbMoule.getGameSlot(j).get_slot() == i) {		
			    				inven_items.add(new Store_item(
										mContext, x+ (52*_dpiRate)+ i* 65*_dpiRate,
										y+ 10*_dpiRate, item_type[dbMoule.getSlot(i).get_item()]
										, true, true,i));
		    						add = true;
		    						break;
							}
						}
						if (!add) {
		    					inven_items.add(new Store_item(
									mContext, x+ (52*_dpiRate)+ i* 65*_dpiRate,
									y+ 10*_dpiRate, item_type[dbMoule.getSlot(i).get_item()]
									, true, false,i));
						}
					} 
					else {
							inven_items.add(new Store_item(
									mContext, x+ (52*_dpiRate)+ i* 65*_dpiRate,
									y+ 10*_dpiRate,ITEM.DEFALUT,
									false, false,i));
					}
				} 
				else {
						inven_items.add(new Store_item(
								mContext, x+ (52*_dpiRate)+ i* 65*_dpiRate,
								y+ 10*_dpiRate,ITEM.LOCK,
								false, false,i));
				}
			}
			for (int i = 4; i < 8; i++) {	
				if (dbMoule.getSlot(i).get_lock()) {
					if (dbMoule.getSlot(i).get_item() != -1) {
						boolean add = false;
						for (int j = 0; j < 3; j++) {
							if (dbMoule.getGameSlot(j).get_lock()
									&& dbMoule.getGameSlot(j).get_slot() == i) {		
			    				inven_items.add(new Store_item(
										mContext, x+ (52*_dpiRate)+ i* 65*_dpiRate,
										y+ (75*_dpiRate), item_type[dbMoule.getSlot(i).get_item()]
										, true, true,i));
		    						add = true;
		    						break;
							}
						}
						if (!add) {
		    					inven_items.add(new Store_item(
									mContext, x+ (52*_dpiRate)+ i* 65*_dpiRate,
									y+ (75*_dpiRate), item_type[dbMoule.getSlot(i).get_item()]
									, true, false,i));
						}
					} 
					else {
							inven_items.add(new Store_item(
									mContext, x+ (52*_dpiRate)+ i* 65*_dpiRate,
									y+ (75*_dpiRate),ITEM.DEFALUT,
									false, false,i));
					}
				} 
				else {
						inven_items.add(new Store_item(
								mContext, x+ (52*_dpiRate)+ i* 65*_dpiRate,
								y+ (75*_dpiRate),ITEM.LOCK,
								false, false,i));
				}
			}
		}
			break;
		case 1: {
			for(Store_item item : inven_items)
				item.bitmapRecycle();

			inven_items.clear();
			// Page 1 reads stored slots 8 to 11 for the top row, and each cell receives its slot
			// number i as the last constructor argument.
			for (int i = 8; i < 12; i++) {	
				if (dbMoule.getSlot(i).get_lock()) {
					if (dbMoule.getSlot(i).get_item() != -1) {
						boolean add = false;
						for (int j = 0; j < 3; j++) {
							if (dbMoule.getGameSlot(j).get_lock()
									&& dbMoule.getGameSlot(j).get_slot() == i) {		
			    				inven_items.add(new Store_item(
										mContext, x+ (52*_dpiRate)+ i* 65*_dpiRate,
										y+ 10*_dpiRate, item_type[dbMoule.getSlot(i).get_item()]
										, true, true,i));
		    						add = true;
		    						break;
							}
						}
						if (!add) {
		    					inven_items.add(new Store_item(
									mContext, x+ (52*_dpiRate)+ i* 65*_dpiRate,
									y+ 10*_dpiRate, item_type[dbMoule.getSlot(i).get_item()]
									, true, false,i));
						}
					} 
					else {
							inven_items.add(new Store_item(
									mContext, x+ (52*_dpiRate)+ i* 65*_dpiRate,
									y+ 10*_dpiRate,ITEM.DEFALUT,
									false, false,i));
					}
				} 
				else {
						inven_items.add(new Store_item(
								mContext, x+ (52*_dpiRate)+ i* 65*_dpiRate,
								y+ 10*_dpiRate,ITEM.LOCK,
								false, false,i));
				}
			}
			for (int i = 12; i < 16; i++) {	
				if (dbMoule.getSlot(i).get_lock()) {
					if (dbMoule.getSlot(i).get_item() != -1) {
						boolean add = false;
						for (int j = 0; j < 3; j++) {
							if (dbMoule.getGameSlot(j).get_lock()
									&& dbMoule.getGameSlot(j).get_slot() == i) {		
			    				inven_items.add(new Store_item(
										mContext, x+ (52*_dpiRate)+ i* 65*_dpiRate,
										y+ (75*_dpiRate), item_type[dbMoule.getSlot(i).get_item()]
										, true, true,i));
		    						add = true;
		    						break;
							}
						}
						if (!add) {
		    					inven_items.add(new Store_item(
									mContext, x+ (52*_dpiRate)+ i* 65*_dpiRate,
									y+ (75*_dpiRate), item_type[dbMoule.getSlot(i).get_item()]
									, true, false,i));
						}
					} 
					else {
							inven_items.add(new Store_item(
									mContext, x+ (52*_dpiRate)+ i* 65*_dpiRate,
									y+ (75*_dpiRate),ITEM.DEFALUT,
									false, false,i));
					}
				} 
				else {
						inven_items.add(new Store_item(
								mContext, x+ (52*_dpiRate)+ i* 65*_dpiRate,
								y+ (75*_dpiRate),ITEM.LOCK,
								false, false,i));
				}
			}
		}
			break;
		}
	}

	// Empties every slot whose item count reached zero and unequips it
	public void setSlot() {
		// Scans all sixteen slots and clears and stores any game slot pointing at an emptied slot.
		// The equip flag and refresh go to the cell at inven_potion, the cell the sale started
		// from.
		for (int i = 0; i < 16; i++) {
			if (dbMoule.getSlot(i).get_lock()
					&& dbMoule.getItem(dbMoule.getSlot(i).get_item()).get_count() == 0) {
				if (dbMoule.getSlot(i).get_item() != -1) {

					for (int j = 0; j < 3; j++) {
						if (i == dbMoule.getGameSlot(j).get_slot()) {
							inven_items.get(inven_potion).equip = false;
							dbMoule.storeGameSlot((dbMoule.getGameSlot(j).set_slot(-1)));
						}
					}
					dbMoule.storeSlot(dbMoule.getSlot(i).set_item(-1));
					inven_items.get(inven_potion).setSlot();
				}
			}
		}
	}

	/**
	 * Touches are ignored while the reward is in flight. Each cell sees the event first, then the
	 * reward, then the three buttons, so when both a cell and the reward report on_togle, slot
	 * ends as -1. Toggled ordinals 27 and 28 do not update item_info.
	 */
	public void touchEvent(MotionEvent event) {
		if (reward_item_move == null) {
				for (int i = 0; i < inven_items.size(); i++) {
					Store_item item = inven_items.get(i);
					item.touchEvent(event);
	
					if (item.on_togle) {
						inven_potion = i;
						slot = item.position;
						Log.d("exp", "slot : " + slot);
						if (dataset.item_togle.ordinal() != 28
								&& dataset.item_togle.ordinal() != 27) {
							item_info.setInfo(item_type[dataset.item_togle.ordinal()]);
						}
					}
				}
				
				reward_item.touchEvent(event);

				if (reward_item.on_togle) {
					slot = -1;
					if (dataset.item_togle.ordinal() != 28
							&& dataset.item_togle.ordinal() != 27) {
						item_info.setInfo(item_type[dataset.item_togle.ordinal()]);
					}
				}
				sell.touchEvent(event);
				left.touchEvent(event);
				right.touchEvent(event);
		}
	}
	/**
	 * Writes slots 0–7 and their items back to DBModule, then frees every cell, bitmap and child
	 * view and nulls the fields. onDraw and anmation must not run afterwards, since they use these
	 * fields without null checks.
	 */
	public void bitmapRecycle() {
		for(int i=0; i< 8; i++){
	    	dbMoule.storeSlot(dbMoule.getSlot(i));
	    	dbMoule.storeItem(dbMoule.getItem(dbMoule.getSlot(i).get_item()));
	    }
		for(Store_item item : inven_items)
			item.bitmapRecycle();

		if(img != null){
			img.recycle();
			img = null;
		}
		if(img_item_info_bg != null){
			img_item_info_bg.recycle();
			img_item_info_bg = null;
		}
		if(item_info != null){
			item_info.bitmapRecycle();
			item_info = null;
		}
		if(gallery != null){
			gallery.bitmapRecycle();
			gallery = null;
		}
		if(img_window != null){
			img_window.recycle();
			img_window = null;
		}
		if(img_window2 != null){
			img_window2.recycle();
			img_window2 = null;
		}
		if(sell != null){
			sell.bitmapRecycle();
			sell = null;
		}
		if(left != null){
			left.bitmapRecycle();
			left = null;
		}
		if(right != null){
			right.bitmapRecycle();
			right = null;
		}
	}
}
