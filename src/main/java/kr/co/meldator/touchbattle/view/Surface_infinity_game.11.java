package kr.co.meldator.touchbattle.view;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Random;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Layout_infinity_game;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.achievement.TBAchievement;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.db.EntityAchieve;
import kr.co.meldator.touchbattle.effect.Effect_skill;
import kr.co.meldator.touchbattle.enums.MAIN_BUTTON;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.enums.STORE_BUTTON;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.item.Item;
import kr.co.meldator.touchbattle.menu.Main_menu;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_State;

public class Surface_infinity_game extends SurfaceView implements
        SurfaceHolder.Callback, SensorEventListener {

    // 공용 객체 변수 선언부
    Context mContext;
    DBModule dbModule;
    Main_menu main_pans;
    Random rnd;
    Screen_Bottom screen_bottom;
    Screen_State screen_me;
    kr.co.meldator.touchbattle.character.Character mCharacter;
    ArrayList<Note> mNote = new ArrayList<>();

    // 공용 사용 배열
    ArrayList<Effect_skill> effect_enemy_skills = new ArrayList<>();

    /**
     * 음표 상호 작용
     * */

    // 마법 공격 배율
    float _Matkrate = 1.0F;
    float _Matkrate_ori = 1.0F;
    // 음표 진행 배속
    float rate = 1.0F;
    boolean infinite_time = false;


    /**
     * 캐릭터
     * */

    // 조작 방향 반전 관련
    int left = 0;
    int right = 1;
    int top = 2;
    int bottom = 3;

    boolean _invincibility = false;



   /**
    * 기타
     **/
    DataSet dataset;
    float _dpiRate;

    public boolean gAmeOnair = true;
    public boolean _gameEnd = false;
    boolean _replay = false;

    // 알람 관련 변수
    boolean alarmOn = false;
    int alarmX;
    int alarmY;

    // 방어 관련
    int _DefUp;
    int _meDef;
    boolean def_plus = false;
    boolean def_break = false;

    /**
     * Game-side callbacks. Each listener event edits the outer view's fields directly, so every
     * state change here is seen by whatever reads those fields next.
     */
    class GameThread extends Thread implements InterfaceScreenToGame, STListener, ACMListener, AMListener, MonsterListener {

        // 알람 이미지와 위치
        float alarmX;
        float alarmY;
        Bitmap img_alarm;

        /**
         * Starts (start=true) or ends (start=false) one timed status effect picked by type code.
         * Each branch also tells screen_me through addDropState so its status display follows the
         * same start/end. Codes not listed are ignored silently, and screen_me is not told about
         * them.
         */
        @Override
        public void sendChange(boolean start, int type) {
            if (start) {
                switch (type) {
                    case 10 : {
                        // The shared rate is set as well as each note's own rate. Notes already on
                        // screen speed up at once, and notes made later can start from this value.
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
                        // The flag is pushed into every live note, item and enemy skill effect.
                        // Objects made while it is on depend on infinite_time, and existing ones
                        // are changed here.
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
                        // Swapping the index values for left and right flips the horizontal
                        // controls. The end branch puts back 0 and 1, so code that reads these
                        // fields must use them rather than fixed constants.
                        left = 1;
                        right = 0;
                    } break;
                    case 6 : {
                        screen_me.addDropState(type, true);
                        top = 3;
                        bottom = 2;
                    } break;
                    case 11 : {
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
                        // This multiplies instead of setting, so two starts without an end stack
                        // up: 1.0 -> 1.5 -> 2.25. The end branch does not divide back. It resets
                        // straight to _Matkrate_ori, so every stacked boost is cleared at once.
                        _Matkrate *= 1.5F;
                        screen_me.addDropState(type, true);
                    } break;
                    case 13 : {
                        screen_bottom.on_antimagic = true;
                        screen_me.addDropState(type, true);
                    } break;
                    case 16 : {
                        // Invincibility is kept in two places. mCharacter's flag is set here, and
                        // the outer _invincibility flag is the one sendBomb reads. Set and clear
                        // both together.
                        mCharacter._invincibility = true;
                        _invincibility = true;
                        screen_me.addDropState(type, true);

                    } break;
                    case 12 : {
                        // While def_break is active, defense stays at 0, but def_plus is still
                        // recorded. The break's end branch then restores the boosted value, _DefUp
                        // * 2.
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
                        // Ending the boost sets defense to _DefUp, not to the value before the
                        // boost. This assumes the base defense equals _DefUp. It also runs while a
                        // break is active, so _meDef becomes non-zero even though def_break is
                        // still true.
                        _meDef = _DefUp;
                        def_plus = false;
                        Log.d("error", "방어력 다운: "+_meDef);
                        screen_me.addDropState(type, false);

                    } break;
                    case 30 : {
                        if (def_plus) {
                            // Restores defense after a break. If a boost is still active it gives
                            // double base defense, for example _DefUp 10 -> 20. Otherwise it gives
                            // base defense.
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

            if (!_invincibility) {
                screen_me.hp -= bomb_demage;
                // hp is lowered before setHp and before the death check. Damage is ignored
                // entirely while _invincibility is set.
                screen_me.setHp(screen_me.hp);

                // hp can drop below zero. The check uses <= 0, so overkill still counts as a loss.
                if (screen_me.hp <= 0) {
                    // 패배
                    winlose(false);

                }
            }
        }

        @Override
        public void sendIce(boolean on) {
            if (on) {
                // The animation frame is reset before the motion changes, so the new motion starts
                // from its first frame.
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

            // Achievement 1002 stores the best infinity level. It is only reported when the
            // current level beats the stored score.
            EntityAchieve achieve = dbModule.getAchieve(1002);
            int _infinityScore = achieve.get_score();

            if (dataset.infinity_level > _infinityScore) {
                TBAchievement.achievement(1002, dataset.infinity_level);
            }

            Sound_manager.stopBGM();
            // The game-loop flags and gameState are cleared before the activity is told to move
            // on, so the loop stops updating the finished game.
            _gameEnd = true;
            dataset.gameState = 0;
            gAmeOnair  = false;
            // 브로드 캐스트 등록해제
            unregisterBroadcast();
            ((Layout_infinity_game)getContext()).MoveActivity();
        }

        @Override
        public void moveStore(boolean replay) {
            // 상점을 인벤토리 탭으로 연다.

            if (main_pans != null) {
                main_pans.bitmapRecycle();
                main_pans = null;
            }

            // The menu is built at y = -500 scaled by _dpiRate, which places it above the visible
            // area to begin with.
            main_pans = new Main_menu(mContext, MAIN_BUTTON.STORE, 80*_dpiRate, -500*_dpiRate);
            main_pans.setStoreBitmap(STORE_BUTTON.INVENTORY);

            // Remembers whether the game should be replayed after the store is closed.
            _replay = replay;
        }

        @Override
        public void moveNext() {
            //일단 게임 상태 초기화
            dataset.gameState = 0;
            _gameEnd = true;
            gAmeOnair = false;
            // The level goes up only here, before the activity is switched, so the next stage sees
            // the new level.
            dataset.infinity_level++;
            Sound_manager.stopBGM();
            unregisterBroadcast();
            ((Layout_infinity_game) getContext()).moveNext();
        }

        @Override
        public void gameResume() {
            screen_bottom.screen_menu.game_pause = false;
        }

        @Override
        public void gameReplay() {

        }

        @Override
        public void notifyPopupSlot() {
            // Each language uses its own image with its own width. The position is chosen per
            // language so each image sits at the same place on screen. Languages other than ko and
            // ja fall back to English.
            if (dataset.strLanguage.equals("ko")) {

                img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.alarm_slot_ko),
                        Bitmap.Config.ARGB_8888,
                        (int)(367 * _dpiRate),
                        (int)(110 * _dpiRate));
                // Sizes and positions are design pixels times _dpiRate. For example, at _dpiRate
                // 1.5 the ko image becomes 550x165 at (327, 268.5).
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

            // The branches above already set alarmOn, so this line is repeated. The alarm shows
            // whichever language branch was taken.
            alarmOn = true;
        }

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

            // Each new popup replaces img_alarm and its position. Only the most recent popup is
            // shown, and the previous bitmap is dropped without being recycled here.
            alarmOn = true;
        }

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
    }

}
