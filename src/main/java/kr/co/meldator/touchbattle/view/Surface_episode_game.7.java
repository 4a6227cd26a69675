package kr.co.meldator.touchbattle.view;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.effect.Effect_critical;
import kr.co.meldator.touchbattle.effect.Effect_game_gugle;
import kr.co.meldator.touchbattle.effect.Effect_skill;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.etc.Monster;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.item.Item;
import kr.co.meldator.touchbattle.item.ItemChanged;
import kr.co.meldator.touchbattle.item.ItemCloud;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.stage.Stage;

public class Surface_episode_game extends SurfaceView implements SurfaceHolder.Callback,
		SensorEventListener {
	
	Context mContext;
	Stage stage;
	DataSet dataset;

	CHARACTER[] _character=CHARACTER.values();
	
	boolean tHreadStart =false;
	//===========================================	터치 노트	====================================================//
	
	public boolean flag_skilled_enemy=false;
	ArrayList<Note> mNote =new ArrayList<Note>();
	boolean user_left;
	float _dpiRate;
	//==============================================================================================//
	int noteCountTime;
	int skill_delay;
	int monster_delay;
	int node_count;
	Screen_State screen_enemy;
	Screen_Bottom screen_bottom;
	// 크리티컬
	ArrayList<Effect_critical> effect_criticals = new ArrayList<Effect_critical>();
	// 스킬 이펙트
	ArrayList<Effect_skill> effect_me_skills = new ArrayList<Effect_skill>();
	ArrayList<Effect_skill> effect_enemy_skills = new ArrayList<Effect_skill>();
	// 몬스터
	ArrayList<Monster> monsters = new ArrayList<Monster>();
	kr.co.meldator.touchbattle.character.Character eCharacter;
	
	float rate=1f;
	
	boolean start_tutorial = false;
	int num_tutorial = -1;
	
	/** 튜토리얼에서 사용 */
	int num_tutorial_7 = 0;

	/** 적 스킬 연출에서 사용하는 제스처 조절 변수 */
	boolean gestureonAir = true;
	
	class GameThread extends Thread implements InterfaceScreenToGame,
			STListener, ACMListener, AMListener, MonsterListener {

		/**
		 * Called once per tick. While tHreadStart is true it advances the counters and may spawn a
		 * monster, start an enemy skill or fire a note; once it is false it flags every live note,
		 * item, effect and monster to end instead.
		 */
		public void MakeNode() {
			// 여기서 노트 뿌려줌
			if (tHreadStart) {
	
				/**	노드 카운트 타임 들어오고 */
				noteCountTime++;
				// skill_delay is frozen while an enemy skill is running, so the next skill
				// countdown resumes only after flag_skilled_enemy is cleared.
				if( !flag_skilled_enemy )
					skill_delay++;
				monster_delay++;
				// Uses == rather than >=, so the counter must be reset on this same tick or it
				// would never match again. Monsters never spawn during a tutorial (num_tutorial >=
				// 0).
				if (monster_delay == 120  && num_tutorial < 0 ) {
					// 50% chance per 120-tick window, so on average one monster every 240 ticks.
					if (Math.random() * 100 < 50.0) {
						monsterAppear();
						Log.d("endow4", "몬스터 생성");
					}
					monster_delay = 0;
				}
				
				//	적의 스킬 카운트 
				if( skill_delay == 120 && screen_enemy.hp > 0 && !flag_skilled_enemy ){
					// The enemy skill fires only after enough notes have been sent since the last
					// skill; otherwise the 120-tick window simply restarts with node_count kept.
					if( node_count >= stage.get_skillProb()){
						node_count = 0;
		
						// imgNum is reset so the skill animation starts from its first frame.
						eCharacter.imgNum = 0;
						eCharacter.SatateCharacter( MOTION.SKILL );
						
						if(dataset.vibration==true){
							Manager.vibrationHit( mContext );
						}
						// Clearing gestureonAir and setting the flag together pauses skill_delay
						// until the skill ends.
						gestureonAir = false;
						flag_skilled_enemy = true;
					}
					skill_delay = 0;
				
				}
				
				
				/**	노드 카운트 타임이 적의노드 생성시간 */
				if (noteCountTime == stage.get_nodeDelay() && screen_enemy.hp > 0 ) {						
					noteCountTime=0;
					// 실제 노드를 제작하는 곳
					if (num_tutorial<0) {
						/**	적의 손과 노드의 위치 */
						if(user_left){
							mNote.add(new Note(mContext, _character[stage.get_enemy()], false, false, 
									(int)stage.get_nodeDamage(), stage.get_nodeDifficulty(), stage.getNodeMotion(), 
									670f*_dpiRate, 250f*_dpiRate, 0f, 250f*_dpiRate, rate ));
						}else{
							mNote.add(new Note(mContext, _character[stage.get_enemy()], false, false, 
									(int)stage.get_nodeDamage(), stage.get_nodeDifficulty(), stage.getNodeMotion(), 
									 50f*_dpiRate, 250f*_dpiRate,  800f*_dpiRate, 250f*_dpiRate, rate ));
						}
						node_count++;
						// The attack pose is restarted from frame 0 each time a note is sent.
						eCharacter.speed = 5;
						eCharacter.SatateCharacter( MOTION.ATTACK );
						eCharacter.imgNum = 0;
					}
					/** 튜토리얼 단계별 노드 */
					else if ( !start_tutorial && num_tutorial>0) {

						switch( num_tutorial ){
						case 1:
							// The fourth Note argument is true only for tutorial notes.
							if(user_left){
							mNote.add(new Note(mContext, _character[stage.get_enemy()], false, true, 
									(int)stage.get_nodeDamage(),0, stage.getNodeMotion(), 
									670f*_dpiRate, 250f*_dpiRate, 0f, 250f*_dpiRate, rate ));
							}else{
							mNote.add(new Note(mContext, _character[stage.get_enemy()], false, true, 
										(int)stage.get_nodeDamage(),0, stage.getNodeMotion(), 
										 50f*_dpiRate, 250f*_dpiRate,  800f*_dpiRate, 250f*_dpiRate, rate ));
							}
							node_count++;
							eCharacter.speed = 5;
							eCharacter.SatateCharacter( MOTION.ATTACK );
							eCharacter.imgNum = 0;
							start_tutorial = true;
							
							break;
						case 2:

							if(user_left){
								mNote.add(new Note(mContext, _character[stage.get_enemy()], false, true, 
										(int)stage.get_nodeDamage(),1, stage.getNodeMotion(), 
										670f*_dpiRate, 250f*_dpiRate, 0f, 250f*_dpiRate, rate ));
								}else{
								mNote.add(new Note(mContext, _character[stage.get_enemy()], false, true, 
											(int)stage.get_nodeDamage(),1, stage.getNodeMotion(), 
											 50f*_dpiRate, 250f*_dpiRate,  800f*_dpiRate, 250f*_dpiRate, rate ));
						
							}
							node_count++;
							eCharacter.speed = 5;
							eCharacter.SatateCharacter( MOTION.ATTACK );
							eCharacter.imgNum = 0;
							start_tutorial = true;
							break;
						case 4:

							if(user_left){
								mNote.add(new Note(mContext, _character[stage.get_enemy()], false, true, 
										(int)stage.get_nodeDamage(),4, stage.getNodeMotion(), 
										670f*_dpiRate, 250f*_dpiRate, 0f, 250f*_dpiRate, rate ));
								}else{
								mNote.add(new Note(mContext, _character[stage.get_enemy()], false, true, 
											(int)stage.get_nodeDamage(),4, stage.getNodeMotion(), 
											 50f*_dpiRate, 250f*_dpiRate,  800f*_dpiRate, 250f*_dpiRate, rate ));
						
							}
							node_count++;
							eCharacter.speed = 5;
							eCharacter.SatateCharacter( MOTION.ATTACK );
							eCharacter.imgNum = 0;
							start_tutorial = true;
							break;
						case 5:

							if(user_left){
								mNote.add(new Note(mContext, _character[stage.get_enemy()], false, true, 
										(int)stage.get_nodeDamage(),5, stage.getNodeMotion(), 
										670f*_dpiRate, 250f*_dpiRate, 0f, 250f*_dpiRate, rate ));
								}else{
								mNote.add(new Note(mContext, _character[stage.get_enemy()], false, true, 
											(int)stage.get_nodeDamage(),5, stage.getNodeMotion(), 
											 50f*_dpiRate, 250f*_dpiRate,  800f*_dpiRate, 250f*_dpiRate, rate ));
						
							}
							node_count++;
							eCharacter.speed = 5;
							eCharacter.SatateCharacter( MOTION.ATTACK );
							eCharacter.imgNum = 0;
							start_tutorial = true;
							break;
						case 7:
							// Step 7 always uses the MANTIS character with the stage difficulty,
							// whatever the stage enemy is.
							if(user_left){
								mNote.add(new Note(mContext, CHARACTER.MANTIS, false, true, 
										(int)stage.get_nodeDamage(),stage.get_nodeDifficulty(), stage.getNodeMotion(), 
										670f*_dpiRate, 250f*_dpiRate, 0f, 250f*_dpiRate, rate ));
								}else{
									mNote.add(new Note(mContext, CHARACTER.MANTIS, false, true, 
											(int)stage.get_nodeDamage(),stage.get_nodeDifficulty(), stage.getNodeMotion(), 
											 50f*_dpiRate, 250f*_dpiRate,  800f*_dpiRate, 250f*_dpiRate, rate ));
								}
							node_count++;
							eCharacter.speed = 5;
							eCharacter.SatateCharacter( MOTION.ATTACK );
							eCharacter.imgNum = 0;
							// Step 7 keeps sending notes until num_tutorial_7 passes 3, which is
							// four notes in all, before it stops.
							num_tutorial_7++;
							if( num_tutorial_7 > 3 )
								start_tutorial = true;
							
						
							break;
						case 18:

							if(user_left){
								mNote.add(new Note(mContext, _character[stage.get_enemy()], false, true, 
										(int)stage.get_nodeDamage(),0, stage.getNodeMotion(), 
										670f*_dpiRate, 250f*_dpiRate, 0f, 250f*_dpiRate, rate ));
								}else{
								mNote.add(new Note(mContext, _character[stage.get_enemy()], false, true, 
											(int)stage.get_nodeDamage(),0, stage.getNodeMotion(), 
											 50f*_dpiRate, 250f*_dpiRate,  800f*_dpiRate, 250f*_dpiRate, rate ));
						
							}
							node_count++;
							eCharacter.speed = 5;
							eCharacter.SatateCharacter( MOTION.ATTACK );
							eCharacter.imgNum = 0;
							start_tutorial = true;
							break;
							
						
						case 19:
							if(user_left){
								mNote.add(new Note(mContext, _character[stage.get_enemy()], false, true, 
										(int)stage.get_nodeDamage(),4, stage.getNodeMotion(), 
										670f*_dpiRate, 250f*_dpiRate, 0f, 250f*_dpiRate, rate ));
								}else{
								mNote.add(new Note(mContext, _character[stage.get_enemy()], false, true, 
											(int)stage.get_nodeDamage(),4, stage.getNodeMotion(), 
											 50f*_dpiRate, 250f*_dpiRate,  800f*_dpiRate, 250f*_dpiRate, rate ));
						
							}
							node_count++;
							eCharacter.speed = 5;
							eCharacter.SatateCharacter( MOTION.ATTACK );
							eCharacter.imgNum = 0;
							start_tutorial = true;
							break;
						}
					}
				}
			} 
			else {
				// Objects are only marked here, not removed, so these lists are not changed while
				// being iterated.
				for (Note u : mNote) {
					u.dead = true;
				}
				for (Item i : screen_bottom.itemlist) {
					i.dead = true;
				}
				for (Effect_game_gugle g : screen_bottom.guglelist) {
					g.dead = true;
				}
				for (ItemChanged c : screen_bottom.itemchangedlist) {
					// ItemChanged has no dead flag; a zero end time lets it expire by its own
					// timer.
					c.end_time = 0;
				}
				for (ItemCloud d : screen_bottom.itemcloudlist) {
					d.dead = true;
				}
				for (Effect_skill e : effect_me_skills) {
					e.skill_end = true;
				}
				for (Effect_skill e : effect_enemy_skills) {
					e.skill_end = true;
				}
				for (Monster m : monsters) {
					m.dead = true;
				}
				for (Effect_critical c : effect_criticals) {
					c.dead = true;
				}
			}
			
		}
		
	}

}
