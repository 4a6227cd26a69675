/*
 * Runs an in-game store panel that draws eight item tiles in two rows of four, an item-info strip,
 * a page indicator and buy/ok/left/right buttons. touchEvent passes touches to the tiles and
 * buttons, which raise flags such as on_togle and touch_end. onDraw first calls anmation, which
 * reads and clears those flags, performs gold purchases against DBModule and DataSet, and pages
 * through five item sets. The chosen item is shared through dataset.item_togle. Ordinals 21–26 go
 * through TBIAPActivity, and their results come back in onPurchaseComplete.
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
import kr.co.meldator.touchbattle.achievement.TBAchievement;
import kr.co.meldator.touchbattle.buttons.Game_imgview;
import kr.co.meldator.touchbattle.buttons.Store_buttons;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.db.EntityItem;
import kr.co.meldator.touchbattle.db.EntityUser;
import kr.co.meldator.touchbattle.enums.GAME_IMGVIEW;
import kr.co.meldator.touchbattle.enums.ITEM;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.enums.STORE_BUTTON;
import kr.co.meldator.touchbattle.inapp.TBIAPActivity;
import kr.co.meldator.touchbattle.item.Item_info;
import kr.co.meldator.touchbattle.item.Store_item;
import kr.co.meldator.touchbattle.iteminfo.ItemInfo;

public class Screen_Store {

	Context mContext;
	DataSet dataset;
	DBModule dbModule;
	/**
	 * Panel origin in pixels, overwritten on every onDraw, so setItem builds its tiles at the last
	 * drawn position; _dpiRate is copied once from DataSet and scales every design-unit offset.
	 */
	float x, y, _dpiRate;
	Bitmap img;
	Bitmap img_item_info_bg;
	Store_buttons left,right,buy,ok;
	Item_info item_info;
	/**
	 * Cached ITEM.values(), so an int from the dataset store tables or an item_togle ordinal maps
	 * back to its enum constant.
	 */
	ITEM[] item_type = ITEM.values();
	
	Game_imgview store_gallery;
	/**
	 * Current page, 0 to 4, wrapped by the left and right buttons in anmation; it starts at 0.
	 */
	int gallery_num;
	
	/**
	 * Holds eight tiles after construction and after each setItem for pages 0–4: indexes 0–3 form
	 * the top row and 4–7 the bottom row.
	 */
	ArrayList<Store_item> store_items = new ArrayList<Store_item>();
	
	/**
	 * When true, onDraw skips drawing the tiles.
	 */
	boolean item_change = false;
	/**
	 * Last ItemInfo looked up for a price, shared by the branches of anmation.
	 */
	ItemInfo info;

	/**
	 * Builds the scaled bitmaps, the page-0 tiles taken from dataset.store_0, the four buttons and
	 * the page indicator.
	 */
	public Screen_Store(Context context, float x, float y) {
		mContext = context;
		dataset = DataSet.getInstance();
		dbModule = DBModule.getInstance();
		this.x = x;
		this.y = y;
		_dpiRate = dataset._dpiRate;
		item_info = new Item_info(mContext,false);
		// Design size 364x174 times _dpiRate; at a rate of 2 it becomes 728x348 pixels.
		img = Manager.makeBitmap(context.getResources().getDrawable(
				R.drawable.pan_invenstore), Bitmap.Config.ARGB_8888,
				(int) (364 * _dpiRate), (int) (174 * _dpiRate));
		
		img_item_info_bg = Manager.makeBitmap(
				mContext.getResources().getDrawable(R.drawable.store_item_info),
				Bitmap.Config.ARGB_8888, (int) (206 * _dpiRate), (int) (80 * _dpiRate));

		// Column i sits at x + (52 + 65·i)·rate; with i = 3 and rate 1.5 that is x + 78 + 292.5 =
		// x + 370.5.
		for (int i = 0; i < 4; i++) {
			store_items.add(new Store_item(mContext, x + (52 * _dpiRate + i
					* 65 * _dpiRate), y + (10 * _dpiRate),
					item_type[dataset.store_0[0][i]],false,false , 0));
		}
		// The second row sits 65 units lower, at y + 75·rate, and takes its types from row 1 of
		// the table.
		for (int i = 0; i < 4; i++) {
			store_items.add(new Store_item(mContext, x + (52 * _dpiRate + i
					* 65 * _dpiRate), y + (75 * _dpiRate),
					item_type[dataset.store_0[1][i]], false,false,0));
		}

		// These positions are not scaled, but onDraw passes the scaled positions on every frame.
		buy = new Store_buttons(mContext, STORE_BUTTON.BUY, x + 206 , y + 178 );
		ok = new Store_buttons(mContext, STORE_BUTTON.BICOK, x + 206 + 79, y + 178 );
		left = new Store_buttons(mContext, STORE_BUTTON.LEFT, x + 4, y + 34 );
		right = new Store_buttons(mContext, STORE_BUTTON.RIGHT, x + 312, y + 34 );
		
		store_gallery = new Game_imgview(mContext,GAME_IMGVIEW.STORE_GALLERY, x + 103, y + 140);
		store_gallery.setGallery(gallery_num);

	}

	/**
	 * Saves the new origin and runs anmation before drawing, so button releases from recent
	 * touches take effect in this frame. It then draws the background, tiles, info strip,
	 * indicator and buttons in that order.
	 */
	public void onDraw(Canvas canvas, float x, float y) {

		this.x = x;
		this.y = y;

		anmation();
		
		canvas.drawBitmap(img, x, y, null);

		if (!item_change) {
			for (int i = 0; i < 4; i++) {
				store_items.get(i).onDraw(canvas,
						x + (52 * _dpiRate + i * 65 * _dpiRate),
						y + (10 * _dpiRate));
			}
			// The bottom-row tiles reuse the top-row column offsets through i − 4.
			for (int i = 4; i < 8; i++) {
				store_items.get(i).onDraw(canvas,
						x + (52 * _dpiRate + (i - 4) * 65 * _dpiRate),
						y + (75 * _dpiRate));
			}
		}
		// The info strip sits 178·rate below the origin, under both tile rows.
		canvas.drawBitmap(img_item_info_bg, x + (2 * _dpiRate), y + (178 * _dpiRate), null);

		if (item_info != null) {
			item_info.onDraw(canvas, x + (2 * _dpiRate), y + (178 * _dpiRate));
		}
		
		canvas.drawBitmap(store_gallery.img, x + (103 * _dpiRate), y + ( 140 * _dpiRate), null);
		
		buy.onDraw(canvas, x + 206 * _dpiRate , y + ( 178 * _dpiRate));
		ok.onDraw(canvas, x + ( 285 * _dpiRate ), y + ( 178 * _dpiRate));
		left.onDraw(canvas, x + (4 * _dpiRate),  y +(  34 * _dpiRate));
		right.onDraw(canvas, x + ( 312 * _dpiRate ), y + ( 34 * _dpiRate ));
		
	}
	
	/**
	 * Resets the selection to ITEM.DEFALUT so no choice carries over to the new page, then
	 * recycles the old tile bitmaps and rebuilds all eight tiles from store_N for page N. For a
	 * value outside 0..4 only the selection is reset and the tiles stay.
	 */
	public void setItem(int gallery_num){
		dataset.item_togle = ITEM.DEFALUT;
		
		switch (gallery_num) {
		case 0:
			// The old bitmaps are released before the list is cleared; once cleared, the list no
			// longer holds those tiles to recycle.
			for ( Store_item item : store_items  ) {
				item.bitmapRecycle();
			}
			store_items.clear();
			
			for (int i = 0; i < 4; i++) {
				store_items.add(new Store_item(mContext, x
						+ (52 * _dpiRate + i * 65 * _dpiRate), y
						+ (10 * _dpiRate), item_type[dataset.store_0[0][i]],false,false,-1));
			}
			for (int i = 0; i < 4; i++) {
				store_items.add(new Store_item(mContext, x
						+ (52 * _dpiRate + i * 65 * _dpiRate), y
						+ (75 * _dpiRate), item_type[dataset.store_0[1][i]],false,false,-1));
			}
			break;
		case 1:
			for ( Store_item item : store_items  ) {
				item.bitmapRecycle();
			}
			store_items.clear();
			
			for (int i = 0; i < 4; i++) {
				store_items.add(new Store_item(mContext, x
						+ (52 * _dpiRate + i * 65 * _dpiRate), y
						+ (10 * _dpiRate), item_type[dataset.store_1[0][i]],false,false,-1));
			}
			for (int i = 0; i < 4; i++) {
				store_items.add(new Store_item(mContext, x
						+ (52 * _dpiRate + i * 65 * _dpiRate), y
						+ (75 * _dpiRate), item_type[dataset.store_1[1][i]],false,false,-1));
			}
			break;
		case 2:
			for ( Store_item item : store_items  ) {
				item.bitmapRecycle();
			}
			store_items.clear();
			
			for (int i = 0; i < 4; i++) {
				store_items.add(new Store_item(mContext, x
						+ (52 * _dpiRate + i * 65 * _dpiRate), y
						+ (10 * _dpiRate), item_type[dataset.store_2[0][i]],false,false,-1));
			}
			for (int i = 0; i < 4; i++) {
				store_items.add(new Store_item(mContext, x
						+ (52 * _dpiRate + i * 65 * _dpiRate), y
						+ (75 * _dpiRate), item_type[dataset.store_2[1][i]],false,false,-1));
			}
			break;
		case 3:
			for ( Store_item item : store_items  ) {
				item.bitmapRecycle();
			}
			store_items.clear();
			
			for (int i = 0; i < 4; i++) {
				store_items.add(new Store_item(mContext, x
						+ (52 * _dpiRate + i * 65 * _dpiRate), y
						+ (10 * _dpiRate), item_type[dataset.store_3[0][i]],false,false,-1));
			}
			for (int i = 0; i < 4; i++) {
				store_items.add(new Store_item(mContext, x
						+ (52 * _dpiRate + i * 65 * _dpiRate), y
						+ (75 * _dpiRate), item_type[dataset.store_3[1][i]],false,false,-1));
			}
			break;
		case 4:
			for ( Store_item item : store_items  ) {
				item.bitmapRecycle();
			}
			store_items.clear();
			
			for (int i = 0; i < 4; i++) {
				store_items.add(new Store_item(mContext, x
						+ (52 * _dpiRate + i * 65 * _dpiRate), y
						+ (10 * _dpiRate), item_type[dataset.store_4[0][i]],false,false,-1));
			}
			for (int i = 0; i < 4; i++) {
				store_items.add(new Store_item(mContext, x
						+ (52 * _dpiRate + i * 65 * _dpiRate), y
						+ (75 * _dpiRate), item_type[dataset.store_4[1][i]],false,false,-1));
			}
			break;
		default :
			break;
		}
	}

	/**
	 * Polls each button's touch_end flag once per frame and clears it, so each release is handled
	 * once. The alarm flags gather the outcome of a buy, and after the switch each raised flag
	 * shows its own popup.
	 */
	public void anmation() {
		boolean alarm_count = false;
		boolean alarm_slot = false;
		boolean alarm_gold = false;
		if (buy.touch_end) {
			buy.touch_end = false;
			Log.d("endow", "info : " + dataset.item_togle.ordinal());
			// Branches on the ordinal of the selected ITEM.
			switch (dataset.item_togle.ordinal()) {
			// Ordinals 100–120 need an unlocked slot whose item is −1. The loop scans all 16 slots
			// and buys into the first such slot when the gold is enough.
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
				for ( int i=0 ; i<16; i++ ) {
					if ( dbModule.getSlot(i).get_lock() && dbModule.getSlot(i).get_item()==-1) {
						int _gold = dbModule.getUser().get_gold();
						info = ItemInfo.getInfo(dataset.item_togle.ordinal());

						// The buy is allowed while gold − price ≥ 0; for example, 500 gold against
						// a price of 500 passes and leaves 0.
						if (_gold - info.get_price() < 0) {
							alarm_gold = true;
						} else {
							Sound_manager.playSound(SOUND.GOLD);
							// The item count goes up first, then the slot records the item, then
							// the gold is taken, and setUserGold refreshes DataSet's copy of the
							// gold.
							dbModule.storeItem(dbModule.getItem(dataset.item_togle.ordinal()).increase(1));
							dbModule.storeSlot(dbModule.getSlot(i).set_item(dataset.item_togle.ordinal()));
							dbModule.storeUser(dbModule.getUser().increaseGold(-info.get_price()));
							dataset.setUserGold();
							Log.d("endow3", " 슬롯 채움");
							alarm_slot = false;
						}
						break;
					} else {
						alarm_slot = true;
					}
				}
				
				if (alarm_slot) {
					dataset.notifyPopupSlot();
					if (dataset.sound)
						Sound_manager.playSound(SOUND.BED);
				}				

				if (alarm_gold) {
					dataset.notifyPopupGold();
					if (dataset.sound)
						Sound_manager.playSound(SOUND.BED);
				}
				
				break;
				
			// Ordinal 19 charges its price once and sets the user's slot flag. If the flag is
			// already true, nothing is charged and no popup shows. Tile 4 is reset and the info
			// strip bitmap is released.
			case 19:
				int _gold = dbModule.getUser().get_gold();
				info = ItemInfo.getInfo(dataset.item_togle.ordinal());
				if (_gold - info.get_price() < 0) {
					alarm_gold = true;
				} else {
					if (!dbModule.getUser().get_slot()) {
						Sound_manager.playSound(SOUND.GOLD);
						dbModule.storeUser(dbModule.getUser().increaseGold(-info.get_price()));
						dataset.setUserGold();
						dbModule.storeUser(dbModule.getUser().set_slot(true));
						store_items.get(4).itemDefault();
						if ( item_info != null ) {
							item_info.bitmapRecycle();
						}
						dataset.notifyPopupBuyslot();
						if (dataset.sound)
							Sound_manager.playSound(SOUND.GOOD);
					}
				}
				break;
			// Ordinal 20 follows the same pattern using game slot 2's lock, and resets tile 5.
			case 20:
				_gold = dbModule.getUser().get_gold();
				info = ItemInfo.getInfo(dataset.item_togle.ordinal());
				if (_gold - info.get_price() < 0) {
					alarm_gold = true;
				} else {
					if (!dbModule.getGameSlot(2).get_lock()) {
						Sound_manager.playSound(SOUND.GOLD);
						dbModule.storeUser(dbModule.getUser().increaseGold(-info.get_price()));
						dataset.setUserGold();
						dbModule.storeGameSlot(dbModule.getGameSlot(2).set_lock(true));
						store_items.get(5).itemDefault();
						if ( item_info != null ) {
							item_info.bitmapRecycle();
						}
						
						dataset.notifyPopupBuyslot();
						if (dataset.sound)
							Sound_manager.playSound(SOUND.GOOD);
					}
				}
				break;
			// These ordinals are passed to TBIAPActivity.purchaseItem with this panel as the
			// callback. The cast requires mContext to be that activity, and the result arrives in
			// onPurchaseComplete.
			case 21 :
			case 22 :
			case 23 :
			case 25 :
			case 24 :
			case 26 :
				((TBIAPActivity)mContext).purchaseItem(this, dataset.item_togle.ordinal());
				break;
			// Ordinal 28 only logs.
			case 28 :
				Log.d("endow", "info");
				break;
			// First looks for an unlocked slot that already holds this item and adds one to its
			// stack. A count of 99 or more raises alarm_count instead; for example, a count of 98
			// buys up to 99, and the next try is blocked.
			default : 
				
				for ( int i=0 ; i<16; i++ ) {
					if ( dbModule.getSlot(i).get_lock() && dbModule.getSlot(i).get_item()==dataset.item_togle.ordinal() ) {
						if ( dbModule.getItem(dataset.item_togle.ordinal()).get_count()>=99) {
							alarm_count = true;
						} else {
							_gold = dbModule.getUser().get_gold();
							info = ItemInfo.getInfo(dataset.item_togle.ordinal());
							if (_gold - info.get_price() < 0) {
								alarm_gold = true;
							} else {
								Sound_manager.playSound(SOUND.GOLD);
								dbModule.storeItem(dbModule.getItem(dataset.item_togle.ordinal()).increase(1));
								dbModule.storeUser(dbModule.getUser().increaseGold(-info.get_price()));
								dataset.setUserGold();
								Log.d("endow3", " 갯수올림");
								alarm_slot = false;
							}
						}
						break;
					}
					// Reaching the last slot without a match sets alarm_slot and ends the scan.
					if ( i==15) {
						alarm_slot = true;
						break;
					}
				}
				
				// The second pass runs only when no stack was found and no count or gold alarm is
				// set. It places the item in the first unlocked, empty slot.
				if ( !alarm_count && alarm_slot && !alarm_gold ) {
					for ( int i=0 ; i<16; i++ ) {
						if ( dbModule.getSlot(i).get_lock() && dbModule.getSlot(i).get_item()==-1 ) {
							_gold = dbModule.getUser().get_gold();
							info = ItemInfo.getInfo(dataset.item_togle.ordinal());
							if (_gold - info.get_price() < 0) {
								alarm_gold = true;
							} else {
								Sound_manager.playSound(SOUND.GOLD);
								dbModule.storeItem(dbModule.getItem(dataset.item_togle.ordinal()).increase(1));
								dbModule.storeSlot(dbModule.getSlot(i).set_item(dataset.item_togle.ordinal()));
								dbModule.storeUser(dbModule.getUser().increaseGold(-info.get_price()));
								dataset.setUserGold();
								Log.d("endow3", " 슬롯 채움");
								alarm_slot = false;
							}
							break;
						} else {
							alarm_slot = true;
						}
					}
				}
				break;
			}
			
			// The BED sound plays only when dataset.sound is on.
			if (alarm_slot) {
				dataset.notifyPopupSlot();
				if (dataset.sound)
					Sound_manager.playSound(SOUND.BED);
			}
			
			if (alarm_gold) {
				dataset.notifyPopupGold();
				if (dataset.sound)
					Sound_manager.playSound(SOUND.BED);
			}
			
			if (alarm_count) {
				dataset.notifyPopupCount();
				if (dataset.sound)
					Sound_manager.playSound(SOUND.BED);
			}
		}
		// The ok button closes the store through dataset.endStore.
		if ( ok.touch_end ) {
			ok.touch_end = false;
			dataset.endStore();
		}
		// Replaces the info strip with a fresh, empty Item_info, moves back one page (0 wraps to
		// 4), then rebuilds the tiles and the indicator.
		if ( left.touch_end ) {
			if ( item_info != null ) {
				item_info.bitmapRecycle();
				item_info = null;
				item_info = new Item_info(mContext,false);
			}
			gallery_num--;
			if ( gallery_num<0 ) {
				gallery_num = 4;
			}
			setItem(gallery_num);
			store_gallery.setGallery(gallery_num);
			left.touch_end = false;		
		}
		// Moves forward one page, with 4 wrapping to 0.
		if ( right.touch_end ) {
			if ( item_info != null ) { 
				item_info.bitmapRecycle();
				item_info = null;
				item_info = new Item_info(mContext,false);
			}
			gallery_num++;
			if ( gallery_num>4 ) {
				gallery_num = 0;
			}
			setItem(gallery_num);
			store_gallery.setGallery(gallery_num);
			right.touch_end = false;
		}
	}

	/**
	 * Each tile gets the event. A tile with on_togle set shows info for dataset.item_togle rather
	 * than for the tile itself, except for ordinals 27 and 28. The buttons only record touch_end
	 * here, and anmation acts on it in the next onDraw.
	 */
	public void touchEvent(MotionEvent event) {
		for (Store_item item : store_items) {
			item.touchEvent(event);
			if (item.on_togle) {
				if ( dataset.item_togle.ordinal() != 28 && dataset.item_togle.ordinal() != 27) {
					item_info.setInfo(item_type[dataset.item_togle.ordinal()]);
				}
			}
		}
		buy.touchEvent(event);
		ok.touchEvent(event);
		left.touchEvent(event);
		right.touchEvent(event);
	}

	/**
	 * Releases the bitmaps and nulls the buttons, the gallery and item_info. onDraw and anmation
	 * dereference the buttons, so this must be the last call on the panel. The tiles are recycled
	 * but stay in the list.
	 */
	public void bitmapRecycle() {
		if (img != null) {
			img.recycle();
			img = null;
		}

		if (item_info != null) {
			item_info.bitmapRecycle();
			item_info = null;
		}

		if (img_item_info_bg != null) {
			img_item_info_bg.recycle();
			img_item_info_bg = null;
		}

		for (Store_item item : store_items) {
			if (item != null) {
				item.bitmapRecycle();
			}
		}
		
		if ( buy != null ) {
			buy.bitmapRecycle();
			buy = null;
		}		
		if ( ok != null ) {
			ok.bitmapRecycle();
			ok = null;
		}
		if ( left != null ) {
			left.bitmapRecycle();
			left = null;
		}
		if ( right != null ) {
			right.bitmapRecycle();
			right = null;
		}
		if ( store_gallery != null ) {
			store_gallery.bitmapRecycle();
			store_gallery = null;
		}

	}
	
	 /**
	  * Applies a completed in-app purchase for ids matching ordinals 21–26, each writing its
	  * change through DBModule.
	  */
	 public void onPurchaseComplete(int itemId) {
			switch(itemId) {

			// Id 21 resets tile 0, adds 20000 gold and sets the user lock. It moves stage 30 on to
			// 31 when stage 30's grade is not −1, then stores the user once and calls
			// dataset.fullversion.
			case 21:
				store_items.get(0).itemDefault();						
				EntityUser user = dbModule.getUser();
				user.increaseGold(20000);
				user.set_lock(true);
				if(user.get_stage() == 30 && dbModule.getStage(30).get_grade() != -1 )
					user.set_stage(31);
				dbModule.storeUser(user);
				dataset.notifyFullversion();
				if (dataset.sound)
					Sound_manager.playSound(SOUND.GOOD);
				
				dataset.fullversion();
				break;
			// Id 22 sets the item count to 1, unlocks slots 8–11 and resets tile 6.
			case 22:
				EntityItem _item = dbModule.getItem(22);
				_item.set_count(1);
				dbModule.storeItem(_item);
				dbModule.storeSlot(dbModule.getSlot(8).set_lock(true));
				dbModule.storeSlot(dbModule.getSlot(9).set_lock(true));
				dbModule.storeSlot(dbModule.getSlot(10).set_lock(true));
				dbModule.storeSlot(dbModule.getSlot(11).set_lock(true));	
				store_items.get(6).itemDefault();
				dataset.notifyPopupBuyslot();
				if (dataset.sound)
					Sound_manager.playSound(SOUND.GOOD);
				break;
			// Id 23 unlocks slots 12–15 and resets tile 7.
			case 23:
				_item = dbModule.getItem(23);
				_item.set_count(1);
				dbModule.storeItem(_item);
				dbModule.storeSlot(dbModule.getSlot(12).set_lock(true));
				dbModule.storeSlot(dbModule.getSlot(13).set_lock(true));
				dbModule.storeSlot(dbModule.getSlot(14).set_lock(true));
				dbModule.storeSlot(dbModule.getSlot(15).set_lock(true));	
				store_items.get(7).itemDefault();
				dataset.notifyPopupBuyslot();
				if (dataset.sound)
					Sound_manager.playSound(SOUND.GOOD);
				break;
			// Ids 24, 25 and 26 add 20000, 45000 and 100000 gold, then refresh DataSet's gold
			// copy.
			case 24:
				dbModule.storeUser(dbModule.getUser().increaseGold(20000));
				dataset.notifyPopupBuyGold();
				dataset.setUserGold();
				if (dataset.sound)
					Sound_manager.playSound(SOUND.GOOD);
				break;
			case 25:
				dbModule.storeUser(dbModule.getUser().increaseGold(45000));
				dataset.notifyPopupBuyGold();
				dataset.setUserGold();
				if (dataset.sound)
					Sound_manager.playSound(SOUND.GOOD);
				break;
			case 26:
				dbModule.storeUser(dbModule.getUser().increaseGold(100000));
				dataset.notifyPopupBuyGold();
				dataset.setUserGold();
				if (dataset.sound)
					Sound_manager.playSound(SOUND.GOOD);
				break;
			}
			// Runs after any id, including ones not listed, and triggers achievement 46 while its
			// lock flag is false.
			if (!dbModule.getAchieve(46).get_lock()){
				TBAchievement.achievement(46,-1);
			}			
		}



}
