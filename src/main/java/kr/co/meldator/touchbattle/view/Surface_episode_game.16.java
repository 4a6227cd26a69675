package kr.co.meldator.touchbattle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.os.Debug;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Random;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.effect.Effect_bg;
import kr.co.meldator.touchbattle.effect.Effect_combo;
import kr.co.meldator.touchbattle.effect.Effect_fight;
import kr.co.meldator.touchbattle.effect.Effect_skill_bg;
import kr.co.meldator.touchbattle.enums.CHARACTER;
import kr.co.meldator.touchbattle.enums.MAP;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.etc.First_node;
import kr.co.meldator.touchbattle.etc.Monster;
import kr.co.meldator.touchbattle.etc.Tutorial;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_Loading;
import kr.co.meldator.touchbattle.screen.Screen_Skillkut;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.screen.Screen_dialogue;
import kr.co.meldator.touchbattle.screen.Screen_vs;
import kr.co.meldator.touchbattle.stage.Stage;

public class Surface_episode_game extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {
    Context mContext;

    public GameThread mThread = null;

    int		_DefUp;
    int 				item_num = 0;
    boolean 			tHreadStart = false;

    CHARACTER			_character[] = CHARACTER.values();
    MAP					_map[] = MAP.values();

    int					_meHp , _meAtk, _meDef; // 내 캐릭터의 현재 HP, 공격력, 방어력
    int					_endow;
    int					_miss;
    int					_damage;
    int					_level;
    Bitmap				screen_vs;

    Effect_bg			bg; // 백그라운드
    Effect_skill_bg		effect_skill_bg;

    Screen_Skillkut     me_skillkut; // 스킬컷
    Screen_Skillkut     enemy_skillkut; // 에너미 스킬컷
    Screen_vs			battle_vs; // vs 표시
    Screen_State		screen_me; // 내 상태창
    Screen_State		screen_enemy; // 몬스터 상태창
    Screen_Bottom 		screen_bottom; // 하단 아이템 등등
    Effect_fight		screen_fight;
    Screen_dialogue     screen_dialogue; // 대화
    First_node          _firstNode;
    Tutorial			tutorial;

    boolean		boss_monster;
    public int 			maxCombo;
    int					noteCountTime; // 시간
    int					node_count;
    boolean				_win;

    public boolean 		flag_skilled_me = false; //스킬 발동시 저장 후 끝나면 초기화
    public boolean 		flag_skilled_enemy = false; // 적 스킬 발동시  저장 후 끝나면 초기화
    public int			combonum = 0;
    int 			skill_delay;
    boolean				_gameover = false;
    boolean				start_fight = false;

    kr.co.meldator.touchbattle.character.Character 	    mCharacter;
    kr.co.meldator.touchbattle.character.Character 	    eCharacter;
    Effect_combo	    effect_combo;

    ArrayList<Note> 	mNote = new ArrayList<Note>();
    ArrayList<Monster> 	monsters = new ArrayList<Monster>();

    Bitmap[]			effect_critical = new Bitmap[6];
    float				_Matkrate = 1.0f;// 기본공격력 비율
    float				_Matkrate_ori = 1.0f;
    float				rate = 1.0f;
    boolean 			_startProlog = false; // 프롤로그
    boolean 			_startDialogue = false; // 대화
    boolean 			_startReward = false; // 정산

    Random				rnd;
    boolean             firstLoding = true; // 처음인지 계속인지 확인
    boolean             infinite_time = false;
    boolean				_invincibility = false;
    boolean				bitmapLoading = false;

    Stage				stage;
    DataSet             dataset;
    DBModule     dbModule;

    boolean             flag_loading = true;
    boolean             flag_loading2 = true;
    Screen_Loading      game_loding;

    boolean				start_tutorial = false;
    int					num_tutorial = -1;
    int			left = 0;
    int			right = 1;
    int			top = 2;
    int			bottom = 3;

    boolean             user_left;

    float				_dpiRate;

