/*
 * Runs a two-player battle lobby screen that draws, takes touches and reacts to peer events.
 * Before a room exists it shows a search view with create and refresh buttons. Once create_room is
 * set by goRoom, by setConnect or by on_battle at construction, it shows both characters, the
 * character arrows, ready and start, the mini map and the difficulty. Each onDraw first calls
 * selectAnimaiton, which applies pending map changes, advances animations, opens, closes or swaps
 * the store/option panel and acts on touch_end flags that touchEvent lets the buttons set.
 * Outgoing messages go through mChatService.write as slash-separated strings, incoming ones arrive
 * through the InterfaceBattleRoom callbacks, and state shared with the rest of the game lives in
 * GameSingleton.
 */
package kr.co.meldator.touchbattle.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Debug;
import android.util.Log;
import android.view.MotionEvent;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Layout_battle;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.buttons.Game_buttons;
import kr.co.meldator.touchbattle.buttons.Sub_buttons;
import kr.co.meldator.touchbattle.character.Character_battle;
import kr.co.meldator.touchbattle.character.Character_infinity;
import kr.co.meldator.touchbattle.character.Character_name;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.effect.Effect_bg;
import kr.co.meldator.touchbattle.enums.BUTTON;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.MAIN_BUTTON;
import kr.co.meldator.touchbattle.enums.MAP;
import kr.co.meldator.touchbattle.enums.STORE_BUTTON;
import kr.co.meldator.touchbattle.etc.Battle_difficult;
import kr.co.meldator.touchbattle.etc.Battle_search;
import kr.co.meldator.touchbattle.interfaced.InterfaceBattleRoom;
import kr.co.meldator.touchbattle.menu.Main_menu;
import kr.co.meldator.touchbattle.menu.Select_mini_map;
import kr.co.meldator.touchbattle.util.TBCharacter;

public class Screen_Battle implements InterfaceBattleRoom {

	/**
	 * Player stats rebuilt by setEquipEffect from level and equipped item; _meHp and _meAtk are
	 * sent to the peer in the ready message, and _DefUp is set equal to _meDef by the base
	 * computation and by most defense bonuses.
	 */
	int _meHp;
	int _meAtk;
	int _meDef;
	int _DefUp;

	/**
	 * Two skill levels read from the database, raised by some items in setEquipEffect.
	 */
	int _Lskill1;
	int _Lskill2;

	/**
	 * Multipliers that start at 1.0 and are raised by some items; _Matkrate_ori is set to
	 * _Matkrate each time an item raises it.
	 */
	float _Matkrate = 1.0F;
	float _Mdefrate = 1.0F;
	float _Matkrate_ori = 1.0F;

	/**
	 * Store or option panel that slides in; null means no panel, and while it is non-null the room
	 * and lobby buttons get no touches.
	 */
	public Main_menu main_pans;

	/**
	 * Index table for characters: character_type, peer-sent indexes and setConnect's argument all
	 * index into it.
	 */
	CHARACTER[] choise_character = CHARACTER.values();

	/**
	 * character_type cycles 0 to 4 through the arrow buttons; change_map cycles 0 to 15 through
	 * the host's mini map taps.
	 */
	int character_type = 0;
	int change_map = 0;

	int ready_num = 0;

	/**
	 * connect is true between setConnect and setConnectLost and gates the arrows; me_ready is set
	 * by a ready press, then hides the arrows and stops panel and store touches.
	 */
	boolean connect = false;
	boolean me_ready = false;

	/**
	 * When true, the closing panel is replaced by the other panel type instead of just being
	 * removed.
	 */
	boolean switch_pan = false;

	public boolean create_room = false;

	boolean on_refresh = false;
	/**
	 * _searching shows the search indicator: refresh sets it, offSeaching clears it. _inven
	 * decides whether main_pans is drawn.
	 */
	boolean _searching = true;
	boolean _inven = false;

	Context mContext;
	DataSet dataset;
	DBModule dbModule;
	GameSingleton gamesingleton;

	/**
	 * Every position and size is a base value times this rate; at 1.5, the option button's 617
	 * becomes x = 925.5.
	 */
	float _dpiRate;
	Bitmap.Config config;

	Battle_search searching;
	Game_buttons create;
	Game_buttons refresh;
	Sub_buttons store;
	Sub_buttons option;
	Sub_buttons exit;
	Sub_buttons _break;

