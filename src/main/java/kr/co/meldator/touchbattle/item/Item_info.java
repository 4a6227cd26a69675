/*
 * Builds and draws an info panel for one item: its name, description lines, price as digit images
 * beside a gold or cash icon, and, outside inventory mode, a speech bubble. setInfo maps an ITEM
 * constant to a numeric id and fixed text offsets, then hands the id to setUse. setUse loads the
 * ItemInfo record for that id, splits its description, picks the name colour and bubble placement,
 * and turns the price into per-digit Num_gold bitmaps. onDraw paints all of this relative to an
 * origin the caller gives, and bitmapRecycle frees the bitmaps.
 */
package kr.co.meldator.touchbattle.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.StringTokenizer;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.enums.ITEM;
import kr.co.meldator.touchbattle.iteminfo.ItemInfo;
import kr.co.meldator.touchbattle.num.Num_gold;

public class Item_info {
	
	DataSet dataset;
	Context mContext;
	/**
	 * Scale factor copied from DataSet once, at construction; every position offset is multiplied
	 * by it, so layout constants are density-independent units.
	 */
	float _dpiRate;
	
	String item_name;
	/**
	 * One entry per '#'-separated segment of the item description; onDraw draws them one under
	 * another, 20 units apart.
	 */
	ArrayList<String> item_info=new ArrayList<String>();
	Bitmap img,img_gold;
	Speech_bubble speech;
	/**
	 * One Num_gold image per decimal digit of the shown price, least significant first, so index 0
	 * is drawn rightmost.
	 */
	ArrayList<Num_gold> num_item_golds=new ArrayList<Num_gold>();
	
	
	Paint name_paint=new Paint();
	Paint info_paint=new Paint();
	/**
	 * -1 marks that nothing is loaded yet; since setUse compares against it, the first call with
	 * any real id always loads.
	 */
	int type=-1;
	
	
	
	/**
	 * Offsets added to the origin passed to onDraw; speechX depends on use type and language, the
	 * others are set by setInfo.
	 */
	float speechX,speechY,name_x_plus,name_y_plus,info_x_plus,info_y_plus;
	String strLanguage;
	ItemInfo info;
	/**
	 * When true, the panel is in inventory mode: no speech bubble is drawn and the shown price is
	 * 40 percent of the listed one.
	 */
	boolean inven;
	
	public Item_info(Context context,boolean _inven) {
		mContext=context;
		dataset=DataSet.getInstance();
		
		inven=_inven;
		_dpiRate=dataset._dpiRate;
		// The bubble is created at position zero; onDraw passes the real position on every draw.
		speech=new Speech_bubble(mContext, 0, 0);
		
		name_paint.setTypeface(Manager.font(context));
		info_paint.setTypeface(Manager.font(context));
		name_paint.setAntiAlias(true);
		info_paint.setAntiAlias(true);
		
		strLanguage=dataset.strLanguage;
		// Text sizes are plain pixel values and are not multiplied by _dpiRate, unlike all
		// positions.
		name_paint.setTextSize(22.0f);
		info_paint.setTextSize(18.0f);
		info_paint.setColor(Color.BLACK);
	}
	
