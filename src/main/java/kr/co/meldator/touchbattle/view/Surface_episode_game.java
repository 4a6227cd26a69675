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
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Layout_episode_game;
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
import kr.co.meldator.touchbattle.etc.Tutorial;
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

public class Surface_episode_game extends SurfaceView implements SurfaceHolder.Callback,SensorEventListener{
	private static final float COS_45 = 0.70710677f;
	private static final float COS_135 = -0.70710677f;
	int width;
	int height;
	kr.co.meldator.touchbattle.character.Character mCharacter;
	kr.co.meldator.touchbattle.character.Character eCharacter;
	Effect_bg bg;
	Screen_Bottom screen_bottom;
	Screen_dialogue screen_dialogue;
	Screen_State screen_enemy;
	Screen_State screen_me;
	Effect_combo effect_combo;
	Screen_Skillkut enemy_skillkut;
	Screen_Skillkut me_skillkut;
	Screen_vs battle_vs;
	Bitmap screen_vs;
	Gameover gameover;
	Reward_episode reward;
	Screen_Item_Reward screen_item_reward;
	Tutorial tutorial;
	Screen_Loading game_loding;
	Main_menu main_pans;

	Effect_fight screen_fight;
	Effect_skill_bg effect_skill_bg;
	public int maxCombo;
	int noteCountTime;
	long fpscount1;
	long fpscount2;
	long current_node_time;
	long last_node_time;
	double x_;
	double x_2;
	double x_end;
	double x_result;
	double y_;
	double y_2;
	double y_end;
	double y_result;
	public GameThread mThread = null;

