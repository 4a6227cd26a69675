package kr.co.meldator.touchbattle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.achievement.TBAchievement;
import kr.co.meldator.touchbattle.effect.Effect_game_gugle;
import kr.co.meldator.touchbattle.effect.Effect_skill;
import kr.co.meldator.touchbattle.effect.Effect_skill_bg;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.GAME_SKILL;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.etc.Reward_episode;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.menu.Main_menu;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_Item_Reward;
import kr.co.meldator.touchbattle.screen.Screen_Skillkut;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.util.TBCharacter;

public class Surface_episode_game extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {

    Context mContext;


    //씬 객체들
    Screen_State screen_me;//내상태판
    Screen_Bottom screen_bottom;//하단 ui 패널
    Screen_Skillkut enemy_skillkut;//적용 스킬킷

    Screen_Item_Reward screen_item_reward;//item 창

    Main_menu main_pans;//메인 판 애니메이션
    Reward_episode reward;//리워드창


    //효과 객체들
    Effect_skill_bg effect_skill_bg;
    public boolean flag_skilled_enemy = false;//SP가 발동 됬을 떄 발동..
    ArrayList<Effect_skill> effect_enemy_skills = new ArrayList<Effect_skill>();//적용 스킬 이펙트..여러개 사용가능


    //게임의 포인트에 따른 캐릭터 표현
    kr.co.meldator.touchbattle.character.Character eCharacter;//적 캐릭터 스프라이트


    //기타 객체
    DataSet dataset;
    Stage stage;

    CHARACTER[] _character = CHARACTER.values();

    public int maxCombo;
    int _damage = 0;//데미지
    int _miss = 0;//놓침확인
    int _endow = 0;//획득
    float _dpiRate;
    //진행 상태 플래그
    boolean _startProlog = false;
    boolean _startDialogue = false;
    boolean _startReward = false;
    boolean _startItemReward = false;
    boolean _replay = false;

    boolean user_left;

    boolean boss_monster;


    boolean _skillend=false;
    boolean flag_loading = true;//로딩 유무 확인
    boolean flag_loading2 = true;

    int num_tutorial = -1;//0일 경우 대화 없이 시작

    class GameThread extends Thread implements InterfaceScreenToGame, STListener, ACMListener, AMListener, MonsterListener {
        Canvas canvas = null;


