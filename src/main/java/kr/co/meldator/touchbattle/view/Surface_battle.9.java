package kr.co.meldator.touchbattle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.os.Debug;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Layout_battle;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.effect.Effect_bg;
import kr.co.meldator.touchbattle.effect.Effect_combo;
import kr.co.meldator.touchbattle.effect.Effect_fight;
import kr.co.meldator.touchbattle.effect.Effect_hit;
import kr.co.meldator.touchbattle.effect.Effect_skill;
import kr.co.meldator.touchbattle.effect.Effect_skill_bg;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.etc.Monster;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.BAttleListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceBattleRoom;
import kr.co.meldator.touchbattle.interfaced.InterfaceMultiTouchBattleView;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.node.Effect;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.node.WinLose;
import kr.co.meldator.touchbattle.screen.Screen_Battle;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_Skillkut;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.screen.Screen_vs;

public class Surface_battle extends SurfaceView implements SurfaceHolder.Callback,SensorEventListener{
	Context mContext;
	SurfaceHolder mHolder;
	GameSingleton gamesingleton;
	DataSet dataset;
	Screen_Battle screen_battle;
	Effect_bg bg;
	Effect_fight screen_fight;
	Screen_vs battle_vs;
	Bitmap screen_top_vs;
	Screen_Skillkut me_skillkut;
	Screen_Skillkut screen_skillkut_enemy;
	Screen_State screen_me;
	Screen_State screen_enemy;
	Screen_Bottom screen_bottom;
	kr.co.meldator.touchbattle.character.Character mCharacter;
	kr.co.meldator.touchbattle.character.Character eCharacter;
	Effect_skill_bg effect_skill_bg;
	Effect_combo effect_combo;
	boolean _end=false;
	float _dpiRate;
	public boolean gAmeOnair;
	int _meDef;
	float rate=1.0f;
	boolean _invincibility=false;
	
	boolean alarmOn=false;
	Bitmap img_alarm;
	Bitmap img_skill;
	float skillX;
	float skillY;
	float alarmX;
	float alarmY;
	
	Loding loding2;
	
	ArrayList<Note> mNote=new ArrayList<Note>();
	ArrayList<Note> attackNote=new ArrayList<Note>();
	ArrayList<Effect> effect=new ArrayList<Effect>();
	ArrayList<WinLose> winloselist = new ArrayList<WinLose>();
	ArrayList<Effect_hit> effect_hits = new ArrayList<Effect_hit>();
	ArrayList<Effect_skill> effect_me_skills = new ArrayList<Effect_skill>();
	ArrayList<Effect_skill> effect_enemy_skills = new ArrayList<Effect_skill>();
	
	ArrayList<Monster> monsters=new ArrayList<Monster>();

	public class GameThread extends Thread implements InterfaceMultiTouchBattleView,InterfaceScreenToGame,AMListener,BAttleListener,InterfaceBattleRoom,MonsterListener{
		SurfaceHolder mHolder;
		
		
		@Override
		public void goRoom() {
		}

		@Override
		public void setConnect(int num) {
		}
		
		
		@Override
		public void onStart() {

		}
		
		@Override
		public void change_character(int num) {

		}

		@Override
		public void change_map(int num) {

		}


		@Override
		public void setRefresh() {

		}
		
		@Override
		public void notifyPopupSkillup(){
			img_alarm=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_skillup), Bitmap.Config.ARGB_8888, (int)(367.0f * _dpiRate), (int)(110.0f * _dpiRate));
			