	BroadcastReceiver screenoff = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Any action other than ACTION_SCREEN_OFF is handled as screen on; the filter
			// registers only SCREEN_OFF and SCREEN_ON, so this branch means the screen came back.
			if(!intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
				vsoff=false;
				// gameState selects which phase to restore; a value outside 0 to 6 changes nothing
				// here except clearing vsoff.
				switch(dataset.gameState){
				case 0 :	Log.d("error2", "게임 처음 로딩 ");
				_startDialogue = false;
				_startProlog = true;
				// State 0 advances the prolog when the screen comes back, so each screen-on during
				// the first load moves it one step further.
				dataset.nextProlog();
				Sound_manager.gameSound(mContext);
				break;
				case 1:		Log.d("error2", "다이얼로그 전투 전");
				_startProlog = false;
				_startDialogue = true;
				Sound_manager.gameSound(mContext);
				break;
				case 2:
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
				case 4:
					dataset.item_game_start = true;
					start_fight = false;
					tHreadStart = true;
					// Cases 4 and 6 reach screen_bottom without a null check, so screen_bottom
					// must exist before gameState reaches 4.
					screen_bottom.screen_menu.setMove(0);
					screen_bottom.screen_menu.game_pause=true;
					_startProlog = false;
					_startDialogue = false;
					Sound_manager.gameSound(mContext);
					if(dataset.sound==true){
						Sound_manager.playGame(mContext, stage.get_background());
				}
				break;
				case 5:
					dataset.item_game_start = true;
					start_fight = false;
					// State 5 leaves tHreadStart false while state 4 sets it true; the two states
					// differ only in this and in which sound set is loaded.
					tHreadStart = false;
					_startProlog = false;
					_startDialogue = false;
					Sound_manager.storeSound(mContext);
					if(dataset.sound==true){
						Sound_manager.playGame(mContext, stage.get_background());
				}
				break;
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
				// Background music stops on every screen-off, whatever the state; the screen-on
				// branch restarts it only when dataset.sound is true.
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
					// vsoff is set only when the screen goes off in state 3 and is cleared on
					// every screen-on.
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
		 * unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		 * so calling this twice or before registration is absorbed.
		 */
		public void unregisterBroadcast(){
			try{
				mContext.unregisterReceiver(screenoff);
			}
			catch(IllegalArgumentException e){

			}
		}
		boolean vsoff=false;
		boolean home=false;
		int item_num = 0;
		public boolean onair = true;
		public boolean created = false;
		public int combonum = 0;
		int gameScore;
		CHARACTER[] _character = CHARACTER.values();
		MAP[] _map = MAP.values();

		public boolean gAmeOnair = true;
		boolean _gameover = false;
		public boolean stageOnair = true;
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
		ArrayList<Monster> monsters= new ArrayList<Monster>();
		Bitmap[] effect_critical = new Bitmap[6];    
		float _Matkrate = 1;
		float _Mdefrate = 1;
		float _Matkrate_ori = 1;
		float _reflect_rate;
		boolean _win;
		boolean _startProlog=false;
		boolean _startDialogue=false;
		boolean _startReward=false;
		public boolean _gameEnd=false;
		int cheackcount=0;
		private long lastTime;
		private long currentTime;
		int _meHp;
		int _damage;
		int _miss;
		int _meAtk;
		int _meDef;
		int _level;
		int _Lskill1;
		int _Lskill2;
		int line_end ;
		int _endow;
		boolean firstLoding = true;
		boolean enemy_use_skill = false;
		int skillnum;
		int monster_delay;
		int monster_app;
		int _DefUp;
		boolean infinite_time = false;
		boolean _invincibility = false;
		boolean _replay = false;
		boolean _skillend = false;
		DBModule dbModule;
		DataSet dataset;
		SingletonScreen screenTogame;
		Stage stage;

		int skill_delay;
		boolean _reflect = false;
		int alarmX;
		int alarmY;
		boolean bitmapLoading = false;
		boolean warning = false;
		boolean alarmOn = false;
		boolean flag_loading = true;
		boolean flag_loading2 = true;
		boolean def_plus = false;
		boolean def_break = false;
		boolean tHreadStart = false; 
		boolean user_left;
		int num_tutorial = -1;
		boolean flag_tutorial = false;
		boolean start_tutorial = false;
		int num_fps = 0;
		int num_tutorial_7;
		float tmpX;
		float tmpY;
		First_node _firstNode;
		int node_count;
		boolean fullend=false;
		int left = 0;
		int right = 1;
		int top = 2;
		int bottom = 3;
		float _dpiRate;
		boolean boss_monster;
		boolean gestureonAir = true;
		private SensorManager sensorManager;
		List<Sensor> sensors;
		boolean _startItemReward;
		Loding loding;
		Loding loding2;
		Layout_episode_game mMain;
		public Surface_episode_game(Context context, AttributeSet attrs) {
			super(context, attrs);
			mContext = context;
			SurfaceHolder holder = getHolder();
			holder.addCallback(this);
			mHolder = holder;
			// The view only works inside a Layout_episode_game; any other host Context fails this
			// cast on construction.
			mMain = (Layout_episode_game)context;
			dbModule = DBModule.getInstance();
			dataset = DataSet.getInstance();
			screenTogame = SingletonScreen.getInstance();
			_dpiRate = dataset._dpiRate;
			stage = (StageStorage.getInstance()).getStage(dataset.curStage);
			// Stage 0 always puts the user on the left and starts the tutorial at step 0; stages
			// 37, 38, 46 and 48 first store a character with set_lock(true) and then take the side
			// from the dataset.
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
			Sound_manager.stopBGM();
			Log.d("error2","서페이스뷰 생성");
			sensorManager = (SensorManager)mMain.getSystemService(Context.SENSOR_SERVICE);
			sensors = sensorManager.getSensorList((Sensor.TYPE_ACCELEROMETER));

			setFocusable(true);
			IntentFilter offfilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
			offfilter.addAction(Intent.ACTION_SCREEN_ON);
			// The receiver is registered here on the Context, so it remains registered until
			// unregisterBroadcast is called.
			mContext.registerReceiver(screenoff, offfilter);
		}
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// The listener is registered only when the device reports an accelerometer; the first
			// sensor in the list is used.
			if(sensors.size()>0){
				sensorManager.registerListener(this, sensors.get(0),SensorManager.SENSOR_DELAY_GAME);
			}
			gAmeOnair = true;
			onair = true;
			// A new GameThread is built on each surface creation, because the previous one has
			// already been joined in surfaceDestroyed.
			this.mThread = new GameThread(holder, mContext);
			mThread.start();
			Log.d("error2","크래이트");
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// When the game has ended the music keeps playing here, so the end sequence can carry
			// it on.
			if(!_gameEnd)
			Sound_manager.stopBGM();
			mMain.skipInvisible();
			gAmeOnair = false;
			Log.v("State", "surfaceDestroyed");
			Manager.dataOptionSave(mContext);

			// join can be interrupted, so the loop repeats until both threads have finished;
			// loding must be non-null by this point or the join throws.
			boolean retry = true; 
			while(retry){ 
				try { 
					loding.join();
					mThread.join();
					// The user record is stored only after both threads have stopped, so no thread
					// writes to it while it is being saved.
					dbModule.storeUser(dbModule.getUser());
					Log.d("error2","_gameEnd : "+_gameEnd);
					if(_gameEnd){
						Log.d("error2","_gameEnd : "+_gameEnd);
						// GameEnd runs after the threads have joined and before bitmapEnd is set.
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
				// i stays -1 only when the list is empty, which the size check rules out; if every
				// note is invincible the loop runs to the end and i points at the last note.
				Note tmp = mNote.get(i);
				// A hit needs both a matching state and _touchOn; a right direction on a note that
				// is not yet touchable still counts as a miss.
				if (tmp!=null && tmp.satate==num && tmp._touchOn) {
					tmp.match_dead = true; 
				}
				else{
					// A miss stuns the player's character for 18 counts, drops the gauge, resets
					// the combo to zero and vibrates only when vibration is enabled.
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
		 * Resets every item effect to its base: the four direction indices return to 0 to 3, the
		 * attack rate returns to its saved original, and defence returns to _DefUp.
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
			// mCharacter and screen_bottom may not exist yet when this runs, so each is checked
			// for null first.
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
		Context mContext;
		SurfaceHolder mHolder;

	}
