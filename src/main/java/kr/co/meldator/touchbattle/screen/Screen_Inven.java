/*
 * Shows an inventory panel of 16 storage slots, split into two pages of eight cells, where the
 * player picks an item to read its details and can sell it for gold. The constructor loads bitmaps
 * and buttons and fills page 0 through setInven. touchEvent passes touches to the cells and
 * buttons. Each onDraw call first runs anmation, which acts on button releases recorded since the
 * last frame, then draws the panel. Selection and gold are shared through the DataSet singleton,
 * and slot, item and user changes are written back through DBModule.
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
import kr.co.meldator.touchbattle.item.Item_info;
import kr.co.meldator.touchbattle.item.Speech_bubble;
import kr.co.meldator.touchbattle.item.Store_item;
import kr.co.meldator.touchbattle.iteminfo.ItemInfo;

public class Screen_Inven {
	/**
	 * Cached enum values, indexed by the item number a slot stores, so a stored item id is used
	 * directly as an ITEM ordinal.
	 */
	ITEM[] item_type = ITEM.values();
	
	/**
	 * Index into inven_items (0 to 7) of the last cell found toggled on ACTION_DOWN; the sell
	 * branch uses it to unequip and refresh that cell.
	 */
	int slot;
	/**
	 * Current page, kept at 0 or 1 by the wrap-around in anmation.
	 */
	int gallery_num;
	int slot_num;
	
	/**
	 * Cells of the current page in slot order; onDraw reads indexes 0 to 7 directly, so setInven
	 * must have filled eight entries before the first draw.
	 */
	ArrayList<Store_item> inven_items = new ArrayList<Store_item>();
	
	Context mContext;
	DataSet dataset;
	DBModule dbMoule;
	
	/**
	 * Panel origin, refreshed on every onDraw; _dpiRate converts design units to pixels.
	 */
	float x, y, _dpiRate;
	
	String strLanguage;
	
	ItemInfo info;
	Item_info item_info;
	Speech_bubble speech_bubble;
	/**
	 * Distance of the speech bubble to the left of and above the panel origin, picked by language
	 * in the constructor.
	 */
	float speechX, speechY;
	
	Bitmap img, img_item_info_bg;

	Game_imgview gallery;
	Store_buttons left,right;
	Store_buttons sell,ok;
	
	public Screen_Inven(Context context, float x, float y) {
		this.mContext = context;
		this.dataset = DataSet.getInstance();
		this.dbMoule = DBModule.getInstance();
		
		this.x = x;
		this.y = y;
		
		this._dpiRate = dataset._dpiRate;
		strLanguage = dataset.strLanguage;
		
		item_info = new Item_info(mContext, true);
		// Counts how many of the three game slots report get_lock() as true.
		for(int i=0; i<3; i++){
			if(dbMoule.getGameSlot(i).get_lock())
				slot_num++;
		}
		// Only the horizontal offset depends on language: "ko" 30, "ja" 120, anything else 230
		// design units; at _dpiRate 1.5 the default puts the bubble 345 px left of x.
		if(strLanguage.equals("ko")){
			speechX = 30*_dpiRate;
			speechY = 63*_dpiRate;
		}
		else if(strLanguage.equals("ja")){
			speechX = 120*_dpiRate;
			speechY = 63*_dpiRate;
		}
		else{
			speechX = 230*_dpiRate;
			speechY = 63*_dpiRate;
		}
		speech_bubble =new Speech_bubble(mContext, x-speechX, y-speechY);
		
		img = Manager.makeBitmap(context.getResources().getDrawable(R.drawable.pan_invenstore), 
				Bitmap.Config.ARGB_8888, (int)(364*_dpiRate), (int)(174*_dpiRate));
		img_item_info_bg = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_item_info),
				Bitmap.Config.ARGB_8888, (int)(206*_dpiRate), (int)(80*_dpiRate));
		// These constructor positions are starting values only; onDraw passes fresh coordinates
		// each frame.
		gallery = new Game_imgview(mContext, GAME_IMGVIEW.INVEN_GALLERY, x+158*_dpiRate, y+140*_dpiRate);
		gallery.setGallery(0);
		left = new Store_buttons(mContext, STORE_BUTTON.LEFT, x+4*_dpiRate, y+34*_dpiRate);
		right = new Store_buttons(mContext, STORE_BUTTON.RIGHT, x+312*_dpiRate, y+34*_dpiRate);
		
		sell = new Store_buttons(mContext, STORE_BUTTON.SELL, x+419*_dpiRate, y+358*_dpiRate);
		ok = new Store_buttons(mContext, STORE_BUTTON.BICOK, x+498*_dpiRate, y+358*_dpiRate);

		// Builds page 0 so inven_items holds eight cells before onDraw indexes it.
		setInven(0);
	}
	
	public void onDraw(Canvas canvas, float x, float y) {
		this.x = x;
		this.y = y;
		// Button results are applied before drawing, so a page change or sale shows in the same
		// frame.
		anmation();
		
		canvas.drawBitmap(img, x, y, null);		
		
		// Cells sit in two rows of four, 65 units apart from 52 units in; cell 6 lands at x + 52 +
		// 2*65 = x + 182 units, y + 75.
		for(int i = 0; i < 4; i++) {
			inven_items.get(i).onDraw(canvas, x + 52*_dpiRate + i*65*_dpiRate, y + 10*_dpiRate);
		}		
		for(int i = 4; i < 8; i++) {
			inven_items.get(i).onDraw(canvas, x + 52*_dpiRate + (i-4)*65*_dpiRate, y + 75*_dpiRate);
		}
		
		canvas.drawBitmap(img_item_info_bg, x + 2*_dpiRate, y + 178*_dpiRate, null);
		if(item_info != null)
		item_info.onDraw(canvas, x + 2*_dpiRate, y + 178*_dpiRate);
		
		canvas.drawBitmap(gallery.img, x+158*_dpiRate, y+140*_dpiRate, null);
		sell.onDraw(canvas, x+206*_dpiRate, y+178*_dpiRate);
		ok.onDraw(canvas, x+285*_dpiRate, y+178*_dpiRate);
		left.onDraw(canvas, x+4*_dpiRate, y+34*_dpiRate);
		right.onDraw(canvas, x+312*_dpiRate, y+34*_dpiRate);
		
		speech_bubble.onDraw(canvas, x-speechX, y-speechY);
	}
	
	/**
	 * Polls the touch_end flags the buttons set in touchEvent, runs each action once and clears
	 * the flag so it does not repeat next frame.
	 */
	public void anmation() {
		if(ok.touch_end){		
			ok.touch_end = false;		
			dataset.endStore();
		}
		if(left.touch_end){
			// A fresh info box replaces the old one, so the previous page's item description is
			// not shown after the page turns.
			if(item_info != null){
				item_info.bitmapRecycle();
				item_info = null;
				item_info = new Item_info(mContext, true);
			}
			gallery_num--;
			// Stepping back from page 0 gives -1, which wraps to 1; with only two pages, left and
			// right both just switch pages.
			if(gallery_num<0)
				gallery_num =1;
			setInven(gallery_num);
			gallery.setGallery(gallery_num);
			
			left.touch_end = false;
		}
		if(right.touch_end){
			if(item_info != null){
				item_info.bitmapRecycle();
				item_info = null;
				item_info = new Item_info(mContext, true);
			}
			gallery_num++;
			if(gallery_num>1)
				gallery_num =0;
			setInven(gallery_num);
			gallery.setGallery(gallery_num);
			
			right.touch_end = false;
		}
		if(sell.touch_end){
			// DEFALUT means nothing is selected; setInven resets to it, so after a page turn sell
			// does nothing until a cell is tapped.
			if(dataset.item_togle != ITEM.DEFALUT){
				if(dataset.sound)
					Sound_manager.playSound(SOUND.GOLD);

				// Ordinals 100 to 120 are handled as single items tied to game slot 0; every other
				// ordinal goes to default, where the slot is emptied only once the count reaches
				// zero.
				switch (dataset.item_togle.ordinal()) {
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
				case 120:{
					
					dbMoule.getItem(dataset.item_togle.ordinal()).increase(-1);
					info = ItemInfo.getInfo(dataset.item_togle.ordinal());
					
					// items sell back for 40% of their price
					dbMoule.getUser().increaseGold((int) (info.get_price()*0.4));
					dataset.setUserGold();
					speech_bubble.setSpeech(0);
					
					// When the sold slot is the one held by game slot 0, the cell loses its
					// equipped mark and the game slot is cleared to -1 before saving.
					if(dataset.inven_slot == dbMoule.getGameSlot(0).get_slot()){
						inven_items.get(slot).equip = false;
						dbMoule.storeGameSlot(dbMoule.getGameSlot(0).set_slot(-1));
					}
					
					// Item count, the now empty slot and the user's gold are stored, in that
					// order, after the in-memory changes above.
					dbMoule.storeItem(dbMoule.getItem(dataset.item_togle.ordinal()));
					dbMoule.storeSlot(dbMoule.getSlot(dataset.inven_slot).set_item(-1));
					dbMoule.storeUser(dbMoule.getUser());
					
					// Refreshes the cell that was tapped last, found through slot rather than
					// dataset.inven_slot.
					inven_items.get(slot).setSlot();
					
					Log.d("inven", "slot : "+slot+ "dataset.inven_slot : "+dataset.inven_slot);
					break;
				}	
				default:
					
					dbMoule.getItem(dataset.item_togle.ordinal()).increase(-1);
					info = ItemInfo.getInfo(dataset.item_togle.ordinal());
					
					// Same cast-down sale price: price 250 gives 100 gold, price 7 gives (int) 2.8
					// = 2.
					dbMoule.getUser().increaseGold((int) (info.get_price()*0.4));
					dataset.setUserGold();
									
					// At zero count setSlot sweeps every slot holding this item; otherwise only
					// the displayed counts are redrawn.
					if(dbMoule.getItem(dataset.item_togle.ordinal()).get_count() == 0){
						speech_bubble.setSpeech(0);
						setSlot();
					}
					else{
						for(Store_item item : inven_items){
							item.setCount();
						}
					}
					break;
				}
			}
			// Cleared even when nothing was selected, so the press is not acted on again on the
			// next frame.
			sell.touch_end = false;
		} 
	}
	
	/**
	 * Scans all 16 slots and, for each unlocked-flag slot whose item count is zero, clears any of
	 * the three game slots pointing at it, empties the slot and persists item, slot and user; the
	 * on-screen cell refreshed is the one at index slot.
	 */
	public void setSlot(){
		for(int i = 0; i < 16; i++){
			if(dbMoule.getSlot(i).get_lock() && dbMoule.getItem(dbMoule.getSlot(i).get_item()).get_count() == 0
					&& dbMoule.getSlot(i).get_item() != -1){
				for(int j = 0; j < 3; j++){
					if(i == dbMoule.getGameSlot(j).get_slot()){
						inven_items.get(slot).equip = false;
						dbMoule.storeGameSlot(dbMoule.getGameSlot(j).set_slot(-1));
					}
				}
				
				dbMoule.storeItem(dbMoule.getItem(dbMoule.getSlot(i).get_item()));
				dbMoule.storeSlot(dbMoule.getSlot(i).set_item(-1));
				dbMoule.storeUser(dbMoule.getUser());
				inven_items.get(slot).setSlot();
			}
		}
	}
	
	/**
	 * Resets the selection, recycles the old cells and builds eight new ones: page 0 covers slots
	 * 0 to 7, page 1 slots 8 to 15, and any other value leaves the list as it was. Each slot
	 * becomes a LOCK cell when get_lock() is false, a DEFALUT cell when it holds -1, otherwise an
	 * item cell marked equipped if a locked game slot points at it.
	 */
	public void setInven(int gallery_num){
		dataset.item_togle = ITEM.DEFALUT;
		switch (gallery_num) {
		case 0:
			for(Store_item item : inven_items){
				item.bitmapRecycle();
			}
			inven_items.clear();
			
			for(int i=0; i<4; i++){
				if(dbMoule.getSlot(i).get_lock()){
					if(dbMoule.getSlot(i).get_item() != -1){
						boolean add = false;
						for(int j=0; j<3; j++){
							// The first matching game slot marks the cell equipped; break stops a
							// second match from adding a duplicate.
							if(dbMoule.getGameSlot(j).get_lock() && dbMoule.getGameSlot(j).get_slot() == i){
								inven_items.add(new Store_item(mContext, x + 52*_dpiRate + i*65*_dpiRate, y + 10*_dpiRate,
										item_type[dbMoule.getSlot(i).get_item()], true, true, i));			
								add = true;
								break;
							}
						}
						// Exactly one cell is added per slot, keeping list index equal to slot
						// position within the page.
						if(!add)
							inven_items.add(new Store_item(mContext, x + 52*_dpiRate + i*65*_dpiRate, y + 10*_dpiRate,
									item_type[dbMoule.getSlot(i).get_item()], true, false, i));
					}
					else{
						inven_items.add(new Store_item(mContext, x + 52*_dpiRate + i*65*_dpiRate, y + 10*_dpiRate,
								ITEM.DEFALUT, false, false, i));
					}
				}
				else{
					inven_items.add(new Store_item(mContext, x + 52*_dpiRate + i*65*_dpiRate, y + 10*_dpiRate, 
							ITEM.LOCK, false, false, i));
				}
			}
			
			for(int i = 4; i < 8; i++){
				if(dbMoule.getSlot(i).get_lock()){
					if(dbMoule.getSlot(i).get_item() != -1){
						boolean add = false;
						for(int j = 0; j < 3; j++){
							if(dbMoule.getGameSlot(j).get_lock() && dbMoule.getGameSlot(j).get_slot() == i){
								inven_items.add(new Store_item(mContext, x + 52*_dpiRate + i*65*_dpiRate, y + 75*_dpiRate, 
										item_type[dbMoule.getSlot(i).get_item()], true, true, i));
								add = true;
								break;
							}
						}
						if(!add)
							inven_items.add(new Store_item(mContext, x + 52*_dpiRate + i*65*_dpiRate, y + 75*_dpiRate, 
									item_type[dbMoule.getSlot(i).get_item()], true, false, i));
					}
					else{
						inven_items.add(new Store_item(mContext, x + 52*_dpiRate + i*65*_dpiRate, y + 75*_dpiRate,
								ITEM.DEFALUT, false, false, i));
					}
				}
				else{
					inven_items.add(new Store_item(mContext, x + 52*_dpiRate + i*65*_dpiRate, y + 75*_dpiRate, 
							ITEM.LOCK, false, false, i));
				}
			}
			break;
		case 1:
			for(Store_item item : inven_items){
				item.bitmapRecycle();
			}
			inven_items.clear();
			
			for(int i = 8; i < 12; i++){
				if(dbMoule.getSlot(i).get_lock()){
					if(dbMoule.getSlot(i).get_item() != -1){
						boolean add = false;
						for(int j = 0; j < 3; j++){
							if(dbMoule.getGameSlot(j).get_lock()&& dbMoule.getGameSlot(j).get_slot() == i){
								inven_items.add(new Store_item(mContext, x + 52*_dpiRate + i*65*_dpiRate, y + 10*_dpiRate, 
										item_type[dbMoule.getSlot(i).get_item()], true, true, i));	
								add = true;
								break;
							}
						}
						if(!add)
							inven_items.add(new Store_item(mContext, x + 52*_dpiRate + i*65*_dpiRate, y + 10*_dpiRate, 
									item_type[dbMoule.getSlot(i).get_item()], true, false, i));
					}
					else{
						inven_items.add(new Store_item(mContext, x + 52*_dpiRate + i*65*_dpiRate, y + 10*_dpiRate,
								ITEM.DEFALUT, false, false, i));
					}
				}
				else{
					inven_items.add(new Store_item(mContext, x + 52*_dpiRate + i*65*_dpiRate, y + 10*_dpiRate,
							ITEM.LOCK, false, false, i));
				}
			}
			
			for(int i = 12; i < 16; i++){
				if(dbMoule.getSlot(i).get_lock()){
					if(dbMoule.getSlot(i).get_item() != -1){
						boolean add = false;
						for(int j=0; j<3; j++){
							if(dbMoule.getGameSlot(j).get_lock()&& dbMoule.getGameSlot(j).get_slot() == i){
								inven_items.add(new Store_item(mContext, x + 52*_dpiRate + i*65*_dpiRate, y + 75*_dpiRate, 
										item_type[dbMoule.getSlot(i).get_item()], true, true, i));
								add = true;
								break;
							}
						}
						if(!add)
							inven_items.add(new Store_item(mContext, x + 52*_dpiRate + i*65*_dpiRate, y + 75*_dpiRate, 
									item_type[dbMoule.getSlot(i).get_item()], true, false, i));
					}
					else{
						inven_items.add(new Store_item(mContext, x + 52*_dpiRate + i*65*_dpiRate, y + 75*_dpiRate,
								ITEM.DEFALUT, false, false, i));
					}
				}
				else{
					inven_items.add(new Store_item(mContext, x + 52*_dpiRate + i*65*_dpiRate, y + 75*_dpiRate,
							ITEM.LOCK, false, false, i));
				}
			}
			
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * On ACTION_DOWN each cell handles the event first; the info box and bubble are then set from
	 * dataset.item_togle as it stands after that cell ran. Other actions reach only the four
	 * buttons.
	 */
	public void touchEvent(MotionEvent event) {
		switch(event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    	for(int i = 0; i < inven_items.size(); i++) {
	    		Store_item item = inven_items.get(i);
	    		item.touchEvent(event);
	    		if(item.on_togle){
	    			slot = i;
	    			// Ordinals 27 and 28 leave the info box and speech bubble unchanged.
	    			if(dataset.item_togle.ordinal()!=28 && dataset.item_togle.ordinal()!=27){
						item_info.setInfo(item_type[dataset.item_togle.ordinal()]);
						switch (dataset.item_togle.ordinal()) {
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
							case 120:{
								// For ordinals 100 to 120, bubble 1 is shown when game slot 0 is
								// empty or already holds the selected inventory slot, otherwise
								// bubble 2; all other items get bubble 1.
								if(dbMoule.getGameSlot(0).get_slot() == -1){
									speech_bubble.setSpeech(1);
									Log.d("endow", "더블클릭");
								}
								else{
									if(dataset.inven_slot == dbMoule.getGameSlot(0).get_slot()){
										speech_bubble.setSpeech(1);
										Log.d("endow", "더블클릭");
									}
									else{
										speech_bubble.setSpeech(2);
										Log.d("endow", "무기 방어구 한가지만");
									}
								}
								break;
							}
							
							default:
								speech_bubble.setSpeech(1);
								break;
						}
	    			}
	    		}
	    	}
	    	break;
	    default:
	    	break;
	    }
		// Buttons receive every action so they can record a release in touch_end, which anmation
		// reads on the next draw.
		sell.touchEvent(event);
		ok.touchEvent(event);
		left.touchEvent(event);
		right.touchEvent(event);
	}
	
	/**
	 * Persists user, all 16 slots and their items, then releases all bitmaps; the screen is
	 * unusable afterwards since buttons and bubble become null.
	 */
	public void bitmapRecycle() {
		// Saving runs before any release, because once the screen is torn down its slot data is no
		// longer written from here.
		dbMoule.storeUser(dbMoule.getUser());

		for(int i = 0; i < 16; i++) {
			dbMoule.storeSlot(dbMoule.getSlot(i));
			dbMoule.storeItem(dbMoule.getItem(dbMoule.getSlot(i).get_item()));
		}
		
		// Cells are null-checked one by one, since the list may hold entries added before a
		// partial teardown.
		for(Store_item item : inven_items) {
			if(item != null)
				item.bitmapRecycle();
		}
		if(item_info != null){
			item_info.bitmapRecycle();
			item_info = null;
		}
		if(img != null){
			img.recycle();
			img = null;
		}
		if(img_item_info_bg !=null){
			img_item_info_bg.recycle();
			img_item_info_bg = null;
		}
		if(left != null){
			left.bitmapRecycle();
			left = null;
		}
		if(right != null){
			right.bitmapRecycle();
			right = null;
		}
		if(sell != null){
			sell.bitmapRecycle();
			sell = null;
		}
		if(ok != null){
			ok.bitmapRecycle();		
			ok = null;
		}
		if(speech_bubble != null){
			speech_bubble.bitmapRecycle();
			speech_bubble = null;
		}
	}
}
