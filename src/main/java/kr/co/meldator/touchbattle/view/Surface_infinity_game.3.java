package kr.co.meldator.touchbattle.view;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Collections;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.effect.Effect_bg;
import kr.co.meldator.touchbattle.effect.Effect_combo;
import kr.co.meldator.touchbattle.effect.Effect_critical;
import kr.co.meldator.touchbattle.effect.Effect_fight;
import kr.co.meldator.touchbattle.effect.Effect_hit;
import kr.co.meldator.touchbattle.effect.Effect_skill;
import kr.co.meldator.touchbattle.etc.First_node;
import kr.co.meldator.touchbattle.etc.Gameover;
import kr.co.meldator.touchbattle.etc.Monster;
import kr.co.meldator.touchbattle.etc.Reward_episode;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.item.ItemChanged;
import kr.co.meldator.touchbattle.menu.Main_menu;
import kr.co.meldator.touchbattle.node.Effect;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_Item_Reward;
import kr.co.meldator.touchbattle.screen.Screen_Loading;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.screen.Screen_vs;
import kr.co.meldator.touchbattle.stage.Stage;

public class Surface_infinity_game extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener{
	boolean vsoff = false;
	boolean tHreadStart = false;
	public boolean gAmeOnair = true;
	boolean _gameover = false;
	Main_menu main_pans;
	long current_node_time;
	long fpscount1 ,fpscount2;
	public boolean flag_skilled_me = false,flag_skilled_enemy = false;
	boolean start_fight = false;

	ArrayList<Note> mNote = new ArrayList<Note>();
	ArrayList<Note> attackNote = new ArrayList<Note>();
	ArrayList<Effect> effect = new ArrayList<Effect>();
	ArrayList<Effect_critical> effect_criticals = new ArrayList<Effect_critical>();
	ArrayList<Effect_hit> effect_hits = new ArrayList<Effect_hit>();
	ArrayList<Effect_skill> effect_me_skills = new ArrayList<Effect_skill>();
	ArrayList<Effect_skill> effect_enemy_skills = new ArrayList<Effect_skill>();
	ArrayList<Monster> monsters = new ArrayList<Monster>();

	Gameover gameover;
	Reward_episode reward;
	boolean _startReward = false;
	
	kr.co.meldator.touchbattle.character.Character eCharacter;
	kr.co.meldator.touchbattle.character.Character mCharacter;

	Effect_bg bg;
	Effect_combo effect_combo;
	Effect_fight screen_fight;
	SurfaceHolder mHolder;
	Context mContext;
	First_node _firstNode;
	boolean flag_loading = true;
	//각종 스크린 호출
	Screen_Bottom screen_bottom;
	Screen_Loading game_loding;
	Screen_State screen_me,screen_enemy;
	Screen_vs battle_vs;
	Screen_Item_Reward screen_item_reward;
	Bitmap screen_vs;
	DataSet dataset;
	int cheackcount = 0;
	boolean infinite_time = false;
	float _dpiRate;
	boolean _invincibility = false;
	boolean alarmOn = false;
	int alarmX,alarmY;
	Stage stage;
	class GameThread extends Thread implements InterfaceScreenToGame,STListener,ACMListener,AMListener,MonsterListener{
		

		SurfaceHolder mHolder;
		Canvas canvas = null;
		
		Bitmap img_alarm,img_skill;
		float alarmX,alarmY,skillX,skillY;

