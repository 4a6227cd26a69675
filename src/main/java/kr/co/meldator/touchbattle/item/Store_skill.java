/*
 * Shows one skill icon in the store with its level digits and lets the player select it by touch.
 * The constructor loads the icon and a cooldown overlay, reads the skill's level from the
 * character record that owns it, and builds digit sprites through setLevel; a level below 1 marks
 * the skill as locked. onDraw paints the icon, the overlay when locked, the digits, and a
 * selection effect when the shared DataSet.skill_togle equals this skill. touchEvent writes that
 * shared field on a press inside the icon, so selecting one skill deselects the others that share
 * the DataSet. The DEFALUT skill has no icon, hit box or effect, and it ignores touches.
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
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.db.EntityItem;
import kr.co.meldator.touchbattle.effect.Effect_skill_togle;
import kr.co.meldator.touchbattle.enums.GAME_SKILL;
import kr.co.meldator.touchbattle.num.Num_skill;
import kr.co.meldator.touchbattle.num.Num_skill2;

public class Store_skill {
	Context mContext;
	DataSet dataset;
	DBModule dbModule;
	
	public float x;
	public float y;
	Bitmap img;
	Bitmap img_level;
	
	/**
	 * Cooldown overlay, drawn over the icon only while the skill is locked (_no_togle).
	 */
	Bitmap black;
	
	
	/**
	 * Level digits, ones digit first: one entry for levels below 10, two otherwise. skill holds
	 * the plain level and skill2 the level raised by an equipped item; setLevel fills at most one
	 * of the two.
	 */
	ArrayList<Num_skill> skill = new ArrayList<Num_skill>();
	ArrayList<Num_skill2> skill2 = new ArrayList<Num_skill2>();
	
	GAME_SKILL gameskill;
	Effect_skill_togle skill_togle;
	
	int level;
	
	float _dpiRate;
	
	/**
	 * True when the level read at construction is below 1. Such a skill gets the overlay and
	 * cannot be selected.
	 */
	boolean _no_togle = false;
	
	/**
	 * Hit box matching the icon bounds. It is created only for skills other than DEFALUT and is
	 * refreshed from x and y on each touch.
	 */
	Rect skill_rect;
	
	public Store_skill(Context context,float x,float y,GAME_SKILL gameskill){
		this.mContext = context;
		this.dataset = DataSet.getInstance();
		this.dbModule = DBModule.getInstance();
		
		this.x = x;
		this.y = y;
		
		this.gameskill = gameskill;
		
		this._dpiRate = dataset._dpiRate;
		
		// The overlay is 72 design pixels against the 64-pixel icon, and onDraw draws it 5 *
		// _dpiRate up and left of the icon.
		this.black = Manager.makeBitmap(mContext.getResources().getDrawable(
				R.drawable.item_cooltime), 
				Bitmap.Config.ARGB_8888,(int)(72 * _dpiRate), (int)(72 * _dpiRate));
		
		// Each skill pair reads one character record: index 0 for FIRE, 4 for ICE, 1 for LIGHT, 2
		// for STRIKE and SHIELD, 3 for ARROW and MARTIN_2. The first of each pair reads get_skill0
		// and the second reads get_skill1.
		switch(gameskill){
		case FIRE_BALL: {
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.window_skill_m1), 
					Bitmap.Config.ARGB_8888,(int)(64 * _dpiRate), (int)(64 * _dpiRate));
			
			level = dbModule.getCharacter(0).get_skill0();
			this.setLevel(level);
			}  
			break;
		case FIRE_WALL: {
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.window_skill_m2), 
					Bitmap.Config.ARGB_8888,(int)(64 * _dpiRate), (int)(64 * _dpiRate));
			
			level = dbModule.getCharacter(0).get_skill1();
			this.setLevel(level);
			}  
			break;
		case ICE_BALL: {
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.window_skill_k1), 
					Bitmap.Config.ARGB_8888,(int)(64 * _dpiRate), (int)(64 * _dpiRate));
			
			level = dbModule.getCharacter(4).get_skill0();
			this.setLevel(level);
			}  
			break;
		case ICE_WALL: {
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.window_skill_k2), 
					Bitmap.Config.ARGB_8888,(int)(64 * _dpiRate), (int)(64 * _dpiRate));
			
			level = dbModule.getCharacter(4).get_skill1();
			this.setLevel(level);
			}  
			break;
		case LIGHT_BALL: {
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.window_skill_a1), 
					Bitmap.Config.ARGB_8888,(int)(64 * _dpiRate), (int)(64 * _dpiRate));
			
			level = dbModule.getCharacter(1).get_skill0();
			this.setLevel(level);
			}  
			break;
		case LIGHT_SHIELD: {
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.window_skill_a2), 
					Bitmap.Config.ARGB_8888,(int)(64 * _dpiRate), (int)(64 * _dpiRate));
			
			level = dbModule.getCharacter(1).get_skill1();
			this.setLevel(level);
			}  
			break;
		case STRIKE: {
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.window_skill_h1), 
					Bitmap.Config.ARGB_8888,(int)(64 * _dpiRate), (int)(64 * _dpiRate));
			
			level = dbModule.getCharacter(2).get_skill0();
			this.setLevel(level);
			}  
			break;
		case SHIELD: {
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.window_skill_h2), 
					Bitmap.Config.ARGB_8888,(int)(64 * _dpiRate), (int)(64 * _dpiRate));
			
			level = dbModule.getCharacter(2).get_skill1();
			this.setLevel(level);
			}  
			break;
		case ARROW: {
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.window_skill_mt1), 
					Bitmap.Config.ARGB_8888,(int)(64 * _dpiRate), (int)(64 * _dpiRate));
			
			level = dbModule.getCharacter(3).get_skill0();
			this.setLevel(level);
			}  
			break;
		case MARTIN_2: {
			img = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.window_skill_mt2), 
					Bitmap.Config.ARGB_8888,(int)(64 * _dpiRate), (int)(64 * _dpiRate));
			
			level = dbModule.getCharacter(3).get_skill1();
			this.setLevel(level);
			}  
			break;
		// DEFALUT loads no icon, so img stays null and the hit box and toggle effect below are
		// skipped.
		case DEFALUT: {
			this.level = 0;
			}  
			break;
		}
		
		if(level < 1)
			_no_togle =  true;
		Log.d("exp", "스킬 레벨들 " + level);
		
		// The guard is needed because img is null for DEFALUT, and img.getWidth would then throw.
		if(gameskill != GAME_SKILL.DEFALUT){
			this.skill_rect = new Rect((int)(x), (int)(y)
				, (int)(x)+img.getWidth(), (int)(y)+img.getHeight());
		
			// The effect is placed 11 * _dpiRate up and left of the icon, the same offset that
			// onDraw uses.
			skill_togle = new Effect_skill_togle(mContext,
					x - (11 * _dpiRate)
					, y - (11 * _dpiRate));
		}			
	}
	
	public void onDraw(Canvas canvas,float x,float y){
		this.x = x;
		this.y = y;
		
		if(img!=null){
			canvas.drawBitmap(img, x, y, null);	
		}
		
		if(_no_togle && black != null)
			canvas.drawBitmap(black, x - (5 * _dpiRate) , y - (5 * _dpiRate), null);
		 
		// Each digit is drawn 19 * _dpiRate further left than the one before it, and ones come
		// first, so the tens digit sits to the left. For example, with _dpiRate 1 and x=0, level
		// 12 draws 2 at 35 and 1 at 16.
		int count =0;
		for(Num_skill tmp : skill){
			tmp.onDraw(canvas,
					x + (35 * _dpiRate) - (count * 19 * _dpiRate)
					, y);
			count++;
		}
		
		count =0;
		for(Num_skill2 tmp : skill2){
			tmp.onDraw(canvas
					, x + (35 * _dpiRate) - (count * 19 * _dpiRate)
					, y);
			count++;
		}
		
		if(dataset.skill_togle == gameskill){
			if(skill_togle!=null)
				skill_togle.onDraw(canvas,x - (11 * _dpiRate)
					, y - (11 * _dpiRate));
		}
	}
	
	/**
	 * Recycles and clears both digit lists before rebuilding, so repeated calls do not stack
	 * digits. A level of 0 or less produces no digits. Only the item in game slot 0 is checked.
	 */
	public void setLevel(int _level){
		for(Num_skill s : skill){
			s.bitmapRecycle();
		}
		skill.clear();
		
		for(Num_skill2 s : skill2){
			s.bitmapRecycle();
		}
		skill2.clear();
		
		Log.d("skill","level : "+_level);
		if(_level > 0){
			// -1 means game slot 0 has no slot assigned, so the plain level is shown.
			if(dbModule.getGameSlot(0).get_slot() != -1){
				EntityItem tmp_Item = dbModule.getItem(
						dbModule.getSlot(
								dbModule.getGameSlot(0).get_slot())
								.get_item());
				
				// some equipped items raise the shown level; digits are added ones first
				switch (tmp_Item.get_id()) {
				// Item ids 103, 111 and 112 show the level plus 1, and 106 and 110 show it plus 2.
				// For example, level 9 with item 106 gives 11, which is added as 1 (11%10) and
				// then 1 (11/10).
				case 103:{
					int a = _level+1;
					if(a < 10){
						this.skill2.add(new Num_skill2(mContext,a));
					}
					else{
						this.skill2.add(new Num_skill2(mContext,a%10));
						this.skill2.add(new Num_skill2(mContext,a/10));
					}
				}
					break;
				case 106:{
					int a = _level+2;
					if(a < 10){
						this.skill2.add(new Num_skill2(mContext,a));
					}
					else{
						this.skill2.add(new Num_skill2(mContext,a%10));
						this.skill2.add(new Num_skill2(mContext,a/10));
					}
				}
					break;
				case 110:{
					int a = _level+2;
					if(a < 10){
						this.skill2.add(new Num_skill2(mContext,a));
					}
					else{
						this.skill2.add(new Num_skill2(mContext,a%10));
						this.skill2.add(new Num_skill2(mContext,a/10));
					}
				}
					break;
				case 111:{
					int a = _level+1;
					if(a < 10){
						this.skill2.add(new Num_skill2(mContext,a));
					}
					else{
						this.skill2.add(new Num_skill2(mContext,a%10));
						this.skill2.add(new Num_skill2(mContext,a/10));
					}
				}
				break;
				case 112:{
					int a = _level+1;
					if(a < 10){
						this.skill2.add(new Num_skill2(mContext,a));
					}
					else{
						this.skill2.add(new Num_skill2(mContext,a%10));
						this.skill2.add(new Num_skill2(mContext,a/10));
					}
				}
					break;
				// Any other equipped item shows the plain level in skill.
				default:{
					if(_level < 10){
						this.skill.add(new Num_skill(mContext,_level));
					}
					else{
						this.skill.add(new Num_skill(mContext,_level%10));
						this.skill.add(new Num_skill(mContext,_level/10));
					}
				}
					break;
				}
			}
			else{
				if(_level < 10){
					this.skill.add(new Num_skill(mContext,_level));
				}
				else{
					this.skill.add(new Num_skill(mContext,_level%10));
					this.skill.add(new Num_skill(mContext,_level/10));
				}
			}
		}
	}
	
	public void touchEvent(MotionEvent event) {
		if(gameskill != GAME_SKILL.DEFALUT){
			// The box is rebuilt from the position last given to onDraw, so the hit area follows
			// the icon when it is drawn elsewhere.
			this.skill_rect.set((int)(x), (int)(y)
				, (int)(x)+img.getWidth(), (int)(y)+img.getHeight());
		
			// Only ACTION_DOWN is handled; moves and releases are ignored.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				int x_ = (int) event.getX();
				int y_ = (int) event.getY();

				if (this.skill_rect.contains(x_, y_)) {
					// select this skill if it has been learned
					if(!_no_togle){
						if (dataset.vibration) {
							Manager.vibrationClick(mContext);
						}
						
						// Every Store_skill.onDraw reads this shared field to decide which one
						// draws the selection effect.
						dataset.skill_togle = gameskill;
						dataset.setSkillGold(gameskill);
					}
				}
			}
			}
		}
	}
	
	/**
	 * Once this runs, onDraw draws no icon and no selection effect.
	 */
	public void bitmapRecycle() {
		if(img!=null){
			img.recycle();
			img=null;
		}
		
		if(skill_togle!=null){
			skill_togle.bitmapRecycle();
			skill_togle = null;
		}
			
	}
}
