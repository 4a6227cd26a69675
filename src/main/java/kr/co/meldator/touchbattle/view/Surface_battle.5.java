package kr.co.meldator.touchbattle.view;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Random;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.GameSingleton;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.enums.MONSTER;
import kr.co.meldator.touchbattle.etc.Monster;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.BAttleListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceBattleRoom;
import kr.co.meldator.touchbattle.interfaced.InterfaceMultiTouchBattleView;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.util.TBMonster;

public class Surface_battle extends SurfaceView implements
		SurfaceHolder.Callback, SensorEventListener {
	/**
	 * The context is passed to every Monster this view creates.
	 */
	Context mContext;
	DataSet dataset;
	GameSingleton gamesingleton;

	Random rnd;
	/** 현재 스테이지 정보 */
	Stage _stage;
	/** 로딩 스레드 */
	Loding loding;
	/**
	 * backRoom reads gamesingleton.out_battle rather than this field to decide whether to reload.
	 */
	public boolean out_battle = false;
	/** 스레드를 시작할 것인지 알려주는 변수 */
	public boolean tHreadStart = false;
	/** 스레드를 종료할것인지 알려주는 변수 */
	boolean flag_loading = true;
	/** 게임을 하기위해 초기세팅된 값을 불러오고 있는지 말해주는 변수 */
	public boolean game_start = false;
	/** 현재 적이 나와있는 상태인지 판단하는 변수 */
	public boolean onEnemy = false;
	/** 실제 게임을 시작하기위해 대기상태에서 풀어주는 변수*/
	boolean game_battle_loging = false;
	/**
	 * Holds the small monsters spawned by monsterAppear; each spawn is added here and also
	 * reported to gamesingleton.
	 */
	ArrayList<Monster> monsters = new ArrayList<Monster>();
	/** 콤보의 수를 알려주는 변수 */
	int combonum = 0;
	/** 모드에 따라 시작유무가 결정되는 변수 */
	boolean start_fight = false;
	/** 공격력증가량의 수치를 알려주는 변수 */
	float _Matkrate = 1, _Matkrate_ori = 1;
	/** 공격력 반사 유무에 관련된 변수 */
	boolean _reflect = false;
	/** 공격한 주먹의 정보를 전해받는 변수 */
	float rate = 1;
	/** 무적의 유무에 관련된 변수 */
	boolean _invincibility = false;
	/** 현재 방어력 */
	int _meDef;
	/** 항상세팅되어있는 기본방어력변수 */
	int _DefUp;
	/** 반사공격력 수치에 관한 변수 */
	float _reflect_rate;
	/** 무한시간의 유무에 관련된 변수 */
	boolean infinite_time;

	/** 콤보의 최대값을 알려주는 변수 */
	int maxCombo;
	/** 적의 출현 딜레이값을 설정해주는 변수 */
	int monster_delay;
	/** 시간체크변수 */
	int noteCountTime;
	/** 무작위로 뽑은 잡몹의 번호 */
	int monster_app;

	/**
	 * Default side indices 0–3; backRoom restores these same values after every game.
	 */
	int left = 0;
	int right = 1;
	int top = 2;
	int bottom = 3;

	/**
	 * 게임이 시작된 상태이면 게임을 초기화하고, 아니면 대기방을 초기화하는 로딩 스레드.
	 */
	public class Loding extends Thread {
		/**
		 * Runs off the UI thread. The choice depends on game_start when the thread runs, not when
		 * it was created, so set the flag before calling start().
		 */
		public void run() {
			if (game_start) {
				mThread.initGame();
			} else {
				initRoom();
			}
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
		 * Marks the end of the current game; backRoom clears it so a fresh game can run.
		 */
		boolean _gameEnd = false;

		/** 모든 변수를 초기화하고, 전투에서 나간 상태가 아니면 다시 로딩을 시작한다. */
		public void backRoom() {

			Log.d("endow", "방으로 돌아감");
			Sound_manager.stopBGM();
			// Reset on every return so the next game's time check starts from zero.
			noteCountTime = 0;// 매시작마다 시간체크변수는 초기화

			monster_delay = 0;
			// The four side indices go back to 0–3 in case they were swapped during play; other
			// code may rely on these exact values.
			left = 0;
			right = 1;
			top = 2;
			bottom = 3;
			// Cleared before game_start is dropped, so the next game does not begin already marked
			// as ended.
			_gameEnd = false;

			flag_loading = true;
			// Loding checks this flag: with game_start false, the new thread calls initRoom
			// instead of initGame.
			game_start = false;
			game_battle_loging = false;
			start_fight = false;
			tHreadStart = false;
			onEnemy = false;

			// Attack rate and defence return to their base values from _Matkrate_ori and _DefUp,
			// so item or skill boosts do not carry into the next game.
			_Matkrate = _Matkrate_ori;
			rate = 1;
			_meDef = _DefUp;
			infinite_time = false;
			_invincibility = false;
			_reflect = false;
			// Reflection is cleared both as a flag and as a rate, so a later reflect that sets
			// only the flag starts from zero.
			_reflect_rate = 0;
			combonum = 0;
			maxCombo = 0;
			// Items for the next game must be chosen again before it starts.
			dataset.item_game_start = false;

			Log.d("endow", "홈키를 눌렸는냐? " + gamesingleton.out_battle);

			// Game bitmaps are recycled before the room loader starts, so they are freed before
			// the room's resources are loaded.
			gameBitmapRecycle();

			// gamesingleton.out_battle is the flag checked here, not this view's own out_battle
			// field. When it is set, no loader starts and the view stays reset but empty.
			if (!gamesingleton.out_battle) {
				// A new Loding is created each time because a Java Thread can only be started
				// once.
				loding = new Loding();
				loding.start();
			}

		}

		/** 실제게임중 어떤형태의 몬스터를 잡몹으로 나타나게 할지 하는 함수 */
		public void monsterAppear() {

			// Backgrounds 0–15 each have a fixed pool of small monsters; any other background
			// value falls to the default branch and nothing spawns, so monsters gets no new entry
			// and createMonster is not called.
			switch (_stage.get_background()) {
			case 0:
				// nextInt(2) returns 0 or 1, so each inner case is equally likely; adding a
				// monster to a pool means raising this bound to the new pool size, or the new case
				// is never reached.
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					// Every spawn first appends to the local monsters list and then reports the
					// same type's ordinal to gamesingleton; keep the two in step so both sides
					// agree on which monster is out.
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
				// Bound 3 matches the three cases below, giving PIG, THIEF and SLIME one chance in
				// three each.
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
				// Bound 4 covers cases 0–3, so each of PIG, BAT, THIEF and INSECT has a 25% chance
				// on this background.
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
				// Backgrounds 3 and 4 have a single-monster pool, so no random draw is made and
				// monster_app keeps its previous value.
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
				// Backgrounds 6 and 7 always spawn THIEF; the random generator is not advanced
				// here.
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
				// Three-way pool: INSECT, SCORPION and CACTUS, each one in three.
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
				// Background 14 always spawns SLIME and background 15 always spawns THIEF, with no
				// random draw.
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

	}

}