    // 게임 화면과 비트맵, 상태를 처음 로딩하거나 재시작할 때 준비
    public class Loding extends Thread {
        @Override
        public void run() {
            // Two paths. When firstLoding is true the run either resets an already loaded game for
            // a restart (bitmapLoading true) or waits for the first bitmap load (bitmapLoading
            // false). When firstLoding is false it builds any missing screen objects and then
            // branches on dataset.gameState.
            if (firstLoding == true) {
                // This is the restart path. Bitmaps already exist, so only per-round state is
                // reset here and nothing is rebuilt except battle_vs.
                if (bitmapLoading == true) {
                    Sound_manager.gameSound(mContext);
                    Log.d("error2", "게임 리스타트");
                    flag_skilled_me = false;
                    flag_skilled_enemy = false;
                    dataset.item_game_start = false;
                    _win = false;
                    _startReward = false;
                    // tHreadStart goes back to false so the game loop does not count time or notes
                    // until the new round is started again.
                    tHreadStart = false;

                    if(mCharacter != null) {
                        mCharacter.imgNum = 0;
                        mCharacter.SatateCharacter(MOTION.STAND);
                        mCharacter._frozend = false;
                        mCharacter._invincibility = false;
                    }
                    if(eCharacter != null) {
                        eCharacter.imgNum = 0;
                        eCharacter.SatateCharacter(MOTION.STAND);
                        // Only some enemy types are returned to original_x when the player is on
                        // the left. The case numbers are positions in the $SWITCH_TABLE$ mapping,
                        // not ordinals, so reordering CHARACTER changes which types match.
                        if(user_left == true) {
                            switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$CHARACTER()[eCharacter.type.ordinal()]) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 10:
                                    eCharacter.x = eCharacter.original_x;
                                    break;
                                default:
                                    break;
                            }
                        }
                        else {
                            // When the player is on the right, the player's character is the one
                            // moved back instead. This branch is only reached when eCharacter is
                            // non-null. It also dereferences mCharacter without the null check
                            // used above.
                            mCharacter.x = mCharacter.original_x;
                        }
                    }
                    combonum = 0;
                    maxCombo = 0;
                    item_num = 0;
                    noteCountTime = 0;
                    skill_delay = 0;
                    node_count = 0;
                    if (screen_bottom != null) {
                        // Restarting the bottom bar needs the character's level from the database.
                        // dbModule and stage must already be set by this point.
                        screen_bottom.setReStart(dbModule.getCharacter(stage.get_character()).get_level());
                        screen_bottom.on_antimagic = false;
                    }

                    // Monsters left over from the last round are marked dead rather than removed
                    // from the list. The loop that owns the list is expected to drop them.
                    for (Monster p : monsters) {
                        p.dead = true;
                    }

                    _endow      = 0;
                    _damage     = 0;
                    _miss       = 0;
                    // These side indices are reset to their defaults, 0..3, because a round may
                    // have swapped them.
                    left = 0;
                    right = 1;
                    top = 2;
                    bottom = 3;
                    _gameover = false;
                    // Attack rate and defence go back to their base values so buffs from the
                    // previous round do not carry over. _meDef is restored from _DefUp.
                    _Matkrate = _Matkrate_ori;
                    rate = 1;
                    _meDef = _DefUp;
                    infinite_time = false;
                    _invincibility = false;

                    Log.d("skill", "내 hp : " + _meHp);
                    // Equipment effects are reapplied after the base stats are restored. Doing it
                    // earlier would let the resets above wipe the equipment bonuses.
                    mThread.setEquipEffect();

                    if (screen_me != null) {

                        // setinit runs before original_hp is assigned so the fresh max HP is not
                        // overwritten. Current HP is original_hp times hp_rate, truncated. For
                        // example, 1000 × 0.85 = 850.
                        screen_me.setinit();

                        screen_me.original_hp = _meHp;

                        screen_me.hp = (int) ((float) screen_me.original_hp * screen_me.hp_rate);

                        screen_me.setHp(screen_me.hp);
                    }

                    if (screen_enemy != null) {
                        // The enemy keeps its original_hp, and only the current HP is recomputed
                        // from hp_rate.
                        screen_enemy.hp = (int) ((float) screen_enemy.original_hp * screen_enemy.hp_rate);
                        screen_enemy.setHp(screen_enemy.hp);
                    }

                    Log.d("skill", "2내 hp : " + _meHp);

                    // A tutorial in progress is abandoned on restart. Its notes are killed, its
                    // bitmaps released, and the counter returns to 0. That is not -1, so the game
                    // is still treated as a tutorial stage.
                    if (num_tutorial >= 0) {
                        for (Note n : mNote) {
                            n.dead = true;
                        }
                        if (tutorial != null) {
                            tutorial.bitmapRecycle();
                            tutorial = null;
                        }
                        num_tutorial = 0;
                        start_tutorial = false;
                    }
                    // The vs screen is always recycled and recreated so its intro animation plays
                    // again from the start. The null check that follows is therefore always true.
                    if (battle_vs != null) {
                        battle_vs.bitmapRecycle();
                        battle_vs = null;
                    }
                    if (battle_vs == null) {
                        battle_vs = new Screen_vs(mContext, stage);
                    }
                    flag_loading = false;
                } else {

                    // This busy-waits, with no sleep, until the bitmap loader sets
                    // dataset.bitmapEnd. If that flag is never set, this thread spins forever.
                    while (bitmapLoading == false) {
                        if (dataset.bitmapEnd == true) {
                            Log.d("endow", "에피소드 메모리 처음 : " + Debug.getNativeHeapAllocatedSize());
                            bitmapLoading = true;
                            // The shared flag is cleared so a later load can signal again.
                            // bitmapLoading = true ends the loop after a single pass.
                            dataset.bitmapEnd = false;

                            if (battle_vs == null) {
                                battle_vs = new Screen_vs(mContext, stage);
                            }

                            if(screen_dialogue == null) {
                                screen_dialogue = new Screen_dialogue(mContext, true);
                            }

                            // Only states 0 (prolog) and 1 (dialogue before the fight) are handled
                            // on first load. Any other state leaves both start flags unchanged.
                            switch (dataset.gameState) {
                                case 0:
                                    Log.d("error2", "게임 처음 로딩 ");

                                    _startDialogue = false;
                                    _startProlog = true;
                                    dataset.nextProlog();

                                    Sound_manager.gameSound(mContext);

                                    break;
                                case 1:
                                    // 다이얼로그 대화
                                    Log.d("error2", "다이얼로그 전투 전");

                                    _startProlog = false;
                                    _startDialogue = true;

                                    Sound_manager.gameSound(mContext);
                                    break;
                            }


                            // The loading screen is told to finish only after the state flags
                            // above are set. This keeps it from closing onto a half-initialised
                            // game.
                            if (game_loding != null) {
                                game_loding._loadingEnd = true;
                            }

                            flag_loading = false;

                            Log.d("endow", "에피소드 메모리 후 : " + Debug.getNativeHeapAllocatedSize());
                        }
                    }
                }
            } else {
                Log.d("error2", "게임 로딩 중");
                Log.d("endow3", "배경 : " + stage.get_background());
                Log.d("memory", "힙 사이즈: " + Debug.getNativeHeapSize());
                dataset.item_game_start = false;
                // This is the continuation path. Every resource is created only if it is still
                // null, so running it again reuses objects that already exist instead of
                // reallocating bitmaps.
                if(_firstNode == null) {
                    _firstNode = new First_node(mContext);
                }
                if (bg == null) {
                    bg = new Effect_bg(mContext, _map[stage.get_background()], 0, 0);
                }
                if(me_skillkut == null) {
                    me_skillkut = new Screen_Skillkut(mContext, _character[stage.get_character()], user_left);
                }
                if(enemy_skillkut == null) {
                    enemy_skillkut = new Screen_Skillkut(mContext, _character[stage.get_enemy()], !user_left);
                }
                if (screen_bottom == null) {
                    // setEquipEffect runs before Screen_Bottom is built, so _level and the stats
                    // it may adjust are current when the bar reads them. Tutorial stage 0 passes
                    // true as the last argument.
                    mThread.setEquipEffect();
                    if(num_tutorial == 0) {
                        screen_bottom = new Screen_Bottom(mContext, stage, _level, 0, (float) 404 * _dpiRate , true );
                    }
                    else {
                        screen_bottom = new Screen_Bottom(mContext, stage, _level, 0, (float) 404 * _dpiRate , false );
                    }
                }

                Log.d("exp", "현재 hp :" + _meHp + "_meAtk : " + _meAtk + " _meDef" + _meDef );
                Log.d("exp", "에픽 캐릭터 현재 레벨 :" + dbModule.getCharacter(stage.get_character()).get_level() + " 경험치" + dbModule.getCharacter(stage.get_character()).get_exp());

                if (screen_me == null) {
                    // The player's state bar takes _meHp as its max, while the enemy bar takes the
                    // stage's node count. The last argument is each side's HP value from the
                    // stage.
                    screen_me = new Screen_State(mContext, true, _character[stage.get_character()], user_left, _meHp, stage.get_characterHp());
                }
                if (screen_enemy == null) {
                    screen_enemy = new Screen_State(mContext, false, _character[stage.get_enemy()], !user_left, stage.get_nodeCount(), stage.get_enemyHp());
                }

                Log.d("skill", "_meHp : " + _meHp + "_meAtk : " + _meAtk + "_meDef : " + _meDef);

                if (screen_vs == null) {
                    // Sizes given in base pixels are scaled by _dpiRate. For example, with
                    // _dpiRate 1.5 the vs image becomes 270 × 195.
                    screen_vs = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.screen_top_vs), Bitmap.Config.ARGB_8888, (int) (180 * _dpiRate), (int) (130 * _dpiRate));
                }

                boss_monster = stage.is_boss();

                // Spawn positions mirror by side. The player on the left stands at x 0, and the
                // enemy stands near x 582 × _dpiRate. The right-side layout swaps these positions.
                if(user_left == true) {
                    Log.d("endow4", "생성");
                    if (mCharacter == null) {
                        mCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, user_left, 0.0f, (float) 160 * _dpiRate, _character[stage.get_character()], 5);
                    }
                    // Boss enemies get per-type offsets, for example 570/116 or 645/180. On this
                    // left-hand branch the test is eCharacter != null, the opposite of the
                    // right-hand branch, so a missing boss falls through to the else branch and is
                    // created at the generic position. Case labels are $SWITCH_TABLE$ values. Any
                    // other boss type leaves eCharacter unchanged.
                    if(stage.is_boss() == true && eCharacter != null) {
                        Log.d("endow4", "보스생성");
                        switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$CHARACTER()[_character[stage.get_enemy()].ordinal()]) {
                            case 6:
                                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, (float) 570 * _dpiRate, (float) 116 * _dpiRate, _character[stage.get_enemy()], 5);
                                break;
                            case 7:
                                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, (float) 582 * _dpiRate, (float) 160 * _dpiRate, _character[stage.get_enemy()], 5);
                                break;
                            case 8:
                                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, (float) 645 * _dpiRate, (float) 180 * _dpiRate, _character[stage.get_enemy()], 5);
                                break;
                            case 9:
                                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, (float) 572 * _dpiRate, (float) 120 * _dpiRate, _character[stage.get_enemy()], 5);
                                break;
                            case 11:
                                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, (float) 630 * _dpiRate, (float) 170 * _dpiRate, _character[stage.get_enemy()], 5);
                                break;
                            default:
                                break;
                        }
                    }
                    else if (eCharacter == null) {
                        eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, (float) 582 * _dpiRate, (float) 160 * _dpiRate, _character[stage.get_enemy()], 5);
                    }
                }
                else {
                    if (mCharacter == null) {
                        mCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, user_left, (float) 582 * _dpiRate, (float) 160 * _dpiRate, _character[stage.get_character()], 5);
                    }
                    if(stage.is_boss() == true && eCharacter == null) {
                        switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$CHARACTER()[_character[stage.get_enemy()].ordinal()]) {
                            case 6:
                                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, 0.0f, (float) 116 * _dpiRate, _character[stage.get_enemy()], 5);
                                break;
                            case 7:
                                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, 0.0f, (float) 160 * _dpiRate, _character[stage.get_enemy()], 5);
                                break;
                            case 8:
                                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, 0.0f, (float) 180 * _dpiRate, _character[stage.get_enemy()], 5);
                                break;
                            case 9:
                                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, 0.0f, (float) 120 * _dpiRate, _character[stage.get_enemy()], 5);
                                break;
                            case 11:
                                eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, 0.0f, (float) 170 * _dpiRate, _character[stage.get_enemy()], 5);
                                break;
                            default:
                                break;
                        }
                    }
                    else if (eCharacter == null) {
                        eCharacter = new kr.co.meldator.touchbattle.character.Character(mContext, false, !user_left, 0.0f, (float) 160 * _dpiRate, _character[stage.get_enemy()], 5);
                    }
                }


                if (effect_skill_bg == null) {
                    effect_skill_bg = new Effect_skill_bg(mContext, _character[stage.get_character()], user_left, 3);
                }

                if (effect_combo == null) {// 콤보 이펙트
                    effect_combo = new Effect_combo(mContext, (float) 335 * _dpiRate, (float) 120 * _dpiRate);
                }
                Log.d("memory", "크리티컬 메모리 전: " + Debug.getNativeHeapAllocatedSize());

                // Only five of the six effect_critical slots are filled. The drawable IDs must be
                // consecutive starting at effect_critical_01, because the code adds i to that
                // resource ID.
                for (int i = 0; i < 5; i++) {
                    if (effect_critical[i] == null) {
                        effect_critical[i] = Manager.makeBitmap(mContext.getResources().getDrawable(R.drawable.effect_critical_01 + i), Bitmap.Config.ARGB_8888, (int) (308 * _dpiRate), (int) (240 * _dpiRate));
                    }
                }
                Log.d("memory", "크리티컬 메모리 후: " + Debug.getNativeHeapAllocatedSize());

                // A fresh Random is made on each load, so there is no fixed seed and runs cannot
                // be reproduced.
                rnd = new Random();

                if (game_loding != null) {
                    game_loding._loadingEnd = true;
                }

                // gameState picks where play resumes. 0 is the prolog, 1 is dialogue with loading,
                // 2 is dialogue with music, 3 has no dialogue, 4 resumes paused, 5 is the store
                // sound, and 6 shows the fight effect. flag_loading2 stays true only for 0 and 1.
                switch (dataset.gameState) {
                    case 0:
                        Log.d("error2", "게임 처음 로딩 ");
                        flag_loading2 = true;

                        _startDialogue = false;
                        _startProlog = true;
                        dataset.nextProlog();

                        Sound_manager.gameSound(mContext);
                        break;
                    case 1:
                        Log.d("error2", "다이얼로그 전투 전");
                        flag_loading2 = true;

                        _startProlog = false;
                        _startDialogue = true;

                        Sound_manager.gameSound(mContext);
                        break;
                    case 2:
                        if(screen_dialogue == null) {
                            screen_dialogue = new Screen_dialogue(mContext, false);
                        }
                        flag_loading2 = false;
                        _startProlog = false;
                        _startDialogue = true;

                        Sound_manager.gameSound(mContext);

                        if (dataset.sound == true) {
                            Sound_manager.playGame(mContext, stage.get_background());
                        }

                        break;
                    case 3:
                        flag_loading2 = false;
                        _startProlog = false;
                        _startDialogue = false;


                        Sound_manager.gameSound(mContext);

                        break;
                    case 4:
                        dataset.item_game_start = true;

                        flag_loading2 = false;
                        start_fight = false;
                        tHreadStart = true;

                        // State 4 resumes with the thread running but the menu paused, so the
                        // player must unpause before play continues. screen_bottom is non-null
                        // here because it is created above.
                        screen_bottom.screen_menu.setMove(0);
                        screen_bottom.screen_menu.game_pause = true;

                        _startProlog = false;
                        _startDialogue = false;

                        Sound_manager.gameSound(mContext);

                        if (dataset.sound == true) {
                            Sound_manager.playGame(mContext, stage.get_background());
                        }

                        break;
                    case 5:
                        dataset.item_game_start = true;

                        flag_loading2 = false;
                        start_fight = false;
                        // State 5 leaves the thread stopped and uses the store sound instead of
                        // the game sound.
                        tHreadStart = false;

                        _startProlog = false;
                        _startDialogue = false;

                        Sound_manager.storeSound(mContext);

                        if (dataset.sound == true) {
                            Sound_manager.playGame(mContext, stage.get_background());
                        }

                        break;
                    case 6:
                        if(screen_fight == null) {
                            screen_fight = new Effect_fight(mContext);
                        }
                        flag_loading2 = false;
                        _startProlog = false;
                        _startDialogue = false;

                        Sound_manager.gameSound(mContext);

                        if (dataset.sound == true) {
                            Sound_manager.playGame(mContext, stage.get_background());
                        }

                        break;
                }

                // Items are initialised last, after every screen object exists, on the
                // continuation path only.
                initItem();

                Log.d("endow", "힙 할당메모리 : " + Debug.getNativeHeapAllocatedSize());
            }
        }
    }
}
