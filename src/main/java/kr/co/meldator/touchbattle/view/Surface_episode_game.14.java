package kr.co.meldator.touchbattle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Layout_episode_game;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.effect.Effect_combo;
import kr.co.meldator.touchbattle.effect.Effect_fight;
import kr.co.meldator.touchbattle.effect.Effect_skill_bg;
import kr.co.meldator.touchbattle.enums.MAIN_BUTTON;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.enums.STORE_BUTTON;
import kr.co.meldator.touchbattle.etc.First_node;
import kr.co.meldator.touchbattle.etc.Monster;
import kr.co.meldator.touchbattle.etc.Reward_episode;
import kr.co.meldator.touchbattle.etc.Tutorial;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.menu.Main_menu;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_Loading;
import kr.co.meldator.touchbattle.screen.Screen_Skillkut;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.screen.Screen_dialogue;
import kr.co.meldator.touchbattle.screen.Screen_vs;
import kr.co.meldator.touchbattle.stage.Stage;

/*
 * Game surface view that runs the episode battle.
 */
public class Surface_episode_game extends SurfaceView implements
		SurfaceHolder.Callback, SensorEventListener {
	
	/** 생성자 사용변수 **/
	Context mContext;
	SurfaceHolder mHolder;
	DBModule dbModule;
	int item_num = 0;
	
	DataSet dataset;
	Stage stage;
	float _dpiRate;
	/** 스레드 시작하는 플래그 **/
	boolean tHreadStart = false;
	Screen_Skillkut me_skillkut;
	Screen_Skillkut enemy_skillkut;
	Screen_Bottom screen_bottom;
	Screen_State screen_me;
	Screen_State screen_enemy;
	Effect_fight screen_fight;
	Screen_Loading game_loding;
	Screen_vs battle_vs;
	Bitmap screen_vs;
	public int combonum = 0;
	public boolean gAmeOnair = true;
	boolean _gameover = false;
	public boolean flag_skilled_me = false;
	public boolean flag_skilled_enemy = false;
	boolean start_fight = false;

	kr.co.meldator.touchbattle.character.Character mCharacter;
	kr.co.meldator.touchbattle.character.Character eCharacter;
	boolean user_left;
	int skill_delay;
/***************************** monster ***************************************/
	ArrayList<Monster> monsters=new ArrayList<Monster>();
	public int maxCombo;
	int node_count;
	int noteCountTime;
	int _endow;
	int _damage;
	int _miss;
	int _meDef;
	int _meHp;
	int _DefUp;
	/*********************** combo variable ************************/
	Effect_combo effect_combo;
	Bitmap[] effect_critical=new Bitmap[6];
	float _Matkrate=1;
	float _Matkrate_ori=1;
	float rate=1;
	boolean _startReward=false;
	Reward_episode reward;
	/*********frozen ************/
	Effect_skill_bg effect_skill_bg;
	
	public boolean _gameEnd = false;
	boolean _win;
	boolean firstLoding = true;
	Main_menu main_pans;
	Loding loding;
	Screen_dialogue screen_dialogue;
	First_node _firstNode;
	boolean infinite_time = false;
	boolean _invincibility = false;
	boolean _replay = false;
	boolean alarmOn = false;
	int alarmX;
	int alarmY;
	boolean flag_loading = true;
	boolean flag_loading2 = true;
	boolean flag_tutorial = false;
	Tutorial tutorial;
	int num_tutorial = -1;
	
	int left = 0;
	int right = 1;
	int top = 2;
	int bottom = 3;
	
	/************************** thread class ********************************/
		class GameThread extends Thread implements
				InterfaceScreenToGame, STListener,ACMListener,AMListener,MonsterListener {

		SurfaceHolder mHolder;
		Bitmap img_alarm;
		float alarmX;
		float alarmY;
		public void moveStore(boolean replay){
			if(main_pans!=null){
				main_pans.bitmapRecycle();
				main_pans = null;
			}
			if(tutorial != null){
				tutorial.bitmapRecycle();
				tutorial = null;
			}
			if(battle_vs != null){
				battle_vs.bitmapRecycle();
				battle_vs = null;
			}
			
			if(me_skillkut != null){
				me_skillkut.bitmapRecycle();
				me_skillkut = null;
			}
			
			if(enemy_skillkut != null){
				enemy_skillkut.bitmapRecycle();
				enemy_skillkut = null;
			}
			
			if(screen_vs != null){
				screen_vs.recycle();
				screen_vs = null;
			}
			
			if(screen_fight != null){
				screen_fight.bitmapRecycle();
				screen_fight = null;
				
			}
			
			if(screen_dialogue != null){
				screen_dialogue.bitmapRecycle();
				screen_dialogue = null;
			}
			
			if(_firstNode != null){
				_firstNode.bitmapRecycle();
				_firstNode = null;
			}
			
			if(effect_combo != null){
				effect_combo.bitmapRecycle();
				effect_combo = null;
			}
			
			if(effect_skill_bg != null){
				effect_skill_bg.bitmapRecycle();
				effect_skill_bg = null;
			}

			
			// Only the first five of the six critical-effect bitmaps are recycled here.
			for(int i=0; i<5; i++){
				if(effect_critical[i] != null){
					effect_critical[i].recycle();
					effect_critical[i] = null;
				}
			}
			
		
			// The store menu is built after the battle bitmaps are released, so both sets are not
			// held in memory at once.
			main_pans = new Main_menu(mContext, MAIN_BUTTON.STORE, 80*_dpiRate, -500*_dpiRate);
			main_pans.setStoreBitmap(STORE_BUTTON.INVENTORY);
			
			// Kept so the store knows whether to return to a replay of this stage.
			_replay = replay;
		}
		
		public void moveNext(){
			// Flags are cleared before leaving so the game loop stops drawing and updating this
			// battle.
			_gameEnd = true;
			dataset.gameState = 0;
			gAmeOnair = false;
			dataset.curStage++;
			// Stages run up to index 59; stepping past the last one leaves this screen through
			// moveActivity instead of loading another stage.
			if(dataset.curStage > 59){
				moveActivity();
			}
			else{
				Sound_manager.stopBGM();
				// The broadcast receiver is unregistered before the activity switches stages, so
				// the old screen no longer receives it.
				unregisterBroadcast();
				((Layout_episode_game)getContext()).moveNext();
				
			}
			
		}
		
		public void gameResume(){
			Log.d("gamepause", "게임 돌아가기");
			screen_bottom.screen_menu.game_pause = false;
		}
		
		/**
		 * Resets every per-battle counter, flag and modifier to start values so the tutorial can
		 * be replayed without reloading the stage.
		 */
		public void gameYutorialReplay(){
			num_tutorial = -1;
			flag_skilled_me = false;
			flag_skilled_enemy = false;
			dataset.item_game_start = false;
			_win = false;
			_startReward = false;
			tHreadStart = false;

			mCharacter.imgNum = 0;
			mCharacter.SatateCharacter(MOTION.STAND);
			eCharacter.imgNum = 0;
			eCharacter.SatateCharacter(MOTION.STAND);
			// Only the character on the enemy side is moved back to its start x, except the
			// player's when the player is on the right.
			if(user_left){
			// only some enemy types are moved back to their start position
			switch($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$CHARACTER()[eCharacter.type.ordinal()]){
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 10:
				eCharacter.x=eCharacter.original_x;
				break;
			default:
				break;
			}
			}else{
				mCharacter.x= mCharacter.original_x;
			}
			combonum = 0;
			maxCombo =0;
			item_num = 0;
			noteCountTime = 0;
			skill_delay = 0;
			node_count = 0;
			screen_bottom.setReStart(dbModule.getCharacter(stage.get_character()).get_level());
			// Live monsters are marked dead instead of being removed, so the list is not changed
			// while other code iterates it.
			for(Monster tmp : monsters){
				tmp.dead=true;
			}
			_endow=0;
			_damage=0;
			_miss=0;
			left = 0;
			right = 1;
			top = 2;
			bottom = 3;
			_gameover = false;
			// Attack rate and defence are restored to their values from before any in-battle
			// buffs.
			_Matkrate = _Matkrate_ori;
			rate = 1;
			mCharacter._frozend = false;
			_meDef= _DefUp;
			screen_bottom.on_antimagic = false;
			infinite_time = false;
			mCharacter._invincibility = false;
			_invincibility = false;
			Log.d("skill", "내 hp : "+_meHp);
			// Equipment effects are applied again after the reset, because the lines above
			// overwrite the values they change.
			setEquipEffect();
			/************** bottom screen ****************/
			screen_me.setinit();
			screen_me.original_hp=_meHp;
			// HP is rescaled from original_hp by hp_rate after setinit, so the stored max HP must
			// be set first.
			screen_me.hp = (int)(screen_me.original_hp * screen_me.hp_rate);
			screen_enemy.hp = (int)(screen_enemy.original_hp * screen_enemy.hp_rate);
			screen_me.setHp(screen_me.hp);
			screen_enemy.setHp(screen_enemy.hp);
			/******************************/
			
			if(screen_fight == null){
				screen_fight = new Effect_fight(mContext);
			}
			
			start_fight = true;
			
		}

		public void gameReplay(){
			// Holding the holder lock keeps the draw loop, which uses the same lock, from seeing
			// the loading flags half reset or drawing a reward that is being recycled.
			synchronized (mHolder){
				dataset.gameState = 3;
				firstLoding = true;
				flag_loading = true;
				flag_loading2 = true;
				game_loding._loadingEnd = false;
				if(reward != null){
					reward.bitmapRecycle();
					reward = null;
				}
			
			// A fresh loader thread is started on each replay; Thread objects cannot be restarted.
			loding = new Loding();
			loding.start();
			}
		}
		
		
		public void atk_monster(int atk){
			// While invincible the whole hit is ignored, including sound, vibration and the lose
			// check.
			if(!_invincibility){
			// A positive result is dealt in full below; zero or negative sends the attack to the
			// chance roll above instead of healing.
			int damage = atk - _meDef ;
			int rate;
			if( damage <= 0 ){
				damage = Math.abs(damage);
				// Hit chance when defence meets or exceeds the attack: with d = defence minus
				// attack, rate = d*99/(d+99)+1, so d=0 gives 1 and d=99 gives 50. A hit lands when
				// Math.random()*100 exceeds rate, so the chance to take damage drops toward about
				// half as defence grows.
				rate = damage*99/(damage+99) +1;
				if( Math.random() * 100 > rate){
					if(dataset.sound)
					Sound_manager.playSound(SOUND.HIT_2);
					// A blocked-in-value hit still costs exactly 1 HP, so full defence never makes
					// the player untouchable; only _invincibility does.
					screen_me.hp-=1;
					if(dataset.vibration)
					Manager.vibrationSkill(mContext);
					
					screen_me.hit = true;
					if( !mCharacter.frozend && !mCharacter.stuned ){
						mCharacter.speed = 5;
						mCharacter.imgNum=0;
						mCharacter.SatateCharacter(MOTION.MISS);
					}
					screen_me.setHp(screen_me.hp);
				}
				
			} else{
				if(dataset.sound)
				Sound_manager.playSound(SOUND.HIT_2);
				
				// During tutorial step 9 damage is skipped once HP is at or below 10, so the
				// player cannot be killed while that step is shown.
				if(!flag_tutorial || num_tutorial != 9 || screen_me.hp > 10){
					screen_me.hp -= damage;
				}
				
				screen_me.hit = true;
				if(dataset.vibration)
				Manager.vibrationSkill(mContext);
				
				if( !mCharacter.frozend && !mCharacter.stuned){
					mCharacter.speed = 5;
					mCharacter.imgNum=0;
					mCharacter.SatateCharacter(MOTION.MISS);
				}
				
				screen_me.setHp(screen_me.hp);
			}
			
			// Checked after either branch so a hit that brings HP to exactly 0 also ends the match
			// as a loss.
			if(screen_me.hp <= 0){
				winlose(false);
			}
			}
		}
		
		/**
		 * Each language uses its own bitmap size and position, in base pixels multiplied by
		 * _dpiRate, so the popup stays centred at any density. Languages other than ko and ja use
		 * the English image.
		 */
		public void notifyPopupSlot() {
			if (dataset.strLanguage.equals("ko")) {
		        img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(R.drawable.alarm_slot_ko),
						Bitmap.Config.ARGB_8888,
						(int) (367 * _dpiRate),
						(int) (110 * _dpiRate));
		        alarmX = 218 * _dpiRate;
		        alarmY = 179 * _dpiRate;
		        alarmOn = true;
			} else if (dataset.strLanguage.equals("ja")) {
		        img_alarm = Manager.makeBitmap(
							mContext.getResources().getDrawable(R.drawable.alarm_slot_ja),
							Bitmap.Config.ARGB_8888,
							(int) (426 * _dpiRate),
							(int) (111 * _dpiRate));
		        alarmX = 187 * _dpiRate;
		        alarmY = 184 * _dpiRate;
		        alarmOn = true;
			} else {
		        img_alarm = Manager.makeBitmap(
							mContext.getResources().getDrawable(R.drawable.alarm_slot_en),
							Bitmap.Config.ARGB_8888,
							(int) (625 * _dpiRate),
							(int) (111 * _dpiRate));
		        alarmX = 83 * _dpiRate;
		        alarmY = 184 * _dpiRate;
		        alarmOn = true;
			}
			// Set again after the branches so the popup shows whatever branch ran.
			alarmOn = true;
		}

		public void notifyPopupCount() {
			if (dataset.strLanguage.equals("ko")) {
		        img_alarm = Manager.makeBitmap(
									mContext.getResources().getDrawable(R.drawable.alarm_count_ko),
									Bitmap.Config.ARGB_8888,
									(int) (368 * _dpiRate),
									(int) (158 * _dpiRate));
		        alarmX = 217 * _dpiRate;
		        alarmY = 161 * _dpiRate;
			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager.makeBitmap(
										mContext.getResources().getDrawable(R.drawable.alarm_count_ja),
										Bitmap.Config.ARGB_8888,
										(int) (547 * _dpiRate),
										(int) (111 * _dpiRate));
		        alarmX = 126 * _dpiRate;
		        alarmY = 184 * _dpiRate;
			} else {
				img_alarm = Manager.makeBitmap(
										mContext.getResources().getDrawable(R.drawable.alarm_count_en),
										Bitmap.Config.ARGB_8888,
										(int) (584 * _dpiRate),
										(int) (161 * _dpiRate));
		        alarmX = 108 * _dpiRate;
		        alarmY = 160 * _dpiRate;
			}
			alarmOn = true;
		}

		public void notifyPopupGold() {
			if (dataset.strLanguage.equals("ko")) {
		        img_alarm = Manager.makeBitmap(
									mContext.getResources().getDrawable(R.drawable.alarm_gold_ko),
									Bitmap.Config.ARGB_8888,
									(int) (367 * _dpiRate),
									(int) (110 * _dpiRate));
		        alarmX = 218 * _dpiRate;
		        alarmY = 179 * _dpiRate;
			} else if (dataset.strLanguage.equals("ja")) {
		        img_alarm = Manager.makeBitmap(
									mContext.getResources().getDrawable(R.drawable.alarm_gold_ja),
									Bitmap.Config.ARGB_8888,
									(int) (426 * _dpiRate),
									(int) (111 * _dpiRate));
		        alarmX = 187 * _dpiRate;
		        alarmY = 184 * _dpiRate;
			} else {
		        img_alarm = Manager.makeBitmap(
									mContext.getResources().getDrawable(R.drawable.alarm_gold_en),
									Bitmap.Config.ARGB_8888,
									(int) (633 * _dpiRate),
									(int) (111 * _dpiRate));
		        alarmX = 83 * _dpiRate;
		        alarmY = 184 * _dpiRate;
			}
			alarmOn = true;
		}
		
	}


}
