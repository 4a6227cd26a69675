package kr.co.meldator.touchbattle.view;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.effect.Effect_skill;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.BAttleListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceBattleRoom;
import kr.co.meldator.touchbattle.interfaced.InterfaceMultiTouchBattleView;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.item.Item;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.util.TBCharacter;

public class Surface_battle extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {
    GameSingleton gamesingleton;

    DataSet dataset;
    int _level;
    int _DefUp;
    int _meDef;

    float _dpiRate;

    kr.co.meldator.touchbattle.character.Character mCharacter;

    Screen_Bottom screen_bottom;

    // 상태창에 표시될 캐릭터 들
    Screen_State screen_me, screen_enemy;

    // 알람 팝업 관련
    boolean alarmOn = false;
    Bitmap img_alarm;
    float alarmX, alarmY;

    // 노트들
    ArrayList<Note> mNote = new ArrayList<Note>();

    //적 상태창 스킬
    ArrayList<Effect_skill> effect_enemy_skills = new ArrayList<Effect_skill>();

    //상태이상관련 변수
    int my_hp = 10;

    float _Matkrate= 1, _Matkrate_ori =100*0.01f, rate=1;
    boolean _invincibility = false;
    boolean def_plus = false, def_break = false;


    boolean infinite_time;

    //x반전 y반전
    int left = 0, right = 1, top = 2, bottom = 3;

    Context mContext;

    public class GameThread extends Thread implements InterfaceMultiTouchBattleView, InterfaceScreenToGame, AMListener, BAttleListener, InterfaceBattleRoom, MonsterListener {


        @Override
        public void sendGugle(int flag, int type) {
            // flag selects the effect family: 0 heals the local player, 1 restores mana and plays
            // the potion sound, 2 heals the enemy by a flat 30; any other flag or type is ignored.
            switch (flag) {
                case 0:
                    switch (type) {
                        case 0:
                            if (screen_me.hp < screen_me.original_hp) {
                                // Heals 30% of max HP, clamped below to max; e.g. original_hp 100
                                // at hp 90 becomes 120, then 100. Nothing happens at full HP, so
                                // the life change is not re-sent.
                                screen_me.hp +=(screen_me.original_hp *0.3);
                                if(screen_me.hp> screen_me.original_hp){
                                    screen_me.hp = screen_me.original_hp;
                                }
                                // The singleton is told the new value before the status screen
                                // redraws it, so both see the same clamped number.
                                gamesingleton.myLifeChangede(screen_me.hp);
                                screen_me.setHp(screen_me.hp);
                            }
                            break;
                        case 1:
                            if (screen_me.hp < screen_me.original_hp) {
                                // Same as type 0 but restores 70% of max HP, again clamped to
                                // original_hp.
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
                    // The sound plays for every flag 1 call, even when type matches neither mana
                    // case.
                    if(dataset.sound){
                        Sound_manager.playSound(SOUND.ITEM_POTION);
                    }
                    switch (type) {
                        case 2:
                            // Restores half the per-level mana amount, truncated; e.g. plus 7
                            // gives 3.
                            int plus =TBCharacter.getNoteCntPerMana(_level,gamesingleton.myCharacter);
                            screen_bottom.gageNumPlus((int)(plus* 0.5f));
                            Log.d("skill", "마나 최대량 : " + plus + "마나 회복량 : " + (int) (plus * 0.5));
                            break;
                        case 3:
                            int plus2 =TBCharacter.getNoteCntPerMana(_level,gamesingleton.myCharacter);
                            // Restores 80% of the per-level mana amount, truncated; e.g. plus 7
                            // gives 5.
                            screen_bottom.gageNumPlus((int)(plus2* 0.8f));
                            Log.d("skill", "마나 최대량 : " + plus2 + "마나 회복량 : " + (int) (plus2 * 0.8f));
                            break;

                    }
                    break;
                case 2:
                    // Enemy healing is a fixed 30 points regardless of level, capped at
                    // original_hp.
                    screen_enemy.hp += 30;
                    if (screen_enemy.hp > screen_enemy.original_hp) {
                        screen_enemy.hp = screen_enemy.original_hp;
                    }
                    screen_enemy.setHp(screen_enemy.hp);
                    break;

            }
        }

        @Override
        public void sendChange(boolean onEvent, int what) {
            // Each case with onEvent true has a matching case with onEvent false that undoes it
            // and clears the same drop-state icon; a new state must be added to both switches.
            if (onEvent) {
                switch (what) {
                    case 4:
                        // This multiplies rather than sets, so two starts without an end stack to
                        // 2.25, while the end always resets to _Matkrate_ori (1).
                        _Matkrate *= 1.5f;
                        screen_me.addDropState(what, true);
                        break;
                    case 5:
                        screen_me.addDropState(what, true);
                        // Swapping these indices mirrors left/right input; the end case restores 0
                        // and 1.
                        left = 1;
                        right = 0;
                        break;
                    case 6:
                        screen_me.addDropState(what, true);
                        // Swapping these indices mirrors top/bottom input; the end case restores 2
                        // and 3.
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
                        // The new rate is stored here as well as pushed to live notes, so notes
                        // made later can pick it up.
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
                        // While defense is broken the bonus is not added, but def_plus is still
                        // set so that ending the break can restore the boosted value.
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
                        // Infinite time must reach notes, items and enemy skill effects alike;
                        // anything that times out and is skipped here keeps ticking.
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
                        // Cases 10 and 15 both write rate, so whichever ran last wins, and ending
                        // either one resets rate to 1.
                        rate = 0.6f;
                        for(Note tmp : mNote){
                            tmp.rate = rate;
                        }
                        screen_me.addDropState(what,true);
                        break;
                    case 16:
                        // Both the character flag and the view flag are set so each side checks
                        // invincibility on its own.
                        mCharacter._invincibility = true;
                        _invincibility = true;
                        screen_me.addDropState(what, true);
                        break;
                    case 17:
                        screen_me.addDropState(what, true);
                        break;
                    case 30:
                        // Break sets defense to zero outright instead of subtracting, so any bonus
                        // from case 12 is lost until the break ends.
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
                        // Ending the bonus resets defense to the base _DefUp, even while a break
                        // is active.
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
                            // Ending the break restores the doubled value when the bonus is still
                            // on, i.e. base plus one _DefUp.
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
            // Each bomb costs exactly one point of the separate my_hp counter (starting at 10),
            // not the status screen's hp.
            my_hp--;
            screen_me.setHp(my_hp);
        }

        @Override
        public void sendIce(boolean move) {
            if (move) {
                // The frame index is reset before the motion changes so the new animation starts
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
        public void notifyPopupSlot() {
            // Every language other than "ko" and "ja" falls back to the English image.
            if(dataset.strLanguage.equals("ko")) {
                // Sizes and positions are scaled by _dpiRate; each language's image has its own
                // width, and its x is set so the popup sits at the same place.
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
            // The popup is shown and the device list is switched off together; this happens in all
            // three notify methods.
            dataset.offDevicelist();

        }

        @Override
        public void notifyPopupCount() {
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
            // alarmOn is set only after img_alarm and its position are assigned, so a drawer
            // checking the flag gets the new image.
            alarmOn = true;
            dataset.offDevicelist();
        }

        @Override
        public void notifyPopupGold() {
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

    }

}
