/*
 * Runs one endless-mode battle on a SurfaceView, with several threads sharing the outer view's
 * fields. surfaceCreated starts a GameThread. Its constructor registers the thread as listener for
 * screen, stage, item, combo and monster events and starts a Loding thread. Loding polls
 * dataset.bitmapEnd, then builds the background, characters, status bars, bottom panel and
 * effects, and clears flag_loading. Until then each frame draws only the loading screen, and
 * touches and shakes are dropped. Later, swipes and shakes only set flags or mark notes, which the
 * next frame scores. surfaceDestroyed stops the loop, joins both threads, saves the user record
 * and, once the game has ended, recycles every bitmap.
 */
package kr.co.meldator.touchbattle.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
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
import kr.co.meldator.touchbattle.Layout_infinity_game;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.achievement.TBAchievement;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.db.EntityAchieve;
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
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.item.Item;
import kr.co.meldator.touchbattle.item.ItemChanged;
import kr.co.meldator.touchbattle.item.ItemCloud;
import kr.co.meldator.touchbattle.item.Itembox;
import kr.co.meldator.touchbattle.menu.Main_menu;
import kr.co.meldator.touchbattle.node.Effect;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_Item_Reward;
import kr.co.meldator.touchbattle.screen.Screen_Loading;
import kr.co.meldator.touchbattle.screen.Screen_Skillkut;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.screen.Screen_vs;
import kr.co.meldator.touchbattle.singleton.SingletonScreen;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.stage.StageStorage;
import kr.co.meldator.touchbattle.util.TBCharacter;
import kr.co.meldator.touchbattle.util.TBMonster;
import kr.co.meldator.touchbattle.util.TBVector;

/**
 * Game surface for the infinity mode. It also listens to the accelerometer, so a shake can fire
 * the selected skill or item.
 *
 * Infinity-mode game surface. The game thread schedules enemy notes, enemy
 * skills and monsters, and clears everything on screen while it is stopped.
 */
