/*
 * Builds and runs one of three sliding menu panels, chosen at construction by MAIN_BUTTON: the
 * main menu, the option/info window or the store. The constructor loads the panel bitmap and its
 * buttons. Callers then drive it each frame through animation() and onDraw(), and feed touches to
 * touchEvent(). animation() first acts on buttons whose touch_end flag is set, then slides the
 * panel and its positioned children down into view or up out of view in 13-unit steps scaled by
 * _dpiRate, and sets end once the panel has left. Tab switches go through setStoreBitmap and
 * setInfoBitmap, which recycle the previous tab's bitmaps before loading new ones. The panel
 * registers with DataSet as its StoreListener, so gold digits, skill-cost digits and closing can
 * also be triggered from there.
 */
package kr.co.meldator.touchbattle.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Debug;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.achievement.TBAchievement;
import kr.co.meldator.touchbattle.buttons.Game_imgview;
import kr.co.meldator.touchbattle.buttons.Info_option_buttons;
import kr.co.meldator.touchbattle.buttons.Main_buttons;
import kr.co.meldator.touchbattle.buttons.Store_buttons;
import kr.co.meldator.touchbattle.character.Character_state;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.GAME_IMGVIEW;
import kr.co.meldator.touchbattle.enums.GAME_SKILL;
import kr.co.meldator.touchbattle.enums.INFO_OPTION_BUTTON;
import kr.co.meldator.touchbattle.enums.ITEM;
import kr.co.meldator.touchbattle.enums.MAIN_BUTTON;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.enums.STORE_BUTTON;
import kr.co.meldator.touchbattle.interfaced.StoreListener;
import kr.co.meldator.touchbattle.num.Num_gold;
import kr.co.meldator.touchbattle.screen.Screen_Inven;
import kr.co.meldator.touchbattle.screen.Screen_Store;

/**
 * 메인메뉴 클래스
 *
 */
public class Main_menu implements StoreListener
{
	/**
	 * Used to load drawables and strings, and handed to each child view this class creates.
	 */
	Context	mContext;

	/**
	 * Reused only by infoDraw, for the version text.
	 */
	Paint paint = new Paint();
	/**
	 * Panel background. Children are placed at offsets from x and y multiplied by _dpiRate when
	 * they are created. Those holding absolute coordinates are then shifted together with y in
	 * moveSubAnimation.
	 */
	public Bitmap img;
	public float x, y;
	public MAIN_BUTTON type;
	/**
	 * Phase flag of the slide. While move_down is set, true means descending until y >= 0 and
	 * false means rising back to -40 units. While move_up is set, false means first dropping back
	 * to y >= 0, after which it turns true and the panel rises off screen.
	 */
	public boolean swi = true;
	/**
	 * move_down starts true, so the panel slides in on the first animation() calls. move_up is set
	 * by the OK and SMALLOK buttons or by endStore.
	 */
	public boolean move_down = true, move_up = false;
	/**
	 * Becomes true only when the closing slide reaches y <= -513 units, i.e. the 500-unit-tall
	 * panel has cleared the top.
	 */
	public boolean end = false;//끝났는지 확인 
	/**
	 * Record which tab is active. on_character and on_option tell moveSubAnimation, subAnimation
	 * and touchEvent that the tab's extra widgets exist. bitmapRecycle saves options when
	 * on_option or on_info is set.
	 */
	public boolean on_character = false, on_inventory = false, on_store = false, on_info = false, on_option = false;
	
	/**
	 * Only ever written, set to zero by setData.
	 */
	int gallery_num;
	
	/**
	 * Filled only in MENUPAN mode. In the other modes it stays empty, so the loops over it do
	 * nothing.
	 */
	public ArrayList<Main_buttons> main_buttons;
	
	//store 부분
	public Bitmap img_my_gold;//보유 골드 그림
	/**
	 * Digits are stored ones first, at most six of them. storeDraw relies on that order to
	 * right-align them.
	 */
	public ArrayList<Num_gold> num_my_golds;//보유 골드 숫자
	public ArrayList<Store_buttons> store_main_buttons;//스토어 상단 버튼
	public ArrayList<Store_buttons> store_character_buttons;//스토어 내의 버튼들
	/**
	 * Exists only while the CHARACTER tab is open and is null otherwise, which is why touchEvent
	 * tests it.
	 */
	Character_state pan_state;//스토어 캐릭터 판넬
	public Bitmap img_title;//스토어 타이틀 이미지
	public Bitmap img_window_bg;//메인 뒷 배경판 
	public Bitmap img_pan, img_item_info, img_item_box;//아이템 창 뒷 배경판 들
	public Bitmap img_upgrade_gold;//업그레이드 버튼에 들어가는 이미지
	Screen_Inven screen_inven;//인벤토리
	Screen_Store screen_store;//스토어 
	/**
	 * Every CHARACTER constant. The LEFT and RIGHT buttons keep choise_num inside 0..4 by
	 * wrapping.
	 */
	CHARACTER[] choise_character;//선택 가능한 캐릭터 목록
	int choise_num = 0;//스토어용 캐릭터 배열번호
	/**
	 * Stays null until setStoreBitmap runs. It is set only in STORE mode, the only mode that calls
	 * storeDraw.
	 */
	STORE_BUTTON store_type;// 스토어 버튼 타입 변수
	
	//info, option 부분
	INFO_OPTION_BUTTON info_option_type;//인포랑 옵션 버튼 변수
	public ArrayList<Info_option_buttons> info_buttons;//인포와 옵션 상단 버튼 
	/**
	 * Created together, all nine, only by setInfoBitmap(OPTION). Code reading them checks
	 * on_option, or sound != null, first.
	 */
	Game_imgview sound, sound_on, sound_off, vibation, vibation_on, vibation_off, position, position_left, position_right;//옵션 창 구성 요소들
	Bitmap img_game_grade;//등급표시 이미지
	
	DBModule dbModule;
	DataSet dataset;
	/**
	 * Copied once here, so every position and bitmap size below uses the rate in effect at
	 * construction.
	 */
	float _dpiRate;
	
	/**
	 * dx and dy give the panel's starting top-left. The slide animation later moves y toward the
	 * visible range. A MAIN_BUTTON other than MENUPAN, OPTION or STORE matches no case and leaves
	 * img null.
	 */
	public Main_menu(Context context, MAIN_BUTTON mtype,float dx, float dy)
	{
		this.mContext = context;
		this.x = dx;
		this.y = dy;
		this.type = mtype;
		
		main_buttons = new ArrayList<Main_buttons>();
		store_main_buttons = new ArrayList<Store_buttons>();
		store_character_buttons = new ArrayList<Store_buttons>();
		num_my_golds = new ArrayList<Num_gold>();
		choise_character = CHARACTER.values();
		info_buttons = new ArrayList<Info_option_buttons>();
		
		dbModule = DBModule.getInstance();
		dataset = DataSet.getInstance();
		// Registering here lets DataSet call setUserGold, setSkillGold and endStore on this panel
		// while it lives.
		dataset.putStoreListener(this);
		_dpiRate = dataset._dpiRate;
		Log.d("endow", "\ufffd\u04b8\ufffd" + dataset.sound);
		
		switch(mtype){
	
		case MENUPAN://처음 메뉴 판이 나올때 		
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.main), Bitmap.Config.ARGB_8888, (int)(400*_dpiRate), (int)(500*_dpiRate));
			// The four main buttons share x + 50 and sit 80 units apart vertically (132, 212, 292,
			// 372), all multiplied by _dpiRate.
			main_buttons.add(new Main_buttons(mContext, MAIN_BUTTON.STORY,  x + 50*_dpiRate, y + 132*_dpiRate));
			main_buttons.add(new Main_buttons(mContext, MAIN_BUTTON.BATTLE,  x + 50*_dpiRate, y + 212*_dpiRate));
			main_buttons.add(new Main_buttons(mContext, MAIN_BUTTON.INFINITY,  x + 50*_dpiRate, y + 292*_dpiRate));
			main_buttons.add(new Main_buttons(mContext, MAIN_BUTTON.QUIT,  x + 50*_dpiRate, y + 372*_dpiRate));
			break;
			
