/*
 * Runs a two-player touch battle on a SurfaceView: a render thread draws either the waiting room
 * or the battle, and background loader threads build each screen before the render thread draws
 * it. The flags flag_loading, game_start and game_battle_loging choose the phase: loading screen,
 * room, the switch to battle, then play. During play the host spawns notes and monsters and tells
 * the peer about them through GameSingleton. Swipes, accelerometer shakes and the listener
 * callbacks (win, lose, notes, skills, items, pause) change the shared lists. Drawing, touch
 * handling, sensor handling and several callbacks lock mHolder so they never change those lists at
 * the same time.
 */
package kr.co.meldator.touchbattle.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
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
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Layout_battle;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.achievement.TBAchievement;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.db.EntityAchieve;
import kr.co.meldator.touchbattle.effect.Effect_bg;
import kr.co.meldator.touchbattle.effect.Effect_combo;
import kr.co.meldator.touchbattle.effect.Effect_fight;
import kr.co.meldator.touchbattle.effect.Effect_game_gugle;
import kr.co.meldator.touchbattle.effect.Effect_hit;
import kr.co.meldator.touchbattle.effect.Effect_skill;
import kr.co.meldator.touchbattle.effect.Effect_skill_bg;
import kr.co.meldator.touchbattle.enums.ASSESSMENT;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.GAME_SKILL;
import kr.co.meldator.touchbattle.enums.MAP;
import kr.co.meldator.touchbattle.enums.MONSTER;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.etc.First_node;
import kr.co.meldator.touchbattle.etc.Monster;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.BAttleListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceBattleRoom;
import kr.co.meldator.touchbattle.interfaced.InterfaceMultiTouchBattleView;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.item.Item;
import kr.co.meldator.touchbattle.item.ItemChanged;
import kr.co.meldator.touchbattle.item.ItemCloud;
import kr.co.meldator.touchbattle.item.Itembox;
import kr.co.meldator.touchbattle.node.Effect;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.node.WinLose;
import kr.co.meldator.touchbattle.screen.Screen_Battle;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_Loading;
import kr.co.meldator.touchbattle.screen.Screen_Skillkut;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.screen.Screen_vs;
import kr.co.meldator.touchbattle.singleton.SingletonScreen;
import kr.co.meldator.touchbattle.stage.NodeMotion;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.stage.StageStorage;
import kr.co.meldator.touchbattle.util.TBCharacter;
import kr.co.meldator.touchbattle.util.TBMonster;
import kr.co.meldator.touchbattle.util.TBVector;

/*
 * Battle surface view and its game thread: skill playback for both sides and the
 * game events (win, lose, items, notes, pause and skill effects) sent to the game thread.
 */
