package kr.co.meldator.touchbattle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Collections;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.effect.Effect_bg;
import kr.co.meldator.touchbattle.effect.Effect_combo;
import kr.co.meldator.touchbattle.effect.Effect_fight;
import kr.co.meldator.touchbattle.effect.Effect_hit;
import kr.co.meldator.touchbattle.effect.Effect_skill;
import kr.co.meldator.touchbattle.etc.First_node;
import kr.co.meldator.touchbattle.etc.Monster;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.BAttleListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceBattleRoom;
import kr.co.meldator.touchbattle.interfaced.InterfaceMultiTouchBattleView;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.item.ItemChanged;
import kr.co.meldator.touchbattle.node.Effect;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.node.WinLose;
import kr.co.meldator.touchbattle.screen.Screen_Battle;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_Loading;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.screen.Screen_vs;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.util.TBCharacter;

public class Surface_battle extends SurfaceView implements SurfaceHolder.Callback,
SensorEventListener {
	public boolean gAmeOnair;
	SurfaceHolder mHolder = null;
	Context mContext = null;
	boolean infinite_time;
	
	public boolean tHreadStart = false;
	float _dpiRate;
	
	Loding loding2;
	Screen_Battle screen_battle;
	Screen_Loading game_loding;
	Screen_vs battle_vs;
	Screen_State screen_me;
	Screen_State screen_enemy;
	Effect_combo effect_combo;
	Effect_fight screen_fight;
	boolean flag_loading = true;
	float alarmX;
	float alarmY;
	float skillX;
	float skillY;
	Bitmap img_alarm;
	Bitmap img_skill;
	boolean alarmOn = false;
	
	
	public boolean game_start = false;
	public boolean onEnemy = false;
	boolean game_battle_loging = false;
	boolean flag_skilled_me = false;
	boolean flag_enemy_skilled = false;
	
	Screen_Bottom screen_bottom;
	ArrayList<Note> mNote = new ArrayList<Note>();
	ArrayList<Note> attackNote = new ArrayList<Note>();
	
	ArrayList<Effect> effect = new ArrayList<Effect>();
	ArrayList<WinLose> winloselist = new ArrayList<WinLose>();

	ArrayList<Effect_hit> effect_hits = new ArrayList<Effect_hit>();
	
	ArrayList<Effect_skill> effect_me_skills = new ArrayList<Effect_skill>();
	ArrayList<Effect_skill> effect_enemy_skills = new ArrayList<Effect_skill>();
	
	Bitmap screen_top_vs;
	ArrayList<Monster> monsters = new ArrayList<Monster>();

	long currentTime_note;
	boolean start_fight = false;
	
	float _Matkrate = 1.0f;
	float _Mdefrate = 1.0f;
	int _meAtk, _meDef,_DefUp, _meHp;
	int _Lskill1 ,_Lskill2;
	int _level;
	First_node _firstNode;
	Effect_bg  bg;
	float _Matkrate_ori = 1.0f;
	float _reflect_rate;
	boolean _reflect = false;
	boolean _invincibility = false;
	Stage _stage;
	kr.co.meldator.touchbattle.character.Character mCharacter, eCharacter; 
	GameSingleton gamesingleton;
	DataSet dataset;
	DBModule dbModule;
	
	 /**
	  * Runs the heavy setup off the draw thread: the battle itself when game_start is set,
	  * otherwise the room.
	  */
	 public class Loding extends Thread {
		 
		@Override
		public void run() {
			if(game_start){
				mThread.initGame();
			}
			else{
				initRoom();
				}
		}
	 }
	
	public class GameThread extends Thread implements
	InterfaceMultiTouchBattleView, InterfaceScreenToGame, AMListener,
	BAttleListener, InterfaceBattleRoom, MonsterListener {
		Canvas canvas = null;
		SurfaceHolder mHolder;

		@Override
		public void run() {
			currentTime_note = System.currentTimeMillis();
			while (gAmeOnair) {
				canvas = mHolder.lockCanvas();
				try {
					synchronized (mHolder) {
						if(flag_loading){
							game_loding.onDraw(canvas);
						}else{
							if(!game_start){
								screen_battle.onDraw(canvas);
								if(alarmOn){
									canvas.drawColor(0xa0000000);
									canvas.drawBitmap(img_alarm, alarmX, alarmY, null);
									if(img_skill != null)
										canvas.drawBitmap(img_skill, skillX, skillY, null);
								}
							}else{
								// On the first frame after game_start turns true, the room bitmaps
								// are recycled and a Loding thread runs initGame; flag_loading
								// stays true until that finishes, so only the loading screen is
								// drawn meanwhile.
								if(!game_battle_loging){
									Log.d("inven","게임화면 로딩");
								game_battle_loging = true;
								flag_loading = true;
								roomBitmapRecycle();
								loding2 = new Loding();
								loding2.start();
							}else{
							// Node spawning, movement and item and background animation pause
							// while the menu is paused or either side's skill is playing; only the
							// menu animation continues then.
							if(!screen_bottom.screen_menu.game_pause && !flag_skilled_me && !flag_enemy_skilled){
								// With infinite_time set, no new nodes are made, but existing ones
								// still move.
								if(!infinite_time){
									MakeNode();
								}
								MoveNode();
								screen_bottom.moveItem();
								bg.animation();
							}else
								screen_bottom.screen_menu.animation();
							
							// flag_loading is checked again because the Loding thread started
							// above may still be running, and the battle objects may not be ready
							// yet.
							if(!flag_loading){
								canvas.drawBitmap(bg.img,bg.x, bg.y, null);
								canvas.drawBitmap(screen_top_vs, 310*_dpiRate, 0, null);
								for(ItemChanged tmp : screen_bottom.itemchangedlist){
									tmp.onDraw(canvas);
								}
								// The player character is hidden while the player's own skill
								// effect is playing.
								if(!flag_skilled_me){
								mCharacter.onDraw(canvas);
								}
								Log.d("exp","flag_loading : "+flag_loading);
								screen_me.onDraw(canvas);
								screen_enemy.onDraw(canvas);
								for(Monster tmp : monsters){
									tmp.onDraw(canvas);
								}
								// Notes are sorted each frame before drawing so that the marker
								// logic and the back-to-front loop see them in their compareTo
								// order.
								Collections.sort(mNote);
								boolean match = false;
								int i;
								// The loop runs from the end of the list down to 0, so the note at
								// index 0 is drawn last and sits on top.
								for( i=mNote.size()-1;i>= 0;i--){
									if(mNote.get(i)._invincibility){
										if(!_stage.is_boss()){
											// A note flagged _invincibility makes the first-node
											// marker follow the note after it in sort order (i+1);
											// this assumes such a note is never last, or get(i+1)
											// throws IndexOutOfBoundsException.
											_firstNode.nodeSpeed = mNote.get(i+1).tbv.get_scalar();
											_firstNode.onDraw(canvas, mNote.get(i+1).x, mNote.get(i+1).y);
										}
										match = true;
									}
									// When no flagged note was met by the time index 0 is reached,
									// the marker falls back to the note at index 0; match stays
									// true once set, so at most the flagged path or this fallback
									// draws it.
									if(!match && i==0 ){
										
										if(!_stage.is_boss()){
											_firstNode.nodeSpeed = mNote.get(0).tbv.get_scalar();
											_firstNode.onDraw(canvas, mNote.get(0).x, mNote.get(0).y);
										}
									}
								mNote.get(i).onDraw(canvas);
								}
								eCharacter.onDraw(canvas);
								for(Note tmp : attackNote)
									tmp.onDraw(canvas);
								
								for(Effect_skill tmp : effect_me_skills){
									tmp.onDraw(canvas);
								}
								for(Effect_skill tmp : effect_enemy_skills){
									tmp.onDraw(canvas);
								}
								for(i=effect.size()-1;i >=0;i--){
										effect.get(i).onDraw(canvas);
								}
								effect_combo.onDraw(canvas);
									for(Effect_hit tmp : effect_hits){
										if(tmp != null)
										tmp.onDraw(canvas);
									}
								screen_bottom.onDraw(canvas);
								
								me_skill();
								enemySkill();
								screen_bottom.screen_menu.onDarw(canvas);
								
//================  배틀 시작 =======================
								
								if(battle_vs!=null){
								// The vs intro is drawn until it reports end; then its bitmaps are
								// freed, the field is nulled so this block is skipped from then
								// on, and the start is sent once.
								if(!battle_vs.end){
									battle_vs.end_start = true;
									battle_vs.onDraw(canvas);
									}else{
										battle_vs.bitmapRecycle();
										battle_vs = null;
										start_fight = true;
										gamesingleton.sendGameStart();
									}
									}
//================  파이팅 시작 =======================
								
								if(onEnemy && start_fight){
									screen_fight.onDraw(canvas);
									if(screen_fight.dead){
										
										if(dataset.sound)
										Sound_manager.playGame(mContext,_stage.get_background());
										screen_fight.bitmapRecycle();
										screen_fight =null;
										start_fight = false;
										tHreadStart = true;
										screen_bottom.gameStart =true;
										dataset.item_game_start = true;
										
									}		
									}
								
								// Once a win/lose banner ends, the game returns to the room and
								// the list is cleared; the break is required because clearing the
								// list while iterating would otherwise throw
								// ConcurrentModificationException.
								for(WinLose tmp: winloselist){
									tmp.onDraw(canvas);
									if(tmp.end){
										backRoom();
										tmp.bitmapRecycle();
										winloselist.clear();
										break;
									}
								}
							}
									}
						}
					}
					}
				} finally {
					if (canvas != null)
						mHolder.unlockCanvasAndPost(canvas);
				}
			}
		
// #########플레이어 버프###############			
		}
		/**
		 * Sets the player's base stats from the character's stored level, then applies the bonus
		 * of the item in game slot 0; a slot value of -1 means no item and leaves the base stats
		 * unchanged.
		 */
		public void setEquipEffect(){
 			_meHp = TBCharacter.getMaxHP(dbModule.getCharacter(gamesingleton.myCharacter.ordinal()).get_level(),gamesingleton.myCharacter);
			_meAtk = TBCharacter.getDamage(dbModule.getCharacter(gamesingleton.myCharacter.ordinal()).get_level(), gamesingleton.myCharacter);
			_meDef = TBCharacter.getArmor(dbModule.getCharacter(gamesingleton.myCharacter.ordinal()).get_level(), gamesingleton.myCharacter);
			// _DefUp tracks the current defense, so every branch that raises _meDef copies it
			// again.
			_DefUp = _meDef;
			_Lskill1 =  dbModule.getCharacter(gamesingleton.myCharacter.ordinal()).get_skill0();
			_Lskill2 = dbModule.getCharacter(gamesingleton.myCharacter.ordinal()).get_skill1();
			_level = dbModule.getCharacter(gamesingleton.myCharacter.ordinal()).get_level();
			
				if(dbModule.getGameSlot(0).get_slot()!= -1)
					switch(dbModule.getItem(dbModule.getSlot(dbModule.getGameSlot(0).get_slot()).get_item()).get_id()){
					
// #########전체적으로 올라가는 버프###############					
					case 100:
					     _Matkrate+=0.05f;
					     // _Matkrate_ori keeps the item-boosted attack rate; for example 1.0 plus
					     // 0.05 gives 1.05.
					     _Matkrate_ori = _Matkrate;
					     _meDef+=1;
					     _DefUp=_meDef;
					     break;
// #########공격력 올라가는 버프###############					     
					case 106:
						_Lskill1+=2;
						_Lskill2+=2;
						 _meAtk+=16;
						 _Matkrate+=0.2f;
						 _Matkrate_ori = _Matkrate;
						break;
					case 103:
						_Lskill1+=1;
						_Lskill2+=1;
						_meAtk+=13;
						break;
					case 112:
						_Lskill1+=1;
						_Lskill2+=1;
						_meAtk+=42; 
						break;
					case 110:
						_Lskill1+=2;
						_Lskill2+=2;
						_meHp+=35;
						_meAtk+=7;
						break;
					case 107:
						// This item acts as one extra level: the base stats are recomputed at
						// stored level plus one, replacing the values set above, and then the flat
						// bonus is added on top.
						_level+=1;
						_meHp = TBCharacter.getMaxHP(dbModule.getCharacter(gamesingleton.myCharacter.ordinal()).get_level() 
								+ 1,gamesingleton.myCharacter);
						_meAtk = TBCharacter.getDamage(dbModule.getCharacter(gamesingleton.myCharacter.ordinal()).get_level() + 1, gamesingleton.myCharacter);
						_meDef = TBCharacter.getArmor(dbModule.getCharacter(gamesingleton.myCharacter.ordinal()).get_level() + 1, gamesingleton.myCharacter);
            			_meAtk+=23;
						break;
					case 120:
            			_meAtk+=27;
						break;
					case 118:
            			_meAtk+=18;
						break;
					case 116:
            			_meAtk+=11;
						break;
					case 114:
             			_meAtk+=5;
						break;
// #########방어력 올라가는 버프###############					
					case 105:
             			_meHp+=40;
						_meDef+=9;
						_DefUp=_meDef;
						// Reflection is switched on with its rate; for example, at 0.15 a
						// reflected share of 15 percent would apply.
						_reflect =true;
						_reflect_rate = 0.15f;
						break;
					case 111:
             			_Lskill1+=1;
						_Lskill2+=1;
						_meDef+=8;
						_DefUp=_meDef;
						_reflect =true;
						_reflect_rate = 0.6f;
						break;
					case 108:
						_level+=1;
						_meHp = TBCharacter.getMaxHP(dbModule.getCharacter(gamesingleton.myCharacter.ordinal()).get_level() + 1,gamesingleton.myCharacter );
						_meAtk = TBCharacter.getDamage(dbModule.getCharacter(gamesingleton.myCharacter.ordinal()).get_level() + 1, gamesingleton.myCharacter);
						_meDef = TBCharacter.getArmor(dbModule.getCharacter(gamesingleton.myCharacter.ordinal()).get_level() + 1, gamesingleton.myCharacter);
             			_meDef+=11;
            			_DefUp=_meDef;
            			_reflect =true;
						_reflect_rate = 0.2f;
						break;
					case 104:
						_meHp+=60;
						_meDef+=1;
						_DefUp=_meDef;
						// Only this item changes the defense rate, raising it from 1.0 to 1.2.
						_Mdefrate+=0.2f;
						break;
					case 102:
						_meHp+=35;
						_meDef+=3;
						_DefUp=_meDef;
						break;
					case 115:
						_meDef+=4;
						_DefUp=_meDef;
						break;
					case 113:
						_meDef+=2;
						_DefUp=_meDef;
						break;	
					case 117:
						_meDef+=7;
						_DefUp=_meDef;
						break;
					case 119:
						_meDef+=10;
						_DefUp=_meDef;
						break;
					case 109:
						_meHp+=130;
						_meDef+=5;
						_DefUp=_meDef;
						break;
					case 101:
						_meHp+=15;
						_meAtk+=8;
						break;

					}
		}
	
	}



}