	Game_buttons ready;
	Game_buttons start;

	Select_mini_map mini_map;
	Bitmap flag_battlemode;
	Bitmap profile_bg;

	Character_infinity character;
	Bitmap character_select;
	Battle_difficult map_difficult;

	Character_battle me_character;
	Character_battle enemy_character;

	Game_buttons select_left;
	Game_buttons select_right;

	Character_name myName;
	Character_name enemyName;

	/**
	 * Map table indexed by the map number used by the mini map, the difficulty stars and the peer
	 * messages.
	 */
	MAP[] _maps=MAP.values();

	Effect_bg map;

	/**
	 * Builds every widget at scaled positions and registers this screen with GameSingleton so peer
	 * callbacks reach it. If a battle is already on, it re-enters the room through setConnect
	 * using the stored enemy character.
	 */
	public Screen_Battle(Context context) {

		mContext = context;

		dataset = DataSet.getInstance();
		dbModule = DBModule.getInstance();
		gamesingleton=GameSingleton.getInstance();
		gamesingleton.putInterfaceBattleRoom(this);

		_dpiRate = dataset._dpiRate;
		config = dataset.bitmapConfig2;

		searching = new Battle_search(mContext, 160 * _dpiRate, 222 * _dpiRate);

		create = new Game_buttons(mContext, BUTTON.CREATE, true, 293 * _dpiRate,
				366 * _dpiRate);
		refresh = new Game_buttons(mContext, BUTTON.REFRESH, true,
				380 * _dpiRate, 138 * _dpiRate);

		store = new Sub_buttons(mContext, MAIN_BUTTON.STORE, 0, 0);
		option = new Sub_buttons(mContext, MAIN_BUTTON.OPTION, 617 * _dpiRate,
				297 * _dpiRate);
		exit = new Sub_buttons(mContext, MAIN_BUTTON.X, 617 * _dpiRate, 0);
		_break = new Sub_buttons(mContext, MAIN_BUTTON.BEAD_BREAK3, 0,
				297 * _dpiRate);

		ready = new Game_buttons(mContext, BUTTON.READY, true,
				298 * _dpiRate, 554 * _dpiRate);
		start = new Game_buttons(mContext, BUTTON.START, true,
				298 * _dpiRate, 554 * _dpiRate);

		mini_map = new Select_mini_map(context, 338 * _dpiRate, 170 * _dpiRate);

		flag_battlemode = Manager.makeBitmap(mContext.getResources()
				.getDrawable(R.drawable.flag_battlemode), config,
				(int) (369 * _dpiRate), (int) (99 * _dpiRate));

		profile_bg = Manager.makeBitmap(mContext.getResources().getDrawable(
				R.drawable.infinity_state_bg), config,
				(int) (633 * _dpiRate), (int) (250 * _dpiRate));

		character = new Character_infinity(mContext, 478
				* _dpiRate, 130 * _dpiRate,5);

		character_select = Manager.makeBitmap(context
				.getResources().getDrawable(R.drawable.flag_character), config,
				(int) (369 * _dpiRate), (int) (99 * _dpiRate));

		map_difficult = new Battle_difficult(mContext, 0, 318 * _dpiRate,
				300 * _dpiRate);
		
		// myCharacter always restarts as MIKA, but enemyCharacter is kept during a battle because
		// setConnect below reads it.
		if (!gamesingleton.on_battle)
			gamesingleton.enemyCharacter=CHARACTER.MIKA;
		gamesingleton.myCharacter=CHARACTER.MIKA;

		// The left flag chooses which half of the screen is ours; the else branch mirrors the same
		// widgets, e.g. our arrows at 27/257 versus 482/712.
		if (DataSet.getInstance().left) {
			Log.d("endow", "기타3 할당 전: "
					+ (Debug.getNativeHeapAllocatedSize()));
			me_character = new Character_battle(mContext, false, true,
					CHARACTER.MIKA);
			enemy_character = new Character_battle(mContext, true, false,
					CHARACTER.MIKA);
			Log.d("endow", "기타3 할당 전2: "
					+ (Debug.getNativeHeapAllocatedSize()));

			select_left = new Game_buttons(mContext, BUTTON.LEFT, true,
					27 * _dpiRate, 190 * _dpiRate);
			select_right = new Game_buttons(mContext, BUTTON.RIGHT, true, 257
					* _dpiRate, 190 * _dpiRate);

			myName = new Character_name(mContext, CHARACTER.MIKA,
					103 * _dpiRate, 314 * _dpiRate);
			enemyName = new Character_name(mContext, CHARACTER.MIKA,
					558 * _dpiRate, 314 * _dpiRate);

			Log.d("endow", "기타3 할당 후: "
					+ (Debug.getNativeHeapAllocatedSize()));

		} else {
			Log.d("endow", "기타3 할당 전: "
					+ (Debug.getNativeHeapAllocatedSize()));
			me_character = new Character_battle(mContext, false, false,
					CHARACTER.MIKA);
			enemy_character = new Character_battle(mContext, true, true,
					CHARACTER.MIKA);
			Log.d("endow", "기타3 할당 전2: "
					+ (Debug.getNativeHeapAllocatedSize()));

			select_left = new Game_buttons(mContext, BUTTON.LEFT, true,
					482 * _dpiRate, 190 * _dpiRate);
			select_right = new Game_buttons(mContext, BUTTON.RIGHT, true, 712
					* _dpiRate, 190 * _dpiRate);

			myName = new Character_name(mContext, CHARACTER.MIKA,
					558 * _dpiRate, 314 * _dpiRate);
			enemyName = new Character_name(mContext, CHARACTER.MIKA,
					103 * _dpiRate, 314 * _dpiRate);

			Log.d("endow", "기타3 할당 후: "
					+ (Debug.getNativeHeapAllocatedSize()));

		}

		Log.d("endow", "map 할당 전: " + (Debug.getNativeHeapAllocatedSize()));
		map = new Effect_bg(mContext, MAP.FOREST_0, 0, 0);
		Log.d("endow", "map 할당 후: " + (Debug.getNativeHeapAllocatedSize()));

		// Re-entry into a running battle: skip the lobby and rebuild the room state.
		if (gamesingleton.on_battle) {
			create_room = true;
			setConnect(gamesingleton.enemyCharacter.ordinal());
		}

		// Cleared so a ready state from an earlier session cannot enable start.
		gamesingleton.enemy_ready = 0;
		gamesingleton.out_battle = false;

	}