public class Surface_battle extends SurfaceView implements SurfaceHolder.Callback,
        SensorEventListener {

    // 게임 시작 여부에 따라 게임 또는 방을 초기화하는 로딩 쓰레드
    // Loads the battle game or the room in the background
	/**
	 * 게임이 시작된 상태이면 게임을 초기화하고, 아니면 대기방을 초기화하는 로딩 스레드.
	 */
    public class Loding extends Thread {
        @Override
        public void run() {
            // game_start chooses whether the game or the room is loaded.
            // game_start picks the work: true loads the battle through mThread, false loads the
            // room.
            // mThread must already be assigned when game_start is true.
            if (game_start) {
                // initGame builds the battle objects here, off the render thread. The render
                // thread keeps drawing game_loding until initGame clears flag_loading as its last
                // step.
                mThread.initGame();
            } else {
                // initRoom also runs off the render thread. It clears flag_loading only after
                // screen_battle has been built, so the room screen is never drawn before it
                // exists.
                initRoom();
            }
        }
    }

    /**
     * Cosines of 135 and 45 degrees split a swipe into four sectors in onTouchEvent. A swipe with
     * cos above COS_45 is right and one with cos below COS_135 is left; between the two, the sign
     * of sin picks up or down.
     */
    private static final float COS_135 = -0.70710677f;
    private static final float COS_45 = 0.70710677f;
	/** 항상세팅되어있는 기본방어력변수 */
    int _DefUp;
	/** 현재 스테이지 정보 */
    Stage _stage;
    Screen_vs battle_vs;
    Effect_bg bg;
    Screen_Battle screen_battle;
    Screen_Loading game_loding;
    int createTime = 800;
	/** 스레드를 종료할것인지 알려주는 변수 */
    boolean flag_loading = true;
	/** 게임을 하기위해 초기세팅된 값을 불러오고 있는지 말해주는 변수 */
    public boolean game_start = false;
	/** 현재 적이 나와있는 상태인지 판단하는 변수 */
    public boolean onEnemy = false;
	/** 실제 게임을 시작하기위해 대기상태에서 풀어주는 변수*/
    boolean game_battle_loging = false;
    /**
     * A new GameThread replaces this on every surfaceCreated. onTouchEvent returns early while it
     * is null.
     */
    public GameThread mThread;
	/** 로딩 스레드 */
    Loding loding;
	/** 스레드를 시작할 것인지 알려주는 변수 */
    public boolean tHreadStart = false;
    int x_result;
    int y_result;
    int x_end;
    int y_end;
    /**
     * x_ and y_ hold where the current swipe started. onTouchEvent sets x_ to -1 once the swipe
     * has matched a note, so later MOVE events of the same drag are ignored until the next
     * ACTION_DOWN.
     */
    int x_;
    int y_;
    /**
     * The GameThread constructor fills height and width from the default display.
     */
    int height;
    int width;
    /**
     * Counts resolved notes (matched, cleared by a skill, or landed on the player). Each time it
     * reaches a multiple of the stage's get_itemGen(), an item drops; with itemGen 5 a drop
     * happens on counts 5, 10, 15 and so on. backRoom does not reset it, so the count carries over
     * into the next game.
     */
    int item_num;
//	monster
	/** 적의 출현 딜레이값을 설정해주는 변수 */
    int monster_delay;
	/** 무작위로 뽑은 잡몹의 번호 */
    int monster_app;
	/** 무한시간의 유무에 관련된 변수 */
    boolean infinite_time;
    /**
     * endBattle sets this when the activity is left. surfaceDestroyed then leaves the music alone
     * and sets gamesingleton.out_battle to false instead of true.
     */
    boolean _end = false;
    /**
     * surfaceDestroyed sets this to true. The next initRoom shows the battle-out alarm and clears
     * the flag.
     */
    public boolean out_battle = false;
    Effect_combo effect_combo;

    /**
     * Set by a shake that fires a skill. While it is true the render loop stops spawning and
     * moving notes and hides mCharacter's normal drawing, and me_skill plays the cut-in. me_skill
     * clears it when the character reaches frame 4.
     */
    boolean flag_skilled_me = false;
    /**
     * Set by putSkillEffect and cleared by enemySkill when the enemy cut-in has finished sliding
     * out. Like flag_skilled_me, it freezes the play field while it is true.
     */
    boolean flag_enemy_skilled = false;
    /**
     * onSensorChanged checks this together with the two skill flags before it acts on a shake.
     */
    boolean flag_game_pause = false;
    long current_node_time;
    long last_node_time;
    /**
     * Scratch hit-test coordinates shared by MoveNode and effectAnmaiton. Each note or skill
     * overwrites them just before its contains() test, so their value is only meaningful right
     * after they are assigned.
     */
    float tmpX;
    float tmpY;
    // 알람 팝업 관련
    boolean alarmOn = false;
    /**
     * Loader that the render thread starts on the first battle frame to run initGame. The
     * GameThread constructor, surfaceDestroyed and setConnectLost join it before going on, so two
     * loaders never build the same screens at once.
     */
    Loding loding2;
    Loding loding3;
    /**
     * Top-left corner of img_alarm. Each notify method sets it together with the localized bitmap.
     */
    float alarmX;
    float alarmY;

    /**
     * Bottom bar holding the item boxes, skill and item toggles, the mana gauge, the pause menu
     * and the lists of items, gugles and clouds. It is built in initGame and set to null in
     * gameBitmapRecycle, so room-phase code must not touch it.
     */
    Screen_Bottom screen_bottom;
    Bitmap screen_top_vs;
    Bitmap img_alarm;
    CHARACTER[] _character = CHARACTER.values();
    // 상태창에 표시될 캐릭터 들
    Screen_State screen_enemy;
    Screen_State screen_me;
    // 노트들
    ArrayList<Note> mNote = new ArrayList<Note>();
    /**
     * Notes the player throws back at the enemy through reflection or reflecting skills. MoveNode
     * sends the atk of each one to the peer once the note reaches the enemy and reports
     * dead_invinc.
     */
    ArrayList<Note> attackNote = new ArrayList<Note>();
	/**
	 * Default side indices 0–3; backRoom restores these same values after every game.
	 */
    //x반전 y반전
    int left = 0;
    /**
     * sendChange item 5 swaps the right and left values and item 6 swaps the bottom and top
     * values. A swipe then matches the note direction opposite to the gesture until the effect
     * ends.
     */
    int right = 1;
    int top = 2;
    int bottom = 3;
    /**
     * Short hit sparks made by MakeEffect. MoveNode removes and recycles them once they report
     * dead.
     */
    ArrayList<Effect> effect = new ArrayList<Effect>();
    ArrayList<WinLose> winloselist = new ArrayList<WinLose>();
    /**
     * Impact animations at note, skill and fixed positions. effectAnmaiton advances them and drops
     * them when they end.
     */
    ArrayList<Effect_hit> effect_hits = new ArrayList<Effect_hit>();
    /**
     * The player's skill projectiles, created in me_skill. effectAnmaiton moves them, lets them
     * clear notes, and resolves hits against the enemy and clashes with enemy skills.
     */
    ArrayList<Effect_skill> effect_me_skills = new ArrayList<Effect_skill>();
    //적 상태창 스킬
    ArrayList<Effect_skill> effect_enemy_skills = new ArrayList<Effect_skill>();

    /**
     * Roaming monsters from monsterAppear on the host or putCreateMonster on the guest.
     * monsterAnimation moves them and handles contact, theft and death drops.
     */
    ArrayList<Monster> monsters = new ArrayList<Monster>();
    MAP[] _maps = MAP.values();

    /**
     * Maximum HP after equipment bonuses, from setEquipEffect. initGame hands it to screen_me as
     * the starting life.
     */
    int _meHp;
    int _meAtk;
	/** 현재 방어력 */
    int _meDef;
    /**
     * Character level plus any level-up item. sendGugle passes it to getNoteCntPerMana when it
     * sizes mana potions.
     */
    int _level;
	/** 콤보의 수를 알려주는 변수 */
    int combonum = 0;
    /**
     * Tells me_skill which skill to spawn: 1 or 2. onSensorChanged stores 3 when the toggle is
     * neither 0 nor 1; in that case flag_skilled_me is not set and no skill starts.
     */
    int skillnum;
    //상태이상관련 변수
    int my_hp = 10;
	// 최대 콤보
	/** 콤보의 최대값을 알려주는 변수 */
    int maxCombo;

    boolean mNoteEnd = false;
	/** 모드에 따라 시작유무가 결정되는 변수 */
    boolean start_fight = false;
    /**
     * The "fight" banner. It is drawn after the vs intro once the opponent has arrived, and when
     * it finishes it turns on spawning (tHreadStart) and the bottom bar.
     */
    Effect_fight screen_fight;
    /**
     * lastTime and currentTime act as the shake cooldown. A new gesture is accepted once at least
     * 500 ms have passed since the last one: (lastTime - currentTime) / 500 gives 1 for a 620 ms
     * gap and 0 for 480 ms.
     */
    private long lastTime;
    private long currentTime;
    /**
     * Loop condition of GameThread.run. surfaceDestroyed and endBattle clear it so the render
     * thread exits and can be joined.
     */
    public boolean gAmeOnair;
    /**
     * Skill levels passed to TBCharacter.getSkillDamage. setEquipEffect starts them from the saved
     * character and some items add 1 or 2.
     */
    int _Lskill1;
    int _Lskill2;
    /**
     * Where the skill icon is drawn inside the skill-up alarm. notifyPopupSkillup sets it.
     */
    float skillX;
    float skillY;

    boolean cloud_off = true;
    /**
     * Created in initGame. MakeNode, MoveNode and monsterAppear use it, so they may run only after
     * a battle has been loaded.
     */
    Random rnd;
	// 노트 생성 간격을 위한 타이머
	/** 시간체크변수 */
    int noteCountTime;
    int noteCountTimeMax = 65;
    int noteSpeed = 4;
    long lastTime_note;
    long currentTime_note;

    int noteDifficulty = 0;
	/** 공격력증가량의 수치를 알려주는 변수 */
    float _Matkrate = 1;
    /**
     * Defence multiplier for enemy skills. They deal atk*2 - atk*_Mdefrate, so 1 leaves the damage
     * at atk, and item 104's 1.2 turns atk 10 into 20 - 12 = 8.
     */
    float _Mdefrate = 1;
    /**
     * Attack multiplier with equipment included. initItem, backRoom and the end of item 4 put
     * _Matkrate back to this value.
     */
    float _Matkrate_ori = 1;

	/** 공격력 반사 유무에 관련된 변수 */
    boolean _reflect = false;
	/** 공격한 주먹의 정보를 전해받는 변수 */
    float rate = 1;
	/** 무적의 유무에 관련된 변수 */
    boolean _invincibility = false;

	/** 반사공격력 수치에 관한 변수 */
    float _reflect_rate;
    boolean first_game = true;

    /**
     * Makes the SKILL_BG sound play once per cut-in, at effect_skill_bg frame 1. me_skill and
     * enemySkill both use it, so whichever cut-in is running owns it.
     */
    boolean _skillend = false;
    /**
     * def_plus is item 12 (defence doubled) and def_break is item 30 (defence set to 0). Each
     * effect reads the other so that ending it restores the right value: with _DefUp 10, item 12
     * makes 20, item 30 makes 0, and ending 30 while 12 is active gives 20 again.
     */
    boolean def_plus = false;
    boolean def_break = false;

    /**
     * Drawn over the alarm only when it is not null. notifyPopupSkillup sets it.
     */
    Bitmap img_skill;
    Screen_Skillkut me_skillkut;
    Screen_Skillkut screen_skillkut_enemy;
    Effect_skill_bg effect_skill_bg;
    /**
     * The enemy and player sprites. Their character_rect is the hit box used for notes, skills and
     * monsters.
     */
    kr.co.meldator.touchbattle.character.Character eCharacter;
    kr.co.meldator.touchbattle.character.Character mCharacter;
    private SensorManager sensorManager;
    boolean gestureonAir = true; // 제스처 사용 가능 여부 true -> 가능!! false -> 불가능!!

    Context mContext;
    /**
     * The holder whose canvas the render thread locks. It is also the lock object for drawing,
     * touch, sensor and network-driven list changes.
     */
    SurfaceHolder mHolder;

    GameSingleton gamesingleton;
    DataSet dataset;
    SingletonScreen screenTogame;
    DBModule dbModule;
    StageStorage _stageStorage;
    /**
     * Scale from the 800-wide layout units used throughout to device pixels. Every hard-coded
     * position or size is multiplied by it.
     */
    float _dpiRate;
    /**
     * Marker drawn on the next note to play in non-boss stages. Its speed is copied from the note
     * it follows.
     */
    First_node _firstNode;

    /**
     * Accelerometers found at construction. surfaceCreated registers a listener only when at least
     * one exists.
     */
    List<Sensor> sensors;

    /**
     * The filter registers both SCREEN_OFF and SCREEN_ON, so any action other than SCREEN_OFF is
     * treated as the screen turning on and restarts the main music if sound is enabled.
     */
    BroadcastReceiver screenoff = new BroadcastReceiver() {

        public static final String Screenoff = "android.intent.action.SCREEN_OFF";

        @Override
        public void onReceive(Context context, Intent intent) {

            // 화면이 켜지면 배경음 재생, 꺼지면 정지
            if (!intent.getAction().equals(Screenoff)) {

                // 소리 설정
                if (dataset.sound)
                    Sound_manager.playMain(mContext);
                Log.e("endow", "Screen on!!!!!!!");

            } else {
                Sound_manager.stopBGM();
                Log.e("endow", "Screen off!!!!!!!");
            }

        }

    };

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException. Swallowing
     * it lets this run more than once without harm.
     */
    public void unregisterBroadcast() {
        try {
            mContext.unregisterReceiver(screenoff);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Plays no music while the battle screen is built. It also gets the shared singletons and the
     * accelerometer and listens for screen on/off. The hosting context must be a Layout_battle,
     * because it is cast to one here and in several callbacks.
     */
    public Surface_battle(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.v("State", "MainMenuView creadted");
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        mContext = context;
        mHolder = holder;
        Sound_manager.stopBGM();

        gamesingleton = GameSingleton.getInstance();
        dataset = DataSet.getInstance();
        screenTogame = SingletonScreen.getInstance();
        dbModule = DBModule.getInstance();
        _stageStorage = StageStorage.getInstance();

        _dpiRate = dataset._dpiRate;
        // Both casts refer to the same hosting activity; a context of any other type throws
        // ClassCastException.
        Layout_battle context1 = (Layout_battle) getContext();
        Layout_battle context2 = (Layout_battle) getContext();

        sensorManager = (SensorManager) context1
                .getSystemService(context2.SENSOR_SERVICE);
        sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        setFocusable(true);

        IntentFilter offfilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        offfilter.addAction(Intent.ACTION_SCREEN_ON);
        // endBattle undoes this through unregisterBroadcast when the activity is left.
        mContext.registerReceiver(screenoff, offfilter);
    }

    /**
     * Registers the shake sensor and starts a new render thread. The GameThread constructor starts
     * a Loding itself, so the room begins loading as soon as the thread object is built.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 센서 부여
        if (sensors.size() > 0)
            sensorManager.registerListener(this, sensors.get(0),
                    SensorManager.SENSOR_DELAY_GAME);

        mThread = new GameThread(mHolder, mContext);
        // Must be true before start(), otherwise run's while loop would exit at once.
        gAmeOnair = true;
        mThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    /**
     * Stops the render loop, waits for the loaders, tells the peer the game ended if a battle link
     * is open, then joins the render thread. Only after that join does it recycle the bitmaps of
     * the phase that was showing, so the render thread cannot draw a recycled bitmap.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next initRoom sees this and shows the battle-out alarm.
        out_battle = true;
        gAmeOnair = false;
        Log.d("inven", "소리 스탑");

        // 배틀이 끝나지 않은 경우에만 bgm 멈춤
        if (!_end) {
            Sound_manager.stopBGM();
        }

        if (loding != null) {
            try {
                loding.join();
                loding = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (loding2 != null) {
            try {
                loding2.join();
                loding2 = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Log.d("error2", "스탑" + gamesingleton.out_battle);
        // gamesingleton.out_battle is true when the surface goes away without endBattle. backRoom
        // reads it and does not start a room loader for a view that is leaving.
        if (!_end) {
            gamesingleton.out_battle = true;
        } else {
            gamesingleton.out_battle = false;
        }

        // 배틀모드인 경우.
        if (gamesingleton.on_battle) {
            ((Layout_battle) mContext).mChatService.write("GAMEEND");
            ((Layout_battle) mContext).mChatService.stop();
        }

        dataset.offDevicelist();

        // join is retried until it returns without being interrupted. retry becomes false only on
        // that success, and the recycling runs inside the same try.
        boolean retry = true;

        while (retry) {
            try {

                mThread.join();
                retry = false;
                Log.d("endow", "game_start : " + game_start);
                if (game_start)
                    mThread.gameBitmapRecycle();
                else
                    mThread.roomBitmapRecycle();
                sensorManager.unregisterListener(this);
            } catch (InterruptedException e) {
            }
        }
    }

    // 방 화면 초기화
    public void initRoom() {
        if (dataset.sound)
            Sound_manager.playBattle(mContext);
        Sound_manager.storeSound(mContext);

        Log.d("endow", "방 메모리 할당 전: " + (Debug.getNativeHeapAllocatedSize()));
        screen_battle = new Screen_Battle(mContext);

        // Cleared only after screen_battle exists, because the render loop draws screen_battle as
        // soon as flag_loading is false and game_start is false.
        flag_loading = false;

        Log.d("error2", "방만들기전 리스트 할성화");
        // 블루투스 붙어있는경우는 검색 안함
        if (gamesingleton.on_battle) {
            dataset.offDevicelist();
        } else {
            dataset.onDevicelist();
        }

        ((Layout_battle) getContext()).onBluetooth();
        Log.d("error2", "머지..." + gamesingleton.out_battle);
        // 배틀에서 나온 경우 경고 알림
        if (out_battle) {
            Log.d("error2", "경고 알람");
            out_battle = false;
            // Shows the "left the battle" alarm. That alarm turns the device list off again, so
            // searching stays paused until the popup is closed.
            mThread.notifyBattleOut();
            dataset.offDevicelist();
        }

        Log.d("endow", "방 메모리 할당 : " + (Debug.getNativeHeapAllocatedSize()));

    }

    // 아이템 효과 초기화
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
        if (mCharacter != null) {
            mCharacter._frozend = false;
            mCharacter._invincibility = false;
        }
        if (screen_bottom != null) {
            screen_bottom.on_antimagic = false;
        }
    }

	/**
	 * 아래부터 실제게임에서 쓰레드로 돌려지는 것들을 담고있는 클래스
	 *
	 */
    public class GameThread extends Thread implements
            InterfaceMultiTouchBattleView, InterfaceScreenToGame, AMListener,
            BAttleListener, InterfaceBattleRoom, MonsterListener {

        /**
         * The canvas locked for the current frame. me_skill and enemySkill draw onto it, so they
         * may be called only from run while the canvas is locked.
         */
        Canvas canvas = null;
        SurfaceHolder mHolder;
        /**
         * Set by the first putWin or putLose of a match so that only one result banner is created.
         * backRoom clears it for the next game.
         */
        boolean _gameEnd = false;

        /**
         * Reads the display size, registers this thread as the listener of DataSet, GameSingleton
         * and SingletonScreen, and resets the lobby flags. It then waits for any previous battle
         * loader and starts a Loding; with game_start false, that Loding loads the room.
         */
        public GameThread(SurfaceHolder holder, Context context) {

            mHolder = holder;
            mContext = context;

            WindowManager mw = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = mw.getDefaultDisplay();

            width = display.getWidth();

            height = display.getHeight();

            // Listeners are registered before the loader starts, so callbacks fired while the room
            // loads already reach this instance.
            dataset.putBAttleListener(this);
            dataset.putAMListener(this);
            gamesingleton.putInterfaceMultiTouchBattleView(this);
            screenTogame.putInterfaceScreenToGame(this);
            gamesingleton.enemy_ready = 0;
            gamesingleton.on_battle = false;
            start_fight = false;
            tHreadStart = false;
            dataset.item_game_start = false;

            game_loding = new Screen_Loading(mContext, false);
            game_battle_loging = false;
            game_start = false;
            flag_loading = true;
            onEnemy = false;

            if (loding2 != null) {
                try {
                    loding2.join();
                    loding2 = null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            loding = new Loding();
            loding.start();

        }

        /**
         * Builds every battle object for the chosen map and both characters and sets the player's
         * stats, then resets item effects. It runs on a Loding thread and clears flag_loading near
         * the end, so the render thread shows the loading screen until the objects exist.
         */
        public void initGame() {

            Sound_manager.stopBGM();

            gamesingleton.putInterfaceBattleRoom(this);

            dataset.putMonsterListener(this);

            Log.d("skill", "맵 : " + gamesingleton.map);
            // Stage ids are the map index plus 100, so map 3 loads stage 103.
            _stage = _stageStorage.getStage(gamesingleton.map + 100);

            _firstNode = new First_node(mContext);
            Log.d("endow3", "맵게임" + gamesingleton.map);

            bg = new Effect_bg(mContext, _maps[gamesingleton.map], 0, 0);

            screen_top_vs = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.screen_top_vs), Bitmap.Config.ARGB_8888, (int) (180 * _dpiRate), (int) (130 * _dpiRate));
            battle_vs = new Screen_vs(mContext, _stage);
            screen_fight = new Effect_fight(mContext);

            Sound_manager.gameSound(mContext);
            // Must run before Screen_Bottom and Screen_State are built, because they take the
            // _level and _meHp it computes.
            setEquipEffect();
            screen_bottom = new Screen_Bottom(mContext, _stage, _level, 0,
                    404 * _dpiRate, false);
            screen_bottom.gameStart = false;
            screen_me = new Screen_State(mContext, true, gamesingleton.myCharacter, dataset.left, _meHp, 1f);
            screen_enemy = new Screen_State(mContext, false, gamesingleton.enemyCharacter, !dataset.left, gamesingleton._enemyHp, 1f);

            Log.d("exp", "me hp : " + screen_me.hp + "   enemy hp : " + screen_enemy.hp + "  enemy atk : " + gamesingleton._enemyAtk);

            me_skillkut = new Screen_Skillkut(mContext, gamesingleton.myCharacter, dataset.left);

            screen_skillkut_enemy = new Screen_Skillkut(mContext, gamesingleton.enemyCharacter, !dataset.left);

            // dataset.left puts the player at x 0 and the enemy at x 582 (in layout units), and
            // flips this when false. Notes and skills then travel toward the player's side.
            if (dataset.left == true) {
                mCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, true, 0 * _dpiRate,
                        160 * _dpiRate, gamesingleton.myCharacter, 5);

                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, true, false, 582 * _dpiRate,
                        160 * _dpiRate, gamesingleton.enemyCharacter, 5);
            } else {
                mCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, false, 582 * _dpiRate,
                        160 * _dpiRate, gamesingleton.myCharacter, 5);

                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, true, true, 0 * _dpiRate,
                        160 * _dpiRate, gamesingleton.enemyCharacter, 5);

            }

            effect_skill_bg = new Effect_skill_bg(mContext, gamesingleton.myCharacter, dataset.left, 3);
            effect_combo = new Effect_combo(mContext, 335 * _dpiRate, 120 * _dpiRate);
            rnd = new Random();

            // Placed after every object is created, since the render loop starts drawing the
            // battle once this is false.
            flag_loading = false;

            // Runs after setEquipEffect so _meDef starts from the equipment-adjusted _DefUp.
            initItem();

            Log.d("endow", "게임 메모리 할당 : " + Debug.getNativeHeapAllocatedSize());

        }

        /**
         * Handles a swipe in direction num (the current value of left, right, top or bottom). It
         * picks the first note in sort order whose _invincibility is false and marks it match_dead
         * if the direction fits; MoveNode then scores it on the next frame. With no notes nothing
         * happens.
         */
        public void noteMatch(int num) {

            if(mNote.size()>0){
                // index of the first note that is not invincible (the last one if all are)
                int i = -1;
                for (Note tmp : mNote) {
                    i++;
                    if (tmp._invincibility == false)
                        break;
                }

                Note tmp = mNote.get(i);

                // A wrong direction, or a note whose _touchOn is false, counts as a miss. The
                // player is stunned for 18, shown frozen, loses gauge and combo, and feels a
                // vibration if enabled.
                if (tmp != null && tmp.satate == num && tmp._touchOn) {
                    tmp.match_dead = true;
                } else {

                    effect_combo.setNum(ASSESSMENT.MISS, 0);
                    mCharacter.stuned = true;
                    mCharacter.stun = 18;
                    mCharacter.imgNum = 0;

                    mCharacter.SatateCharacter(MOTION.FROZEN);
                    screen_bottom.gageNumMinus();
                    combonum = 0;
                    if (dataset.vibration)
                        Manager.vibrationSkill(mContext);
                }
            }

        }

		/**
		 * Render loop. Each pass locks the canvas, then under mHolder draws one of three phases:
		 * the loading screen, the room with its alarm, or the battle. On the first battle pass it
		 * recycles the room and starts loding2 to run initGame. In play it updates the world
		 * unless paused or a cut-in is playing, then draws the layers back to front.
		 */
		@Override
		public void run() {
			currentTime_note = System.currentTimeMillis();
			while (gAmeOnair) {
				canvas = mHolder.lockCanvas();
				if (canvas == null) {
					// lockCanvas returns null while the surface is not ready, and the loop simply
					// tries again.
					continue;
				}
				try {
					// Holding mHolder keeps touch, sensor and synchronized listener callbacks from
					// changing the lists mid-frame.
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
								// First battle frame after game_start is set. It switches back to
								// the loading screen, frees the room bitmaps and hands initGame to
								// a loader thread.
								if(!game_battle_loging){
									Log.d("inven","게임화면 로딩");
								game_battle_loging = true;
								flag_loading = true;
								roomBitmapRecycle();
								loding2 = new Loding();
								loding2.start();
							}else{
							// Pausing or either skill cut-in freezes spawning, movement and
							// bottom-bar items; only the pause menu keeps animating. infinite_time
							// (item 14) additionally stops new notes and monsters.
							if(!screen_bottom.screen_menu.game_pause && !flag_skilled_me && !flag_enemy_skilled){
								if(!infinite_time){
									MakeNode();
								}
								MoveNode();
								screen_bottom.moveItem();
								bg.animation();
							}else
								screen_bottom.screen_menu.animation();
							
							// Checked again because the branch above may have set flag_loading
							// this frame, and the battle objects would not exist yet.
							if(!flag_loading){
								canvas.drawBitmap(bg.img,bg.x, bg.y, null);
								canvas.drawBitmap(screen_top_vs, 310*_dpiRate, 0, null);
								for(ItemChanged tmp : screen_bottom.itemchangedlist){
									tmp.onDraw(canvas);
								}
								if(!flag_skilled_me){
								mCharacter.onDraw(canvas);
								}
								Log.d("exp","flag_loading : "+flag_loading);
								screen_me.onDraw(canvas);
								screen_enemy.onDraw(canvas);
								for(Monster tmp : monsters){
									tmp.onDraw(canvas);
								}
								// Sorting fixes which note counts as next. noteMatch and the
								// first-node marker both read this order.
								Collections.sort(mNote);
								boolean match = false;
								int i;
								// Draws from the last note to the first, so note 0 lands on top.
								for( i=mNote.size()-1;i>= 0;i--){
									if(mNote.get(i)._invincibility){
										if(!_stage.is_boss() && i + 1 < mNote.size()){
											// A note flagged _invincibility makes the first-node
											// marker follow the note after it in sort order (i+1);
											// a flagged note that sorts last has none, so no
											// marker is drawn for it.
											_firstNode.nodeSpeed = mNote.get(i+1).tbv.get_scalar();
											_firstNode.onDraw(canvas, mNote.get(i+1).x, mNote.get(i+1).y);
										}
										match = true;
									}
									// When the backward pass has seen no flagged note, the marker
									// goes on note 0, which is the note noteMatch picks when
									// nothing is flagged.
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
								
								// Cut-ins are drawn after the field and the bottom bar so their
								// dimming and artwork cover them.
								me_skill();
								enemySkill();
								// The side whose life reaches 0 loses; the other wins when that
								// life arrives (putLifeChanged).
								if (screen_me.hp <= 0) gamesingleton.sendLose();
								// The pause menu is drawn after the cut-ins so it stays visible
								// above them.
								screen_bottom.screen_menu.onDarw(canvas);
								
//================  배틀 시작 =======================
								
								if(battle_vs!=null){
								// Plays the vs intro once. When it ends, it frees the bitmaps,
								// arms the fight banner and tells the peer through gamesingleton
								// that this side is ready.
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
								
								// When a win or lose banner finishes, backRoom resets the match.
								// The loop breaks right after clearing the list so iteration does
								// not continue over a cleared list.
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
					// The canvas is posted even if drawing throws, so the surface does not stay
					// locked.
					if (canvas != null)
						mHolder.unlockCanvasAndPost(canvas);
				}
			}
		
// #########플레이어 버프###############			
		}
		/**
		 * Computes the player's stats from the saved character level through TBCharacter, then
		 * applies the one item equipped in game slot 0. A slot value of -1 means nothing is
		 * equipped. Item ids not listed leave the base stats unchanged.
		 */
		public void setEquipEffect(){
 			_meHp = TBCharacter.getMaxHP(dbModule.getCharacter(gamesingleton.myCharacter.ordinal()).get_level(),gamesingleton.myCharacter);
			_meAtk = TBCharacter.getDamage(dbModule.getCharacter(gamesingleton.myCharacter.ordinal()).get_level(), gamesingleton.myCharacter);
			_meDef = TBCharacter.getArmor(dbModule.getCharacter(gamesingleton.myCharacter.ordinal()).get_level(), gamesingleton.myCharacter);
			_DefUp = _meDef;
			_Matkrate = 1;
			_Matkrate_ori = 1;
			_Mdefrate = 1;
			_Lskill1 =  dbModule.getCharacter(gamesingleton.myCharacter.ordinal()).get_skill0();
			_Lskill2 = dbModule.getCharacter(gamesingleton.myCharacter.ordinal()).get_skill1();
			_level = dbModule.getCharacter(gamesingleton.myCharacter.ordinal()).get_level();
			
				if(dbModule.getGameSlot(0).get_slot()!= -1)
					switch(dbModule.getItem(dbModule.getSlot(dbModule.getGameSlot(0).get_slot()).get_item()).get_id()){
					
// #########전체적으로 올라가는 버프###############					
					case 100:
					     // _Matkrate_ori follows the boosted value, so resets done by initItem,
					     // backRoom or the end of item 4 keep the equipment bonus: 1 + 0.05 gives
					     // 1.05.
					     _Matkrate+=0.05f;
					     _Matkrate_ori = _Matkrate;
					     _meDef+=1;
					     // _DefUp is copied every time defence changes, so the baseline that item
					     // 12, item 30 and backRoom restore includes the equipment bonus.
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
						// Level-up items raise _level and recompute HP, damage and armour at the
						// saved level + 1. The further bonuses of that case are then added on top.
						_level+=1;
						_meHp = TBCharacter.getMaxHP(dbModule.getCharacter(gamesingleton.myCharacter.ordinal()).get_level() 
								+ 1,gamesingleton.myCharacter);
						_meAtk = TBCharacter.getDamage(dbModule.getCharacter(gamesingleton.myCharacter.ordinal()).get_level() + 1, gamesingleton.myCharacter);
						_meDef = TBCharacter.getArmor(dbModule.getCharacter(gamesingleton.myCharacter.ordinal()).get_level() + 1, gamesingleton.myCharacter);
						_DefUp=_meDef;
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
						// Reflection sends back _reflect_rate of each landing note's atk as an
						// attack note: a 20-atk note with rate 0.15 returns 3.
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
						// Makes enemy skill damage atk*2 - atk*1.2, which is 0.8 of atk.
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

		/**
		 * Before the fight starts and after a result, tHreadStart is false. Then this only marks
		 * every live note, item, gugle, cloud, skill and monster as finished, so the next passes
		 * remove them. During play only the host spawns; the guest gets the same notes and
		 * monsters through putCreateNote and putCreateMonster.
		 */
		public void MakeNode() {
			if (tHreadStart == false) {
				for (Note tmp : mNote) {
					tmp.dead = true;
				}
				for (Note tmp : attackNote) {
					tmp.dead = true;
				}
				for (Item tmp : screen_bottom.itemlist) {
					tmp.dead = true;
				}
				for (Effect_game_gugle tmp : screen_bottom.guglelist){
					tmp.dead = true;
				}
				for (ItemChanged tmp : screen_bottom.itemchangedlist){
					tmp.end_time =0;				
				}
				for (ItemCloud tmp : screen_bottom.itemcloudlist) {
					tmp.dead = true;
				}
				for (Effect_skill tmp : effect_me_skills) {
					tmp.skill_end = true;
				}
				for (Effect_skill tmp : effect_enemy_skills) {
					tmp.skill_end = true;
				}
				for(Monster tmp:monsters){
					tmp.dead =true;
				}
				return;
			}
			if (gamesingleton.host) {
				noteCountTime++;
				monster_delay++;
				// Every 120 host frames one roll is made: with get_monsterProb() 30,
				// Math.random()*100 < 30 spawns a monster about 30% of the time.
				if(monster_delay >= 120){

					if(Math.random()*100 <  _stage.get_monsterProb()){
						
						monsterAppear();
						Log.d("endow4","몬스터 생성");
					}
					
					monster_delay=0;
				}
				
				
				Log.d("error2","noteCountTime :"+noteCountTime);
				Log.d("error2","_stage.get_nodeDelay() :"+_stage.get_nodeDelay() + "screen_enemy.hp : "
						+ screen_enemy.hp);
				// One note per get_nodeDelay() frames. Normal stages pick nodeNum from 0 to
				// get_nodeDifficulty() - 1; boss stages always use 0.
				if (noteCountTime >= _stage.get_nodeDelay()) {
					noteCountTime = 0;
					// 노트 모션 받아오는 객체
					// 스테이지 마다 어떤 모션의 노드가 얼마나 생성되는지 조정할 수 있음.
					NodeMotion motion = _stage.getNodeMotion();
					int nodeNum;
					if(!_stage.is_boss()){
						nodeNum = rnd.nextInt(_stage.get_nodeDifficulty());
					}else{
						nodeNum = 0;
					}
					
					// Sends the motion id and number to the peer through gamesingleton before
					// adding the note locally. putCreateNote builds a note from the same pair.
					gamesingleton.createNote(motion.get_id(),nodeNum);
					
					// Start and end points depend on the side: with the player on the left, a note
					// runs from x 670 to 0; otherwise from 50 to 800, both at y 250.
					if(dataset.left){
						mNote.add(new Note(mContext,gamesingleton.enemyCharacter,
								nodeNum,_stage.is_boss(),
								gamesingleton._enemyAtk,motion, 670 * _dpiRate,
								250 * _dpiRate, 0, 250 * _dpiRate,rate));
					}else{
						//		 노드 배열에 추가
					mNote.add(new Note(mContext,gamesingleton.enemyCharacter,
							nodeNum,_stage.is_boss(),
							gamesingleton._enemyAtk,motion, 50 * _dpiRate,
							250 * _dpiRate, 800 * _dpiRate, 250 * _dpiRate,rate));
					}
					Log.d("skill","노드 만들어짐.");
					// Restarts the enemy's attack animation from frame 0 to go with the new note.
					eCharacter.speed = 5;
					eCharacter
							.SatateCharacter(kr.co.meldator.touchbattle.enums.MOTION.ATTACK);
					eCharacter.imgNum = 0;
				}
			}
		}

		/**
		 * Advances one frame of play. It moves both characters, skills and monsters, then resolves
		 * each note in this order: matched, cleared by a skill, dead, expired while invincible, or
		 * still moving. A moving note is dropped at the far edge or damages the player on contact.
		 * Afterwards it moves the attack notes and removes finished sparks.
		 */
		public void MoveNode() {
			eCharacter.MoveCharacter();
			effectAnmaiton();
			monsterAnimation();
			// For img_type 2 the player sprite is advanced only while on frame 4, and frame 5
			// sends it back to STAND through setInit.
			if (mCharacter.img_type == 2) {
				if (mCharacter.imgNum == 4)
					mCharacter.MoveCharacter();
				else if (mCharacter.imgNum == 5) {
					mCharacter.SatateCharacter(MOTION.STAND);
					mCharacter.setInit();
				}
			} else
				mCharacter.MoveCharacter();
			// Walks backwards so remove(i) does not shift notes that have not been visited yet.
			for (int i = mNote.size() - 1; i >= 0; i--) {
				Note Btmp = mNote.get(i);
				
				if (mNote.get(i).match_dead) {
					Log.d("skill","노드 맞춤....");
					mCharacter.speed = 5;
					mCharacter.imgNum = 0;
					mCharacter.SatateCharacter(MOTION.ATTACK);
					if (dataset.sound)
						Sound_manager.playSound(SOUND.HIT_1);
					MakeEffect(mNote.get(i).x, mNote.get(i).y);
				
					item_num++;

					// Drops an item when item_num reaches a multiple of get_itemGen(). Boss stages
					// place it at random in x 50–749 and y 170–339 (layout units); other stages
					// place it at note 0.
					if (item_num % _stage.get_itemGen() == 0
							&& item_num != 0) {
						if(_stage.is_boss()){
							int _itemX = rnd.nextInt((int)(700 * _dpiRate))+(int)(50*_dpiRate);
							int _itemY = rnd.nextInt((int)(170 * _dpiRate))+(int)(170*_dpiRate);
							
							screen_bottom.itemList(_stage.getNoteItem(), _itemX, _itemY);
					
						}else{
						screen_bottom.itemList(_stage.getNoteItem(),
								mNote.get(0).x, mNote.get(0).y);
						}
					}

					// maxCombo keeps the best streak of the game. Every match checks the
					// 100/200/300 combo achievements and shows PERFECT with the new count.
					combonum++;
					if (maxCombo < combonum)
						maxCombo = combonum;
					achieveCombo(combonum);
					effect_combo.setNum(ASSESSMENT.PERFECT, combonum);
					screen_bottom.gageNumPlus(1);

					mNote.get(i).bitmapRecycle();
					mNote.remove(i);
				} else if (mNote.get(i).skill_dead) {
					if (dataset.vibration)
						Manager.vibrationSkill(mContext);
					item_num++;
					// The impact art follows the enemy's character; ALFRED and MARTIN share the
					// ALFRED art, and other characters get none.
					switch (gamesingleton.enemyCharacter) {
					case MIKA:
					case HAROLD:
					case KARIN:
						effect_hits.add(new Effect_hit(mContext,
								gamesingleton.enemyCharacter,
								Btmp.x, Btmp.y, 5));
						break;
					case ALFRED:
					case MARTIN:
						effect_hits
								.add(new Effect_hit(
										mContext,
										CHARACTER.ALFRED, Btmp.x,
										Btmp.y, 5));
						break;
					default:
						break;
					}
					item_num++;
					if (item_num % _stage.get_itemGen() == 0
							&& item_num != 0) {
						if(_stage.is_boss()){
							int _itemX = rnd.nextInt((int)(700 * _dpiRate))+(int)(50*_dpiRate);
							int _itemY = rnd.nextInt((int)(170 * _dpiRate))+(int)(170*_dpiRate);
							
							screen_bottom.itemList(_stage.getNoteItem(), _itemX, _itemY);
					
						}else{
						
						screen_bottom.itemList(_stage.getNoteItem(),
								mNote.get(0).x, mNote.get(0).y);
						
						}					
					}

					mNote.get(i).bitmapRecycle();
					mNote.remove(i);
				} else if (mNote.get(i).dead) {
					Log.d("error"," 끝남..");
					MakeEffect(mNote.get(i).x, mNote.get(i).y);
					mNote.get(i).bitmapRecycle();
					mNote.remove(i);
				} else if (mNote.get(i).dead_invinc) {
					mNote.get(i).bitmapRecycle();
					mNote.remove(i);
				} else {
					Btmp.moveAnimation();
					
					tmpX = Btmp.x + 40 * _dpiRate;
					tmpY = Btmp.y + 40 * _dpiRate;
					
					// The test point is the note's centre (x + 40). A note whose centre passes x
					// 50 leaves without hurting the player.
					if(tmpX < 50* _dpiRate){
						mNote.get(i).bitmapRecycle();
						mNote.remove(i);
					}else{
					// Contact is tested at the note's centre. While the player is invincible the
					// note is only flagged _invincibility, which removes it from noteMatch's
					// choice and the marker. It is later removed when it reports dead_invinc.
					if (mCharacter.character_rect.contains((int) tmpX,
							(int) tmpY)) {
						
						Log.d("exp","x : "+tmpX+" y : "+tmpY);

						/** 피격 관련 함수 **/
						if (_invincibility == false) {
							if (dataset.sound)
								Sound_manager
										.playSound(SOUND.HIT_2);

							// Stage enemies numbered below 5 use their own character's hit art;
							// higher numbers use the ALFRED art at the note.
							if(_stage.get_enemy()<5){
							switch (gamesingleton.enemyCharacter) {
							case MIKA:
							case HAROLD:
							case KARIN:
								effect_hits.add(new Effect_hit(mContext,
                                    gamesingleton.enemyCharacter,
										Btmp.x, Btmp.y, 5));			
								break;
							case ALFRED:
							case MARTIN:
								// ALFRED and MARTIN hits are drawn at a fixed point on the player's
								// side instead of at the note.
								if(dataset.left){
									effect_hits.add(new Effect_hit(mContext,
											gamesingleton.enemyCharacter,
											50 * _dpiRate , 200 * _dpiRate, 5));			
									break;
								}else{
									effect_hits.add(new Effect_hit(mContext,
											gamesingleton.enemyCharacter,
											650 * _dpiRate , 200 * _dpiRate, 5));			
									break;
									}
								
							default:
								break;
							}
							}else{
								effect_hits.add(new Effect_hit(mContext,
										CHARACTER.ALFRED, Btmp.x, Btmp.y, 5));
							}
							combonum  = 0;
							
							if (dataset.vibration)
								Manager.vibrationHit(mContext);

							// Notes flagged skilled are never reflected.
							if (_reflect && !Btmp.skilled) {
								float ref = mNote.get(i).atk
										* _reflect_rate;
								
								Log.d("exp","데미지 반사 : "+ref);
							
								// A reflection worth less than 1 becomes a chance of one 1-atk
								// note instead: 4 atk at rate 0.15 gives 0.6, so a 60% chance.
								// Values of 1 or more are truncated, so 20 at 0.15 gives a 3-atk
								// note.
								if(ref < 1) {
									double prob = Math.random();
									
									if(prob < ref)
										attackNote.add(new Note(mContext,
											gamesingleton.enemyCharacter,
											false,dataset.left,_stage
													.get_nodeDifficulty(),
											(int)tmpX, 1, 5));
								} else {
									attackNote.add(new Note(mContext,
											gamesingleton.enemyCharacter,
											false,dataset.left,_stage
													.get_nodeDifficulty(),
											(int)tmpX, (int) ref, 5));
								}
								
							}

							int damage = mNote.get(i)
									.atk - _meDef;

						// 방어력이 공격력 이상이면 그 차이에 따른 확률로 hp 1 감소
						if(damage<=0)
						{
							
							// The margin is squeezed into 1–99: atk 10 against defence 13 gives
							// margin 3, then 3*99/102 + 1 = 3, so the hit still takes 1 HP when
							// Math.random()*100 > 3 (about 97%). A margin of 99 gives 50, so about
							// half of such hits land.
							damage = Math.abs(damage);
							damage = (damage*99/(damage+99))+1;
									
							if( Math.random()*100 >  damage)
							{
								screen_me.hp -= 1;
								gamesingleton.myLifeChangede(screen_me.hp);
								Log.d("skill","적에게 보낸 hp : " + screen_me.hp);
							}
						}
						else
						{
							// With attack above defence the full difference is taken: atk 25
							// against defence 10 removes 15 HP and reports the new life to the
							// peer.
							screen_me.hp -= damage;
							gamesingleton.myLifeChangede(screen_me.hp);
							Log.d("skill","적에게 보낸 hp : " + screen_me.hp);
							
						}

							// hit triggers the panel's hit feedback and setHp updates its bar. The
							// render loop calls sendLose when hp is 0 or less.
							screen_me.hit = true;
							screen_me.setHp(screen_me.hp);

							mNote.get(i).dead = true;
							item_num++;

							// item_num has just been incremented, so it is at least 1 and no zero
							// check is needed.
							if (item_num % _stage.get_itemGen() == 0) {
								if(_stage.is_boss()){
									int _itemX = rnd.nextInt((int)(700 * _dpiRate))+(int)(50*_dpiRate);
									int _itemY = rnd.nextInt((int)(170 * _dpiRate))+(int)(170*_dpiRate);
									
									screen_bottom.itemList(_stage.getNoteItem(), _itemX, _itemY);
							
								}else{
								screen_bottom.itemList(_stage.getNoteItem(),
										mNote.get(0).x, mNote.get(0).y);
								}
							}
							mNote.get(i).bitmapRecycle();
							mNote.remove(i);

							// The flinch animation plays only while alive and not frozen or
							// stunned, so it does not replace a LOSE, FROZEN or stun pose.
							if (screen_me.hp > 0 && mCharacter.frozend == false && mCharacter.stuned == false) {
								mCharacter.speed = 5;
								mCharacter.imgNum = 0;
								mCharacter
										.SatateCharacter(MOTION.MISS);
							}

						} else
							mNote.get(i)._invincibility = true;

					}
					}
				}
			}

			// Attack notes move toward the enemy. Inside the enemy's hit box they are flagged
			// _invincibility, and once a note reports dead_invinc its atk is sent to the peer
			// through sendNote and it is removed. The test point is offset by -30 on both axes.
			for (int i = attackNote.size() - 1; i >= 0; i--) {
				attackNote.get(i).moveAnimation();

				tmpX = attackNote.get(i).x - 30 * _dpiRate;
				tmpY = attackNote.get(i).y - 30 * _dpiRate;

				if (eCharacter.character_rect.contains((int) tmpX,
						(int) tmpY)) {
					attackNote.get(i)._invincibility = true;
				}

				if (attackNote.get(i).dead_invinc) {
					gamesingleton.sendNote(attackNote.get(i).atk);
					attackNote.get(i).bitmapRecycle();
					attackNote.remove(i);
				}
			}

			// Backwards so removing a finished spark does not skip the next one.
			for (int i = effect.size() - 1; i >= 0; i--) {

				if (effect.get(i).dead) {
					effect.get(i).bitmapRecycle();
					effect.remove(i);
				}
			}

		

		}

		/**
		 * Unlocks the combo achievements at exactly 300, 200 and 100 (ids 40, 39, 38) when
		 * get_lock() is false. Exact equality means each fires only when the streak passes that
		 * number.
		 */
		public void achieveCombo(int com) {
			if (com == 300 && !dbModule.getAchieve(40).get_lock())
				kr.co.meldator.touchbattle.achievement.TBAchievement
						.achievement(40, -1);
			else if (com == 200 && !dbModule.getAchieve(39).get_lock())
				kr.co.meldator.touchbattle.achievement.TBAchievement
						.achievement(39, -1);
			else if (com == 100 && !dbModule.getAchieve(38).get_lock())
				kr.co.meldator.touchbattle.achievement.TBAchievement
						.achievement(38, -1);
		}

		/** 모든 변수를 초기화하고, 전투에서 나간 상태가 아니면 다시 로딩을 시작한다. */
		public void backRoom() {

			Log.d("endow", "방으로 돌아감");
			Sound_manager.stopBGM();
			noteCountTime = 0;// 매시작마다 시간체크변수는 초기화

			monster_delay = 0;
			left = 0;
			right = 1;
			top = 2;
			bottom = 3;
			_gameEnd = false;

			// These put the flags back to the pre-game state: the render loop shows the loading
			// screen, spawning stops, and the next Loding loads the room because game_start is
			// false.
			flag_loading = true;
			game_start = false;
			game_battle_loging = false;
			start_fight = false;
			tHreadStart = false;
			onEnemy = false;

			_Matkrate = _Matkrate_ori;
			rate = 1;
			_meDef = _DefUp;
			infinite_time = false;
			_invincibility = false;
			// Reflection is turned off here. setEquipEffect turns it on again for reflecting
			// equipment when the next battle loads.
			_reflect = false;
			_reflect_rate = 0;
			combonum = 0;
			maxCombo = 0;
			dataset.item_game_start = false;

			Log.d("endow", "홈키를 눌렸는냐? " + gamesingleton.out_battle);

			// Runs on the render thread inside the frame lock, so nothing is drawing these objects
			// while they are recycled.
			gameBitmapRecycle();

			// When the player has left the battle screen, no room is loaded for the view that is
			// going away.
			if (!gamesingleton.out_battle) {
				loding = new Loding();
				loding.start();
			}

		}

		/** 실제게임중 어떤형태의 몬스터를 잡몹으로 나타나게 할지 하는 함수 */
		public void monsterAppear() {

			// The stage background picks the monster pool: background 2 picks PIG, BAT, THIEF or
			// INSECT with a quarter chance each, and backgrounds not listed spawn nothing. Each
			// spawn sends the MONSTER ordinal to the peer. putCreateMonster maps numbers to types
			// with a fixed table, so both sides agree only while the MONSTER order matches that
			// table.
			switch (_stage.get_background()) {
			case 0:
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.PIG), TBMonster.getAttackSpeed(
									_stage.get_monsterLev(),
									MONSTER.PIG)));
					
					gamesingleton.createMonster(MONSTER.PIG.ordinal());
 
					break;// 돼지
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SLIME,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.SLIME), TBMonster.getAttackSpeed(
									_stage.get_monsterLev(),
									MONSTER.SLIME)));
					gamesingleton.createMonster(MONSTER.SLIME.ordinal());
					break;
				}
				break;
			case 1:
				monster_app = rnd.nextInt(3);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.PIG), TBMonster.getAttackSpeed(
									_stage.get_monsterLev(),
									MONSTER.PIG)));
					gamesingleton.createMonster(MONSTER.PIG.ordinal());
					break;// 돼지
				case 1:
					monsters.add(new Monster(mContext, MONSTER.THIEF,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.THIEF),
							TBMonster.getAttackSpeed(
									_stage.get_monsterLev(),
									MONSTER.THIEF)));
					gamesingleton.createMonster(MONSTER.THIEF.ordinal());
					break;
				case 2:
					monsters.add(new Monster(mContext, MONSTER.SLIME,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.SLIME), TBMonster.getAttackSpeed(
									_stage.get_monsterLev(),
									MONSTER.SLIME)));
					gamesingleton.createMonster(MONSTER.SLIME.ordinal());
					break;
				}
				break;
			case 2:
				monster_app = rnd.nextInt(4);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.PIG), TBMonster.getAttackSpeed(
									_stage.get_monsterLev(),
									MONSTER.PIG)));
					gamesingleton.createMonster(MONSTER.PIG.ordinal());
					break;// 돼지
				case 1:
					monsters.add(new Monster(mContext, MONSTER.BAT,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.BAT), TBMonster.getAttackSpeed(
									_stage.get_monsterLev(),
									MONSTER.BAT)));
					gamesingleton.createMonster(MONSTER.BAT.ordinal());
					break;
				case 2:
					monsters.add(new Monster(mContext, MONSTER.THIEF,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.THIEF),
							TBMonster.getAttackSpeed(
									_stage.get_monsterLev(),
									MONSTER.THIEF)));
					gamesingleton.createMonster(MONSTER.THIEF.ordinal());
					break;
				case 3:
					monsters.add(new Monster(mContext, MONSTER.INSECT,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.INSECT), TBMonster
									.getAttackSpeed(
											_stage.get_monsterLev(),
											MONSTER.INSECT)));
					gamesingleton.createMonster(MONSTER.INSECT.ordinal());
					break;
				}
				break;
			case 3:
				monsters.add(new Monster(mContext, MONSTER.PIG, !dataset.left,
						TBMonster.getDamage(_stage.get_monsterLev(),
								MONSTER.PIG), TBMonster.getAttackSpeed(
								_stage.get_monsterLev(),
								MONSTER.PIG)));
				gamesingleton.createMonster(MONSTER.PIG.ordinal());
				break;// 돼지
			case 4:
				monsters.add(new Monster(mContext, MONSTER.PIG, !dataset.left,
						TBMonster.getDamage(_stage.get_monsterLev(),
								MONSTER.PIG), TBMonster.getAttackSpeed(
								_stage.get_monsterLev(),
								MONSTER.PIG)));
				gamesingleton.createMonster(MONSTER.PIG.ordinal());
				break;
			case 5:
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.PIG), TBMonster.getAttackSpeed(
									_stage.get_monsterLev(),
									MONSTER.PIG)));
					gamesingleton.createMonster(MONSTER.PIG.ordinal());
					break;// 돼지
				case 1:
					monsters.add(new Monster(mContext, MONSTER.THIEF,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.THIEF),
							TBMonster.getAttackSpeed(
									_stage.get_monsterLev(),
									MONSTER.THIEF)));
					gamesingleton.createMonster(MONSTER.THIEF.ordinal());
					break;
				}
				break;
			case 6:
				monsters.add(new Monster(mContext, MONSTER.THIEF, !dataset.left,
						TBMonster.getDamage(_stage.get_monsterLev(),
								MONSTER.THIEF), TBMonster.getAttackSpeed(
								_stage.get_monsterLev(),
								MONSTER.THIEF)));
				gamesingleton.createMonster(MONSTER.THIEF.ordinal());
				break;
			case 7:
				monsters.add(new Monster(mContext, MONSTER.THIEF, !dataset.left,
						TBMonster.getDamage(_stage.get_monsterLev(),
								MONSTER.THIEF), TBMonster.getAttackSpeed(
								_stage.get_monsterLev(),
								MONSTER.THIEF)));
				gamesingleton.createMonster(MONSTER.THIEF.ordinal());
				break;
			case 8:
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.BAT,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.BAT), TBMonster.getAttackSpeed(
									_stage.get_monsterLev(),
									MONSTER.BAT)));
					gamesingleton.createMonster(MONSTER.BAT.ordinal());
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.THIEF,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.THIEF),
							TBMonster.getAttackSpeed(
									_stage.get_monsterLev(),
									MONSTER.THIEF)));
					gamesingleton.createMonster(MONSTER.THIEF.ordinal());
					break;
				}
				break;
			case 9:
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.BAT,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.BAT), TBMonster.getAttackSpeed(
									_stage.get_monsterLev(),
									MONSTER.BAT)));
					gamesingleton.createMonster(MONSTER.BAT.ordinal());
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SLIME,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.SLIME), TBMonster.getAttackSpeed(
									_stage.get_monsterLev(),
									MONSTER.SLIME)));
					gamesingleton.createMonster(MONSTER.SLIME.ordinal());
					break;
				}
				break;
			case 10:
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.PIG), TBMonster.getAttackSpeed(
									_stage.get_monsterLev(),
									MONSTER.PIG)));
					gamesingleton.createMonster(MONSTER.PIG.ordinal());
					break;// 돼지
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SLIME,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.SLIME), TBMonster.getAttackSpeed(
									_stage.get_monsterLev(),
									MONSTER.SLIME)));
					gamesingleton.createMonster(MONSTER.SLIME.ordinal());
					break;
				}
				break;
			case 11:
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.SCORPION,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.SCORPION),
							TBMonster.getAttackSpeed(
									_stage.get_monsterLev(),
									MONSTER.SCORPION)));
					gamesingleton.createMonster(MONSTER.SCORPION.ordinal());
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.CACTUS,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.CACTUS), TBMonster
									.getAttackSpeed(
											_stage.get_monsterLev(),
											MONSTER.CACTUS)));
					gamesingleton.createMonster(MONSTER.CACTUS.ordinal());
					break;
				}
				break;
			case 12:
				monster_app = rnd.nextInt(3);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.INSECT,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.INSECT), TBMonster
									.getAttackSpeed(
											_stage.get_monsterLev(),
											MONSTER.INSECT)));
					gamesingleton.createMonster(MONSTER.INSECT.ordinal());
					break;// 곤충
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SCORPION,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.SCORPION),
							TBMonster.getAttackSpeed(
									_stage.get_monsterLev(),
									MONSTER.SCORPION)));
					gamesingleton.createMonster(MONSTER.SCORPION.ordinal());
					break;
				case 2:
					monsters.add(new Monster(mContext, MONSTER.CACTUS,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.CACTUS), TBMonster
									.getAttackSpeed(
											_stage.get_monsterLev(),
											MONSTER.CACTUS)));
					gamesingleton.createMonster(MONSTER.CACTUS.ordinal());
					break;
				}
				break;

			case 13:
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.PIG), TBMonster.getAttackSpeed(
									_stage.get_monsterLev(),
									MONSTER.PIG)));
					gamesingleton.createMonster(MONSTER.PIG.ordinal());
					break;// 돼지
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SLIME,
							!dataset.left, TBMonster.getDamage(
									_stage.get_monsterLev(),
									MONSTER.SLIME), TBMonster.getAttackSpeed(
									_stage.get_monsterLev(),
									MONSTER.SLIME)));
					gamesingleton.createMonster(MONSTER.SLIME.ordinal());
					break;
				}
				break;
			case 14:
				monsters.add(new Monster(mContext, MONSTER.SLIME, !dataset.left,
						TBMonster.getDamage(_stage.get_monsterLev(),
								MONSTER.SLIME), TBMonster.getAttackSpeed(
								_stage.get_monsterLev(),
								MONSTER.SLIME)));
				gamesingleton.createMonster(MONSTER.SLIME.ordinal());
				break;
			case 15:
				monsters.add(new Monster(mContext, MONSTER.THIEF, !dataset.left,
						TBMonster.getDamage(_stage.get_monsterLev(),
								MONSTER.THIEF), TBMonster.getAttackSpeed(
								_stage.get_monsterLev(),
								MONSTER.THIEF)));
				gamesingleton.createMonster(MONSTER.THIEF.ordinal());
				break;
			default:
				break;
			}

		}

		/**
		 * Moves every monster and checks its position against the player's hit box. Most types set
		 * destChr on contact, and position 3 steals from the item boxes. When a monster starts
		 * dying it drops what it stole, and once dead it is removed.
		 */
		public void monsterAnimation() {
			Monster mosnter_tmp;
			for (int i = monsters.size() - 1; i >= 0; i--) {
				mosnter_tmp = monsters.get(i);
				mosnter_tmp.animation();

				if (mCharacter.character_rect.contains((int) (mosnter_tmp.x),
						(int) (mosnter_tmp.y))) {

					// Cases compare 1-based positions (ordinal() + 1), not raw ordinals;
					// reordering the MONSTER enum changes which case each type reaches.
					switch (mosnter_tmp.type.ordinal() + 1) {

					case 1:
					case 2:
					case 4:
					case 5:
					case 6:
					case 7:
						mosnter_tmp.destChr = true;
						break;

					// thief monster: takes every item out of the item boxes
					case 3:

						// steal_start makes the theft happen once, on the first frame of contact,
						// even though contact lasts many frames.
						if (mosnter_tmp.steal_start == false) {
							mosnter_tmp.Ltime = System.currentTimeMillis();

							mosnter_tmp.steal_start = true;
							mosnter_tmp.steal_item = true;

							Itembox itembox_tmp;

							// An itemtype of -1 marks an empty box. Each stolen item flies from
							// its box toward the monster, the box is emptied and itemboxNum drops
							// by one.
							if (screen_bottom.itembox1.itemtype != -1) {

								itembox_tmp = screen_bottom.itembox1;

								screen_bottom.itemlist.add(new Item(mContext,
										itembox_tmp.itemtype, false, true, itembox_tmp.x
												+ 20 * _dpiRate,
										itembox_tmp.y + 20 * _dpiRate,
										mosnter_tmp.x + 70 * _dpiRate,
										mosnter_tmp.y + 70 * _dpiRate));
								mosnter_tmp.steal_items.add(itembox_tmp.itemtype);
								screen_bottom.itembox1.setItem(-1);
								screen_bottom.itemboxNum--;
							}
							if (screen_bottom.itembox2.itemtype != -1) {
								itembox_tmp = screen_bottom.itembox2;
								screen_bottom.itemlist.add(new Item(mContext,
										itembox_tmp.itemtype, false, true, itembox_tmp.x
												+ 20 * _dpiRate,
										itembox_tmp.y + 20 * _dpiRate,
										mosnter_tmp.x + 70 * _dpiRate,
										mosnter_tmp.y + 70 * _dpiRate));
								mosnter_tmp.steal_items.add(itembox_tmp.itemtype);
								screen_bottom.itembox2.setItem(-1);
								screen_bottom.itemboxNum--;
							}
							if (screen_bottom.itembox3.itemtype != -1) {
								itembox_tmp = screen_bottom.itembox3;
								screen_bottom.itemlist.add(new Item(mContext,
										itembox_tmp.itemtype, false, true,
										itembox_tmp.x + 20 * _dpiRate,
										itembox_tmp.y + 20 * _dpiRate,
										  mosnter_tmp.x + 70 * _dpiRate,
										  mosnter_tmp.y + 70 * _dpiRate));
								mosnter_tmp.steal_items.add(itembox_tmp.itemtype);
								screen_bottom.itembox3.setItem(-1);
								screen_bottom.itemboxNum--;
							}
						}

						break;

					default:
						break;
					}

				}

				/*
				 * 몬스터 사망시 아이템 생성.
				 */
				if (mosnter_tmp.dead_start == true) {

					switch (mosnter_tmp.type.ordinal() + 1) {

					case 3:
						int position_num=0;

						// Stolen items fall in a row 60 layout units apart starting at the
						// monster: with three items they land at x, x+60 and x+120.
						for (int j = mosnter_tmp.steal_items.size() - 1; j >= 0; j--) {
							
							Integer tmp = mosnter_tmp.steal_items.get(j);
							screen_bottom.itemlist.add(new Item(mContext, true,
									 tmp, (int) mosnter_tmp.x
									+ (position_num) * 60 * _dpiRate, (int) mosnter_tmp.y,
									-1));
							position_num++;
						}
						mosnter_tmp.steal_items.clear();
						break;

					default:
						break;
					}
				}
				if (mosnter_tmp.dead) {
					mosnter_tmp.bitmapRecycle();
					monsters.remove(i);
				}
			}
		}

		private void MakeEffect(float x, float y) {
			effect.add(new Effect(mContext, x, y));
		}

		/**
		 * Returns the x of the hit-test point ahead of a skill drawn at __x, chosen by the skill's
		 * 1-based position, e.g. position 1 at __x 100 and rate 1 gives 320. Positions not listed
		 * return -1. effectAnmaiton uses it for the skills of whichever side stands on the left.
		 */
		public float skillX(GAME_SKILL _skill, float __x) {

			float _x = -1;

			switch (_skill.ordinal() + 1) {

			case 1:
				_x = __x + (220) * _dpiRate;
				break;

			case 9:
				_x = (-1) * _dpiRate;
				// falls through
			case 2:
				_x = __x + (130) * _dpiRate;
				break;

			case 3:
				_x = __x + (220) * _dpiRate;
				break;

			case 4:
				_x = __x + (130) * _dpiRate;
				break;

			case 5:
				_x = __x + (120) * _dpiRate;
				break;

			case 6:
				_x = __x + (130) * _dpiRate;
				break;

			case 7:
				_x = __x + (170) * _dpiRate;
				break;

			case 8:
				_x = __x + (160) * _dpiRate;
				break;

			case 10:
				_x = __x + (140) * _dpiRate;
				break;

			default:
				break;
			}
			return _x;
		}

		/**
		 * Runs every frame of play in three passes: player skills, enemy skills, then hit effects.
		 * Skill-on-skill clashes and the resulting damage are settled here, and finished skills
		 * are removed.
		 */
		public void effectAnmaiton() {

			for (int i = effect_me_skills.size() - 1; i >= 0; i--) {

				Effect_skill me_skill = effect_me_skills.get(i);
				me_skill.animation();

				// A non-ARROW skill clears every unskilled note it covers, at 8 atk per note: a
				// 20-atk skill clears notes at 12, 4 and -4 remaining and ends on the third.
				if (mNote.size() > 0 && me_skill.type != GAME_SKILL.ARROW) {

					for (Note tmp : mNote) {
						if (me_skill.skill_rect.contains(((int) tmp.x)
								+ (int) (40 * _dpiRate), ((int) tmp.y)
								+ (int) (40 * _dpiRate))) {
							if (mNote.size() > 0 && tmp.skilled == false) {

								tmp.skill_dead = true;
								me_skill.atk -= 8;
								Log.d("skill", "노드 타입 : " + tmp.skilled);
								if (me_skill.skill_type2 == 1) {
									// A reflecting skill turns each cleared note into note atk ×
									// motionrate × 0.1. For example 20 × 1.5 × 0.1 = 3 atk is sent
									// back, and values under 1 become a chance of a 1-atk note.
									float damage_rate = tmp.atk
											* me_skill.motionrate * 0.1f;
									me_skill.end = true;
									Log.d("exp", "데미지 반사 : " + damage_rate);

									if (damage_rate < 1) {
										if (Math.random() < damage_rate) {

											attackNote.add(new Note(mContext,
													gamesingleton.enemyCharacter,
													false, dataset.left, _stage
															.get_nodeDifficulty(),
													(int) tmp.x, 1, 5.0f));
										}
									} else {
										attackNote.add(new Note(mContext,
												gamesingleton.enemyCharacter,
												false, dataset.left, _stage
														.get_nodeDifficulty(),
												(int) tmp.x,
												(int) damage_rate, 5.0f));

									}
								}
								if (me_skill.atk <= 0) {
									me_skill.skill_end = true;
								}
							}
						}
					}

				}

				// With the player on the left, the hit point uses skillX's lead distance; on the
				// right it sits 40 units past the skill's x. In both cases y is 50 units below the
				// enemy's top.
				if (dataset.left) {
					tmpX = skillX(me_skill.type, me_skill.x);
					tmpY = eCharacter.y + 50 * _dpiRate;
				} else {
					tmpX = me_skill.x + 40 * _dpiRate;
					tmpY = eCharacter.y + 50 * _dpiRate;
				}

				// A skill reaching the enemy with atk left ends and sends "SKILL/type/atk" over
				// the chat service.
				if (me_skill.atk > 0) {
					if (eCharacter.character_rect.contains((int) tmpX,
							(int) tmpY)) {

						me_skill.skill_end = true;
						((Layout_battle) mContext).mChatService.write("SKILL/"
								+ me_skill.skill_type + "/" + me_skill.atk);
						if (dataset.vibration) {
							Manager.vibrationHit(mContext);
						}

					} else if (effect_enemy_skills.size() > 0
							&& me_skill.skill_end == false) {

						// Only the first enemy skill is tested. The stronger skill survives,
						// weakened by the other's atk (30 against 12 leaves this skill at 18), and
						// equal skills cancel each other.
						if (effect_enemy_skills.get(0).skill_rect.contains(
								(int) tmpX, (int) tmpY)) {

							if (dataset.vibration) {
								Manager.vibrationSkill(mContext);
							}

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
				}

				if (me_skill.skill_end) {
					// When an ARROW ends, its atk is used up against enemy skills in list order.
					// With atk 20 against 8 and 15, the first is ended (12 left) and the second
					// drops to min(15, 3) = 3. What remains then clears notes at 8 each. Anything
					// still left is sent to the peer.
					if (me_skill.type == GAME_SKILL.ARROW) {

						int _martinAtk = me_skill.atk;

						for (int j = 0; j < effect_enemy_skills.size(); j++) {
							_martinAtk -= effect_enemy_skills.get(j).atk;
							if (_martinAtk > 0) {
								effect_enemy_skills.get(j).skill_end = true;
							} else {
								effect_enemy_skills.get(j).atk = Math.min(effect_enemy_skills.get(j).atk, -_martinAtk);
								if (effect_enemy_skills.get(j).atk == 0) {
									effect_enemy_skills.get(j).skill_end = true;
								}

							}

						}

						// If fewer notes exist than the remaining atk, all are cleared: 30 atk
						// with 2 notes leaves 14 to send. Otherwise the first _martinAtk notes are
						// cleared and nothing is sent.
						if (mNote.size() < _martinAtk) {

							for (int j = 0; j < mNote.size(); j++) {
								mNote.get(j).skill_dead = true;
								_martinAtk -= 8;
							}

							if (_martinAtk > 0) {
								((Layout_battle) mContext).mChatService
										.write("SKILL/" + me_skill.skill_type
												+ "/" + _martinAtk);
								Log.d("error2", "스킬 보냄" + me_skill.skill_type);
							}
						} else {
							for (int j = 0; j < _martinAtk; j++) {
								mNote.get(j).skill_dead = true;
							}
						}

					} else {
						Log.d("skill", "x : " + tmpX + "y : " + tmpY);

						// The impact art of skill positions 8 and 10 uses ALFRED; every other
						// skill uses the owner's character art.
						switch (me_skill.type.ordinal() + 1) {

						case 8:

						case 10:
							effect_hits.add(new Effect_hit(mContext,
									CHARACTER.ALFRED, tmpX, tmpY, 5));
							break;

						default:
							effect_hits.add(new Effect_hit(mContext,
									dataset.myCharacter, tmpX, tmpY, 5));
							break;
						}

					}
					me_skill.bitmapRecycle();
					effect_me_skills.remove(i);
				}
			}

			for (int i = effect_enemy_skills.size() - 1; i >= 0; i--) {

				Effect_skill enemy_skill = effect_enemy_skills.get(i);
				enemy_skill.animation();

				if (dataset.left) {
					tmpX = enemy_skill.x + 60;
					tmpY = mCharacter.y + 50 * _dpiRate;
				} else {
					tmpX = skillX(enemy_skill.type, enemy_skill.x);
					tmpY = mCharacter.y + 50 * _dpiRate;

				}

				// The player's hit box is tested at the enemy skill's leading point. While the
				// player is invincible the skill is only flagged, and it is removed when it
				// reports dead_invinc.
				if (mCharacter.character_rect.contains((int) tmpX, (int) tmpY)) {

					if (_invincibility == false) {
						// Enemy skill damage is atk*2 - atk*_Mdefrate: atk 10 with rate 1 takes
						// 10, and with 1.2 takes 8. The compound subtraction truncates the float
						// result back into the int hp.
						float enemy_damage = (enemy_skill.atk) * 2
								- (enemy_skill.atk * _Mdefrate);
						screen_me.hp -= enemy_damage;
						gamesingleton.myLifeChangede(screen_me.hp);
						screen_me.hit = true;
						screen_me.setHp(screen_me.hp);

						if (dataset.vibration) {
							Manager.vibrationHit(mContext);
						}

						if (screen_me.hp > 0) {

							if (mCharacter.frozend == false
									&& mCharacter.stuned == false) {
								mCharacter.speed = 5;

								mCharacter.imgNum = 0;
								mCharacter.SatateCharacter(MOTION.MISS);
							}
						}
						enemy_skill.skill_end = true;

					} else {
						enemy_skill._invincibility = true;
					}

				}
				if (enemy_skill.skill_end) {

					// An enemy ARROW cancels player skills the same way a player ARROW cancels
					// enemy ones. Whatever atk remains hits the player directly unless invincible,
					// and hp is clamped at 0.
					if (enemy_skill.type == GAME_SKILL.ARROW) {

						int _martinAtk = enemy_skill.atk;

						for (int j = 0; j < effect_me_skills.size(); j++) {
							_martinAtk -= effect_me_skills.get(j).atk;
							if (_martinAtk > 0) {
								effect_me_skills.get(j).skill_end = true;
							} else {
								effect_me_skills.get(j).atk = Math.min(effect_me_skills.get(j).atk, -_martinAtk);
								if (effect_me_skills.get(j).atk == 0) {
									effect_me_skills.get(j).skill_end = true;
								}

							}
						}

						if (_martinAtk > 0) {
							if (_invincibility == false) {

								mCharacter.speed = 5;
								mCharacter.imgNum = 0;

								mCharacter.SatateCharacter(MOTION.MISS);

								screen_me.hp -= _martinAtk;
								gamesingleton.myLifeChangede(screen_me.hp);

								Log.d("error2", "screen_me.hp : "
										+ screen_me.hp + "_martinAtk : "
										+ _martinAtk);
								if (screen_me.hp <= 0) {
									screen_me.hp = 0;
								}
								screen_me.hit = true;
								screen_me.setHp(screen_me.hp);
							}
						}

					}

					else {

						switch (enemy_skill.type.ordinal() + 1) {

						case 8:
						case 10:
							effect_hits.add(new Effect_hit(mContext,
									CHARACTER.ALFRED, tmpX, tmpY, 5));

							break;

						default:
							effect_hits.add(new Effect_hit(mContext,
									gamesingleton.enemyCharacter, tmpX, tmpY, 5));
							break;

						}

					}

					enemy_skill.bitmapRecycle();
					effect_enemy_skills.remove(i);
				} else if (enemy_skill.dead_invinc) { //무적상태에서 스킬이펙트가 일정시간 끝났을때
					enemy_skill.bitmapRecycle();
					effect_enemy_skills.remove(i);

				}

			}
			
			// Hit effects only animate, and each is recycled once it ends.
			for (int i = effect_hits.size()-1; i >=0; i--) {
				effect_hits.get(i).animation();
				if(effect_hits.get(i).end){
					effect_hits.get(i).bitmapRecycle();
					effect_hits.remove(i);
				}
			}
		}

		/**
		 * Plays the player's skill cut-in while flag_skilled_me is set. The sprite steps from
		 * frame 0; once the cut-in has slid in, the screen dims and the background animates. At
		 * frame 4 the skill is spawned and the flag is cleared. Damage is getSkillDamage ×
		 * _Matkrate truncated, so 40 × 1.05 gives 42.
		 */
		public void me_skill() {

			if (flag_skilled_me == true) {
				me_skillkut.skill_start = true;
				effect_skill_bg.setXY(dataset.left, gamesingleton.myCharacter);

				if (mCharacter.imgNum == 0) {
					mCharacter.MoveCharacter();
				} else if (me_skillkut.move_end) {
					canvas.drawColor(0xA0000000);
					effect_skill_bg.animation();
				}
				if (effect_skill_bg.imgNum == 1 && _skillend == false) {
					Sound_manager.playSound(SOUND.SKILL_BG);
					_skillend = true;
				}
				if (mCharacter.imgNum == 4) {

					// Character by 1-based position; skillnum 1 spawns the first skill with its
					// move velocity, and 2 spawns the second with its reflection value.
					switch (gamesingleton.myCharacter.ordinal() + 1) {
					case 1: // 마법사
						if (skillnum == 1) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.FIRE_BALL, (int) (TBCharacter.getSkillDamage(1, _Lskill1, gamesingleton.myCharacter) * _Matkrate), TBCharacter.getSkill1MoveVelocity(gamesingleton.myCharacter)));
						} else if (skillnum == 2) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.FIRE_WALL, (int) (TBCharacter.getSkillDamage(2, _Lskill2, gamesingleton.myCharacter) * _Matkrate), TBCharacter.getSkill2Reflection(_Lskill2, gamesingleton.myCharacter)));
						}
						break;
					case 2: // 힐러
						if (skillnum == 1) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.LIGHT_BALL, (int) (TBCharacter.getSkillDamage(1, _Lskill1, gamesingleton.myCharacter) * _Matkrate), TBCharacter.getSkill1MoveVelocity(gamesingleton.myCharacter)));
						} else if (skillnum == 2) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.LIGHT_SHIELD, (int) (TBCharacter.getSkillDamage(2, _Lskill2, gamesingleton.myCharacter) * _Matkrate), TBCharacter.getSkill2Reflection(_Lskill2, gamesingleton.myCharacter)));
						}
						break;
					case 3:// 나이트
						if (skillnum == 1) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.STRIKE, (int) (TBCharacter.getSkillDamage(1, _Lskill1, gamesingleton.myCharacter) * _Matkrate), TBCharacter.getSkill1MoveVelocity(gamesingleton.myCharacter)));
						} else if (skillnum == 2) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.SHIELD, (int) (TBCharacter.getSkillDamage(2, _Lskill2, gamesingleton.myCharacter) * _Matkrate), TBCharacter.getSkill2Reflection(_Lskill2, gamesingleton.myCharacter)));
						}
						break;
					case 4:// 양궁병
						if (skillnum == 1) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.ARROW, (int) (TBCharacter.getSkillDamage(1, _Lskill1, gamesingleton.myCharacter) * _Matkrate), TBCharacter.getSkill1MoveVelocity(gamesingleton.myCharacter)));
						} else if (skillnum == 2) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.MARTIN_2, (int) (TBCharacter.getSkillDamage(2, _Lskill2, gamesingleton.myCharacter) * _Matkrate), TBCharacter.getSkill2Reflection(_Lskill2, gamesingleton.myCharacter)));
						}
						break;
					case 5: // 얼음
						if (skillnum == 1) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.ICE_BALL, (int) (TBCharacter.getSkillDamage(1, _Lskill1, gamesingleton.myCharacter) * _Matkrate), TBCharacter.getSkill1MoveVelocity(gamesingleton.myCharacter)));
						} else if (skillnum == 2) {
							effect_me_skills.add(new Effect_skill(mContext, GAME_SKILL.ICE_WALL, (int) (TBCharacter.getSkillDamage(2, _Lskill2, gamesingleton.myCharacter) * _Matkrate), TBCharacter.getSkill2Reflection(_Lskill2, gamesingleton.myCharacter)));
						}
						break;
					}
					Log.d("exp", "스킬 공격력 : " + (effect_me_skills.get(0).atk));
					// Resets the cut-in and the sound guard so the next skill plays the whole
					// sequence again.
					me_skillkut.init();
					_skillend = false;
					flag_skilled_me = false;
					effect_skill_bg.end = false;
					mCharacter.onDraw(canvas);
				} else {
					mCharacter.onDraw(canvas);
				}
				me_skillkut.onDraw(canvas);
				// When the background effect reports its end it is reset, and the sprite moves on
				// past the skill pose.
				if (effect_skill_bg.end == true) {
					effect_skill_bg.init();
					mCharacter.MoveCharacter();
					me_skillkut.first = false;
				} else {
					if (me_skillkut.move_end) {
						effect_skill_bg.onDraw(canvas);

					}

				}

			}

		}

		/**
		 * Plays only the enemy's cut-in animation, started by putSkillEffect. The enemy projectile
		 * arrives separately through putSkill. The cut-in ends when screen_skillkut_enemy reports
		 * move_end2.
		 */
		public void enemySkill() {
			if (flag_enemy_skilled == true) {
				screen_skillkut_enemy.skill_start = true;
				effect_skill_bg.setXY(!(dataset.left), gamesingleton.enemyCharacter);
				if (screen_skillkut_enemy.move_end2) {
					flag_enemy_skilled = false;
					effect_skill_bg.end = false;

					screen_skillkut_enemy.init();
				}
				if (screen_skillkut_enemy.move_end) {
					canvas.drawColor(0xA0000000);
					effect_skill_bg.animation();
				}
				if (effect_skill_bg.imgNum == 1 && _skillend == false) {
					Sound_manager.playSound(SOUND.SKILL_BG);
					_skillend = true;

				}
				screen_skillkut_enemy.onDraw(canvas);
				if (effect_skill_bg.end == true) {
					screen_skillkut_enemy.first = false;
					_skillend = false;
					effect_skill_bg.init();
				} else if (screen_skillkut_enemy.move_end) {
					effect_skill_bg.onDraw(canvas);

				}

			}
		}

		@Override
		public void startCreate() {
		}

		// 상대가 들어 왔을때 게임 start
		@Override
		public void putGameStart() {
			// Lets the fight banner start once the vs intro has finished.
			onEnemy = true;
		}

		// 상대 HP 변경
		@Override
		public void putLifeChanged(int life) {
			screen_enemy.hit = true;

			// Shows the opponent's new life. sendWin goes out only while _gameEnd is still false.
			screen_enemy.setHp(life);
			if (life <= 0 && !_gameEnd) gamesingleton.sendWin();
		}

		// 패배 처리
		@Override
		public void putLose() {
			// Stops spawning so MakeNode clears the field next frame, plays LOSE and queues a lose
			// banner. When the banner finishes, backRoom runs.
			if (!_gameEnd) {
				_gameEnd = true;

				mCharacter.speed = 15;
				mCharacter.imgNum = 0;
				mCharacter.SatateCharacter(MOTION.LOSE);
				tHreadStart = false;
				winloselist.add(new WinLose(mContext, 250 * _dpiRate, 180 * _dpiRate, 1));
				
			}
		}

		// 승리 처리 및 승리 업적 갱신
		@Override
		public void putWin() {
			// Same as putLose with WIN. On the right side the sprite is first moved to x 660.
			if (!_gameEnd) {
				if (!dataset.left) {
					mCharacter.x = 660 *_dpiRate; 
				}
				
				_gameEnd = true;
				mCharacter.speed = 15;
				mCharacter.imgNum = 0;
				mCharacter.SatateCharacter(MOTION.WIN);
				tHreadStart = false;
				winloselist.add(new WinLose(mContext, 250 * _dpiRate, 180*_dpiRate, 0));
				
			}
			
			// The win counter sits outside the _gameEnd guard; putLifeChanged calls sendWin only
			// while the match is running, so a match counts one win.
			EntityAchieve achieve = dbModule.getAchieve(1000);
			// The win total is stored under achieve id 1000 and reported. Totals of exactly 1, 10,
			// 50 and 100 unlock achievements 41–44 when get_lock() is false.
			int _winNum = achieve.get_score();
			
			_winNum++;
			achieve.set_score(_winNum);
			dbModule.storeAchieve(achieve);
			TBAchievement.achievement(1000, _winNum);
			
			if(_winNum == 1){
				if(!dbModule.getAchieve(41).get_lock()){
					TBAchievement.achievement(41, -1);
				}
			}else if(_winNum == 10){
				if(!dbModule.getAchieve(42).get_lock()){
					TBAchievement.achievement(42, -1);
				}
			}else if(_winNum == 50){
				if(!dbModule.getAchieve(43).get_lock()){
					TBAchievement.achievement(43, -1);
				}
			}else if(_winNum == 100){
				if(!dbModule.getAchieve(44).get_lock()){
					TBAchievement.achievement(44, -1);
				}	
			}

		}

		// 아이템
		@Override
		public void putItem(int item) {
			// Shows an incoming item as a gugle. It starts at x 800 when the player is on the left
			// and at 0 otherwise (item 11 always uses 800). The fourth argument sets the gugle
			// kind for each item number, and item numbers not listed show nothing.
			if (dataset.left) {
				switch (item) {

				case 5:
				case 6:
				case 7:
				case 10:
				case 18:
				case 30:
					screen_bottom.guglelist.add(new Effect_game_gugle(mContext, 800 * _dpiRate, 250 * _dpiRate, 5, item));
					break;
				case 8:
					screen_bottom.guglelist.add(new Effect_game_gugle(mContext, 800 * _dpiRate, 250 * _dpiRate, 4, item));

					break;
				case 9:
					screen_bottom.guglelist.add(new Effect_game_gugle(mContext, 800 * _dpiRate, 250 * _dpiRate, 6, item));

					break;
				case 11:
					screen_bottom.guglelist.add(new Effect_game_gugle(mContext, 800 * _dpiRate, 250 * _dpiRate, 8, item));
					break;
				}
			}

			else {
				switch (item) {
				case 5:
				case 6:
				case 7:
				case 10:
				case 18:
					screen_bottom.guglelist.add(new Effect_game_gugle(mContext, 0, 250 * _dpiRate, 5, item));
					break;
				case 8:
					screen_bottom.guglelist.add(new Effect_game_gugle(mContext, 0, 250 * _dpiRate, 4, item));

					break;
				case 9:
					screen_bottom.guglelist.add(new Effect_game_gugle(mContext, 0, 250 * _dpiRate, 6, item));

					break;
				case 11:
					screen_bottom.guglelist.add(new Effect_game_gugle(mContext, 800 * _dpiRate, 250 * _dpiRate, 8, item));
					break;
				}
			}

		}

		// 노트
		@Override
		public void putNote(int atk) {
			// Locked because the render thread iterates mNote every frame. The incoming atk
			// becomes the damage of a new note aimed at the player.
			synchronized (mHolder) {
				Log.d("skill", "받아온 노트 공격력 :" + atk);

				if (dataset.left) {
					mNote.add(new Note(mContext, gamesingleton.myCharacter, _stage.is_boss(), false, _stage.get_nodeDifficulty(), 670, atk, 5));

				} else {
					mNote.add(new Note(mContext, gamesingleton.myCharacter, _stage.is_boss(), true, _stage.get_nodeDifficulty(), 50, atk, 5));
				}
			}
		}

		// 일시정지
		@Override
		public void putPause() {
			// game_pause freezes the field in run and stops swipes; battle_pause is for the menu.
			// setMove(0) starts the menu's movement.
			screen_bottom.screen_menu.game_pause = true; // 일시정지
			screen_bottom.screen_menu.battle_pause = true; // 일시정지
			screen_bottom.screen_menu.setMove(0);
		}

		// 일시정지 해제
		@Override
		public void putNotPause() {
			screen_bottom.screen_menu.game_pause = false; // 일시정지 해제
			screen_bottom.screen_menu.battle_pause = false; // 일시정지 해제
			screen_bottom.screen_menu.setMove(0);
		}

		// 스킬 이펙트
		@Override
		public void putSkillEffect() {
			// enemySkill picks this up on the next frame and plays the enemy cut-in.
			flag_enemy_skilled = true;
		}

		// 스킬
		@Override
		public void putSkill(GAME_SKILL s, int atk) {
			// The enemy skill travels at the enemy character's skill-1 velocity whatever kind it
			// is. Locked because effectAnmaiton iterates this list.
			synchronized (mHolder) {
				Log.d("error2", " 스킬 종류 : " + s + " 공격력  : " + atk);
				effect_enemy_skills.add(new Effect_skill(mContext, true, s, atk, TBCharacter.getSkill1MoveVelocity(gamesingleton.enemyCharacter)));
			}
		}

		// 상태
		@Override
		public void putState(int item, boolean appear) {
			Log.d("error", "itme" + item);
			screen_enemy.addDropState(item, appear);
		}

        /**
         * Applies a used gugle. Flag 0 heals the player by 30% (type 0) or 70% (type 1) of
         * original_hp, capped: with original 200 and hp 150, type 0 adds 60 and is capped at 200.
         * Flag 1 refills mana, and flag 2 adds 30 to the opponent panel, capped.
         */
        @Override
        public void sendGugle(int flag, int type) {
            switch (flag) {
                case 0:
                    switch (type) {
                        case 0:
                            // Healing happens only below full HP, so a full player sends no life
                            // update.
                            if (screen_me.hp < screen_me.original_hp) {
                                screen_me.hp +=(screen_me.original_hp *0.3);
                                if(screen_me.hp> screen_me.original_hp){
                                    screen_me.hp = screen_me.original_hp;
                                }
                                gamesingleton.myLifeChangede(screen_me.hp);
                                screen_me.setHp(screen_me.hp);
                            }
                            break;
                        case 1:
                            if (screen_me.hp < screen_me.original_hp) {
                                screen_me.hp +=(screen_me.original_hp *0.7);
                                if(screen_me.hp> screen_me.original_hp){
                                    screen_me.hp = screen_me.original_hp;
                                }
                                gamesingleton.myLifeChangede(screen_me.hp);
                                screen_me.setHp(screen_me.hp);
                            }
                            break;
                    }
                    break;
                case 1:
                    if(dataset.sound){
                        Sound_manager.playSound(SOUND.ITEM_POTION);
                    }
                    switch (type) {
                        case 2:
                            // Mana refill is half or 0.8 of getNoteCntPerMana, truncated: 25 gives
                            // 12 for type 2 and 20 for type 3.
                            int plus =TBCharacter.getNoteCntPerMana(_level,gamesingleton.myCharacter);
                            screen_bottom.gageNumPlus((int)(plus* 0.5f));
                            Log.d("skill", "마나 최대량 : " + plus + "마나 회복량 : " + (int) (plus * 0.5));
                            break;
                        case 3:
                            int plus2 =TBCharacter.getNoteCntPerMana(_level,gamesingleton.myCharacter);
                            screen_bottom.gageNumPlus((int)(plus2* 0.8f));
                            Log.d("skill", "마나 최대량 : " + plus2 + "마나 회복량 : " + (int) (plus2 * 0.8f));
                            break;

                    }
                    break;
                case 2:
                    screen_enemy.hp += 30;
                    if (screen_enemy.hp > screen_enemy.original_hp) {
                        screen_enemy.hp = screen_enemy.original_hp;
                    }
                    screen_enemy.setHp(screen_enemy.hp);
                    break;

            }
        }

        /**
         * Starts (onEvent true) or ends an item effect numbered what and shows or removes its
         * state icon. Each start has a matching end. Items 8, 9 and 17 only change the icon.
         */
        @Override
        public void sendChange(boolean onEvent, int what) {
            if (onEvent) {
                switch (what) {
                    case 4:
                        // The boost multiplies the current rate. The end restores _Matkrate_ori
                        // instead of dividing.
                        _Matkrate *= 1.5f;
                        screen_me.addDropState(what, true);
                        break;
                    case 5:
                        screen_me.addDropState(what, true);
                        left = 1;
                        right = 0;
                        break;
                    case 6:
                        screen_me.addDropState(what, true);
                        top = 3;
                        bottom = 2;
                        break;
                    case 8:
                        screen_me.addDropState(what, true);
                        break;
                    case 9:
                        screen_me.addDropState(what, true);
                        break;
                    case 10:
                        // Existing notes get the new rate here; notes created later take rate
                        // through their constructor.
                        rate = 1.5f;
                        for(Note tmp_note : mNote){
                            tmp_note.rate = rate;
                        }
                        screen_me.addDropState(what, true);
                        break;
                    case 11:
                        mCharacter._frozend = true;
                        screen_me.addDropState(what, true);
                        break;
                    case 12:
                        // Item 12 adds _DefUp once, doubling defence unless item 30 has set it to
                        // 0, in which case only def_plus is recorded.
                        if(!def_break) {
                            _meDef += _DefUp;
                        }
                        def_plus = true;
                        Log.d("error", "방어력 업 : " + _meDef );
                        screen_me.addDropState(what, true);
                        break;
                    case 13:
                        screen_bottom.on_antimagic = true;
                        screen_me.addDropState(what, true);
                        break;
                    case 14:
                        // infinite_time stops MakeNode calls in run. The flags below are pushed to
                        // the notes, items and enemy skills already on screen.
                        infinite_time = true;
                        for (Note tmp : mNote) {
                            tmp._infinite = true;
                        }

                        for (Item tmp : screen_bottom.itemlist){
                            tmp.infinite = true;
                        }
                        for (Effect_skill tmp : effect_enemy_skills){
                            tmp.infinite = true;
                        }
                        screen_me.addDropState(what, true);
                        break;
                    case 15:
                        rate = 0.6f;
                        for(Note tmp : mNote){
                            tmp.rate = rate;
                        }
                        screen_me.addDropState(what,true);
                        break;
                    case 16:
                        mCharacter._invincibility = true;
                        _invincibility = true;
                        screen_me.addDropState(what, true);
                        break;
                    case 17:
                        screen_me.addDropState(what, true);
                        break;
                    case 30:
                        // Defence drops to 0. The end of item 30 restores it to double or single
                        // _DefUp depending on def_plus.
                        _meDef = 0;
                        def_break = true;
                        screen_me.addDropState(what, true);
                        break;
                }
            }else{
                switch (what){
                    case 4:
                        _Matkrate = _Matkrate_ori;
                        screen_me.addDropState(what, false);
                        break;
                    case 5:
                        screen_me.addDropState(what, false);
                        left = 0;
                        right = 1;
                        break;
                    case 6:
                        screen_me.addDropState(what, false);
                        top = 2;
                        bottom = 3;
                        break;
                    case 8:
                        screen_me.addDropState(what, false);
                        break;
                    case 9:
                        screen_me.addDropState(what, false);
                        break;
                    case 10:
                        rate = 1;
                        for(Note tmp_note : mNote){
                            tmp_note.rate = rate;
                        }
                        screen_me.addDropState(what, false);
                        break;
                    case 11:
                        mCharacter._frozend = false;
                        screen_me.addDropState(what, false);
                        break;
                    case 12:
                        // Ending item 12 restores _DefUp even if item 30 is still active.
                        _meDef = _DefUp;
                        def_plus = false;
                        Log.d("error", "방어력 다운: " + _meDef);
                        screen_me.addDropState(what, false);
                        break;
                    case 13:
                        screen_bottom.on_antimagic = false;
                        screen_me.addDropState(what, false);
                        break;
                    case 14:
                        infinite_time = false;
                        for (Note tmp : mNote) {
                            tmp._infinite = false;
                        }
                        for (Item tmp : screen_bottom.itemlist){
                            tmp.infinite = false;
                        }
                        for (Effect_skill tmp : effect_enemy_skills){
                            tmp.infinite = false;
                        }
                        screen_me.addDropState(what, false);
                        break;
                    case 15:
                        rate = 1f;
                        for(Note tmp : mNote){
                            tmp.rate = rate;
                        }
                        screen_me.addDropState(what,false);
                        break;
                    case 16:
                        mCharacter._invincibility = false;
                        _invincibility = false;
                        screen_me.addDropState(what, false);
                        break;
                    case 17:
                        screen_me.addDropState(what, false);
                        break;
                    case 30:
                        if(def_plus) {
                            _meDef = _DefUp*2;
                        }else{
                            _meDef = _DefUp;
                        }
                        def_break = false;
                        screen_me.addDropState(what, false);
                        break;
                }
            }
        }

        @Override
        public void sendBomb() {
            // Lowers my_hp rather than screen_me.hp and shows it on the player's panel.
            my_hp--;
            screen_me.setHp(my_hp);
        }

        @Override
        public void sendIce(boolean move) {
            // true freezes the player, which blocks swipes, note and monster touches and shake
            // skills; false returns the player to STAND.
            if (move) {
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
        public void notifyPopupSlot() {
            // Each alarm picks a bitmap, size and position by strLanguage: "ko", "ja", or the
            // English image for anything else. It shows the popup and pauses device search;
            // onTouchEvent recycles the bitmap when the popup closes.
            if(dataset.strLanguage.equals("ko")) {
                img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_slot_ko), Bitmap.Config.ARGB_8888, (int) (367 * _dpiRate), (int) (110 * _dpiRate));
                alarmX = 218 * _dpiRate;
                alarmY = 179 * _dpiRate;
                alarmOn = true;
            }else if(dataset.strLanguage.equals("ja")){
                img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_slot_ja), Bitmap.Config.ARGB_8888, (int) (426 * _dpiRate), (int) (111 * _dpiRate));
                alarmX = 187 * _dpiRate;
                alarmY = 184 * _dpiRate;
                alarmOn = true;
            }else{
                img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_slot_en), Bitmap.Config.ARGB_8888, (int) (625 * _dpiRate), (int) (111 * _dpiRate));
                alarmX = 83 * _dpiRate;
                alarmY = 184 * _dpiRate;
                alarmOn = true;
            }

            alarmOn = true;
            dataset.offDevicelist();

        }

        @Override
        public void notifyPopupCount() {
            // Same localized popup pattern, for the count alarm.
            if(dataset.strLanguage.equals("ko")) {
                img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_count_ko), Bitmap.Config.ARGB_8888, (int) (368 * _dpiRate), (int) (158 * _dpiRate));
                alarmX = 217 * _dpiRate;
                alarmY = 161 * _dpiRate;
            }else if(dataset.strLanguage.equals("ja")){
                img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_count_ja), Bitmap.Config.ARGB_8888, (int) (547 * _dpiRate), (int) (111 * _dpiRate));
                alarmX = 126 * _dpiRate;
                alarmY = 184 * _dpiRate;
            }else{
                img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_count_en), Bitmap.Config.ARGB_8888, (int) (584 * _dpiRate), (int) (161 * _dpiRate));
                alarmX = 108 * _dpiRate;
                alarmY = 160 * _dpiRate;
            }
            alarmOn = true;
            dataset.offDevicelist();
        }

        @Override
        public void notifyPopupGold() {
            // Same localized popup pattern, for the gold alarm.
            if(dataset.strLanguage.equals("ko")) {
                img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_gold_ko), Bitmap.Config.ARGB_8888, (int) (367 * _dpiRate), (int) (110 * _dpiRate));
                alarmX = 218 * _dpiRate;
                alarmY = 179 * _dpiRate;
            }else if(dataset.strLanguage.equals("ja")){
                img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_gold_ja), Bitmap.Config.ARGB_8888, (int) (426 * _dpiRate), (int) (111 * _dpiRate));
                alarmX = 187 * _dpiRate;
                alarmY = 184 * _dpiRate;
            }else{
                img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_gold_en), Bitmap.Config.ARGB_8888, (int) (633 * _dpiRate), (int) (111 * _dpiRate));
                alarmX = 83 * _dpiRate;
                alarmY = 184 * _dpiRate;
            }
            alarmOn = true;
            dataset.offDevicelist();
        }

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
			// The skill-up popup has a single image and adds the icon of the skill chosen by
			// dataset.skill_togle at a fixed spot inside the frame.
			img_alarm=Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_skillup), Bitmap.Config.ARGB_8888, (int)(367.0f * _dpiRate), (int)(110.0f * _dpiRate));
			
			// skill icon chosen by the 1-based position (ordinal() + 1) of the toggled skill
			switch(dataset.skill_togle.ordinal() + 1){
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
			
			// The icon sits inside the popup frame: 289 - 218 = 71 and 208 - 179 = 29 layout units
			// from its corner.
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
			
			// Same localized popup pattern, for buying a slot.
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
			
			// Same localized popup pattern, for buying gold.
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
			// Same localized popup pattern, for the no-character alarm.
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
		
		/**
		 * Frees the room screen and sets it to null, so it can be called again without recycling
		 * twice.
		 */
		public void roomBitmapRecycle(){
			if(screen_battle!=null){
				screen_battle.bitmapRecycle();
				screen_battle=null;
			}
			Log.d("endow", "방 메모리 할당 끝: "+Debug.getNativeHeapAllocatedSize());
		}
		
		/**
		 * Recycles every battle object that is not null and sets it to null, then recycles and
		 * clears every list. Calling it twice is harmless. After it runs no battle object may be
		 * drawn until initGame builds new ones.
		 */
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
					// on_create is cleared first so a second call goes to the leave-activity
					// branch.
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
			// Locked so the render thread is not mid-frame while backRoom recycles and resets. It
			// waits for the battle loader first, then returns to the room and restarts searching
			// and Bluetooth.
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
				
				
				// The panel and the flinch are updated only while alive; a hit that reaches 0
				// leaves the panel as it was, and the render loop's hp check reports the loss.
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

        @Override
        public void ontime(boolean time, int type) {
            // Forwards the item timer state to the player's state panel.
            screen_me.ontime(type, time);
        }

        @Override
        public void notifyBattleOut() {

            if (dataset.strLanguage.equals("ko")) {
                Drawable img_exit = mContext.getResources().getDrawable(R.drawable.alarm_battle_out_ko);
                img_alarm = Manager.makeBitmap(img_exit, Bitmap.Config.ARGB_8888, (int)(473*_dpiRate), (int)(158*_dpiRate));
                alarmX = 164 * _dpiRate;
                alarmY = 161 * _dpiRate;
            }else if (dataset.strLanguage.equals("ja")) {
                Drawable img_exit = mContext.getResources().getDrawable(R.drawable.alarm_battle_out_ja);
                img_alarm = Manager.makeBitmap(img_exit, Bitmap.Config.ARGB_8888, (int)(594*_dpiRate), (int)(181*_dpiRate));
                alarmX = 103 * _dpiRate;
                alarmY = 149 * _dpiRate;
            }else {
                Drawable img_exit = mContext.getResources().getDrawable(R.drawable.alarm_battle_out_en);
                img_alarm = Manager.makeBitmap(img_exit, Bitmap.Config.ARGB_8888, (int)(614*_dpiRate), (int)(231*_dpiRate));
                alarmX = 93 * _dpiRate;
                alarmY = 124 * _dpiRate;
            }
            alarmOn = true;
            dataset.offDevicelist();
        }

        @Override
        public void notifyFullversion() {

            // Same localized popup pattern, for the full-version alarm.
            if (dataset.strLanguage.equals("ko")) {
                Drawable img_exit = mContext.getResources().getDrawable(R.drawable.alarm_fullversion_ko);
                img_alarm = Manager.makeBitmap(img_exit, Bitmap.Config.ARGB_8888, (int)(411*_dpiRate), (int)(111*_dpiRate));
                alarmX = 196 * _dpiRate;
                alarmY = 185 * _dpiRate;
            }else if (dataset.strLanguage.equals("ja")) {
                Drawable img_exit = mContext.getResources().getDrawable(R.drawable.alarm_fullversion_ja);
                img_alarm = Manager.makeBitmap(img_exit, Bitmap.Config.ARGB_8888, (int)(667*_dpiRate), (int)(111*_dpiRate));
                alarmX = 66 * _dpiRate;
                alarmY = 184 * _dpiRate;
            }else {
                Drawable img_exit = mContext.getResources().getDrawable(R.drawable.alarm_fullversion_en);
                img_alarm = Manager.makeBitmap(img_exit, Bitmap.Config.ARGB_8888, (int)(524*_dpiRate), (int)(161*_dpiRate));
                alarmX = 138 * _dpiRate;
                alarmY = 160 * _dpiRate;
            }
            alarmOn = true;
            dataset.offDevicelist();
        }

        @Override
        public void putCreateNote(int motion, int nodeNum) {
            synchronized (mHolder) {
                NodeMotion nodeMotion = StageStorage.getInstance().getNodeMotion(motion);
                if(dataset.left) {
                    mNote.add(new Note(mContext, gamesingleton.enemyCharacter, nodeNum, _stage.is_boss(), gamesingleton._enemyAtk,
                            nodeMotion, 670*_dpiRate, 250*_dpiRate,
                            0.0F, 250*_dpiRate, rate));
                }else{
                    mNote.add(new Note(mContext, gamesingleton.enemyCharacter, nodeNum, _stage.is_boss(), gamesingleton._enemyAtk,
                            nodeMotion, 50*_dpiRate, 250*_dpiRate, 800*_dpiRate, 250*_dpiRate, rate));
                }
                eCharacter.speed = 5;
                eCharacter.SatateCharacter(MOTION.ATTACK);
                eCharacter.imgNum = 0;
                Log.d("skill", "노드 받아옴.");
            }
        }

        @Override
        public void putCreateMonster(int monster) {
            synchronized (mHolder) {
                switch (monster){
                    case 0:
                        monsters.add(new Monster(mContext, MONSTER.PIG, !dataset.left,
                                TBMonster.getDamage(_stage.get_monsterLev(), MONSTER.PIG),
                                TBMonster.getAttackSpeed(_stage.get_monsterLev(), MONSTER.PIG)));
                        break;
                    case 1:
                        monsters.add(new Monster(mContext, MONSTER.BAT, !dataset.left,
                                TBMonster.getDamage(_stage.get_monsterLev(), MONSTER.BAT),
                                TBMonster.getAttackSpeed(_stage.get_monsterLev(), MONSTER.BAT)));
                        break;
                    case 2:
                        monsters.add(new Monster(mContext, MONSTER.THIEF, !dataset.left,
                                TBMonster.getDamage(_stage.get_monsterLev(), MONSTER.THIEF),
                                TBMonster.getAttackSpeed(_stage.get_monsterLev(), MONSTER.THIEF)));
                        break;
                    case 3:
                        monsters.add(new Monster(mContext, MONSTER.SLIME, !dataset.left,
                                TBMonster.getDamage(_stage.get_monsterLev(), MONSTER.SLIME),
                                TBMonster.getAttackSpeed(_stage.get_monsterLev(), MONSTER.SLIME)));
                        break;
                    case 4:
                        monsters.add(new Monster(mContext, MONSTER.INSECT, !dataset.left,
                                TBMonster.getDamage(_stage.get_monsterLev(), MONSTER.INSECT),
                                TBMonster.getAttackSpeed(_stage.get_monsterLev(), MONSTER.INSECT)));
                        break;
                    case 5:
                        monsters.add(new Monster(mContext, MONSTER.SCORPION, !dataset.left,
                                TBMonster.getDamage(_stage.get_monsterLev(), MONSTER.SCORPION),
                                TBMonster.getAttackSpeed(_stage.get_monsterLev(), MONSTER.SCORPION)));
                        break;
                    case 6:
                        monsters.add(new Monster(mContext, MONSTER.CACTUS, !dataset.left,
                                TBMonster.getDamage(_stage.get_monsterLev(), MONSTER.CACTUS),
                                TBMonster.getAttackSpeed(_stage.get_monsterLev(), MONSTER.CACTUS)));
                        break;
                }

            }
        }
	}//end game thread

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        synchronized (mHolder) {

            if (mThread == null || flag_loading) {
                return true;
            }
            if (alarmOn) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // DBModule이 바쁘지 않을 때만 알람을 닫을 수 있음.
                    if (!DBModule.getInstance().isBusy()) {
                        alarmOn = false;
                        if (img_alarm != null) {
                            img_alarm.recycle();
                            img_alarm = null;
                        }
                        // Device search resumes only in the room when no battle link is open and
                        // no room is being created.
                        if (!gamesingleton.on_battle && !screen_battle.create_room) {
                            // 접속자 검색
                            dataset.onDevicelist();
                        }
                    }

                    break;
                }

                return true;
            }

            if (!game_start) {
                if (screen_battle != null) {
                    screen_battle.touchEvent(event);
                }
            } else if (game_start) {

                screen_bottom.touchevent(event);

                // Frozen or stunned players cannot touch notes or monsters, but can still pick up
                // items.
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

                // 눌린 곳과 움직인 곳을 계산하여 상/하/좌 /우를 판별
                if (!screen_bottom.screen_menu.game_pause) {

                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x_ = (int) event.getX();
                        y_ = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (x_ != -1) {
                            x_end = (int) event.getX();
                            y_end = (int) event.getY();

                            // Screen y grows downward, so it is flipped to make "up" positive. The
                            // drag must exceed about 42.4 pixels (30·√2). A drag from (100, 200)
                            // to (160, 190) gives vector (60, 10): length 60.8 and cos 0.986 >
                            // COS_45, so it counts as right.
                            TBVector vector = new TBVector(x_end - x_, y_ - y_end);
                            // 일정 거리 이상 움직였을 때만 방향 판정
                            if (vector.get_scalar() > 42.4264f) {
                                if (vector.get_cos() > COS_45) {
                                    Log.v("test", "right");

                                    if (!mCharacter.frozend && !mCharacter.stuned)
                                        mThread.noteMatch(right);
                                } else if (vector.get_cos() >= COS_135
                                        && vector.get_cos() <= COS_45) {
                                    if (vector.get_sin() >= 0) {
                                        Log.v("test", "up");
                                        if (!mCharacter.frozend && !mCharacter.stuned)
                                            mThread.noteMatch(top);
                                    } else {
                                        Log.v("test", "down");
                                        if (!mCharacter.frozend && !mCharacter.stuned)
                                            mThread.noteMatch(bottom);
                                    }

                                } else {
                                    Log.v("test", "left");

                                    if (!mCharacter.frozend && !mCharacter.stuned)
                                        mThread.noteMatch(left);
                                }

                                // One drag makes at most one match; later MOVE events are ignored
                                // until the next ACTION_DOWN sets x_ again.
                                x_ = -1;

                            }
                        }

                        break;
                    }
                    return true;
                }

            }

        }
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

                // 기기를 흔들면 선택된 스킬 또는 아이템을 사용
                if (!flag_loading && event.values[2] > dataset.ACCELEROMETER) {
                    if (!gestureonAir) {
                        lastTime = System.currentTimeMillis();
                        if (((lastTime - currentTime) / 500) >= 1)
                            gestureonAir = true;
                    }

                    if ((gestureonAir && !flag_skilled_me && !flag_enemy_skilled && !flag_game_pause)) {

                        if (screen_bottom != null) {
                            // A skill needs the skill slot shown, at least one skill charge and
                            // the player not frozen.
                            if (!mCharacter.frozend
                                    && (screen_bottom.slot_change == true)
                                    && (screen_bottom.skillNum > 0)
                                    && (screen_bottom.skill_togles.visible)) {
                                currentTime = System.currentTimeMillis();

                                // 스킬 사용
                                if (screen_bottom.skill_togles.skill == 0) {
                                    // Sets which skill me_skill spawns, spends the charge, starts
                                    // the SKILL pose and raises flag_skilled_me. The other side is
                                    // notified through gamesingleton.
                                    skillnum = 1;
                                    screen_bottom.useSkill1();
                                    mCharacter.speed = 5;
                                    mCharacter.imgNum = 0;
                                    mCharacter.SatateCharacter(MOTION.SKILL);
                                    if (dataset.vibration) {
                                        Manager.vibrationHit(mContext);
                                    }
                                    gestureonAir = false;

                                    flag_skilled_me = true;

                                    gamesingleton.sendSkillEffect();
                                } else if (screen_bottom.skill_togles.skill == 1) {
                                    skillnum = 2;
                                    screen_bottom.useSkill2();
                                    mCharacter.speed = 5;
                                    mCharacter.imgNum = 0;
                                    mCharacter.SatateCharacter(MOTION.SKILL);
                                    if (dataset.vibration) {
                                        Manager.vibrationHit(mContext);
                                    }
                                    gestureonAir = false;

                                    flag_skilled_me = true;

                                    gamesingleton.sendSkillEffect();
                                } else {
                                    skillnum = 3;
                                }

                            } else if (gestureonAir
                                    && (screen_bottom.slot_change == false)
                                    && (screen_bottom.itemboxNum > 0)
                                    && (screen_bottom.item_togles.visible)) {

                                Itembox tmp = null;
                                // 1번째 아이템 선택
                                if (screen_bottom.item_togles.skill == 0) {
                                    tmp = screen_bottom.itembox1;
                                }
                                // 2번째 아이템 선택
                                else if (screen_bottom.item_togles.skill == 1) {
                                    tmp = screen_bottom.itembox2;
                                }
                                // 3번째 아이템 선택
                                else if (screen_bottom.item_togles.skill == 2) {
                                    tmp = screen_bottom.itembox3;
                                }
                                if (tmp != null) {
                                    // The item number decides the gugle kind that floats up from
                                    // the box: 0 and 1 use kind 0; 2 and 3 use kind 1; 4, 12, 14,
                                    // 15 and 16 use kind 9; 13 and 17 use kind 7; most others use
                                    // kind 3. Unlisted numbers launch nothing.
                                    switch (tmp.itemtype) {
                                    case (0): {
                                        screen_bottom.guglelist
                                                .add(new Effect_game_gugle(mContext, tmp.x, tmp.y
                                                        - (50 * _dpiRate), 0,
                                                        tmp.itemtype));
                                        screen_bottom.itemboxNum--;
                                        if (dataset.vibration)
                                            Manager.vibrationHit(mContext);
                                        break;
                                    }
                                    case (1): {
                                        screen_bottom.guglelist
                                                .add(new Effect_game_gugle(mContext, tmp.x, tmp.y
                                                        - (50 * _dpiRate), 0,
                                                        tmp.itemtype));
                                        screen_bottom.itemboxNum--;
                                        if (dataset.vibration)
                                            Manager.vibrationHit(mContext);
                                        break;
                                    }
                                    case (2): {
                                        screen_bottom.guglelist
                                                .add(new Effect_game_gugle(mContext, tmp.x, tmp.y
                                                        - (50 * _dpiRate), 1,
                                                        tmp.itemtype));
                                        screen_bottom.itemboxNum--;
                                        if (dataset.vibration)
                                            Manager.vibrationHit(mContext);
                                        break;
                                    }
                                    case (3): {
                                        screen_bottom.guglelist
                                                .add(new Effect_game_gugle(mContext, tmp.x, tmp.y
                                                        - (50 * _dpiRate), 1,
                                                        tmp.itemtype));
                                        screen_bottom.itemboxNum--;
                                        if (dataset.vibration)
                                            Manager.vibrationHit(mContext);
                                        break;
                                    }
                                    case (4):
                                    case (14):
                                    case (15):
                                    case (16): {
                                        screen_bottom.guglelist
                                                .add(new Effect_game_gugle(mContext, tmp.x, tmp.y
                                                        - (50 * _dpiRate), 9,
                                                        tmp.itemtype));
                                        screen_bottom.itemboxNum--;
                                        if (dataset.vibration)
                                            Manager.vibrationHit(mContext);
                                        break;
                                    }
                                    case (5):
                                    case (8):
                                    case (6):
                                    case (9):
                                    case (11):
                                    case (10): {
                                        screen_bottom.guglelist
                                                .add(new Effect_game_gugle(mContext, tmp.x, tmp.y
                                                        - (50 * _dpiRate), 3,
                                                        tmp.itemtype));
                                        screen_bottom.itemboxNum--;
                                        if (dataset.vibration)
                                            Manager.vibrationHit(mContext);
                                        break;
                                    }
                                    // Item 7 releases two kind-3 gugles, one for item 5 and one
                                    // for item 6.
                                    case (7): {
                                        screen_bottom.guglelist
                                                .add(new Effect_game_gugle(mContext, tmp.x, tmp.y
                                                        - (50 * _dpiRate), 3, 5));
                                        screen_bottom.guglelist
                                                .add(new Effect_game_gugle(mContext, tmp.x, tmp.y
                                                        - (50 * _dpiRate), 3, 6));
                                        screen_bottom.itemboxNum--;
                                        if (dataset.vibration)
                                            Manager.vibrationHit(mContext);
                                        break;
                                    }
                                    case (13): {
                                        screen_bottom.guglelist
                                                .add(new Effect_game_gugle(mContext, tmp.x, tmp.y
                                                        - (50 * _dpiRate), 7,
                                                        tmp.itemtype));
                                        screen_bottom.itemboxNum--;
                                        if (dataset.vibration)
                                            Manager.vibrationHit(mContext);
                                        break;
                                    }
                                    case (17): {
                                        screen_bottom.guglelist
                                                .add(new Effect_game_gugle(mContext, tmp.x, tmp.y
                                                        - (50 * _dpiRate), 7,
                                                        tmp.itemtype));
                                        screen_bottom.itemboxNum--;
                                        if (dataset.vibration)
                                            Manager.vibrationHit(mContext);
                                        break;
                                    }
                                    case (30): {
                                        screen_bottom.guglelist
                                                .add(new Effect_game_gugle(mContext, tmp.x, tmp.y
                                                        - (50 * _dpiRate), 3,
                                                        tmp.itemtype));
                                        screen_bottom.itemboxNum--;
                                        if (dataset.vibration)
                                            Manager.vibrationHit(mContext);
                                        break;
                                    }
                                    case (18): {
                                        screen_bottom.guglelist
                                                .add(new Effect_game_gugle(mContext, tmp.x, tmp.y
                                                        - (50 * _dpiRate), 3,
                                                        tmp.itemtype));
                                        screen_bottom.itemboxNum--;
                                        if (dataset.vibration)
                                            Manager.vibrationHit(mContext);
                                        break;
                                    }
                                    case (12): {
                                        screen_bottom.guglelist
                                                .add(new Effect_game_gugle(mContext, tmp.x, tmp.y
                                                        - (50 * _dpiRate), 9,
                                                        tmp.itemtype));
                                        screen_bottom.itemboxNum--;
                                        if (dataset.vibration)
                                            Manager.vibrationHit(mContext);
                                        break;
                                    }
                                    default:
                                        break;
                                    }
                                    // The chosen box is emptied and the gesture cooldown restarts
                                    // whichever case ran.
                                    tmp.setItem(-1);
                                    currentTime = System.currentTimeMillis();
                                    gestureonAir = false;
                                }

                            }
                        }
                    }

                }

                break;
            }
        }

    }

}
