/*
 * Runs one episode battle on a SurfaceView, with every phase from prolog and dialogue through the
 * VS banner, the fight and the rewards. The constructor reads the current stage from the
 * singletons, registers a receiver for screen on and off, and prepares the accelerometer.
 * surfaceCreated starts a GameThread, and its constructor starts a Loding thread that builds or
 * restores sprites and screens while run draws the loading screen. Each frame, run locks the
 * canvas and, under a lock on the surface holder, advances notes, skills and monsters and paints
 * them. onTouchEvent and onSensorChanged take the same lock, so input lands between frames.
 * dataset.gameState (0 to 6) records the current phase, so a recreated surface or a screen-on
 * event can restore it, and surfaceDestroyed joins both threads before GameEnd recycles the
 * bitmaps.
 */
package kr.co.meldator.touchbattle.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Debug;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Layout_episode_game;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.achievement.TBAchievement;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.effect.Effect_bg;
import kr.co.meldator.touchbattle.effect.Effect_combo;
import kr.co.meldator.touchbattle.effect.Effect_critical;
import kr.co.meldator.touchbattle.effect.Effect_fight;
import kr.co.meldator.touchbattle.effect.Effect_game_gugle;
import kr.co.meldator.touchbattle.effect.Effect_hit;
import kr.co.meldator.touchbattle.effect.Effect_skill;
import kr.co.meldator.touchbattle.effect.Effect_skill_bg;
import kr.co.meldator.touchbattle.enums.ASSESSMENT;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.GAME_SKILL;
import kr.co.meldator.touchbattle.enums.ITEM;
import kr.co.meldator.touchbattle.enums.MAIN_BUTTON;
import kr.co.meldator.touchbattle.enums.MAP;
import kr.co.meldator.touchbattle.enums.MONSTER;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.enums.STORE_BUTTON;
import kr.co.meldator.touchbattle.etc.First_node;
import kr.co.meldator.touchbattle.etc.Gameover;
import kr.co.meldator.touchbattle.etc.Monster;
import kr.co.meldator.touchbattle.etc.Reward_episode;
import kr.co.meldator.touchbattle.etc.Tutorial;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.item.Item;
import kr.co.meldator.touchbattle.item.ItemChanged;
import kr.co.meldator.touchbattle.item.ItemCloud;
import kr.co.meldator.touchbattle.item.Itembox;
import kr.co.meldator.touchbattle.item.ItemgameSlot;
import kr.co.meldator.touchbattle.menu.Main_menu;
import kr.co.meldator.touchbattle.node.Effect;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_Item_Reward;
import kr.co.meldator.touchbattle.screen.Screen_Loading;
import kr.co.meldator.touchbattle.screen.Screen_Skillkut;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.screen.Screen_dialogue;
import kr.co.meldator.touchbattle.screen.Screen_vs;
import kr.co.meldator.touchbattle.singleton.SingletonScreen;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.stage.StageStorage;
import kr.co.meldator.touchbattle.util.TBCharacter;
import kr.co.meldator.touchbattle.util.TBMonster;
import kr.co.meldator.touchbattle.util.TBVector;

/*
 * Game surface view that runs the episode battle.
 */
public class Surface_episode_game extends SurfaceView implements SurfaceHolder.Callback,SensorEventListener{
	/**
	 * Cosines of 45 and 135 degrees, the bounds that split a swipe into four directions;
	 * onTouchEvent compares against the same value written as a literal.
	 */
	private static final float COS_45 = 0.70710677f;
	private static final float COS_135 = -0.70710677f;
	/**
	 * Screen size, filled in by the GameThread constructor from the default display.
	 */
	int width;
	int height;
	/**
	 * Player sprite, built by the Loding asset path and set to null by GameEnd; most update code
	 * reads it without a null check, so those paths run only after loading.
	 */
	kr.co.meldator.touchbattle.character.Character mCharacter;
    //게임의 포인트에 따른 캐릭터 표현
    //적 캐릭터 스프라이트
	kr.co.meldator.touchbattle.character.Character eCharacter;
    // 백그라운드
	Effect_bg bg;
    //하단 ui 패널
    // 하단 아이템 등등
	Screen_Bottom screen_bottom;
    // 대화
	Screen_dialogue screen_dialogue;
    // 몬스터 상태창
	Screen_State screen_enemy;
    //씬 객체들
    //내상태판
    // 내 상태창
	Screen_State screen_me;
	/*********************** combo variable ************************/
	Effect_combo effect_combo;
    //적용 스킬킷
    // 에너미 스킬컷
	Screen_Skillkut enemy_skillkut;
    // 스킬컷
	Screen_Skillkut me_skillkut;
    // vs 표시
	Screen_vs battle_vs;
	/**
	 * The VS banner drawn at x = 310 * _dpiRate along the top edge between the two status panels;
	 * Loding builds it from screen_top_vs at 180 x 130 scaled pixels.
	 */
	Bitmap screen_vs;
	// Game over Variable
	Gameover gameover;
    //리워드창
	Reward_episode reward;
    //item 창
	Screen_Item_Reward screen_item_reward;
	/**
	 * The overlay for the current tutorial step; each step recycles the old one and sets it to
	 * null before building the next, and run draws it above the effects.
	 */
	Tutorial tutorial;
	/**
	 * Loading screen drawn while flag_loading is true; both Loding paths set its _loadingEnd once
	 * they finish, and gameReplay clears that flag again.
	 */
	Screen_Loading game_loding;
    //메인 판 애니메이션
	Main_menu main_pans;

	/**
	 * Fight intro played after the VS banner; once its dead flag is set, run recycles it and
	 * switches to the live battle (gameState 4).
	 */
	Effect_fight screen_fight;
    //효과 객체들
	/*********frozen ************/
	Effect_skill_bg effect_skill_bg;
	/**
	 * Highest combo reached this round; startReward passes it to the reward screen and to
	 * achievement 1001, and a restart sets it back to 0.
	 */
	public int maxCombo;
	//==============================================================================================//
    // 시간
	int noteCountTime;
	/**
	 * fpscount1 marks the start of a one-second window and fpscount2 the current frame time; run
	 * logs cheackcount when the window passes 1000 ms.
	 */
	long fpscount1;
	long fpscount2;
	long current_node_time;
	long last_node_time;
	/**
	 * Swipe start taken on ACTION_DOWN; x_ is set to -1 once a swipe has produced a direction, so
	 * one drag matches at most one note. x_end and y_end hold the current finger position.
	 */
	double x_;
	double x_2;
	double x_end;
	double x_result;
	double y_;
	double y_2;
	double y_end;
	double y_result;
	/**
	 * The current drawing thread; surfaceCreated replaces it each time the surface comes back, and
	 * surfaceDestroyed joins it.
	 */
	public GameThread mThread = null;

	/**
	 * Registered for both SCREEN_ON and SCREEN_OFF. Each branch re-applies the flags for the phase
	 * stored in dataset.gameState, so the battle resumes paused and not in the middle of a fight.
	 */
	BroadcastReceiver screenoff = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The test is negated, so every action other than SCREEN_OFF takes the screen-on
			// branch; only SCREEN_ON can arrive besides it, given the filter built in the
			// constructor.
			if(!intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
				// Clearing vsoff lets the end of the VS banner start the stage music again, and it
				// stops run from forcing the pause menu every frame.
				vsoff=false;
				// gameState values as set in this file: 0 prolog, 1 dialogue before the fight, 2
				// dialogue after a win, 3 VS banner, 4 live battle, 5 item reward, 6 fight intro.
				switch(dataset.gameState){
				case 0 :	Log.d("error2", "게임 처음 로딩 ");
				_startDialogue = false;
				_startProlog = true;
				// Screen-on during the prolog restarts the prolog sequence through the shared
				// DataSet.
				dataset.nextProlog();
				Sound_manager.gameSound(mContext);
				break;
				case 1:		Log.d("error2", "다이얼로그 전투 전");
				_startProlog = false;
				_startDialogue = true;
				Sound_manager.gameSound(mContext);
				break;
				case 2:
					// The closing dialogue may have been recycled by run, so it is rebuilt
					// (argument false, as MoveNode uses) before dialogue mode is turned back on.
					if( screen_dialogue == null ){
						screen_dialogue = new Screen_dialogue(mContext,false);
					}
				_startProlog = false;
				_startDialogue = true;
				Sound_manager.gameSound(mContext);
				if(dataset.sound==true){
					Sound_manager.playGame(mContext, stage.get_background());
				}
				break;
				case 3:	
					_startProlog = false;
				_startDialogue = false;
				Sound_manager.gameSound(mContext);
				break;			
				// Live battle: spawning is allowed again, but the menu is shown (setMove(0)) and
				// the game stays paused until the player resumes.
				case 4:
					dataset.item_game_start = true;
					start_fight = false;
					tHreadStart = true;
					screen_bottom.screen_menu.setMove(0);
					screen_bottom.screen_menu.game_pause=true;
					_startProlog = false;
					_startDialogue = false;
					Sound_manager.gameSound(mContext);
					if(dataset.sound==true){
						Sound_manager.playGame(mContext, stage.get_background());
				}
				break;
				// Item reward: tHreadStart stays false so no notes spawn, and the store sound set
				// is loaded in place of the game set.
				case 5:
					dataset.item_game_start = true;
					start_fight = false;
					tHreadStart = false;
					_startProlog = false;
					_startDialogue = false;
					Sound_manager.storeSound(mContext);
					if(dataset.sound==true){
						Sound_manager.playGame(mContext, stage.get_background());
				}
				break;
				// Fight intro: rebuilt if missing so run can finish it, and run then moves on to
				// gameState 4.
				case 6:
					if(screen_fight == null){
					screen_fight = new Effect_fight(mContext);
					}
					_startProlog = false;
					_startDialogue = false;
					Sound_manager.gameSound(mContext);
					if(dataset.sound==true){
						Sound_manager.playGame(mContext, stage.get_background());
				}
				}

				Log.e("endow","Screen on!!!!!!!");
			}
			else{
				// Music stops first on screen-off; the cases then freeze the battle without
				// tearing anything down.
				Sound_manager.stopBGM();
				switch(dataset.gameState){
				case 0 :	Log.d("error2", "게임 처음 로딩 ");
				_startDialogue = false;
				_startProlog = true;
				break;
				case 1:		Log.d("error2", "다이얼로그 전투 전");
				_startProlog = false;
				_startDialogue = true;
				break;
				case 2:			

				_startProlog = false;
				_startDialogue = true;
				break;
				case 3:	
					// During the VS banner, vsoff makes run hold the pause menu open every frame
					// and keeps the end of the banner from starting music.
					vsoff=true;
					_startProlog = false;
					_startDialogue = false;
					
					break;			
				case 4:
					dataset.item_game_start = true;
					start_fight = false;
					tHreadStart = true;
					screen_bottom.screen_menu.setMove(0);
					screen_bottom.screen_menu.game_pause=true;
					_startProlog = false;
					_startDialogue = false;
					break;
				case 5:
					dataset.item_game_start = true;
					start_fight = false;
					tHreadStart = false;
					_startProlog = false;
					_startDialogue = false;
					break;
				// Screen-off in the fight intro opens the pause menu so the battle will not begin
				// unattended.
				case 6:
					_startProlog = false;
					_startDialogue = false;
					screen_bottom.screen_menu.setMove(0);
					screen_bottom.screen_menu.game_pause=true; 

				break;
				
				}

				Log.e("endow","Screen off!!!!!!!");
			}
		}};

		/**
		 * unregisterReceiver throws IllegalArgumentException when the receiver is no longer
		 * registered; catching it means a second call, such as from moveActivity and then
		 * moveNext, does nothing.
		 */
		public void unregisterBroadcast(){
			try{
				mContext.unregisterReceiver(screenoff);
			}
			catch(IllegalArgumentException e){

			}
		}
		/**
		 * Set by screen-off during the VS banner; while true, run keeps the pause menu shown and
		 * the banner's end does not start the BGM.
		 */
		boolean vsoff=false;
		boolean home=false;
		/**
		 * Counts note outcomes (matched, skill-killed, hit); an item drops each time it reaches a
		 * multiple of stage.get_itemGen(). Skill kills add 2 to it.
		 */
		int item_num = 0;
		public boolean onair = true;
		public boolean created = false;
		/**
		 * Current combo: +1 per matched note, and back to 0 on a wrong swipe or when a note hits
		 * the player.
		 */
		public int combonum = 0;
		int gameScore;
		/**
		 * Enum tables indexed by the stage's character, enemy and background numbers, so stage
		 * data must stay within the enum bounds.
		 */
		CHARACTER[] _character = CHARACTER.values();
		MAP[] _map = MAP.values();

		/**
		 * Loop flag for GameThread.run; surfaceDestroyed, moveActivity and moveNext clear it so
		 * the thread can exit and be joined.
		 */
		public boolean gAmeOnair = true;
		/**
		 * When true, run draws the game-over screen; when false, run recycles any game-over screen
		 * it finds.
		 */
		boolean _gameover = false;
		public boolean stageOnair = true;
	// 내가 스킬을 시전 중이면
    //스킬 발동시 저장 후 끝나면 초기화
		public boolean flag_skilled_me = false;
	// 몬스터가 스킬을 시전 중이면
	//===========================================	터치 노트	====================================================//
    //SP가 발동 됬을 떄 발동..
    // 적 스킬 발동시  저장 후 끝나면 초기화
		public boolean flag_skilled_enemy = false;
	// vs 이후의 게임시작
		boolean start_fight = false;
	/*
	 * 노트 variable
	 */
		ArrayList<Note> mNote = new ArrayList<Note>();
		/**
		 * attackNote holds the notes sent back at the enemy by reflection; MoveNode moves them and
		 * applies their atk when they reach eCharacter's rect. mNote holds the live enemy notes,
		 * which run sorts every frame.
		 */
		ArrayList<Note> attackNote = new ArrayList<Note>();
	// effects
		ArrayList<Effect> effect = new ArrayList<Effect>();
	// 크리티컬
		ArrayList<Effect_critical> effect_criticals = new ArrayList<Effect_critical>();
		/**
		 * Hit sparks shared by notes, skills and attack notes; effectAnmaiton animates them and
		 * removes them once their end flag is set.
		 */
		ArrayList<Effect_hit> effect_hits = new ArrayList<Effect_hit>();
	// 스킬 이펙트
		ArrayList<Effect_skill> effect_me_skills = new ArrayList<Effect_skill>();
    //적용 스킬 이펙트..여러개 사용가능
		ArrayList<Effect_skill> effect_enemy_skills = new ArrayList<Effect_skill>();
	// 몬스터