		public void run() {
			Paint paint = new Paint();
			paint.setAlpha(50);
			current_node_time = System.currentTimeMillis();
			fpscount1 = System.currentTimeMillis();
			while(gAmeOnair){
				canvas = mHolder.lockCanvas();
				try{
					// All update and draw work for a frame happens while holding the holder's
					// lock, so other code that syncs on the holder sees a consistent frame.
					synchronized (mHolder) { // 동기화 객체확보  	

						// Game frames run only after loading is finished and the loading screen
						// reports its end; until then only the loading screen is drawn.
						if(flag_loading == false && game_loding.end){
							// While vsoff is set, the bottom menu is reset and the game is forced
							// into pause on every frame.
							if(vsoff){
								if(screen_bottom != null) {
									screen_bottom.screen_menu.setMove(0);
									screen_bottom.screen_menu.game_pause = true;
								}
							}

							// Game logic advances only when not paused and no skill cutscene is
							// playing; otherwise only the menu animates, yet everything is still
							// drawn.
							if(!screen_bottom.screen_menu.game_pause && !flag_skilled_me && !flag_skilled_enemy){
								animationStore();
								// In infinite_time mode no new notes are made, but existing ones
								// keep moving.
								if(!infinite_time)
								MakeNode();
								MoveNode();
								screen_bottom.moveItem();
								bg.animation();
								
							}else{
								screen_bottom.screen_menu.animation();
							}

							if(bg != null)canvas.drawBitmap(bg.img, bg.x, bg.y, null);
							
							if(screen_me != null)screen_me.onDraw(canvas);

							if(screen_vs != null){
								canvas.drawBitmap(screen_vs, 310*_dpiRate, 0, null); 
							}
							
							if(screen_enemy != null)screen_enemy.onDraw(canvas);	

							for(Effect_skill tmp : effect_enemy_skills){
								if(tmp != null)tmp.onDraw(canvas);	
							}
							
							// The player's character and item changes are hidden during the
							// player's own skill, as the enemy is during the enemy skill.
							if(flag_skilled_me == false){
								for(ItemChanged tmp : screen_bottom.itemchangedlist){
									if(tmp != null)tmp.onDraw(canvas);	
								}
							if(mCharacter != null)mCharacter.onDraw(canvas);
							}
							
							for(Monster tmp : monsters){
								if(tmp != null)tmp.onDraw(canvas);
							}
							// Sorting each frame fixes draw order, and the reverse walk below
							// draws the highest-sorted notes first so lower ones end up on top.
							Collections.sort(mNote);
							boolean match = false;
							for(int i = mNote.size()-1 ; i >= 0 ; --i ){
								if(mNote.get(i)._invincibility){
									if(stage.is_boss() == false && _firstNode != null){
										// The note one index above the flagged one gets the
										// first-node marker; this reads past the end if the
										// flagged note sorts last.
										_firstNode.nodeSpeed = mNote.get(i+1).tbv.get_scalar();
										_firstNode.onDraw(canvas, mNote.get(i+1).x, mNote.get(i+1).y);
									}
										match = true;
								}
								// When no note in the list is flagged, the marker falls back to
								// the note at index 0 once the loop reaches it.
								if(match == false && i == 0){
									if(stage.is_boss() == false && _firstNode != null)
									{
										_firstNode.nodeSpeed = mNote.get(0).tbv.get_scalar();
										_firstNode.onDraw(canvas, mNote.get(0).x, mNote.get(0).y);
									}
									
								}
								
								if(mNote != null)mNote.get(i).onDraw(canvas);	
							}
							
							for(Note tmp : attackNote){
								if(tmp != null)tmp.onDraw(canvas);
							}
							
							if(!flag_skilled_enemy && eCharacter != null)eCharacter.onDraw(canvas);
							
							if(screen_bottom != null)screen_bottom.onDraw(canvas);
							
							for(Effect tmp : effect){
								if(tmp != null)tmp.onDraw(canvas);
							}
							for(Effect_critical tmp : effect_criticals){
								if(tmp != null)tmp.onDraw(canvas);
							}
							for(Effect_hit tmp : effect_hits){
								if(tmp != null)tmp.onDraw(canvas);
							}

							for(Effect_skill tmp : effect_me_skills){
								if(tmp != null)tmp.onDraw(canvas);
							}


							if(effect_combo != null) effect_combo.onDraw(canvas);

							// Skill handlers run after all effects are drawn so their output lands
							// above the battlefield.
							me_skill();
							enemy_skill();

							if(screen_bottom != null)screen_bottom.screen_menu.onDarw(canvas);
							if(_startReward){
								Log.d("error", "다시 시작하기=="+_startReward);
								if(reward != null)reward.onDraw(canvas);
							}
							// The versus intro sets state 3 while it plays; once it ends, game
							// music starts, the intro is freed, and the fight banner begins.
							if(battle_vs != null){
								if(battle_vs.end == false){
									battle_vs.end_start = true;
									dataset.gameState = 3;
									battle_vs.onDraw(canvas);
								}else{

									Log.d("exp", " 배경음악 : "+stage.get_background());
									if(dataset.sound && !vsoff)
									{
										Sound_manager.playGame(mContext, stage.get_background());
									}
									
									battle_vs.bitmapRecycle();
									battle_vs = null;
									if(screen_fight == null)screen_fight = new Effect_fight(mContext);
									start_fight = true;
								}
							}

							// The fight banner sets state 6; when it dies the game moves to state
							// 4 and item play and the bottom screen are started.
							if(start_fight){
								if(screen_fight != null){
									dataset.gameState = 6;
									screen_fight.onDraw(canvas);
									if(screen_fight.dead == true){
										screen_fight.bitmapRecycle();
										screen_fight = null;
										start_fight  = false;
										tHreadStart = true;
										dataset.gameState = 4;
										screen_bottom.gameStart = true;
										dataset.item_game_start = true;
									}
								}
							}

							// The game-over screen is freed as soon as the flag clears, so it must
							// be rebuilt before it is shown again.
							if(_gameover)
							{	
								if(gameover != null) gameover.onDraw(canvas);
							}else{
								if(gameover != null){
									gameover.bitmapRecycle();
									gameover = null;
								}
							}
							
							// When the item reward finishes it is freed and the episode reward is
							// started in the same frame.
							if(screen_item_reward != null){
								if(screen_item_reward.item_reward_end){
									screen_item_reward.bitmapRecycle();
									screen_item_reward = null;
									startReward();
								}else  screen_item_reward.onDraw(canvas);
							}

							if(main_pans != null)main_pans.onDraw(canvas);
							
							// The alarm overlay dims the whole frame with a translucent black
							// before drawing its images, so it is drawn after everything else.
							if(alarmOn){
								canvas.drawColor(0xA0000000);
								if(img_alarm != null)canvas.drawBitmap(img_alarm, alarmX, alarmY, null);
								if(img_skill != null)canvas.drawBitmap(img_skill, skillX, skillY, null);

							}
							/*fps*/	
							cheackcount++;
							fpscount2 = System.currentTimeMillis(); 
							if(fpscount2 - fpscount1 > 1000){
								Log.d("test", "프레임: "+cheackcount+screen_bottom.screen_menu.game_pause);
								cheackcount = 0;
								fpscount1 = System.currentTimeMillis();
							}
						}else{
							game_loding.onDraw(canvas);
						}
					}
				}finally{
					if(canvas != null){
						mHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}

	}
	
	
}
