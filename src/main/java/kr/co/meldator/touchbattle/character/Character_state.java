/*
 * Builds and draws one character's info panel. The constructor picks bitmaps and two skill icons
 * for the given CHARACTER from its DBModule record, then fills per-stat lists of digit sprites
 * through setLevel, setHp, setAtk, setDef and setEquipItem. Each of those methods reads game slot
 * 0. When the slot points at item 107 or 108, level and stats are computed one level higher and
 * stored in Num_equip lists instead of Num_level lists. onDraw lays the lists out at fixed offsets
 * from x and y scaled by _dpiRate, choosing one of two layouts by the lock field, while touchEvent
 * forwards input to the skill icons and bitmapRecycle releases the bitmaps.
 */
package kr.co.meldator.touchbattle.character;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.db.EntityCharacter;
import kr.co.meldator.touchbattle.db.EntityItem;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.GAME_SKILL;
import kr.co.meldator.touchbattle.item.Store_skill;
import kr.co.meldator.touchbattle.num.Num_equip;
import kr.co.meldator.touchbattle.num.Num_level;
import kr.co.meldator.touchbattle.util.TBCharacter;

/**
 * Every digit list in this class is only appended to and never cleared. Calling a set method a
 * second time would therefore add a second group of digits after the first; the constructor calls
 * each one at most once.
 */
public class Character_state {
	Context mContext;
	DataSet dataset;
	DBModule dbModule;
	/**
	 * Screen-density multiplier copied from DataSet at construction. Every size and offset below
	 * is a design pixel value times this, so the 277 x 212 panel becomes 554 x 424 when it is 2.
	 */
	float _dpiRate;
	
	/**
	 * Top-left corner of the panel on the canvas. onDraw reads it every frame, and the skill icons
	 * also receive positions derived from it once, in the constructor.
	 */
	public float x;
	public float y;
	
	/**
	 * Each of the five handled types adds exactly two icons, in left-then-right order, which
	 * onDraw relies on for spacing.
	 */
	public ArrayList<Store_skill> store_skill;
	/**
	 * Level digits with the ones digit first, filled when no 107 or 108 item applies; onDraw
	 * places them right to left.
	 */
	ArrayList<Num_level> level;
	/**
	 * Level digits for the 107 and 108 case, also ones digit first, holding the level plus one.
	 */
	ArrayList<Num_equip> level2;
	/**
	 * Stat digits in reading order (hundreds first), filled when the item in slot 0 is neither 107
	 * nor 108 or the slot is empty.
	 */
	ArrayList<Num_level> hp;
	ArrayList<Num_level> atk;
	ArrayList<Num_level> def;
	/**
	 * The same stats computed one level higher, filled instead of hp, atk and def when item 107 or
	 * 108 is in game slot 0.
	 */
	ArrayList<Num_equip> hp_up;
	ArrayList<Num_equip> atk_up;
	ArrayList<Num_equip> def_up;
	/**
	 * Bonus digits from setEquipItem in reading order; onDraw prints the plus sign before them
	 * only when a list is non-empty.
	 */
	ArrayList<Num_equip> hp_plus;
	ArrayList<Num_equip> atk_plus;
	ArrayList<Num_equip> def_plus;
	
	Bitmap img;										//이미지
	Bitmap img_lv;									//레벨 글자
	Bitmap img_character_face;						//캐릭터 얼굴 이미지
	Bitmap img_name;								
	Bitmap img_state;
	Bitmap img_state_black;							//능력치 검정판.
	Bitmap img_level_black;
	Bitmap img_plus;

	/**
	 * Chooses the onDraw layout. The constructor sets it to true when the character's DBModule
	 * record returns false from get_lock(), and that branch loads the black overlay boards, a
	 * generic face and DEFALUT skills instead of stat digits.
	 */
	boolean lock = false;
	