        public void enemy_skill() {
            if(flag_skilled_enemy){//적 SP스킬 발동 상태 스킬개수 설정
                // Enemy index 9 takes the boss path even when boss_monster is false, so it gets
                // the full-screen skill background without the skill cut-in panel.
                if(boss_monster ||(stage.get_enemy()==9)){//9번 적도 보스로 처리
                    effect_skill_bg.setXY(!user_left, _character[stage.get_enemy()]);
                    // The translucent black fill dims everything already drawn this frame, so it
                    // must come before the enemy and skill background are drawn on top.
                    canvas.drawColor(0xA0000000);
                    effect_skill_bg.animation();
                    // _skillend latches the SKILL_BG sound so it plays once per activation, even
                    // though imgNum stays at 1 for several frames; it is cleared again when the
                    // skill fires.
                    if (effect_skill_bg.imgNum == 1 && !_skillend) {
                        if (dataset.sound) Sound_manager.playSound(SOUND.SKILL_BG);
                        _skillend = true;
                    }
                    // Frame 4 of the enemy sprite is the release frame. The projectile or gugle
                    // effect is spawned on that frame, and the activation flags are reset so the
                    // next SP activation starts clean.
                    if (eCharacter.imgNum == 4) {
                        // Boss characters not listed here still reset the flags at frame 4 but
                        // spawn nothing.
                        switch (_character[stage.get_enemy()]) {
                            case MIKA:
                                effect_enemy_skills.add(new Effect_skill(mContext, true, GAME_SKILL.FIRE_BALL, TBCharacter.getSkillDamage(1,stage.get_skillLev(), CHARACTER.MIKA),TBCharacter.getSkill1MoveVelocity(CHARACTER.MIKA)));
                                Log.d("skill", "루미카 스킬 사용" + effect_enemy_skills.size());
                                break;
                            case POPOKO:
                                // Bosses other than MIKA add a gugle effect at the enemy's current
                                // position to the bottom panel's list instead of a flying skill.
                                // The two trailing numbers differ per character.
                                screen_bottom.guglelist.add(new Effect_game_gugle(mContext, eCharacter.x, eCharacter.y, 5, 10));
                                break;
                            case DUSEO:
                                screen_bottom.guglelist.add(new Effect_game_gugle(mContext, eCharacter.x, eCharacter.y,2, 29));
                                break;
                            case DENECA:
                                screen_bottom.guglelist.add(new Effect_game_gugle(mContext, eCharacter.x, eCharacter.y,8, 11));
                                break;
                            case KUNYAN:
                                screen_bottom.guglelist.add(new Effect_game_gugle(mContext, eCharacter.x, eCharacter.y, 5, 30));
                                break;
                            case ADEN:
                                screen_bottom.guglelist.add(new Effect_game_gugle(mContext, eCharacter.x, eCharacter.y, 4, 8));
                                break;
                        }

                        _skillend = false;
                        // Clearing flag_skilled_enemy ends this routine's work from the next frame
                        // on, so everything that must finish the activation happens in this same
                        // frame.
                        flag_skilled_enemy = false;
                        effect_skill_bg.end = false;
                        if (eCharacter != null && !flag_loading2) eCharacter.onDraw(canvas);
                    } else if (eCharacter != null && !flag_loading2) {
                        eCharacter.onDraw(canvas);
                    }

                    // When the background animation reports end, the enemy is moved on and the
                    // background is re-initialised for the next use. Otherwise it keeps drawing,
                    // except while loading.
                    if (effect_skill_bg.end) {
                        eCharacter.MoveCharacter();
                        effect_skill_bg.init();
                    } else if (effect_skill_bg != null && !flag_loading2) {
                        effect_skill_bg.onDraw(canvas);
                    }



                }else{//일반 몬스터
                    // Regular monsters first show the skill cut-in panel; the dimmed background
                    // only animates once the panel reports move_end.
                    enemy_skillkut.skill_start = true;
                    effect_skill_bg.setXY(!user_left,_character[stage.get_enemy()]);
                    // At sprite frame 0 the enemy is advanced out of its idle frame before the
                    // cut-in plays.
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
                        // Enemies not listed here spawn no skill but still reset the cut-in and
                        // flags.
                        switch (_character[stage.get_enemy()]) {
                            case ALISA:
                                effect_enemy_skills.add(new Effect_skill(mContext, true, GAME_SKILL.STRIKE, TBCharacter.getSkillDamage(1,stage.get_skillLev(), _character[stage.get_enemy()]),TBCharacter.getSkill1MoveVelocity(_character[stage.get_enemy()])));
                                break;
                            case ADAT:
                                effect_enemy_skills.add(new Effect_skill(mContext, true, GAME_SKILL.FIRE_BALL, TBCharacter.getSkillDamage(1,stage.get_skillLev(), _character[stage.get_enemy()]),TBCharacter.getSkill1MoveVelocity(_character[stage.get_enemy()])));
                                // get(0) reads the oldest skill in the list, which is only the one
                                // just added when the list was empty beforehand.
                                Log.d("skill", "내 스킬 최초 공격력 : " + effect_enemy_skills.get(0).atk);
                                break;
                            case KUNT:
                                effect_enemy_skills.add(new Effect_skill(mContext, true, GAME_SKILL.LIGHT_BALL, TBCharacter.getSkillDamage(1,stage.get_skillLev(), _character[stage.get_enemy()]),TBCharacter.getSkill1MoveVelocity(_character[stage.get_enemy()])));
                                Log.d("skill", "적스킬 최초 공격력 : " + effect_enemy_skills.get(0).atk);
                                break;
                            case DEVIL_CROW:
                                effect_enemy_skills.add(new Effect_skill(mContext, true, GAME_SKILL.ICE_BALL, TBCharacter.getSkillDamage(1,stage.get_skillLev(), _character[stage.get_enemy()]),TBCharacter.getSkill1MoveVelocity(_character[stage.get_enemy()])));
                                break;
                            case ARPA:
                                effect_enemy_skills.add(new Effect_skill(mContext, true, GAME_SKILL.ARROW, TBCharacter.getSkillDamage(1,stage.get_skillLev(), _character[stage.get_enemy()]),TBCharacter.getSkill1MoveVelocity(_character[stage.get_enemy()])));
                                break;
                        }
                        // The cut-in panel is re-initialised once the skill is released, so the
                        // next activation replays it from the start.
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
                        // Clearing first after the background ends lets the cut-in panel treat the
                        // next activation as a repeat.
                        enemy_skillkut.first = false;
                        effect_skill_bg.init();
                    }else if(enemy_skillkut.move_end) {
                        if (effect_skill_bg != null && !flag_loading2) effect_skill_bg.onDraw(canvas);
                    }


                }

        }
    }
        /**
         * This runs the main-panel transition each frame until it ends. Then the bitmaps are freed
         * and the reference is nulled so the transition never runs twice. The game then either
         * replays or advances, depending on _replay.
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
            // num_tutorial 0 means the game starts with no dialogue: the prolog and dialogue are
            // both skipped and loading is marked done.
            if(num_tutorial==0){
                _startProlog=false;
                _startDialogue = false;

                flag_loading = false;
            }else {

                // gameState 1 is set here together with _startDialogue, entering the dialogue
                // phase after the prolog movement.
                dataset.gameState = 1;
                _startProlog =false;
                _startDialogue = true;


                flag_loading = false;

            }

        }

        @Override
        public void startGame() {
                _startDialogue = false;

        }

        @Override
        public void startItemReward() {//아이템 획득장 실행위한 함수

                // gameState 5 goes with the item reward screen. A fresh Screen_Item_Reward is
                // built on each call from the current stage.
                dataset.gameState = 5;
                _startItemReward = true;
                _startDialogue = false;
                screen_item_reward = new Screen_Item_Reward(mContext, stage);

        }



    /**
     * The item reward phase ends and the result window opens. Any earlier Reward_episode has its
     * bitmaps recycled first, so repeated calls do not keep old images.
     */
    public void startReward() {
        _startItemReward = false;
        _startReward = true;
        if (reward != null) {
            reward.bitmapRecycle();
            reward = null;
        }
        // The remaining HP is the original HP scaled by hp_rate and truncated. For example, 1000
        // at rate 0.456 gives 456. The two sizes are 220 and 55 density-scaled units; for
        // instance, with _dpiRate 2 they become 440 and 110.
        reward = new Reward_episode(mContext, stage, (int) (screen_me.original_hp * screen_me.hp_rate), _damage, maxCombo,_miss, _endow,220 * _dpiRate, 55 * _dpiRate);
        // Achievement 1001 is reported with the best combo of this game.
        TBAchievement.achievement(1001, maxCombo);
    }


    }

}
