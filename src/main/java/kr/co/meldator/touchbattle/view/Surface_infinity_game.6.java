package kr.co.meldator.touchbattle.view;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.effect.Effect_critical;
import kr.co.meldator.touchbattle.effect.Effect_game_gugle;
import kr.co.meldator.touchbattle.effect.Effect_skill;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.etc.Monster;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.item.Item;
import kr.co.meldator.touchbattle.item.ItemChanged;
import kr.co.meldator.touchbattle.item.ItemCloud;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.stage.Stage;

/**
 * Infinity-mode game surface. The game thread schedules enemy notes, enemy
 * skills and monsters, and clears everything on screen while it is stopped.
 */
public class Surface_infinity_game extends SurfaceView implements SurfaceHolder.Callback,
        SensorEventListener {
    Context mContext;
    DataSet dataset;

    Screen_State screen_enemy;

    // 적 케릭터
    kr.co.meldator.touchbattle.character.Character eCharacter;

    // 네모(모비용) 노트들
    int noteCountTime;
    int skill_delay=0;
    public boolean flag_skilled_enemy=false;

    ArrayList<Note> mNote = new ArrayList<Note>();

    // 밸런스 시스템
    int left=0;
    // 한번 스킬을 사용한뒤에는 공중에서 터치해서는 안됨.
    boolean gestureonAir=true;

    CHARACTER [] _character = CHARACTER.values();
    // 크리티컬 이펙트들
    ArrayList<Effect_critical> effect_criticals = new ArrayList<Effect_critical>();
    ArrayList<Effect_skill> effect_me_skills = new ArrayList<Effect_skill>();
    ArrayList<Effect_skill> effect_enemy_skills = new ArrayList<Effect_skill>();

    // 몬스터들
    ArrayList<Monster> monsters = new ArrayList<Monster>();
    int monster_delay;
    // 노드딜레이 조절
    float rate = 1;
    float _dpiRate;
    int node_count=0;

    Stage stage;


    boolean tHreadStart=false;

    Screen_Bottom screen_bottom;
    class GameThread extends Thread implements InterfaceScreenToGame,STListener, ACMListener,AMListener, MonsterListener {

        /**
         * Called once per game tick: tHreadStart false flags every on-screen object for removal,
         * true advances the note, skill and monster counters.
         */
        public void MakeNode() {
            // 이부분 time 관련 ture, false를 바꿔줌으로써 sleep상태를 만들수 있다.
            if (tHreadStart==false){
                // Objects are only flagged, not removed; whatever iterates these lists is left to
                // drop the flagged entries.
                for (Note tmp : mNote)
                    tmp.dead=true;
                for (Item tmp : screen_bottom.itemlist)
                    tmp.dead=true;
                for (Effect_game_gugle tmp : screen_bottom.guglelist)
                    tmp.dead=true;
                // ItemChanged has no dead flag here; zeroing end_time is how it is ended.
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

                noteCountTime++;
                // The skill counter freezes while an enemy skill is active, so the next skill
                // check waits until flag_skilled_enemy is cleared.
                if (!flag_skilled_enemy)
                skill_delay++;
                monster_delay++;



                // 몬스터
                if (monster_delay==120){
                    // 몬스터 나올 확률 계산
                    if ( Math.random()*100 < stage.get_monsterProb()) {
                        // 몬스터 생성


                        monsterAppear();
                        Log.d("endow4", "몬스터 생성");

                    }

                    // Reset whether or not a monster appeared, so there is one roll every 120
                    // ticks; e.g. get_monsterProb 30 gives about a 30% chance per roll.
                    monster_delay=0;



                }



                // 적의 스킬 시스템
                if (skill_delay==120 && screen_enemy.hp>0 && !flag_skilled_enemy){
                    // 적의 노드 스킬 발사 확률 계산
                    if ( node_count >= stage.get_skillProb()){
                        // node_count counts enemy notes since the last skill; get_skillProb acts
                        // as a threshold on that count, not a random chance.
                        node_count=0;
                        eCharacter.imgNum=0;
                        eCharacter.SatateCharacter(MOTION.SKILL);
                        if(dataset.vibration)
                        Manager.vibrationHit(mContext);
                        // Once the enemy skill starts, touches in the air stop counting until
                        // gestureonAir is set again.
                        gestureonAir=false;
                        //스킬 발동
                        flag_skilled_enemy=true;
                    }
                    skill_delay=0;
                }

                // Uses >= so a lower get_nodeDelay after a stage change still fires on the next
                // tick instead of waiting for an exact match.
                if (noteCountTime >= stage.get_nodeDelay() && screen_enemy.hp>0) {
                    noteCountTime = 0;
                    // The spawn x is mirrored by dataset.left: 670 or 50, scaled by _dpiRate; the
                    // last four position values are the note's start and target.
                    if (dataset.left)
                        mNote.add(new Note(mContext, _character[stage.get_enemy()], false, false, (int) stage.get_nodeDamage(), stage.get_nodeDifficulty(), stage.getNodeMotion(),_dpiRate*670, 250*_dpiRate, 0, 250*_dpiRate, rate));
                    else
                        mNote.add(new Note(mContext, _character[stage.get_enemy()], false, false, (int) stage.get_nodeDamage(), stage.get_nodeDifficulty(), stage.getNodeMotion(),_dpiRate*50, 250*_dpiRate, 800*_dpiRate, 250*_dpiRate, rate));
                    node_count++;
                    // 적의 애니메이션 적용
                    eCharacter.speed=5;
                    eCharacter.SatateCharacter(MOTION.ATTACK);
                    // The frame index resets after the motion is set so the attack animation
                    // always starts from its first frame.
                    eCharacter.imgNum=0;
                }
            }
        }

    }


}