	/**
	 * Logic runs before drawing so this frame shows the results of pending touches and map
	 * changes. The panel is drawn over the content and the four corner buttons last, on top of it.
	 */
	public void onDraw(Canvas canvas) {
		selectAnimaiton();

		if (map != null)
			map.onDraw(canvas);

		if (create_room) {
			canvas.drawBitmap(character_select, 215 * _dpiRate, 12 * _dpiRate,
					null);
			// Arrows appear only when a peer is connected and we have not pressed ready.
			if (connect && !me_ready) {
				select_left.onDraw(canvas);
				select_right.onDraw(canvas);
			}

			me_character.onDraw(canvas);
			ready.onDraw(canvas);
			// Only the host sees start, matching touchEvent, which feeds start only for the host.
			if (gamesingleton.host) {
				start.onDraw(canvas);
			}

			enemy_character.onDraw(canvas);

			mini_map.onDraw(canvas);

			myName.onDraw(canvas);
			enemyName.onDraw(canvas);

			map_difficult.onDraw(canvas);

		} else {
			canvas.drawBitmap(flag_battlemode, 215 * _dpiRate, 12 * _dpiRate,
					null);
			canvas.drawBitmap(profile_bg, 83 * _dpiRate, 114 * _dpiRate, null);
			canvas.drawBitmap(character.img, character.x, character.y, null);

			refresh.onDraw(canvas);
			if (_searching) searching.onDraw(canvas);
			create.onDraw(canvas);
		}

		if (main_pans != null && _inven) {
			main_pans.onDraw(canvas);
		}
		store.onDraw(canvas);
		option.onDraw(canvas);
		exit.onDraw(canvas);
		_break.onDraw(canvas);

	}

