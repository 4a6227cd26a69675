package kr.co.meldator.touchbattle.view;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.enums.MONSTER;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.etc.Monster;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.BAttleListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceBattleRoom;
import kr.co.meldator.touchbattle.interfaced.InterfaceMultiTouchBattleView;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.stage.NodeMotion;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.stage.StageStorage;
import kr.co.meldator.touchbattle.util.TBMonster;

public class Surface_battle extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {

    Context mContext;
    SurfaceHolder mHolder;
    Bitmap img_alarm;
    Stage _stage;
    kr.co.meldator.touchbattle.character.Character eCharacter;
    public GameThread mThread;
    Screen_State screen_me;
    public boolean game_start = false;
    boolean alarmOn = false;
    float alarmX, alarmY;
    ArrayList<Note> mNote = new ArrayList<>();
    ArrayList<Monster> monsters = new ArrayList<>();
    float rate = 1.0F;
    int left = 0;
    GameSingleton gamesingleton;
    DataSet dataset;
    float _dpiRate;
    public class GameThread extends Thread implements InterfaceMultiTouchBattleView, InterfaceScreenToGame,
            AMListener, BAttleListener, InterfaceBattleRoom, MonsterListener {
        SurfaceHolder mHolder;

        @Override
        public void ontime(boolean time, int type) {
            screen_me.ontime(type, time);
        }

        @Override
        public void notifyBattleOut() {

            // Any strLanguage value other than "ko" or "ja" falls through to the English image.
            // The size and offset are given in base pixels and multiplied by _dpiRate; for
            // example, with _dpiRate 1.5 the Korean image becomes 709x237 at (246, 241.5).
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
            // The image and position are written before alarmOn is set, so the flag is only raised
            // once a bitmap and position are in place.
            alarmOn = true;
            // Showing the battle-out alarm also calls dataset.offDevicelist().
            dataset.offDevicelist();
        }

        @Override
        public void notifyFullversion() {

            // Follows the same language selection and _dpiRate scaling as notifyBattleOut, but
            // with the full-version images and their own sizes and offsets.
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
            // As with notifyBattleOut, the full-version alarm also calls dataset.offDevicelist().
            dataset.offDevicelist();
        }

        @Override
        public void putCreateNote(int motion, int nodeNum) {
            // Holds the holder lock so adding a note never overlaps with whatever else
            // synchronizes on mHolder while touching mNote; the note list is an ArrayList and is
            // not thread-safe on its own.
            synchronized (mHolder) {
                NodeMotion nodeMotion = StageStorage.getInstance().getNodeMotion(motion);
                // Notes start on the side opposite the local player and travel across: when
                // dataset.left is true they start at x=670 and end at x=0, otherwise they start at
                // x=50 and end at x=800, all at y=250 and scaled by _dpiRate.
                if(dataset.left) {
                    mNote.add(new Note(mContext, gamesingleton.enemyCharacter, nodeNum, _stage.is_boss(), gamesingleton._enemyAtk,
                            nodeMotion, 670*_dpiRate, 250*_dpiRate,
                            0.0F, 250*_dpiRate, rate));
                }else{
                    mNote.add(new Note(mContext, gamesingleton.enemyCharacter, nodeNum, _stage.is_boss(), gamesingleton._enemyAtk,
                            nodeMotion, 50*_dpiRate, 250*_dpiRate, 800*_dpiRate, 250*_dpiRate, rate));
                }
                // Each received note also sets the enemy character's speed to 5 and restarts its
                // ATTACK motion from frame 0, so every incoming note plays a fresh attack
                // animation.
                eCharacter.speed = 5;
                eCharacter.SatateCharacter(MOTION.ATTACK);
                eCharacter.imgNum = 0;
                Log.d("skill", "노드 받아옴.");
            }
        }

        @Override
        public void putCreateMonster(int monster) {
            // Adds to the monsters list under the same mHolder lock that guards note creation.
            synchronized (mHolder) {
                // Codes 0 to 6 map to PIG, BAT, THIEF, SLIME, INSECT, SCORPION and CACTUS; any
                // other code adds no monster. Damage and attack speed come from TBMonster, using
                // the stage's monster level.
                switch (monster){
                    case 0:
                        // The side flag passed is !dataset.left, so monsters are created on the
                        // side opposite the local player.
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
    }

    /**
     * Runs one-time setup off the caller's thread. When game_start is true it calls the game
     * thread's initGame, otherwise it calls initRoom.
     */
    public class Loding extends Thread {
        @Override
        public void run() {

            // mThread must already be assigned when game_start is true.
            if(game_start)
                mThread.initGame();
            else
                initRoom();
        }

    }
}