public class Surface_infinity_game extends SurfaceView implements
		SurfaceHolder.Callback, SensorEventListener {
	/**
	 * 기타
	 **/
	DataSet dataset;
	/**
	 * Database singleton: equipment and achievements are read from it, gold on the user record
	 * rises by one per matched note, and surfaceDestroyed stores the record.
	 */
	DBModule dbModule;
	/**
	 * Screen-side singleton; the GameThread constructor registers itself on it so screen events
	 * reach the running game.
	 */
	SingletonScreen screenTogame;
	int width, height;
	/* 캐릭터 관련 */
	// mCharacter: 캐릭터
	// eCharacter: 에너미 캐릭터
	// eCharacter: 적 케릭터
	kr.co.meldator.touchbattle.character.Character mCharacter, eCharacter;
	// 공용 객체 변수 선언부
	Context mContext;
	/**
	 * The hosting context cast to the activity type, so building this view in any other context
	 * throws ClassCastException; system services come from it.
	 */
	Layout_infinity_game mMain;
	/**
	 * Scale factor copied once from DataSet; layout values here are base pixels times this rate,
	 * so 250 * _dpiRate with a rate of 1.5 gives 375 pixels.
	 */
	float _dpiRate;

	/**
	 * Set only by winlose; once true, MoveNode opens the item reward as soon as no notes and no
	 * plain hit effects remain.
	 */
	boolean _win;
	// VS 그림
	Bitmap screen_vs;
	/**
	 * Created by Loding only after bitmaps are ready; monsterAppear, the boss item placement in
	 * MoveNode and sendBomb use it, so none of them may run before loading ends.
	 */
	Random rnd;

	/**
	 * Cosine bounds that split a swipe into four 90-degree sectors: above COS_45 is right, from
	 * COS_135 to COS_45 is up or down by the sine's sign, below COS_135 is left.
	 */
	private static final float COS_135 = -0.70710677f;
	private static final float COS_45 = 0.70710677f;
	
	/**
	 * Shake cooldown clock: currentTime is stamped when a shake fires a skill or item, and
	 * lastTime is sampled on a later shake to measure the gap since then.
	 */
	private long	lastTime = 0;
	private long currentTime;

	/**
	 * True between a screen-off and a screen-on broadcast; while set, the frame loop keeps the
	 * pause menu open and the end of the vs splash skips starting music.
	 */
	boolean vsoff = false;
	
	/**
	 * Screen power receiver registered in the constructor. Both branches switch on
	 * dataset.gameState, the phase the frame loop records (3 while the vs splash plays, 6 during
	 * the fight intro, 4 in battle, 5 during item reward), and clear flag_loading so updates and
	 * input are allowed.
	 */
	BroadcastReceiver screenoff = new BroadcastReceiver() {
		// Same action string as Intent.ACTION_SCREEN_OFF in the filter; any other action delivered
		// here is handled as screen on.
		public static final String Screenoff = "android.intent.action.SCREEN_OFF";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Screenoff)) {
				vsoff = true;
				Sound_manager.stopBGM();
				// On screen off in battle (4) or item reward (5), spawning is switched on and the
				// fight intro dropped; in battle the pause menu also opens, so play waits for
				// gameResume.
				switch (dataset.gameState) {
				case 0:
					Log.d("error2", "게임 처음 로딩 ");
					flag_loading = false;
					break;
				case 3:
					flag_loading = false;
					break;
				case 4:
					dataset.item_game_start = true;
					flag_loading = false;
					start_fight = false;
					tHreadStart = true;
					screen_bottom.screen_menu.setMove(0);
					screen_bottom.screen_menu.game_pause = true;
					break;
				case 5:
					dataset.item_game_start = true;
					flag_loading = false;
					start_fight = false;
					tHreadStart = true;
					break;
				case 6:
					flag_loading = false;
					break;
				default:
					break;
				}

				Log.e("endow", "Screen off!!!!!!!");

			} else {
				vsoff = false;
				switch (dataset.gameState) {
				case 0:
					Log.d("error2", "게임 처음 로딩 ");
					if (battle_vs == null) {
						battle_vs = new Screen_vs(mContext, stage);
					}
					flag_loading = false;
					// Marks the loading screen done; the frame loop leaves the loading view only
					// once game_loding.end is true.
					game_loding._loadingEnd = true;
					Sound_manager.gameSound(mContext);
					break;
					
				case 3:
					if (battle_vs == null) {
						battle_vs = new Screen_vs(mContext, stage);
					}
					flag_loading = false;
					Sound_manager.gameSound(mContext);
					break;
					
				case 4:
					dataset.item_game_start = true;
					flag_loading = false;
					start_fight = false;
					tHreadStart = true;
					screen_bottom.screen_menu.setMove(0);
					screen_bottom.screen_menu.game_pause = true;
					Sound_manager.gameSound(mContext);
					if (dataset.sound)
						Sound_manager.playGame(mContext, stage.get_background());
					break;
					
				case 5:
					dataset.item_game_start = true;
					flag_loading = false;
					start_fight = false;
					tHreadStart = true;
					Sound_manager.storeSound(mContext);
					if (dataset.sound)
						Sound_manager.playGame(mContext, stage.get_background());
					break;
					
				case 6:
					if (screen_fight == null) {
						screen_fight = new Effect_fight(mContext);
					}
					flag_loading = false;
					Sound_manager.gameSound(mContext);
					if (dataset.sound)
						Sound_manager.playGame(mContext, stage.get_background());
					break;
				default:
					break;
				}
				Log.e("endow", "Screen on!!!!!!!");
			}
		}

	};

	public Bitmap imgBack2;
	

	public boolean onair = true;
	public boolean created = false;
	/**
	 * Running count of note events (matches, skill kills and notes hitting the player); each time
	 * it lands on a multiple of stage.get_itemGen() an item drops, so with 5 the 5th, 10th and
	 * 15th events each drop one.
	 */
	int item_num = 0;
	/**
	 * Spawning gate read by MakeNode: while false, nothing spawns and every note, monster and
	 * skill on screen is marked dead each frame. The fight intro's end sets it true and winlose
	 * sets it false.
	 */
	boolean tHreadStart = false;
	/**
	 * Current streak of matched notes; a miss in NoteMatch or a note reaching the player resets it
	 * to 0.
	 */
	public int combonum = 0;

	public int maxCombo = 0;
	float tmpX, tmpY;
	/**
	 * Start point of the current drag in pixels; x_ = -1 marks the drag as already used, so later
	 * moves are ignored until the next ACTION_DOWN.
	 */
	double x_, y_;
	double x_2, y_2;
	double x_result, y_result;
	double x_end, y_end;
	private SensorManager sensorManager;
	List<Sensor> sensors;
	/**
	 * Move counter, reset on down and up and wrapped back to 0 after 99.
	 */
	int dragLineCnt;
	int line_end;
	/**
	 * Assigned in surfaceCreated after the thread's constructor returns; the touch handler frees
	 * its popup bitmaps and Loding calls its setEquipEffect.
	 */
	public GameThread mThread = null;
	Loding loding;
	SurfaceHolder mHolder;

	/**
	 * Cached enum arrays indexed by stage.get_enemy() and stage.get_background(), so those values
	 * must be valid ordinals.
	 */
	CHARACTER[] _character = CHARACTER.values();
	MAP[] _map = MAP.values();

	/**
	 * Frame loop condition; surfaceDestroyed, moveActivity and moveNext clear it to end
	 * GameThread.run.
	 */
	public boolean gAmeOnair = true;
	/**
	 * While true the frame loop draws the game-over panel; while false it frees any panel left
	 * over.
	 */
	boolean _gameover = false;

	public boolean stageOnair = true;

	public boolean flag_game_pause = false;
	public boolean flag_game_pause_menu = false;
	/**
	 * These two flags stop every game update and block touch while a skill cut-in plays; me_skill
	 * and enemy_skill clear them when the caster sprite reaches frame 4.
	 */
	public boolean flag_skilled_me = false;
	public boolean flag_skilled_enemy = false;

	/* 게임 크리티컬 효과 */
	boolean start_fight = false;

	// canvas data define ======================
	ArrayList<Note> mNote = new ArrayList<Note>();
	/**
	 * Notes flying back at the enemy, created by damage reflection in MoveNode and effectAnmaiton
	 * and moved and removed in MoveNode.
	 */
	ArrayList<Note> attackNote = new ArrayList<Note>();
	/**
	 * Plain hit effects; MoveNode removes them once dead and waits for this list to empty before
	 * opening the win reward.
	 */
	ArrayList<Effect> effect = new ArrayList<Effect>();
	// 크리티컬 이펙트들
	ArrayList<Effect_critical> effect_criticals = new ArrayList<Effect_critical>();
	/**
	 * Skill impact effects, animated and removed by effectAnmaiton once they report end.
	 */
	ArrayList<Effect_hit> effect_hits = new ArrayList<Effect_hit>();
	/**
	 * Active player skill projectiles; effectAnmaiton resolves them against notes, enemy skills
	 * and the enemy.
	 */
	ArrayList<Effect_skill> effect_me_skills = new ArrayList<Effect_skill>();
	// 공용 사용 배열
	ArrayList<Effect_skill> effect_enemy_skills = new ArrayList<Effect_skill>();
	// 몬스터들
	// 현재 등장한 몬스터 리스트
	ArrayList<Monster> monsters = new ArrayList<Monster>();
	// 스킬컷인 화면
	Screen_Skillkut me_skillkut;
	// 스킬컷인 화면 스크린
	Screen_Skillkut enemy_skillkut;

	//각종 스크린 호출
	// 플렝이 하단 게임창
	Screen_Bottom screen_bottom;
	// screen_me: 자신의 상태
	// screen_enemy: 적의 상태
	Screen_State screen_me, screen_enemy;
	// 아이템 보상 화면
	Screen_Item_Reward screen_item_reward;
	/**
	 * Vs splash shown first; while it runs the frame loop sets gameState 3, and when it ends it is
	 * freed and the fight intro starts.
	 */
	Screen_vs battle_vs;

	/**
	 * Menu panel opened by moveStore; while non-null it gets touches and blocks play input, and
	 * animationStore frees it when its animation ends.
	 */
	Main_menu main_pans;
	// 게임오버
	Gameover gameover;
	// 보상팝업
	Reward_episode reward;
	// 로딩
	Screen_Loading game_loding;
	// 크리티컬 이펙트
	Bitmap[] effect_critical = new Bitmap[5];

	// 플레이 화면
	//배경
	Effect_bg bg;
	// 콤보 이펙트
	Effect_combo effect_combo;
	/**
	 * Fight intro; while it shows gameState is 6, and its dead flag ends the intro and starts
	 * battle.
	 */
	Effect_fight screen_fight;
	// 스킬 발동시
	Effect_skill_bg effect_skill_bg;

	/* 게임 부속 요소 화면들 */
	Stage stage;

	// 히어로 체력,데미지, 레벨, 스킬
	int _meAtk, _meDef;
	/**
	 * Player max HP after equipment, computed by setEquipEffect and given to the player's
	 * Screen_State.
	 */
	int _meHp;
	/* 리워드용 변수 */
	int _endow;
	// 장비효과
	/**
	 * 음표 상호 작용
	 * */
	// 마법 공격 배율
	/**
	 * _Matkrate: Multiplier applied to every skill damage; 1 leaves base damage unchanged.
	 */
	float _Matkrate = 1, _Mdefrate = 1;
	/**
	 * Skill multiplier from equipment; initItem and the end of item 4 restore _Matkrate to this
	 * value, so item boosts never carry into the base. Example: equipment 106 gives 1.2, item 4
	 * raises it to 1.8, and its end returns 1.2.
	 */
	float _Matkrate_ori = 1;
	// 노드딜레이 조절
	// 음표 진행 배속
	float rate = 1;

	// 방어 관련
	int _DefUp;

	/**
	 * This flag and the next mark the two end-of-stage screens; either one blocks play input and
	 * shakes.
	 */
	boolean _startReward = false;
	boolean _startItemReward;

	/**
	 * Marker drawn over the note the player should swipe next; never drawn in boss stages.
	 */
	First_node _firstNode;

	/**
	 * Frames drawn in the current second, logged and reset once more than 1000 ms have passed.
	 */
	int cheackcount = 0;

	boolean enemy_use_skill = false;

	/* 게임 시작 준비 화면 */
	boolean bitmapLoading = false;

	/**
	 * While true (item 14), the frame loop skips MakeNode, so spawning and all its frame counters
	 * freeze.
	 */
	boolean infinite_time = false;
	/**
	 * Item 16: notes and enemy skills touching the player are flagged instead of dealing damage,
	 * and bombs and monster attacks do nothing.
	 */
	boolean _invincibility = false;

	/**
	 * Stored by moveStore; when the menu panel closes, true calls gameReplay and false calls
	 * moveNext.
	 */
	boolean _replay = false;
	/**
	 * Makes the skill background sound play once per cut-in; reset when the skill fires.
	 */
	boolean _skillend = false;
	/**
	 * Damage reflection from equipment 105, 108 or 111; when a note hits the player, _reflect_rate
	 * scales the chance or size of a note sent back.
	 */
	boolean _reflect = false;

	/**
	 * Set by moveActivity and moveNext; surfaceDestroyed then leaves the music alone, recycles
	 * every bitmap and raises dataset.bitmapEnd.
	 */
	public boolean _gameEnd = false;
	boolean warning = false;
	// 알람 관련 변수
	boolean alarmOn = false;
	/**
	 * GameThread declares fields with the same names, and its popup methods and drawing use those,
	 * not these.
	 */
	int alarmX, alarmY;

	/**
	 * True from surfaceCreated until Loding or the screen-on receiver clears it; while true,
	 * touches and shakes are ignored and only the loading screen is drawn.
	 */
	boolean flag_loading = true;

	/**
	 * Defence item states: def_plus while item 12 doubles defence, def_break while item 30 zeroes
	 * it; each end handler checks the other flag to restore the right value.
	 */
	boolean def_plus = false;
	boolean def_break = false;

	/**
	 * Skill levels after equipment bonuses, passed to getSkillDamage and to the skill-2 reflection
	 * value.
	 */
	int _Lskill1, _Lskill2;
	float _reflect_rate;

	// 밸런스 시스템
	/**
	 * 캐릭터
	 * */
	// 조작 방향 반전 관련
	int left = 0, right = 1, top = 2, bottom = 3;
	/**
	 * Misses counted in NoteMatch and shown on the reward screen.
	 */
	int _miss; // 획득정보창_미스
	// 네모(모비용) 노트들
	int noteCountTime;
	/**
	 * Damage the player has taken, shown on the reward screen.
	 */
	int _damage;
	int gameScore;
	/**
	 * Notes fired since the enemy's last skill; the enemy may cast only once this reaches
	 * stage.get_skillProb().
	 */
	int node_count;
	/**
	 * Player level, one higher with equipment 107 or 108; used by the bottom panel and for mana
	 * gain.
	 */
	int _level; // 게임 레벨

	long current_node_time;
	long last_node_time;
	long fpscount1;
	long fpscount2;

	/**
	 * Frames counted toward the enemy skill check, which runs when it equals 120 and then resets;
	 * it does not advance during an enemy cut-in.
	 */
	int skill_delay;

	/**
	 * Copied from stage.is_boss() in Loding; turns off swipe matching and sends enemy casts down
	 * the boss path in enemy_skill.
	 */
	boolean boss_monster;

	/**
	 * Frames counted toward a monster spawn roll, made every 120 frames.
	 */
	int monster_delay;
	int monster_app;

	/**
	 * Skill chosen by the last shake: 1 or 2 for the toggled slot, 3 when the toggle is on
	 * neither; me_skill creates a projectile only for 1 and 2.
	 */
	int skillnum;

	// 한번 스킬을 사용한뒤에는 공중에서 터치해서는 안됨.
	boolean gestureonAir = true;

	/**
	 * Runs on inflation: fetches the singletons, picks the stage, finds the accelerometer and
	 * registers the screen receiver; the game thread starts later, in surfaceCreated.
	 */
	public Surface_infinity_game(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		mHolder = holder;

		mMain = (Layout_infinity_game) context;

		dbModule = DBModule.getInstance();

		dataset = DataSet.getInstance();

		screenTogame = SingletonScreen.getInstance();

		_dpiRate = dataset._dpiRate;

		// 기존 곡이 재생중이라면 재생을 중지
		Sound_manager.stopBGM();

		// The stage comes from the current infinity level and the chosen character; GameThread and
		// Loding read it at once, so it must be set here.
		stage = StageStorage.getInstance().getInfiniteStage(dataset.infinity_level, dataset.myCharacter);

		sensorManager = (SensorManager) mMain.getSystemService(Context.SENSOR_SERVICE);
		// Only the first accelerometer in this list is registered, in surfaceCreated.
		sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		
		setFocusable(true);
		
		IntentFilter offfilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		offfilter.addAction("android.intent.action.SCREEN_ON");
		// Stays registered for the view's life; moveActivity and moveNext remove it before leaving
		// the activity.
		mContext.registerReceiver(screenoff, offfilter);
	}
	
	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
	 * the catch makes a second call simply return.
	 */
	public void unregisterBroadcast(){
		try {
			mContext.unregisterReceiver(screenoff);
		} catch (IllegalArgumentException e){
			
		}
	}

	/**
	 * A new GameThread is built on each surface creation, refreshing mContext, width, height and
	 * the listeners; flag_loading is raised first so input waits for Loding.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		flag_loading = true;
		// Shake input exists only if the device reports an accelerometer.
		if (sensors.size() > 0) {
			sensorManager.registerListener(this, sensors.get(0),
					SensorManager.SENSOR_DELAY_GAME);
		}

		gAmeOnair = true;
		onair = true;
		mThread = new GameThread(holder, mContext);
		mThread.start();
	}

	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

	}

	/**
	 * Tear-down order: clearing gAmeOnair lets run() leave its loop, and both threads are joined
	 * before any bitmap is recycled, so no frame can draw a freed bitmap.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		gAmeOnair = false;
		dataset.infinityEnd = true;
		if (!_gameEnd)
			Sound_manager.stopBGM();
		Log.v("State", "surfaceDestroyed");
		Manager.dataOptionSave(mContext);
		boolean done = true;
		// If the waiting thread is interrupted, the whole sequence is retried from the first join;
		// done turns false only after every step has succeeded.
		while (done) {
			try {
				loding.join();
				mThread.join();

				// 유저정보 데이터 베이스에 저장
				dbModule.storeUser(dbModule.getUser());

				// Bitmaps are recycled only for a finished game; after a plain surface loss the
				// objects are kept for the next surface.
				if(_gameEnd) {
					GameEnd();
				}
				if (_gameEnd) {
					Log.d("endow", "이미지 해제" + dataset.bitmapEnd);
					// Raising bitmapEnd lets the next Loding, which polls this flag, build a fresh
					// set of objects.
					dataset.bitmapEnd = true;
				}

				// Stops shake delivery now that the surface is gone.
				sensorManager.unregisterListener(this);
				done = false;

			} catch (InterruptedException re) {

			}
		}
	}

	/**
	 * Checks a swipe direction against the front note. The loop leaves i at the first note whose
	 * _invincibility is false, or at the last index when every note is flagged; flags [true, true,
	 * false] give i = 2. With no notes nothing happens.
	 */
	public void NoteMatch(int num) {
		int i = -1;

		if (mNote.size() > 0) {
			// first note that is not invincible
			for (Note tmp : mNote) {
				i++;
				if (tmp._invincibility == false) {
					break;
				}
			}
			Note tmp = mNote.get(i);
			// A wrong direction, or a note whose _touchOn is false, counts as a miss: combo reset,
			// gauge down, and an 18-step stun that also blocks touches. A match only sets
			// match_dead; MoveNode scores it on the next frame. num may be swapped by sendChange,
			// so with item 5 active a right swipe passes 0.
			if (tmp == null || tmp.satate != num || tmp._touchOn == false) {
				_miss++;
				effect_combo.setNum(ASSESSMENT.MISS, 0);
				mCharacter.stuned = true;
				mCharacter.stun = 18;
				mCharacter.imgNum = 0;
				mCharacter.SatateCharacter(MOTION.FROZEN);
				screen_bottom.gageNumMinus();
				combonum = 0;
				if (dataset.vibration) {
					Manager.vibrationSkill(mContext);
				}
			} else {
				tmp.match_dead = true;
			}
		}
	}

	/**
	 * Returns every item-driven effect to its default: direction codes, skill multiplier, note
	 * speed, time stop, freeze, invincibility, antimagic and defence. Loding calls it last, after
	 * setEquipEffect has set _Matkrate_ori and _DefUp.
	 */
	public void initItem() {

		left = 0;
		right = 1;
		top = 2;
		bottom = 3;

		_Matkrate = _Matkrate_ori;
		rate = 1;

		infinite_time = false;
		_invincibility = false;
		_meDef = _DefUp;

		if(mCharacter != null)
		{
			mCharacter._frozend = false;
			mCharacter._invincibility = false;
		}
		if (screen_bottom != null)
			screen_bottom.on_antimagic = false;
	}

	/**
	 * Routes each touch by priority under the holder lock, so no update runs halfway through.
	 * Order: loading (swallowed), alarm popup, game-over and menu panels, reward screens, pause
	 * menu, bottom panel, notes and monsters, items, then swipe detection. Every touch is
	 * consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		synchronized (mHolder)
		{
			if(flag_loading)
				return true;
			
			// An open alarm popup takes every touch; ACTION_DOWN closes it and frees its bitmaps,
			// unless the database is busy, in which case the popup stays.
			if(alarmOn)
			{
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(DBModule.getInstance().isBusy()){

					} else {
						alarmOn = false;
						if(mThread.img_alarm != null){
							mThread.img_alarm.recycle();
							mThread.img_alarm = null;
						}
						if(mThread.img_skill!= null){
							mThread.img_skill.recycle();
							mThread.img_skill = null;
						}
						
					}
					break;
				}
				
				return true;
				
			}

			// With a game-over panel present, touches go only to it or to the menu panel above it,
			// and play input below is never reached.
			if (gameover != null) {
				if (main_pans == null) {
					gameover.touchEvent(event);
				}

				// 메인 메뉴 판넬 충돌인식
				if (main_pans != null && !main_pans.move_down
						&& !main_pans.move_up) {
					main_pans.touchEvent(event);
				}

				return true;

			} else {
				if (_startItemReward && main_pans == null) {
					screen_item_reward.touchEvent(event);
				}
				if (_startReward && main_pans == null) {
					reward.touchEvent(event);
				}

				// 메인 메뉴 판넬 충돌인식
				if (main_pans != null && !main_pans.move_down
						&& !main_pans.move_up) {
					main_pans.touchEvent(event);
				}

			}

			// Play input is blocked while the loop is stopping, a panel or skill cut-in is up, or
			// a reward screen shows.
			if (!gAmeOnair || main_pans != null || flag_skilled_me || flag_skilled_enemy
					|| _startReward || _startItemReward) {
				return true;
			}

			screen_bottom.screen_menu.touchevent(event);

			// The pause menu sees the touch first; while paused nothing else does.
			if (screen_bottom.screen_menu.game_pause) {

				return true;
			}

			screen_bottom.touchevent(event);

			// A frozen or stunned player cannot touch notes or monsters, but items below still
			// respond.
			if(!mCharacter.frozend && !mCharacter.stuned)
			{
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
			case MotionEvent.ACTION_DOWN: {
				// Drag origin stored as whole pixels; this also clears the -1 left by the previous
				// drag.
				x_ = (int) event.getX();
				y_ = (int) event.getY();
				dragLineCnt = 0;

				return true;
			}
			case MotionEvent.ACTION_UP: {
				dragLineCnt = 0;

				return true;
			}

			case MotionEvent.ACTION_MOVE: {
				if (dragLineCnt < 99)
					dragLineCnt++;
				else
					dragLineCnt = 0;

				// Swipes are ignored in boss stages and once this drag has already produced one.
				if (!boss_monster && x_ != -1) {
					x_end = (int) event.getX();
					y_end = (int) event.getY();

					// The y difference is taken the other way round, so an upward drag (screen y
					// shrinking) gives a positive second component. Example: down at (100, 300),
					// move to (110, 240) gives (10, 60), whose cosine is about 0.16 with a
					// positive sine, so it reads as up.
					TBVector result = new TBVector((float) (x_end - x_),
							(float) (y_ - y_end));

					// Drags shorter than 42.4264 pixels are not matched yet; later moves in the
					// same drag can still cross the threshold.
					if (result.get_scalar() > 42.4264f) {
						if (result.get_cos() > COS_45) {

							Log.v("test", "right");
							if (!mCharacter.frozend && !mCharacter.stuned) {
								NoteMatch(right);
							}
						} else if (result.get_cos() <= COS_45
								&& result.get_cos() >= COS_135) {

							if (result.get_sin() >= 0) {

								Log.v("test", "up");
								if (!mCharacter.frozend && !mCharacter.stuned) {
									NoteMatch(top);
								}
							} else {

								Log.v("test", "down");
								if (!mCharacter.frozend && !mCharacter.stuned) {
									NoteMatch(bottom);
								}
							}
						} else {

							Log.v("test", "left");
							if (!mCharacter.frozend && !mCharacter.stuned) {
								NoteMatch(left);
							}
						}

						// one gesture per drag until the next touch down
						x_ = -1;

						return true;
					}
				}

			}

			}
			return true;
		}

	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {

	}

	/**
	 * Turns a shake into a skill or item use. The z reading must exceed dataset.ACCELEROMETER.
	 * After each use, gestureonAir stays false until a shake comes at least 500 ms later. Example:
	 * a skill at t = 1000 ms; a shake at 1300 gives 300 / 500 = 0 and is ignored, one at 1600
	 * gives 1 and re-arms. slot_change picks the skill slot or the item boxes.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;
		Context context = mContext;
		switch (sensor.getType()) {

		case Sensor.TYPE_ACCELEROMETER: // 셰이크
			synchronized (mHolder) {
				// Shakes are dropped while loading, like touches.
				if (flag_loading) return;
				if (event.values[2] > dataset.ACCELEROMETER) {
					if (!gestureonAir) {
						lastTime = System.currentTimeMillis();
						long dt = lastTime - currentTime;

						if (dt / 500 >= 1) { // 시간딜레이 확인.
							gestureonAir = true;
						}
					}
					// screen_bottom stays null until Loding builds it.
					if (screen_bottom != null) {
						if (gestureonAir) {
							// tHreadStart keeps shakes from firing before battle begins or after
							// it ends.
							if (!flag_game_pause && !flag_skilled_me
									&& !flag_skilled_enemy
									&& !_startItemReward && 
									!_startReward && tHreadStart) {

								Log.d("error2", "skillNum : "
										+ screen_bottom.skillNum + " "
										+ flag_skilled_me + " "
										+ flag_skilled_enemy
										+ screen_bottom.slot_change);

								// The skill path needs the skill toggle shown, skillNum above 0
								// and the player not frozen. It sets flag_skilled_me, which halts
								// updates until me_skill finishes the cut-in.
								if (!mCharacter.frozend
										&& screen_bottom.slot_change
										&& screen_bottom.skillNum > 0
										&& screen_bottom.skill_togles.visible) {

									// Stamped before firing so the 500 ms cooldown counts from
									// this use.
									currentTime = System.currentTimeMillis();
									if (screen_bottom.skill_togles.skill == 0) {
										skillnum = 1;
										screen_bottom.useSkill1();
										mCharacter.speed = 5;
										mCharacter.imgNum = 0;
										mCharacter.SatateCharacter(MOTION.SKILL);
										 if (dataset.vibration)
										 Manager.vibrationHit(mContext);
										gestureonAir = false;
										flag_skilled_me = true;

									} else if (screen_bottom.skill_togles.skill == 1) {
										skillnum = 2;
										screen_bottom.useSkill2();
										mCharacter.speed = 5;
										mCharacter.imgNum= 0;
										mCharacter.SatateCharacter(MOTION.SKILL);
										 if (dataset.vibration)
										 Manager.vibrationHit(mContext);
										gestureonAir = false;
										flag_skilled_me = true;

									} else {
										// With the toggle on neither slot nothing fires, and the
										// shake stays armed.
										skillnum = 3;
									}
								} else if (!screen_bottom.slot_change
										&& screen_bottom.itemboxNum > 0
										&& screen_bottom.item_togles.visible) {

									// Item path: the toggled box (0, 1 or 2) is used, and its
									// itemtype picks the Effect_game_gugle group code (fourth
									// argument), spawned 50 scaled pixels above the box.
									Itembox tmp = null;

									if (screen_bottom.item_togles.skill == 0) {
										tmp = screen_bottom.itembox1;
									} else if (screen_bottom.item_togles.skill == 1) {
										tmp = screen_bottom.itembox2;
									} else if (screen_bottom.item_togles.skill == 2) {
										tmp = screen_bottom.itembox3;
									}

									// An item type no case lists adds no effect and leaves
									// itemboxNum unchanged, though the box is still emptied below.
									if (tmp != null) {
										switch (tmp.itemtype) {
										case 0:
										case 1:
											screen_bottom.guglelist
													.add(new Effect_game_gugle(
															context,
															tmp.x,
															tmp.y - 50	* _dpiRate, 0,
															tmp.itemtype));
											screen_bottom.itemboxNum--;
											if (dataset.vibration)
												Manager.vibrationHit(mContext);
											break;

										case 2:
										case 3:
											screen_bottom.guglelist
													.add(new Effect_game_gugle(
															context,
															tmp.x,
															tmp.y - 50	* _dpiRate, 1,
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
											screen_bottom.guglelist
													.add(new Effect_game_gugle(
															context, tmp.x, tmp.y
																	- 50
																	* _dpiRate,
															9, tmp.itemtype));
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

											screen_bottom.guglelist
													.add(new Effect_game_gugle(
															context, tmp.x, tmp.y
																	- 50	* _dpiRate, 3,
															tmp.itemtype));
											screen_bottom.itemboxNum--;

											if (dataset.vibration)
												Manager.vibrationHit(mContext);
											break;

										case 7: // 두 가지 효과를 함께 추가
											screen_bottom.guglelist
													.add(new Effect_game_gugle(
															context, tmp.x,	tmp.y - 50	* _dpiRate, 3,5));
											screen_bottom.guglelist
											.add(new Effect_game_gugle(
													context, tmp.x,	tmp.y - 50	* _dpiRate, 3,6));
											
											screen_bottom.itemboxNum--;

											if (dataset.vibration)
												Manager.vibrationHit(mContext);
											break;

										case 13:
											screen_bottom.guglelist
													.add(new Effect_game_gugle(
															context, tmp.x, tmp.y- 50	* _dpiRate, 7,
															tmp.itemtype));
											screen_bottom.itemboxNum--;
											if (dataset.vibration)
												Manager.vibrationHit(mContext);
											break;
										case 17:
											screen_bottom.guglelist
											.add(new Effect_game_gugle(
													context, tmp.x, tmp.y	- 50	* _dpiRate, 7, tmp.itemtype));
											screen_bottom.itemboxNum--;
											if (dataset.vibration)
												Manager.vibrationHit(mContext);
											break;	

										}
										
										Log.d("endow3"," 아이템 : "+screen_bottom.itemboxNum);
										
										// setItem(-1) empties the box, the value the thief code
										// also treats as empty, and the cooldown starts.
										tmp.setItem(-1);
										currentTime = System
												.currentTimeMillis();
										gestureonAir = false;
									}

								}

								// Leaves the sensor-type switch.
								break;
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Frees every bitmap owner and drops the references. Only surfaceDestroyed calls it, after
	 * both threads are joined, so no frame is drawing them. Monsters recycle their bitmaps but
	 * stay in the list; the closing System.gc() asks the VM to collect.
	 */
	public void GameEnd() {

		// Recycle 해주기
		if (bg != null) {
			bg.bitmapRecycle();
			bg.img = null;
		}

		if (game_loding != null) {
			game_loding.bitmapRecycle();
			game_loding = null;
		}

		if (mCharacter != null) {
			mCharacter.bitmapRecycle();
			mCharacter = null;
		}

		if (eCharacter != null) {
			eCharacter.bitmapRecycle();
			eCharacter = null;
		}

		if (me_skillkut != null) {
			me_skillkut.bitmapRecycle();
			me_skillkut = null;
		}

		if (enemy_skillkut != null) {
			enemy_skillkut.bitmapRecycle();
			enemy_skillkut = null;
		}

		if (screen_vs != null) {
			screen_vs.recycle();
			screen_vs = null;
		}

		if (screen_me != null) {
			screen_me.bitmapRecycle();
			screen_me = null;
		}

		if (screen_enemy != null) {
			screen_enemy.bitmapRecycle();
			screen_enemy = null;
		}

		if (screen_bottom != null) {
			screen_bottom.bitmapRecycle();
			screen_bottom = null;
		}

		if (effect_combo != null) {
			effect_combo.bitmapRecycle();
			effect_combo = null;
		}

		if (effect_skill_bg != null) {
			effect_skill_bg.bitmapRecycle();
			effect_skill_bg = null;
		}

		for (Monster tmp : monsters) {
			tmp.bitmapRecycle();
		}

		for (int i = 0; i < 5; i++) {
			if (effect_critical[i] != null) {
				effect_critical[i].recycle();
				effect_critical[i] = null;
			}

		}

		if (reward != null) {
			reward.bitmapRecycle();
			reward = null;
		}

		if (gameover != null) {
			gameover.bitmapRecycle();
			gameover = null;
		}

		if (screen_item_reward != null) {
			screen_item_reward.bitmapRecycle();
			screen_item_reward = null;
		}


		System.gc();

	}

	/**
	 * The game loop thread. It is also the callback target for screen, stage, combo, motion and
	 * monster events.
	 *
	 * Game loop thread; it receives callbacks from the screen, stage and monsters through the
	 * listener interfaces it implements.
	 *
	 * Game-side callbacks. Each listener event edits the outer view's fields directly, so every
	 * state change here is seen by whatever reads those fields next.
	 */
	class GameThread extends Thread implements InterfaceScreenToGame,
			STListener, ACMListener, AMListener, MonsterListener {

		// 알람 이미지와 위치
		float alarmX;
		/**
		 * These popup coordinates hide the outer view's fields of the same names; run and the
		 * notify methods use these.
		 */
		float alarmY;
		/**
		 * Alarm popup bitmap: made by the notify methods, drawn by run while alarmOn, recycled by
		 * the touch handler on dismiss.
		 */
		Bitmap img_alarm;
		/**
		 * Skill icon drawn beside the popup at skillX, skillY by the skill-learn and skill-up
		 * notices.
		 */
		Bitmap img_skill;
		float skillX;
		float skillY;
		/**
		 * Canvas of the frame being drawn; me_skill and enemy_skill draw on it, so they may only
		 * be called from run while it is locked.
		 */
		Canvas canvas = null;
		SurfaceHolder mHolder;

		/**
		 * Runs inside surfaceCreated. It writes the outer mContext, width and height, registers
		 * this thread as listener so later callbacks change this game's state, creates the loading
		 * screen and starts Loding. Loding starts before surfaceCreated stores this object in
		 * mThread.
		 */
		public GameThread(SurfaceHolder holder, Context context) {
			Log.v("test", "gameinin");
			this.mHolder = holder;
			mContext = context;
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();

			// Each registration replaces the earlier listener, so stage, item and monster events
			// reach this thread's handlers.
			screenTogame.putInterfaceScreenToGame(this);
			dataset.putAMListener(this);
			dataset.putSTListener(this);
			dataset.putACMListener(this);
			dataset.putMonsterListener(this);

			Log.d("endow4", "확율" + stage.get_monsterProb());

			if (flag_loading) {
				Log.d("endow", "인피니티 처음로딩");
				if (game_loding == null)
					game_loding = new Screen_Loading(mContext, true);
			}

			
			// Started here and joined in surfaceDestroyed.
			loding = new Loding();
			loding.start();
			
			Log.d("endow4", "생성자 끝" + gAmeOnair);
		}

		/**
		 * Frame loop: lock the canvas, update and draw under the holder lock, then post. Nothing
		 * sleeps between frames, so the pace comes from lockCanvas and the work per frame.
		 */
		public void run() {
			Paint paint = new Paint();
			paint.setAlpha(50);
			current_node_time = System.currentTimeMillis();
			fpscount1 = System.currentTimeMillis();
			while(gAmeOnair){
				canvas = mHolder.lockCanvas();
				// lockCanvas returns null while no surface is available; the loop retries at once.
				if (canvas == null) {
					continue;
				}
				try{
					// The touch and sensor handlers lock the holder too, so input never lands
					// halfway through an update.
					synchronized (mHolder) { // 동기화 객체확보  	

						// Until Loding has cleared flag_loading and the loading screen reports
						// end, only the loading screen is drawn.
						if(flag_loading == false && game_loding.end){
							// While the screen is off, the pause menu is forced open on every
							// frame.
							if(vsoff){
								if(screen_bottom != null) {
									screen_bottom.screen_menu.setMove(0);
									screen_bottom.screen_menu.game_pause = true;
								}
							}

							// State advances only when not paused and no cut-in runs; otherwise
							// just the pause menu animates over a frozen scene.
							if(!screen_bottom.screen_menu.game_pause && !flag_skilled_me && !flag_skilled_enemy){
								animationStore();
								if(!infinite_time)
								MakeNode();
								MoveNode();
								screen_bottom.moveItem();
								bg.animation();
								
							}else{
								screen_bottom.screen_menu.animation();
							}

							// Draw order is back to front: background, status bars, enemy skills,
							// player, monsters, notes, reflected notes, enemy, bottom panel,
							// effects, combo, cut-ins, menu, rewards, intro screens, game over,
							// panels, and the alarm last.
							if(bg != null)canvas.drawBitmap(bg.img, bg.x, bg.y, null);
							
							if(screen_me != null)screen_me.onDraw(canvas);

							if(screen_vs != null){
								canvas.drawBitmap(screen_vs, 310*_dpiRate, 0, null); 
							}
							
							if(screen_enemy != null)screen_enemy.onDraw(canvas);	

							for(Effect_skill tmp : effect_enemy_skills){
								if(tmp != null)tmp.onDraw(canvas);	
							}
							
							// During the player's cut-in the sprite is skipped here, because
							// me_skill draws it later in the frame.
							if(flag_skilled_me == false){
								for(ItemChanged tmp : screen_bottom.itemchangedlist){
									if(tmp != null)tmp.onDraw(canvas);	
								}
							if(mCharacter != null)mCharacter.onDraw(canvas);
							}
							
							for(Monster tmp : monsters){
								if(tmp != null)tmp.onDraw(canvas);
							}
							// Sorted before drawing so index order follows Note's own ordering;
							// the marker logic below depends on it.
							Collections.sort(mNote);
							// Records that a flagged note was found while walking down from the
							// highest index.
							boolean match = false;
							for(int i = mNote.size()-1 ; i >= 0 ; --i ){
								if(mNote.get(i)._invincibility){
									if(stage.is_boss() == false && _firstNode != null && i + 1 < mNote.size()){
										// The note one index above the flagged one gets the
										// first-node marker; nothing is marked if the flagged
										// note sorts last.
										_firstNode.nodeSpeed = mNote.get(i+1).tbv.get_scalar();
										_firstNode.onDraw(canvas, mNote.get(i+1).x, mNote.get(i+1).y);
									}
										match = true;
								}
								// With no flagged note at all, the marker goes on index 0 when the
								// loop reaches it.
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
							
							// During the enemy's cut-in the enemy sprite is skipped here;
							// enemy_skill draws it.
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

							// Run after the scene so their dimming and cut-ins cover it.
							me_skill();
							enemy_skill();

							if(screen_bottom != null)screen_bottom.screen_menu.onDarw(canvas);
							if(_startReward){
								Log.d("error", "다시 시작하기=="+_startReward);
								if(reward != null)reward.onDraw(canvas);
							}
							// While the vs splash plays the state is 3. On the frame after it
							// ends, music starts unless the screen is off, the splash is freed,
							// and the fight intro begins.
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

							// The intro runs in state 6; once it reports dead, battle starts:
							// state 4, spawning on, and items allowed.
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

							// The game-over panel is drawn only while _gameover; otherwise any
							// leftover panel is freed.
							if(_gameover)
							{	
								if(gameover != null) gameover.onDraw(canvas);
							}else{
								if(gameover != null){
									gameover.bitmapRecycle();
									gameover = null;
								}
							}
							
							// When the item reward finishes it is freed, and the episode reward
							// opens in the same frame.
							if(screen_item_reward != null){
								if(screen_item_reward.item_reward_end){
									screen_item_reward.bitmapRecycle();
									screen_item_reward = null;
									startReward();
								}else  screen_item_reward.onDraw(canvas);
							}

							if(main_pans != null)main_pans.onDraw(canvas);
							
							// The popup is drawn over a black wash with alpha 0xA0.
							if(alarmOn){
								canvas.drawColor(0xA0000000);
								if(img_alarm != null)canvas.drawBitmap(img_alarm, alarmX, alarmY, null);
								if(img_skill != null)canvas.drawBitmap(img_skill, skillX, skillY, null);

							}
							/*fps*/	
							cheackcount++;
							// Frame-rate log: frames are counted and logged once each time more
							// than a second has passed.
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
					// Posting in finally keeps the surface unlocked even if an update throws.
					if(canvas != null){
						mHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}

		/**
		 * 장비에 따른 기본 스탯 적용
		 * */
		public void setEquipEffect() {
			// Base HP, attack and armor come from the character's stored level; then the item in
			// game slot 0 (-1 means empty) adds its bonus. Each case that changes _meDef copies it
			// into _DefUp, the value item effects restore. Example: item 102 on a character with
			// 100 HP and 4 armor gives 135 HP, 7 armor and _DefUp 7.
			_meHp = TBCharacter.getMaxHP(dbModule
					.getCharacter(dataset.myCharacter.ordinal()).get_level(),
					dataset.myCharacter);
			_meAtk = TBCharacter.getDamage(
					dbModule.getCharacter(dataset.myCharacter.ordinal())
							.get_level(), dataset.myCharacter);
			_meDef = TBCharacter.getArmor(
					dbModule.getCharacter(dataset.myCharacter.ordinal())
							.get_level(), dataset.myCharacter);
			_DefUp = _meDef;
			_Lskill1 = dbModule.getCharacter(dataset.myCharacter.ordinal())
					.get_skill0();
			_Lskill2 = dbModule.getCharacter(dataset.myCharacter.ordinal())
					.get_skill1();
			_level = dbModule.getCharacter(dataset.myCharacter.ordinal())
					.get_level();
			if (dbModule.getGameSlot(0).get_slot() != -1) {
				switch (dbModule.getItem(
						dbModule.getSlot(
								dbModule.getGameSlot(0).get_slot()).get_item())
						.get_id()) {
				// Cases 100 and 106 also copy the new multiplier into _Matkrate_ori, so initItem
				// keeps the equipment bonus.
				case 100:
					_Matkrate = _Matkrate + 0.05f;
					_Matkrate_ori = _Matkrate;
					_meDef = _meDef + 1;
					_DefUp = _meDef;
					break;
				case 101:
					_meHp = _meHp + 15;
					_meAtk = _meAtk + 8;
					break;
				case 102:
					_meHp = _meHp + 35;
					_meDef = _meDef + 3;
					_DefUp = _meDef;
					break;
				case 103:
					_Lskill1 = _Lskill1 + 1;
					_Lskill2 = _Lskill2 + 1;
					_meAtk = _meAtk + 13;
					break;
				case 104:
					_meHp = _meHp + 60;
					_meDef = _meDef + 1;
					_DefUp = _meDef;
					_Mdefrate = _Mdefrate + 0.2f;
					break;
				case 105:
					_meHp = _meHp + 40;
					_meDef = _meDef + 9;
					_DefUp = _meDef;
					_reflect = true;
					_reflect_rate = 0.15f;
					break;
				case 106:
					_Lskill1 = _Lskill1 + 2;
					_Lskill2 = _Lskill2 + 2;
					_meAtk = _meAtk + 16;
					_Matkrate = _Matkrate + 0.2f;
					_Matkrate_ori = _Matkrate;
					break;
				case 107:
					// Items 107 and 108 add a level: base stats are recomputed for stored level +
					// 1, replacing the earlier numbers rather than adding to them, and then the
					// item's own bonus is added.
					_level = _level + 1;
					_meHp = TBCharacter.getMaxHP(dbModule
							.getCharacter(dataset.myCharacter.ordinal())
							.get_level() + 1, dataset.myCharacter);
					_meAtk = TBCharacter.getDamage(dbModule
							.getCharacter(dataset.myCharacter.ordinal())
							.get_level() + 1, dataset.myCharacter);
					_meDef = TBCharacter.getArmor(dbModule
							.getCharacter(dataset.myCharacter.ordinal())
							.get_level() + 1, dataset.myCharacter);
					_DefUp = _meDef;
					_meAtk = _meAtk + 23;
					break;
				case 108:
					_level = _level + 1;
					_meHp = TBCharacter.getMaxHP(dbModule
							.getCharacter(dataset.myCharacter.ordinal())
							.get_level() + 1, dataset.myCharacter);
					_meAtk = TBCharacter.getDamage(dbModule
							.getCharacter(dataset.myCharacter.ordinal())
							.get_level() + 1, dataset.myCharacter);
					_meDef = TBCharacter.getArmor(dbModule
							.getCharacter(dataset.myCharacter.ordinal())
							.get_level() + 1, dataset.myCharacter);
					_meDef = _meDef + 11;
					_DefUp = _meDef;
					_reflect = true;
					_reflect_rate = 0.2f;
					break;
				case 109:
					_meHp = _meHp + 130;
					_meDef = _meDef + 5;
					_DefUp = _meDef;
					break;
				case 110:
					_Lskill1 = _Lskill1 + 2;
					_Lskill2 = _Lskill2 + 2;
					_meHp = _meHp + 35;
					_meAtk = _meAtk + 7;
					break;
				case 111:
					_Lskill1 = _Lskill1 + 1;
					_Lskill2 = _Lskill2 + 1;
					_meDef = _meDef + 8;
					_DefUp = _meDef;
					_reflect = true;
					_reflect_rate = 0.6f;
					break;
				case 112:
					_Lskill1 = _Lskill1 + 1;
					_Lskill2 = _Lskill2 + 1;
					_meAtk = _meAtk + 42;
					break;
				case 113:
					_meDef = _meDef + 2;
					_DefUp = _meDef;
					break;

				case 114:
					_meAtk = _meAtk + 5;
					break;
				case 115:
					_meDef = _meDef + 4;
					_DefUp = _meDef;
					break;
				case 116:
					_meAtk = _meAtk + 11;
					break;
				case 117:
					_meDef = _meDef + 7;
					_DefUp = _meDef;
					break;
				case 118:
					_meAtk = _meAtk + 18;
					break;
				case 119:
					_meDef = _meDef + 10;
					_DefUp = _meDef;
					break;
				case 120:
					_meAtk = _meAtk + 27;
					break;
				}
			}
		}

		/** Adds a monster whose kind is picked from the current stage background. */
		public void monsterAppear() {
			// Each background index has a fixed monster pool; rnd.nextInt(n) picks evenly among n
			// kinds, so background 2 gives pig, bat, thief and insect 1 chance in 4 each. Indexes
			// above 15 add nothing. Monsters take !dataset.left, the enemy's side, and damage and
			// attack speed from stage.get_monsterLev().
			switch (stage.get_background()) {
			case 0:
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SLIME,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.SLIME)));
					break;
				}
				break;

			case 1:
				monster_app = rnd.nextInt(3);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.THIEF,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.THIEF)));
					break;
				case 2:
					monsters.add(new Monster(mContext, MONSTER.SLIME,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.SLIME)));
					break;
				}
				break;

			case 2:
				monster_app = rnd.nextInt(4);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.BAT,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.BAT), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.BAT)));
					break;
				case 2:
					monsters.add(new Monster(mContext, MONSTER.THIEF,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.THIEF)));
					break;
				case 3:
					monsters.add(new Monster(mContext, MONSTER.INSECT,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.INSECT), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.INSECT)));
					break;
				}
				break;

			case 3:
				monsters.add(new Monster(mContext, MONSTER.PIG, !dataset.left,
						TBMonster.getDamage(stage.get_monsterLev(), MONSTER.PIG),TBMonster.getAttackSpeed(stage.get_monsterLev(),
								MONSTER.PIG)));
				break;

			case 4:
				monsters.add(new Monster(mContext, MONSTER.PIG, !dataset.left,
						TBMonster.getDamage(stage.get_monsterLev(), MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_monsterLev(),
								MONSTER.PIG)));
				break;

			case 5:
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.THIEF,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.THIEF)));
					break;
				}
				break;

			case 6:
				monsters.add(new Monster(mContext, MONSTER.THIEF, !dataset.left,
						TBMonster.getDamage(stage.get_monsterLev(), MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_monsterLev(),
								MONSTER.THIEF)));
				break;

			case 7:
				monsters.add(new Monster(mContext, MONSTER.THIEF, !dataset.left,
						TBMonster.getDamage(stage.get_monsterLev(), MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_monsterLev(),
								MONSTER.THIEF)));
				break;

			case 8:
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.BAT,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.BAT), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.BAT)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.THIEF,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.THIEF)));
					break;
				}
				break;

			case 9:
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.BAT,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.BAT), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.BAT)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SLIME,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.SLIME)));
					break;
				}
				break;

			case 10:
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SLIME,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.SLIME)));
					break;
				}
				break;

			case 11:
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.SCORPION,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.SCORPION), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.SCORPION)));
					break;

				case 1:
					monsters.add(new Monster(mContext, MONSTER.CACTUS,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.CACTUS), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.CACTUS)));
					break;
				}
				break;

			case 12:
				monster_app = rnd.nextInt(3);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.INSECT,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.INSECT), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.INSECT)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SCORPION,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.SCORPION),TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.SCORPION)));
					break;

				case 2:
					monsters.add(new Monster(mContext, MONSTER.CACTUS,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.CACTUS), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.CACTUS)));
					break;
				}
				break;

			case 13:
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SLIME,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.SLIME)));
					break;
				}
				break;

			case 14:
				monsters.add(new Monster(mContext, MONSTER.SLIME, !dataset.left,
						TBMonster.getDamage(stage.get_monsterLev(), MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_monsterLev(),
								MONSTER.SLIME)));
				break;

			case 15:
				monsters.add(new Monster(mContext, MONSTER.THIEF, !dataset.left,
						TBMonster.getDamage(stage.get_monsterLev(), MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_monsterLev(),
								MONSTER.THIEF)));
				break;
			}
		}

        /**
         * Spawner, run on each unpaused frame unless infinite_time is set. While tHreadStart is
         * false it marks every note, item, field effect, skill, monster and critical effect for
         * removal and zeroes changed-item timers, so the screen empties before battle and after a
         * win or loss.
         */
        public void MakeNode() {
            // 이부분 time 관련 ture, false를 바꿔줌으로써 sleep상태를 만들수 있다.
            if (tHreadStart==false){
                for (Note tmp : mNote)
                    tmp.dead=true;
                for (Item tmp : screen_bottom.itemlist)
                    tmp.dead=true;
                for (Effect_game_gugle tmp : screen_bottom.guglelist)
                    tmp.dead=true;
                for (ItemChanged tmp : screen_bottom.itemchangedlist)
                    tmp.end_time=0;

                for (ItemCloud tmp : screen_bottom.itemcloudlist)
                    tmp.dead=true;
                for (Effect_skill tmp : effect_me_skills)
                    tmp.skill_end=true;
                for (Effect_skill tmp : effect_enemy_skills)
                    tmp.skill_end=true;
                for (Monster tmp : monsters)
                    tmp.dead=true;
                for (Effect_critical tmp : effect_criticals)
                    tmp.dead=true;


            }



            else {

                // Three frame counters drive spawning.
                noteCountTime++;
                // The enemy skill counter pauses during an enemy cut-in.
                if (!flag_skilled_enemy)
                skill_delay++;
                // On every 120th frame a monster appears with stage.get_monsterProb() percent
                // chance; with 30, Math.random()*100 < 30 passes about 3 times in 10.
                monster_delay++;



                // 몬스터
                if (monster_delay==120){
                    // 몬스터 나올 확률 계산
                    if ( Math.random()*100 < stage.get_monsterProb()) {
                        // 몬스터 생성


                        monsterAppear();
                        Log.d("endow4", "몬스터 생성");

                    }

                    monster_delay=0;



                }



                // 적의 스킬 시스템
                if (skill_delay==120 && screen_enemy.hp>0 && !flag_skilled_enemy){
                    // 적의 노드 스킬 발사 확률 계산
                    if ( node_count >= stage.get_skillProb()){
                        // A cast needs node_count at or above get_skillProb(). The counter and the
                        // enemy sprite reset, and flag_skilled_enemy starts the cut-in in
                        // enemy_skill. Clearing gestureonAir disarms the player's shake until the
                        // 500 ms check passes again.
                        node_count=0;
                        eCharacter.imgNum=0;
                        eCharacter.SatateCharacter(MOTION.SKILL);
                        if(dataset.vibration)
                        Manager.vibrationHit(mContext);
                        gestureonAir=false;
                        //스킬 발동
                        flag_skilled_enemy=true;
                    }
                    // The 120-frame window restarts whether or not the enemy cast.
                    skill_delay=0;
                }

                // A note fires every get_nodeDelay() frames while the enemy lives. Its position
                // arguments mirror with dataset.left, and rate sets its speed multiplier.
                if (noteCountTime >= stage.get_nodeDelay() && screen_enemy.hp>0) {
                    noteCountTime = 0;
                    if (dataset.left)
                        mNote.add(new Note(mContext, _character[stage.get_enemy()], false, false, (int) stage.get_nodeDamage(), stage.get_nodeDifficulty(), stage.getNodeMotion(),_dpiRate*670, 250*_dpiRate, 0, 250*_dpiRate, rate));
                    else
                        mNote.add(new Note(mContext, _character[stage.get_enemy()], false, false, (int) stage.get_nodeDamage(), stage.get_nodeDifficulty(), stage.getNodeMotion(),_dpiRate*50, 250*_dpiRate, 800*_dpiRate, 250*_dpiRate, rate));
                    // Each fired note counts toward the next enemy cast.
                    node_count++;
                    // 적의 애니메이션 적용
                    eCharacter.speed=5;
                    eCharacter.SatateCharacter(MOTION.ATTACK);
                    eCharacter.imgNum=0;
                }
            }
        }

		/**
		 * Per-frame update: skills and effects, monsters, both characters, then notes from the
		 * highest index down, so remove(i) never skips one. Each note is handled by the first flag
		 * set, in the order match_dead, skill_dead, dead, dead_invinc; otherwise it moves.
		 * Reflected notes and finished effects follow.
		 */
		public void MoveNode() {
			effectAnmaiton();
			monsterAnimation();
			eCharacter.MoveCharacter();
			// Sprites with img_type 2 advance only on frame 4 and snap back to STAND at frame 5.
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

			// The win reward waits until every note and hit effect is gone.
			if (mNote.size() < 1 && effect.size() < 1 && !_startReward
					&& !_startItemReward && _win) {
				startItemReward();
			}

			for (int i = mNote.size() - 1; i >= 0; i--) {
				Note Btmp;
				Btmp = mNote.get(i);

				if (mNote.get(i).match_dead) {
					mCharacter.speed = 5;
					mCharacter.imgNum = 0;
					mCharacter.SatateCharacter(MOTION.ATTACK);
					_endow++;
					// Each match pays one gold straight to the user record and shows it at once;
					// surfaceDestroyed saves it.
					dbModule.getUser().set_gold(
							dbModule.getUser().get_gold() + 1);
					screen_me.setGold(dbModule.getUser().get_gold());
					item_num++;

					// The drop check comes before this note is removed, so mNote.get(0) still
					// exists. Normal stages drop at the front note, boss stages at a random point:
					// with rate 1.5, x falls in 75..1124 and y in 255..509.
					if (item_num % stage.get_itemGen() == 0 && item_num != 0) {
						if (stage.is_boss()) {
							int _itemX = rnd
									.nextInt((int) (700 * _dpiRate))
									+ (int) (50 * _dpiRate);
							int _itemY = rnd
									.nextInt((int) (170 * _dpiRate))
									+ (int) (170 * _dpiRate); // 보스용(아이템)
							screen_bottom.itemList(stage.getNoteItem(), _itemX,
									_itemY);
						} else {
							screen_bottom.itemList(stage.getNoteItem(),
									mNote.get(0).x, mNote.get(0).y);
						}
					}
					combonum++;
					if (maxCombo < combonum) {
						maxCombo = combonum;
					}
					achieveCombo(combonum);
					effect_combo.setNum(ASSESSMENT.PERFECT, combonum);
					screen_bottom.gageNumPlus(1);

					// Damage above 1 counts as a critical: critical sound, and the five-frame
					// effect placed 114 and 80 pixels up-left of the note; damage of 1 gets a
					// plain hit.
					int damage = TBCharacter.getSingleDamage(_meAtk);

					if (damage > 1) {
						if (dataset.sound)
							Sound_manager.playSound(SOUND.CRITICAL);
						effect_criticals.add(new Effect_critical(mContext,
								mNote.get(i).x - 114, mNote.get(i).y - 80,
								effect_critical));
					} else {
						if (dataset.sound)
							Sound_manager.playSound(SOUND.HIT_1);
						MakeEffect(mNote.get(i).x, mNote.get(i).y);
					}

					screen_enemy.hp -= damage;

					// At 0 HP or below, winlose(true) marks the remaining notes dead; the loop
					// goes on and removes them over this and later frames.
					if (screen_enemy.hp <= 0) {
						winlose(true);
					} else {
						screen_enemy.setHp(screen_enemy.hp);
					}

					mNote.get(i).bitmapRecycle();
					mNote.remove(i);

				} else if (mNote.get(i).skill_dead) {

					// A note destroyed by a player skill costs the enemy 1 HP and advances
					// item_num twice, so skill kills bring drops twice as fast per note as matches
					// do.
					if (dataset.vibration)
						Manager.vibrationSkill(mContext);
					item_num++;
					// Hit art by enemy: MIKA, ALFRED and KARIN use their own, HAROLD and MARTIN
					// use ALFRED's, and other enemies add none.
					switch (_character[stage.get_enemy()]) {
					case MIKA:
					case ALFRED:
					case KARIN:
						effect_hits.add(new Effect_hit(mContext,
								_character[stage.get_enemy()], Btmp.x, Btmp.y,
								5));
						break;
					case HAROLD:
					case MARTIN:
						effect_hits.add(new Effect_hit(mContext, CHARACTER.ALFRED,
								Btmp.x, Btmp.y, 5));
						break;
					}

					item_num++;
					if (item_num % stage.get_itemGen() == 0 && item_num != 0) {
						if (stage.is_boss()) {
							int _itemX = rnd
									.nextInt((int) (700 * _dpiRate))
									+ (int) (50 * _dpiRate);
							int _itemY = rnd
									.nextInt((int) (170 * _dpiRate))
									+ (int) (170 * _dpiRate); // 보스용(아이템)
							screen_bottom.itemList(stage.getNoteItem(), _itemX,
									_itemY);
						} else {
							screen_bottom.itemList(stage.getNoteItem(),
									mNote.get(0).x, mNote.get(0).y);
						}
					}
					screen_enemy.hp -= 1;

					mNote.get(i).bitmapRecycle();
					mNote.remove(i);

					if (screen_enemy.hp <= 0) {
						winlose(true);
						// On a kill the loop stops; winlose has already marked the rest dead.
						break;
					} else {
						screen_enemy.setHp(screen_enemy.hp);
					}

				} else if (mNote.get(i).dead) {
					// Notes marked dead elsewhere leave a hit effect where they vanish.
					Log.d("error", " 끝남..");
					MakeEffect(mNote.get(i).x, mNote.get(i).y);
					mNote.get(i).bitmapRecycle();
					mNote.remove(i);
				} else if (mNote.get(i).dead_invinc) {
					// dead_invinc notes vanish with no effect.
					mNote.get(i).bitmapRecycle();
					mNote.remove(i);
				} else {
					Btmp.moveAnimation();

					// The point 40 pixels right of and below the note's position is tested; once
					// its x drops under 50 the note has left the play area and is dropped without
					// dealing damage.
					tmpX = (float) (Btmp.x + 40);
					tmpY = (float) (Btmp.y + 40);

					if (tmpX < 50) {
						mNote.get(i).bitmapRecycle();
						mNote.remove(i);
					}

					else if (mCharacter.character_rect.contains((int) tmpX,
							(int) tmpY)) { // 노드와 주인공의 충돌
						// During invincibility the note is flagged instead; NoteMatch then skips
						// it, and the marker moves past it.
						if (!_invincibility) { // 무적 스킬 사용중이 아닐때

							if (dataset.sound)
								Sound_manager.playSound(SOUND.HIT_2);

							// Enemy indexes below 5 pick hit art by character; any other enemy
							// uses ALFRED's.
							if (stage.get_enemy() < 5) {
								switch (_character[stage.get_enemy()]) {
								case MARTIN:
								case HAROLD: {
									if (dataset.left) {
										effect_hits
												.add(new Effect_hit(
														mContext,
														_character[stage
																.get_enemy()],
														50 * _dpiRate,
														200 * _dpiRate, 5));
									} else {
										effect_hits
												.add(new Effect_hit(
														mContext,
														_character[stage
																.get_enemy()],
														650 * _dpiRate,
														200 * _dpiRate, 5));
									}

								}
									break;
								case MIKA:
								case ALFRED:
								case KARIN:
									effect_hits.add(new Effect_hit(mContext,
											_character[stage.get_enemy()],
											Btmp.x, Btmp.y, 5));
									break;
								}
							} else {
								effect_hits.add(new Effect_hit(mContext,
										CHARACTER.ALFRED, Btmp.x, Btmp.y, 5));
							}
							combonum = 0;
							if (dataset.vibration)
								Manager.vibrationHit(mContext);

							if (_reflect) {
								// Reflected damage is atk × _reflect_rate × 0.2. Below 1 it is the
								// chance of sending a 1-damage note: atk 20 at 0.15 gives 0.6, so
								// 60%. From 1 up a note of that damage, truncated, is sent: atk 50
								// at 0.6 sends 6.
								float damage_rate = (float) mNote.get(i).atk
										* _reflect_rate * 0.2f;
								Log.d("exp", "데미지 반사 : " + damage_rate);

								if (damage_rate < 1) {
									if (Math.random() < damage_rate) {
										attackNote.add(new Note(
												mContext,
												_character[stage.get_enemy()],
												false,
												dataset.left,
												stage.get_nodeDifficulty(),
												(int) tmpX,
												1, 5));
									}

								} else {
									attackNote.add(new Note(
											mContext,
											_character[stage.get_enemy()],
											false,
											dataset.left,
											stage.get_nodeDifficulty(),
											(int) tmpX,
											(int) damage_rate, 5));
								}
							}

							// Armor subtracts from note attack. If the attack does not exceed
							// armor, the hit deals 1 only with probability (100 − r)%, where d is
							// armor minus attack and r = d × 99 / (d + 99) + 1: d = 3 gives r = 3
							// and 97%; d = 99 gives r = 50 and 50%.
							int damage = mNote.get(i).atk - _meDef;
							if (damage <= 0) {
								damage = Math.abs(damage);
								int rate = damage * 99 / (damage + 99) + 1;

								if ((Math.random() * 100) > rate) {
									screen_me.hp -= 1;
									_damage += 1;
								}
							} else {
								screen_me.hp -= damage;
								_damage += damage;
							}

							screen_me.hit = true;

							screen_me.setHp(screen_me.hp);
							mNote.get(i).dead = true;

							item_num++;
							if (item_num % stage.get_itemGen() == 0) {
								if (stage.is_boss()) {
									int _itemX = rnd
											.nextInt((int) (700 * _dpiRate))
											+ +_meDef * 50;
									int _itemY = rnd
											.nextInt((int) (170 * _dpiRate))
											+ (int) (170 * _dpiRate); // 보스용(아이템)
									screen_bottom.itemList(stage.getNoteItem(),
											_itemX, _itemY);
								} else {
									screen_bottom.itemList(stage.getNoteItem(),
											mNote.get(0).x, mNote.get(0).y);
								}
							}

							mNote.get(i).bitmapRecycle();
							mNote.remove(i);

							// A fatal hit calls winlose(false) and stops the loop; otherwise the
							// player flinches unless frozen or stunned.
							if (screen_me.hp <= 0) {
								winlose(false);
								break;
							} else {
								if (!mCharacter.frozend && !mCharacter.stuned) {

									mCharacter.speed = 5;
									mCharacter.imgNum = 0;
									mCharacter.SatateCharacter(MOTION.MISS);
								}
							}
						} else {
							mNote.get(i)._invincibility = true;
						}
					}
				}
			}

			// For each reflected note, the point 30 scaled pixels up-left of it is tested against
			// the enemy; a hit deals the note's atk and marks it dead, so it is removed in the
			// same pass.
			for (int i = attackNote.size() - 1; i >= 0; i--) {
				attackNote.get(i).moveAnimation();

				tmpX = (float) (attackNote.get(i).x - (30 * _dpiRate));
				tmpY = (float) (attackNote.get(i).y - (30 * _dpiRate));

				if (eCharacter.character_rect.contains((int) tmpX, (int) tmpY)) {

					if (stage.get_enemy() < 5) {
						effect_hits.add(new Effect_hit(mContext,
								_character[stage.get_enemy()], (int) tmpX,
								(int) tmpY, 5));
					} else {
						effect_hits.add(new Effect_hit(mContext,
								CHARACTER.ALFRED, (int) tmpX, (int) tmpY, 5));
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
					if (dataset.vibration)
						Manager.vibrationHit(mContext);
				}

				if (attackNote.get(i).dead) {
					attackNote.get(i).bitmapRecycle();
					attackNote.remove(i);
				}
			}

			// Finished effects are recycled and removed; criticals also animate here, and hit
			// effects animate in effectAnmaiton.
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

		// Unlocks the combo achievements (ids 38, 39, 40) at 100, 200 and 300 combos
		public void achieveCombo(int _combo) {
			// Each test needs an exact value and combonum rises one per match, so a streak passes
			// each threshold once; TBAchievement is called only when get_lock() is false for that
			// id.
			if (_combo == 300
					&& !dbModule.getAchieve(40).get_lock()) {
				TBAchievement.achievement(40, -1);
			} else if (_combo == 200
					&& !dbModule.getAchieve(39).get_lock()) {
				TBAchievement.achievement(39, -1);
			} else if (_combo == 100
					&& !dbModule.getAchieve(38).get_lock()) {
				TBAchievement.achievement(38, -1);
			}
		}

		/**
		 * Ends the round: marks every note dead, plays win or lose motions, and clears tHreadStart
		 * so MakeNode empties the field from the next frame. A win sets _win, which MoveNode turns
		 * into the item reward; a loss creates the game-over panel and sets _gameover.
		 */
		public void winlose(boolean win) {
			Log.d("skill", "효과음 시작");
			for (Note tmp : mNote) {
				tmp.dead = true;
			}
			if (win) {
			
				// With the player on the right, its sprite moves to x 660 scaled for the win pose.
				if (!dataset.left) {
					mCharacter.x=660*_dpiRate;
				}
				mCharacter.imgNum = 0;
				mCharacter.speed = 5;
				mCharacter.SatateCharacter(MOTION.WIN);
				
				eCharacter.speed = 5;
				eCharacter.imgNum = 0;
				eCharacter.SatateCharacter(MOTION.LOSE);

				// 이기면 끝
				_win=true;
				tHreadStart=false;

			} else {
			
				mCharacter.speed = 10;
				mCharacter.imgNum = 0;
				mCharacter.SatateCharacter(MOTION.LOSE);

				if (dataset.left) {

					// With the player on the left, an enemy among the first five CHARACTER
					// constants moves to x 660 scaled for its win pose.
					switch (eCharacter.type.ordinal() + 1) {

					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
						eCharacter.x=660*_dpiRate;
						break;
					default:
						break;
					}
				}
				eCharacter.speed = 10;
				eCharacter.imgNum = 0;
				eCharacter.SatateCharacter(MOTION.WIN);
				tHreadStart=false;
				
				_win=false;
				if(gameover==null){
					gameover=new Gameover(mContext);
				}
				_gameover=true;

			}
		}

		private void MakeEffect(final float x, final float y) {

			effect.add(new Effect(mContext, x, y));

		}

		/**
		 * Horizontal range point of a player skill in the left-side layout: skill x plus an offset
		 * keyed by ordinal + 1. Example: case 1 with x 100 and rate 1.5 gives 100 + 330 = 430.
		 * Unlisted ordinals return -1.
		 */
		public float skillX(GAME_SKILL _skill, float __x) {
			float _x = -1;
			switch (_skill.ordinal() + 1) {
			case 1:
				_x = __x + 220 * _dpiRate;
				break;
			case 9:
				_x = -1 * _dpiRate;
				// falls through: the value is replaced below
			case 2:
				_x = __x + 130 * _dpiRate;
				break;
			case 3:
				_x = __x + 220 * _dpiRate;
				break;
			case 4:
				_x = __x + 130 * _dpiRate;
				break;
			case 5:
				_x = __x + 120 * _dpiRate;
				break;
			case 6:
				_x = __x + 130 * _dpiRate;
				break;
			case 7:
				_x = __x + 170 * _dpiRate;
				break;
			case 8:
				_x = __x + 160 * _dpiRate;
				break;
			case 10:
				_x = __x + 140 * _dpiRate;
				break;
			default:
				break;
			}
			return _x;
		}

		/**
		 * Vertical offsets keyed the same way as skillX; case 9 and unlisted ordinals return -1.
		 */
		public float skillY(GAME_SKILL _skill, float __y) {
			float _y = -1;
			switch (_skill.ordinal() + 1) {
			case 1:
			case 3:
			case 5:
				_y = __y + 80 * _dpiRate;
				break;
			case 2:
				_y = __y + 125 * _dpiRate;
				break;
			case 4:
				_y = __y + 125 * _dpiRate;
				break;
			case 6:
				_y = __y + 125 * _dpiRate;
				break;
			case 7:
				_y = __y + 80 * _dpiRate;
				break;
			case 8:
				_y = __y + 150 * _dpiRate;
				break;
			case 9:
				_y = -1;
				break;
			default:
				break;
			}
			return _y;
		}

		/**
		 * Resolves skills each frame. Player skills absorb notes, hit the enemy or clash with
		 * enemy skills; enemy skills hit the player or clash back. Hit effects animate last. Each
		 * loop walks down from the end, so removing index i skips nothing.
		 */
		public void effectAnmaiton() {
			for (int i = effect_me_skills.size() - 1; i >= 0; i--) {
				Effect_skill me_skill = effect_me_skills.get(i);
				me_skill.animation();
				// 방패 매기기
				if (mNote.size() > 0 && me_skill.type != GAME_SKILL.ARROW) {
					// A non-ARROW skill destroys each note whose centre lies in its rect and loses
					// 8 attack per note. Example: atk 20 over three notes goes 12, 4, -4, is
					// clamped to 0, and ends.
					for (Note tmp : mNote) {
						if (me_skill.skill_rect.contains(
								(int) tmp.x + (int) (40 * _dpiRate),
								(int) tmp.y + (int) (40 * _dpiRate))
								&& mNote.size() > 0) {
							
							// Each note inside the skill rect is marked; the size check repeats
							// because marking does not shrink the list.
							tmp.skill_dead = true;

							me_skill.atk -= 8;
							// 노트 타공은 데미지 반사 스킬인 경우만 발동된다.
							if (me_skill.skill_type2 == 1) {

								// Reflection uses the front note's atk × motionrate × 0.2, with
								// the same chance-or-size rule as reflect equipment, and ends the
								// skill.
								float damage_rate=mNote.get(0).atk*me_skill.motionrate*0.2f;
								Log.d("exp", "데미지 반사 : "+damage_rate);
								me_skill.end = true;
								// 반사 데미지가 1보다 작으면 확률에 따라 1짜리 노트를 쏘고,
								// 그 이상이면 그 데미지만큼의 노트를 쏜다.
								if(damage_rate<1){
									if(Math.random()<damage_rate){
										attackNote.add(new Note(
												mContext,
												_character[stage.get_enemy()],
												false,
												dataset.left,
												stage
														.get_nodeDifficulty(),
												(int) tmp.x,
												1,
												5.0f));
									}
								}else{
									attackNote.add(new Note(
											mContext,
											_character[stage.get_enemy()],
											false,
											dataset.left,
											stage
													.get_nodeDifficulty(),
											(int) tmp.x,
											(int)damage_rate,
											5.0f));
								}
							}
							// 공격력이 0되면 사라지도록...
							if (me_skill.atk <= 0) {
								me_skill.atk = 0;
								me_skill.skill_end = true;
							}

						}

					}
				}
				// 스킬 사거리 정해주기
				if (dataset.left) {
					// Range point: the left layout uses skillX; the right layout is 40 scaled
					// pixels past the skill's x. Height is eCharacter.y plus 50 scaled pixels.
					tmpX = skillX(me_skill.type, me_skill.x);
					tmpY = eCharacter.y + 50 * _dpiRate;
				} else {
					tmpX = me_skill.x + 40 * _dpiRate;
					tmpY = eCharacter.y + 50 * _dpiRate;
				}
				// 캐릭터가 맞았을 경우
				if (me_skill.atk > 0) {
					// A skill with attack left that reaches the enemy deals half its attack and
					// ends; atk 30 takes 15.
					if (eCharacter.character_rect.contains((int) tmpX,
							(int) tmpY)) {
						

						eCharacter.speed = 5;
						eCharacter.imgNum = 0;
						eCharacter.SatateCharacter(MOTION.MISS);

						me_skill.skill_end = true;
						
						screen_enemy.hp -= me_skill.atk*0.5f;
						

						screen_enemy.hit = true;
						screen_enemy.setHp(screen_enemy.hp);
						
						if(screen_enemy.hp<=0){
							winlose(true);
						}
						if (dataset.vibration) {
							Manager.vibrationHit(mContext);
						}
					} else if (effect_enemy_skills.size() > 0
							&& effect_enemy_skills.get(0).skill_rect.contains(
									(int) tmpX, (int) tmpY)) {

						if (dataset.vibration) {
							Manager.vibrationSkill(mContext);
						}
						// Clash with the oldest enemy skill: the larger attack survives with the
						// difference, and equal attacks cancel both. Player 30 against enemy 20
						// leaves the player's at 10 and ends the enemy's.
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

				// 스킬 이펙트 소멸 부분
				if (me_skill.skill_end) {

					// 어로우이면 적 스킬과 관통 합니다.
					if (me_skill.type == GAME_SKILL.ARROW) {
						// An ending ARROW carries its attack through each enemy skill in turn:
						// each one it outlasts ends, and the first it cannot beat is cut to at
						// most the shortfall. Example: 30 against 10 then 25 ends the first and
						// leaves the second at min(25, 5) = 5.
						int _martinAtk = me_skill.atk;
						for (int j = 0; j < effect_enemy_skills.size(); j++) {

							_martinAtk -= effect_enemy_skills.get(j).atk;
							if (_martinAtk > 0) {

								effect_enemy_skills.get(j).skill_end = true;

							} else {
								effect_enemy_skills.get(j).atk = Math.min(effect_enemy_skills.get(j).atk, -_martinAtk);
								// 스킬 공격력이 0이면 없어지도록 한다.
								if (effect_enemy_skills.get(j).atk == 0) {
									effect_enemy_skills.get(j).skill_end = true;

								}
							}
						}

						// 관통하고도 어로우 공격력이 남으면 난입시키기
						if (mNote.size() < _martinAtk) {
							// Remaining attack then clears notes at 8 each. If it exceeds the note
							// count, every note is destroyed and what is left hits the enemy: 20
							// with 2 notes leaves 4 damage.
							int j;
							for (j = 0; j < mNote.size(); j++) {
								mNote.get(j).skill_dead = true;
								_martinAtk -= 8;
							}
							if (_martinAtk > 0) {

								// 데미지가 들어갑니다.

								eCharacter.speed = 5;
								eCharacter.imgNum = 0;
								eCharacter.SatateCharacter(MOTION.MISS);
								screen_enemy.hp -= _martinAtk;

								screen_enemy.hit = true;
								screen_enemy.setHp(screen_enemy.hp);
								
								if(screen_enemy.hp<=0){
									winlose(true);
								}

							}
						} else {
							// 마틴 공격력을 8을 나눠서 그 숫자만큼 처리한다.
							for (int j = 0; j <= _martinAtk / 8 && j < mNote.size(); j++) {
								// Otherwise notes 0 through attack / 8 are destroyed: attack 16
								// clears three.
								mNote.get(j).skill_dead = true;
							}
						}

					}
					// 어로우가 아니면 그대로 이펙트만 처리
					else {
						Log.d("skill", "x : " + tmpX + "y : " + tmpY);

						// Skill ordinals 8 and 10, counted from 1, use ALFRED's hit art; all
						// others use the player's character.
						switch (me_skill.type.ordinal() + 1) {

						case 8:
						case 10:
							effect_hits.add(new Effect_hit(mContext, CHARACTER.ALFRED,
									tmpX, tmpY,5));
							break;
						default:
							effect_hits.add(new Effect_hit(mContext, dataset.myCharacter,
									tmpX, tmpY,5));
							break;

						}

					}

					// 이펙트 해제
					me_skill.bitmapRecycle();
					effect_me_skills.remove(i);
				}

			}

			for (int i = effect_enemy_skills.size() - 1; i >= 0; i--) {

				final Effect_skill enemy_skill = effect_enemy_skills.get(i);

				enemy_skill.animation();

				// 캐릭터를 위치시켜주기
				if (!dataset.left) {
					// Enemy skill range point: with the player on the right the skill's x is used,
					// otherwise 60 scaled pixels past it; height is mCharacter.y plus 50 scaled
					// pixels.
					tmpX = enemy_skill.x;
					tmpY = mCharacter.y + 50 * _dpiRate;
				} else {
					tmpX = enemy_skill.x + 60 * _dpiRate;
					tmpY = mCharacter.y + 50 * _dpiRate;
				}

				if (mCharacter.character_rect.contains((int) (tmpX), (int) tmpY)) {

					if (!_invincibility) {
						
						// Enemy skill damage is atk × (2 − _Mdefrate): atk 20 with 1.2 (equipment
						// 104) deals 16, while _damage records the full 20.
						float enemy_damage=enemy_skill.atk*2-enemy_skill.atk*_Mdefrate;

						screen_me.hp -=enemy_damage ;
						_damage+=enemy_skill.atk;
						screen_me.hit = true;
						screen_me.setHp(screen_me.hp);
						enemy_skill.skill_end = true;
						if (dataset.vibration) {
							Manager.vibrationHit(mContext);
						}
						if (screen_me.hp > 0) {
							if (!mCharacter.frozend && !mCharacter.stuned) {

								mCharacter.speed = 5;
								mCharacter.imgNum = 0;
								mCharacter.SatateCharacter(MOTION.MISS);
							}

						} else {
							winlose(false);
						}
					} else {
						// An invincible player flags the skill instead of taking damage.
						enemy_skill._invincibility = true;
					}

				}

				if (enemy_skill.skill_end) {

					// 어로우이면 충돌 연산합니다
					if (enemy_skill.type == GAME_SKILL.ARROW) {

						// An ending enemy ARROW clashes with every player skill in list order; any
						// attack left hits the player with the same 2 − _Mdefrate factor, and HP
						// is floored at 0.
						int _martinAtk = enemy_skill.atk;
						for (int j = 0; j < effect_me_skills.size(); j++) {

							if (_martinAtk > 0) {
								if (_martinAtk > effect_me_skills.get(j).atk) {
									_martinAtk -= effect_me_skills.get(j).atk;
									effect_me_skills.get(j).atk = 0;
									effect_me_skills.get(j).skill_end = true;

									if (dataset.vibration) {
										Manager.vibrationHit(mContext);
									}

								} else if (_martinAtk < effect_me_skills.get(j).atk) {
									effect_me_skills.get(j).atk -= _martinAtk;
									_martinAtk = 0;
									if (dataset.vibration) {
										Manager.vibrationHit(mContext);
									}

								} else {
									effect_me_skills.get(j).atk = 0;
									_martinAtk = 0;
									effect_me_skills.get(j).skill_end = true;
									if (dataset.vibration) {
										Manager.vibrationHit(mContext);
									}

								}
							}
						}

						if (_martinAtk > 0 && !_invincibility) {

							mCharacter.speed = 5;
							mCharacter.imgNum = 0;
							mCharacter.SatateCharacter(MOTION.MISS);

							float enemy_damage=_martinAtk*2-_martinAtk*_Mdefrate;
							screen_me.hp -= enemy_damage;
							_damage+=enemy_damage;
							Log.d("error2","screen_me.hp : "+screen_me.hp+"_martinAtk : "+enemy_damage);
							if (screen_me.hp <= 0) {
								screen_me.hp = 0;
							}

							screen_me.hit = true;
							screen_me.setHp(screen_me.hp);
							if (screen_me.hp <= 0) {
								winlose(false);
							}

						}

					} else {

						switch (enemy_skill.type.ordinal() + 1) {

						case 8:
						case 10:
							effect_hits.add(new Effect_hit(mContext,CHARACTER.ALFRED,
									tmpX, tmpY,5));
							break;
						default:
							effect_hits.add(new Effect_hit(mContext, _character[stage.get_enemy()],
									tmpX, tmpY,5));
							break;

						}
					}
					// Finished skills and dead_invinc ones are recycled and removed.
					enemy_skill.bitmapRecycle();
					effect_enemy_skills.remove(i);
					// 무적 일 때때 스킬은 삭제합니다
				} else if (enemy_skill.dead_invinc) {
					enemy_skill.bitmapRecycle();
					effect_enemy_skills.remove(i);
				}
			}

			// 이펙트 처리
			for (int i = effect_hits.size() - 1; i >= 0; i--) {
				effect_hits.get(i).animation();

				if (effect_hits.get(i).end) {

					effect_hits.get(i).bitmapRecycle();
					effect_hits.remove(i);

				}

			}

		}

		/**
		 * 몬스터 애니메이션 생성 메서드 
		 */
		public void monsterAnimation(){
			//-------------------------------------------------------	
			// > 몬스터 애니메이션 및 공격 관리 부분
			//────────────────────────────────────────────────────────
			for (int i =monsters.size()-1 ;i >=0 ; i--) {
				// Each monster animates, is tested against the player, may drop stolen items while
				// dying, and is removed once dead; walking down from the end keeps removal from
				// skipping one.
				Monster mosnter_tmp = monsters.get(i);
				
				mosnter_tmp.animation();
				
				// > 캐릭터와 몬스터 충돌한 경우 처리
				//──────────────────────────────────────
				int tmpX = (int) mosnter_tmp.x;
				// With the player on the right, the contact point shifts 120 pixels right.
				if (!dataset.left) {
					tmpX = tmpX +120;
				}
				if(mCharacter.character_rect.contains(tmpX, (int) mosnter_tmp.y)){
					// The switch takes the monster type's position in MONSTER, counted from 1, as
					// case numbers 1..7; case 3 is the thief, all others just flag destChr on contact.
					switch(mosnter_tmp.type.ordinal() + 1) {
					case 1:
					case 2:
					case 4:
					case 5:
					case 6:
					case 7:
						mosnter_tmp.destChr = true;
						break;
					case 3: // 도둑
						// The thief steals once: every box whose itemtype is not -1 is emptied,
						// its type kept, and a flying Item drawn from the box to the monster.
						if(!mosnter_tmp.steal_start){
							//> 훔치기 시작  
							mosnter_tmp.Ltime = System.currentTimeMillis();	
							mosnter_tmp.steal_start = true;
							mosnter_tmp.steal_item = true;
							
							if (screen_bottom.itembox1.itemtype != -1) {
								Itembox itembox_tmp = screen_bottom.itembox1;
								screen_bottom.itemlist.add(
										new Item(mContext,
												itembox_tmp.itemtype, false, true,
												itembox_tmp.x + (20 * _dpiRate),
												itembox_tmp.y + (20 * _dpiRate),
												mosnter_tmp.x + (70 * _dpiRate),
												mosnter_tmp.y + (70 * _dpiRate)));
								
								mosnter_tmp.steal_items.add(itembox_tmp.itemtype);
								screen_bottom.itembox1.setItem(-1);
								screen_bottom.itemboxNum--;
							}
							
							if (screen_bottom.itembox2.itemtype != -1) {
								Itembox itembox_tmp = screen_bottom.itembox2;
								screen_bottom.itemlist.add(
										new Item(mContext,
												itembox_tmp.itemtype, false, true,
												itembox_tmp.x + (20 * _dpiRate),
												itembox_tmp.y + (20 * _dpiRate),
												mosnter_tmp.x + (70 * _dpiRate),
												mosnter_tmp.y + (70 * _dpiRate)));
								
								mosnter_tmp.steal_items.add(itembox_tmp.itemtype);
								screen_bottom.itembox2.setItem(-1);
								screen_bottom.itemboxNum--;
							}
							if (screen_bottom.itembox3.itemtype != -1) {
								Itembox itembox_tmp = screen_bottom.itembox3;
								screen_bottom.itemlist.add(
										new Item(mContext,
												itembox_tmp.itemtype, false, true,
												itembox_tmp.x + (20 * _dpiRate),
												itembox_tmp.y + (20 * _dpiRate),
												mosnter_tmp.x + (70 * _dpiRate),
												mosnter_tmp.y + (70 * _dpiRate)));
								mosnter_tmp.steal_items.add(itembox_tmp.itemtype);
								screen_bottom.itembox3.setItem(-1);
								screen_bottom.itemboxNum--;
							}

						}
						break;

					default :
						break;
					}
				}
				
				
				

				//> 몬스터 죽었을때 아이템 생성 
				if (mosnter_tmp.dead_start) {
					// When a thief starts dying, its stolen items drop in reverse order, 60 scaled
					// pixels apart; clearing the list stops a second drop.
					switch (mosnter_tmp.type.ordinal() + 1) {
					case 3: // 도둑 - 훔친 아이템을 떨어뜨린다
						int position_num = 0;
						for (int j = mosnter_tmp.steal_items.size() - 1; j >= 0; j--) {
							Integer tmp = mosnter_tmp.steal_items.get(j);
							//itemlist 생성
							screen_bottom.itemlist.add(
									new Item(mContext, true, tmp, 
									((int) mosnter_tmp.x) + (position_num*60*_dpiRate), (int) mosnter_tmp.y, -1));
							
							position_num++;
						}
						mosnter_tmp.steal_items.clear();
						break;
					default:
						break;
					}
					
				}
				
				

				// Dead monsters free their bitmaps and leave the list.
				if (mosnter_tmp.dead) {
					mosnter_tmp.bitmapRecycle();
					monsters.remove(i);
				}			
			}
		}
		
		
		/**
		 * 나의 스킬에 대한 처리 
		 */
		public void me_skill() {
			//> 내스킬 
			if (flag_skilled_me) {
				//────────────────────────────────────────
				//> 스킬 판떨어지는 높이 설정 
				//────────────────────────────────────────
				me_skillkut.skill_start = true; 
				// Runs each frame while flag_skilled_me. The caster sprite first steps off frame
				// 0; once the cut-in panel has finished moving, the screen dims and the background
				// effect animates. At sprite frame 4 the projectile is created with damage
				// getSkillDamage × _Matkrate, truncated, so 40 × 1.05 gives 42.
				effect_skill_bg.setXY(dataset.left, dataset.myCharacter);
				
				 
				//────────────────────────────────────────
				//> 스킬 판이 뒤집어지는 부분
				if (mCharacter.imgNum == 0) {
					mCharacter.MoveCharacter();
				} else if (me_skillkut.move_end) {
					// canvas is the frame canvas that run holds locked.
					canvas.drawColor(0xA0000000);
					effect_skill_bg.animation();
				}
				//────────────────────────────────────────
				//> 스킬 배경 효과음
				//────────────────────────────────────────
				if (effect_skill_bg.imgNum == 1 && !_skillend) {
					if (dataset.sound) {
						Sound_manager.playSound(SOUND.SKILL_BG);
					}
					_skillend = true; 
				}
				
				
				//────────────────────────────────────────
				//> 스킬 발동하는 부분
				if ((mCharacter.imgNum == 4)) {
					// Cases 1..5 are character types by position counted from 1; skillnum 1
					// selects the moving skill (velocity), 2 the reflecting one. Any other
					// skillnum adds nothing.
					switch (dataset.myCharacter.ordinal() + 1) {
					case 1: 
						if(skillnum == 1){
							//불구슬 
							effect_me_skills.add(
									new Effect_skill(mContext, GAME_SKILL.FIRE_BALL, (int) (TBCharacter.getSkillDamage(1, _Lskill1, dataset.myCharacter) * _Matkrate),								
									TBCharacter.getSkill1MoveVelocity(dataset.myCharacter)));
							Log.d("exp","skill1 :"+_Lskill1+" skill2  : " +_Lskill2);
							Log.d("exp","마법 데미지 :"+ TBCharacter.getSkillDamage(1, _Lskill1, dataset.myCharacter));
							Log.d("exp","마법 총 데미지 :"+ (int)(TBCharacter.getSkillDamage(1, _Lskill1, dataset.myCharacter) * _Matkrate));
						} else if(skillnum == 2){
							//화벽
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.FIRE_WALL, (int) (TBCharacter.getSkillDamage(2, _Lskill2, dataset.myCharacter) * _Matkrate), 
									TBCharacter.getSkill2Reflection(_Lskill2, dataset.myCharacter)));
						}
						break;
					case 2:
						if(skillnum == 1){
							//라이트볼
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.LIGHT_BALL, (int) (TBCharacter.getSkillDamage(1, _Lskill1, dataset.myCharacter) * _Matkrate),
									TBCharacter.getSkill1MoveVelocity(dataset.myCharacter)));
						} else if(skillnum == 2){
							//라이트쉴드 
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.LIGHT_SHIELD, (int) (TBCharacter.getSkillDamage(2, _Lskill2, dataset.myCharacter) * _Matkrate),
									TBCharacter.getSkill2Reflection(_Lskill2, dataset.myCharacter)));
						}
						break;
					case 3:
						if(skillnum == 1){
							//마법 검
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.STRIKE, (int) (TBCharacter.getSkillDamage(1, _Lskill1, dataset.myCharacter) * _Matkrate),
									TBCharacter.getSkill1MoveVelocity(dataset.myCharacter)));
						} else if(skillnum == 2){
							//쉴드
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.SHIELD, (int) (TBCharacter.getSkillDamage(2, _Lskill2, dataset.myCharacter) * _Matkrate),
									TBCharacter.getSkill2Reflection(_Lskill2, dataset.myCharacter)));
						}
						break;
					case 4:
						if(skillnum == 1){
							//화살
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.ARROW, (int) (TBCharacter.getSkillDamage(1, _Lskill1, dataset.myCharacter) * _Matkrate),
									TBCharacter.getSkill1MoveVelocity(dataset.myCharacter)));
						} else if(skillnum == 2){
							//마틴2
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.MARTIN_2, (int) (TBCharacter.getSkillDamage(2, _Lskill2, dataset.myCharacter) * _Matkrate),
									TBCharacter.getSkill2Reflection(_Lskill2, dataset.myCharacter)));
						}
						break;
					case 5:
						if(skillnum == 1){
							//아이스볼
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.ICE_BALL, (int) (TBCharacter.getSkillDamage(1, _Lskill1, dataset.myCharacter) * _Matkrate),
									TBCharacter.getSkill1MoveVelocity(dataset.myCharacter)));
						} else if(skillnum == 2){
							//아이스월
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.ICE_WALL, (int) (TBCharacter.getSkillDamage(2, _Lskill2, dataset.myCharacter) * _Matkrate),
									TBCharacter.getSkill2Reflection(_Lskill2, dataset.myCharacter)));
						}
						break;
					default:
						break;
					}
					Log.d("exp","스킬 공격력 : "+effect_me_skills.get(0).atk);
					// Cut-in reset and flag cleared, so the next frame resumes normal updates.
					me_skillkut.init();
					_skillend = false;
					flag_skilled_me = false;
					effect_skill_bg.end = false;
					if (mCharacter != null) 
						mCharacter.onDraw(canvas);
				} else {
					if (mCharacter != null)
						mCharacter.onDraw(canvas); 
				}

				if (me_skillkut != null) {
					me_skillkut.onDraw(canvas);
				}
				// When the background effect ends it is reset and the sprite stepped on.
				if (effect_skill_bg.end) {
					effect_skill_bg.init(); 
					mCharacter.MoveCharacter(); 
					me_skillkut.first = false;
				} else {
					if(me_skillkut.move_end&&effect_skill_bg != null)
						effect_skill_bg.onDraw(canvas);
				}
			}
		} // public void me_skill() {

		/**
		 * Enemy counterpart, run while flag_skilled_enemy. Bosses skip the cut-in panel and at
		 * sprite frame 4 drop a field effect chosen by enemy ordinal. Other enemies play the
		 * cut-in and fire a skill-1 projectile at stage.get_skillLev(). Both paths clear the flag
		 * at frame 4.
		 */
		public void enemy_skill() {
			// 스킬 걸렸으면
			if (flag_skilled_enemy) {
				if (boss_monster) {
					effect_skill_bg.setXY(!dataset.left,
							_character[stage.get_enemy()]);

					canvas.drawColor(0xA0000000);
					effect_skill_bg.animation();

					if (effect_skill_bg.imgNum == 1 && !_skillend) {
						if (dataset.sound) {
							Sound_manager.playSound(SOUND.SKILL_BG);
						}
						_skillend = true;
					}

					if (eCharacter.imgNum == 4) {
						// keys are the CHARACTER constant's position, counted from 1
						switch (_character[stage
								.get_enemy()].ordinal() + 1) {
						// Only keys 6 to 9 and 11 produce a field effect; other bosses cast
						// nothing.
						case 6:
							screen_bottom.guglelist
									.add(new Effect_game_gugle(mContext,
											eCharacter.x, eCharacter.y, 5, 10));
							break;
						case 7:
							screen_bottom.guglelist
									.add(new Effect_game_gugle(mContext,
											eCharacter.x, eCharacter.y, 5, 30));
							break;
						case 8:
							screen_bottom.guglelist
									.add(new Effect_game_gugle(mContext,
											eCharacter.x, eCharacter.y, 4, 8));
							break;
						case 9:
							screen_bottom.guglelist
									.add(new Effect_game_gugle(mContext,
											eCharacter.x, eCharacter.y, 8, 11));
							break;
						case 11:
							screen_bottom.guglelist
									.add(new Effect_game_gugle(mContext,
											eCharacter.x, eCharacter.y,
											2, 29));
							break;
						default:
							break;
						}

						_skillend = false;

						flag_skilled_enemy = false;
						effect_skill_bg.end = false;

						if (eCharacter != null)
							eCharacter.onDraw(canvas);
					} else {
						if (eCharacter != null)
							eCharacter.onDraw(canvas);
					}

					if (effect_skill_bg.end) {
						eCharacter.MoveCharacter();
						effect_skill_bg.init();

					} else {

						if (effect_skill_bg != null)
							effect_skill_bg.onDraw(canvas);
					}

				} else {// 몬스터가 스킬발동

					enemy_skillkut.skill_start = true;
					effect_skill_bg.setXY(!dataset.left,
							_character[stage.get_enemy()]);

					if (eCharacter.imgNum == 0) {
						eCharacter.MoveCharacter();
					} else if (enemy_skillkut.move_end) {
						canvas.drawColor(0xA0000000);
						effect_skill_bg.animation();

					}

					if (effect_skill_bg.imgNum == 1 && !_skillend) {
						if (dataset.sound) {
							Sound_manager.playSound(SOUND.SKILL_BG);
						}
						_skillend = true;
					}

					if (eCharacter.imgNum == 4) {
						switch (_character[stage
								.get_enemy()].ordinal() + 1) {
						// The first five CHARACTER constants map to their skill-1 projectile;
						// other enemies cast nothing on this path.
						case 1:
							effect_enemy_skills.add(new Effect_skill(mContext,
									true, GAME_SKILL.FIRE_BALL,
									TBCharacter.getSkillDamage(1,
											stage.get_skillLev(),
											_character[stage.get_enemy()]),
									TBCharacter
											.getSkill1MoveVelocity(_character[stage
													.get_enemy()])));

							break;
						case 2:
							effect_enemy_skills.add(new Effect_skill(mContext,
									true, GAME_SKILL.LIGHT_BALL,
									TBCharacter.getSkillDamage(1,
											stage.get_skillLev(),
											_character[stage.get_enemy()]),
									TBCharacter
											.getSkill1MoveVelocity(_character[stage
													.get_enemy()])));

							break;

						case 3:

							effect_enemy_skills.add(new Effect_skill(mContext,
									true, GAME_SKILL.STRIKE,
									TBCharacter.getSkillDamage(1,
											stage.get_skillLev(),
											_character[stage.get_enemy()]),
									TBCharacter
											.getSkill1MoveVelocity(_character[stage
													.get_enemy()])));

							break;

						case 4:
							effect_enemy_skills.add(new Effect_skill(mContext,
									true, GAME_SKILL.ARROW,
									TBCharacter.getSkillDamage(1,
											stage.get_skillLev(),
											_character[stage.get_enemy()]),
									TBCharacter
											.getSkill1MoveVelocity(_character[stage
													.get_enemy()])));

							break;
						case 5:
							effect_enemy_skills.add(new Effect_skill(mContext,
									true, GAME_SKILL.ICE_BALL,
									TBCharacter.getSkillDamage(1,
											stage.get_skillLev(),
											_character[stage.get_enemy()]),
									TBCharacter
											.getSkill1MoveVelocity(_character[stage
													.get_enemy()])));

							break;
						default:
							break;
						}

						enemy_skillkut.init();

						_skillend = false;

						flag_skilled_enemy = false;
						effect_skill_bg.end = false;

						if (eCharacter != null)
							eCharacter.onDraw(canvas);
					} else {
						if (eCharacter != null)
							eCharacter.onDraw(canvas);
					}

					if (enemy_skillkut != null)
						enemy_skillkut.onDraw(canvas);

					if (effect_skill_bg.end) {
						eCharacter.MoveCharacter();
						enemy_skillkut.first = false;

						effect_skill_bg.init();
					} else {
						if (enemy_skillkut.move_end) {
							if (effect_skill_bg != null)
								effect_skill_bg.onDraw(canvas);
						}
					}
				}
			}
		}

		/**
		 * Advances the menu panel each unpaused frame; once its animation ends it is freed, and
		 * _replay chooses gameReplay or moveNext.
		 */
		public void animationStore() {
			if (main_pans != null) {
				main_pans.animation();
				if (main_pans.end) {
					main_pans.bitmapRecycle();
					main_pans = null;
					if (_replay) {
						Log.d("error2", "메인메뉴 판");
						gameReplay();
					} else {
						moveNext();
					}

				}
			}
		}

		/**
		 * Enters state 5 and shows the item reward screen; MoveNode calls it after a win.
		 */
		@Override
		public void startItemReward() {
			dataset.gameState = 5;
			_startItemReward = true;

			screen_item_reward = new Screen_Item_Reward(mContext, stage);
		}

		/**
		 * Replaces the item reward with the episode reward, passing remaining HP (original_hp ×
		 * hp_rate), damage taken, best combo, misses and gold gained; achievement 1001 receives
		 * maxCombo.
		 */
		public void startReward() {
			_startItemReward = false;
			// 리워드로 전환
			_startReward = true;
			if (reward != null) {
				reward.bitmapRecycle();
				reward = null;
			}
			reward = new Reward_episode(mContext, stage,
					(int) (screen_me.original_hp * screen_me.hp_rate),
					_damage, maxCombo, _miss, _endow,
					220 * _dpiRate, 55 * _dpiRate);
			TBAchievement.achievement(1001, maxCombo);

		}

		/**
		 * Applies a field effect when it arrives. Set 0 heals 30% or 70% of max HP, capped: max
		 * 200 at 150 with type 0 reaches 210 and is cut to 200. Set 1 adds mana as a share of
		 * getNoteCntPerMana: for 25, type 1 adds 5, type 2 adds 12, type 3 adds 20. Set 2 heals
		 * the enemy by 10% of its max, capped.
		 */
		@Override
		public void sendGugle(int set, int type) {

			switch (set) {
			case 0:
				if (dataset.sound) {
					Sound_manager.playSound(SOUND.ITEM_POTION);
				}
				switch (type) {
				case 0:
					// Heals only below max.
					if (screen_me.hp < screen_me.original_hp) {
						Log.d("error", "hp : " + screen_me.hp + "  최대hp : "
								+ screen_me.original_hp + " 회복량 : "
								+ (screen_me.original_hp * 0.3));
						screen_me.hp += screen_me.original_hp * 0.3;
						Log.d("error", "현재 hp : " + screen_me.hp);
						if (screen_me.hp > screen_me.original_hp) {
							Log.d("error", "hp 만피");
							screen_me.hp = (int) screen_me.original_hp;
						}
						screen_me.setHp(screen_me.hp);
					}
					break;
				case 1:
					if (screen_me.hp < screen_me.original_hp) {
						screen_me.hp += screen_me.original_hp * 0.7;
						if (screen_me.hp > screen_me.original_hp) {
							screen_me.hp = (int) screen_me.original_hp;
						}
						screen_me.setHp(screen_me.hp);
					}
					break;
				}
				break;
			case 1:
				if (dataset.sound) {
					Sound_manager.playSound(SOUND.ITEM_POTION);
				}
				switch (type) {
				case 1:
					int dd = TBCharacter.getNoteCntPerMana(_level,
							dataset.myCharacter) / 5;
					screen_bottom.gageNumPlus(dd);
					break;
				case 2:
					int max = TBCharacter.getNoteCntPerMana(_level,
							dataset.myCharacter);
					screen_bottom.gageNumPlus((int) (max * 0.5f));
					Log.d("skill", "마나 최대량 : " + max + "마나 회복량 : "
							+ (int) (max * 0.5));
					break;
				case 3:
					int maxx = TBCharacter.getNoteCntPerMana(_level,
							dataset.myCharacter);
					screen_bottom.gageNumPlus((int) (maxx * 0.8f));
					Log.d("skill", "마나 최대량 : " + maxx + "마나 회복량 : "
							+ (int) (maxx * 0.5));
					break;
					
				}
				break;

			case 2:
				screen_enemy.hp += screen_enemy.original_hp * 0.1f;
				if (screen_enemy.hp > screen_enemy.original_hp) {
					screen_enemy.hp = (int) screen_enemy.original_hp;
				}
				screen_enemy.setHp(screen_enemy.hp);

				break;
			}
		}

		@Override
		public void startGame() {

		}

		@Override
		public void startDilogue() {

		}

        /**
         * Starts (start true) or ends an item effect by type; each started type has a matching end
         * branch, and addDropState mirrors it on the status bar. Speed changes reach notes on
         * screen directly and new notes through rate.
         */
        @Override
        public void sendChange(boolean start, int type) {
            if (start) {
                switch (type) {
                    case 10 : {
                        rate = 1.5F;

                        for (Note tmp : mNote) {
                            tmp.rate = 1.5F;
                        }


                        screen_me.addDropState(type, true);
                    } break;
                    case 15 : {
                        rate = 0.6F;

                        for (Note tmp : mNote) {
                            tmp.rate = 0.6F;
                        }


                        screen_me.addDropState(type, true);
                    } break;
                    case 14 : {
                        infinite_time = true;

                        for (Note tmp : mNote) {
                            tmp._infinite = true;
                        }

                        for (Item tmp : screen_bottom.itemlist) {
                            tmp.infinite = true;
                        }

                        for (Effect_skill tmp : effect_enemy_skills) {
                            tmp.infinite = true;
                        }

                        screen_me.addDropState(type, true);
                    } break;
                    case 5 : {
                        screen_me.addDropState(type, true);
                        // Type 5 swaps the left and right codes and type 6 swaps up and down;
                        // NoteMatch then compares the swapped code.
                        left = 1;
                        right = 0;
                    } break;
                    case 6 : {
                        screen_me.addDropState(type, true);
                        top = 3;
                        bottom = 2;
                    } break;
                    case 11 : {
                        // This is _frozend, apart from the frozend field that sendIce sets and
                        // that touches and shakes check.
                        mCharacter._frozend = true;
                        screen_me.addDropState(type, true);

                    } break;
                    case 8 : {
                        screen_me.addDropState(type, true);
                    } break;
                    case 9 : {
                        screen_me.addDropState(type, true);
                    } break;
                    case 17 : {
                        screen_me.addDropState(type, true);

                    } break;
                    case 4 : {
                        // Multiplies the current value; the end branch restores the equipment
                        // value, not the value before the boost.
                        _Matkrate *= 1.5F;
                        screen_me.addDropState(type, true);
                    } break;
                    case 13 : {
                        screen_bottom.on_antimagic = true;
                        screen_me.addDropState(type, true);
                    } break;
                    case 16 : {
                        mCharacter._invincibility = true;
                        _invincibility = true;
                        screen_me.addDropState(type, true);

                    } break;
                    case 12 : {
                        // Defence: item 12 adds _DefUp once unless item 30 has zeroed it, and item
                        // 30 sets 0. Example with _DefUp 10: 12 makes 20, 30 makes 0, and ending
                        // 30 gives 20 while 12 is active and 10 otherwise.
                        if (!def_break) {
                            _meDef += _DefUp;
                        }
                        def_plus = true;
                        Log.d("error", "방어력 업 : "+_meDef);
                        screen_me.addDropState(type, true);

                    } break;
                    case 30 : {
                        // 방어력 파괴: 방어력을 0으로 만든다
                        _meDef = 0;
                        def_break = true;
                        screen_me.addDropState(type, true);
                    } break;
                }
            } else {
                switch (type) {
                    case 10 : {
                        Log.d("exp", "가속 중지");
                        rate = 1.0F;
                        for (Note tmp : mNote) {
                            tmp.rate = 1.0F;
                        }

                        screen_me.addDropState(type, false);
                    } break;
                    case 15 : {
                        rate = 1.0F;
                        for (Note tmp : mNote) {
                            tmp.rate = 1.0F;
                        }

                        screen_me.addDropState(type, false);
                    } break;
                    case 14 : {
                        infinite_time = false;

                        for (Note tmp : mNote) {
                            tmp._infinite = false;
                        }

                        for (Item tmp : screen_bottom.itemlist) {
                            tmp.infinite = false;
                        }

                        for (Effect_skill tmp : effect_enemy_skills) {
                            tmp.infinite = false;
                        }


                        screen_me.addDropState(type, false);
                    } break;
                    case 5 : {
                        screen_me.addDropState(type, false);
                        left = 0;
                        right = 1;
                    }break;
                    case 6 : {
                        screen_me.addDropState(type, false);
                        top = 2;
                        bottom = 3;
                    } break;
                    case 11 : {
                        mCharacter._frozend = false;

                        screen_me.addDropState(type, false);
                    } break;
                    case 8 : {
                        screen_me.addDropState(type, false);
                    } break;
                    case 9 : {
                        screen_me.addDropState(type, false);

                    } break;
                    case 17 : {
                        screen_me.addDropState(type, false);

                    } break;
                    case 4 : {
                        _Matkrate = _Matkrate_ori;

                        screen_me.addDropState(type, false);
                    } break;
                    case 13 : {
                        screen_bottom.on_antimagic = false;

                        screen_me.addDropState(type, false);
                    }break;
                    case 16 : {
                        mCharacter._invincibility = false;
                        _invincibility = false;

                        screen_me.addDropState(type, false);

                    } break;
                    case 12 : {
                        _meDef = _DefUp;
                        def_plus = false;
                        Log.d("error", "방어력 다운: "+_meDef);
                        screen_me.addDropState(type, false);

                    } break;
                    case 30 : {
                        if (def_plus) {
                            _meDef = _DefUp *2;
                        } else {
                            _meDef = _DefUp;
                        }
                        def_break = false;
                        screen_me.addDropState(type, false);
                    } break;
                }
            }
        }

        @Override
        public void sendBomb() {
            // 폭탄 피해
            int bomb_demage = rnd.nextInt(55) +10;

            // Bomb damage is 10 to 64, since nextInt(55) gives 0 to 54; invincibility ignores it.
            if (!_invincibility) {
                screen_me.hp -= bomb_demage;
                screen_me.setHp(screen_me.hp);

                if (screen_me.hp <= 0) {
                    // 패배
                    winlose(false);

                }
            }
        }

        /**
         * frozend blocks touching notes and monsters, swipe matching and skill shakes until the
         * ice ends.
         */
        @Override
        public void sendIce(boolean on) {
            if (on) {
                mCharacter.imgNum = 0;
                mCharacter.frozend = true;
                mCharacter.SatateCharacter(MOTION.FROZEN);
            } else {
                mCharacter.imgNum = 0;
                mCharacter.frozend = false;
                mCharacter.SatateCharacter(MOTION.STAND);
            }
        }

        @Override
        public void moveActivity() {

            // Saves the reached infinity level in achievement 1002 when it beats the stored score,
            // then stops the loop and music, unregisters the receiver and asks the activity to
            // leave; surfaceDestroyed then sees _gameEnd.
            EntityAchieve achieve = dbModule.getAchieve(1002);
            int _infinityScore = achieve.get_score();

            if (dataset.infinity_level > _infinityScore) {
                TBAchievement.achievement(1002, dataset.infinity_level);
            }

            Sound_manager.stopBGM();
            _gameEnd = true;
            dataset.gameState = 0;
            gAmeOnair  = false;
            // 브로드 캐스트 등록해제
            unregisterBroadcast();
            ((Layout_infinity_game)getContext()).MoveActivity();
        }

        /**
         * Replaces any open panel with the store on its inventory tab, starting 500 scaled pixels
         * above the screen; animationStore reads _replay when the panel closes.
         */
        @Override
        public void moveStore(boolean replay) {
            // 상점을 인벤토리 탭으로 연다.

            if (main_pans != null) {
                main_pans.bitmapRecycle();
                main_pans = null;
            }

            main_pans = new Main_menu(mContext, MAIN_BUTTON.STORE, 80*_dpiRate, -500*_dpiRate);
            main_pans.setStoreBitmap(STORE_BUTTON.INVENTORY);

            _replay = replay;
        }

        @Override
        public void moveNext() {
            //일단 게임 상태 초기화
            dataset.gameState = 0;
            // Ends this round like moveActivity, but raises infinity_level, which the next view
            // passes to getInfiniteStage.
            _gameEnd = true;
            gAmeOnair = false;
            dataset.infinity_level++;
            Sound_manager.stopBGM();
            unregisterBroadcast();
            ((Layout_infinity_game) getContext()).moveNext();
        }

        /**
         * Closes the pause menu so the frame loop resumes updates.
         */
        @Override
        public void gameResume() {
            screen_bottom.screen_menu.game_pause = false;
        }

        @Override
        public void gameReplay() {

        }

        /**
         * Localized popup: Korean, Japanese, or English otherwise; each image is built at its own
         * scaled size and position. alarmOn makes run dim the scene and draw it, and routes the
         * next touch down to dismiss it.
         */
        @Override
        public void notifyPopupSlot() {
            if (dataset.strLanguage.equals("ko")) {

                img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_slot_ko),
                        Bitmap.Config.ARGB_8888,
                        (int)(367 * _dpiRate),
                        (int)(110 * _dpiRate));
                alarmX = (218 * _dpiRate);
                alarmY = (179 * _dpiRate);

                alarmOn = true;
            } else if (dataset.strLanguage.equals("ja")/*일본*/) {
                img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_slot_ja),
                        Bitmap.Config.ARGB_8888,
                        (int)(426 * _dpiRate),
                        (int)(111 * _dpiRate));
                alarmX = (187 * _dpiRate);
                alarmY = (184 * _dpiRate);

                alarmOn = true;
            } else /*기본 영어*/ {
                img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_slot_en),
                        Bitmap.Config.ARGB_8888,
                        (int)(625 * _dpiRate),
                        (int)(111 * _dpiRate));
                alarmX = (83 * _dpiRate);
                alarmY = (184 * _dpiRate);

                alarmOn = true;
            }

            alarmOn = true;
        }

        /**
         * Same pattern as notifyPopupSlot, with the count images.
         */
        @Override
        public void notifyPopupCount() {
            if (dataset.strLanguage.equals("ko")) {

                img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_count_ko),
                        Bitmap.Config.ARGB_8888,
                        (int)(368 * _dpiRate),
                        (int)(158 * _dpiRate));
                alarmX = (217 * _dpiRate);
                alarmY = (161 * _dpiRate);

            } else if (dataset.strLanguage.equals("ja")/*일본*/) {
                img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_count_ja),
                        Bitmap.Config.ARGB_8888,
                        (int)(547 * _dpiRate),
                        (int)(111 * _dpiRate));
                alarmX = (126 * _dpiRate);
                alarmY = (184 * _dpiRate);

            } else /*기본 영어*/ {
                img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_count_en),
                        Bitmap.Config.ARGB_8888,
                        (int)(584 * _dpiRate),
                        (int)(161 * _dpiRate));
                alarmX = (108 * _dpiRate);
                alarmY = (160 * _dpiRate);
            }

            alarmOn = true;
        }

        /**
         * Same pattern, with the gold images.
         */
        @Override
        public void notifyPopupGold() {
            if (dataset.strLanguage.equals("ko")) {

                img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_gold_ko),
                        Bitmap.Config.ARGB_8888,
                        (int)(367 * _dpiRate),
                        (int)(110 * _dpiRate));
                alarmX = (218 * _dpiRate);
                alarmY = (179 * _dpiRate);

            } else if (dataset.strLanguage.equals("ja")/*일본*/) {
                img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_gold_ja),
                        Bitmap.Config.ARGB_8888,
                        (int)(426 * _dpiRate),
                        (int)(111 * _dpiRate));
                alarmX = (187 * _dpiRate);
                alarmY = (184 * _dpiRate);

            } else /*기본 영어*/ {
                img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_gold_en),
                        Bitmap.Config.ARGB_8888,
                        (int)(633 * _dpiRate),
                        (int)(111 * _dpiRate));
                alarmX = (83 * _dpiRate);
                alarmY = (184 * _dpiRate);
            }

            alarmOn = true;
        }

		/**
		 * Monster attack on the player under the same armor rule as notes: att 3 against armor 5
		 * gives d = 2 and r = 198 / 101 + 1 = 2, so a 1-point hit lands 98% of the time; above
		 * armor the full difference is taken. Invincibility ignores it.
		 */
		@Override
		public void atk_monster(int att) {
			if (!_invincibility) {
				int result = att - _meDef;

				int r;
				if (result <= 0) {
					// attack not above defence: hit only with a chance that shrinks as defence grows
					result = Math.abs(result);
					r = (99 * result) / (result + 99) + 1;
					if (Math.random() * 100 > r) {
						if (dataset.sound)
							Sound_manager.playSound(SOUND.HIT_2);
						screen_me.hp--;

						if (dataset.vibration)
							Manager.vibrationSkill(mContext);
						screen_me.hit = true;

						if (!mCharacter.frozend && !mCharacter.stuned) {
							mCharacter.speed = 5;
							mCharacter.imgNum = 0;
							mCharacter.SatateCharacter(MOTION.MISS);
						}
						screen_me.setHp(screen_me.hp);
					}

				} else {
					if (dataset.sound)
						Sound_manager.playSound(SOUND.HIT_2);
					screen_me.hp -= result;
					screen_me.hit = true;

					if (dataset.vibration)
						Manager.vibrationSkill(mContext);
					if (!mCharacter.frozend && !mCharacter.stuned) {
						mCharacter.speed = 5;
						mCharacter.imgNum = 0;
						mCharacter.SatateCharacter(MOTION.MISS);
					}
					screen_me.setHp(screen_me.hp);
				}

				if (screen_me.hp <= 0) {
					winlose(false);
				}
			}

		}

		@Override
		public void nextTutorial() {
		}

		/**
		 * Popup plus skill icon; the icon is picked by character ordinal 0 to 4, and any other
		 * ordinal leaves img_skill unchanged.
		 */
		@Override
		public void notifyPopupSkillLearn() {
			if (dataset.strLanguage.equals("ko")) {
				img_alarm = Manager
						.makeBitmap(
								mContext.getResources().getDrawable(
										R.drawable.alarm_skill_learn_ko),
								Config.ARGB_8888,
								(int) (435 * _dpiRate),
								(int) (110 * _dpiRate));
				skillX = 289 * _dpiRate;
				skillY = 208 * _dpiRate;
				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;
			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager
						.makeBitmap(
								mContext.getResources().getDrawable(
										R.drawable.alarm_skill_learn_ja),
								Config.ARGB_8888,
								(int) (552 * _dpiRate),
								(int) (111 * _dpiRate));
				skillX = 124 * _dpiRate;
				skillY = 184 * _dpiRate;
				alarmX = 198 * _dpiRate;
				alarmY = 215 * _dpiRate;
			} else {
				img_alarm = Manager
						.makeBitmap(
								mContext.getResources().getDrawable(
										R.drawable.alarm_skill_learn_en),
								Config.ARGB_8888,
								(int) (672 * _dpiRate),
								(int) (110 * _dpiRate));
				skillX = 138 * _dpiRate;
				skillY = 214 * _dpiRate;
				alarmX = 64 * _dpiRate;
				alarmY = 184 * _dpiRate;
			}

			switch (dataset.myCharacter.ordinal()) {
			case 0:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_m2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 1:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_a2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 2:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_h2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 3:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_mt2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 4:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_k2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			}
			alarmOn = true;
		}

		/**
		 * One image for every language at a fixed place; the icon follows dataset.skill_togle.
		 */
		@Override
		public void notifyPopupSkillup() {
			img_alarm = Manager.makeBitmap(
					mContext.getResources()
							.getDrawable(R.drawable.alarm_skillup),
					Config.ARGB_8888, (int) (367 * _dpiRate),
					(int) (110 * _dpiRate));

			switch (dataset.skill_togle) {
			case ICE_BALL:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_k1),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case ICE_WALL:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_k2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case LIGHT_BALL:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_a1),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case LIGHT_SHIELD:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_a2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case FIRE_BALL:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_m1),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case FIRE_WALL:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_m2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case STRIKE:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_h1),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case SHIELD:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_h2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case ARROW:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_mt1),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case MARTIN_2:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_mt2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			}

			skillX = 289 * _dpiRate;
			skillY = 208 * _dpiRate;
			alarmX = 218 * _dpiRate;
			alarmY = 179 * _dpiRate;
			alarmOn = true;
		}

		/**
		 * Forwards the timer state and count to the player's status bar.
		 */
		@Override
		public void ontime(boolean timeon, int mon_cnt) {
			screen_me.ontime(mon_cnt, timeon);
		}

		/**
		 * Same localized pattern as the other notices.
		 */
		@Override
		public void notifyFullversion() {
			if (dataset.strLanguage.equals("ko")) {
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_fullversion_ko),
						Config.ARGB_8888, (int) (411 * _dpiRate),
						(int) (111 * _dpiRate));
				alarmX = 196 * _dpiRate;
				alarmY = 185 * _dpiRate;

			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_fullversion_ja),
						Config.ARGB_8888, (int) (667 * _dpiRate),
						(int) (111 * _dpiRate));
				alarmX = 66 * _dpiRate;
				alarmY = 184 * _dpiRate;
			} else {
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_fullversion_en),
						Config.ARGB_8888, (int) (524 * _dpiRate),
						(int) (161 * _dpiRate));
				alarmX = 138 * _dpiRate;
				alarmY = 160 * _dpiRate;
			}
			alarmOn = true;

		}

		/**
		 * Same localized pattern, with the slot-purchase images.
		 */
		@Override
		public void notifyPopupBuyslot() {
			if (dataset.strLanguage.equals("ko")) {
				img_alarm = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.alarm_slot2_ko),
								Config.ARGB_8888, (int) (367 * _dpiRate),
								(int) (110 * _dpiRate));

				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;
			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.alarm_slot2_ja),
								Config.ARGB_8888, (int) (548 * _dpiRate),
								(int) (111 * _dpiRate));
				alarmX = 124 * _dpiRate;
				alarmY = 184 * _dpiRate;
			} else {
				img_alarm = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.alarm_slot2_en),
								Config.ARGB_8888, (int) (628 * _dpiRate),
								(int) (111 * _dpiRate));
				alarmX = 83 * _dpiRate;
				alarmY = 184 * _dpiRate;
			}
			alarmOn = true;

		}

		/**
		 * Same localized pattern, with the gold-purchase images.
		 */
		@Override
		public void notifyPopupBuygold() {
			if (dataset.strLanguage.equals("ko")) {
				img_alarm = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.alarm_gold1_ko),
								Config.ARGB_8888, (int) (367 * _dpiRate),
								(int) (110 * _dpiRate));

				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;
			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.alarm_gold1_ja),
								Config.ARGB_8888, (int) (547 * _dpiRate),
								(int) (111 * _dpiRate));
				alarmX = 126 * _dpiRate;
				alarmY = 184 * _dpiRate;
			} else {
				img_alarm = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.alarm_gold1_en),
								Config.ARGB_8888, (int) (644 * _dpiRate),
								(int) (111 * _dpiRate));
				alarmX = 78 * _dpiRate;
				alarmY = 184 * _dpiRate;
			}
			alarmOn = true;
		}

		@Override
		public void notifyBattleOut() {
		}

		@Override
		public void notifyNoCharacter() {
		}
	} // end GameThread(); 

	/* 비트맵 로딩이 끝나길 기다렸다가 게임 화면 요소들을 준비하는 스레드 */
	public class Loding extends Thread {
		/**
		 * Builds the round. If bitmapLoading is already true from an earlier Loding on this view,
		 * it only reapplies the per-state restart and ends. Otherwise it polls dataset.bitmapEnd
		 * without sleeping; on seeing true it consumes the flag, builds each missing object,
		 * applies equipment, resets items and clears flag_loading.
		 */
		@Override
		public void run() {
			if(bitmapLoading) {
				switch (dataset.gameState) {
				case 0:
					Log.d("error2", "게임 처음 로딩 ");
					if(battle_vs == null)
						battle_vs = new Screen_vs(mContext, stage);

					flag_loading = false;
					// GameEnd sets game_loding to null, hence the check.
					if(game_loding!=null) { game_loding._loadingEnd = true; }
					Sound_manager.gameSound(mContext);

					break;

				case 3:
					if(battle_vs == null)
						battle_vs = new Screen_vs(mContext, stage);

					flag_loading = false;
					Sound_manager.gameSound(mContext);

					break;

				case 4:
					dataset.item_game_start = true;
					flag_loading = false;
					start_fight = false;
					tHreadStart = true;
					
					if(screen_bottom != null) {
						screen_bottom.screen_menu.setMove(0);
						screen_bottom.screen_menu.game_pause = true;
					}
					
					Sound_manager.gameSound(mContext);
					if(dataset.sound)
						Sound_manager.playGame(mContext, stage.get_background());

					break;

				case 5:
					dataset.item_game_start = true;
					flag_loading = false;
					start_fight = false;
					tHreadStart = true;

					Sound_manager.storeSound(mContext);
					if(dataset.sound)
						Sound_manager.playGame(mContext, stage.get_background());

					break;

				case 6:
					// 싸움 모드로 돌입
					if(screen_fight == null)
						screen_fight = new Effect_fight(mContext);

					flag_loading = false;
					Sound_manager.gameSound(mContext);
					if(dataset.sound)
						Sound_manager.playGame(mContext, stage.get_background());

					break;
				}
			}

			// The null checks below let objects kept from an earlier surface be reused.
			while (!bitmapLoading) {
				if(dataset.bitmapEnd) {
					bitmapLoading = true;
					// Consuming the flag keeps another Loding from running the same build.
					dataset.bitmapEnd = false;
					Log.d("endow3", "배경 : " + stage.get_background());
					Log.d("endow", "infinity : " + dataset.infinityEnd);
					dataset.item_game_start = false;
					
					if(_firstNode == null)
						_firstNode = new First_node(mContext);

					/* 배경 */
					if(bg == null)
						bg = new Effect_bg(mContext, _map[stage.get_background()], 0, 0);

					/* 내 스킬쿳 화면 */
					if(me_skillkut == null)
						me_skillkut = new Screen_Skillkut(mContext, dataset.myCharacter, dataset.left);

					/* 상대방 스킬쿳 화면 */
					if(enemy_skillkut == null)
						enemy_skillkut = new Screen_Skillkut(mContext, _character[stage.get_enemy()], !dataset.left);

					/* 하단 아이템 화면 */
					if(screen_bottom == null) { 
						// setEquipEffect must run before the bottom panel and status bars, which
						// take _level and _meHp.
						mThread.setEquipEffect();

						screen_bottom = new Screen_Bottom(mContext, stage, _level, 0.0f, 404 * _dpiRate, false);
					}

					Log.d("exp", "현재 hp :" +_meHp+ "_meAtk : " + _meAtk + " _meDef"+ _meDef);

					Log.d("exp", "에픽 캐릭터 현재 레벨 :" + dbModule.getCharacter(dataset.myCharacter.ordinal()).get_level()+ " 경험치" + dbModule.getCharacter(dataset.myCharacter.ordinal()).get_exp());
					if(screen_me == null)
						screen_me = new Screen_State(mContext,true, dataset.myCharacter ,dataset.left,_meHp, stage.get_characterHp());

					if(screen_enemy == null)
						screen_enemy = new Screen_State(mContext, false, _character[stage.get_enemy()] ,!dataset.left, stage.get_nodeCount(), stage.get_enemyHp());

					Log.d("error2", "노드 딜레이 : " + stage.get_nodeDelay() + screen_enemy.hp);

					Log.d("skill", "_meHp : " + _meHp + "_meAtk : " + _meAtk + "_meDef : "+ _meDef);

					/* vs 화면 로딩 */
					if(screen_vs == null)
						screen_vs = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.screen_top_vs), Bitmap.Config.ARGB_8888,
								(int) (180.0f * _dpiRate), (int) (130.0f * _dpiRate));

					// Cached for swipe blocking and the enemy cast path.
					boss_monster = stage.is_boss();

					// With the player on the left it starts at x 0 and a normal enemy at 582
					// scaled; bosses get per-type coordinates. The else branch mirrors this.
					if(dataset.left) {
						Log.d("endow4", "생성");
						if(mCharacter == null)
							mCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, dataset.left, 0.0f, 160.0f * _dpiRate,
									dataset.myCharacter, 5);

						if(stage.is_boss() && eCharacter == null) {
							Log.d("endow4", "보스생성");

							switch (_character[stage.get_enemy()]) {
							case MANTIS:
								eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 570.0f * _dpiRate, 116.0f * _dpiRate,
										_character[stage.get_enemy()], 5);
								break;

							case GHOST:
								eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 582.0f * _dpiRate, 160.0f * _dpiRate,
										_character[stage.get_enemy()], 5);
								break;

							case THIEF:
								eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 645.0f * _dpiRate, 180.0f * _dpiRate,
										_character[stage.get_enemy()], 5);
								break;

							case LIVINGARMOR:
								eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 572.0f * _dpiRate, 120.0f * _dpiRate,
										_character[stage.get_enemy()], 5);
								break;

							case SLIME:
								eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 630.0f * _dpiRate, 170.0f * _dpiRate,
										_character[stage.get_enemy()], 5);
								break;
							}
						}else if(eCharacter == null)
							eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 582.0f * _dpiRate, 160.0f * _dpiRate,
									_character[stage.get_enemy()], 5);

					}else {
						if(mCharacter == null)
							mCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, dataset.left, 582.0f * _dpiRate, 160.0f * _dpiRate,
									dataset.myCharacter, 5);

						if(stage.is_boss() && eCharacter == null) {
							switch (_character[stage.get_enemy()]) {
							case MANTIS:
								eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 0.0f, 116.0f * _dpiRate,
										_character[stage.get_enemy()], 5);
								break;

							case GHOST:
								eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 0.0f, 160.0f * _dpiRate,
										_character[stage.get_enemy()], 5);
								break;

							case THIEF:
								eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 0.0f, 180.0f * _dpiRate,
										_character[stage.get_enemy()], 5);
								break;

							case LIVINGARMOR:
								eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 0.0f, 120.0f * _dpiRate,
										_character[stage.get_enemy()], 5);
								break;

							case SLIME:
								eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 0.0f, 170.0f * _dpiRate,
										_character[stage.get_enemy()], 5);
								break;
							}
						}else if(eCharacter == null)
							eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !dataset.left, 0.0f, 160.0f * _dpiRate,
									_character[stage.get_enemy()], 5);
					}

					/* 캐릭터 스킬 효과 */
					if(effect_skill_bg == null)
						effect_skill_bg = new Effect_skill_bg(mContext, dataset.myCharacter, dataset.left, 3);
					/* 캐릭터 콤보 */
					if(effect_combo == null)
						effect_combo = new Effect_combo(mContext, 335.0f * _dpiRate, 120.0f * _dpiRate);

					Log.d("memory", "크리티컬 메모리 전: " + Debug.getNativeHeapAllocatedSize());

					// Loads the five critical frames from consecutive resource ids starting at
					// effect_critical_0. This depends on R.drawable.effect_critical_0 to
					// effect_critical_4 being numbered in order.
					int i;
					for(i = 0 ; i < 5 ; i++) {
						if(effect_critical[i] == null) {
							effect_critical[i] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.effect_critical_0 + i), Bitmap.Config.ARGB_8888,
									(int) (308.0f * _dpiRate), (int) (240.0f * _dpiRate));
						}
					}
					Log.d("memory", "크리티컬 메모리 후: " + Debug.getNativeHeapAllocatedSize());

					// Made last, after which monster spawning and item drops may use it.
					rnd = new Random();

					// Same per-state restart as at the top and in the receiver, now with every
					// object built.
					switch (dataset.gameState) {
					case 0:
						Log.d("error2", "게임 처음 로딩 ");
						if(battle_vs == null)
							battle_vs = new Screen_vs(mContext, stage);

						flag_loading = false;
						game_loding._loadingEnd = true;
						Sound_manager.gameSound(mContext);

						break;

					case 3:
						if(battle_vs == null)
							battle_vs = new Screen_vs(mContext, stage);

						flag_loading = false;
						Sound_manager.gameSound(mContext);

						break;

					case 4:
						dataset.item_game_start = true;
						flag_loading = false;
						start_fight = false;
						tHreadStart = true;
						
						screen_bottom.screen_menu.setMove(0);
						screen_bottom.screen_menu.game_pause = true;
						
						Sound_manager.gameSound(mContext);
						if(dataset.sound)
							Sound_manager.playGame(mContext, stage.get_background());

						break;

					case 5:
						dataset.item_game_start = true;
						flag_loading = false;
						start_fight = false;
						tHreadStart = true;

						Sound_manager.storeSound(mContext);
						if(dataset.sound)
							Sound_manager.playGame(mContext, stage.get_background());

						break;

					case 6:
						// 싸움 모드로 돌입
						if(screen_fight == null)
							screen_fight = new Effect_fight(mContext);

						flag_loading = false;
						Sound_manager.gameSound(mContext);
						if(dataset.sound)
							Sound_manager.playGame(mContext, stage.get_background());

						break;
					}

					// Run after setEquipEffect, so _Matkrate and _meDef return to the equipment
					// values.
					initItem();

					Log.d("endow", "힙 할당메모리 : " + Debug.getNativeHeapAllocatedSize());
				}
			}
		}
	}
}