	/**
	 * Per-frame logic in a fixed order: pending peer map, animations, panel life cycle, then
	 * button presses. The create/refresh and arrow/ready/map/start groups are else-if chains, so
	 * each frame handles at most one press per chain; a skipped button keeps its touch_end flag
	 * until a later frame.
	 */
	public void selectAnimaiton() {

		// apply a pending map change
		if(onMap){
			
			mini_map.setMap(_putmap);
			
			setMap(_maps[_putmap]);
			
			map_difficult.setStar(_putmap);
			
			onMap=false;
		}

		myName.moveAnimation();
		select_left.moveAnimation();
		select_right.moveAnimation();
		ready.moveAnimation();
		ready.moveAnimation2();
		start.moveAnimation();

		if (main_pans != null) {

			main_pans.animation();
			// Panel has finished closing while a swap was requested. Example: option is open,
			// store is tapped, so option slides up and, once ended, a new STORE panel is created
			// at x 80.
			if (main_pans.end && switch_pan) {
				switch (main_pans.type) {
				case OPTION:
					main_pans.bitmapRecycle();
					main_pans = null;
					dataset.offDevicelist();
					main_pans = new Main_menu(mContext, MAIN_BUTTON.STORE, 80
							* _dpiRate, -500 * _dpiRate);
					break;

				case STORE:
					main_pans.bitmapRecycle();
					main_pans = null;
					dataset.offDevicelist();
					main_pans = new Main_menu(mContext, MAIN_BUTTON.OPTION,
							165 * _dpiRate, -500 * _dpiRate);
					break;
				default:
					break;

				}
				_inven = true;
				switch_pan = false;

			} else if (main_pans.end) {
				if (!gamesingleton.on_battle && !gamesingleton.on_create)
					dataset.onDevicelist();
				_inven = false;

				if (DataSet.getInstance().left) {
					me_character.x = 87 * _dpiRate;
					enemy_character.x = 542 * _dpiRate;

					select_left.x = 27 * _dpiRate;
					select_right.x = 257 * _dpiRate;

					myName.x = 103 * _dpiRate;
					enemyName.x = 558 * _dpiRate;

				} else {
					me_character.x = 542 * _dpiRate;
					enemy_character.x = 87 * _dpiRate;
					select_left.x = 482 * _dpiRate;
					select_right.x = 712 * _dpiRate;

					myName.x = 558 * _dpiRate;
					enemyName.x = 103 * _dpiRate;
				}

				main_pans.bitmapRecycle();
				main_pans = null;
			}
		}

		// Store tap: open a store panel if none exists, close it if the store is already shown, or
		// close option and swap to store.
		if (store.touch_end) {
			store.touch_end = false;
			if (main_pans == null) {
				dataset.offDevicelist();
				_inven = true;

				main_pans = new Main_menu(mContext, store.type, 80 * _dpiRate,
						-500 * _dpiRate);
				
			} else if (main_pans.type == store.type) {
				main_pans.move_up = true;
			} else if (main_pans.type == MAIN_BUTTON.OPTION) {
				main_pans.move_up = true;
				switch_pan = true;
			}
		}

		if (option.touch_end) {
			option.touch_end = false;
			
			if (main_pans == null) {
				dataset.offDevicelist();
				_inven = true;
				main_pans = new Main_menu(mContext, option.type, 165
						* _dpiRate, -500 * _dpiRate);
				
			} else if (main_pans.type == option.type) {
				main_pans.move_up = true;
                
			} else if (main_pans.type == MAIN_BUTTON.STORE) {
				main_pans.move_up = true;
				
				switch_pan = true;
			}
		}

		// Exit with no panel ends the battle; with a panel it only closes the panel.
		if (exit.touch_end) {
			exit.touch_end = false;
			if (main_pans == null) {
				exit.touch_end = false;
				dataset.endBattle();
			} else {
				main_pans.move_up = true;
			}

		}

		if (create.touch_end) {
			create.touch_end = false;

			// A locked character cannot open a room; otherwise a Bluetooth scan starts.
			if (character.lock) {
				dataset.notifyNoCharacter();
			} else {
				( (Layout_battle)mContext).onBluetoothScan();
				me_character.setCharacter(CHARACTER.MIKA);
				
			}

		}

		else if (refresh.touch_end) {
			_searching=true;
			refresh.touch_end = false;
			dataset.setRefresh();
		}

		// Step back through five characters with wrap, e.g. 0 becomes 4, and tell the peer with
		// "CHANGE_CHARACTER/4/0/0/0", where the third field 0 means not ready.
		if (select_left.touch_end) {

			character_type--;
			if (character_type < 0)
				character_type = 4;
			((Layout_battle) mContext).mChatService.write("CHANGE_CHARACTER/"
					+ character_type + "/0/0/0");
			me_character.setCharacter(choise_character[character_type]);
			
			myName.setName(choise_character[character_type]);
			select_left.touch_end = false;
			gamesingleton.myCharacter=choise_character[character_type];
			
		} else if (select_right.touch_end) {

			character_type++;
			if (character_type > 4)
				character_type = 0;
			((Layout_battle) mContext).mChatService.write("CHANGE_CHARACTER/"
					+ character_type + "/0/0/0");
			me_character.setCharacter(choise_character[character_type]);
			
			myName.setName(choise_character[character_type]);
			select_right.touch_end = false;
			gamesingleton.myCharacter=choise_character[character_type];

		} else if (ready.touch_end) {
			ready.touch_end = false;
			if (me_character.lock) {
				dataset.notifyNoCharacter();
			} else {

				me_character.ready(1);
				setEquipEffect();

				
				( (Layout_battle)mContext).mChatService.write("CHANGE_CHARACTER/"
						+ character_type + "/1/" + _meHp + "/" + _meAtk);

				me_ready = true;

				ready.move2 = true;
				ready_num++;

				start.move = true;
			}
		} else if (mini_map.touch) {
			if (gamesingleton.host) {
				mini_map.touch = false;
				change_map++;
				if (change_map > 15)
					change_map = 0;
				mini_map.setMap(change_map);
				
				setMap(_maps[change_map]);
				
				map_difficult.setStar(change_map);
				gamesingleton.map=change_map;
				( (Layout_battle)mContext).mChatService.write("CHANGE_MAP/" + change_map);
				
			}
		} else if (start.touch_end) {
			if (gamesingleton.host) {
				start.touch_end = false;
				// "start" is sent only after the enemy has reported ready (enemy_ready == 1), and
				// this side starts with it. Until then the press is used up and does nothing.
				if (gamesingleton.enemy_ready == 1) {
					( (Layout_battle)mContext).mChatService.write("start");
					( (Layout_battle)mContext).startGame();
				}
			}
		}
	}