			// skill icon chosen by the enum switch table index of the toggled skill
			switch($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$GAME_SKILL()[dataset.skill_togle.ordinal()]){
			case 1:
				img_skill=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_m1), Bitmap.Config.ARGB_8888, (int)(64.0f * _dpiRate), (int)(64.0f * _dpiRate));
				break;
			case 2:
				img_skill=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_m2), Bitmap.Config.ARGB_8888, (int)(64.0f * _dpiRate), (int)(64.0f * _dpiRate));
				break;
			case 3:
				img_skill=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_k1), Bitmap.Config.ARGB_8888, (int)(64.0f * _dpiRate), (int)(64.0f * _dpiRate));
				break;
			case 4:
				img_skill=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_k2), Bitmap.Config.ARGB_8888, (int)(64.0f * _dpiRate), (int)(64.0f * _dpiRate));
				break;
			case 5:
				img_skill=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_a1), Bitmap.Config.ARGB_8888, (int)(64.0f * _dpiRate), (int)(64.0f * _dpiRate));
				break;
			case 6:
				img_skill=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_a2), Bitmap.Config.ARGB_8888, (int)(64.0f * _dpiRate), (int)(64.0f * _dpiRate));
				break;
			case 7:
				img_skill=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_h1), Bitmap.Config.ARGB_8888, (int)(64.0f * _dpiRate), (int)(64.0f * _dpiRate));
				break;
			case 8:
				img_skill=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_h2), Bitmap.Config.ARGB_8888, (int)(64.0f * _dpiRate), (int)(64.0f * _dpiRate));
				break;
			case 9:
				img_skill=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_mt1), Bitmap.Config.ARGB_8888, (int)(64.0f * _dpiRate), (int)(64.0f * _dpiRate));
				break;
			case 10:
				img_skill=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.window_skill_mt2), Bitmap.Config.ARGB_8888, (int)(64.0f * _dpiRate), (int)(64.0f * _dpiRate));
				break;
			default:
				break;
			}
			
			skillX=289.0f * _dpiRate;
			skillY=208.0f * _dpiRate;
			
			alarmX=218.0f * _dpiRate;
			alarmY=179.0f * _dpiRate;
			
			alarmOn=true;
			
			dataset.offDevicelist();
		}
		@Override
		public void notifyPopupSkillLearn(){
		}
		@Override
		public void notifyPopupBuyslot(){
			
			if(dataset.strLanguage.equals("ko")){
				img_alarm=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_slot2_ko), Bitmap.Config.ARGB_8888, (int)(367 * _dpiRate), (int)(110 * _dpiRate));
				alarmX=218.0f * _dpiRate;
				alarmY=179.0f * _dpiRate;
			}else if(dataset.strLanguage.equals("ja")){
				img_alarm=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_slot2_ja), Bitmap.Config.ARGB_8888, (int)(548 * _dpiRate), (int)(111 * _dpiRate));
				alarmX=124 * _dpiRate;
				alarmY=184 * _dpiRate;
			}else{
				img_alarm=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_slot2_en), Bitmap.Config.ARGB_8888, (int)(628 * _dpiRate), (int)(111 * _dpiRate));
				alarmX=83 * _dpiRate;
				alarmY=184 * _dpiRate;
			}
			
			alarmOn=true;
			
			dataset.offDevicelist();
		}
		
		@Override
		public void notifyPopupBuygold(){
			
			if(dataset.strLanguage.equals("ko")){
				img_alarm=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_gold1_ko), Bitmap.Config.ARGB_8888, (int)(367 * _dpiRate), (int)(110 * _dpiRate));
				alarmX=218.0f * _dpiRate;
				alarmY=179.0f * _dpiRate;
			}else if(dataset.strLanguage.equals("ja")){
				img_alarm=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_gold1_ja), Bitmap.Config.ARGB_8888, (int)(547 * _dpiRate), (int)(111 * _dpiRate));
				alarmX=126 * _dpiRate;
				alarmY=184 * _dpiRate;
			}else{
				img_alarm=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_gold1_en), Bitmap.Config.ARGB_8888, (int)(644 * _dpiRate), (int)(111 * _dpiRate));
				alarmX=78 * _dpiRate;
				alarmY=184 * _dpiRate;
			}
			
			alarmOn=true;
			
			dataset.offDevicelist();
		}
		@Override
		public void notifyNoCharacter() {
			if(dataset.strLanguage.equals("ko")){
				img_alarm=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_nocharacter_ko), Bitmap.Config.ARGB_8888, (int)(321 * _dpiRate), (int)(181 * _dpiRate));
				alarmX=240.0f * _dpiRate;
				alarmY=150.0f * _dpiRate;
			}else if(dataset.strLanguage.equals("ja")){
				img_alarm=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_nocharacter_ja), Bitmap.Config.ARGB_8888, (int)(475 * _dpiRate), (int)(181 * _dpiRate));
				alarmX=162.0f * _dpiRate;
				alarmY=149.0f * _dpiRate;
			}else{
				img_alarm=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_nocharacter_en), Bitmap.Config.ARGB_8888, (int)(434 * _dpiRate), (int)(161 * _dpiRate));
				alarmX=183 * _dpiRate;
				alarmY=160 * _dpiRate;
			}
			
			alarmOn=true;
			
			dataset.offDevicelist();
		}
		
		public void roomBitmapRecycle(){
			if(screen_battle!=null){
				screen_battle.bitmapRecycle();
				screen_battle=null;
			}
			Log.d("endow", "방 메모리 할당 끝: "+Debug.getNativeHeapAllocatedSize());
		}
		
		public void gameBitmapRecycle(){
			
			if(bg!=null){
				bg.bitmapRecycle();
				bg=null;
			}
			if(screen_fight!=null){
				screen_fight.bitmapRecycle();
				screen_fight=null;
			}
			if(battle_vs!=null){
				battle_vs.bitmapRecycle();
				battle_vs=null;
			}
			if(screen_top_vs!=null){
				screen_top_vs.recycle();
				screen_top_vs=null;
			}
			if(me_skillkut!=null){
				me_skillkut.bitmapRecycle();
				me_skillkut=null;
			}
			if(screen_skillkut_enemy!=null){
				screen_skillkut_enemy.bitmapRecycle();
				screen_skillkut_enemy=null;
			}
			if(screen_me!=null){
				screen_me.bitmapRecycle();
				screen_me=null;
			}
			if(screen_enemy!=null){
				screen_enemy.bitmapRecycle();
				screen_enemy=null;
			}
			if(screen_bottom!=null){
				screen_bottom.bitmapRecycle();
				screen_bottom=null;
			}
			if(mCharacter!=null){
				mCharacter.bitmapRecycle();
				mCharacter=null;
			}
			if(eCharacter!=null){
				eCharacter.bitmapRecycle();
				eCharacter=null;
			}
			if(effect_skill_bg!=null){
				effect_skill_bg.bitmapRecycle();
				effect_skill_bg=null;
			}
			if(effect_combo!=null){
				effect_combo.bitmapRecycle();
				effect_combo=null;
			}
			for(Note tmp:mNote){
				tmp.bitmapRecycle();
			}
			for(Note tmp:attackNote){
				tmp.bitmapRecycle();
			}
			for(Effect tmp:effect){
				tmp.bitmapRecycle();
			}
			
			for(WinLose tmp:winloselist){
				tmp.bitmapRecycle();
			}
			
			for(Effect_hit tmp:effect_hits){
				tmp.bitmapRecycle();
			}
			
			for(Effect_skill tmp:effect_me_skills){
				tmp.bitmapRecycle();
			}
			for(Effect_skill tmp:effect_enemy_skills){
				tmp.bitmapRecycle();
			}
			for(Monster tmp:monsters){
				tmp.bitmapRecycle();
			}
			
			mNote.clear();
			attackNote.clear();
			effect.clear();
			winloselist.clear();
			effect_hits.clear();
			effect_me_skills.clear();
			effect_enemy_skills.clear();
			monsters.clear();
			Log.d("endow", "게임 메모리 할당 끝: "+Debug.getNativeHeapAllocatedSize());
		}
		@Override
		public void endBattle() {
			if(gamesingleton.on_battle){
				Log.d("error2", "종료");
				((Layout_battle)mContext).mChatService.stop();
			}else{
				if(gamesingleton.on_create){
					gamesingleton.on_create=false;
					screen_battle.setConnectLost();
				}else{
					Sound_manager.stopBGM();
					_end=true;
					gAmeOnair=false;
					unregisterBroadcast();
					((Layout_battle)getContext()).moveActivity();
				}
			}
			
		}

		@Override
		public void setConnectLost() {
			synchronized(mHolder)
			{
				Log.d("endow", "접속 끊김");
				if(loding2!=null){		
					try {
						loding2.join();
						loding2=null;
						Log.d("endow", "조인 끝"); 
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				backRoom();
				dataset.onDevicelist();
				((Layout_battle)mContext).onBluetooth();
			}	
		}



		@Override
		public void atk_monster(int atk) {
			if(!_invincibility){
				
				int myDamage = atk - _meDef;
				if(myDamage <= 0){
					// defence covers the attack: a hit still lands with a chance left by the margin
					myDamage = Math.abs(myDamage);
					int readyRate = ((99*myDamage)/(99+myDamage))+1;
					if((Math.random() * 100) > readyRate){
						if(dataset.sound){
							Sound_manager.playSound(SOUND.HIT_2);
						}
						screen_me.hp -=1;
						gamesingleton.myLifeChangede(screen_me.hp);
						
						if(dataset.vibration){
							Manager.vibrationSkill(mContext);
						}
					}
				}else{
					if(dataset.sound){
						Sound_manager.playSound(SOUND.HIT_2);
					}
					screen_me.hp -=myDamage;
					gamesingleton.myLifeChangede(screen_me.hp);
					
					if(dataset.vibration){
						Manager.vibrationSkill(mContext);
					}
				}
				
				
				if(screen_me.hp>0){
					if(!mCharacter.frozend&&!mCharacter.stuned){
						mCharacter.speed=5;
						mCharacter.imgNum=0;
						mCharacter.SatateCharacter(MOTION.MISS);
					}
					screen_me.setHp(screen_me.hp);
				}
			}
		}




		@Override
		public void offSeaching() {
			
		}

		@Override
		public void putEnd() {
			((Layout_battle)mContext).mChatService.stop();
			Log.d("inven", "putend 들어옴");
		}
		
	}

}