	/**
	 * The lists are created first because setLevel and the other set methods append to them from
	 * inside the switch below.
	 */
	public Character_state(Context context, CHARACTER type, float _x, float _y){
		store_skill = new ArrayList<Store_skill>();
		level = new ArrayList<Num_level>();
		level2 = new ArrayList<Num_equip>();
		hp = new ArrayList<Num_level>();
		atk = new ArrayList<Num_level>();
		def = new ArrayList<Num_level>();
		hp_up = new ArrayList<Num_equip>();
		atk_up = new ArrayList<Num_equip>();
		def_up = new ArrayList<Num_equip>();
		hp_plus = new ArrayList<Num_equip>();
		atk_plus = new ArrayList<Num_equip>();
		def_plus = new ArrayList<Num_equip>();
		
		mContext = context;
		x = _x;
		y = _y;
		
		dataset = DataSet.getInstance();
		dbModule = DBModule.getInstance();
		_dpiRate = dataset._dpiRate;
		
		// The three bitmaps shared by every character type are loaded before the switch;
		// makeBitmap gets each target size as design pixels times _dpiRate.
		img = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.pan_character), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 277), (int) (_dpiRate * 212));
		img_lv = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_lv), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 20), (int) (_dpiRate * 24));
		img_plus = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.num_state_plus), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 12), (int) (_dpiRate * 24));
		// Turns a record's get_id() into a CHARACTER for the stat formulas, so get_id() must be a
		// valid index into this array.
		CHARACTER [] _character = CHARACTER.values();
		EntityCharacter character;
		// Each case reads the DBModule character at a fixed index, 0 for MIKA through 4 for KARIN,
		// so enum cases and record indices must stay in step. A type with no case here loads no
		// face, name or state bitmap and adds no skills.
		switch(type){
		case MIKA:
			// In this branch only level 0 is recorded and no hp, atk or def digits are built.
			// onDraw's lock layout draws no digits and covers the state board with
			// img_state_black.
			if(!dbModule.getCharacter(0).get_lock()){
				img_level_black = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.level_black), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 126), (int) (_dpiRate * 19));
				img_state_black = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.state_black), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 140), (int) (_dpiRate * 90));
				img_character_face = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_info_1), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 120), (int) (_dpiRate * 116));
				img_state = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.pan_state), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 140), (int) (_dpiRate * 90));
				// The 58 and 155 design-pixel offsets match onDraw's 58 + 97 * i for i = 0 and 1.
				store_skill.add(new Store_skill(mContext, x + 58 * _dpiRate, y + 134 * _dpiRate, GAME_SKILL.DEFALUT));
				store_skill.add(new Store_skill(mContext, x + 155 * _dpiRate, y + 134 * _dpiRate, GAME_SKILL.DEFALUT));
				lock = true;
				setLevel(0);
			}else{
				// Otherwise the stored level drives all four digit groups, with the CHARACTER
				// found from the record's id choosing the stat formulas.
				img_character_face = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_info_mika), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 120), (int) (_dpiRate * 116));
				img_state = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.pan_state), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 140), (int) (_dpiRate * 90));
				store_skill.add(new Store_skill(mContext, x + 58 * _dpiRate, y + 134 * _dpiRate, GAME_SKILL.FIRE_BALL));
				store_skill.add(new Store_skill(mContext, x + 155 * _dpiRate, y + 134 * _dpiRate, GAME_SKILL.FIRE_WALL));
				lock = false;
				character = dbModule.getCharacter(0);
				setLevel(character.get_level());
				setHp(character.get_level(), _character[character.get_id()]);
				setAtk(character.get_level(), _character[character.get_id()]);
				setDef(character.get_level(), _character[character.get_id()]);
			}
			// Loaded in both branches, although only the layout with lock false draws the name.
			img_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_name_mika), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 58), (int) (_dpiRate * 24));
			
		break;
		// Same structure as MIKA, reading DBModule record 1.
		case ALFRED:
			if(!dbModule.getCharacter(1).get_lock()){
					img_level_black = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.level_black), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 126), (int) (_dpiRate * 19));
					img_state_black = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.state_black), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 140), (int) (_dpiRate * 90));
					img_character_face = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_info_1), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 120), (int) (_dpiRate * 116));
					img_state = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.pan_state), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 140), (int) (_dpiRate * 90));
					store_skill.add(new Store_skill(mContext, x + 58 * _dpiRate, y + 134 * _dpiRate, GAME_SKILL.DEFALUT));
					store_skill.add(new Store_skill(mContext, x + 155 * _dpiRate, y + 134 * _dpiRate, GAME_SKILL.DEFALUT));
					lock = true;
					
					setLevel(0);
				}else{
					img_character_face = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_info_alfred), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 120), (int) (_dpiRate * 116));
					img_state = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.pan_state), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 140), (int) (_dpiRate * 90));
					store_skill.add(new Store_skill(mContext, x + 58 * _dpiRate, y + 134 * _dpiRate, GAME_SKILL.LIGHT_BALL));
					store_skill.add(new Store_skill(mContext, x + 155 * _dpiRate, y + 134 * _dpiRate, GAME_SKILL.LIGHT_SHIELD));
					lock = false;
					character = dbModule.getCharacter(1);
					setLevel(character.get_level());
					setHp(character.get_level(), _character[character.get_id()]);
					setAtk(character.get_level(), _character[character.get_id()]);
					setDef(character.get_level(), _character[character.get_id()]);
				}
			img_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_name_alfred), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 58), (int) (_dpiRate * 24));
		break;
		// Same structure, reading DBModule record 2.
		case HAROLD:
			if(!dbModule.getCharacter(2).get_lock()){
					img_level_black = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.level_black), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 126), (int) (_dpiRate * 19));
					img_state_black = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.state_black), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 140), (int) (_dpiRate * 90));
					img_character_face = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_info_2), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 120), (int) (_dpiRate * 116));
					img_state = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.pan_state), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 140), (int) (_dpiRate * 90));
					store_skill.add(new Store_skill(mContext, x + 58 * _dpiRate, y + 134 * _dpiRate, GAME_SKILL.DEFALUT));
					store_skill.add(new Store_skill(mContext, x + 155 * _dpiRate, y + 134 * _dpiRate, GAME_SKILL.DEFALUT));
					lock = true;
					setLevel(0);
				}else{
					img_character_face = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_info_harold), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 120), (int) (_dpiRate * 116));
					img_state = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.pan_state), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 140), (int) (_dpiRate * 90));
					store_skill.add(new Store_skill(mContext, x + 58 * _dpiRate, y + 134 * _dpiRate, GAME_SKILL.STRIKE));
					store_skill.add(new Store_skill(mContext, x + 155 * _dpiRate, y + 134 * _dpiRate, GAME_SKILL.SHIELD));
					lock = false;
					character = dbModule.getCharacter(2);
					setLevel(character.get_level());
					setHp(character.get_level(), _character[character.get_id()]);
					setAtk(character.get_level(), _character[character.get_id()]);
					setDef(character.get_level(), _character[character.get_id()]);
				}
			img_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_name_harold), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 58), (int) (_dpiRate * 24));
		break;
		// Same structure, reading DBModule record 3.
		case MARTIN:
			if(!dbModule.getCharacter(3).get_lock()){
					img_level_black = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.level_black), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 126), (int) (_dpiRate * 19));
					img_state_black = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.state_black), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 140), (int) (_dpiRate * 90));
					img_character_face = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_info_3), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 120), (int) (_dpiRate * 116));
					img_state = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.pan_state), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 140), (int) (_dpiRate * 90));
					store_skill.add(new Store_skill(mContext, x + 58 * _dpiRate, y + 134 * _dpiRate, GAME_SKILL.DEFALUT));
					store_skill.add(new Store_skill(mContext, x + 155 * _dpiRate, y + 134 * _dpiRate, GAME_SKILL.DEFALUT));
					lock = true;
					setLevel(0);
				}else{
					img_character_face = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_info_martin), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 120), (int) (_dpiRate * 116));
					img_state = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.pan_state), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 140), (int) (_dpiRate * 90));
					store_skill.add(new Store_skill(mContext, x + 58 * _dpiRate, y + 134 * _dpiRate, GAME_SKILL.ARROW));
					store_skill.add(new Store_skill(mContext, x + 155 * _dpiRate, y + 134 * _dpiRate, GAME_SKILL.MARTIN_2));
					lock = false;
					character = dbModule.getCharacter(3);
					setLevel(character.get_level());
					setHp(character.get_level(), _character[character.get_id()]);
					setAtk(character.get_level(), _character[character.get_id()]);
					setDef(character.get_level(), _character[character.get_id()]);
				}
			img_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_name_martin), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 58), (int) (_dpiRate * 24));
		break;
		// Same structure, reading DBModule record 4.
		case KARIN:
			if(!dbModule.getCharacter(4).get_lock()){
					img_level_black = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.level_black), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 126), (int) (_dpiRate * 19));
					img_state_black = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.state_black), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 140), (int) (_dpiRate * 90));
					img_character_face = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.character_info_4), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 120), (int) (_dpiRate * 116));
					img_state = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.pan_state), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 140), (int) (_dpiRate * 90));
					store_skill.add(new Store_skill(mContext, x + 58 * _dpiRate, y + 134 * _dpiRate, GAME_SKILL.DEFALUT));
					store_skill.add(new Store_skill(mContext, x + 155 * _dpiRate, y + 134 * _dpiRate, GAME_SKILL.DEFALUT));
					lock = true;
					setLevel(0);
				}else{
					img_character_face = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_info_karin), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 120), (int) (_dpiRate * 116));
					img_state = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.pan_state), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 140), (int) (_dpiRate * 90));
					store_skill.add(new Store_skill(mContext, x + 58 * _dpiRate, y + 134 * _dpiRate, GAME_SKILL.ICE_BALL));
					store_skill.add(new Store_skill(mContext, x + 155 * _dpiRate, y + 134 * _dpiRate, GAME_SKILL.ICE_WALL));
					character = dbModule.getCharacter(4);
					setLevel(character.get_level());
					setHp(character.get_level(), _character[character.get_id()]);
					setAtk(character.get_level(), _character[character.get_id()]);
					setDef(character.get_level(), _character[character.get_id()]);
					// Here lock is assigned after the set calls rather than before. None of those
					// methods reads lock, so the order has no effect.
					lock = false;
				}
			img_name = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.store_name_karin), Bitmap.Config.ARGB_8888, (int) (_dpiRate * 58), (int) (_dpiRate * 24));
		break;
		}
		// Runs for every type and both branches, so bonus digits are built even when the lock
		// layout will not draw them.
		setEquipItem();
	}
	
	/**
	 * Bitmaps are drawn in painter's order, each later one landing on top of earlier ones, so the
	 * panel img must come first in both layouts.
	 */
	public void onDraw(Canvas canvas){
		
		if(lock){
			canvas.drawBitmap(img, x, y, null);
			canvas.drawBitmap(img_character_face, x + 9 * _dpiRate, y + 10 * _dpiRate, null);
			canvas.drawBitmap(img_lv, x + 139 * _dpiRate, y + 7 * _dpiRate, null);
			canvas.drawBitmap(img_state, x + 128 * _dpiRate, y + 35 * _dpiRate, null);
			
			// The black boards go after img_state so they cover the state board and the level
			// area; these two bitmaps exist only when lock is true.
			canvas.drawBitmap(img_state_black, x + 128 * _dpiRate, y + 35 * _dpiRate, null);
			canvas.drawBitmap(img_level_black, x + 134 * _dpiRate, y + 13 * _dpiRate, null);
			
			int i = 0;
			for(Store_skill tmp : store_skill){
				// Only the skills are drawn as content in this layout, so the level and bonus
				// digits built by the constructor stay hidden.
				tmp.onDraw(canvas, x + 58 * _dpiRate + i * 97 * _dpiRate, y + 134 * _dpiRate);
				i++;
			}
		}else{
			canvas.drawBitmap(img, x, y, null);
			canvas.drawBitmap(img_character_face, x + 9 * _dpiRate, y + 10 * _dpiRate, null);
			canvas.drawBitmap(img_lv, x + 139 * _dpiRate, y + 7 * _dpiRate, null);
			canvas.drawBitmap(img_name, x + 198 * _dpiRate, y + 7 * _dpiRate, null);
			canvas.drawBitmap(img_state, x + 128 * _dpiRate, y + 35 * _dpiRate, null);
			
			int i = 0;
			// Level digits are stored ones first and drawn leftward from 171. Level 23 is stored
			// as [3, 2], putting the 3 at 171 and the 2 at 159, times _dpiRate.
			for(Num_level tmp : level){
				canvas.drawBitmap(tmp.img, x + 171 * _dpiRate - i * 12 * _dpiRate, y + 7 * _dpiRate, null);
				i++;
			}
			i = 0;
			// level2 shares the position of level; a single setLevel call fills only one of the
			// two lists.
			for(Num_equip tmp : level2){
				tmp.onDraw(canvas, x + 171 * _dpiRate - i * 12 * _dpiRate, y + 7 * _dpiRate);
				i++;
			}
			i = 0;
			// Stat digits are stored hundreds first and drawn rightward from 170, so hp 245 is [2,
			// 4, 5] at 170, 182 and 194.
			for(Num_level tmp : hp){
				canvas.drawBitmap(tmp.img, x + 170 * _dpiRate + i * 12 * _dpiRate, y + 41 * _dpiRate, null);
				i++;
			}
			i = 0;
			// hp_up shares the hp position; a single setHp call fills only one of the two lists.
			for(Num_equip tmp : hp_up){
				tmp.onDraw(canvas, x + 170 * _dpiRate + i * 12 * _dpiRate, y + 41 * _dpiRate);
				i++;
			}
			i = 0;
			for(Num_level tmp : atk){
				canvas.drawBitmap(tmp.img, x + 170 * _dpiRate + i * 12 * _dpiRate, y + 65 * _dpiRate, null);
				i++;
			}
			i = 0;
			for(Num_equip tmp : atk_up){
				tmp.onDraw(canvas, x + 170 * _dpiRate + i * 12 * _dpiRate, y + 65 * _dpiRate);
				i++;
			}
			i = 0;
			for(Num_level tmp : def){
				canvas.drawBitmap(tmp.img, x + 170 * _dpiRate + i * 12 * _dpiRate, y + 89 * _dpiRate, null);
				i++;
			}
			i = 0;
			for(Num_equip tmp : def_up){
				tmp.onDraw(canvas, x + 170 * _dpiRate + i * 12 * _dpiRate, y + 89 * _dpiRate);
				i++;
			}
			// The plus sign sits at 210 and the bonus digits start at i = 1, one 12-pixel step
			// after it. Item 101 gives hp_plus [1, 5], so the plus is at 210, the 1 at 222 and the
			// 5 at 234.
			if(hp_plus.size() > 0){
				canvas.drawBitmap(img_plus, x + 210 * _dpiRate, y + 41 * _dpiRate, null);
				i = 1;
				for(Num_equip tmp : hp_plus){
					tmp.onDraw(canvas, x + 210 * _dpiRate + i * 12 * _dpiRate, y + 41 * _dpiRate);
					i++;
				}
			}
			// Same plus-sign layout on the attack row at y + 65.
			if(atk_plus.size() > 0){
				canvas.drawBitmap(img_plus, x + 210 * _dpiRate, y + 65 * _dpiRate, null);
				i = 1;
				for(Num_equip tmp : atk_plus){
					tmp.onDraw(canvas, x + 210 * _dpiRate + i * 12 * _dpiRate, y + 65 * _dpiRate);
					i++;
				}
			}
			// Same plus-sign layout on the defence row at y + 89.
			if(def_plus.size() > 0){
				canvas.drawBitmap(img_plus, x + 210 * _dpiRate, y + 89 * _dpiRate, null);
				i = 1;
				for(Num_equip tmp : def_plus){
					tmp.onDraw(canvas, x + 210 * _dpiRate + i * 12 * _dpiRate, y + 89 * _dpiRate);
					i++;
				}
			}
			
			i = 0;
			// Skills are drawn last in both layouts so their icons sit above the panel and state
			// board.
			for(Store_skill tmp : store_skill){
				tmp.onDraw(canvas, x + 58 * _dpiRate + i * 97 * _dpiRate, y + 134 * _dpiRate);
				i++;
			}
		}
	}
	
	/**
	 * Follows game slot 0 to a slot number, then through getSlot(...).get_item() to an EntityItem,
	 * and adds that item's fixed bonus digits to the plus lists. A slot value of -1 skips the
	 * lookup, and ids outside 100 to 120 add nothing. Digits go in reading order, so item 102
	 * shows +35 on the hp row and +3 on the def row.
	 */
	public void setEquipItem(){
		if(dbModule.getGameSlot(0).get_slot() != -1){
			EntityItem item = dbModule.getItem(dbModule.getSlot(dbModule.getGameSlot(0).get_slot()).get_item());
			switch (item.get_id()) {
			case 100:
				def_plus.add(new Num_equip(mContext, 1));
				break;
			case 101:
				hp_plus.add(new Num_equip(mContext, 1));
				hp_plus.add(new Num_equip(mContext, 5));
				atk_plus.add(new Num_equip(mContext, 8));
				break;
			case 102:
				hp_plus.add(new Num_equip(mContext, 3));
				hp_plus.add(new Num_equip(mContext, 5));
				def_plus.add(new Num_equip(mContext, 3));
				break;
			case 103:
				atk_plus.add(new Num_equip(mContext, 1));
				atk_plus.add(new Num_equip(mContext, 3));
				break;
			case 104:
				hp_plus.add(new Num_equip(mContext, 6));
				hp_plus.add(new Num_equip(mContext, 0));
				def_plus.add(new Num_equip(mContext, 1));
				break;
			case 105:
				hp_plus.add(new Num_equip(mContext, 4));
				hp_plus.add(new Num_equip(mContext, 0));
				def_plus.add(new Num_equip(mContext, 9));
				break;
			case 106:
				atk_plus.add(new Num_equip(mContext, 1));
				atk_plus.add(new Num_equip(mContext, 6));
				break;
			case 107:
				atk_plus.add(new Num_equip(mContext, 2));
				atk_plus.add(new Num_equip(mContext, 3));
				break;
			case 108:
				def_plus.add(new Num_equip(mContext, 1));
				def_plus.add(new Num_equip(mContext, 1));
				break;
			case 109:
				hp_plus.add(new Num_equip(mContext, 1));
				hp_plus.add(new Num_equip(mContext, 3));
				hp_plus.add(new Num_equip(mContext, 0));
				def_plus.add(new Num_equip(mContext, 5));
				break;
			case 110:
				hp_plus.add(new Num_equip(mContext, 3));
				hp_plus.add(new Num_equip(mContext, 5));
				atk_plus.add(new Num_equip(mContext, 7));
				break;
			case 111:
				def_plus.add(new Num_equip(mContext, 8));
				break;
			case 112:
				atk_plus.add(new Num_equip(mContext, 4));
				atk_plus.add(new Num_equip(mContext, 2));	
				break;
			case 113:
				def_plus.add(new Num_equip(mContext, 2));
				break;
			case 114:
				atk_plus.add(new Num_equip(mContext, 5));
				break;
			case 115:
				def_plus.add(new Num_equip(mContext, 4));
				break;
			case 116:
				atk_plus.add(new Num_equip(mContext, 1));
				atk_plus.add(new Num_equip(mContext, 1));
				break;
			case 117:
				def_plus.add(new Num_equip(mContext, 7));
				break;
			case 118:
				atk_plus.add(new Num_equip(mContext, 1));
				atk_plus.add(new Num_equip(mContext, 8));
				break;
			case 119:
				def_plus.add(new Num_equip(mContext, 1));
				def_plus.add(new Num_equip(mContext, 0));
				break;
			case 120:
				atk_plus.add(new Num_equip(mContext, 2));
				atk_plus.add(new Num_equip(mContext, 7));
				break;
			}
		}
	}
	
	/**
	 * Splits a level into digit sprites, ones digit first, to match onDraw's right-to-left
	 * placement; 14 becomes [4, 1]. The same slot-0 item lookup as setEquipItem decides which list
	 * receives them.
	 */
	public void setLevel(int _level){
		// A get_slot() value of -1 means slot 0 references nothing, so no item is fetched and the
		// plain level is used.
		if(dbModule.getGameSlot(0).get_slot() != -1){
			EntityItem item = dbModule.getItem(dbModule.getSlot(dbModule.getGameSlot(0).get_slot()).get_item());
			//107, 108 아이템 장착 시 한 레벨 높은 수치로 표시
			switch (item.get_id()) {
			// Items 107 and 108 both store _level + 1 in level2, so a level of 9 becomes 10 and is
			// stored as [0, 1].
			case 107:
				if(_level+1<10){
					level2.add(new Num_equip(mContext, _level+1));
				}else{
					level2.add(new Num_equip(mContext, (_level+1)%10));
					level2.add(new Num_equip(mContext, (_level+1)/10));
				} 
				break;
			case 108:
				if(_level+1<10){
					level2.add(new Num_equip(mContext, _level+1));
				}else{
					level2.add(new Num_equip(mContext, (_level+1)%10));
					level2.add(new Num_equip(mContext, (_level+1)/10));
				} 
				break;
			// Any other item stores _level unchanged in level, exactly like the empty-slot case
			// below.
			default:
				if(_level<10){
					level.add(new Num_level(mContext, _level));
				}else{
					level.add(new Num_level(mContext, _level%10));
					level.add(new Num_level(mContext, _level/10));
				} 
				break;
			}
		}else{
			if(_level<10){
				level.add(new Num_level(mContext, _level));
			}else{
				level.add(new Num_level(mContext, _level%10));
				level.add(new Num_level(mContext, _level/10));
			} 
		}
	}
	
	/**
	 * Gets max HP from TBCharacter.getMaxHP and stores its digits hundreds first, producing one,
	 * two or three digits for values under 10, under 100 or larger. With item 107 or 108 in slot 0
	 * the value is taken at _level + 1 into hp_up, otherwise at _level into hp. 87 gives [8, 7],
	 * and 305 gives [3, 0, 5], the middle digit coming from (305 % 100) / 10 = 0.
	 */
	public void setHp(int _level, CHARACTER _character){
		int _hp;
		if(dbModule.getGameSlot(0).get_slot() != -1){
			EntityItem item = dbModule.getItem(dbModule.getSlot(dbModule.getGameSlot(0).get_slot()).get_item());
			switch (item.get_id()) {
			case 107:
				_hp = TBCharacter.getMaxHP(_level+1, _character);
				if(_hp < 10){
					hp_up.add(new Num_equip(mContext, _hp));
				}else{
					if(_hp < 100){
						hp_up.add(new Num_equip(mContext, _hp/10));
						hp_up.add(new Num_equip(mContext, _hp%10));
					}else{
						hp_up.add(new Num_equip(mContext, _hp/100));
						hp_up.add(new Num_equip(mContext, (_hp%100)/10));
						hp_up.add(new Num_equip(mContext, (_hp%100)%10));
					}
				}
				break;
			case 108:
				_hp = TBCharacter.getMaxHP(_level+1, _character);
				if(_hp < 10){
					hp_up.add(new Num_equip(mContext, _hp));
				}else{
					if(_hp < 100){
						hp_up.add(new Num_equip(mContext, _hp/10));
						hp_up.add(new Num_equip(mContext, _hp%10));
					}else{
						hp_up.add(new Num_equip(mContext, _hp/100));
						hp_up.add(new Num_equip(mContext, (_hp%100)/10));
						hp_up.add(new Num_equip(mContext, (_hp%100)%10));
					}
				}
				break;
			default:
				_hp = TBCharacter.getMaxHP(_level, _character);
				if(_hp < 10){
					hp.add(new Num_level(mContext, _hp));
				}else{
					if(_hp < 100){
						hp.add(new Num_level(mContext, _hp/10));
						hp.add(new Num_level(mContext, _hp%10));
					}else{
						hp.add(new Num_level(mContext, _hp/100));
						hp.add(new Num_level(mContext, (_hp%100)/10));
						hp.add(new Num_level(mContext, (_hp%100)%10));
					}		
				}		
				break;
			}
		}else{
			_hp = TBCharacter.getMaxHP(_level, _character);
			if(_hp < 10){
				hp.add(new Num_level(mContext, _hp));
			}else{
				if(_hp < 100){
					hp.add(new Num_level(mContext, _hp/10));
					hp.add(new Num_level(mContext, _hp%10));
				}else{
					hp.add(new Num_level(mContext, _hp/100));
					hp.add(new Num_level(mContext, (_hp%100)/10));
					hp.add(new Num_level(mContext, (_hp%100)%10));
				}		
			}		
		}
	}
	
	/**
	 * Same digit split and item rule as setHp, with TBCharacter.getDamage as the source and atk or
	 * atk_up as the target.
	 */
	public void setAtk(int _level, CHARACTER _character){
		int _atk;
		if(dbModule.getGameSlot(0).get_slot() != -1){
			EntityItem item = dbModule.getItem(dbModule.getSlot(dbModule.getGameSlot(0).get_slot()).get_item());
			switch (item.get_id()) {
			case 107:
				_atk = TBCharacter.getDamage(_level+1, _character);
				if(_atk < 10){
					atk_up.add(new Num_equip(mContext, _atk));
				}else{
					if(_atk < 100){
						atk_up.add(new Num_equip(mContext, _atk/10));
						atk_up.add(new Num_equip(mContext, _atk%10));
					}else{
						atk_up.add(new Num_equip(mContext, _atk/100));
						atk_up.add(new Num_equip(mContext, (_atk%100)/10));
						atk_up.add(new Num_equip(mContext, (_atk%100)%10));
					}
				}
				break;
			case 108:
				_atk = TBCharacter.getDamage(_level+1, _character);
				if(_atk < 10){
					atk_up.add(new Num_equip(mContext, _atk));
				}else{
					if(_atk < 100){
						atk_up.add(new Num_equip(mContext, _atk/10));
						atk_up.add(new Num_equip(mContext, _atk%10));
					}else{
						atk_up.add(new Num_equip(mContext, _atk/100));
						atk_up.add(new Num_equip(mContext, (_atk%100)/10));
						atk_up.add(new Num_equip(mContext, (_atk%100)%10));
					}
				}
				break;
			default:
				_atk = TBCharacter.getDamage(_level, _character);
				if(_atk < 10){
					atk.add(new Num_level(mContext, _atk));
				}else{
					if(_atk < 100){
						atk.add(new Num_level(mContext, _atk/10));
						atk.add(new Num_level(mContext, _atk%10));
					}else{
						atk.add(new Num_level(mContext, _atk/100));
						atk.add(new Num_level(mContext, (_atk%100)/10));
						atk.add(new Num_level(mContext, (_atk%100)%10));
					}		
				}		
				break;
			}
		}else{
			_atk = TBCharacter.getDamage(_level, _character);
			if(_atk < 10){
				atk.add(new Num_level(mContext, _atk));
			}else{
				if(_atk < 100){
					atk.add(new Num_level(mContext, _atk/10));
					atk.add(new Num_level(mContext, _atk%10));
				}else{
					atk.add(new Num_level(mContext, _atk/100));
					atk.add(new Num_level(mContext, (_atk%100)/10));
					atk.add(new Num_level(mContext, (_atk%100)%10));
				}		
			}		
		}
	}
	
	/**
	 * Same pattern again, using TBCharacter.getArmor and filling def or def_up.
	 */
	public void setDef(int _level, CHARACTER _character){
		int _def;
		if(dbModule.getGameSlot(0).get_slot() != -1){
			EntityItem item = dbModule.getItem(dbModule.getSlot(dbModule.getGameSlot(0).get_slot()).get_item());
			switch (item.get_id()) {
			case 107:
				_def = TBCharacter.getArmor(_level+1, _character);
				if(_def < 10){
					def_up.add(new Num_equip(mContext, _def));
				}else{
					if(_def < 100){
						def_up.add(new Num_equip(mContext, _def/10));
						def_up.add(new Num_equip(mContext, _def%10));
					}else{
						def_up.add(new Num_equip(mContext, _def/100));
						def_up.add(new Num_equip(mContext, (_def%100)/10));
						def_up.add(new Num_equip(mContext, (_def%100)%10));
					}
				}
				break;
			case 108:
				_def = TBCharacter.getArmor(_level+1, _character);
				if(_def < 10){
					def_up.add(new Num_equip(mContext, _def));
				}else{
					if(_def < 100){
						def_up.add(new Num_equip(mContext, _def/10));
						def_up.add(new Num_equip(mContext, _def%10));
					}else{
						def_up.add(new Num_equip(mContext, _def/100));
						def_up.add(new Num_equip(mContext, (_def%100)/10));
						def_up.add(new Num_equip(mContext, (_def%100)%10));
					}
				}
				break;
			default:
				_def = TBCharacter.getArmor(_level, _character);
				if(_def < 10){
					def.add(new Num_level(mContext, _def));
				}else{
					if(_def < 100){
						def.add(new Num_level(mContext, _def/10));
						def.add(new Num_level(mContext, _def%10));
					}else{
						def.add(new Num_level(mContext, _def/100));
						def.add(new Num_level(mContext, (_def%100)/10));
						def.add(new Num_level(mContext, (_def%100)%10));
					}		
				}		
				break;
			}
		}else{
			_def = TBCharacter.getArmor(_level, _character);
			if(_def < 10){
				def.add(new Num_level(mContext, _def));
			}else{
				if(_def < 100){
					def.add(new Num_level(mContext, _def/10));
					def.add(new Num_level(mContext, _def%10));
				}else{
					def.add(new Num_level(mContext, _def/100));
					def.add(new Num_level(mContext, (_def%100)/10));
					def.add(new Num_level(mContext, (_def%100)%10));
				}		
			}		
		}
	}
	
	/**
	 * Every skill icon receives every event; this method does no hit test of its own.
	 */
	public void touchEvent(MotionEvent event){
		for(Store_skill tmp : store_skill)
			tmp.touchEvent(event);
	}
	
	/**
	 * Releases the panel's own bitmaps and nulls each field, then asks the skills and the
	 * Num_level digit lists to release theirs. onDraw must not run afterwards, since it would draw
	 * recycled or null bitmaps.
	 */
	public void bitmapRecycle(){
		// The null checks are needed because the black boards are loaded only in the lock branch,
		// and because a second call finds these fields already null.
		if(img_level_black != null){
			img_level_black.recycle();
			img_level_black = null;
		}
		if(img_state_black != null){
			img_state_black.recycle();
			img_state_black = null;
		}
		if(img != null){
			img.recycle();
			img = null;
		}
		if(img_character_face != null){
			img_character_face.recycle();
			img_character_face = null;
		}
		if(img_lv != null){
			img_lv.recycle();
			img_lv = null;
		}
		if(img_name != null){
			img_name.recycle();
			img_name = null;
		}
		if(img_state != null){
			img_state.recycle();
			img_state = null;
		}
		
		for(Store_skill tmp : store_skill)
			if(tmp != null)
				tmp.bitmapRecycle();
		for(Num_level tmp : level)
			if(tmp != null)
				tmp.bitmapRecycle();
		for(Num_level tmp : hp)
			if(tmp != null)
				tmp.bitmapRecycle();
		for(Num_level tmp : atk)
			if(tmp != null)
				tmp.bitmapRecycle();
		for(Num_level tmp : def)
			if(tmp != null)
				tmp.bitmapRecycle();
	}
}