	/**
	 * Starts from the level-based HP, attack and armor of myCharacter, then applies the bonus of
	 * the one item in game slot 0, chosen by item id; a slot of -1 leaves the base stats. Example:
	 * id 102 adds 35 HP and 3 defense. Ids 107 and 108 first recompute the base at level + 1, then
	 * add 23 attack or 11 defense. Ids outside 100 to 120 add nothing.
	 */
	public void setEquipEffect() {

		_meHp = TBCharacter.getMaxHP(dbModule.getCharacter(
				gamesingleton.myCharacter.ordinal()).get_level(), gamesingleton.myCharacter);
		_meAtk = TBCharacter.getDamage(dbModule.getCharacter(
				gamesingleton.myCharacter.ordinal()).get_level(), gamesingleton.myCharacter);
		_meDef = TBCharacter.getArmor(dbModule.getCharacter(
				gamesingleton.myCharacter.ordinal()).get_level(), gamesingleton.myCharacter);

		_DefUp = _meDef;

		_Lskill1 = dbModule.getCharacter(gamesingleton.myCharacter.ordinal())
				.get_skill0();
		_Lskill2 = dbModule.getCharacter(gamesingleton.myCharacter.ordinal())
				.get_skill1();

		// Lookup chain: game slot 0 gives a slot index, the slot gives an item index, and the item
		// gives the id that picks the bonus.
		if (dbModule.getGameSlot(0).get_slot() != -1) {

			switch (dbModule.getItem(
					dbModule.getSlot(
							dbModule.getGameSlot(0).get_slot()).get_item()).get_id()) {
				case 100:
					_Matkrate += 0.05F;
					_Matkrate_ori = _Matkrate;
					_meDef += 1;
					_DefUp = _meDef;
					break;
				case 101:
					_meHp += 15;
					_meAtk += 8;
					break;
				case 102:
					_meHp += 35;
					_meDef += 3;
					_DefUp = _meDef;
					break;
				case 103:
					_Lskill1 += 1;
					_Lskill2 += 1;
					_meAtk += 13;
					break;
				case 104:
					_meHp += 60;
					_meDef += 1;
					_DefUp = _meDef;
					_Mdefrate += 0.2F;
					break;
				case 105:
					_meHp += 40;
					_meDef += 9;
					_DefUp = _meDef;
					break;
				case 106:
					_Lskill1 += 2;
					_Lskill2 += 2;
					_meAtk += 16;
					_Matkrate += 0.2F;
					_Matkrate_ori = _Matkrate;
					break;
				case 107:
					_meHp = TBCharacter.getMaxHP(
							dbModule.getCharacter(gamesingleton.myCharacter.ordinal())
							.get_level() + 1, gamesingleton.myCharacter);
					_meAtk = TBCharacter.getDamage(
							dbModule.getCharacter(gamesingleton.myCharacter.ordinal())
							.get_level() + 1, gamesingleton.myCharacter);
					_meDef = TBCharacter.getArmor(
							dbModule.getCharacter(gamesingleton.myCharacter.ordinal())
							.get_level() + 1, gamesingleton.myCharacter);
					_meAtk += 23;
					break;
				case 108:
					_meHp = TBCharacter.getMaxHP(
							dbModule.getCharacter(gamesingleton.myCharacter.ordinal())
							.get_level() + 1, gamesingleton.myCharacter);
					_meAtk = TBCharacter.getDamage(
							dbModule.getCharacter(gamesingleton.myCharacter.ordinal())
							.get_level() + 1, gamesingleton.myCharacter);
					_meDef = TBCharacter.getArmor(
							dbModule.getCharacter(gamesingleton.myCharacter.ordinal())
							.get_level() + 1, gamesingleton.myCharacter);
					_meDef += 11;
					_DefUp = _meDef;

					break;
				case 109:
					_meHp += 130;
					_meDef += 5;
					_DefUp = _meDef;

					break;
				case 110:
					_Lskill1 += 2;
					_Lskill2 += 2;
					_meHp += 35;
					_meAtk += 7;

					break;
				case 111:
					_Lskill1 += 1;
					_Lskill2 += 1;
					_meDef += 8;
					_DefUp = _meDef;

					break;
				case 112:
					_Lskill1 += 1;
					_Lskill2 += 1;
					_meAtk += 42;

					break;
				case 113:
					_meDef += 2;
					_DefUp = _meDef;
					break;
				case 114:
					_meAtk += 5;
					break;
				case 115:
					_meDef += 4;
					_DefUp = _meDef;
					break;
				case 116:
					_meAtk += 11;
					break;
				case 117:
					_meDef += 7;
					_DefUp = _meDef;

					break;
				case 118:
					_meAtk += 18;

					break;
				case 119:
					_meDef += 10;
					_DefUp = _meDef;

					break;
				case 120:
					_meAtk += 27;
					break;

			}

		}

	}