/***************************** monster ***************************************/
		ArrayList<Monster> monsters= new ArrayList<Monster>();
		/**
		 * Shared critical-hit frames passed to every Effect_critical. Loding fills slots 0 to 4,
		 * and GameEnd and moveStore recycle those same five.
		 */
		Bitmap[] effect_critical = new Bitmap[6];    
	/**
	 * Multipliers start at 1.0 so unequipped play applies no rate change; items add to them rather
	 * than replace them.
	 */
    // 기본공격력 비율
		float _Matkrate = 1;
		/**
		 * Damage taken from an enemy skill is atk * (2 - _Mdefrate). At 1.0 the full atk applies;
		 * item 104 raises it to 1.2, so a 20-atk skill removes 16 HP.
		 */
		float _Mdefrate = 1;
		/**
		 * The skill multiplier set by equipment; state 4 multiplies _Matkrate by 1.5 and its
		 * removal, initItem and restarts copy this value back.
		 */
		float _Matkrate_ori = 1;
		/**
		 * Fraction of a hitting note's atk returned to the enemy when _reflect is set; items 105,
		 * 108 and 111 set it to 0.15, 0.2 and 0.6.
		 */
		float _reflect_rate;
		/**
		 * Set by winlose(true); once it is set and no notes or effects remain, MoveNode opens the
		 * closing dialogue.
		 */
		boolean _win;
    //진행 상태 플래그
    // 프롤로그
		boolean _startProlog=false;
    // 대화
		boolean _startDialogue=false;
    // 정산
		boolean _startReward=false;
		/**
		 * Set by moveActivity and moveNext; surfaceDestroyed calls GameEnd to recycle everything
		 * only when it is set, so a plain pause keeps the loaded bitmaps.
		 */
		public boolean _gameEnd=false;
		/**
		 * Frames drawn in the current one-second window, logged and reset by run.
		 */
		int cheackcount=0;
		/**
		 * Tilt cooldown stamps. currentTime is stored when a tilt uses a skill or item, and
		 * lastTime is the time of a later tilt; (lastTime - currentTime) / 500 is long division,
		 * so 499 ms gives 0 and 500 ms re-arms gestures.
		 */
		private long lastTime;
		private long currentTime;
    // 내 캐릭터의 현재 HP, 공격력, 방어력
		int _meHp;
    //데미지
		int _damage;
    //놓침확인
		int _miss;
		/**
		 * Player combat values written by setEquipEffect. _meHp becomes the status panel's max HP,
		 * _damage adds up damage taken for the reward screen, and _miss counts wrong swipes.
		 */
		int _meAtk;
		/**
		 * Subtracted from every note and monster attack; sendChange doubles it (state 12) or
		 * zeroes it (state 30), and _DefUp is the base it returns to.
		 */
		int _meDef;
		/**
		 * Character level, raised by one for items 107 and 108; sendGugle uses it to size mana
		 * refills.
		 */
		int _level;
		/**
		 * Skill levels for the player's two skills, passed to TBCharacter for skill damage and
		 * reflection; some items raise both.
		 */
		int _Lskill1;
		int _Lskill2;
		int line_end ;
    //획득
		int _endow;
    // 처음인지 계속인지 확인
		boolean firstLoding = true;
		boolean enemy_use_skill = false;
		/**
		 * Which player skill the tilt chose: 1 or 2 makes me_skill spawn that skill's effect at
		 * animation frame 4, and 3 spawns nothing.
		 */
		int skillnum;
		/**
		 * Frames since the last monster roll; at 120 or more outside a tutorial there is a 50%
		 * chance of a monster, and the count resets either way.
		 */
		int monster_delay;
		int monster_app;
		/**
		 * Defense after equipment and before temporary states; the stat every state change and
		 * reset returns to.
		 */
		int _DefUp;
		/**
		 * While true, run skips MakeNode, so no notes spawn or count down, and notes, items and
		 * enemy skills carry the infinite flag.
		 */
		boolean infinite_time = false;
		/**
		 * While true, a note that reaches the player is only flagged, an enemy skill is marked
		 * _invincibility, and bombs and monster attacks deal no damage.
		 */
		boolean _invincibility = false;
		/**
		 * Chosen by moveStore; when the store menu finishes closing, animationStore replays the
		 * stage if true and goes to the next stage if false.
		 */
		boolean _replay = false;
		/**
		 * Makes the SKILL_BG sound play once per skill cut, when the background first reaches
		 * frame 1; it is cleared when the skill fires.
		 */
		boolean _skillend = false;
		DBModule dbModule;
    //기타 객체
		DataSet dataset;
		/**
		 * Singleton through which screens reach the running GameThread; the thread's constructor
		 * registers itself here.
		 */
		SingletonScreen screenTogame;
		/**
		 * Stage data for dataset.curStage, read once in the constructor; moveNext changes curStage
		 * for the next view, not this one.
		 */
		Stage stage;

		/**
		 * Frames since the enemy's last skill chance; it does not count while an enemy skill runs,
		 * and the check uses equality with 120.
		 */
		int skill_delay;
		/**
		 * Set by the reflecting items in setEquipEffect; MoveNode then sends part of each hitting
		 * note back as an attack note.
		 */
		boolean _reflect = false;
		int alarmX;
		int alarmY;
		/**
		 * bitmapLoading becomes true after the first Loding pass, so later passes with firstLoding
		 * set take the restart path. firstLoding picks between those passes and the asset-building
		 * path that run starts once the VS banner shows.
		 */
		boolean bitmapLoading = false;
		boolean warning = false;
		/**
		 * A popup is up: run dims the screen and draws it, and onTouchEvent only dismisses it on a
		 * finger-down when the database is not busy.
		 */
		boolean alarmOn = false;
    //로딩 유무 확인
		boolean flag_loading = true;
		/**
		 * flag_loading keeps run on the loading screen and blocks input; flag_loading2 stays true
		 * until the asset path has built sprites, and most drawing and all sensor input wait for
		 * it.
		 */
		boolean flag_loading2 = true;
		/**
		 * def_plus records that the defense-up state is active, so ending defense break restores
		 * _DefUp * 2 rather than _DefUp.
		 */
		boolean def_plus = false;
		/**
		 * While defense break is active, starting defense-up does not add to _meDef, which stays
		 * 0.
		 */
		boolean def_break = false;
	/** 스레드 시작하는 플래그 **/
		boolean tHreadStart = false; 
		/**
		 * Player side: true puts the player on the left, which mirrors note paths, sprite
		 * positions, skill hit points and the monster contact offset. tHreadStart, declared just
		 * above, lets MakeNode spawn; when false MakeNode kills every live object each frame.
		 */
		boolean user_left;
    //0일 경우 대화 없이 시작
		int num_tutorial = -1;
		/**
		 * num_tutorial, declared above, is -1 outside the tutorial and the current step from 0 up
		 * inside it; stage 0 sets it to 0. flag_tutorial means a step's overlay is active, which
		 * stops note spawning and note movement.
		 */
		boolean flag_tutorial = false;
		/**
		 * Waiting to show the next tutorial step; run shows step 0 at once and any other step
		 * after more than 100 frames.
		 */
		boolean start_tutorial = false;
		/**
		 * Frame count for that 100-frame tutorial delay.
		 */
		int num_fps = 0;
	/** 튜토리얼에서 사용 */
		int num_tutorial_7;
		/**
		 * Scratch coordinates shared by MoveNode and effectAnmaiton for collision points; values
		 * do not carry between frames.
		 */
		float tmpX;
		float tmpY;
		/**
		 * Marker drawn over the note the player should match next; bosses and tutorial step 7 do
		 * not show it.
		 */
		First_node _firstNode;
		/**
		 * Notes spawned since the enemy last cast; the enemy may cast only once this reaches
		 * stage.get_skillProb().
		 */
		int node_count;
		/**
		 * Set by notifyFullversion so that dismissing its popup also marks the reward screen's
		 * fullversion element dead.
		 */
		boolean fullend=false;
		/**
		 * Direction codes passed to NoteMatch. States 5 and 6 swap left with right and top with
		 * bottom, so with state 5 on a right swipe calls NoteMatch(0) and matches a note that
		 * expects left.
		 */
		int left = 0;
		int right = 1;
		int top = 2;
		int bottom = 3;
		/**
		 * Scale factor applied to every layout coordinate and bitmap size in this view, copied
		 * from DataSet once.
		 */
		float _dpiRate;
		/**
		 * Copied from stage.is_boss(); it turns off swipe matching, so boss notes are handled only
		 * by their own touch handling, and it sends enemy skills down the boss path.
		 */
		boolean boss_monster;
	/** 적 스킬 연출에서 사용하는 제스처 조절 변수 */
		boolean gestureonAir = true;
		/**
		 * Accelerometer access; surfaceCreated registers the first accelerometer found and
		 * surfaceDestroyed unregisters it.
		 */
		private SensorManager sensorManager;
		List<Sensor> sensors;
		/**
		 * Item reward phase: touches go to screen_item_reward, and battle input and tilts are
		 * blocked.
		 */
		boolean _startItemReward;
		/**
		 * loding is started by GameThread and gameReplay and joined in surfaceDestroyed; loding2
		 * is started once by run to build the battle assets.
		 */
		Loding loding;
		Loding loding2;
		/**
		 * The hosting activity; the constructor casts the context, so this view must be created
		 * inside Layout_episode_game.
		 */
		Layout_episode_game mMain;
		public Surface_episode_game(Context context, AttributeSet attrs) {
			super(context, attrs);
			mContext = context;
			SurfaceHolder holder = getHolder();
			holder.addCallback(this);
			mHolder = holder;
			mMain = (Layout_episode_game)context;
			dbModule = DBModule.getInstance();
			dataset = DataSet.getInstance();
			screenTogame = SingletonScreen.getInstance();
			_dpiRate = dataset._dpiRate;
			// The stage is fixed for this view's life; every table lookup below indexes the enum
			// arrays with its numbers.
			stage = (StageStorage.getInstance()).getStage(dataset.curStage);
			// Stage 0 is the tutorial, with the player always on the left and step 0 pending.
			// Stages 38, 48, 37 and 46 store characters 1, 3, 2 and 4 with set_lock(true) when the
			// stage is entered.
			switch(stage.get_id()){
			case 0:
			user_left =true;
			num_tutorial = 0;
			break;
			case 38:
			dbModule.storeCharacter(dbModule.getCharacter(1).set_lock(true));
				user_left= dataset.left;
			break;
			case 48:
			dbModule.storeCharacter(dbModule.getCharacter(3).set_lock(true));
				user_left = dataset.left;
			break;
			case 37:
			dbModule.storeCharacter(dbModule.getCharacter(2).set_lock(true));
				user_left = dataset.left;
			break;
			case 46:
			dbModule.storeCharacter(dbModule.getCharacter(4).set_lock(true));
				user_left = dataset.left;
			break;
			default:
				user_left = dataset.left;
			break;
			}
			// Stops any menu music before the battle sound set is loaded.
			Sound_manager.stopBGM();
			Log.d("error2","서페이스뷰 생성");
			sensorManager = (SensorManager)mMain.getSystemService(Context.SENSOR_SERVICE);
			// Empty on devices without an accelerometer, which is why surfaceCreated checks the
			// size before registering.
			sensors = sensorManager.getSensorList((Sensor.TYPE_ACCELEROMETER));

			setFocusable(true);
			// One filter for both screen actions; the receiver tells them apart.
			IntentFilter offfilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
			offfilter.addAction(Intent.ACTION_SCREEN_ON);
			mContext.registerReceiver(screenoff, offfilter);
		}
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Registered at game rate only when an accelerometer exists; tilts then reach
			// onSensorChanged.
			if(sensors.size()>0){
				sensorManager.registerListener(this, sensors.get(0),SensorManager.SENSOR_DELAY_GAME);
			}
			// Both run flags are set before the new thread starts, so its loop does not exit at
			// once after an earlier destroy cleared them.
			gAmeOnair = true;
			onair = true;
			this.mThread = new GameThread(holder, mContext);
			mThread.start();
			Log.d("error2","크래이트");
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Music is kept when the game is ending, since moveActivity and moveNext stop it
			// themselves.
			if(!_gameEnd)
			Sound_manager.stopBGM();
			mMain.skipInvisible();
			// Clearing the loop flag first lets run finish its current frame and exit, so the
			// joins below can return.
			gAmeOnair = false;
			Log.v("State", "surfaceDestroyed");
			Manager.dataOptionSave(mContext);

			// Joins Loding and GameThread before touching bitmaps, so no thread draws with a
			// recycled bitmap; an interrupt only retries the joins. bitmapEnd then tells the next
			// view's waiting Loding that memory is free.
			boolean retry = true; 
			while(retry){ 
				try { 
					loding.join();
					mThread.join();
					dbModule.storeUser(dbModule.getUser());
					Log.d("error2","_gameEnd : "+_gameEnd);
					if(_gameEnd){
						Log.d("error2","_gameEnd : "+_gameEnd);
						GameEnd();
						dataset.bitmapEnd=true;
					}
					sensorManager.unregisterListener(this);
					retry =false; 
				} catch (InterruptedException e) { 
					e.printStackTrace();
				}
			} 


			Log.d("error2","해제 끝");
		}
		Random rnd;

		// Checks the first non-invincible note (or the last note if all are invincible) against the input
		public void NoteMatch(int num){
			int i=-1;
			if(mNote.size() > 0){
				for(Note tmp : mNote){
					i++;
					if(!tmp._invincibility){
						break;
					}
				}
				Note tmp = mNote.get(i);
				if (tmp!=null && tmp.satate==num && tmp._touchOn) {
					tmp.match_dead = true; 
				}
				else{
					// A miss stuns the player for 18 units of the stun counter with the FROZEN
					// motion, lowers the skill gauge and breaks the combo.
					_miss++;
					effect_combo.setNum(ASSESSMENT.MISS, 0);
					mCharacter.stuned = true;
					mCharacter.stun = 18;
					mCharacter.imgNum = 0;
					mCharacter.SatateCharacter(MOTION.FROZEN);
					screen_bottom.gageNumMinus();
					combonum=0;
					if ( dataset.vibration)
						Manager.vibrationSkill(mContext);	
				}

			}

		}
		/**
		 * Returns every item and state effect to neutral: normal directions, equipped skill
		 * multiplier, normal note speed, no infinite time, no invincibility, no antimagic, base
		 * defense. The asset path runs it last.
		 */
		public void initItem()
		{
			left = 0;
			right = 1;
			top = 2;
			bottom = 3;
			_Matkrate = _Matkrate_ori;
			rate = 1;
			infinite_time = false;
			_invincibility = false;
			_meDef=_DefUp;
			if(mCharacter!=null)
			{
				mCharacter._frozend = false;
				mCharacter._invincibility = false;
			}
			if(screen_bottom!=null)
			{
				screen_bottom.on_antimagic = false;
			}
		}


		float rate=1f;
	/** 생성자 사용변수 **/
		Context mContext;
		SurfaceHolder mHolder;


	/**
	 * Releases every screen bitmap; called from surfaceDestroyed only after both threads are
	 * joined. bg keeps its object and only loses its image, and only critical slots 0 to 4 exist
	 * to recycle.
	 */
	public void GameEnd() {
		Log.d("error2", "이미지 해제");
		Log.d("endow", "힙 할당메모리 해제 전 : " + Debug.getNativeHeapAllocatedSize());
		if (tutorial != null) {
			tutorial.bitmapRecycle();
			tutorial = null;
		}
		if (mCharacter != null) {
			mCharacter.bitmapRecycle();
			mCharacter = null;
		}
		if (eCharacter != null) {
			eCharacter.bitmapRecycle();
			eCharacter = null;
		}
		if (screen_bottom != null) {
			screen_bottom.bitmapRecycle();
			screen_bottom = null;
		}
		if (bg != null) {
			bg.bitmapRecycle();
			bg.img=null;
		}
		if (game_loding != null) {
			game_loding.bitmapRecycle();
			game_loding = null;
		}
		if (battle_vs != null) {
			battle_vs.bitmapRecycle();
			battle_vs = null;
		}
		if (me_skillkut != null) {
			me_skillkut.bitmapRecycle();
			me_skillkut = null;
		}
		if (enemy_skillkut != null) {
			enemy_skillkut.bitmapRecycle();
			enemy_skillkut = null;
		}
		if (screen_me != null) {
			screen_me.bitmapRecycle();
			screen_me = null;
		}
		if (screen_enemy != null) {
			screen_enemy.bitmapRecycle();
			screen_enemy = null;
		}
		if (screen_vs != null) {
			screen_vs.recycle();
			screen_vs = null;
		}
		if (screen_fight != null) {
			screen_fight.bitmapRecycle();
			screen_fight = null;
		}

		if (reward != null) {
			reward.bitmapRecycle();
			reward = null;
		}
		if (screen_dialogue != null) {
			screen_dialogue.bitmapRecycle();
			screen_dialogue = null;
		}
		if (_firstNode != null) {
			_firstNode.bitmapRecycle();
			_firstNode = null;
		}
		if (effect_combo != null) {
			effect_combo.bitmapRecycle();
			effect_combo = null;
		}
		if (effect_skill_bg != null) {
			effect_skill_bg.bitmapRecycle();
			effect_skill_bg = null;
		}
		for (int j = 0; j < 5; j++) {
			if (effect_critical[j] != null) {
				effect_critical[j].recycle();
				effect_critical[j] = null;
			}
		}
		if (gameover != null) {
			gameover.bitmapRecycle();
			gameover = null;
		}
		if (screen_item_reward != null) {
			screen_item_reward.bitmapRecycle();
			screen_item_reward = null;
		}
		
		Log.d("endow", "힙 할당메모리 해제 후 : " + Debug.getNativeHeapAllocatedSize());
		// Requests a collection after the references are cleared; the surrounding logs compare
		// native heap use before and after.
		System.gc();
		Log.d("endow", "힙 할당메모리 해제 가비지 클래스 호출 후 : " + Debug.getNativeHeapAllocatedSize());
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Same lock as run's drawing block, so a touch never changes state in the middle of a
		// frame.
		synchronized (mHolder) {
			// The prolog advances on each finger-up, and the event still falls through to the
			// checks below.
			if (_startProlog) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					dataset.nextProlog();
					break;
				}
			}
			if (!flag_loading) {
				// A popup takes all touches; the database check keeps it on screen while a store
				// write may still be running.
				if (alarmOn) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (!DBModule.getInstance().isBusy()) {
							alarmOn=false;
							if(mThread.img_alarm!=null){
								mThread.img_alarm.recycle();
								mThread.img_alarm=null;
							}
							if(mThread.img_skill!=null){
								mThread.img_skill.recycle();
								mThread.img_skill=null;
							}
							
							if (fullend == true&&reward!=null) {
								reward.fullversion.dead = true;
							}
						}
						break;
					default:
						break;
					}
				} else {
					// On game over, the game-over screen gets touches until the store menu
					// appears, and the menu gets them only when it is not sliding.
					if (gameover != null) {
						if (main_pans == null)
							gameover.touchEvent(event);
						if (main_pans != null && !main_pans.move_down
								&& !main_pans.move_up)
							main_pans.touchEvent(event);
					} else {
						// Overlays receive touches only while the store menu is absent; reward
						// screens also wait until battle assets are ready.
						if(_startDialogue == true&&main_pans==null)
							screen_dialogue.touchEvent(event);	
						if(!flag_loading2) {
						if (_startItemReward == true&&main_pans==null)
							screen_item_reward.touchEvent(event);
						if (_startReward == true&&main_pans==null)
							reward.touchEvent(event);
						if (main_pans != null && !main_pans.move_down
								&& !main_pans.move_up)
							main_pans.touchEvent(event);
						// Battle input needs no prolog, dialogue, menu, skill cut or reward on
						// screen, plus a built bottom panel.
						if (gAmeOnair && !_startProlog
								&& !_startDialogue && main_pans == null
								&& !flag_skilled_me && !flag_skilled_enemy
								&& !_startReward && !_startItemReward
								&& screen_bottom != null) {
							// The pause menu sees every event first, so a touch that pauses the
							// game is not also taken as battle input.
							screen_bottom.screen_menu.touchevent(event);
							if (!screen_bottom.screen_menu.game_pause) {
								
								// during these tutorial steps only the pause button takes touches
								switch(num_tutorial){
								case 0:
								case 3:
								case 6:
								case 8:
								case 10:
								case 13:
								case 17:
								case 20:
								case 22:
									screen_bottom.pause.touchEvent(event);
								break;
								default:
									screen_bottom.touchevent(event);
									break;
								}
								// Notes and monsters ignore touches while the player is frozen or
								// stunned; items and state icons still react.
								if (!mCharacter.frozend && !mCharacter.stuned) {
									for (Note tmp : mNote) {
										tmp.touchEvent(event);
									}
									for (Monster tmp : monsters) {
										tmp.touchEvent(event);
									}
								}
								for (Item tmp : screen_bottom.itemlist) {
									tmp.touchEvent(event);
								}
								for (ItemChanged tmp : screen_bottom.itemchangedlist) {
									tmp.touchEvent(event);
								}
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									// Start of a swipe, stored as whole pixels; ACTION_DOWN also
									// moves the tutorial on when a cut-style step is showing.
									x_ = (int) event.getX();
									y_ = (int) event.getY();
									// A touch on a cut step clears its overlay and advances
									// num_tutorial. Steps 9, 11, 21 and 23 do extra work, and
									// reaching 14 or 18 steps back one, so those steps move on
									// through nextTutorial. For example, step 13 touched becomes
									// 14, then 13 again.
									if(tutorial!=null && flag_tutorial&&tutorial.kut){
										Log.d("endow","컷");
										tutorial.bitmapRecycle();
										tutorial=null;
										num_tutorial++;
										if(num_tutorial==9){
											// Step 9 calls monsterAppear, which forces a PIG on
											// background 13, so the player can practise fighting a
											// monster.
											mThread.monsterAppear();
											tutorial = new Tutorial(mContext, true,
													num_tutorial);
											return true;
										}
										if(num_tutorial==11){
											tutorial = new Tutorial(mContext, true,
													num_tutorial);
											// Step 11 grants one skill charge and switches the
											// bottom panel to the skill slot for the tilt
											// practice.
											screen_bottom.skillNumPlus(1);
											screen_bottom.item_togles.visible=false;
											screen_bottom.slot_change=true;
											screen_bottom.tutorial_num=11;
											return true;
										}
										if(num_tutorial==14){
											 num_tutorial--;
											 return true;
										}
										if(num_tutorial==18){	
											 num_tutorial--;
											 return true;
										}
										if(num_tutorial==21){	
											Log.d("endow","num21");
											screen_bottom.tutorial_num=21;
											tutorial = new Tutorial(mContext, true,
													num_tutorial);
											return true;										
										}
										if(num_tutorial==23){			
											// Step 23 ends the tutorial: gameYutorialReplay sets
											// num_tutorial to -1 and starts the fight again with
											// normal spawning.
											mThread.gameYutorialReplay();
											screen_bottom.tutorial_num=-1;
											screen_bottom.item_togles.visible=false;
											screen_bottom.slot_change=true;
											flag_tutorial=false;
											screen_bottom.setitem();
											return true;
										}
										flag_tutorial = false;
									}
									return true;
								case MotionEvent.ACTION_MOVE:
									// x_ != -1 lets a drag trigger at most once; swipes are
									// ignored on boss stages and while a tutorial step is waiting.
									if (!boss_monster && x_ != -1 && !start_tutorial) {
										x_end = (int) event.getX();
										y_end = (int) event.getY();
										// The y difference is start minus end because screen y
										// grows downward, so a positive sine means an upward
										// swipe.
										TBVector vector = new TBVector((float) (x_end - x_),(float) (y_ - y_end));
										// swipe longer than 30 * sqrt(2); direction split at 45 degrees
										if (vector.get_scalar() > 42.4264F) {
											// A cosine above 0.707 keeps the swipe within 45
											// degrees of straight right. A drag of dx 40, 20 up
											// gives length about 44.7 and cosine about 0.894, so
											// right; dx 40, 10 up is about 41.2 long, below the
											// limit, and is ignored.
											if (vector.get_cos() > 0.70710677F) {
												Log.v("test", "right");
												if (!mCharacter.frozend && !mCharacter.stuned) 
												NoteMatch(right);
											} else if (vector.get_cos() <= 0.70710677F && vector.get_cos() >= -0.70710677F) {
												if (vector.get_sin() >= 0) {
													Log.v("test", "up");
													if (!mCharacter.frozend && !mCharacter.stuned) 
													NoteMatch(top);
												} else {
													Log.v("test", "down");
													if (!mCharacter.frozend && !mCharacter.stuned) 
													NoteMatch(bottom);
												}
											} else {
												Log.v("test", "left");
												if (!mCharacter.frozend && !mCharacter.stuned) 
												NoteMatch(left);
											}
											// Locks the swipe until the next ACTION_DOWN.
											x_=-1;
										}
									}
									return true;
								}
							}
						}
					  }
				}
			}
		}
		}
		// The view always consumes the event, so no event passes to views behind it.
		return true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;
		switch (sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			synchronized (mHolder) {
				if (!flag_loading&&!flag_loading2) {
					// A z-axis reading above dataset.ACCELEROMETER counts as a tilt, which uses
					// the selected skill or item.
					if (event.values[2] > dataset.ACCELEROMETER) {
						// After a gesture, tilts are ignored until at least 500 ms after
						// currentTime; the first later tilt only re-arms them.
						if (gestureonAir == false) {
							lastTime = System.currentTimeMillis();
							if ((lastTime - currentTime) / 500 >= 1) {
								gestureonAir = true;
							}
						}
						// Tilts count only in the live, unpaused battle with no skill cut, reward,
						// prolog or dialogue on screen.
						if (screen_bottom != null&&gestureonAir && !flag_skilled_me&& !flag_skilled_enemy && !screen_bottom.screen_menu.game_pause
								&& !_startItemReward && !_startReward
								&& !_startProlog && !_startDialogue&&tHreadStart) {
							Log.d("error2", "들어옴 skillNum : "
									+ screen_bottom.skillNum + " "
									+ flag_skilled_me + " " + flag_skilled_enemy
									+ screen_bottom.slot_change);
							// Skill slot: needs an unfrozen player, at least one charge and a
							// visible toggle; toggle 0 casts skill 1 and toggle 1 casts skill 2.
							if (!mCharacter.frozend && screen_bottom.slot_change&& screen_bottom.skillNum > 0 && screen_bottom.skill_togles.visible) {
								currentTime = System.currentTimeMillis();
								if (screen_bottom.skill_togles.skill == 0) {
									// Tutorial step 12 teaches this tilt, so its overlay is
									// cleared when the skill fires.
									if (flag_tutorial && num_tutorial == 12) {
										screen_bottom.tutorial_num = -1;
										if (tutorial != null) {
											tutorial.bitmapRecycle();
											tutorial = null;
										}

									}
									skillnum = 1;
									screen_bottom.useSkill1();
									mCharacter.speed = 5;
									mCharacter.imgNum = 0;
									mCharacter.SatateCharacter(MOTION.SKILL);
									if (dataset.vibration)
										 Manager.vibrationHit(mContext);
									gestureonAir = false;
									// flag_skilled_me pauses the update step in run and hands the
									// player's drawing to me_skill until the skill fires.
									flag_skilled_me = true;
								} else if (screen_bottom.skill_togles.skill == 1) {
									skillnum = 2;
									screen_bottom.useSkill2();
									mCharacter.speed = 5;
									mCharacter.imgNum = 0;
									mCharacter.SatateCharacter(MOTION.SKILL);
									if (dataset.vibration)
										 Manager.vibrationHit(mContext);
									gestureonAir = false;
									flag_skilled_me = true;
								} else
									skillnum = 3;

							} else if (!screen_bottom.slot_change
									&& screen_bottom.itemboxNum > 0&&screen_bottom.item_togles.visible) {
								if(flag_tutorial&&num_tutorial==16&&tutorial!=null){
									tutorial.bitmapRecycle();
									tutorial=null;
								}
								Itembox tmp = null;
								if (screen_bottom.item_togles.skill == 0) {
									tmp = screen_bottom.itembox1;
								}
								else if (screen_bottom.item_togles.skill == 1) {
									tmp = screen_bottom.itembox2;
								}
								else if (screen_bottom.item_togles.skill == 2) {
									tmp = screen_bottom.itembox3;
								}
								if(tmp!=null){
								// The item type picks the effect category passed to
								// Effect_game_gugle; type 7 spawns two effects, of kinds 5 and 6.
								switch (tmp.itemtype) {
								case 0:
								case 1:
									screen_bottom.guglelist.add(new Effect_game_gugle(
											mContext, tmp.x, tmp.y - _dpiRate * 50, 0,
											tmp.itemtype));
									screen_bottom.itemboxNum--;
									if (dataset.vibration)
										 Manager.vibrationHit(mContext);
									break;
								case 2:
								case 3:
									screen_bottom.guglelist.add(new Effect_game_gugle(
											mContext, tmp.x, tmp.y - _dpiRate * 50, 1,
											tmp.itemtype));
									screen_bottom.itemboxNum--;
									if (dataset.vibration)
										 Manager.vibrationHit(mContext);
									break;
								case 4:
								case 12:
								case 14:
								case 15:
								case 16:
									screen_bottom.guglelist.add(new Effect_game_gugle(
											mContext, tmp.x, tmp.y - _dpiRate * 50, 9,
											tmp.itemtype));
									screen_bottom.itemboxNum--;
									if (dataset.vibration)
										 Manager.vibrationHit(mContext);
									break;
								case 5:
								case 6:
								case 8:
								case 9:
								case 10:
								case 11:
								case 18:
								case 30:
									screen_bottom.guglelist.add(new Effect_game_gugle(
											mContext, tmp.x, tmp.y - _dpiRate * 50, 3,
											tmp.itemtype));
									screen_bottom.itemboxNum--;
									if (dataset.vibration)
										 Manager.vibrationHit(mContext);
									break;
								case 7:
									screen_bottom.guglelist.add(new Effect_game_gugle(
											mContext, tmp.x, tmp.y - _dpiRate * 50, 3, 5));
									screen_bottom.guglelist.add(new Effect_game_gugle(
											mContext, tmp.x, tmp.y - _dpiRate * 50, 3, 6));
									screen_bottom.itemboxNum--;
									if (dataset.vibration)
										 Manager.vibrationHit(mContext);
									break;
								case 13:
									screen_bottom.guglelist.add(new Effect_game_gugle(
											mContext, tmp.x, tmp.y - _dpiRate * 50, 7,
											tmp.itemtype));
									screen_bottom.itemboxNum--;
									if (dataset.vibration)
										 Manager.vibrationHit(mContext);
									break;
								case 17:
									screen_bottom.guglelist.add(new Effect_game_gugle(
											mContext, tmp.x, tmp.y - _dpiRate * 50, 7,
											tmp.itemtype));
									screen_bottom.itemboxNum--;
									if (dataset.vibration)
										 Manager.vibrationHit(mContext);
									break;
								default:
									break;
								}
								Log.d("endow3", " 아이템 : " + screen_bottom.itemboxNum);
								// The box is emptied whatever the type, and the cooldown starts
								// even for types without a case.
								tmp.setItem(-1);
								currentTime = System.currentTimeMillis();
								gestureonAir = false;
								}
							}

						}
					}

				}
			}
		default:
			break;
		}
	}

	/**
	 * The game loop thread also receives callbacks from the screens, the character, the monsters
	 * and the skill-toggle listeners.
	 */
	// Game-loop drawing thread: paints each frame and updates the battle state.
