package kr.co.meldator.touchbattle.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Layout_infinity_game;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.effect.Effect_bg;
import kr.co.meldator.touchbattle.effect.Effect_combo;
import kr.co.meldator.touchbattle.effect.Effect_critical;
import kr.co.meldator.touchbattle.effect.Effect_fight;
import kr.co.meldator.touchbattle.effect.Effect_hit;
import kr.co.meldator.touchbattle.effect.Effect_skill;
import kr.co.meldator.touchbattle.effect.Effect_skill_bg;
import kr.co.meldator.touchbattle.enums.ASSESSMENT;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.MAP;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.etc.First_node;
import kr.co.meldator.touchbattle.etc.Gameover;
import kr.co.meldator.touchbattle.etc.Monster;
import kr.co.meldator.touchbattle.etc.Reward_episode;
import kr.co.meldator.touchbattle.item.Item;
import kr.co.meldator.touchbattle.item.ItemChanged;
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
import kr.co.meldator.touchbattle.util.TBVector;

public class Surface_infinity_game extends SurfaceView implements
		SurfaceHolder.Callback, SensorEventListener {
	DataSet dataset;
	DBModule dbModule;
	SingletonScreen screenTogame;
	int width, height;
	kr.co.meldator.touchbattle.character.Character mCharacter, eCharacter;
	Context mContext;
	Layout_infinity_game mMain;
	float _dpiRate;

	boolean _win;
	Bitmap screen_vs;
	Random rnd;

	private static final float COS_135 = -0.70710677f;
	private static final float COS_45 = 0.70710677f;
	
	private long	lastTime = 0;
	private long currentTime;

	boolean vsoff = false;
	
	BroadcastReceiver screenoff = new BroadcastReceiver() {
		public static final String Screenoff = "android.intent.action.SCREEN_OFF";

		@Override
		public void onReceive(Context context, Intent intent) {
			// The same receiver handles both screen off and screen on. Any action other than
			// SCREEN_OFF falls through to the screen-on branch.
			if (intent.getAction().equals(Screenoff)) {
				vsoff = true;
				Sound_manager.stopBGM();
				// gameState values 4 and 5 put the game into a paused, not-fighting state. State 4
				// also opens the pause menu, so play does not continue while the screen is dark.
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
					// Screen views are recreated only when they are null, so a screen-on event can
					// rebuild them without replacing views that already exist.
					if (battle_vs == null) {
						battle_vs = new Screen_vs(mContext, stage);
					}
					flag_loading = false;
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
					// Background music for the stage resumes only when sound is enabled in the
					// dataset.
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
	int item_num = 0;
	boolean tHreadStart = false;
	public int combonum = 0;

	public int maxCombo = 0;
	float tmpX, tmpY;
	double x_, y_;
	double x_2, y_2;
	double x_result, y_result;
	double x_end, y_end;
	private SensorManager sensorManager;
	List<Sensor> sensors;
	int dragLineCnt;
	int line_end;
	public GameThread mThread = null;
	Loding loding;
	SurfaceHolder mHolder;

	CHARACTER[] _character = CHARACTER.values();
	MAP[] _map = MAP.values();

	public boolean gAmeOnair = true;
	boolean _gameover = false;

	public boolean stageOnair = true;

	public boolean flag_game_pause = false;
	public boolean flag_game_pause_menu = false;
	public boolean flag_skilled_me = false;
	public boolean flag_skilled_enemy = false;

	boolean start_fight = false;

	ArrayList<Note> mNote = new ArrayList<Note>();
	ArrayList<Note> attackNote = new ArrayList<Note>();
	ArrayList<Effect> effect = new ArrayList<Effect>();
	ArrayList<Effect_critical> effect_criticals = new ArrayList<Effect_critical>();
	ArrayList<Effect_hit> effect_hits = new ArrayList<Effect_hit>();
	ArrayList<Effect_skill> effect_me_skills = new ArrayList<Effect_skill>();
	ArrayList<Effect_skill> effect_enemy_skills = new ArrayList<Effect_skill>();
	ArrayList<Monster> monsters = new ArrayList<Monster>();
	Screen_Skillkut me_skillkut;
	Screen_Skillkut enemy_skillkut;

	Screen_Bottom screen_bottom;
	Screen_State screen_me, screen_enemy;
	Screen_Item_Reward screen_item_reward;
	Screen_vs battle_vs;

	Main_menu main_pans;
	Gameover gameover;
	Reward_episode reward;
	Screen_Loading game_loding;
	Bitmap[] effect_critical = new Bitmap[5];

	Effect_bg bg;
	Effect_combo effect_combo;
	Effect_fight screen_fight;
	Effect_skill_bg effect_skill_bg;

	Stage stage;

	int _meAtk, _meDef;
	int _meHp;
	int _endow;
	float _Matkrate = 1, _Mdefrate = 1;
	float _Matkrate_ori = 1;
	float rate = 1;

	int _DefUp;

	boolean _startReward = false;
	boolean _startItemReward;

	First_node _firstNode;

	int cheackcount = 0;

	boolean enemy_use_skill = false;

	boolean bitmapLoading = false;

	boolean infinite_time = false;
	boolean _invincibility = false;

	boolean _replay = false;
	boolean _skillend = false;
	boolean _reflect = false;

	public boolean _gameEnd = false;
	boolean warning = false;
	boolean alarmOn = false;
	int alarmX, alarmY;

	boolean flag_loading = true;

	boolean def_plus = false;
	boolean def_break = false;

	int _Lskill1, _Lskill2;
	float _reflect_rate;

	int left = 0, right = 1, top = 2, bottom = 3;
	int _miss; // 획득정보창_미스
	int noteCountTime;
	int _damage;
	int gameScore;
	int node_count;
	int _level; // 게임 레벨

	long current_node_time;
	long last_node_time;
	long fpscount1;
	long fpscount2;

	int skill_delay;

	boolean boss_monster;

	int monster_delay;
	int monster_app;

	int skillnum;

	boolean gestureonAir = true;

	public Surface_infinity_game(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		mHolder = holder;

		// The context must be a Layout_infinity_game, or this cast throws.
		mMain = (Layout_infinity_game) context;

		dbModule = DBModule.getInstance();

		dataset = DataSet.getInstance();

		screenTogame = SingletonScreen.getInstance();

		_dpiRate = dataset._dpiRate;

		// 기존 곡이 재생중이라면 재생을 중지
		Sound_manager.stopBGM();

		stage = StageStorage.getInstance().getInfiniteStage(dataset.infinity_level, dataset.myCharacter);

		sensorManager = (SensorManager) mMain.getSystemService(Context.SENSOR_SERVICE);
		sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		
		setFocusable(true);
		
		// The receiver is registered here and must be released through unregisterBroadcast.
		IntentFilter offfilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		offfilter.addAction("android.intent.action.SCREEN_ON");
		mContext.registerReceiver(screenoff, offfilter);
	}
	
	public void unregisterBroadcast(){
		try {
			// Unregistering twice, or before registration, throws IllegalArgumentException; it is
			// ignored so the call can repeat.
			mContext.unregisterReceiver(screenoff);
		} catch (IllegalArgumentException e){
			
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		flag_loading = true;
		// The listener is registered only if an accelerometer exists; the first one found is used.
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
	 * Clearing gAmeOnair lets the game thread leave its loop, so the joins below can finish.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		gAmeOnair = false;
		dataset.infinityEnd = true;
		if (!_gameEnd)
			Sound_manager.stopBGM();
		Log.v("State", "surfaceDestroyed");
		Manager.dataOptionSave(mContext);
		boolean done = true;
		// The joins are retried until they finish without interruption. The user save, the
		// end-of-game handling, and sensor unregistering run only after both threads have stopped.
		while (done) {
			try {
				// loding must already be started, or it is null here; this method assumes it was.
				loding.join();
				mThread.join();

				// 유저정보 데이터 베이스에 저장
				dbModule.storeUser(dbModule.getUser());

				if(_gameEnd) {
					GameEnd();
				}
				// bitmapEnd is set only after GameEnd has run.
				if (_gameEnd) {
					Log.d("endow", "이미지 해제" + dataset.bitmapEnd);
					dataset.bitmapEnd = true;
				}

				sensorManager.unregisterListener(this);
				done = false;

			} catch (InterruptedException re) {

			}
		}
	}

	public void NoteMatch(int num) {
		// i starts at -1 and is raised before each check, so after the loop it is the index of the
		// first note whose _invincibility is false. If every note is invincible, the loop ends on
		// the last index and that last note is tested instead.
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
			// A wrong direction, or a note that is not yet touchable, counts as a miss. The miss
			// stuns the player character for 18, drops the gauge and resets the combo to 0. On an
			// empty list nothing happens at all.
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
	 * Restores the direction mapping and clears temporary item effects: attack rate,
	 * invincibility, and the frozen state. Defence goes back to _DefUp.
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Locking on the holder runs touch handling against the same lock object the drawing side
		// can hold, so touches and frames do not interleave on the shared lists and flags.
		synchronized (mHolder)
		{
			if(flag_loading)
				return true;
			
			// While the alarm is shown, a touch-down only dismisses it when the database module is
			// not busy. The alarm and skill bitmaps are recycled and cleared so they are not drawn
			// again. Every other touch is swallowed.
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

			// Overlays, skill cut-ins, rewards, and the menu panel block gameplay input. The
			// checks above have already routed the event to whichever overlay is active.
			if (!gAmeOnair || main_pans != null || flag_skilled_me || flag_skilled_enemy
					|| _startReward || _startItemReward) {
				return true;
			}

			screen_bottom.screen_menu.touchevent(event);

			if (screen_bottom.screen_menu.game_pause) {

				return true;
			}

			screen_bottom.touchevent(event);

			// Notes and monsters ignore touches while the character is frozen or stunned; items
			// remain usable.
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
				// dragLineCnt wraps back to 0 after 99 moves, so it stays within 0..99.
				if (dragLineCnt < 99)
					dragLineCnt++;
				else
					dragLineCnt = 0;

				// x_ is set to -1 after a recognised swipe, so a single drag can never match more
				// than one note until the next ACTION_DOWN resets x_.
				if (!boss_monster && x_ != -1) {
					x_end = (int) event.getX();
					y_end = (int) event.getY();

					TBVector result = new TBVector((float) (x_end - x_),
							(float) (y_ - y_end));

					// 42.4264 is 30 * sqrt(2) (30^2 + 30^2 = 1800, sqrt is about 42.43), so a move
					// must cover at least that many pixels from the touch-down point before it
					// counts as a swipe; shorter moves are ignored and the drag keeps going.
					if (result.get_scalar() > 42.4264f) {
						// Cosine above cos 45 means the swipe lies within 45 degrees of the
						// positive x axis, so it is read as right.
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

}