	/**
	 * The old background's bitmaps are recycled before the new one is built, so only one
	 * background is held at a time.
	 */
	public void setMap(MAP type){
		
		if(map!=null){
			map.bitmapRecycle();
			map=null;
		}
		
		
		map = new Effect_bg(mContext, type, 0, 0);
		
	}
	

	/**
	 * Only passes events to buttons; their actions run in the next selectAnimaiton. Exit gets
	 * events unless the panel is sliding, and after ready the panel and store stop getting events.
	 */
	public void touchEvent(MotionEvent event) {

		if (main_pans == null) {

			if (create_room) {
				ready.touchEvent(event);
				// Map changes and start are host controls and need a connected peer.
				if (gamesingleton.host && connect) {
					mini_map.touchEvent(event);
					start.touchEvent(event);
				}

				if (connect) {
					select_left.touchEvent(event);
					select_right.touchEvent(event);
				}
			} else {
				create.touchEvent(event);
				refresh.touchEvent(event);
			}
		}

		if (main_pans == null || (! main_pans.move_down && ! main_pans.move_up)) {
			exit.touchEvent(event);
		}

		if (! me_ready) {
			if (main_pans != null && (! main_pans.move_down && ! main_pans.move_up)) 
				main_pans.touchEvent(event);
			if (main_pans == null || (! main_pans.move_down && ! main_pans.move_up)) 
				store.touchEvent(event);

		}
	}

	@Override
	public void setRefresh() {
		on_refresh = true;

	}

	@Override
	public void goRoom() {
		Log.d("error2", "룸으로 이동");
		dataset.offDevicelist();
		create_room = true;
		gamesingleton.on_create = true;
	}