//Thread-----------------------------------------------------------------------------------------------------
	/************************** thread class ********************************/
	class GameThread extends Thread implements InterfaceScreenToGame,
			STListener, ACMListener, AMListener, MonsterListener {
		
		float alarmX;
		float alarmY;
		Bitmap img_alarm;
		Bitmap img_skill;
		float skillX;
		float skillY;
		SurfaceHolder mHolder;
		Canvas canvas = null;

		/**
		 * Registers this thread as the listener for screen, state, item and monster callbacks, so
		 * those calls run against the current thread's fields; then starts Loding.
		 */
		public GameThread(SurfaceHolder holder, Context context) {
			Log.v("test", "gameinin");
			mHolder = holder;
			mContext = context;
			
			// Display size is taken from the window manager, not from the surface.
			Display dis = ((android.view.WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			width = dis.getWidth();
			height = dis.getHeight();

			screenTogame.putInterfaceScreenToGame(this);
			dataset.putAMListener(this);
			dataset.putSTListener(this);
			dataset.putACMListener(this);


			dataset.putMonsterListener(this);
			Log.d("endow4", "확율" + stage.get_monsterProb());
			// The loading screen is built only when missing, so a recreated surface reuses one
			// left by an earlier thread.
			if (flag_loading && game_loding == null) {
				game_loding = new Screen_Loading(mContext,false);
			}
			loding = new Loding();
			loding.start();
		}



		public void run() {
			Paint paint = new Paint();
			paint.setAlpha(50);

			// Timing starts just before the loop, so the first FPS window measures real frames.
			current_node_time = System.currentTimeMillis();
			fpscount1 = System.currentTimeMillis();
			while (gAmeOnair) {
				// lockCanvas can return null when the surface is not ready, and that frame is
				// skipped; the finally block posts the canvas, so every locked canvas is unlocked
				// even when drawing throws.
				canvas = mHolder.lockCanvas();
				if (canvas == null) {
					continue;
				}
				try {
					synchronized (mHolder) {
						// Until Loding clears flag_loading, only the loading screen is drawn.
						if (flag_loading) {
							if (game_loding != null)
								game_loding.onDraw(canvas);
						} else {
							if (_startProlog) {
								canvas.drawColor(Color.BLACK);
							} else {
								// While vsoff is set, the pause menu is forced open every frame,
								// so the battle cannot start while the screen is off.
								if (vsoff) {
									if (screen_bottom != null) {
										screen_bottom.screen_menu.setMove(0);
										screen_bottom.screen_menu.game_pause = true;
									}
								}
								// The update step: a paused menu or a skill cut only animates the
								// menu; otherwise the store menu, note spawning, movement, items
								// and background advance.
								if (screen_bottom != null
										&& flag_loading2 == false) {
									if (screen_bottom.screen_menu.game_pause
											|| flag_skilled_me
											|| flag_skilled_enemy) {
										screen_bottom.screen_menu.animation();
									} else {
										animationStore();
										// Spawning stops during infinite time and while a tutorial
										// overlay is active; existing notes still move.
										if (infinite_time == false
												&& flag_tutorial == false) {
											MakeNode();
										}
										MoveNode();
										screen_bottom.moveItem();
										bg.animation();
									}
								}
								// Step 0 shows at once; later steps wait more than 100 frames so
								// the previous action can settle.
								if (start_tutorial == true) {
									if (num_tutorial == 0) {
										start_tutorial = false;
										flag_tutorial = true;
										if (tutorial == null) {
											tutorial = new Tutorial(mContext,
													true, num_tutorial);
										}
									} else {
										num_fps++;
										if (num_fps > 100) {
											if (tutorial == null) {
												tutorial = new Tutorial(
														mContext, true,
														num_tutorial);
											}
											start_tutorial = false;
											num_fps = 0;
											flag_tutorial = true;
										}
									}
								}
								if (flag_tutorial) {
									// Step 7 spawns several notes and advances only after every
									// one is gone.
									if (num_tutorial == 7) {
										if (mNote.size() < 1) {
											Log.d("endow", "7번째 튜토리얼"
													+ tutorial);
											num_tutorial++;
											if (tutorial != null) {
												tutorial.bitmapRecycle();
												tutorial = null;
											}
											tutorial = new Tutorial(mContext,
													true, num_tutorial);
										}
									}
								}
								// Paint order sets layering: background, status panels, player,
								// monsters, notes, enemy, bottom panel, effects, skill cuts,
								// tutorial, menu, dialogue, reward, VS, fight intro, game over,
								// item reward, store menu, popup.
								if (bg != null && flag_loading2 == false) {
									canvas.drawBitmap(bg.img, bg.x, bg.y, null);
								}
								if (!_startDialogue) {
									if (screen_me != null
											&& flag_loading2 == false) {
										screen_me.onDraw(canvas);
									}
									if (screen_vs != null
											&& flag_loading2 == false) {
										canvas.drawBitmap(screen_vs,
												310 * _dpiRate, 0, null);
									}
									if (screen_enemy != null
											&& flag_loading2 == false) {
	
										screen_enemy.onDraw(canvas);
									}
								}
								// During the player's skill the player is drawn by me_skill, so it
								// is skipped here.
								if (flag_skilled_me == false) {
									if (screen_bottom != null
											&& flag_loading2 == false) {
										for (ItemChanged tmp : screen_bottom.itemchangedlist) {
											if (tmp != null) {
												tmp.onDraw(canvas);
											}
										}
									}
									if (mCharacter != null
											&& flag_loading2 == false) {
										mCharacter.onDraw(canvas);
									}
								}
								if (!_startDialogue) {
									for (Monster tmp : monsters) {
										if (tmp != null) {
											tmp.onDraw(canvas);
										}
									}
									// Sorted each frame and drawn from the last index down, so
									// note 0 ends up on top. For each flagged invincible note the
									// marker goes on the note after it; with none flagged, it goes
									// on note 0.
									Collections.sort(mNote);
									boolean match = false;
									for (int i = (mNote.size() - 1); 0 <= i; i--) {
										if (mNote.get(i)._invincibility) {
											if (!stage.is_boss()
													&& num_tutorial != 7) {
												if (_firstNode != null
														&& flag_loading2 == false
														&& i + 1 < mNote.size()) {
													// Uses the note after the flagged one; a flagged
													// note at the last index has none, so no marker is
													// drawn for it.
													_firstNode.nodeSpeed = mNote
															.get((i + 1)).tbv
															.get_scalar();
													_firstNode
															.onDraw(
																	canvas,
																	mNote.get(
																			(i + 1))
																			.x,
																	mNote.get(
																			(i + 1))
																			.y);
												}
											}
											match = true;
										}
										if (match == false) {
											if (0 == i) {
												if (!stage.is_boss()
														&& num_tutorial != 7) {
													if (_firstNode != null
															&& flag_loading2 == false) {
														_firstNode.nodeSpeed = mNote
																.get(0).tbv
																.get_scalar();
														_firstNode
																.onDraw(
																		canvas,
																		mNote.get(
																				0)
																				.x,
																		mNote.get(
																				0)
																				.y);
													}
												}
											}
										}
										if (mNote.get(i) != null
												&& flag_loading2 == false) {
											mNote.get(i).onDraw(canvas);
										}
									}
									for (Note tmp : attackNote) {
										if (tmp != null) {
											tmp.onDraw(canvas);
										}
									}
									for (Effect_skill tmp : effect_enemy_skills) {
										if (tmp != null) {
											tmp.onDraw(canvas);
										}
									}
								}
								// During the enemy's skill, enemy_skill draws the enemy.
								if (flag_skilled_enemy == false) {
									if (eCharacter != null
											&& flag_loading2 == false) {
										eCharacter.onDraw(canvas);
									}
								}
								if (!_startDialogue) {
									if (screen_bottom != null
											&& flag_loading2 == false) {
										screen_bottom.onDraw(canvas);
									}
									for (Effect tmp : effect) {
										if (tmp != null) {
											tmp.onDraw(canvas);
										}
									}
									for (Effect_critical tmp : effect_criticals) {
										if (tmp != null) {
											tmp.onDraw(canvas);
										}
									}
									for (Effect_hit tmp : effect_hits) {
										if (tmp != null) {
											tmp.onDraw(canvas);
										}
									}
									for (Effect_skill tmp : effect_me_skills) {
										if (tmp != null) {
											tmp.onDraw(canvas);
										}
									}
									if (effect_combo != null
											&& flag_loading2 == false) {
										effect_combo.onDraw(canvas);
									}
									// Skill cuts are drawn over the effects; both methods also
									// advance the cut animations, so they must run once per frame.
									me_skill();
									enemy_skill();
									if (tutorial != null) {
										tutorial.onDraw(canvas);
									}
									if (screen_bottom != null
											&& flag_loading2 == false) {
										screen_bottom.screen_menu
												.onDarw(canvas);
									}
								}
								if (_startDialogue) {
									if (screen_dialogue != null) {
										screen_dialogue.onDraw(canvas);
									}
								} else {
									// The dialogue's bitmaps are freed as soon as dialogue mode
									// ends.
									if (screen_dialogue != null) {
										screen_dialogue.bitmapRecycle();
										screen_dialogue = null;
									}
								}
								if (_startReward) {
									if (reward != null) {
										reward.onDraw(canvas);
									}
								}
								if (!_startDialogue) {
									if (battle_vs != null) {
										// While the banner runs, gameState is 3 and loding2 starts
										// once to build battle assets; end_start is set only after
										// flag_loading2 clears, so the banner waits for loading.
										if (battle_vs.end == false) {
											if (firstLoding) {
												firstLoding = false;
                                                loding2 = new Loding();
                                                loding2.start();
											}
											if (flag_loading2 == false) {
												battle_vs.end_start = true;
											}
											dataset.gameState = 3;
											battle_vs.onDraw(canvas);
										} else {
											// When the banner ends, music starts unless the screen
											// went off, and the fight intro replaces the banner.
											if (dataset.sound) {
												if (!vsoff)
													Sound_manager
															.playGame(
																	mContext,
																	stage.get_background());
											}
											battle_vs.bitmapRecycle();
											battle_vs = null;
											if (screen_fight == null) {
												screen_fight = new Effect_fight(
														mContext);
											}
											start_fight = true;
										}
									}
								}
								if (start_fight) {
									if (screen_fight != null) {
										screen_fight.onDraw(canvas);
										dataset.gameState = 6;
										// When the intro ends, the battle goes live (gameState 4);
										// on the tutorial stage, step 0 is queued.
										if (screen_fight.dead) {
											screen_fight.bitmapRecycle();
											screen_fight = null;
											start_fight = false;
											tHreadStart = true;
											dataset.gameState = 4;
											screen_bottom.gameStart = true;
											dataset.item_game_start = true;
											if (num_tutorial == 0) {
												start_tutorial = true;
											}
										}
									}
								}
								if (_gameover) {
									if (gameover != null
											&& flag_loading2 == false) {
										gameover.onDraw(canvas);
									}
								} else {
									if (gameover != null
											&& flag_loading2 == false) {
										gameover.bitmapRecycle();
										gameover = null;
									}
								}
								if (screen_item_reward != null &&  flag_loading2 == false) {
									// When the item reward reports it is done, it is freed and the
									// reward screen takes over.
									if (screen_item_reward.item_reward_end) {
										screen_item_reward.bitmapRecycle();
										screen_item_reward = null;
										startReward();
									} else {
										screen_item_reward.onDraw(canvas);
									}
								}
								if (main_pans != null && flag_loading2 == false) {
									main_pans.onDraw(canvas);
								}
								if (alarmOn) {
									// 0xa0000000 is black at alpha 160, dimming the scene behind
									// the popup.
									canvas.drawColor(0xa0000000);
									if (img_alarm != null
											&& flag_loading2 == false) {
										canvas.drawBitmap(img_alarm, alarmX,
												alarmY, null);
									}
									if (img_skill != null
											&& flag_loading2 == false) {
										canvas.drawBitmap(img_skill, skillX,
												skillY, null);
									}
								}
								cheackcount++;
								fpscount2 = System.currentTimeMillis();
								// Logs the frame count once more than a second has passed, then
								// starts a new window.
								if (fpscount2 - fpscount1 > 1000) {
									Log.d("test", "프레임: " + cheackcount);
									cheackcount = 0;
									fpscount1 = System.currentTimeMillis();
								}
							}
						}
					}
				} finally {
					if (canvas != null) {
						mHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}

		/**
		 * Rebuilds stats from the character's level on every call, then applies the item in game
		 * slot 0. The rates start at 1, so a replay does not add bonuses twice. Example: item 104
		 * gives +60 HP, +1 defense and _Mdefrate 1.2.
		 */
		public void setEquipEffect() {
			_meHp = TBCharacter.getMaxHP(dbModule.getCharacter(stage.get_character()).get_level(),_character[stage.get_character()]);
			_meAtk = TBCharacter.getDamage(dbModule.getCharacter(stage.get_character()).get_level(), _character[stage.get_character()]);
			_meDef = TBCharacter.getArmor(dbModule.getCharacter(stage.get_character()).get_level(),_character[stage.get_character()]);
			_DefUp =_meDef;
			_Lskill1 = dbModule.getCharacter(stage.get_character()).get_skill0();
			_Lskill2 = dbModule.getCharacter(stage.get_character()).get_skill1();
			_level = dbModule.getCharacter(stage.get_character()).get_level();
			// the rates start from 1 too, so a replay does not add the item's rate bonus again
			_Matkrate = 1;
			_Matkrate_ori = 1;
			_Mdefrate = 1;
			// apply the bonuses of the item equipped in the first game slot
			if(dbModule.getGameSlot(0).get_slot()!=-1){
				switch(dbModule.getItem(dbModule.getSlot(dbModule.getGameSlot(0).get_slot()).get_item()).get_id()){
				case 100:
					_Matkrate+=0.05f;
					_Matkrate_ori=_Matkrate;
					_meDef+=1;
					_DefUp=_meDef; 
					break;
				case 101:
					_meHp+=15;
					_meAtk+=8;
					break;
				case 102:
					_meHp+=35;
					_meDef+=3;
					_DefUp=_meDef;
					break;
				case 103:
					_Lskill1+=1;
					_Lskill2+=1;
					_meAtk+=13;
					break;
				case 104:
					_meHp+=60;
					_meDef+=1;
					_DefUp=_meDef;
					_Mdefrate+=0.2f;
					break;
				case 105:
					_meHp+=40;
					_meDef+=9;
					_DefUp=_meDef;
					_reflect=true;
					_reflect_rate=0.15f;
					break;
				case 106:
					_Lskill1+=2;
					_Lskill2+=2;
					_meAtk+=16;
					_Matkrate+=0.2f;
					_Matkrate_ori=_Matkrate;
					break;
				case 107:
					_level+=1;
					// Items 107 and 108 recompute all three stats at level + 1 instead of adding
					// to them, then add their own flat bonus.
					_meHp = TBCharacter.getMaxHP(dbModule.getCharacter(stage.get_character()).get_level()+1,_character[stage.get_character()]);
					_meAtk = TBCharacter.getDamage(dbModule.getCharacter(stage.get_character()).get_level()+1, _character[stage.get_character()]);
					_meDef = TBCharacter.getArmor(dbModule.getCharacter(stage.get_character()).get_level()+1,_character[stage.get_character()]);					
					_DefUp = _meDef;
					_meAtk +=23;
					break;
				case 108:
					_level+=1;
					_meHp = TBCharacter.getMaxHP(dbModule.getCharacter(stage.get_character()).get_level()+1,_character[stage.get_character()]);
					_meAtk = TBCharacter.getDamage(dbModule.getCharacter(stage.get_character()).get_level()+1, _character[stage.get_character()]);
					_meDef = TBCharacter.getArmor(dbModule.getCharacter(stage.get_character()).get_level()+1,_character[stage.get_character()]);
					_meDef +=11;
					_DefUp = _meDef;
					_reflect=true;
					_reflect_rate=0.2f;
					break;
				case 109:
					_meHp+=130;
					_meDef+=5;
					_DefUp=_meDef;
					break;
				case 110:
					_Lskill1+=2;
					_Lskill2+=2;
					_meHp+=35;
					_meAtk +=7;
					break;
				case 111:
					_Lskill1+=1;
					_Lskill2+=1;
					_meDef+=8;
					_DefUp=_meDef;
					_reflect=true;
					_reflect_rate=0.6f;
					break;
				case 112:
					_Lskill1+=1;
					_Lskill2+=1;
					_meAtk+=42;
					break;
				case 113:
					_meDef+=2;
					_DefUp=_meDef;
					break;
				case 114:
					_meAtk+=5;
					break;
				case 115:
					_meDef+=4;
					_DefUp=_meDef;
					break;
				case 116:
					_meAtk+=11;
					break;
				case 117:
					_meDef+=7;
					_DefUp=_meDef;
					break;
				case 118:
					_meAtk+=18;
					break;
				case 119:
					_meDef+=10;
					_DefUp=_meDef;
					break;
				case 120:
					_meAtk+=27;
					break;
				}
			}
			
		}

		// Picks a monster type for the stage's background and adds it to the monster list
		public void monsterAppear(){
			
			// The monster set depends on the background; nextInt(n) picks from 0 to n - 1, and
			// backgrounds without a case add nothing. rnd is built by the asset path, so this must
			// run after it. Monsters spawn on the side opposite the player.
			switch(stage.get_background()){
			case 0:
				monster_app = rnd.nextInt(2);
				switch(monster_app){
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SLIME, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.SLIME)));
					break;
				}
				break;
			case 1:
				monster_app = rnd.nextInt(3);
				switch(monster_app){
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.THIEF, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.THIEF)));
					break;
				case 2:
					monsters.add(new Monster(mContext, MONSTER.SLIME, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.SLIME)));
					break;
				}
				break;
			case 2:
				monster_app = rnd.nextInt(4);
				switch(monster_app){
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.BAT, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.BAT), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.BAT)));
					break;
				case 2:
					monsters.add(new Monster(mContext, MONSTER.THIEF, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.THIEF)));
					break;
				case 3:
					monsters.add(new Monster(mContext, MONSTER.INSECT, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.INSECT), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.INSECT)));
					break;
				}
				break;
			case 3:
				monsters.add(new Monster(mContext, MONSTER.PIG, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.PIG)));break;
			case 4:
				monsters.add(new Monster(mContext, MONSTER.PIG, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.PIG)));break;
			case 5:
				monster_app = rnd.nextInt(2);
				switch(monster_app){
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.THIEF, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.THIEF)));
					break;
				}
				break;
			case 6:
				monsters.add(new Monster(mContext, MONSTER.THIEF, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.THIEF)));break;
			case 7:
				monsters.add(new Monster(mContext, MONSTER.THIEF, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.THIEF)));break;
			case 8:
				monster_app = rnd.nextInt(2);
				switch(monster_app){
				case 0:
					monsters.add(new Monster(mContext, MONSTER.BAT, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.BAT), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.BAT)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.THIEF, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.THIEF)));
					break;
				}
				break;
			case 9:
				monster_app = rnd.nextInt(2);
				switch(monster_app){
				case 0:
					monsters.add(new Monster(mContext, MONSTER.BAT, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.BAT), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.BAT)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SLIME, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.SLIME)));
					break;
				}
				break;
			case 10:
				monster_app = rnd.nextInt(2);
				switch(monster_app){
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SLIME, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.SLIME)));
					break;
				}
				break;
			case 11:
				monster_app = rnd.nextInt(2);
				switch(monster_app){
				case 0:
					monsters.add(new Monster(mContext, MONSTER.SCORPION, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.SCORPION), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.SCORPION)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.CACTUS, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.CACTUS), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.CACTUS)));
					break;
				}
				break;
			case 12:
				monster_app = rnd.nextInt(3);
				switch(monster_app){
				case 0:
					monsters.add(new Monster(mContext, MONSTER.INSECT, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.INSECT), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.INSECT)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SCORPION, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.SCORPION), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.SCORPION)));
					break;
				case 2:
					monsters.add(new Monster(mContext, MONSTER.CACTUS, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.CACTUS), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.CACTUS)));
					break;
				}
				break;
			case 13:
				// Tutorial step 9 always gets a PIG, so the guided fight is predictable.
				if(flag_tutorial && num_tutorial == 9){
					monster_app = 0;
				}
				else{
					monster_app = rnd.nextInt(2);
				}
				switch(monster_app){
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SLIME, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.SLIME)));
					break;
				}
				break;
			case 14:
				monsters.add(new Monster(mContext, MONSTER.SLIME, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.SLIME)));break;
			case 15:
				monsters.add(new Monster(mContext, MONSTER.THIEF, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.THIEF)));break;
			}			
		}

		/**
		 * Runs once per unpaused frame. While tHreadStart is true it counts the monster, skill and
		 * note timers and spawns; otherwise it marks every live object dead, or ends it, each
		 * frame.
		 */
		public void MakeNode() {
			// 여기서 노트 뿌려줌
			if (tHreadStart) {
	
				/**	노드 카운트 타임 들어오고 */
				noteCountTime++;
				// The enemy skill timer stops while a skill is running, so skills cannot overlap.
				if( !flag_skilled_enemy )
					skill_delay++;
				monster_delay++;
				// Uses >= so a count that ran past 120 during a tutorial still triggers once the
				// tutorial ends; the counter is reset on that tick. Monsters never spawn during a
				// tutorial (num_tutorial >= 0).
				if (monster_delay >= 120  && num_tutorial < 0 ) {
					// Math.random() * 100 < 50 gives a 50% chance per 120-frame window.
					if (Math.random() * 100 < 50.0) {
						monsterAppear();
						Log.d("endow4", "몬스터 생성");
					}
					monster_delay = 0;
				}
				
				//	적의 스킬 카운트 
				if( skill_delay == 120 && screen_enemy.hp > 0 && !flag_skilled_enemy ){
					// A cast needs enough notes since the last one. With get_skillProb() 10 and
					// node_count 7, nothing happens and the enemy waits another 120 frames.
					if( node_count >= stage.get_skillProb()){
						node_count = 0;
		
						eCharacter.imgNum = 0;
						eCharacter.SatateCharacter( MOTION.SKILL );
						
						if(dataset.vibration==true){
							Manager.vibrationHit( mContext );
						}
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
							// A note flies from the enemy side to the player side at y 250 scaled:
							// from x 670 to 0 when the player is left, from 50 to 800 otherwise.
							// rate sets its speed.
							mNote.add(new Note(mContext, _character[stage.get_enemy()], false, false, 
									(int)stage.get_nodeDamage(), stage.get_nodeDifficulty(), stage.getNodeMotion(), 
									670f*_dpiRate, 250f*_dpiRate, 0f, 250f*_dpiRate, rate ));
						}else{
							mNote.add(new Note(mContext, _character[stage.get_enemy()], false, false, 
									(int)stage.get_nodeDamage(), stage.get_nodeDifficulty(), stage.getNodeMotion(), 
									 50f*_dpiRate, 250f*_dpiRate,  800f*_dpiRate, 250f*_dpiRate, rate ));
						}
						// Counts toward the next enemy skill, and plays the enemy's attack motion
						// from frame 0.
						node_count++;
						eCharacter.speed = 5;
						eCharacter.SatateCharacter( MOTION.ATTACK );
						eCharacter.imgNum = 0;
					}
					/** 튜토리얼 단계별 노드 */
					else if ( !start_tutorial && num_tutorial>0) {

						// Each tutorial step spawns one note with a fixed difficulty value and
						// sets start_tutorial to queue the next overlay. Step 7 uses MANTIS and
						// queues only after its fourth note.
						switch( num_tutorial ){
						case 1:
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
				// Tear-down while the fight is stopped: notes, items, effects, monsters and skills
				// are flagged, and MoveNode and the panels remove them over the next frames.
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

		/**
		 * Updates everything once per frame: effects and skills, monsters, characters, then notes
		 * (match, skill kill, expiry, collision), attack notes and leftover effects. Lists are
		 * walked from the end so removal does not skip items.
		 */
		public void MoveNode() {
			effectAnmaiton();
			monsterAnimation();
			eCharacter.MoveCharacter();

			// While the player's img_type is 2, it moves only on frame 4 and returns to STAND on
			// frame 5.
			if (mCharacter.img_type == 2) {
				if (mCharacter.imgNum == 4) {
					mCharacter.MoveCharacter();
				} else if (mCharacter.imgNum == 5) {
					mCharacter.SatateCharacter(MOTION.STAND);
					mCharacter.setInit();
				}
			} else {
				mCharacter.MoveCharacter();
			}

			// After a win, once no notes or effects remain, the closing dialogue opens (gameState
			// 2).
			if (mNote.size() < 1 && effect.size() < 1 && !_startReward
					&& !_startItemReward && _win && !_startDialogue) {
				if (screen_dialogue != null) {
					screen_dialogue.bitmapRecycle();
					screen_dialogue = null;
				}
				dataset.gameState = 2;
				screen_dialogue = new Screen_dialogue(
						mContext, false);
				screen_dialogue.setDialogue(false);
				_startDialogue = true;
			}

			for (int i = mNote.size() - 1; i >= 0; i--) {
				Note temp = mNote.get(i);
				if (mNote.get(i).match_dead) {

					// A match on a tutorial note advances the step; steps 2, 5 and 19 show their
					// next overlay at once, and the others wait for start_tutorial.
					if (flag_tutorial && tutorial != null) {
						tutorial.bitmapRecycle();
						tutorial = null;

						switch (num_tutorial) {
						case 1:
							num_tutorial++;
							flag_tutorial = false;
							break;

						case 2:
							num_tutorial++;
							if (tutorial == null) {
								tutorial = new Tutorial(
										mContext, true,
										num_tutorial);
							}
							break;

						case 4:
							num_tutorial++;
							flag_tutorial = false;
							break;

						case 5:
							num_tutorial++;
							if (tutorial == null) {
								tutorial = new Tutorial(mContext,true,
										num_tutorial);
							}
							break;
							
						case 18:
							num_tutorial++;
							flag_tutorial = false;
							break;
							
						case 19:
							num_tutorial++;
							screen_bottom.tutorial_num = -1;
							if (tutorial == null) {
								tutorial = new Tutorial(mContext,true,num_tutorial);
							}
							// Step 19 hands the player an HP potion slot for the potion lesson.
							screen_bottom.itemSlot.add(new ItemgameSlot(mContext,
									ITEM.POTION_HP1,1,524*_dpiRate,394*_dpiRate,true));
							break;
						}
					} 
					mCharacter.speed = 5;
					mCharacter.imgNum = 0;
					mCharacter.SatateCharacter(MOTION.ATTACK);

					{
						// Each matched note earns one gold, written to the user record at once and
						// shown on the status panel.
						_endow++;
						dbModule.getUser().set_gold(
								dbModule.getUser().get_gold() + 1);
						screen_me.setGold(dbModule.getUser().get_gold());
					}

					item_num++;
					if (item_num % stage.get_itemGen() == 0 && item_num != 0) {
						if (stage.is_boss()) {
							// Boss drops land at random: x from 50 to 749 and y from 170 to 339
							// scaled. Others drop at note 0's position.
							int tmpX = rnd.nextInt((int) (700 * _dpiRate))+ ((int) (50 * _dpiRate));
							int tmpY = rnd.nextInt((int) (170 * _dpiRate))+ ((int) (170 * _dpiRate));
							screen_bottom.itemList(stage.getNoteItem(),tmpX, tmpY);
						} else {
							screen_bottom.itemList(stage.getNoteItem(),mNote.get(0).x,mNote.get(0).y);
						}
					}

					// Combo
					combonum++;
					if (maxCombo < combonum)
						maxCombo = combonum;
					// The combo achievement check runs on every increment, since it only fires at
					// exact counts.
					achieveCombo(combonum);
					effect_combo.setNum(ASSESSMENT.PERFECT, combonum);
					screen_bottom.gageNumPlus(1);

					int damage = TBCharacter
							.getSingleDamage(_meAtk);
					// Damage above 1 counts as a critical, with its own sound and effect offset up
					// and left.
					if (damage > 1) {
						if (dataset.sound)
							Sound_manager
									.playSound(SOUND.CRITICAL);
						effect_criticals
								.add(new Effect_critical(
										mContext,
										(temp.x - (57 * 2) * _dpiRate),
										(temp.y - (40 * 2) * _dpiRate),
										effect_critical));
					} else {
						if (dataset.sound)
							Sound_manager.playSound(SOUND.HIT_1);
						MakeEffect(temp.x, temp.y);
					}

					screen_enemy.hp -=
							damage;
					if (screen_enemy.hp <= 0) {
						// winlose marks all notes dead; the rest of this pass removes them.
						winlose(true);
					} else {
						screen_enemy.setHp(screen_enemy.hp);
					}
					mNote.get(i).bitmapRecycle();
					mNote.remove(i);
				} else if (mNote.get(i).skill_dead) {
					if (dataset.vibration) {
						Manager
								.vibrationSkill(mContext);
					}
					item_num++;
					switch (_character[stage.get_enemy()].ordinal() + 1) {
					case 1:
					case 2:
					case 5:
						effect_hits
								.add(new Effect_hit(
										mContext,
										_character[stage.get_enemy()],
										temp.x,
										temp.y, 5));
						break;

					case 3:
					case 4:
						effect_hits
								.add(new Effect_hit(
										mContext,
										CHARACTER.ALFRED,
										temp.x,
										temp.y, 5));
						break;

					case 10:
						effect_hits
								.add(new Effect_hit(
										mContext,
										CHARACTER.MIKA,
										temp.x,
										temp.y, 5));
						break;

					default:
						break;
					}
					item_num++;
					if (item_num % stage.get_itemGen() == 0 && item_num != 0) {
						if (stage.is_boss()) {
							int tmpX = rnd.nextInt((int) (700 * _dpiRate))+ ((int) (50 * _dpiRate));
							int tmpY = rnd.nextInt((int) (170 * _dpiRate))+ ((int) (170 * _dpiRate));
							screen_bottom.itemList(stage.getNoteItem(),tmpX, tmpY);
						} else {
							screen_bottom.itemList(stage.getNoteItem(),mNote.get(0).x,mNote.get(0).y);
						}
					}
					screen_enemy.hp--;
					mNote.get(i).bitmapRecycle();
					mNote.remove(i);
					if (screen_enemy.hp <= 0) {
						winlose(true);
						break;
					}
					screen_enemy.setHp(screen_enemy.hp);
				} else if (mNote.get(i).dead) {
					Log.d("error", " 끝남..");
					MakeEffect(temp.x, temp.y);
					mNote.get(i).bitmapRecycle();
					mNote.remove(i);
				} else if (mNote.get(i).dead_invinc) {
					mNote.get(i).bitmapRecycle();
					mNote.remove(i);
				} else {
					if(!flag_tutorial){
						temp.moveAnimation();
					}
					// Uses the note's centre, 40 scaled pixels in; a note past x 50 scaled is
					// dropped without effect.
					tmpX = temp.x + (40 * _dpiRate);
					tmpY = temp.y + (40 * _dpiRate);
					if (tmpX < (50 * _dpiRate)) {
						mNote.get(i).bitmapRecycle();
						mNote.remove(i);
					} else if (mCharacter.character_rect.contains(
									(int) tmpX, (int) tmpY)) {
						// A note reaching the player deals damage unless invincibility is on, in
						// which case it is only flagged and NoteMatch passes over it.
						if (!_invincibility) {
							if (dataset.sound) {
								Sound_manager
										.playSound(SOUND.HIT_2);
							}
							if (stage.get_enemy() < 5) {
								switch (_character[stage.get_enemy()].ordinal() + 1) {
								case 1:
								case 2:
								case 5:
									effect_hits
											.add(new Effect_hit(
													mContext,
													_character[stage.get_enemy()],
													temp.x,
													temp.y, 5));
									break;

								case 3:
								case 4:
									if (user_left) {
										effect_hits
												.add(new Effect_hit(
														mContext,
														_character[stage.get_enemy()],
														50 * _dpiRate,
														200 * _dpiRate, 5));
									} else {
										effect_hits
												.add(new Effect_hit(
														mContext,
														_character[stage.get_enemy()],
														650 * _dpiRate,
														200 * _dpiRate, 5));
									}
									break;

								default:
									break;
								}
							} else {
								switch (_character[stage.get_enemy()].ordinal() + 1) {
								case 10:
									effect_hits
											.add(new Effect_hit(
													mContext,
													CHARACTER.MIKA,
													temp.x,
													temp.y, 5));
									break;

								default:
									effect_hits
											.add(new Effect_hit(
													mContext,
													CHARACTER.ALFRED,
													temp.x,
													temp.y, 5));
									break;
								}
							}
							combonum = 0;
							if (dataset.vibration) {
								Manager.vibrationHit(mContext);
							}
							
							// part of the incoming attack is sent back to the enemy
							if (_reflect) {
								// The reflected amount is atk * rate * 0.2. Atk 20 at 0.15 gives
								// 0.6, a 60% chance of a 1-damage return note; atk 50 at 0.6 gives
								// 6, a sure return note of 6.
								float damage_rate = mNote.get(i).atk * _reflect_rate * 0.2f;
								Log.d("exp","데미지 반사 : " + damage_rate);
								if (damage_rate < 1.0f) {
									if (Math.random() < damage_rate) {
										attackNote.add(new Note(
												mContext,
												_character[stage.get_enemy()],
												false, user_left,
												stage.get_nodeDifficulty(),
												(int) tmpX, (int) 1,
												5.0f));
									}
								} else {
									attackNote.add(new Note(
											mContext,
											_character[stage.get_enemy()],
											false, user_left,
											stage.get_nodeDifficulty(),
											(int) tmpX,
											(int) (damage_rate), 5.0f));
								}
							}
							
							int damage = mNote.get(i).atk;
							// If defense covers the attack, d = defense minus atk and the
							// threshold is d * 99 / (d + 99) + 1 in integers; 1 HP is lost when a
							// roll out of 100 exceeds it. d = 0 gives 1, a 99% chance; d = 99
							// gives 50, about 50%.
							damage = damage - _meDef;
							
							if (damage <= 0){
								damage = Math.abs(damage);
								damage = (int) (damage * 99 / (damage + 99)) + 1;
								double _rate = Math.random() * 100.0;
								if (_rate > damage) {
									screen_me.hp -= 1;
									_damage++;
								}
							} else {
								screen_me.hp -= damage;
								_damage += damage;
							}

							screen_me.hit = true;
							screen_me.setHp(screen_me.hp);
							mNote.get(i).dead = true;

							item_num++;
							// item_num was just incremented, so it cannot be 0 here.
							if (item_num % stage.get_itemGen() == 0) {
								if (stage.is_boss()) {
									int tmpX = rnd.nextInt((int) (700 * _dpiRate))+ ((int) (50 * _dpiRate));
									int tmpY = rnd.nextInt((int) (170 * _dpiRate))+ ((int) (170 * _dpiRate));
									screen_bottom.itemList(stage.getNoteItem(),tmpX, tmpY);
								} else {
									screen_bottom.itemList(stage.getNoteItem(),mNote.get(0).x,mNote.get(0).y);
								}
							}
							
							mNote.get(i).bitmapRecycle();
							mNote.remove(i);

							// The loop stops on defeat; winlose has already flagged the remaining
							// notes.
							if (screen_me.hp <= 0) {
								winlose(false);
								break;
							}
							// Frozen or stunned players keep that motion instead of the hit
							// reaction.
							if (!mCharacter.frozend
									&& !mCharacter.stuned) {
								mCharacter.speed = 5;
								mCharacter.imgNum = 0;
								mCharacter.SatateCharacter(MOTION.MISS);
							}
						} else {
							mNote.get(i)._invincibility = true;
						}
					}
				}
			}

			for (int i = attackNote.size() - 1; i >= 0; i--) {
				attackNote.get(i).moveAnimation();

				// Attack notes are tested with an offset of 30 scaled pixels; a hit deals their
				// atk to the enemy and they are removed on the same frame.
				tmpX = attackNote.get(i).x - (30 * _dpiRate);
				tmpY = attackNote.get(i).y - (30 * _dpiRate);

				if (eCharacter.character_rect.contains(
						(int) tmpX, (int) tmpY)) {
					if (stage.get_enemy() < 5) {
						effect_hits
								.add(new Effect_hit(
										mContext,
										_character[stage.get_enemy()],
										(int) tmpX,
										(int) tmpY, 5));
					} else {
						effect_hits
								.add(new Effect_hit(
										mContext,
										CHARACTER.ALFRED,
										(int) tmpX,
										(int) tmpY, 5));
					}

					eCharacter.speed = 5;
					eCharacter.imgNum = 0;
					eCharacter.SatateCharacter(MOTION.MISS);
					attackNote.get(i).dead = true;
					screen_enemy.hp -= attackNote.get(i).atk;
					screen_enemy.setHp(screen_enemy.hp);

					if (screen_enemy.hp <= 0) {
						winlose(true);
					}
					if (dataset.vibration) {
						Manager.vibrationHit(mContext);
					}
				}

				if (attackNote.get(i).dead) {
					attackNote.get(i).bitmapRecycle();
					attackNote.remove(i);
				}
			}

			for (int i = effect.size() - 1; i >= 0; i--) {
				if (effect.get(i).dead) {
					effect.get(i).bitmapRecycle();
					effect.remove(i);
				}
			}

			for (int i = effect_criticals.size() - 1; i >= 0; i--) {
				effect_criticals.get(i).animation();
				if (effect_criticals.get(i).dead) {
					effect_criticals.get(i).bitmapRecycle();
					effect_criticals.remove(i);
				}
			}
		}

		/** Unlocks the boss achievement that belongs to the current stage. */
		public void achieveBoss() {
			// Five boss stages map to achievements 0 to 4; each is granted only while get_lock()
			// is false for it.
			switch (stage.get_id()) {
			case 13:
				if (!dbModule.getAchieve(0).get_lock()) {
					TBAchievement.achievement(0, -1);
				}
				break;
			case 30:
				if (!dbModule.getAchieve(1).get_lock()) {
					TBAchievement.achievement(1, -1);
				}
				break;
			case 39:
				if (!dbModule.getAchieve(2).get_lock()) {
					TBAchievement.achievement(2, -1);
				}
				break;
			case 55:
				if (!dbModule.getAchieve(3).get_lock()) {
					TBAchievement.achievement(3, -1);
				}
				break;
			case 59:
				if (!dbModule.getAchieve(4).get_lock()) {
					TBAchievement.achievement(4, -1);
				}
				break;
			}
		}

		public void achieveCombo(int _combo) {
			// Exact equality, so each tier fires only on the increment that reaches 100, 200 or
			// 300.
			if (_combo == 300 && !dbModule.getAchieve(40).get_lock()) {
				TBAchievement.achievement(40, -1);
			} else if (_combo == 200 && !dbModule.getAchieve(39).get_lock()) {
				TBAchievement.achievement(39, -1);
			} else if (_combo == 100 && !dbModule.getAchieve(38).get_lock()) {
				TBAchievement.achievement(38, -1);
			}

		}

		public void winlose(boolean win) {
			Log.d("skill", "효과음 시작");
			// Both outcomes flag every note and stop spawning through tHreadStart.
			for (Note tmp : mNote) {
				tmp.dead = true;
			}
			if (win) {
				// On a win with the player on the right, the player moves to x 660 scaled for the
				// win pose.
				if (!user_left)
					mCharacter.x = _dpiRate*660;
				mCharacter.imgNum = 0;
				mCharacter.speed = 5;
				mCharacter.SatateCharacter(MOTION.WIN);

				eCharacter.speed = 5;
				eCharacter.imgNum = 0;
				eCharacter.SatateCharacter(MOTION.LOSE);
				_win = true;
				tHreadStart = false;
				achieveBoss();

			} else {

				mCharacter.speed = 10;
				mCharacter.imgNum = 0;
				mCharacter.SatateCharacter(MOTION.LOSE);
				if (user_left) {
					// The case numbers are enum positions counted from 1 (ordinal + 1), not raw
					// ordinals, so reordering the enum changes which character types get
					// moved.
					switch (eCharacter.type.ordinal() + 1) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 10:
						eCharacter.x = _dpiRate*660;
						break;
					}
				}
				eCharacter.speed = 10;
				eCharacter.imgNum = 0;
				eCharacter.SatateCharacter(MOTION.WIN);
				tHreadStart = false;
				_win = false;
				// A loss builds the game-over screen once, and _gameover makes run draw it.
				if (gameover == null)
					gameover = new Gameover(mContext);
				_gameover = true;
			}
		}

		private void MakeEffect(float x, float y) {
			effect.add(new Effect(mContext, x, y));
		}

		/**
		 * Gives the x point at which a player skill is tested against the enemy when the player is
		 * on the left: the skill's x plus an offset for its type. Example: a skill at position 1
		 * at x 100 gives 100 + 220 * _dpiRate.
		 */
		public float skillX(GAME_SKILL _skill, float __x) {
			float _x = -1;
			// Cases are enum positions counted from 1 (ordinal + 1) rather than raw ordinals; any
			// skill without a case returns -1.
			switch (_skill.ordinal() + 1) {
			case 1:
				_x = __x + _dpiRate * 220;
				break;
			case 9:
				_x = -1 * _dpiRate;
				break;
			case 2:
				_x = __x + _dpiRate * 130;
				break;
			case 3:
				_x = __x + _dpiRate * 220;
				break;
			case 4:
				_x = __x + _dpiRate * 130;
				break;
			case 5:
				_x = __x + _dpiRate * 120;
				break;
			case 6:
				_x = __x + _dpiRate * 130;
				break;
			case 7:
				_x = __x + _dpiRate * 170;
				break;
			case 8:
				_x = __x + _dpiRate * 160;
				break;
			case 10:
				_x = __x + _dpiRate * 140;
				break;
			}
			return _x;

		}

		/**
		 * Same scheme for y; positions without a case, such as 10, return -1.
		 */
		public float skillY(GAME_SKILL _skill, float __y) {
			float _y = -1;
			switch (_skill.ordinal() + 1) {
			case 1:
			case 3:
			case 5:
				_y = __y + _dpiRate * 80;
				break;
			case 2:
				_y = __y + _dpiRate * 125;
				break;
			case 4:
				_y = __y + _dpiRate * 125;
				break;
			case 6:
				_y = __y + _dpiRate * 125;
				break;
			case 7:
				_y = __y + _dpiRate * 80;
				break;
			case 8:
				_y = __y + _dpiRate * 150;
				break;
			case 9:
				_y = -1 * _dpiRate;
				break;
			}
			return _y;

		}

		/**
		 * Moves skills and resolves their clashes. Player skills cut through notes, hit the enemy
		 * at half atk or cancel the first enemy skill atk for atk; enemy skills hit the player;
		 * ARROW spends what is left when it ends. Then the hit sparks are animated.
		 */
		public void effectAnmaiton() {
			for (int i = effect_me_skills.size() - 1; i >= 0; i--) {

				Effect_skill me_skill = effect_me_skills.get(i);
				me_skill.animation();

				// 아군 스킬 --> 적 노드 , 데미지 삭감 계산
				{
					if (mNote.size() > 0 && me_skill.type != GAME_SKILL.ARROW) {
						for (Note tmp : mNote) {
							// 스킬
							if (me_skill.skill_rect.contains((int) (tmp.x)
									+ (int) (40 * _dpiRate), (int) (tmp.y)
									+ (int) (40 * _dpiRate))
									&& mNote.size() > 0) {
								// The note that the skill rect hit is marked.
								tmp.skill_dead = true;
					
								// Each note caught costs the skill 8 atk; a 20-atk skill crossing
								// three notes drops to 12, then 4, then 0, and ends.
								me_skill.atk -= 8;
								Log.d("skill", "내 스킬 공격력 : " + me_skill.atk);
								// skill_type2 1 reflects: damage is note 0's atk * motionrate *
								// 0.2, sent back as an attack note (with a chance when below 1),
								// and the skill ends.
								if (me_skill.skill_type2 == 1) {
									float damage_rate =  mNote.get(0).atk * me_skill.motionrate * 0.2f;
									Log.d("exp", "데미지 반사 : " + damage_rate);
									me_skill.end = true;
									if (damage_rate < 1) {
										if (Math.random() < damage_rate) {
											attackNote
													.add(new Note(
															mContext,
															_character[stage
																	.get_enemy()],
															false,
															user_left,
															stage.get_nodeDifficulty(),
															(int) tmp.x, 1,5f));
										}
									} else {
										attackNote
												.add(new Note(
														mContext,
														_character[stage
																.get_enemy()],
														false,
														user_left,
														stage.get_nodeDifficulty(),
														(int) tmp.x,
														(int) damage_rate,5f));
									}
								}
								if (me_skill.atk <= 0) {
									me_skill.atk = 0;
									me_skill.skill_end = true;
								}// if(me_skill.atk<=0)
							}
						}
					}
				}
				// 포지션 확인
				if (user_left) {
					// Test point for the enemy hit: from skillX on the left side, 40 scaled pixels
					// in on the right, at the enemy's y + 50.
					tmpX = skillX(me_skill.type, me_skill.x);
					tmpY = eCharacter.y + 50*_dpiRate;
				} else {
					tmpX = me_skill.x + 40*_dpiRate;
					tmpY = eCharacter.y + 50*_dpiRate;
				}
				// 적 캐릭터와 충돌
				if (me_skill.atk > 0) {
					if (eCharacter.character_rect.contains((int) tmpX,
							(int) tmpY)) {
						// Tutorial step 12's skill hit also drops item 0 and advances to step 13.
						if(flag_tutorial && num_tutorial == 12)
						{
							mCharacter.SatateCharacter(MOTION.STAND);
							mCharacter.imgNum = 0;
							screen_bottom.itemlist.add(new Item(mContext,
									false, 0, 100 * _dpiRate, 200 * _dpiRate,
									1));
							num_tutorial++;
							if (tutorial == null) {
								tutorial = new Tutorial(mContext, user_left,
										num_tutorial);
							}
						}
						eCharacter.speed = 5;
						eCharacter.imgNum = 0;
						eCharacter.SatateCharacter(MOTION.MISS);
						me_skill.skill_end = true;
						// Only half the skill's atk reaches the enemy.
						screen_enemy.hp -= me_skill.atk * 0.5f;
						screen_enemy.hit = true;
						screen_enemy.setHp(screen_enemy.hp);
						if (screen_enemy.hp <= 0)
							winlose(true);
						if(dataset.vibration) Manager.vibrationHit(mContext);
					}// if(eCharacter.character_rect.contains((int)tmpX,(int)tmpY))
					else {
						if (effect_enemy_skills.size() > 0
								&& effect_enemy_skills.get(0).skill_rect
										.contains((int) tmpX, (int) tmpY)) {
							if(dataset.vibration) Manager.vibrationSkill(mContext);
							// Skills cancel atk for atk. Player 30 against enemy 20 leaves the
							// player's skill going with 10; equal values end both.
							if (effect_enemy_skills.get(0).atk > me_skill.atk) {
								effect_enemy_skills.get(0).atk -= me_skill.atk;
								me_skill.atk = 0;
								me_skill.skill_end = true;
							} else if (effect_enemy_skills.get(0).atk < me_skill.atk) {
								me_skill.atk -= effect_enemy_skills.get(0).atk;
								effect_enemy_skills.get(0).atk = 0;
								effect_enemy_skills.get(0).skill_end = true;
							} else {
								me_skill.atk = 0;
								me_skill.skill_end = true;
								effect_enemy_skills.get(0).atk = 0;
								effect_enemy_skills.get(0).skill_end = true;
							}
						}
					}
				} // if(me_skill.atk>0)
				if (me_skill.skill_end) {
					if (me_skill.type == GAME_SKILL.ARROW) {
						// An ARROW does not stop at a note. When it ends, it spends its remaining
						// atk against every enemy skill, then the notes, then the enemy character.
						// The value can go negative; if so, that enemy skill's atk is cut to at
						// most the overdraw.
						int _martinAtk = me_skill.atk;
						for (int j = 0; j < effect_enemy_skills.size(); j++) {
							_martinAtk -= effect_enemy_skills.get(j).atk;
							if (_martinAtk > 0) {
								effect_enemy_skills.get(j).skill_end = true;
							} else {
								effect_enemy_skills.get(j).atk = Math.min(effect_enemy_skills.get(j).atk, -_martinAtk);
								if (effect_enemy_skills.get(j).atk == 0)
									effect_enemy_skills.get(j).skill_end = true;
							}
						}
						// With fewer notes than atk left, every note dies at 8 each and the rest
						// hits the enemy. Atk 30 with two notes: 30 - 16 = 14 damage.
						if (mNote.size() < _martinAtk) {
							for (int j = 0; j < mNote.size(); j++) {
								mNote.get(j).skill_dead = true;
								_martinAtk -= 8;
							}
							if (_martinAtk > 0) {
								eCharacter.speed = 5;
								eCharacter.imgNum = 0;
								eCharacter.SatateCharacter(MOTION.MISS);
								screen_enemy.hp += -_martinAtk;
								screen_enemy.hit = true;
								screen_enemy.setHp(screen_enemy.hp);
								if (screen_enemy.hp <= 0)
									winlose(true);
							}
						} else {
							// one note per 8 remaining attack points, bounded by the notes present
							for (int j = 0; j <= _martinAtk / 8 && j < mNote.size(); j++) {
								mNote.get(j).skill_dead = true;
							}
						}
					} else {
						// 이펙트 hits 추가
						Log.d("skill", "x : " + tmpX + "y : " + tmpY);
						// The cases are skill positions counted from 1 (ordinal + 1). Cases 8 and 10
						// always show ALFRED's hit effect, whatever the character.
						switch (me_skill.type.ordinal() + 1) {
						case 8:
						case 10:
							effect_hits.add(new Effect_hit(mContext, CHARACTER.ALFRED, tmpX, tmpY, 5));
							break;
						default:
							effect_hits.add(new Effect_hit(mContext,
							 _character[stage.get_character()], tmpX, tmpY, 5));
							break;
						}
					}
					me_skill.bitmapRecycle();
					effect_me_skills.remove(i);
				}// if(me_skill.skill_end)
			} // for(int i= effect_me_skills.size()-1; i>=0; i--)

			// 에너미 스킬
			for (int i = effect_enemy_skills.size() - 1; i >= 0; i--) {

				Effect_skill enemy_skill = effect_enemy_skills.get(i);
				enemy_skill.animation();

				if (!user_left) {
					tmpX = enemy_skill.x;
					tmpY = mCharacter.y + 50*_dpiRate;
				} else {
					tmpX = enemy_skill.x + 60*_dpiRate;
					tmpY = mCharacter.y + 50*_dpiRate;

				}
				if (mCharacter.character_rect
						.contains((int) tmpX, (int) tmpY)) {
					// While invincible, the enemy skill is only flagged and removed later through
					// dead_invinc.
					if (_invincibility)
						enemy_skill._invincibility = true;
					else {

						// Damage is atk * (2 - _Mdefrate), but _damage records the raw atk. Atk 20
						// with rate 1.2 removes 16 HP and adds 20.
						float enemy_damage = (float)enemy_skill.atk * 2
								- (float) enemy_skill.atk * _Mdefrate;
						screen_me.hp -= enemy_damage;
						_damage +=  enemy_skill.atk;
						screen_me.hit = true;
						screen_me.setHp(screen_me.hp);
						if(dataset.vibration) Manager.vibrationHit(mContext);
						if (screen_me.hp > 0) {					
							if(!mCharacter.frozend && !mCharacter.stuned){
								mCharacter.speed = 5;
								mCharacter.imgNum = 0;
								mCharacter.SatateCharacter(MOTION.MISS);
								
							}
						} else
							winlose(false);
						enemy_skill.skill_end = true;

					}
				} // if mCharacter
				if (enemy_skill.skill_end) {
					if (enemy_skill.type == GAME_SKILL.ARROW) {
						// An ending enemy ARROW cancels player skills in order. 25 against skills
						// of 10 and 30: the first ends and 15 is left, then the second falls to 15
						// and the arrow is spent. Anything left hits the player.
						int _martinAtk = enemy_skill.atk;
						for (int j = 0; j < effect_me_skills.size(); j++) {
							if (_martinAtk > 0)
								if (_martinAtk > effect_me_skills.get(j).atk) {
									_martinAtk -= effect_me_skills.get(j).atk;
									effect_me_skills.get(j).atk = 0;
									effect_me_skills.get(j).skill_end = true;
									if(dataset.vibration) Manager.vibrationHit(mContext);
								} else if (_martinAtk < effect_me_skills.get(j).atk) {
									effect_me_skills.get(j).atk -= _martinAtk;
									_martinAtk = 0;
									if(dataset.vibration) Manager.vibrationHit(mContext);													
								} else {
									effect_me_skills.get(j).atk = 0;
									_martinAtk = 0;
									effect_me_skills.get(j).skill_end = true;
									if(dataset.vibration) Manager.vibrationHit(mContext);													
								}
						}
						if (_martinAtk > 0) {
							if (!_invincibility) {
								
								mCharacter.speed = 5;
								mCharacter.imgNum = 0;							
								mCharacter.SatateCharacter(MOTION.MISS);
								float enemy_damage = (float)_martinAtk * 2 - (float)_martinAtk * _Mdefrate;
								screen_me.hp -= enemy_damage;
								_damage += enemy_damage;

								Log.d("error2", "screen_me.hp : " + screen_me.hp + "_martinAtk : " + enemy_damage);
								// HP is clamped at 0 before the panel update so it never shows a
								// negative value.
								if (screen_me.hp <= 0)
									screen_me.hp = 0;
								screen_me.hit = true;
								screen_me.setHp(screen_me.hp);
								if (screen_me.hp <= 0)
									winlose(false);
							}
						}
					} else {
						switch (enemy_skill.type.ordinal() + 1) {
						case 8:
						case 10:
							effect_hits.add(new Effect_hit(mContext, CHARACTER.ALFRED, tmpX, tmpY, 5));
							break;
						default:
							effect_hits.add(new Effect_hit(mContext,
							 _character[stage.get_enemy()], tmpX, tmpY, 5));
							break;
						}

					}

					enemy_skill.bitmapRecycle();
					effect_enemy_skills.remove(i);
				} // if(enemy_skill.skill_end)
				else if (enemy_skill.dead_invinc) {
					enemy_skill.bitmapRecycle();
					effect_enemy_skills.remove(i);
				}
			} // for(int i= effect_enemy_skills.size()-1; i>=0; i--)

			// 이펙트 애니메이션
			for (int i = effect_hits.size() - 1; i >= 0; i--) {
				effect_hits.get(i).animation();
				if (effect_hits.get(i).end) {
					effect_hits.get(i).bitmapRecycle();
					effect_hits.remove(i);
				}
			}

		}

		/**
		 * Animates monsters and handles contact with the player; on the right side the contact
		 * point moves 120 scaled pixels. Tutorial step 9 keeps its overlay on the monster.
		 */
		public void monsterAnimation() {
			for (int i = monsters.size() - 1; i >= 0; i--) {
				Monster mosnter_tmp = monsters.get(i);
				mosnter_tmp.animation();

				if (flag_tutorial && num_tutorial == 9) {
					if (tutorial != null) {
						tutorial.x = mosnter_tmp.x + 10 * _dpiRate;
						tutorial.y = mosnter_tmp.y;
					}
				}

				int tmpX = (int) mosnter_tmp.x;
				if (!user_left) {
					tmpX += (int) (120 * _dpiRate);
				}
				if (mCharacter.character_rect.contains(tmpX,(int) mosnter_tmp.y)) {
					// The switch takes the monster's position counted from 1 (ordinal + 1), so the
					// case numbers are not raw ordinals; case 3 is the one that steals
					// items and drops them on death.
					switch (mosnter_tmp.type.ordinal() + 1) {
					case 1:
					case 2:
					case 4:
					case 5:
					case 6:
					case 7:
						// Other listed types set destChr, leaving what happens next to Monster.
						mosnter_tmp.destChr = true;
						break;
					case 3:
						// the thief monster takes every item currently held in the item boxes
						if (!mosnter_tmp.steal_start) {
							mosnter_tmp.Ltime = System.currentTimeMillis();
							mosnter_tmp.steal_start = true;
							mosnter_tmp.steal_item = true;
							if (screen_bottom.itembox1.itemtype != -1) {
								Itembox itembox_tmp = screen_bottom.itembox1;
								screen_bottom.itemlist.add(new Item(
										mContext,
										itembox_tmp.itemtype,
										false,
										true,
										itembox_tmp.x
												+ 20
												* _dpiRate,
										itembox_tmp.y
												+ 20
												* _dpiRate,
										mosnter_tmp.x
												+ 70
												* _dpiRate,
										mosnter_tmp.y
												+ 70
												* _dpiRate));

								mosnter_tmp.steal_items
										.add(itembox_tmp.itemtype);
								screen_bottom.itembox1
										.setItem(-1);
								screen_bottom.itemboxNum--;
							}
							if (screen_bottom.itembox2.itemtype != -1) {
								Itembox itembox_tmp = screen_bottom.itembox2;
								screen_bottom.itemlist.add(new Item(
										mContext,
										itembox_tmp.itemtype,
										false,
										true,
										itembox_tmp.x
												+ 20
												* _dpiRate,
										itembox_tmp.y
												+ 20
												* _dpiRate,
										mosnter_tmp.x
												+ 70
												* _dpiRate,
										mosnter_tmp.y
												+ 70
												* _dpiRate));

								mosnter_tmp.steal_items
										.add(itembox_tmp.itemtype);
								screen_bottom.itembox2
										.setItem(-1);
								screen_bottom.itemboxNum--;
							}
							if (screen_bottom.itembox3.itemtype != -1) {
								Itembox itembox_tmp = screen_bottom.itembox3;
								screen_bottom.itemlist.add(new Item(
										mContext,
										itembox_tmp.itemtype,
										false,
										true,
										itembox_tmp.x
												+ 20
												* _dpiRate,
										itembox_tmp.y
												+ 20
												* _dpiRate,
										mosnter_tmp.x
												+ 70
												* _dpiRate,
										mosnter_tmp.y
												+ 70
												* _dpiRate));

								mosnter_tmp.steal_items
										.add(itembox_tmp.itemtype);
								screen_bottom.itembox3
										.setItem(-1);
								screen_bottom.itemboxNum--;
							}
						}
						break;
					default:
						break;
					}
				}

				if (mosnter_tmp.dead_start) {
					switch (mosnter_tmp.type.ordinal() + 1) {
					case 3:
						// a dying thief drops the stolen items side by side
						int position_num = 0;
						// The last stolen item is dropped first, each one 60 scaled pixels to the
						// right of the one before.
						for (int j = mosnter_tmp.steal_items
								.size() - 1; j >= 0; j--) {
							Integer tmp = mosnter_tmp.steal_items
									.get(j);
							screen_bottom.itemlist.add(new Item(mContext, true, tmp.intValue(),((int) mosnter_tmp.x + position_num * 60 * _dpiRate),((int) mosnter_tmp.y), -1));
							position_num++;
						}
						mosnter_tmp.steal_items.clear();
						break;
					default:
						break;
					}
				}

				if (mosnter_tmp.dead) {
					Log.d("endow", "몬스터 소멸");
					mosnter_tmp.bitmapRecycle();
					monsters.remove(i);

					// When the step 9 monster dies, the tutorial moves to step 10.
					if (flag_tutorial && num_tutorial == 9) {
						if (tutorial != null) {
							tutorial.bitmapRecycle();
							tutorial = null;
						}
						num_tutorial++;
						tutorial = new Tutorial(mContext, true,
								num_tutorial);
					}
				}

			}

		}

		/**
		 * Runs the player's skill cut each frame while flag_skilled_me is set; at character frame
		 * 4 it spawns the skill by character and skillnum, then clears the flag. It draws on the
		 * canvas run has locked, so it must only be called from inside run's frame.
		 */
		public void me_skill() {
			if (flag_skilled_me) {
				me_skillkut.skill_start = true;
				effect_skill_bg.setXY(user_left,_character[stage.get_character()]);
				if (mCharacter.imgNum == 0) {
					mCharacter.MoveCharacter();
				} else {

					if (me_skillkut.move_end) {
						// The scene is dimmed only after the cut has slid in.
						canvas.drawColor(0xA0000000);

						effect_skill_bg.animation();

					}
				}

				if (effect_skill_bg.imgNum == 1 && !_skillend) {
					if (dataset.sound) {
						Sound_manager.playSound(SOUND.SKILL_BG);
					}
					_skillend = true;
				}

				if (mCharacter.imgNum == 4) {

					// Character positions 1 to 5 each have two skills; damage is getSkillDamage *
					// _Matkrate truncated, so 40 at 1.5 gives 60.
					switch (_character[stage.get_character()].ordinal() + 1) {
					case 1:
					if (skillnum == 1) {
						effect_me_skills.add(new Effect_skill(mContext,GAME_SKILL.FIRE_BALL, (int) (TBCharacter.getSkillDamage(1,_Lskill1, _character[stage.get_character()]) * _Matkrate),TBCharacter.getSkill1MoveVelocity(_character[stage.get_character()])));

						Log.d("exp", "skill1 :" + _Lskill1+ " skill2  : " + _Lskill2);
						Log.d("exp",
								"마법 데미지 :"
										+ TBCharacter.getSkillDamage(1, _Lskill1,_character[stage.get_character()]));

						Log.d("exp",
								"마법 총 데미지 :"
										+ (int) (TBCharacter.getSkillDamage(1,_Lskill1, _character[stage.get_character()])* _Matkrate));
					} else if (skillnum == 2) {
						effect_me_skills.add(new Effect_skill(
								mContext, GAME_SKILL.FIRE_WALL,
								(int) (TBCharacter.getSkillDamage(
										2, _Lskill2,
										_character[stage
												.get_character()]) * _Matkrate),
								TBCharacter
										.getSkill2Reflection(
												_Lskill2,
												_character[stage
														.get_character()])));

					}

						break;

					case 2:

						if (skillnum == 1) {

						effect_me_skills.add(new Effect_skill(
								mContext, GAME_SKILL.LIGHT_BALL,
								(int) (TBCharacter.getSkillDamage(
										1, _Lskill1,
										_character[stage
												.get_character()]) * _Matkrate),
								TBCharacter
										.getSkill1MoveVelocity(_character[stage
												.get_character()])));

						} else if (skillnum == 2) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.LIGHT_SHIELD,
											(int) (TBCharacter.getSkillDamage(2, _Lskill2,_character[stage.get_character()]) * _Matkrate),
											TBCharacter.getSkill2Reflection(_Lskill2,_character[stage.get_character()])));

						}

						break;

					case 3:
						if (skillnum == 1) {

							effect_me_skills.add(new Effect_skill(
									mContext, GAME_SKILL.STRIKE,
									(int) (TBCharacter.getSkillDamage(
											1, _Lskill1,
											_character[stage
													.get_character()]) * _Matkrate),
									TBCharacter
											.getSkill1MoveVelocity(_character[stage
													.get_character()])));

						} else if (skillnum == 2) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.SHIELD,
									(int) (TBCharacter.getSkillDamage(2,_Lskill2,_character[stage.get_character()]) * _Matkrate),
									TBCharacter.getSkill2Reflection(_Lskill2,_character[stage.get_character()])));
						}

						break;

					case 4:
						if (skillnum == 1) {

							effect_me_skills.add(new Effect_skill(
									mContext, GAME_SKILL.ARROW,
									(int) (TBCharacter.getSkillDamage(
											1, _Lskill1,
											_character[stage
													.get_character()]) * _Matkrate),
									TBCharacter
											.getSkill1MoveVelocity(_character[stage
													.get_character()])));

						} else if (skillnum == 2) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.MARTIN_2,
									(int) (TBCharacter.getSkillDamage(2,_Lskill2,_character[stage.get_character()]) * _Matkrate),
									TBCharacter.getSkill2Reflection(_Lskill2,_character[stage.get_character()])));
						}

						break;

					case 5:
						if (skillnum == 1) {

							effect_me_skills.add(new Effect_skill(
									mContext, GAME_SKILL.ICE_BALL,
									(int) (TBCharacter.getSkillDamage(
											1, _Lskill1,
											_character[stage
													.get_character()]) * _Matkrate),
									TBCharacter
											.getSkill1MoveVelocity(_character[stage
													.get_character()])));

						} else if (skillnum == 2) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.ICE_WALL,
									(int) (TBCharacter.getSkillDamage(2,_Lskill2,_character[stage.get_character()]) * _Matkrate),
									TBCharacter.getSkill2Reflection(_Lskill2,_character[stage.get_character()])));
						}

						break;

					default:

						break;

					}

					Log.d("exp", "스킬 공격력 : "
							+ effect_me_skills
									.get(0).atk);

					me_skillkut.init();

					_skillend = false;
					// The skill cut ends here and updates resume next frame.
					flag_skilled_me = false;
					effect_skill_bg.end = false;
					if (mCharacter != null
							&& !flag_loading2) {
						mCharacter.onDraw(canvas);
					}

				} else {
					if (mCharacter != null
							&& !flag_loading2) {
						mCharacter.onDraw(canvas);
					}
				}
				if (me_skillkut != null
						&& !flag_loading2) {
					me_skillkut.onDraw(canvas);
				}
				// When the background animation ends it is reset and the player starts moving
				// again.
				if (effect_skill_bg.end) {
					effect_skill_bg.init();
					mCharacter.MoveCharacter();
					me_skillkut.first = false;
				} else {
					if (me_skillkut.move_end
							&& effect_skill_bg != null
							&& !flag_loading2) {
						effect_skill_bg.onDraw(canvas);
					}

				}
			}
		}

        public void enemy_skill() {
            if(flag_skilled_enemy){//적 SP스킬 발동 상태 스킬개수 설정
                // Bosses and enemy 9 use the full-screen background, without the sliding cut.
                if(boss_monster ||(stage.get_enemy()==9)){//9번 적도 보스로 처리
                    effect_skill_bg.setXY(!user_left, _character[stage.get_enemy()]);
                    canvas.drawColor(0xA0000000);
                    effect_skill_bg.animation();
                    if (effect_skill_bg.imgNum == 1 && !_skillend) {
                        if (dataset.sound) Sound_manager.playSound(SOUND.SKILL_BG);
                        _skillend = true;
                    }
                    if (eCharacter.imgNum == 4) {
                        // Only MIKA fires a projectile; other boss types add a screen effect by
                        // section and type near the enemy.
                        switch (_character[stage.get_enemy()]) {
                            case MIKA:
                                effect_enemy_skills.add(new Effect_skill(mContext, true, GAME_SKILL.FIRE_BALL, TBCharacter.getSkillDamage(1,stage.get_skillLev(), CHARACTER.MIKA),TBCharacter.getSkill1MoveVelocity(CHARACTER.MIKA)));
                                Log.d("skill", "루미카 스킬 사용" + effect_enemy_skills.size());
                                break;
                            case MANTIS:
                                screen_bottom.guglelist.add(new Effect_game_gugle(mContext, eCharacter.x, eCharacter.y, 5, 10));
                                break;
                            case SLIME:
                                screen_bottom.guglelist.add(new Effect_game_gugle(mContext, eCharacter.x, eCharacter.y,2, 29));
                                break;
                            case LIVINGARMOR:
                                screen_bottom.guglelist.add(new Effect_game_gugle(mContext, eCharacter.x, eCharacter.y,8, 11));
                                break;
                            case THIEF:
                                screen_bottom.guglelist.add(new Effect_game_gugle(mContext, eCharacter.x, eCharacter.y, 5, 30));
                                break;
                            case GHOST:
                                screen_bottom.guglelist.add(new Effect_game_gugle(mContext, eCharacter.x, eCharacter.y, 4, 8));
                                break;
                        }

                        _skillend = false;
                        flag_skilled_enemy = false;
                        effect_skill_bg.end = false;
                        if (eCharacter != null && !flag_loading2) eCharacter.onDraw(canvas);
                    } else if (eCharacter != null && !flag_loading2) {
                        eCharacter.onDraw(canvas);
                    }

                    if (effect_skill_bg.end) {
                        eCharacter.MoveCharacter();
                        effect_skill_bg.init();
                    } else if (effect_skill_bg != null && !flag_loading2) {
                        effect_skill_bg.onDraw(canvas);
                    }

                }else{//일반 몬스터
                    enemy_skillkut.skill_start = true;
                    effect_skill_bg.setXY(!user_left,_character[stage.get_enemy()]);
                    if(eCharacter.imgNum==0){
                        eCharacter.MoveCharacter();
                    }else if(enemy_skillkut.move_end){
                        canvas.drawColor(0xA0000000);
                        effect_skill_bg.animation();
                    }
                    if (effect_skill_bg.imgNum == 1 && !_skillend) {
                        if (dataset.sound) Sound_manager.playSound(SOUND.SKILL_BG);
                        _skillend = true;
                    }
                    if (eCharacter.imgNum == 4) {
                        // Ordinary enemies fire their skill as a projectile from the enemy side,
                        // sized by stage.get_skillLev(); unlisted types fire nothing, but the
                        // flags still clear.
                        switch (_character[stage.get_enemy()]) {
                            case HAROLD:
                                effect_enemy_skills.add(new Effect_skill(mContext, true, GAME_SKILL.STRIKE, TBCharacter.getSkillDamage(1,stage.get_skillLev(), _character[stage.get_enemy()]),TBCharacter.getSkill1MoveVelocity(_character[stage.get_enemy()])));
                                break;
                            case MIKA:
                                effect_enemy_skills.add(new Effect_skill(mContext, true, GAME_SKILL.FIRE_BALL, TBCharacter.getSkillDamage(1,stage.get_skillLev(), _character[stage.get_enemy()]),TBCharacter.getSkill1MoveVelocity(_character[stage.get_enemy()])));
                                Log.d("skill", "내 스킬 최초 공격력 : " + effect_enemy_skills.get(0).atk);
                                break;
                            case ALFRED:
                                effect_enemy_skills.add(new Effect_skill(mContext, true, GAME_SKILL.LIGHT_BALL, TBCharacter.getSkillDamage(1,stage.get_skillLev(), _character[stage.get_enemy()]),TBCharacter.getSkill1MoveVelocity(_character[stage.get_enemy()])));
                                Log.d("skill", "적스킬 최초 공격력 : " + effect_enemy_skills.get(0).atk);
                                break;
                            case KARIN:
                                effect_enemy_skills.add(new Effect_skill(mContext, true, GAME_SKILL.ICE_BALL, TBCharacter.getSkillDamage(1,stage.get_skillLev(), _character[stage.get_enemy()]),TBCharacter.getSkill1MoveVelocity(_character[stage.get_enemy()])));
                                break;
                            case MARTIN:
                                effect_enemy_skills.add(new Effect_skill(mContext, true, GAME_SKILL.ARROW, TBCharacter.getSkillDamage(1,stage.get_skillLev(), _character[stage.get_enemy()]),TBCharacter.getSkill1MoveVelocity(_character[stage.get_enemy()])));
                                break;
                        }
                        enemy_skillkut.init();

                        _skillend = false;
                        flag_skilled_enemy = false;
                        effect_skill_bg.end = false;
                        if (eCharacter != null && !flag_loading2) eCharacter.onDraw(canvas);
                    } else if (eCharacter != null && !flag_loading2) {
                        eCharacter.onDraw(canvas);
                    }

                    enemy_skillkut.onDraw(canvas);

                    if(effect_skill_bg.end){
                        eCharacter.MoveCharacter();
                        enemy_skillkut.first = false;
                        effect_skill_bg.init();
                    }else if(enemy_skillkut.move_end) {
                        if (effect_skill_bg != null && !flag_loading2) effect_skill_bg.onDraw(canvas);
                    }

                }

        }
    }
        /**
         * Drives the store menu opened by moveStore; once its animation ends it is freed, then the
         * stage is replayed or play moves to the next stage.
         */
        public void animationStore(){
            if(main_pans!=null){
                main_pans.animation();
                if (main_pans.end) {
                    main_pans.bitmapRecycle();
                    main_pans=null;

                    if (_replay) {
                        Log.d("error2", "메인메뉴 판");
                       gameReplay();
                    }
                    else{

                        moveNext();
                    }
                }
            }
        }

        @Override
        public void startDilogue() {//다음 대화 프롤로그 시작해서 움직임후 대화 시작시키는 것
            // Called when the prolog ends. On the tutorial stage dialogue is skipped, so the VS
            // banner follows at once; otherwise the dialogue phase (gameState 1) starts.
            if(num_tutorial==0){
                _startProlog=false;
                _startDialogue = false;

                flag_loading = false;
            }else {

                dataset.gameState = 1;
                _startProlog =false;
                _startDialogue = true;

                flag_loading = false;

            }

        }

        @Override
        public void startGame() {
                // Ending the dialogue lets run show the VS banner, or the item reward after a win.
                _startDialogue = false;

        }

        @Override
        public void startItemReward() {//아이템 획득장 실행위한 함수

                // The item reward phase follows the closing dialogue; its screen is built for this
                // stage.
                dataset.gameState = 5;
                _startItemReward = true;
                _startDialogue = false;
                screen_item_reward = new Screen_Item_Reward(mContext, stage);

        }

    public void startReward() {
        _startItemReward = false;
        _startReward = true;
        if (reward != null) {
            reward.bitmapRecycle();
            reward = null;
        }
        // The reward screen gets the original_hp * hp_rate HP figure, damage taken, best combo,
        // misses and gold earned.
        reward = new Reward_episode(mContext, stage, (int) (screen_me.original_hp * screen_me.hp_rate), _damage, maxCombo,_miss, _endow,220 * _dpiRate, 55 * _dpiRate);
        TBAchievement.achievement(1001, maxCombo);
    }

		@Override
		public void sendGugle(int section, int type) {
			// Item effects by section. Potions restore 30% or 70% of max HP, capped: max 200 at
			// 150 gives 150 + 60, held to 200. Mana adds 1/5, 1/2 or 4/5 of getNoteCntPerMana, so
			// 25 adds 5, 12 or 20. Section 2 heals the enemy by 10%.
			switch (section) {
			case 0:// potion
				if (dataset.sound)
					Sound_manager.playSound(SOUND.ITEM_POTION);
				switch (type) {
				case 0:
					if (screen_me.hp < screen_me.original_hp) {
						Log.d("error", "hp : " + screen_me.hp + "  \ucd5c\ub300hp : "
								+ screen_me.original_hp + " \ud68c\ubcf5\ub7c9 : "
								+ screen_me.original_hp * 0.3);
						screen_me.hp += screen_me.original_hp * 0.3;
						Log.d("error", "\ud604\uc7ac hp : " + screen_me.hp);
						if (screen_me.hp > screen_me.original_hp) {
							Log.d("error", "hp \ub9cc\ud53c");
							screen_me.hp = screen_me.original_hp;
						}
						screen_me.setHp(screen_me.hp);
						// Steps 16 and 21 teach potions, so healing here advances them.
						if (num_tutorial == 16) {
							num_tutorial++;
							tutorial = new Tutorial(mContext, true, num_tutorial);
                            screen_bottom.itemlist
									.add(new Item(mContext, false, 5, 400*_dpiRate, 200*_dpiRate, 2));
						}else if(num_tutorial == 21){
							if(tutorial != null){
								tutorial.bitmapRecycle();
								tutorial = null;
							}
							num_tutorial++;
							tutorial = new Tutorial(mContext, true, num_tutorial);
						}
					}
					break;
				case 1:
					if (screen_me.hp < screen_me.original_hp) {
						screen_me.hp += (screen_me.original_hp * 0.7);
						if (screen_me.hp > screen_me.original_hp) {
							screen_me.hp = screen_me.original_hp;
						}
						screen_me.setHp(screen_me.hp);
					}
					break;
				}
				break;
			case 1:// mana
				if (dataset.sound)
					Sound_manager.playSound(SOUND.ITEM_POTION);
				switch (type) {
				case 1:// 마나 소량 회복
                    float maxmanaplus = TBCharacter.getNoteCntPerMana(_level, _character[stage.get_character()])/5;
					screen_bottom.gageNumPlus((int)(maxmanaplus));
					break;
                case 2:
                    float maxmana = TBCharacter.getNoteCntPerMana(_level, _character[stage.get_character()]);
                    screen_bottom.gageNumPlus((int)(maxmana*0.5f));
                    Log.d("skill", "\ub9c8\ub098 \ucd5c\ub300\ub7c9 : " + maxmana + "\ub9c8\ub098 \ud68c\ubcf5\ub7c9 : "+ (int)(maxmana*0.5));
                    break;
                case 3:
                    float maxmana_basic = TBCharacter.getNoteCntPerMana(_level, _character[stage.get_character()]);
                    screen_bottom.gageNumPlus((int)(maxmana_basic*0.8f));
                    Log.d("skill", "\ub9c8\ub098 \ucd5c\ub300\ub7c9 : " + maxmana_basic + "\ub9c8\ub098 \ud68c\ubcf5\ub7c9 : "+ (int)(maxmana_basic*0.8));
                    break;
				}
				break;
			case 2:// 적 체력 회복
				screen_enemy.hp += (screen_enemy.original_hp * 0.1f);
				if (screen_enemy.hp > screen_enemy.original_hp) {
					screen_enemy.hp = screen_enemy.original_hp;
				}
				screen_enemy.setHp(screen_enemy.hp);
				break;
			}
		}

		@Override
		public void sendChange(boolean isOn, int skill_number) {
			if (isOn) {
				switch (skill_number) {
				case 4:
					_Matkrate *= 1.5f;
					screen_me.addDropState(skill_number, true);
					break;
				case 5:// 손 꼬임
					if(num_tutorial == 17){
						Log.d("endow", "num 17\uc784");
						screen_bottom.tutorial_num=18;
						// Step 17 teaches reversed controls, so the swap moves the tutorial on.
						nextTutorial();
					}
					screen_me.addDropState(skill_number, true);
					left = 1;
					right = 0;
					break;
				case 6:// 상하뒤집기
					screen_me.addDropState(skill_number, true);
					top = 3;
					bottom = 2;
					break;
				case 8:
					screen_me.addDropState(skill_number, true);
					break;
				case 9:
					screen_me.addDropState(skill_number, true);
					break;
				case 10:// 속력증가어빌
					// Speed changes reach live notes and, through rate, future spawns; turning
					// either speed state off sets speed back to 1.
					rate = 1.5f;
					for (Note tmp : mNote) {
						tmp.rate = rate;
					}
					screen_me.addDropState(skill_number, true);
					break;
				case 11:// 서리
					mCharacter._frozend = true;
					screen_me.addDropState(skill_number, true);
					break;
				case 12:// 방어력업
				{
					if (!def_break)
						_meDef += _DefUp;
					def_plus = true;
					Log.d("error", "\ubc29\uc5b4\ub825 \uc5c5 : " + _meDef);
					screen_me.addDropState(skill_number, true);
				}
					break;
				case 13:// 안티매직
					screen_bottom.on_antimagic = true;
					screen_me.addDropState(skill_number, true);
					break;
				case 14:// 무한
					infinite_time=true;
					for (Note tmp : mNote) {
						tmp._infinite = true;
					}
					for(Item tmp : screen_bottom.itemlist){
						tmp.infinite = true;
					}
					for(Effect_skill tmp : effect_enemy_skills){
						tmp.infinite = true;
					}
					screen_me.addDropState(skill_number, true);
					break;
				case 15:// 속력o

					rate = 0.6f;
					for (Note tmp : mNote) {
						tmp.rate = rate;
					}
					screen_me.addDropState(skill_number, true);
					break;
				case 16:// 무적
					mCharacter._invincibility = true;
					_invincibility = true;
					screen_me.addDropState(skill_number, true);
					break;

				case 17:
					screen_me.addDropState(skill_number, true);
					break;

				case 30: {// 방어력 깎임
					_meDef = 0;
					def_break = true;
					Log.d("error", "\uac11\uc637 \ud30c\uad34 : " + _meDef);
					screen_me.addDropState(skill_number, true);
				}
					break;
				}

			} else {
				// 상태 종료

				switch (skill_number) {
				case 4:
					_Matkrate = _Matkrate_ori;
					screen_me.addDropState(skill_number, false);
					break;
				case 5:// 꼬임 돌아옴
					screen_me.addDropState(skill_number, false);
					left = 0;
					right = 1;
					break;
				case 6:// 상하뒤집기 원상복구
					screen_me.addDropState(skill_number, false);
					top = 2;
					bottom = 3;
					break;
				case 8:
					screen_me.addDropState(skill_number, false);
					break;
				case 9:
					screen_me.addDropState(skill_number, false);
					break;
				case 10:// 속력빠름 복구어빌
					rate = 1f;
					for (Note tmp : mNote) {
						tmp.rate = rate;
					}
					screen_me.addDropState(skill_number, false);
					break;
				case 11:

					mCharacter._frozend = false;
					screen_me.addDropState(skill_number, false);
					break;
				case 12: {// 방어력업 해제
					_meDef = _DefUp;
					def_plus = false;
					Log.d("error", "\ubc29\uc5b4\ub825 \ub2e4\uc6b4: " + _meDef);
					screen_me.addDropState(skill_number, false);
				}
					break;
				case 13:// 안티매직 해제
					screen_bottom.on_antimagic = false;
					screen_me.addDropState(skill_number, false);
					break;
				case 14:// 무한 해제
					infinite_time = false;
					for (Note tmp : mNote) {
						tmp._infinite = false;
					}
					for(Item tmp : screen_bottom.itemlist){
						tmp.infinite = false;
					}
					for(Effect_skill tmp : effect_enemy_skills){
						tmp.infinite = false;
					}
					screen_me.addDropState(skill_number, false);
					break;
				case 15:// 속력x

					rate = 1f;
					for (Note tmp : mNote) {
						tmp.rate = rate;
					}
					screen_me.addDropState(skill_number, false);
					break;

				case 16:// 무적 해제
					mCharacter._invincibility = false;
					_invincibility = false;
					screen_me.addDropState(skill_number, false);
					break;

				case 17:
					screen_me.addDropState(skill_number, false);
					break;
				case 30: {// 방어력 깎임 해제
					if (def_plus)
						_meDef = _DefUp * 2;
					else
						_meDef = _DefUp;
					def_break = false;
					Log.d("error", "\ubc29\uc5b4\ub825 \ub2e4\uc6b4: " + _meDef);
					screen_me.addDropState(skill_number, false);
				}
					break;
				}
			}
		}

		@Override
		public void sendBomb() {
			// nextInt(55) + 10 gives 10 to 64 damage, with no defense applied.
			int bomb_demage = rnd.nextInt(55) + 10;

			if (_invincibility != true) {
				// 내 위에서 폭탄 터짐.
				screen_me.hp -= bomb_demage;
				screen_me.setHp(screen_me.hp);
				if (screen_me.hp <= 0) {
					winlose(false);
				}
			}
		}

		@Override
		public void sendIce(boolean isOn) {
			if (isOn) {
				// 빙결발동
				mCharacter.imgNum = 0;
				// frozend blocks swipe matching, note touches and skill tilts until thawed.
				mCharacter.frozend = true;
				mCharacter.SatateCharacter(MOTION.FROZEN);
			} else {
				// 빙결끝
				mCharacter.imgNum = 0;
				mCharacter.frozend = false;
				mCharacter.SatateCharacter(MOTION.STAND);

			}
		}

		@Override
		public void moveActivity() {
			Sound_manager.stopBGM();
			gAmeOnair = false;
			Log.d("error2", "\uc5d1\ud2f0\ube44\ud2f0 \uc774\ub3d9");
			_gameEnd = true;
			// Stages are grouped 12 per page: 0 to 11 is page 0 and 48 to 59 page 4, so stage 30
			// shows page 2. Higher stages leave the page unchanged.
			if(dataset.curStage>=0){
				if (dataset.curStage <= 11)
					dataset.curPage = 0;
				else if (dataset.curStage <= 23)
					dataset.curPage = 1;
				else if (dataset.curStage <= 35)
					dataset.curPage = 2;
				else if (dataset.curStage <= 47)
					dataset.curPage = 3;
				else if (dataset.curStage <= 59)
					dataset.curPage = 4;				
			}
			dataset.gameState = 0;
			
			Sound_manager.stopBGM();
			// The receiver is removed before the activity changes screens.
			unregisterBroadcast();
			((Layout_episode_game)getContext()).moveEpisode();
		}

		/**
		 * Frees the transient battle visuals and slides in the store menu from y -500 scaled;
		 * replay decides what happens when it closes.
		 */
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

			for(int i=0; i<5; i++){
				if(effect_critical[i] != null){
					effect_critical[i].recycle();
					effect_critical[i] = null;
				}
			}
			
			main_pans = new Main_menu(mContext, MAIN_BUTTON.STORE, 80*_dpiRate, -500*_dpiRate);
			main_pans.setStoreBitmap(STORE_BUTTON.INVENTORY);
			
			_replay = replay;
		}
		
		public void moveNext(){
			_gameEnd = true;
			dataset.gameState = 0;
			gAmeOnair = false;
			// The stage number goes up even when it passes 59, which then goes to the episode list
			// instead.
			dataset.curStage++;
			if(dataset.curStage > 59){
				moveActivity();
			}
			else{
				Sound_manager.stopBGM();
				unregisterBroadcast();
				((Layout_episode_game)getContext()).moveNext();
				
			}
			
		}
		
		public void gameResume(){
			Log.d("gamepause", "게임 돌아가기");
			screen_bottom.screen_menu.game_pause = false;
		}
		
		/**
		 * Ends the tutorial like a restart: battle state and stats reset and the fight intro plays
		 * again, with no loading or VS banner.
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
			if(user_left){
			// only some enemy types are moved back to their start position
			switch(eCharacter.type.ordinal() + 1){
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
			_Matkrate = _Matkrate_ori;
			rate = 1;
			mCharacter._frozend = false;
			_meDef= _DefUp;
			screen_bottom.on_antimagic = false;
			infinite_time = false;
			mCharacter._invincibility = false;
			_invincibility = false;
			Log.d("skill", "내 hp : "+_meHp);
			setEquipEffect();
			/************** bottom screen ****************/
			screen_me.setinit();
			screen_me.original_hp=_meHp;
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
			// Back to loading: firstLoding makes the new Loding take the restart path, since
			// bitmapLoading is already true.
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
			
			loding = new Loding();
			loding.start();
			}
		}
		
		public void atk_monster(int atk){
			if(!_invincibility){
			// Same defense rule as notes: if covered, 1 HP is lost when a roll beats d * 99 / (d +
			// 99) + 1.
			int damage = atk - _meDef ;
			int rate;
			if( damage <= 0 ){
				damage = Math.abs(damage);
				rate = damage*99/(damage+99) +1;
				if( Math.random() * 100 > rate){
					if(dataset.sound)
					Sound_manager.playSound(SOUND.HIT_2);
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
				
				// In tutorial step 9 the monster stops dealing damage once HP is 10 or less.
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
			
			if(screen_me.hp <= 0){
				winlose(false);
			}
			}
		}
		
		public void notifyPopupSlot() {
			// Picks the popup image and its size by language; "ko" and "ja" have their own art,
			// and every other code uses the English one. alarmOn makes run show it.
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

		@Override
		public void notifyPopupBuygold() {
			if(dataset.strLanguage.equals("ko")){
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_gold1_ko), Config.ARGB_8888,
						(int) (367 * _dpiRate), (int) (110 * _dpiRate));
				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;
			}else if(dataset.strLanguage.equals("ja")){
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_gold1_ja), Config.ARGB_8888,
						(int) (547 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = (float) (126 * _dpiRate);
				alarmY = (float) (184 * _dpiRate);
			}else{
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_gold1_en), Config.ARGB_8888,
						(int) (644 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = (float) (78 * _dpiRate);
				alarmY = (float) (184 * _dpiRate);
			}

			alarmOn = true;

		}

		@Override
		public void notifyFullversion() {
			if(dataset.strLanguage.equals("ko")){
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_fullversion_ko), Config.ARGB_8888,
						(int) (411 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 196 * _dpiRate;
				alarmY = 185 * _dpiRate;
			}else if(dataset.strLanguage.equals("ja")){
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_fullversion_ja), Config.ARGB_8888,
						(int) (667 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = (float) (66 * _dpiRate);
				alarmY = (float) (184 * _dpiRate);
			}else{
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_fullversion_en), Config.ARGB_8888,
						(int) (524 * _dpiRate), (int) (161 * _dpiRate));
				alarmX = (float) (138 * _dpiRate);
				alarmY = (float) (160 * _dpiRate);
			}
			// Marks this popup so that dismissing it also closes the reward screen's fullversion
			// element.
			fullend = true;
			alarmOn = true;

		}

		@Override
		public void notifyPopupBuyslot() {
			if(dataset.strLanguage.equals("ko")){
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_slot2_ko), Config.ARGB_8888,
						(int) (367 * _dpiRate), (int) (110 * _dpiRate));
				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;
			}else if(dataset.strLanguage.equals("ja")){
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_slot2_ja), Config.ARGB_8888,
						(int) (548 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = (float) (124 * _dpiRate);
				alarmY = (float) (184 * _dpiRate);
			}else{
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_slot2_en), Config.ARGB_8888,
						(int) (628 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = (float) (83 * _dpiRate);
				alarmY = (float) (184 * _dpiRate);
			}

			alarmOn = true;

		}

		@Override
		public void notifyNoCharacter() {
		}

		@Override
		public void notifyBattleOut() {

		}

		@Override
		public void notifyPopupSkillup() {
			img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.alarm_skillup), Config.ARGB_8888,
					(int) (367 * _dpiRate), (int) (110 * _dpiRate));

			// The skill icon follows the selected skill's position from 1 to 10; other values
			// leave the old icon.
			switch (dataset.skill_togle.ordinal() + 1) {
			case 1:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_m1),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 2:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_m2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 3:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_k1),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 4:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_k2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 5:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_a1),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 6:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_a2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 7:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_h1),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 8:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_h2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 9:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_mt1),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 10:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_mt2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			default:
				break;
			}

			skillX = 289 * _dpiRate;
			skillY = 208 * _dpiRate;

			alarmX = 218 * _dpiRate;
			alarmY = 179 * _dpiRate;

			alarmOn = true;
		}
		
		@Override
		public void notifyPopupSkillLearn() {
			if(dataset.strLanguage.equals("ko")){
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_skill_learn_ko), Config.ARGB_8888,
						(int) (435 * _dpiRate), (int) (110 * _dpiRate));
				skillX = 289 * _dpiRate;
				skillY = 208 * _dpiRate;

				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;
			}else if(dataset.strLanguage.equals("ja")){
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_skill_learn_ja), Config.ARGB_8888,
						(int) (552 * _dpiRate), (int) (111 * _dpiRate));
				skillX = 124 * _dpiRate;
				skillY = 184 * _dpiRate;

				alarmX = 198 * _dpiRate;
				alarmY = 215 * _dpiRate;
			}else{
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_skill_learn_en), Config.ARGB_8888,
						(int) (672 * _dpiRate), (int) (110 * _dpiRate));
				skillX = 138 * _dpiRate;
				skillY = 214 * _dpiRate;

				alarmX = 64 * _dpiRate;
				alarmY = 184 * _dpiRate;
			}

			// The learned skill's icon is chosen by the stage's character index.
			switch (stage.get_character()) {
			case 0:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_m2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 1:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_a2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 2:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_h2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 3:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_mt2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 4:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_k2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			}

			alarmOn = true;
		}

		@Override
		public void ontime(boolean time, int type) {
			screen_me.ontime(type,time);
		}

		@Override
		public void nextTutorial() {
			// Steps: 12 tells the panel to teach skills, 14 sets HP to 10 for the potion lesson,
			// 15 hides the item toggle, and 18 ends the waiting. Steps 18 and 22 show no overlay.
			num_tutorial++;
			
			Log.d("endow", "num : "+num_tutorial);
			
			if(num_tutorial==12){
				screen_bottom.tutorial_num = num_tutorial;
			}else if(num_tutorial==14){
				screen_me.hp = 10;
				screen_me.setHp(screen_me.hp);
				screen_bottom.tutorial_num = num_tutorial;
			}else if(num_tutorial==15){
				screen_bottom.item_togles.visible = false;
				screen_bottom.tutorial_num = num_tutorial;
			}else if(num_tutorial==18){
				flag_tutorial = false;
				start_tutorial = false;
			}
			
			if(tutorial != null){
				tutorial.bitmapRecycle();
				tutorial = null;
			}
			
			if (tutorial == null && num_tutorial!=18 && num_tutorial!=22) {
				tutorial = new Tutorial(mContext, true,
						num_tutorial);
			}
			
			if(num_tutorial!=18)
				flag_tutorial = true;
		}
	}

    // 게임 화면과 비트맵, 상태를 처음 로딩하거나 재시작할 때 준비
    public class Loding extends Thread {
        @Override
        public void run() {
            // With firstLoding set, the restart path runs if assets were loaded before; otherwise
            // it waits for the previous view to free its bitmaps. Without firstLoding it builds
            // the battle assets.
            if (firstLoding == true) {
                if (bitmapLoading == true) {
                    Sound_manager.gameSound(mContext);
                    Log.d("error2", "게임 리스타트");
                    flag_skilled_me = false;
                    flag_skilled_enemy = false;
                    dataset.item_game_start = false;
                    _win = false;
                    _startReward = false;
                    tHreadStart = false;

                    if(mCharacter != null) {
                        mCharacter.imgNum = 0;
                        mCharacter.SatateCharacter(MOTION.STAND);
                        mCharacter._frozend = false;
                        mCharacter._invincibility = false;
                    }
                    if(eCharacter != null) {
                        eCharacter.imgNum = 0;
                        eCharacter.SatateCharacter(MOTION.STAND);
                        // Only some enemy types are returned to original_x when the player is on
                        // the left. The case numbers are positions counted from 1 (ordinal + 1),
                        // not ordinals, so reordering CHARACTER changes which types match.
                        if(user_left == true) {
                            switch (eCharacter.type.ordinal() + 1) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 10:
                                    eCharacter.x = eCharacter.original_x;
                                    break;
                                default:
                                    break;
                            }
                        }
                        else {
                            mCharacter.x = mCharacter.original_x;
                        }
                    }
                    // Counters, stats and states are reset before setEquipEffect recomputes the
                    // equipment bonuses.
                    combonum = 0;
                    maxCombo = 0;
                    item_num = 0;
                    noteCountTime = 0;
                    skill_delay = 0;
                    node_count = 0;
                    if (screen_bottom != null) {
                        screen_bottom.setReStart(dbModule.getCharacter(stage.get_character()).get_level());
                        screen_bottom.on_antimagic = false;
                    }

                    for (Monster p : monsters) {
                        p.dead = true;
                    }

                    _endow      = 0;
                    _damage     = 0;
                    _miss       = 0;
                    left = 0;
                    right = 1;
                    top = 2;
                    bottom = 3;
                    _gameover = false;
                    _Matkrate = _Matkrate_ori;
                    rate = 1;
                    _meDef = _DefUp;
                    infinite_time = false;
                    _invincibility = false;

                    Log.d("skill", "내 hp : " + _meHp);
                    mThread.setEquipEffect();

                    if (screen_me != null) {

                        screen_me.setinit();

                        screen_me.original_hp = _meHp;

                        screen_me.hp = (int) ((float) screen_me.original_hp * screen_me.hp_rate);

                        screen_me.setHp(screen_me.hp);
                    }

                    if (screen_enemy != null) {
                        screen_enemy.hp = (int) ((float) screen_enemy.original_hp * screen_enemy.hp_rate);
                        screen_enemy.setHp(screen_enemy.hp);
                    }

                    Log.d("skill", "2내 hp : " + _meHp);

                    // Restarting the tutorial stage goes back to step 0 and drops any live notes.
                    if (num_tutorial >= 0) {
                        for (Note n : mNote) {
                            n.dead = true;
                        }
                        if (tutorial != null) {
                            tutorial.bitmapRecycle();
                            tutorial = null;
                        }
                        num_tutorial = 0;
                        start_tutorial = false;
                    }
                    if (battle_vs != null) {
                        battle_vs.bitmapRecycle();
                        battle_vs = null;
                    }
                    if (battle_vs == null) {
                        battle_vs = new Screen_vs(mContext, stage);
                    }
                    // The new VS banner shows once flag_loading clears.
                    flag_loading = false;
                } else {

                    // Polls until surfaceDestroyed of the previous view signals that memory was
                    // freed through bitmapEnd, then claims the signal.
                    while (bitmapLoading == false) {
                        if (dataset.bitmapEnd == true) {
                            Log.d("endow", "에피소드 메모리 처음 : " + Debug.getNativeHeapAllocatedSize());
                            bitmapLoading = true;
                            dataset.bitmapEnd = false;

                            if (battle_vs == null) {
                                battle_vs = new Screen_vs(mContext, stage);
                            }

                            if(screen_dialogue == null) {
                                screen_dialogue = new Screen_dialogue(mContext, true);
                            }

                            // Only the prolog and the pre-fight dialogue are started here; later
                            // phases are restored by the asset path.
                            switch (dataset.gameState) {
                                case 0:
                                    Log.d("error2", "게임 처음 로딩 ");

                                    _startDialogue = false;
                                    _startProlog = true;
                                    dataset.nextProlog();

                                    Sound_manager.gameSound(mContext);

                                    break;
                                case 1:
                                    // 다이얼로그 대화
                                    Log.d("error2", "다이얼로그 전투 전");

                                    _startProlog = false;
                                    _startDialogue = true;

                                    Sound_manager.gameSound(mContext);
                                    break;
                            }


                            if (game_loding != null) {
                                game_loding._loadingEnd = true;
                            }

                            flag_loading = false;

                            Log.d("endow", "에피소드 메모리 후 : " + Debug.getNativeHeapAllocatedSize());
                        }
                    }
                }
            } else {
                Log.d("error2", "게임 로딩 중");
                Log.d("endow3", "배경 : " + stage.get_background());
                Log.d("memory", "힙 사이즈: " + Debug.getNativeHeapSize());
                dataset.item_game_start = false;
                // Each object is built only if missing, so a recreated surface reuses what
                // survived and restores the phase by gameState.
                if(_firstNode == null) {
                    _firstNode = new First_node(mContext);
                }
                if (bg == null) {
                    bg = new Effect_bg(mContext, _map[stage.get_background()], 0, 0);
                }
                if(me_skillkut == null) {
                    me_skillkut = new Screen_Skillkut(mContext, _character[stage.get_character()], user_left);
                }
                if(enemy_skillkut == null) {
                    enemy_skillkut = new Screen_Skillkut(mContext, _character[stage.get_enemy()], !user_left);
                }
                if (screen_bottom == null) {
                    // setEquipEffect runs first because the bottom panel needs _level, and _meHp
                    // feeds the status panel.
                    mThread.setEquipEffect();
                    if(num_tutorial == 0) {
                        screen_bottom = new Screen_Bottom(mContext, stage, _level, 0, (float) 404 * _dpiRate , true );
                    }
                    else {
                        screen_bottom = new Screen_Bottom(mContext, stage, _level, 0, (float) 404 * _dpiRate , false );
                    }
                }

                Log.d("exp", "현재 hp :" + _meHp + "_meAtk : " + _meAtk + " _meDef" + _meDef );
                Log.d("exp", "에픽 캐릭터 현재 레벨 :" + dbModule.getCharacter(stage.get_character()).get_level() + " 경험치" + dbModule.getCharacter(stage.get_character()).get_exp());

                if (screen_me == null) {
                    // The player panel gets the max HP from setEquipEffect; the enemy panel gets
                    // the stage's note count.
                    screen_me = new Screen_State(mContext, true, _character[stage.get_character()], user_left, _meHp, stage.get_characterHp());
                }
                if (screen_enemy == null) {
                    screen_enemy = new Screen_State(mContext, false, _character[stage.get_enemy()], !user_left, stage.get_nodeCount(), stage.get_enemyHp());
                }

                Log.d("skill", "_meHp : " + _meHp + "_meAtk : " + _meAtk + "_meDef : " + _meDef);

                if (screen_vs == null) {
                    screen_vs = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.screen_top_vs), Bitmap.Config.ARGB_8888, (int) (180 * _dpiRate), (int) (130 * _dpiRate));
                }

                boss_monster = stage.is_boss();

                if(user_left == true) {
                    Log.d("endow4", "생성");
                    if (mCharacter == null) {
                        mCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, user_left, 0.0f, (float) 160 * _dpiRate, _character[stage.get_character()], 5);
                    }
                    // Boss enemies get per-type offsets, for example 570/116 or 645/180, and are
                    // created only while eCharacter is still null, as on the right-hand branch.
                    // Case labels are ordinal + 1. Any
                    // other boss type leaves eCharacter unchanged.
                    if(stage.is_boss() == true && eCharacter == null) {
                        Log.d("endow4", "보스생성");
                        switch (_character[stage.get_enemy()].ordinal() + 1) {
                            case 6:
                                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, (float) 570 * _dpiRate, (float) 116 * _dpiRate, _character[stage.get_enemy()], 5);
                                break;
                            case 7:
                                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, (float) 582 * _dpiRate, (float) 160 * _dpiRate, _character[stage.get_enemy()], 5);
                                break;
                            case 8:
                                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, (float) 645 * _dpiRate, (float) 180 * _dpiRate, _character[stage.get_enemy()], 5);
                                break;
                            case 9:
                                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, (float) 572 * _dpiRate, (float) 120 * _dpiRate, _character[stage.get_enemy()], 5);
                                break;
                            case 11:
                                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, (float) 630 * _dpiRate, (float) 170 * _dpiRate, _character[stage.get_enemy()], 5);
                                break;
                            default:
                                break;
                        }
                    }
                    else if (eCharacter == null) {
                        eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, (float) 582 * _dpiRate, (float) 160 * _dpiRate, _character[stage.get_enemy()], 5);
                    }
                }
                else {
                    if (mCharacter == null) {
                        mCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, user_left, (float) 582 * _dpiRate, (float) 160 * _dpiRate, _character[stage.get_character()], 5);
                    }
                    if(stage.is_boss() == true && eCharacter == null) {
                        switch (_character[stage.get_enemy()].ordinal() + 1) {
                            case 6:
                                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, 0.0f, (float) 116 * _dpiRate, _character[stage.get_enemy()], 5);
                                break;
                            case 7:
                                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, 0.0f, (float) 160 * _dpiRate, _character[stage.get_enemy()], 5);
                                break;
                            case 8:
                                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, 0.0f, (float) 180 * _dpiRate, _character[stage.get_enemy()], 5);
                                break;
                            case 9:
                                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, 0.0f, (float) 120 * _dpiRate, _character[stage.get_enemy()], 5);
                                break;
                            case 11:
                                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, 0.0f, (float) 170 * _dpiRate, _character[stage.get_enemy()], 5);
                                break;
                            default:
                                break;
                        }
                    }
                    else if (eCharacter == null) {
                        eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, 0.0f, (float) 160 * _dpiRate, _character[stage.get_enemy()], 5);
                    }
                }


                if (effect_skill_bg == null) {
                    effect_skill_bg = new Effect_skill_bg(mContext, _character[stage.get_character()], user_left, 3);
                }

                if (effect_combo == null) {// 콤보 이펙트
                    effect_combo = new Effect_combo(mContext, (float) 335 * _dpiRate, (float) 120 * _dpiRate);
                }
                Log.d("memory", "크리티컬 메모리 전: " + Debug.getNativeHeapAllocatedSize());

                // Only five of the six effect_critical slots are filled. The drawable IDs must be
                // consecutive starting at effect_critical_0, because the code adds i to that
                // resource ID.
                for (int i = 0; i < 5; i++) {
                    if (effect_critical[i] == null) {
                        effect_critical[i] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.effect_critical_0 + i), Bitmap.Config.ARGB_8888, (int) (308 * _dpiRate), (int) (240 * _dpiRate));
                    }
                }
                Log.d("memory", "크리티컬 메모리 후: " + Debug.getNativeHeapAllocatedSize());

                // rnd is created here, so drops and monster spawns rely on this path having run.
                rnd = new Random();

                if (game_loding != null) {
                    game_loding._loadingEnd = true;
                }

                // Prolog and dialogue keep flag_loading2 set because battle assets are not yet
                // shown; other phases clear it and restore their flags.
                switch (dataset.gameState) {
                    case 0:
                        Log.d("error2", "게임 처음 로딩 ");
                        flag_loading2 = true;

                        _startDialogue = false;
                        _startProlog = true;
                        dataset.nextProlog();

                        Sound_manager.gameSound(mContext);
                        break;
                    case 1:
                        Log.d("error2", "다이얼로그 전투 전");
                        flag_loading2 = true;

                        _startProlog = false;
                        _startDialogue = true;

                        Sound_manager.gameSound(mContext);
                        break;
                    case 2:
                        if(screen_dialogue == null) {
                            screen_dialogue = new Screen_dialogue(mContext, false);
                        }
                        flag_loading2 = false;
                        _startProlog = false;
                        _startDialogue = true;

                        Sound_manager.gameSound(mContext);

                        if (dataset.sound == true) {
                            Sound_manager.playGame(mContext, stage.get_background());
                        }

                        break;
                    case 3:
                        flag_loading2 = false;
                        _startProlog = false;
                        _startDialogue = false;


                        Sound_manager.gameSound(mContext);

                        break;
                    case 4:
                        dataset.item_game_start = true;

                        flag_loading2 = false;
                        start_fight = false;
                        tHreadStart = true;

                        screen_bottom.screen_menu.setMove(0);
                        screen_bottom.screen_menu.game_pause = true;

                        _startProlog = false;
                        _startDialogue = false;

                        Sound_manager.gameSound(mContext);

                        if (dataset.sound == true) {
                            Sound_manager.playGame(mContext, stage.get_background());
                        }

                        break;
                    case 5:
                        dataset.item_game_start = true;

                        flag_loading2 = false;
                        start_fight = false;
                        tHreadStart = false;

                        _startProlog = false;
                        _startDialogue = false;

                        Sound_manager.storeSound(mContext);

                        if (dataset.sound == true) {
                            Sound_manager.playGame(mContext, stage.get_background());
                        }

                        break;
                    case 6:
                        if(screen_fight == null) {
                            screen_fight = new Effect_fight(mContext);
                        }
                        flag_loading2 = false;
                        _startProlog = false;
                        _startDialogue = false;

                        Sound_manager.gameSound(mContext);

                        if (dataset.sound == true) {
                            Sound_manager.playGame(mContext, stage.get_background());
                        }

                        break;
                }

                // Resets state effects last, once every phase has been restored.
                initItem();

                Log.d("endow", "힙 할당메모리 : " + Debug.getNativeHeapAllocatedSize());
            }
        }
    }

	}
