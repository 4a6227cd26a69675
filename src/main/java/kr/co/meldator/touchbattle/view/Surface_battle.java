package kr.co.meldator.touchbattle.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Debug;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Layout_battle;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.effect.Effect_bg;
import kr.co.meldator.touchbattle.effect.Effect_combo;
import kr.co.meldator.touchbattle.effect.Effect_fight;
import kr.co.meldator.touchbattle.effect.Effect_game_gugle;
import kr.co.meldator.touchbattle.effect.Effect_hit;
import kr.co.meldator.touchbattle.effect.Effect_skill;
import kr.co.meldator.touchbattle.effect.Effect_skill_bg;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.MAP;
import kr.co.meldator.touchbattle.enums.MOTION;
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
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.stage.StageStorage;
import kr.co.meldator.touchbattle.util.TBVector;

public class Surface_battle extends SurfaceView implements SurfaceHolder.Callback,
        SensorEventListener {

    // 게임 시작 여부에 따라 게임 또는 방을 초기화하는 로딩 쓰레드
    public class Loding extends Thread {
        @Override
        public void run() {
            // game_start chooses whether the game or the room is loaded.
            if (game_start) {
                mThread.initGame();
            } else {
                initRoom();
            }
        }
    }

    /**
     * Cosines of 135 and 45 degrees, the bounds of the four swipe sectors used in onTouchEvent.
     */
    private static final float COS_135 = -0.70710677f;
    private static final float COS_45 = 0.70710677f;
    int _DefUp;
    Stage _stage;
    Screen_vs battle_vs;
    Effect_bg bg;
    Screen_Battle screen_battle;
    Screen_Loading game_loding;
    int createTime = 800;
    boolean flag_loading = true;
    public boolean game_start = false;
    public boolean onEnemy = false;
    boolean game_battle_loging = false;
    public GameThread mThread;
    Loding loding;
    public boolean tHreadStart = false;
    int x_result;
    int y_result;
    int x_end;
    int y_end;
    int x_;
    int y_;
    int height;
    int width;
    int item_num;
    int monster_delay;
    int monster_app;
    boolean infinite_time;
    boolean _end = false;
    public boolean out_battle = false;
    Effect_combo effect_combo;

    boolean flag_skilled_me = false;
    boolean flag_enemy_skilled = false;
    boolean flag_game_pause = false;
    long current_node_time;
    long last_node_time;
    float tmpX;
    float tmpY;
    boolean alarmOn = false;
    Loding loding2;
    Loding loding3;
    float alarmX;
    float alarmY;

    Screen_Bottom screen_bottom;
    Bitmap screen_top_vs;
    Bitmap img_alarm;
    CHARACTER[] _character = CHARACTER.values();
    Screen_State screen_enemy;
    Screen_State screen_me;
    ArrayList<Note> mNote = new ArrayList<Note>();
    ArrayList<Note> attackNote = new ArrayList<Note>();
    int left = 0;
    int right = 1;
    int top = 2;
    int bottom = 3;
    ArrayList<Effect> effect = new ArrayList<Effect>();
    ArrayList<WinLose> winloselist = new ArrayList<WinLose>();
    ArrayList<Effect_hit> effect_hits = new ArrayList<Effect_hit>();
    ArrayList<Effect_skill> effect_me_skills = new ArrayList<Effect_skill>();
    ArrayList<Effect_skill> effect_enemy_skills = new ArrayList<Effect_skill>();

    ArrayList<Monster> monsters = new ArrayList<Monster>();
    MAP[] _maps = MAP.values();

    int _meHp;
    int _meAtk;
    int _meDef;
    int _level;
    int combonum = 0;
    int skillnum;
    int my_hp = 10;
    int maxCombo;

    boolean mNoteEnd = false;
    boolean start_fight = false;
    Effect_fight screen_fight;
    private long lastTime;
    private long currentTime;
    public boolean gAmeOnair;
    int _Lskill1;
    int _Lskill2;
    float skillX;
    float skillY;

    boolean cloud_off = true;
    Random rnd;
    int noteCountTime;
    int noteCountTimeMax = 65;
    int noteSpeed = 4;
    long lastTime_note;
    long currentTime_note;

    int noteDifficulty = 0;
    float _Matkrate = 1;
    float _Mdefrate = 1;
    float _Matkrate_ori = 1;

    boolean _reflect = false;
    float rate = 1;
    boolean _invincibility = false;

    float _reflect_rate;
    boolean first_game = true;

    boolean _skillend = false;
    boolean def_plus = false;
    boolean def_break = false;

    Bitmap img_skill;
    Screen_Skillkut me_skillkut;
    Screen_Skillkut screen_skillkut_enemy;
    Effect_skill_bg effect_skill_bg;
    kr.co.meldator.touchbattle.character.Character eCharacter;
    kr.co.meldator.touchbattle.character.Character mCharacter;
    private SensorManager sensorManager;
    boolean gestureonAir = true; // 제스처 사용 가능 여부 true -> 가능!! false -> 불가능!!

    Context mContext;
    SurfaceHolder mHolder;

    GameSingleton gamesingleton;
    DataSet dataset;
    SingletonScreen screenTogame;
    DBModule dbModule;
    StageStorage _stageStorage;
    float _dpiRate;
    First_node _firstNode;

    List<Sensor> sensors;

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
     * The receiver may already be unregistered; the IllegalArgumentException Android throws then
     * is ignored so this can be called more than once.
     */
    public void unregisterBroadcast() {
        try {
            mContext.unregisterReceiver(screenoff);
        } catch (IllegalArgumentException e) {
        }
    }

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
        Layout_battle context1 = (Layout_battle) getContext();
        Layout_battle context2 = (Layout_battle) getContext();

        sensorManager = (SensorManager) context1
                .getSystemService(context2.SENSOR_SERVICE);
        sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        setFocusable(true);

        IntentFilter offfilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        offfilter.addAction(Intent.ACTION_SCREEN_ON);
        // Registered in the constructor and removed only by unregisterBroadcast, so the owner has
        // to call that.
        mContext.registerReceiver(screenoff, offfilter);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 센서 부여
        if (sensors.size() > 0)
            sensorManager.registerListener(this, sensors.get(0),
                    SensorManager.SENSOR_DELAY_GAME);

        // A new GameThread is made each time the surface is created, because a Java thread cannot
        // be started twice.
        mThread = new GameThread(mHolder, mContext);
        gAmeOnair = true;
        mThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    /**
     * Shutdown order: stop the loop flag, wait for the loading threads, then wait for the game
     * thread before recycling bitmaps, so no thread draws with a recycled bitmap.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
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
        // out_battle in the singleton records a battle left before it ended; initRoom reads the
        // local out_battle to show the warning.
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

        boolean retry = true;

        // join() is retried until it finishes without interruption; the sensor listener is taken
        // off only after the thread has stopped.
        while (retry) {
            try {

                mThread.join();
                retry = false;
                Log.d("endow", "game_start : " + game_start);
                // game_start decides which set of bitmaps the thread made and so which must be
                // recycled.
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

        // Clearing flag_loading here lets touch and sensor input reach the room.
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
            mThread.notifyBattleOut();
            dataset.offDevicelist();
        }

        Log.d("endow", "방 메모리 할당 : " + (Debug.getNativeHeapAllocatedSize()));

    }

    // 아이템 효과 초기화
    public void initItem() {
        // Puts the swipe direction codes back to their defaults (left 0, right 1, top 2, bottom
        // 3), which item effects may have changed; noteMatch gets these values.
        left = 0;
        right = 1;
        top = 2;
        bottom = 3;
        _Matkrate = _Matkrate_ori;
        rate = 1;
        infinite_time = false;
        _invincibility = false;
        // Defence goes back to _DefUp, the base value, not to zero.
        _meDef = _DefUp;
        if (mCharacter != null) {
            mCharacter._frozend = false;
            mCharacter._invincibility = false;
        }
        if (screen_bottom != null) {
            screen_bottom.on_antimagic = false;
        }
    }

    public class GameThread extends Thread implements
            InterfaceMultiTouchBattleView, InterfaceScreenToGame, AMListener,
            BAttleListener, InterfaceBattleRoom, MonsterListener {

        Canvas canvas = null;
        SurfaceHolder mHolder;
        boolean _gameEnd = false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touch input takes the same lock on mHolder as the accelerometer handler, so touches and
        // shakes never change shared game state at the same moment.
        synchronized (mHolder) {

            // Until the game thread exists and loading is done, touches are taken and dropped.
            if (mThread == null || flag_loading) {
                return true;
            }
            // While the alarm is shown it takes all input; nothing under it gets a touch until it
            // is closed.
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
                        // Device search restarts only when this side is not in a Bluetooth battle
                        // and has not created a room.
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

                // A frozen or stunned character cannot hit notes or monsters, but item touches
                // below still go through.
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
                        // -1 marks a swipe that has already been matched; moves that come after it
                        // are ignored until the finger goes down again.
                        if (x_ != -1) {
                            x_end = (int) event.getX();
                            y_end = (int) event.getY();

                            // The y difference is reversed (y_ - y_end) because screen y grows
                            // downward; this makes an upward swipe give a positive sine, so
                            // get_sin() >= 0 below means "up".
                            TBVector vector = new TBVector(x_end - x_, y_ - y_end);
                            // 일정 거리 이상 움직였을 때만 방향 판정
                            if (vector.get_scalar() > 42.4264f) {
                                // The cosine bands split the plane into four 90-degree sectors:
                                // cos > cos 45 is within 45 degrees of the positive x axis
                                // (right), cos < cos 135 is within 45 degrees of the negative x
                                // axis (left), and the band between them is split by the sign of
                                // the sine into up and down. A swipe exactly on a diagonal (cos ==
                                // COS_45) falls into the up/down band.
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

                                // Setting x_ to -1 ends the swipe after one direction is read, so
                                // a single drag fires noteMatch at most once; only the next
                                // ACTION_DOWN sets a new start point.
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
                    // gestureonAir is only turned back on here, inside a shake that passes the
                    // threshold, so the cooldown ends on the first strong shake after 500 ms and
                    // not when the time runs out.
                    if (!gestureonAir) {
                        lastTime = System.currentTimeMillis();
                        // Integer division makes this true once at least 500 ms have passed since
                        // the last skill or item use (for example 499 / 500 = 0, 500 / 500 = 1),
                        // so one shake cannot fire more than one action within half a second.
                        if (((lastTime - currentTime) / 500) >= 1)
                            gestureonAir = true;
                    }

                    // No shake action is taken while either side's skill is running or the game is
                    // paused.
                    if ((gestureonAir && !flag_skilled_me && !flag_enemy_skilled && !flag_game_pause)) {

                        if (screen_bottom != null) {
                            // Skills are used only when the bottom slot shows skills (slot_change
                            // true), at least one skill is left and the skill toggle is visible;
                            // otherwise the item branch below is tried with the same checks for
                            // items.
                            if (!mCharacter.frozend
                                    && (screen_bottom.slot_change == true)
                                    && (screen_bottom.skillNum > 0)
                                    && (screen_bottom.skill_togles.visible)) {
                                // currentTime is taken before the skill checks, so a toggle value
                                // other than 0 or 1 still resets the 500 ms cooldown start without
                                // using anything.
                                currentTime = System.currentTimeMillis();

                                // 스킬 사용
                                if (screen_bottom.skill_togles.skill == 0) {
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

                                    // The skill effect is sent to the other player only after the
                                    // local state is set, so flag_skilled_me already blocks a
                                    // second shake when the message goes out.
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
                                    // A third toggle value only records skillnum 3; no skill is
                                    // used, cooldown is not started and no effect is sent.
                                    skillnum = 3;
                                }

                            } else if (gestureonAir
                                    && (screen_bottom.slot_change == false)
                                    && (screen_bottom.itemboxNum > 0)
                                    && (screen_bottom.item_togles.visible)) {

                                // tmp stays null for toggle values other than 0, 1 or 2, and then
                                // nothing is used and the cooldown is not started.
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
                                    // The fourth argument of Effect_game_gugle groups item types
                                    // that share an effect (0 and 1 use 0, 2 and 3 use 1, and so
                                    // on); item 7 adds two effects, with fixed types 5 and 6,
                                    // instead of passing its own type.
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
                                    // An unknown item type adds no effect and keeps itemboxNum,
                                    // but the slot is still cleared by setItem(-1) and the
                                    // cooldown still starts.
                                    default:
                                        break;
                                    }
                                    // The slot is cleared and the cooldown started for every
                                    // non-null box, whatever its type.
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