	public void setUse(int _type){
		// Work is done only when the id changes, so repeating setInfo with the same item skips
		// loading and bitmap creation. After bitmapRecycle, the same id therefore leaves the digit
		// list empty and the icon null.
		if(type!=_type){
			type=_type;
			info=ItemInfo.getInfo(_type);
		
			if(!inven){
				// bitmapRecycle sets speech to null, so it is rebuilt here once a new id arrives.
				if(speech==null)
					speech=new Speech_bubble(mContext, 0, 0);
		
				// Bubble variant and horizontal offset depend on use type and language; inapp has
				// no case here, so speechX keeps the previous item's value (0 if none).
				switch (info.get_useType()) {
				case single:
					speech.setSpeech(3);
					if(strLanguage.equals("ko")){
						speechX=-20.0f*_dpiRate;
					}
					else if(strLanguage.equals("ja")){
						speechX=20.0f*_dpiRate;
					}
					else{
						speechX=50.0f*_dpiRate;
					}
					break;
				case battle:
					speech.setSpeech(4);
					if(strLanguage.equals("ko")){
						speechX=70.0f*_dpiRate;
					}
					else if(strLanguage.equals("ja")){
						speechX=35.0f*_dpiRate;
					}
					else{
						speechX=40.0f*_dpiRate;
					}
					break;
				case equip:
					speech.setSpeech(5);
					if(strLanguage.equals("ko")){
						speechX=80.0f*_dpiRate;
					}
					else if(strLanguage.equals("ja")){
						speechX=60.0f*_dpiRate;
					}
					else{
						speechX=15.0f*_dpiRate;
					}
					break;
				}
			}
			
			item_name=info.get_name();
			item_info.clear();
			
	        // StringTokenizer skips empty tokens, so "a##b" yields two lines and a description
	        // with no '#' yields a single line.
	        StringTokenizer token = new StringTokenizer(info.get_info(), "#");
	        while(token.hasMoreTokens()){
	        	item_info.add(new String(token.nextToken()));
	        }
	        
	        // Name colour by use type; single and inapp share the same blue.
	        switch (info.get_useType()) {
			case single:
				name_paint.setColor(0xFF6E78FF);
				break;
			case battle:
				name_paint.setColor(0xFFFF6E6E);
				break;
			case equip:
				name_paint.setColor(0xFFFF56F1);
				break;
			case inapp:
				name_paint.setColor(0xFF6E78FF);
				break;
			}
	        
	        int price=0;
	        // This local shadows the field of the same name and is read from DataSet again.
	        String strLanguage=dataset.strLanguage;
	        // If the price type matches neither case, price stays 0 and img_gold keeps its
	        // previous bitmap.
	        switch (info.get_priceType()) {
			case gold:
				img_gold=Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.store_gold), Bitmap.Config.ARGB_8888,(int)(24.0f*_dpiRate),(int)(24.0f*_dpiRate));
				price=info.get_price();
				break;
			case cash:
				img_gold=Manager.makeBitmap(mContext.getResources().getDrawable(
						R.drawable.store_cash), Bitmap.Config.ARGB_8888,(int)(24.0f*_dpiRate),(int)(24.0f*_dpiRate));
				
				// Japanese cash prices are divided by 10 and raised to at least 105: 500 becomes
				// 50, then 105; 2000 becomes 200.
				if(strLanguage.equals("ja")){
					price=info.get_price()/10;
					if(price<105){
						price=105;
					}
				}
				else
					price=info.get_price();
				
				
				break;
			}
	        
	        // Old digit bitmaps are released before the list is rebuilt for the new price.
	        for(Num_gold tmp:num_item_golds){
				tmp.bitmapRecycle();
			}
			num_item_golds.clear();
			