		case OPTION://info,option 창
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.info_window), Bitmap.Config.ARGB_8888, (int)(470*_dpiRate), (int)(500*_dpiRate));
			info_buttons.add(new Info_option_buttons(mContext, INFO_OPTION_BUTTON.OPTION, x + 58*_dpiRate, y + 181*_dpiRate));
			info_buttons.add(new Info_option_buttons(mContext, INFO_OPTION_BUTTON.INFO, x + 58*_dpiRate, y + 281*_dpiRate));
			info_buttons.add(new Info_option_buttons(mContext, INFO_OPTION_BUTTON.OK, x + 180*_dpiRate, y + 388*_dpiRate));
			
			// Opens the OPTION tab at once, so info_option_type and the nine option widgets exist
			// before the first infoDraw.
			setInfoBitmap(INFO_OPTION_BUTTON.OPTION);
			break;
		
		case STORE:
			img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_window), Bitmap.Config.ARGB_8888, (int)(640*_dpiRate), (int)(500*_dpiRate));
			img_my_gold = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_my_gold), Bitmap.Config.ARGB_8888, (int)(136*_dpiRate), (int)(50*_dpiRate));
			store_main_buttons.add(new Store_buttons(mContext, STORE_BUTTON.STORE,  x + 50*_dpiRate, y + 223*_dpiRate));
			store_main_buttons.add(new Store_buttons(mContext, STORE_BUTTON.CHARACTER,  x + 50*_dpiRate, y + 297*_dpiRate));
			store_main_buttons.add(new Store_buttons(mContext, STORE_BUTTON.INVENTORY,  x + 50*_dpiRate, y + 371*_dpiRate));
			// Gold is read once from the database. It feeds both the gold achievements and the
			// digit list below.
			int user_gold = dbModule.getUser().get_gold();
			Log.d("test", user_gold + "");
			//골드 업적
			achieveGold(user_gold);
			
			//보유 골드 숫자 관리
			if(user_gold < 10){
				// Each branch splits gold into digits, ones first. For 347 the <1000 branch gives
				// 347%100%10 = 7, 347%100/10 = 4 and 347/100 = 3, so the list is [7,4,3]. Gold of
				// 1,000,000 or more matches no branch and adds no digits. Negative gold falls into
				// the first branch.
				num_my_golds.add(new Num_gold(mContext, user_gold));
			}
			else if(user_gold < 100){
				num_my_golds.add(new Num_gold(mContext, (user_gold%10)));
				num_my_golds.add(new Num_gold(mContext, (int)(user_gold/10)));
			}
			else if(user_gold < 1000){
				num_my_golds.add(new Num_gold(mContext, (int)((user_gold%100)%10)));
				num_my_golds.add(new Num_gold(mContext, (int)((user_gold%100)/10)));
				num_my_golds.add(new Num_gold(mContext, (int)(user_gold/100)));
			}
			else if(user_gold < 10000){
				num_my_golds.add(new Num_gold(mContext, (int)((((user_gold%1000)%100)%10))));
				num_my_golds.add(new Num_gold(mContext, (int)((((user_gold%1000)%100)/10))));
				num_my_golds.add(new Num_gold(mContext, (int)(((user_gold%1000)/100))));
				num_my_golds.add(new Num_gold(mContext, (int)(user_gold/1000)));
			}
			else if(user_gold < 100000){
				// Worked case for 45678: 45678%10000 = 5678, %1000 = 678, %100 = 78, %10 = 8. Then
				// 78/10 = 7, 678/100 = 6, 5678/1000 = 5 and 45678/10000 = 4, giving [8,7,6,5,4].
				num_my_golds.add(new Num_gold(mContext, (int)((((((user_gold%10000)%1000)%100)%10))))); 
				num_my_golds.add(new Num_gold(mContext, (int)((((((user_gold%10000)%1000)%100)/10)))));
				num_my_golds.add(new Num_gold(mContext, (int)(((((user_gold%10000)%1000)/100)))));
				num_my_golds.add(new Num_gold(mContext, (int)((((user_gold%10000)/1000)))));
				num_my_golds.add(new Num_gold(mContext, (int)(user_gold/10000)));
			}
			else if(user_gold < 1000000){
				num_my_golds.add(new Num_gold(mContext, (int)((((((((((user_gold%100000)%10000)%1000)%100)%10))))))));
				num_my_golds.add(new Num_gold(mContext, (int)((((((((((user_gold%100000)%10000)%1000)%100)/10))))))));
				num_my_golds.add(new Num_gold(mContext, (int)((((((((((user_gold%100000)%10000)%1000)/100)))))))));
				num_my_golds.add(new Num_gold(mContext, (int)(((((((((user_gold%100000)%10000)/1000)))))))));
				num_my_golds.add(new Num_gold(mContext, (int)((((((((user_gold%100000)/10000)))))))));
				num_my_golds.add(new Num_gold(mContext, (int)((((((user_gold)/100000)))))));
			}
			// Opening the STORE tab sets store_type, which storeDraw switches on, and builds
			// screen_store.
			setStoreBitmap(STORE_BUTTON.STORE);
			break;
		}
		setData();
		
		Log.d("endow", "\ufffd\ufffd \ufffd\u04b4\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd : "+Debug.getNativeHeapAllocatedSize());
		
	}
	
	//골드 업적
	public void achieveGold(int _achieveGold)
	{
		// The tiers are tested highest first, so one call unlocks at most one achievement. 150000
		// reaches only id 31, not 30. An achievement is sent with -1 only while its get_lock() is
		// false. The top tier starts at 999999 rather than a million.
		if(_achieveGold >= 999999)
		{
			if(!dbModule.getAchieve(32).get_lock())//100만 모으기
				TBAchievement.achievement(32, -1);
		}
		else if(_achieveGold >= 100000)
		{
			if(!dbModule.getAchieve(31).get_lock())//10만 모으기
				TBAchievement.achievement(31, -1);
		}
		else if(_achieveGold >= 10000)
		{
			if(!dbModule.getAchieve(30).get_lock())//1만 모으기
				TBAchievement.achievement(30, -1);
		}
	}
	
	//스킬 업적
	public void achieveSkill(int _achieveSkill, int _id)
	{
		// Called after each skill upgrade with the new level. It unlocks the given achievement id
		// once the level reaches 9, provided its get_lock() is still false.
		if(_achieveSkill >= 9)
		{
			if(!dbModule.getAchieve(_id).get_lock())
				TBAchievement.achievement(_id, -1);
		}
	}
	
	public void onDraw(Canvas canvas){
		
		// The background is drawn first so the mode-specific content lands on top of it.
		canvas.drawBitmap(img, x, y, null);
		
		switch(type){
		case MENUPAN:
			for (Main_buttons btn : main_buttons)
				canvas.drawBitmap(btn.img, btn.x, btn.y, null);
			break;
		case STORE:
			storeDraw(canvas, store_type);
			break;
		case OPTION:
			infoDraw(canvas, info_option_type);
			break;
		}
	}
	
	/**
	 * subAnimation runs before the movement. A tap handled this frame, such as OK setting move_up,
	 * therefore changes the direction of this same frame's step.
	 */
	public void animation(){
		
		subAnimation();
		
		if(move_down){
			
			if(swi){
				// Descending phase. With _dpiRate 1, a start of y = -30 goes -17, -4, 9, and at 9
				// swi turns false.
				y += 13*_dpiRate;
				moveSubAnimation(true);
				if(y >= 0)
					swi = false;
			}
			else{
				// Rebound phase. The panel rises back until y <= -40 units, where it rests with
				// move_down cleared.
				y -= 13*_dpiRate;
				moveSubAnimation(false);
				if(y <= -40*_dpiRate)
					move_down = false;
			}	
		}
		
		if(move_up){
			
			// Leaving phase. Each step is mirrored to the children, and end marks that the panel
			// is fully off screen.
			if(swi){
				y -= 13*_dpiRate;
				moveSubAnimation(false);
				if(y <= -513*_dpiRate){
					move_up = false;
					end = true;
				}
			}
			else{
				// Entered first when closing from the resting spot. From y = -40 with rate 1 the
				// steps are -27, -14, -1, 12, then swi turns true and the panel starts rising.
				y += 13*_dpiRate;
				moveSubAnimation(true);
				if(y >= 0)
					swi = true;
			}	
		}
	}
	
	/**
	 * true moves the children down and false moves them up, by the same 13-unit step as y. Only
	 * children holding absolute coordinates are shifted. screen_inven, screen_store, titles and
	 * gold digits are drawn at offsets from x and y each frame, so they follow on their own.
	 */
	public void moveSubAnimation(boolean type)
	{
		if(type){
			for (Main_buttons btn : main_buttons)
				btn.y += 13*_dpiRate;
			 for (Store_buttons btn : store_main_buttons)
			  btn.y += 13*_dpiRate;
			 for (Info_option_buttons btn : info_buttons)
			  btn.y += 13*_dpiRate;
			 
			 // These children exist only for the active tab. The flag checks keep the loop off the
			 // null widgets of the other tabs.
			 if(on_character){
			  for (Store_buttons btn : store_character_buttons)
			   btn.y += 13*_dpiRate;
			  pan_state.y +=  13*_dpiRate;
			 }
			 
			 if(on_option){
			   sound.y += 13*_dpiRate;
			    vibation.y += 13*_dpiRate;
			    position.y += 13*_dpiRate;
			    sound_on.y += 13*_dpiRate;
				sound_off.y += 13*_dpiRate;
				vibation_on.y += 13*_dpiRate;
				vibation_off.y += 13*_dpiRate;
				position_left.y += 13*_dpiRate;
				position_right.y += 13*_dpiRate;
			   }
		}
		else{
			 for (Main_buttons btn : main_buttons)
				 btn.y-=13*_dpiRate;
			 for (Store_buttons btn : store_main_buttons)
				 btn.y-=13*_dpiRate;
				for (Info_option_buttons btn : info_buttons)
					btn.y-=13*_dpiRate;
				
			 if(on_character){
				 for (Store_buttons btn : store_character_buttons)
					 btn.y-= 13*_dpiRate;
				 pan_state.y-= 13*_dpiRate;
			 }
			 
			 if(on_option){
					sound.y -= 13*_dpiRate;
					vibation.y -= 13*_dpiRate;
					position.y -= 13*_dpiRate;
					sound_on.y -= 13*_dpiRate;
					sound_off.y -= 13*_dpiRate;
					vibation_on.y -= 13*_dpiRate;
					vibation_off.y -= 13*_dpiRate;
					position_left.y -= 13*_dpiRate;
					position_right.y -= 13*_dpiRate;
			 }
		}
	}
	
	/**
	 * Draws the store panel. The gold digit list holds the ones digit first. num starts at 5 and
	 * counts down, so the ones digit lands in the rightmost of six 16-unit slots and higher digits
	 * extend leftwards. For 347 the list is [7,4,3], drawn at offsets 95+80, 95+64 and 95+48.
	 * Synchronized with setUserGold, which a billing answer calls from the main thread.
	 */
	public synchronized void storeDraw(Canvas canvas, STORE_BUTTON type)
	{
		canvas.drawBitmap(img_my_gold, x + 58*_dpiRate, y + 171*_dpiRate, null);
		int num = 5;
		for (Num_gold gold : num_my_golds){
			canvas.drawBitmap(gold.img, x + (95+(num*16))*_dpiRate, y+183*_dpiRate, null);
			num--;
		}
		
		switch(type){
		case CHARACTER:
			canvas.drawBitmap(img_title, x + 238*_dpiRate, y + 90*_dpiRate, null);
			canvas.drawBitmap(img_window_bg, x + 50*_dpiRate, y + 171*_dpiRate, null);
			canvas.drawBitmap(img_upgrade_gold, x + 217*_dpiRate, y + 397*_dpiRate, null);
			pan_state.onDraw(canvas);
			
			if(on_character){
				for (Store_buttons btn : store_character_buttons)
					btn.onDraw(canvas);
			}
			
			// Skill-cost digits are drawn only while a skill is selected. They use the same
			// right-aligned scheme as the gold digits, from base x 213 at y 404, over the
			// img_upgrade_gold image.
			if(dataset.skill_togle != GAME_SKILL.DEFALUT){
				int skill_num = 5;
				for (Num_gold gold : skill_golds)
				{
					canvas.drawBitmap(gold.img, x + (213+(skill_num*16))*_dpiRate, y+404*_dpiRate, null);
					skill_num--;
				}
			}
			
			break;
		case INVENTORY:
			canvas.drawBitmap(img_title, x + 238*_dpiRate, y + 90*_dpiRate, null);
			canvas.drawBitmap(img_window_bg, x + 50*_dpiRate, y + 171*_dpiRate, null);
			// The inventory and store screens get the current x and y every frame, so they follow
			// the slide without being shifted.
			screen_inven.onDraw(canvas, x+211*_dpiRate, y+180*_dpiRate);
			break;
		case STORE:
			canvas.drawBitmap(img_title, x + 238*_dpiRate, y + 90*_dpiRate, null);
			canvas.drawBitmap(img_window_bg, x + 50*_dpiRate, y + 171*_dpiRate, null);
			screen_store.onDraw(canvas, x+211*_dpiRate, y+180*_dpiRate);
			break;
		}
		
		// Tab buttons are drawn last, above the tab contents.
		for (Store_buttons btn : store_main_buttons)
			canvas.drawBitmap(btn.img, btn.x, btn.y, null);
	}
	
	public void infoDraw(Canvas canvas, INFO_OPTION_BUTTON type)
	{
		// Title and background are the ones loaded by the last setInfoBitmap call. The buttons
		// come next, so they sit over the background.
		canvas.drawBitmap(img_title, x + 154*_dpiRate, y + 103*_dpiRate, null);
		canvas.drawBitmap(img_window_bg, x + 54*_dpiRate, y + 179*_dpiRate, null);
		
		for (Info_option_buttons btn : info_buttons)
			btn.onDraw(canvas);
		
		switch(type){
		case OPTION:
			//옵션일 때
			canvas.drawBitmap(sound.img, sound.x, sound.y, null);
			canvas.drawBitmap(sound_on.img, sound_on.x, sound_on.y, null);
			canvas.drawBitmap(sound_off.img, sound_off.x, sound_off.y, null);
			
			canvas.drawBitmap(vibation.img, vibation.x, vibation.y, null);
			canvas.drawBitmap(vibation_on.img, vibation_on.x, vibation_on.y, null);
			canvas.drawBitmap(vibation_off.img, vibation_off.x, vibation_off.y, null);
			
			canvas.drawBitmap(position.img, position.x, position.y, null);
			canvas.drawBitmap(position_left.img, position_left.x, position_left.y, null);
			canvas.drawBitmap(position_right.img, position_right.x, position_right.y, null);
			break;
			
		case INFO:
			//인포일때 .
			canvas.drawBitmap(img_game_grade, x + 170*_dpiRate, y + 212*_dpiRate, null);
			paint.setColor(Color.BLACK);
			paint.setAntiAlias(true);
			// The size is in raw pixels and is not multiplied by _dpiRate, unlike the positions
			// around it.
			paint.setTextSize(20);
			canvas.drawText("Ver." + mContext.getResources().getString(R.string.version), x + 310*_dpiRate, y + 363*_dpiRate, paint);
			break;
		}
	}
	
	/**
	 * Every branch sets store_type, clears the item and skill selection in DataSet, and recycles
	 * the previous tab's bitmaps and screens before creating new ones. This keeps at most one
	 * tab's assets alive.
	 */
	public void setStoreBitmap(STORE_BUTTON type){
		switch(type){
		case CHARACTER:
			//캐릭터 부분
			on_character = true;
			on_inventory = false;
			on_store = false;
			store_type = type;
			dataset.item_togle = ITEM.DEFALUT;
			dataset.skill_togle = GAME_SKILL.DEFALUT;
			// img_title and img_window_bg are always loaded as a pair, so a non-null title means a
			// background to recycle too.
			if(img_title != null){
				img_title.recycle();
				img_title = null;
				img_window_bg.recycle();
				img_window_bg = null;
				
			}
			if(pan_state != null){
				pan_state.bitmapRecycle();
				pan_state = null;
			}
			for (Store_buttons btn : store_character_buttons)
				btn.bitmapRecycle();
			store_character_buttons.clear();
			
			if(store_character_buttons.size() > 0)
				store_character_buttons.clear();
			
			if(screen_store != null){
				screen_store.bitmapRecycle();
				screen_store = null;
			}
			if(screen_inven != null){
				screen_inven.bitmapRecycle();
				screen_inven = null;
			}
			// The character panel opens on CHARACTER.MIKA at a fixed offset inside the window.
			pan_state = new Character_state(mContext, CHARACTER.MIKA, x + 255*_dpiRate, y + 178*_dpiRate);
			img_title = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_title_character), Bitmap.Config.ARGB_8888, (int)(163*_dpiRate), (int)(37*_dpiRate));
			img_window_bg = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_bg_character), Bitmap.Config.ARGB_8888, (int)(535*_dpiRate), (int)(277*_dpiRate));
			img_upgrade_gold = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_upgrade_gold), Bitmap.Config.ARGB_8888, (int)(118*_dpiRate), (int)(40*_dpiRate));
			// The arrows sit either side of the character panel at x 207 and 532. UPGRADE and
			// SMALLOK are on the bottom row at y 390.
			store_character_buttons.add(new Store_buttons(mContext, STORE_BUTTON.LEFT,  x + 207*_dpiRate, y + 247*_dpiRate));
			store_character_buttons.add(new Store_buttons(mContext, STORE_BUTTON.RIGHT,  x + 532*_dpiRate, y + 247*_dpiRate));
			store_character_buttons.add(new Store_buttons(mContext, STORE_BUTTON.UPGRADE,  x + 335*_dpiRate, y + 390*_dpiRate));
			store_character_buttons.add(new Store_buttons(mContext, STORE_BUTTON.SMALLOK,  x + 473*_dpiRate, y + 390*_dpiRate));
			break;
			
		case INVENTORY:
			store_type = type;
			dataset.item_togle = ITEM.DEFALUT;
			dataset.skill_togle = GAME_SKILL.DEFALUT;
			if(img_title != null)
			{
				img_title.recycle();
				img_title = null;
				img_window_bg.recycle();
				img_window_bg = null;
				
			}
			if(img_pan != null)
			{
				img_pan.recycle();
				img_pan = null;
			}
			if(img_item_info != null)
			{
				img_item_info.recycle();
				img_item_info = null;
			}
			if(img_item_box != null)
			{
				img_item_box.recycle();
				img_item_box = null;
			}
			
			for (Store_buttons btn : store_character_buttons)
				btn.bitmapRecycle();
			
			store_character_buttons.clear();
			
			if(screen_store != null){
				screen_store.bitmapRecycle();
				screen_store = null;
			}
			if(screen_inven != null){
				screen_inven.bitmapRecycle();
				screen_inven = null;
			}
			img_title = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_title_inventory), Bitmap.Config.ARGB_8888, (int)(163*_dpiRate), (int)(37*_dpiRate));
			img_window_bg = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_bg_inventory), Bitmap.Config.ARGB_8888, (int)(535*_dpiRate), (int)(277*_dpiRate));
			// The inventory screen gets the same origin it is later drawn at in storeDraw.
			screen_inven = new Screen_Inven(mContext, x+211*_dpiRate, y+180*_dpiRate);
			
			on_character = false;
			on_inventory = true;
			on_store = false;
			
			break;
		case STORE:
			store_type = type;
			dataset.item_togle = ITEM.DEFALUT;
			dataset.skill_togle = GAME_SKILL.DEFALUT;
			if(img_title != null)
			{
				img_title.recycle();
				img_title = null;
				img_window_bg.recycle();
				img_window_bg = null;
			}
			if(img_pan != null)
			{
				img_pan.recycle();
				img_pan = null;
			}
			if(img_item_info != null)
			{
				img_item_info.recycle();
				img_item_info = null;
			}
			if(img_item_box != null)
			{
				img_item_box.recycle();
				img_item_box = null;
			}
			
			for (Store_buttons btn : store_character_buttons)
				btn.bitmapRecycle();
				
			store_character_buttons.clear();
			
			if(screen_store != null){
				screen_store.bitmapRecycle();
				screen_store = null;
			}
			if(screen_inven != null){
				screen_inven.bitmapRecycle();
				screen_inven = null;
			}
			img_title = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_title_store), Bitmap.Config.ARGB_8888, (int)(163*_dpiRate), (int)(37*_dpiRate));
			img_window_bg = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_bg_store), Bitmap.Config.ARGB_8888, (int)(535*_dpiRate), (int)(277*_dpiRate));
			// As with the inventory, the store screen gets the origin used in storeDraw.
			screen_store = new Screen_Store(mContext, x+211*_dpiRate, y+180*_dpiRate);
			
			on_character = false;
			on_inventory = false;
			on_store = true;
		}
		Log.d("endow", "\ufffd\ufffd \ufffd\u04b4\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd : "+Debug.getNativeHeapAllocatedSize());
	}
	
	/**
	 * Each branch records info_option_type, which infoDraw switches on, and swaps the title and
	 * background. The branches differ in what else they free and load.
	 */
	public void setInfoBitmap(INFO_OPTION_BUTTON type){
		
		switch(type){
		case INFO:
			info_option_type = type;
			if(img_title != null){
				img_title.recycle();
				img_title = null;
			}
			if(img_window_bg != null){
				img_window_bg.recycle();
				img_window_bg = null;
			}
			// The grade image is freed before reloading, so repeated INFO taps don't leave the old
			// bitmap behind.
			if(img_game_grade !=null){
				img_game_grade.recycle();
				img_game_grade = null;
			}
			
			img_game_grade = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.info_game_grade), Bitmap.Config.ARGB_8888, (int)(219*_dpiRate), (int)(132*_dpiRate));
			
			img_title = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.title_info), Bitmap.Config.ARGB_8888, (int)(163*_dpiRate), (int)(37*_dpiRate));
			img_window_bg = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.bg_info), Bitmap.Config.ARGB_8888, (int)(360*_dpiRate), (int)(204*_dpiRate));
			on_info = true;
			on_option = false;
			break;
	
		case OPTION:
			info_option_type = type;
			if(img_title != null){
				img_title.recycle();
				img_title = null;
				img_window_bg.recycle();
				img_window_bg = null;
			}
			
			// The nine widgets are created together, so sound alone tells whether all of them need
			// recycling.
			if(sound != null)
			{
				sound.bitmapRecycle();
				sound = null;
				sound_on.bitmapRecycle();
				sound_on = null;
				sound_off.bitmapRecycle();
				sound_off = null;
				
				vibation.bitmapRecycle();
				vibation = null;
				vibation_on.bitmapRecycle();
				vibation_on = null;
				vibation_off.bitmapRecycle();
				vibation_off = null;
				
				position.bitmapRecycle();
				position = null;
				position_left.bitmapRecycle();
				position_left = null;
				position_right.bitmapRecycle();
				position_right = null;
			}
		
			img_title = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.title_option), Bitmap.Config.ARGB_8888, (int)(163*_dpiRate), (int)(37*_dpiRate));
			img_window_bg = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.bg_option), Bitmap.Config.ARGB_8888, (int)(360*_dpiRate), (int)(204*_dpiRate));
			// Three rows at y 190, 259 and 319. In each, the label sits at x 161, ON at 221 and
			// OFF at 310, matching the 89x60 hit boxes in touchEvent.
			sound = new Game_imgview(mContext, GAME_IMGVIEW.SOUND, x + 161*_dpiRate, y + 190*_dpiRate);
			sound_on = new Game_imgview(mContext, GAME_IMGVIEW.ON, x + 221*_dpiRate, y + 190*_dpiRate);
			sound_off = new Game_imgview(mContext, GAME_IMGVIEW.OFF, x + 310*_dpiRate, y + 190*_dpiRate);
			
			vibation = new Game_imgview(mContext, GAME_IMGVIEW.VIBRATION, x + 161*_dpiRate, y + 259*_dpiRate);
			vibation_on = new Game_imgview(mContext, GAME_IMGVIEW.ON, x + 221*_dpiRate, y + 259*_dpiRate);
			vibation_off = new Game_imgview(mContext, GAME_IMGVIEW.OFF, x + 310*_dpiRate, y + 259*_dpiRate);
			
			position = new Game_imgview(mContext, GAME_IMGVIEW.POSITION, x + 161*_dpiRate, y + 319*_dpiRate);
			position_left = new Game_imgview(mContext, GAME_IMGVIEW.LEFT, x + 221*_dpiRate, y + 319*_dpiRate);
			position_right = new Game_imgview(mContext, GAME_IMGVIEW.RIGHT, x + 310*_dpiRate, y + 319*_dpiRate);
			Log.d("endow", "\ufffd\u04b8\ufffd" + dataset.sound);
			// The label and ON widget take the stored flag and OFF takes its negation, so each row
			// shows the current setting from DataSet.
			sound.setbitmap(dataset.sound);
			sound_on.setbitmap(dataset.sound);
			sound_off.setbitmap((!dataset.sound));
			
			vibation.setbitmap(dataset.vibration);
			vibation_on.setbitmap(dataset.vibration);
			vibation_off.setbitmap((!dataset.vibration));
			
			position.setbitmap(dataset.left);
			position_left.setbitmap(dataset.left);
			position_right.setbitmap((!dataset.left));
			
			on_info = false;
			on_option = true;
			
			Log.d("test", "\ufffd\ufffd\ufffd\ufffd");
			break;
		}
	}
	
	//버튼 터치 결과 처리
	public void subAnimation(){
		//스토어 상단 버튼
		for (Store_buttons btn : store_main_buttons)
		{
			
			// touch_end is cleared here, so each tap is handled once. The store tab is rebuilt
			// only when the tapped tab differs from the open one, which avoids reloading the same
			// bitmaps.
			if(btn.touch_end)
			{
				btn.touch_end = false;
				if(btn.type != store_type)
				{
					Log.d("error2", "     " + btn.type + 
							"          " + store_type);
					setStoreBitmap(btn.type);
				}
			}
		}
		
		for (Info_option_buttons btn : info_buttons)
		{
			if(btn.touch_end)
			{
				// INFO and OPTION switch tabs only when different from the current one. OK starts
				// the closing slide by swapping the direction flags.
				switch(btn.type){
				case INFO:
				case OPTION:
					//info, option 일때
					if(btn.type != info_option_type)
						setInfoBitmap(btn.type);
					break;
					
				case OK:
					move_up = true;
					move_down = false;
					break;
				}
				btn.touch_end = false;
			}
		}
		
		if(on_character)
		{
			for (Store_buttons btn : store_character_buttons)
			{
				
				if(btn.touch_end)
				{
					switch(btn.type)
					{
						// RIGHT steps choise_num forward and wraps 4 to 0. LEFT steps back and
						// wraps 0 to 4. Either one clears the skill selection and rebuilds the
						// character panel for the new index.
						case RIGHT:
								//좌 우 버튼 클릭하여 인덱스 조정
							dataset.skill_togle = GAME_SKILL.DEFALUT;
								choise_num++;
								if(choise_num > 4) choise_num = 0;
								pan_state.bitmapRecycle();pan_state = null;
								pan_state = new Character_state(mContext, choise_character[choise_num], x + 255*_dpiRate, y + 178*_dpiRate);
								btn.touch_end = false;
							break;
							
						case LEFT:
								dataset.skill_togle = GAME_SKILL.DEFALUT;
								choise_num--;
								if(choise_num < 0) choise_num = 4;
								pan_state.bitmapRecycle();pan_state = null;
								pan_state = new Character_state(mContext, choise_character[choise_num], x + 255*_dpiRate, y + 178*_dpiRate);
								btn.touch_end = false;
							break;
							
						// Nothing happens unless a skill is selected. setSkillGold2 prices the
						// upgrade from the current level of the skill last passed to
						// setSkillGold(GAME_SKILL).
						case UPGRADE:
							
							if(dataset.skill_togle != GAME_SKILL.DEFALUT)
							{
								int skill_gold = setSkillGold2();
								// With 1500 gold and a 2000 cost the difference is -500, so only
								// the gold popup is shown and the BED sound plays if sound is on.
								if(dbModule.getUser().get_gold() - skill_gold < 0)//돈이 부족할 시 
								{
									dataset.notifyPopupGold();
									if(dataset.sound)
										Sound_manager.playSound(SOUND.BED);
								}
								else{
									// Gold is deducted and stored before the level change. Each
									// case maps its skill to a character index and slot: 0 for
									// FIRE, 1 LIGHT, 2 STRIKE/SHIELD, 3 ARROW/MARTIN_2, 4 ICE.
									// skill0 goes in slot 0 and skill1 in slot 1, with achievement
									// ids 20 to 29.
									dbModule.storeUser(dbModule.getUser().increaseGold(-skill_gold));
									switch(dataset.skill_togle)
									{
									case FIRE_BALL:
										{
											// The new level is read back from the database plus
											// one. It is stored, then mirrored into the panel's
											// skill view so the display matches without
											// rebuilding.
											int _level_ = dbModule.getCharacter(0).get_skill0()+1;
											dbModule.storeCharacter(dbModule.getCharacter(0).set_skill0(_level_));
											pan_state.store_skill.get(0).setLevel(_level_);
											achieveSkill(_level_, 20);
										}
										break;
											
									case FIRE_WALL:
										{
											int _level_ = dbModule.getCharacter(0).get_skill1()+1;
											dbModule.storeCharacter(dbModule.getCharacter(0).set_skill1(_level_));
											pan_state.store_skill.get(1).setLevel(_level_);
											achieveSkill(_level_, 21);
										}
										break;
										
									case ICE_BALL:
										{
											int _level_ = dbModule.getCharacter(4).get_skill0()+1;
											dbModule.storeCharacter(dbModule.getCharacter(4).set_skill0(_level_));
											pan_state.store_skill.get(0).setLevel(_level_);
											achieveSkill(_level_, 28);
										}
										break;
	
									case ICE_WALL:
										{
											int _level_ = dbModule.getCharacter(4).get_skill1()+1;
											dbModule.storeCharacter(dbModule.getCharacter(4).set_skill1(_level_));
											pan_state.store_skill.get(1).setLevel(_level_);
											achieveSkill(_level_, 29);
										}
										break;
										
									case LIGHT_BALL:
										{
											int _level_ = dbModule.getCharacter(1).get_skill0()+1;
											dbModule.storeCharacter(dbModule.getCharacter(1).set_skill0(_level_));
											pan_state.store_skill.get(0).setLevel(_level_);
											achieveSkill(_level_, 22);
										}
										break;
	
									case LIGHT_SHIELD:
										{
											int _level_ = dbModule.getCharacter(1).get_skill1()+1;
											dbModule.storeCharacter(dbModule.getCharacter(1).set_skill1(_level_));
											pan_state.store_skill.get(1).setLevel(_level_);
											achieveSkill(_level_, 23);
										}
										break;
										
									case STRIKE:
										{
											int _level_ = dbModule.getCharacter(2).get_skill0()+1;
											dbModule.storeCharacter(dbModule.getCharacter(2).set_skill0(_level_));
											pan_state.store_skill.get(0).setLevel(_level_);
											achieveSkill(_level_, 24);
										}
										break;
	
									case SHIELD:
										{
											int _level_ = dbModule.getCharacter(2).get_skill1()+1;
											dbModule.storeCharacter(dbModule.getCharacter(2).set_skill1(_level_));
											pan_state.store_skill.get(1).setLevel(_level_);
											achieveSkill(_level_, 25);
										}
										break;
										
									case ARROW:
										{
											int _level_ = dbModule.getCharacter(3).get_skill0()+1;
											dbModule.storeCharacter(dbModule.getCharacter(3).set_skill0(_level_));
											pan_state.store_skill.get(0).setLevel(_level_);
											achieveSkill(_level_, 26);
										}
										break;
	
									case MARTIN_2:
										{
											int _level_ = dbModule.getCharacter(3).get_skill1()+1;
											dbModule.storeCharacter(dbModule.getCharacter(3).set_skill1(_level_));
											pan_state.store_skill.get(1).setLevel(_level_);
											achieveSkill(_level_, 27);
										}
										break;
									}
									// This order is needed: setSkillGold runs after
									// storeCharacter, so it reads the new level. Going from level
									// 2 to 3 spends 2000 and then shows a next cost of 4000.
									setUserGold();
									dataset.notifyPopupSkillup();
									setSkillGold(dataset.skill_togle);
									if(dataset.sound)
										Sound_manager.playSound(SOUND.GOOD);
								}
							}
							btn.touch_end = false;
							break;
							
						// SMALLOK clears the skill selection and closes the panel like OK.
						case SMALLOK:
							dataset.skill_togle = GAME_SKILL.DEFALUT;
							move_up = true;
							move_down = false;
							btn.touch_end = false;
							break;
					}
				}
			}
		}
	}
	
	public void setData()
	{
		gallery_num = 0;
	}
	
	public void touchEvent(MotionEvent event){
		 // Each event goes to every child list and screen whatever the mode. Empty lists and null
		 // screens make these calls do nothing.
		 for (Main_buttons btn : main_buttons)
			 btn.touchEvent(event);
		 for (Store_buttons btn : store_main_buttons)
			 btn.touchEvent(event);
		 if(pan_state != null)
		 pan_state.touchEvent(event);
		 for (Store_buttons btn : store_character_buttons)
			 btn.touchEvent(event);
		 if(screen_inven != null)
			 screen_inven.touchEvent(event);
		 if(screen_store != null)
			 screen_store.touchEvent(event);
		 for (Info_option_buttons btn : info_buttons)
			 btn.touchEvent(event);
		 
		 switch(event.getAction()){
		 case MotionEvent.ACTION_DOWN:
			 // Hit boxes are 89 by 60 units from each widget's top-left, with strict bounds, so a
			 // touch exactly on an edge misses.
			 int x_ = (int)event.getX(), y_ = (int)event.getY();
			 
			 if(on_option){
				 // Only an unselected toggle reacts. Selecting it clears the on flag of its
				 // partner, so the pair switches back and forth. Sound ON also starts the main
				 // music and OFF stops the BGM.
				 if(!sound_on.on){
					 if(sound_on.x < x_ && (sound_on.x+89*_dpiRate) > x_ && sound_on.y < y_ && (sound_on.y+60*_dpiRate) > y_){
						 if(dataset.vibration)
							 Manager.vibrationClick(mContext);
						 sound.setbitmap(true);
						 sound_on.setbitmap(true);
						 sound_off.setbitmap(false);
						 sound_off.on = false;
						 
						 dataset.sound = true;
						 Sound_manager.playMain(mContext);
					 }
				 }
				 
				 if(!sound_off.on){
					 if(sound_off.x < x_ && (sound_off.x+89*_dpiRate) > x_ && sound_off.y < y_ && (sound_off.y+60*_dpiRate) > y_){
						 if(dataset.vibration)
							 Manager.vibrationClick(mContext);
						 sound.setbitmap(false);
						 sound_off.setbitmap(true);
						 sound_on.setbitmap(false);
						 sound_on.on = false;
						 
						 dataset.sound = false;
						 Sound_manager.stopBGM();
					 }
				 }
				 
				 // Turning vibration on buzzes without checking the setting, as feedback that it
				 // now works. Turning it off gives no buzz.
				 if(!vibation_on.on){
					 if(vibation_on.x < x_ && (vibation_on.x+89*_dpiRate) > x_ && vibation_on.y < y_ && (vibation_on.y+60*_dpiRate) > y_){
						 Manager.vibrationClick(mContext);
						 vibation.setbitmap(true);
						 vibation_on.setbitmap(true);
						 vibation_off.setbitmap(false);
						 vibation_off.on = false;
						 
						 dataset.vibration = true;
					 }
				 }
				 
				 if(!vibation_off.on){
					 if(vibation_off.x < x_ && (vibation_off.x+89*_dpiRate) > x_ && vibation_off.y < y_ && (vibation_off.y+60*_dpiRate) > y_){
						 vibation.setbitmap(false);
						 vibation_off.setbitmap(true);
						 vibation_on.setbitmap(false);
						 vibation_on.on = false;
						 
						 dataset.vibration = false;
					 }
				 }
				 
				 // The position rows follow the same pattern and write the choice into
				 // dataset.left.
				 if(!position_left.on){
					 if(position_left.x < x_ && (position_left.x+89*_dpiRate) > x_ && position_left.y < y_ && (position_left.y+60*_dpiRate) > y_){
						 if(dataset.vibration)
							 Manager.vibrationClick(mContext);
						 position.setbitmap(true);
						 position_left.setbitmap(true);
						 position_right.setbitmap(false);
						 position_right.on = false;
						 
						 dataset.left = true;
					 }
				 }
				 
				 if(!position_right.on){
					 if(position_right.x < x_ && (position_right.x+89*_dpiRate) > x_ && position_right.y < y_ && (position_right.y+60*_dpiRate) > y_){
						 if(dataset.vibration)
							 Manager.vibrationClick(mContext);
						 position.setbitmap(false);
						 position_right.setbitmap(true);
						 position_left.setbitmap(false);
						 position_left.on = false;
						 
						 dataset.left = false;
					 }
				 }
			 }
			 break;
		 }
		
	}
	
	public void bitmapRecycle(){
			// The option settings are saved before anything is freed, whenever the option or info
			// window was open.
			if(on_option || on_info)
				Manager.dataOptionSave(mContext);
			if(img != null){
				img.recycle();
				img = null;
			}
		// Each mode frees only what it could have created. Lists are cleared so later loops find
		// nothing.
		switch(type){
		case MENUPAN:
			for (Main_buttons btn : main_buttons){
				if(btn != null)
					btn.bitmapRecycle();
			}
			main_buttons.clear();
			break;
		case OPTION://option_info일때 
			for (Info_option_buttons btn : info_buttons){
				if(btn != null)
				btn.bitmapRecycle();
			}
			
			info_buttons.clear();
			if(img_window_bg != null){
				img_window_bg.recycle();
				img_window_bg = null;
			}
			if(img_title != null){
				img_title.recycle();
				img_title = null;
			}
			// Each option widget is recycled if present and nulled either way, so this also works
			// when the INFO tab was never left for OPTION.
			if(sound != null)
				sound.bitmapRecycle();
			sound = null;
			
			if(sound_on != null)
				sound_on.bitmapRecycle();
			sound_on = null;
			if(sound_off != null)
				sound_off.bitmapRecycle();
			sound_off = null;
			if(vibation != null)
				vibation.bitmapRecycle();
			vibation = null;
			if(vibation_on != null)
				vibation_on.bitmapRecycle();
			vibation_on = null;
			if(vibation_off != null)
				vibation_off.bitmapRecycle();
			vibation_off = null;
			
			if(position != null)
				position.bitmapRecycle();
			position = null;
			
			if(position_left != null)
				position_left.bitmapRecycle();
			position_left = null;
			if(position_right != null)
				position_right.bitmapRecycle();
			position_right = null;
			
			if(img_game_grade != null){
				img_game_grade.recycle();
				img_game_grade = null;
			}
			break;
		case STORE://store일때 
			if(pan_state != null){
				pan_state.bitmapRecycle();
				pan_state = null;
			}
			if(img_pan != null)
			{
				img_pan.recycle();
				img_pan = null;
			}
			if(pan_state != null){
				pan_state.bitmapRecycle();
				pan_state = null;
			}
			if(screen_store != null){
				screen_store.bitmapRecycle();
				screen_store = null;
			}
			if(screen_inven != null){
				screen_inven.bitmapRecycle();
				screen_inven = null;
			}
			if(img_window_bg != null){
				img_window_bg.recycle();
				img_window_bg = null;
			}
			if(img_title != null){
				img_title.recycle();
				img_title = null;
			}
			if(img_my_gold != null){
				img_my_gold.recycle();
				img_my_gold = null;
			}
			if(img_upgrade_gold != null){
				img_upgrade_gold.recycle();
				img_upgrade_gold = null;
			}
			for (Num_gold gold : num_my_golds){
				if(gold != null)
				gold.bitmapRecycle();

			}
			for (Num_gold gold : skill_golds){
				if(gold != null)
				gold.bitmapRecycle();

			}
			for (Store_buttons btn : store_main_buttons){
				if(btn != null)
				btn.bitmapRecycle();
			}
			 for (Store_buttons btn : store_character_buttons){
				 if(btn != null)
				 btn.bitmapRecycle();
			 }
			 // Clearing the lists after recycling keeps draw and touch loops away from recycled
			 // bitmaps.
			 num_my_golds.clear();
			 store_main_buttons.clear();
			 store_character_buttons.clear();
			if(img_item_info != null){
				img_item_info.recycle();
				img_item_info = null;
			}
			
			break;

		}
	
	}
	
	/**
	 * Rebuilds the gold digits from the database using the same ones-first split as the
	 * constructor. Old digit bitmaps are recycled first. It runs after an upgrade and whenever
	 * DataSet calls it, and the clear and refill happen inside the object lock.
	 */
	@Override
	public synchronized void setUserGold() {
		//보유 골드 세팅
		int user_gold = dbModule.getUser().get_gold();
		Log.d("test", user_gold + "");
		for (Num_gold gold : num_my_golds)
			gold.bitmapRecycle();
		num_my_golds.clear();

		if(user_gold < 10){
			num_my_golds.add(new Num_gold(mContext, user_gold));
		}
		else if(user_gold < 100){
			num_my_golds.add(new Num_gold(mContext, (user_gold%10)));
			num_my_golds.add(new Num_gold(mContext, (int)(user_gold/10)));
		}
		else if(user_gold < 1000){
			num_my_golds.add(new Num_gold(mContext, (int)((user_gold%100)%10)));
			num_my_golds.add(new Num_gold(mContext, (int)((user_gold%100)/10)));
			num_my_golds.add(new Num_gold(mContext, (int)(user_gold/100)));
		}
		else if(user_gold < 10000){
			num_my_golds.add(new Num_gold(mContext, (int)((((user_gold%1000)%100)%10))));
			num_my_golds.add(new Num_gold(mContext, (int)((((user_gold%1000)%100)/10))));
			num_my_golds.add(new Num_gold(mContext, (int)(((user_gold%1000)/100))));
			num_my_golds.add(new Num_gold(mContext, (int)(user_gold/1000)));
		}
		else if(user_gold < 100000){
			num_my_golds.add(new Num_gold(mContext, (int)((((((user_gold%10000)%1000)%100)%10))))); 
			num_my_golds.add(new Num_gold(mContext, (int)((((((user_gold%10000)%1000)%100)/10)))));
			num_my_golds.add(new Num_gold(mContext, (int)(((((user_gold%10000)%1000)/100)))));
			num_my_golds.add(new Num_gold(mContext, (int)((((user_gold%10000)/1000)))));
			num_my_golds.add(new Num_gold(mContext, (int)(user_gold/10000)));
		}
		else if(user_gold < 1000000){
			num_my_golds.add(new Num_gold(mContext, (int)((((((((((user_gold%100000)%10000)%1000)%100)%10))))))));
			num_my_golds.add(new Num_gold(mContext, (int)((((((((((user_gold%100000)%10000)%1000)%100)/10))))))));
			num_my_golds.add(new Num_gold(mContext, (int)((((((((((user_gold%100000)%10000)%1000)/100)))))))));
			num_my_golds.add(new Num_gold(mContext, (int)(((((((((user_gold%100000)%10000)/1000)))))))));
			num_my_golds.add(new Num_gold(mContext, (int)((((((((user_gold%100000)/10000)))))))));
			num_my_golds.add(new Num_gold(mContext, (int)((((((user_gold)/100000)))))));
		}
	}
	/**
	 * Closes the panel through the same flag swap as OK.
	 */
	@Override
	public void endStore() {
		move_up = true;
		move_down = false;
	}
	
	@Override
	public void endReward() {
		
	}
	/**
	 * Skill-cost digits, ones first. They are refilled by setSkillGold(int) and drawn by storeDraw
	 * while a skill is selected.
	 */
	ArrayList<Num_gold> skill_golds = new ArrayList<Num_gold>();

	/**
	 * The last skill passed to setSkillGold(GAME_SKILL). setSkillGold2 prices from it.
	 */
	GAME_SKILL skill;
	/**
	 * The cost is 1000 * 2^(level-1): level 1 costs 1000, level 3 costs 4000 and level 0 costs
	 * 500. The cost digits are refreshed as a side effect. A skill outside the listed cases
	 * returns 0.
	 */
	public int setSkillGold2()
	{
		double __gold = 0;
		switch(skill)
		{
		case FIRE_BALL:
			{
				int _skillNum = dbModule.getCharacter(0).get_skill0();
				__gold = 1000 * Math.pow(2, _skillNum-1);
				setSkillGold((int)__gold);
			}
			break;
			
		case FIRE_WALL:	
			{
				int _skillNum = dbModule.getCharacter(0).get_skill1();
				__gold = 1000 * Math.pow(2, _skillNum-1);
				setSkillGold((int)__gold);
			}
			break;
			
		case ICE_BALL:
			{
				int _skillNum = dbModule.getCharacter(4).get_skill0();
				__gold = 1000 * Math.pow(2, _skillNum-1);
				setSkillGold((int)__gold);
			}
			break;
			
		case ICE_WALL:
			{
				int _skillNum = dbModule.getCharacter(4).get_skill1();
				__gold = 1000 * Math.pow(2, _skillNum-1);
				setSkillGold((int)__gold);
			}
			break;
			
		case LIGHT_BALL:
			{
				int _skillNum = dbModule.getCharacter(1).get_skill0();
				__gold = 1000 * Math.pow(2, _skillNum-1);
				setSkillGold((int)__gold);
			}
			break;
			
		case LIGHT_SHIELD:
			{
				int _skillNum = dbModule.getCharacter(1).get_skill1();
				__gold = 1000 * Math.pow(2, _skillNum-1);
				setSkillGold((int)__gold);
			}
			break;
			
		case STRIKE:
			{
				int _skillNum = dbModule.getCharacter(2).get_skill0();
				__gold = 1000 * Math.pow(2, _skillNum-1);
				setSkillGold((int)__gold);
			}
			break;
			
		case SHIELD:
			{
				int _skillNum = dbModule.getCharacter(2).get_skill1();
				__gold = 1000 * Math.pow(2, _skillNum-1);
				setSkillGold((int)__gold);
			}
			break;
			
		case ARROW:
			{
				int _skillNum = dbModule.getCharacter(3).get_skill0();
				__gold = 1000 * Math.pow(2, _skillNum-1);
				setSkillGold((int)__gold);
			}
			break;
			
		case MARTIN_2:
			{
				int _skillNum = dbModule.getCharacter(3).get_skill1();
				__gold = 1000 * Math.pow(2, _skillNum-1);
				setSkillGold((int)__gold);
			}
			break;
		}
		return (int)__gold;
	}
	
	/**
	 * Records the selected skill and shows its cost with the same formula as setSkillGold2,
	 * reading the current level from the database, without returning the value.
	 */
	@Override
	public void setSkillGold(GAME_SKILL skill) {
		this.skill = skill;
		switch(skill)
		{
		case FIRE_BALL:
			{
				int _skillNum = dbModule.getCharacter(0).get_skill0();
				double __gold = 1000 * Math.pow(2, _skillNum-1);
				setSkillGold((int)__gold);
			}
			break;
			
		case FIRE_WALL:	
			{
				int _skillNum = dbModule.getCharacter(0).get_skill1();
				double __gold = 1000 * Math.pow(2, _skillNum-1);
				setSkillGold((int)__gold);
			}
			break;
			
		case ICE_BALL:
			{
				int _skillNum = dbModule.getCharacter(4).get_skill0();
				double __gold = 1000 * Math.pow(2, _skillNum-1);
				setSkillGold((int)__gold);
			}
			break;
			
		case ICE_WALL:
			{
				int _skillNum = dbModule.getCharacter(4).get_skill1();
				double __gold = 1000 * Math.pow(2, _skillNum-1);
				setSkillGold((int)__gold);
			}
			break;
			
		case LIGHT_BALL:
			{
				int _skillNum = dbModule.getCharacter(1).get_skill0();
				double __gold = 1000 * Math.pow(2, _skillNum-1);
				setSkillGold((int)__gold);
			}
			break;
			
		case LIGHT_SHIELD:
			{
				int _skillNum = dbModule.getCharacter(1).get_skill1();
				double __gold = 1000 * Math.pow(2, _skillNum-1);
				setSkillGold((int)__gold);
			}
			break;
			
		case STRIKE:
			{
				int _skillNum = dbModule.getCharacter(2).get_skill0();
				double __gold = 1000 * Math.pow(2, _skillNum-1);
				setSkillGold((int)__gold);
			}
			break;
			
		case SHIELD:
			{
				int _skillNum = dbModule.getCharacter(2).get_skill1();
				double __gold = 1000 * Math.pow(2, _skillNum-1);
				setSkillGold((int)__gold);
			}
			break;
			
		case ARROW:
			{
				int _skillNum = dbModule.getCharacter(3).get_skill0();
				double __gold = 1000 * Math.pow(2, _skillNum-1);
				setSkillGold((int)__gold);
			}
			break;
			
		case MARTIN_2:
			{
				int _skillNum = dbModule.getCharacter(3).get_skill1();
				double __gold = 1000 * Math.pow(2, _skillNum-1);
				setSkillGold((int)__gold);
			}
			break;
		}
	}
	
	/**
	 * Digits are built ones first and padded to at least four. For 500: 500%1000%100%10 = 0, 0/10
	 * = 0, 500/100 = 5, 500/1000 = 0, giving [0,0,5,0], shown as 0500. For 16000: [0,0,0,6,1]. A
	 * cost of 1,000,000 or more adds no digits.
	 */
	public void setSkillGold(int _gold){
		for (Num_gold gold : skill_golds)
			gold.bitmapRecycle();
		skill_golds.clear();
		if(_gold < 10000){//1000 ~
			skill_golds.add(new Num_gold(mContext, (int)((((((_gold%1000)%100)%10)))))); 
			skill_golds.add(new Num_gold(mContext, (int)((((((_gold%1000)%100)/10))))));
			skill_golds.add(new Num_gold(mContext, (int)(((((_gold%1000)/100))))));
			skill_golds.add(new Num_gold(mContext, (int)((((_gold/1000))))));
		}
		else if(_gold < 100000){//10000 ~
			skill_golds.add(new Num_gold(mContext, (int)((((((((_gold%10000)%1000)%100)%10))))))); 
			skill_golds.add(new Num_gold(mContext, (int)((((((((_gold%10000)%1000)%100)/10))))))); 
			skill_golds.add(new Num_gold(mContext, (int)((((((((_gold%10000)%1000)/100))))))));
			skill_golds.add(new Num_gold(mContext, (int)(((((((_gold%10000)/1000))))))));
			skill_golds.add(new Num_gold(mContext, (int)((((((_gold)/10000)))))));
		}
		else if(_gold < 1000000){//100000 ~
			skill_golds.add(new Num_gold(mContext, (int)((((((((((((_gold%100000)%10000)%1000)%100)%10))))))))));
			skill_golds.add(new Num_gold(mContext, (int)((((((((((((_gold%100000)%10000)%1000)%100)/10))))))))));
			skill_golds.add(new Num_gold(mContext, (int)(((((((((((_gold%100000)%10000)%1000)/100))))))))));
			skill_golds.add(new Num_gold(mContext, (int)((((((((((_gold%100000)%10000)/1000))))))))));
			skill_golds.add(new Num_gold(mContext, (int)(((((((_gold%100000)/10000))))))));
			skill_golds.add(new Num_gold(mContext, (int)((((((_gold)/100000)))))));
		}
	}
	
}
