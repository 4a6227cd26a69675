package kr.co.meldator.touchbattle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.os.Debug;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Random;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.effect.Effect_bg;
import kr.co.meldator.touchbattle.effect.Effect_combo;
import kr.co.meldator.touchbattle.effect.Effect_fight;
import kr.co.meldator.touchbattle.effect.Effect_skill_bg;
import kr.co.meldator.touchbattle.enums.ASSESSMENT;
import kr.co.meldator.touchbattle.enums.MAP;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.etc.First_node;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.BAttleListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceBattleRoom;
import kr.co.meldator.touchbattle.interfaced.InterfaceMultiTouchBattleView;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_Loading;
import kr.co.meldator.touchbattle.screen.Screen_Skillkut;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.screen.Screen_vs;
import kr.co.meldator.touchbattle.singleton.SingletonScreen;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.stage.StageStorage;

public class Surface_battle extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {
    public boolean tHreadStart = false;
    Context mContext;
    SurfaceHolder mHolder;
    boolean flag_loading = true;
    Effect_bg bg;
    kr.co.meldator.touchbattle.character.Character mCharacter, eCharacter;
    ArrayList<Note> mNote = new ArrayList<Note>();
    Bitmap screen_top_vs;
    Screen_vs battle_vs;

    Effect_fight screen_fight;
    Screen_Bottom screen_bottom;
    Effect_skill_bg effect_skill_bg;
    Screen_State screen_me;
    Screen_State screen_enemy;
    Screen_Skillkut me_skillkut;
    Screen_Skillkut screen_skillkut_enemy;
    Effect_combo effect_combo;

    Random rnd;
    Screen_Loading game_loding;
    public boolean game_start = false;
    public boolean onEnemy = false;
    boolean game_battle_loging = false;
    int width;
    int height;
    MAP[] _maps = MAP.values();
    Stage _stage;
    First_node _firstNode;
    int _level, _meHp;
    int combonum = 0;
    boolean start_fight = false;
    boolean _invincibility = false;
    int left = 0;
    Loding loding;
    Loding loding2;

    GameSingleton gamesingleton;
    DataSet dataset;

    SingletonScreen screenTogame;
    StageStorage _stageStorage;
    float _dpiRate;

    // Loads the battle game or the room in the background
    public class Loding extends Thread {

        @Override
        public void run() {
            // game_start picks the work: true loads the battle through mThread, false loads the
            // room.
            if (game_start) {
                mThread.initGame();
            } else {
                initRoom();
            }
        }
    }

    public class GameThread extends Thread implements InterfaceMultiTouchBattleView, InterfaceScreenToGame, AMListener,
            BAttleListener, InterfaceBattleRoom, MonsterListener {
        SurfaceHolder mHolder;

        public GameThread(SurfaceHolder holder, Context context) {

            mHolder = holder;
            mContext = context;

            WindowManager mw = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = mw.getDefaultDisplay();

            width = display.getWidth();

            height = display.getHeight();

            // The thread registers itself as every listener before loading starts, so callbacks
            // from dataset and the singletons reach this instance.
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

            // Waits for a previous loding2 thread to finish before starting a new loader; if the
            // wait is interrupted, loding2 is left set.
            if (loding2 != null) {
                try {
                    loding2.join();
                    loding2 = null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The loader runs after the flags above are reset, so it sees game_start as false and
            // calls initRoom rather than initGame.
            loding = new Loding();
            loding.start();

        }

        /**
         * Runs on the loader thread; it stops the background music, starts the game sounds and
         * sets the battle up for the current map.
         */
        public void initGame() {

            Sound_manager.stopBGM();

            gamesingleton.putInterfaceBattleRoom(this);

            dataset.putMonsterListener(this);

            Log.d("skill", "맵 : " + gamesingleton.map);
            // Stages for battle maps are stored under the map index plus 100.
            _stage = _stageStorage.getStage(gamesingleton.map + 100);

            _firstNode = new First_node(mContext);
            Log.d("endow3", "맵게임" + gamesingleton.map);

            // gamesingleton.map must be a valid index into MAP.values(), or this throws.
            bg = new Effect_bg(mContext, _maps[gamesingleton.map], 0, 0);

            // Sizes are design pixels scaled by _dpiRate; with a rate of 1.5 the bitmap is 270 by
            // 195.
            screen_top_vs = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.screen_top_vs), Bitmap.Config.ARGB_8888, (int) (180 * _dpiRate), (int) (130 * _dpiRate));
            battle_vs = new Screen_vs(mContext, _stage);
            screen_fight = new Effect_fight(mContext);

            Sound_manager.gameSound(mContext);
            setEquipEffect();
            screen_bottom = new Screen_Bottom(mContext, _stage, _level, 0,
                    404 * _dpiRate, false);
            screen_bottom.gameStart = false;
            screen_me = new Screen_State(mContext, true, gamesingleton.myCharacter, dataset.left, _meHp, 1f);
            // The enemy panel takes the opposite side flag from the player's panel.
            screen_enemy = new Screen_State(mContext, false, gamesingleton.enemyCharacter, !dataset.left, gamesingleton._enemyHp, 1f);

            Log.d("exp", "me hp : " + screen_me.hp + "   enemy hp : " + screen_enemy.hp + "  enemy atk : " + gamesingleton._enemyAtk);

            me_skillkut = new Screen_Skillkut(mContext, gamesingleton.myCharacter, dataset.left);

            screen_skillkut_enemy = new Screen_Skillkut(mContext, gamesingleton.enemyCharacter, !dataset.left);

            // dataset.left decides the sides: the player's character goes at x 0 when true and at
            // x 582 (scaled) when false, with the enemy on the other side.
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

            // flag_loading is cleared only after every battle object is built, so code that checks
            // it does not draw partly built objects; initItem runs after that.
            flag_loading = false;

            initItem();

            Log.d("endow", "게임 메모리 할당 : " + Debug.getNativeHeapAllocatedSize());

        }

        /**
         * Checks a touch input num against the first note that is not invincible; does nothing
         * while mNote is empty.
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

                // If mNote holds only invincible notes, the loop runs to the end and i stays at
                // the last index, so that note is checked; the size check above keeps i from
                // staying -1.
                Note tmp = mNote.get(i);

                // A hit needs the note's satate to equal num and _touchOn to be set; the note is
                // only flagged with match_dead here, not removed from mNote.
                if (tmp != null && tmp.satate == num && tmp._touchOn) {
                    tmp.match_dead = true;
                } else {

                    // Any mismatch counts as a miss: it freezes the player's character for 18 stun
                    // ticks, lowers the gauge and resets the combo to zero.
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

    }

}