			// digits are stored least significant first
			if(inven)price=(int)(0.4*price);
			// Price here already includes the inventory 40 percent cut, truncated by the int cast
			// (255 becomes 102). A price of 345 adds digits 5, 4, 3; a price of 0 adds one 0
			// digit; 100000 or more adds no digits at all.
			if(price < 10){
				num_item_golds.add(new Num_gold(mContext, price));
			}else if(price < 100){
				num_item_golds.add(new Num_gold(mContext, price%10));
				num_item_golds.add(new Num_gold(mContext, price/10));
			}else if(price < 1000){
				// The chained modulo gives the same digit as price%10 and price/10%10.
				num_item_golds.add(new Num_gold(mContext, price%100%10));
				num_item_golds.add(new Num_gold(mContext, price%100/10));
				num_item_golds.add(new Num_gold(mContext, price/100));
			}else if(price < 10000){
				num_item_golds.add(new Num_gold(mContext, price%1000%100%10));
				num_item_golds.add(new Num_gold(mContext, price%1000%100/10));
				num_item_golds.add(new Num_gold(mContext, price%1000/100));
				num_item_golds.add(new Num_gold(mContext, price/1000));
			}else if(price < 100000){
				num_item_golds.add(new Num_gold(mContext, price%10000%1000%100%10));
				num_item_golds.add(new Num_gold(mContext, price%10000%1000%100/10));
				num_item_golds.add(new Num_gold(mContext, price%10000%1000/100));
				num_item_golds.add(new Num_gold(mContext, price%10000/1000));
				num_item_golds.add(new Num_gold(mContext, price/10000));
			}
		}
	}
	
	/**
	 * Maps each ITEM to its ItemInfo id: 0 to 26, then 30, then 100 to 120 for equipment. Every
	 * listed case sets the same four offsets; any other item falls to default and leaves id, text
	 * and offsets unchanged.
	 */
	public void setInfo(ITEM item){
		switch (item) {
		case POTION_HP1:
			setUse(0);
			// Offsets are assigned after setUse, so they apply even when setUse returns early
			// because the id is unchanged.
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case POTION_HP2:
			setUse(1);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case POTION_MANA1:
			setUse(2);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case POTION_MANA2:
			setUse(3);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case POWER_UP:
			setUse(4);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case REVERSE1:
			setUse(5);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case REVERSE2:
			setUse(6);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case REVERSE3:
			setUse(7);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case CLOUD:
			setUse(8);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case BOMB:
			setUse(9);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case ACCELERATION:
			setUse(10);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case ICE:
			setUse(11);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case SHILD:
			setUse(12);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case ANTI_MAGIC:
			setUse(13);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case INFINITE_TIME:
			setUse(14);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case SLOW:
			setUse(15);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case INVINCIBILITY:
			setUse(16);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case COUNTER:
			setUse(17);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case DISPEL:
			setUse(18);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case SLOT1:
			setUse(19);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case SLOT2:
			setUse(20);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case FULLVERSION:
			setUse(21);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case SLOT4:
			setUse(22);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case SLOT5:
			setUse(23);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case GOLD1:
			setUse(24);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case GOLD2:
			setUse(25);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
		case GOLD3:
			setUse(26);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		case BREAK_ARMOR:
			setUse(30);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		case ROBE_WIZARD:
			setUse(100);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		case SWORD_MANTIS:
			setUse(101);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		case ARMOR_RUFINA:
			setUse(102);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		case SWORD_RUFINA:
			setUse(103);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		case ROBE_GHOST:
			setUse(104);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		case ARMOR_SOUL:
			setUse(105);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		case ORB_LUMICA:
			setUse(106);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		case SWORD_LEGEND:
			setUse(107);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		case ARMOR_LEGEND:
			setUse(108);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		case ARMOR_STAMINA:
			setUse(109);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		case STAFF_LEGEND:
			setUse(110);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		case ARMOR_LUMICA:
			setUse(111);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		case CELESTIAL_BOW:
			setUse(112);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		case LEATHER_ARMOR:
			setUse(113);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		case SHORT_SWORD:
			setUse(114);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		case CHAIN_MAIL:
			setUse(115);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		case LONG_SWORD:
			setUse(116);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		case SCALE_MAIL:
			setUse(117);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;

		case BROAD_SWORD:
			setUse(118);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		case PLATE_ARMOR:
			setUse(119);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		case BASTARD_SWORD:
			setUse(120);
			name_x_plus=60.0f*_dpiRate;
			name_y_plus=20.0f*_dpiRate;
			info_x_plus=10.0f*_dpiRate;
			info_y_plus=45.0f*_dpiRate;
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Draws the panel with its top-left reference at (x, y); each description line i sits 20*i
	 * units below the first.
	 */
	public void onDraw(Canvas canvas,float x,float y){
		if(item_name!=null)
			canvas.drawText(item_name, x+name_x_plus, y+name_y_plus, name_paint);
		
		for(int i=0;i<item_info.size();i++)
			canvas.drawText(item_info.get(i), x+info_x_plus, y+info_y_plus+20*i*_dpiRate, info_paint);
		
		// The bubble sits 230 units above y and is drawn only outside inventory mode and before
		// bitmapRecycle.
		if(speech!=null && !inven)
			speech.onDraw(canvas, x+speechX, y-230.0f*_dpiRate);
		
		int i=0;
		// Digits are placed right to left: index 0 at x+156, each next one 18 units further left.
		// For 345, the 5 is at 156, the 4 at 138 and the 3 at 120, with the icon at 174, right of
		// the ones digit.
		for(Num_gold tmp:num_item_golds){
			canvas.drawBitmap(tmp.img, x+156.0f*_dpiRate-i*18*_dpiRate, y+50.0f*_dpiRate, null);
			i++;
		}
		if(img_gold!=null)
			canvas.drawBitmap(img_gold, x+174.0f*_dpiRate, y+50.0f*_dpiRate, null);
	}
	/**
	 * Frees the bubble, icon and digit images. type and the text are kept, so onDraw still draws
	 * name and description, and only a different id makes setUse rebuild the images.
	 */
	public void bitmapRecycle(){
		if(speech!=null){speech.bitmapRecycle();speech=null;}
		if(img_gold!=null){img_gold.recycle();img_gold=null;}
		for(Num_gold tmp:num_item_golds){
			// Guard against null entries before freeing each digit bitmap.
			if(tmp!=null)
				tmp.bitmapRecycle();
		}
		num_item_golds.clear();
	}
}