	@Override
	public void setConnect(int character) {

		Log.d("endow", "접속");
		((Layout_battle) mContext).bulelist.clear();
		
		_inven = false;
		dataset.offDevicelist();

		create_room = true;
		gamesingleton.on_battle = true;

		gamesingleton.enemy_ready = 0;

		ready.move = true;

		gamesingleton.map=0;

		gamesingleton.enemyCharacter = choise_character[character];

		me_character.setCharacter(gamesingleton.myCharacter);
		enemy_character.setCharacter(gamesingleton.enemyCharacter);

		connect = true;
		if (main_pans != null) {
			main_pans.bitmapRecycle();
			main_pans = null;

		}
		
		main_pans = new Main_menu(mContext, MAIN_BUTTON.STORE, 80 * _dpiRate,
				-500 * _dpiRate);
		main_pans.setStoreBitmap(STORE_BUTTON.INVENTORY);

		_inven = true;

	}

	@Override
	public void onStart() {

	}

	@Override
	public void change_character(int num) {
		enemy_character.setCharacter(choise_character[num]);
		enemyName.setName(choise_character[num]);
		gamesingleton.enemyCharacter=choise_character[num];
		enemy_character.ready(gamesingleton.enemy_ready);
		

	}
	
	boolean onMap=false;
	int _putmap=0;
	
	@Override
	public void change_map(int num) {
		gamesingleton.map=num;
	
		Log.d("endow3", "맵 들어옴"+num);
		onMap=true;
		_putmap=num;
	}

	@Override
	public void offSeaching() {
		_searching=false;
		
	}

	@Override
	public void setConnectLost() {

		dataset.setRefresh();
		
		setMap(MAP.FOREST_0);
		create_room = false;
		gamesingleton.on_battle = false;
		gamesingleton.enemy_ready = 0;
		me_ready = false;
		connect = false;
		if (main_pans != null && ! main_pans.move_down) {
			main_pans.move_up = true;
		}

		if (ready != null) {
			ready.x = ready.originalX;
			ready.y = ready.originalY;
			ready.move = false;
		}
		if (start != null) {
			start.move = false;
			start.x = start.originalX;
			start.y = start.originalY;
		}
		if (me_character != null)
			me_character.setCharacter(CHARACTER.MIKA);
		if (enemy_character != null)
			enemy_character.setMan();

		dataset.onDevicelist();
		
		((Layout_battle) mContext).onBluetooth();


	}

	/**
	 * Releases every widget and bitmap and nulls each field; the null checks make a second call
	 * harmless. It must be the last call, since onDraw and touchEvent use these fields without
	 * checks.
	 */
	public void bitmapRecycle() {
		if (create != null) {
			create.bitmapRecycle();
			create = null;
		}

		if (character != null) {
			character.bitmapRecycle();
			character = null;
		}

		if (flag_battlemode != null) {
			flag_battlemode.recycle();
			flag_battlemode = null;
		}

		if (profile_bg != null) {
			profile_bg.recycle();
			profile_bg = null;
		}

		if (searching != null) {
			searching.bitmapRecycle();
			searching = null;
		}

		if (refresh != null) {
			refresh.bitmapRecycle();
			refresh = null;
		}

		if (main_pans != null) {
			main_pans.bitmapRecycle();
			main_pans = null;
		}

		if (map_difficult != null) {
			map_difficult.bitmapRecycle();
			map_difficult = null;
		}

		if (mini_map != null) {
			mini_map.BitmapRecycle();
			mini_map = null;
		}

		if (me_character != null) {
			me_character.bitmapRecycle();
			me_character = null;
		}

		if (enemy_character != null) {
			enemy_character.bitmapRecycle();
			enemy_character = null;
		}

		if (myName != null) {
			myName.bitmapRecycle();
			myName = null;
		}

		if (enemyName != null) {
			enemyName.bitmapRecycle();
			enemyName = null;
		}

		if (select_left != null) {
			select_left.bitmapRecycle();
			select_left = null;
		}

		if (select_right != null) {
			select_right.bitmapRecycle();
			select_right = null;
		}

		if (ready != null) {
			ready.bitmapRecycle();
			ready = null;
		}

		if (start != null) {
			start.bitmapRecycle();
			start = null;
		}

		if (map != null) {
			map.bitmapRecycle();
			map = null;
		}

		if (character_select != null) {
			character_select.recycle();
			character_select = null;
		}

		if (store != null) {
			store.bitmapRecycle();
			store = null;
		}

		if (option != null) {
			option.bitmapRecycle();
			option = null;
		}

		if (exit != null) {
			exit.bitmapRecycle();
			exit = null;
		}

		if (_break != null) {
			_break.bitmapRecycle();
			_break = null;
		}

	}

}
