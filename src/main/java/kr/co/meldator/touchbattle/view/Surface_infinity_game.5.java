package kr.co.meldator.touchbattle.view;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Random;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.enums.MONSTER;
import kr.co.meldator.touchbattle.etc.Monster;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.util.TBMonster;

public class Surface_infinity_game extends SurfaceView implements
		SurfaceHolder.Callback,  SensorEventListener {

	/**
	 * Holds the last random roll from monsterAppear; it is reused across calls, so its value
	 * outside that method means only the most recent pick.
	 */
	int monster_app;

	Random rnd;

	/**
	 * Each monsterAppear call adds at most one entry and never removes any; the list is shared
	 * between the view and its GameThread.
	 */
	ArrayList<Monster> monsters = new ArrayList<Monster>();

	int left = 0;

	Context mContext;

	DataSet dataset;
	
	Stage stage;

	/**
	 * Game loop thread; it receives callbacks from the screen, stage and monsters through the
	 * listener interfaces it implements.
	 */
	class GameThread extends Thread implements InterfaceScreenToGame, STListener,
			ACMListener, AMListener, MonsterListener {

		/** Adds a monster whose kind is picked from the current stage background. */
		public void monsterAppear() {
			// Backgrounds outside 0..15 match no case, so no monster is added on that call.
			switch (stage.get_background()) {
			case 0:
				// nextInt(2) yields 0 or 1, so PIG and SLIME each come up half the time. The bound
				// must match the number of inner cases or some rolls add nothing.
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					// Every monster is created facing away from the player, using !dataset.left,
					// with damage and attack speed scaled by the stage's monster level.
					monsters.add(new Monster(mContext, MONSTER.PIG,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SLIME,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.SLIME)));
					break;
				}
				break;

			case 1:
				// nextInt(3) gives each of PIG, THIEF and SLIME a one-in-three chance.
				monster_app = rnd.nextInt(3);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.THIEF,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.THIEF)));
					break;
				case 2:
					monsters.add(new Monster(mContext, MONSTER.SLIME,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.SLIME)));
					break;
				}
				break;

			case 2:
				// nextInt(4) spreads the pick evenly over four kinds, 25% each; adding a fifth
				// kind means raising this bound to 5.
				monster_app = rnd.nextInt(4);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.BAT,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.BAT), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.BAT)));
					break;
				case 2:
					monsters.add(new Monster(mContext, MONSTER.THIEF,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.THIEF)));
					break;
				case 3:
					monsters.add(new Monster(mContext, MONSTER.INSECT,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.INSECT), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.INSECT)));
					break;
				}
				break;

			// Backgrounds 3 and 4 spawn PIG on every call and use no random roll, so rnd is not
			// advanced and monster_app keeps its previous value.
			case 3:
				monsters.add(new Monster(mContext, MONSTER.PIG, !dataset.left,
						TBMonster.getDamage(stage.get_monsterLev(), MONSTER.PIG),TBMonster.getAttackSpeed(stage.get_monsterLev(),
								MONSTER.PIG)));
				break;

			case 4:
				monsters.add(new Monster(mContext, MONSTER.PIG, !dataset.left,
						TBMonster.getDamage(stage.get_monsterLev(), MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_monsterLev(),
								MONSTER.PIG)));
				break;

			case 5:
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.THIEF,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.THIEF)));
					break;
				}
				break;

			// Backgrounds 6 and 7 likewise always spawn THIEF without touching rnd.
			case 6:
				monsters.add(new Monster(mContext, MONSTER.THIEF, !dataset.left,
						TBMonster.getDamage(stage.get_monsterLev(), MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_monsterLev(),
								MONSTER.THIEF)));
				break;

			case 7:
				monsters.add(new Monster(mContext, MONSTER.THIEF, !dataset.left,
						TBMonster.getDamage(stage.get_monsterLev(), MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_monsterLev(),
								MONSTER.THIEF)));
				break;

			// This background never spawns PIG; it is an even split between BAT and THIEF.
			case 8:
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.BAT,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.BAT), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.BAT)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.THIEF,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.THIEF)));
					break;
				}
				break;

			case 9:
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.BAT,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.BAT), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.BAT)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SLIME,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.SLIME)));
					break;
				}
				break;

			case 10:
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SLIME,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.SLIME)));
					break;
				}
				break;

			// Only backgrounds 11 and 12 can produce SCORPION or CACTUS.
			case 11:
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.SCORPION,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.SCORPION), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.SCORPION)));
					break;

				case 1:
					monsters.add(new Monster(mContext, MONSTER.CACTUS,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.CACTUS), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.CACTUS)));
					break;
				}
				break;

			case 12:
				// Three even outcomes, each about 33%: INSECT, SCORPION or CACTUS.
				monster_app = rnd.nextInt(3);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.INSECT,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.INSECT), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.INSECT)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SCORPION,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.SCORPION),TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.SCORPION)));
					break;

				case 2:
					monsters.add(new Monster(mContext, MONSTER.CACTUS,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.CACTUS), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.CACTUS)));
					break;
				}
				break;

			case 13:
				monster_app = rnd.nextInt(2);
				switch (monster_app) {
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SLIME,
							!dataset.left, TBMonster.getDamage(stage.get_monsterLev(),
									MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_monsterLev(),
											MONSTER.SLIME)));
					break;
				}
				break;

			// Background 14 always yields SLIME and background 15 always yields THIEF, again
			// without a random roll.
			case 14:
				monsters.add(new Monster(mContext, MONSTER.SLIME, !dataset.left,
						TBMonster.getDamage(stage.get_monsterLev(), MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_monsterLev(),
								MONSTER.SLIME)));
				break;

			case 15:
				monsters.add(new Monster(mContext, MONSTER.THIEF, !dataset.left,
						TBMonster.getDamage(stage.get_monsterLev(), MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_monsterLev(),
								MONSTER.THIEF)));
				break;
			}
		}
	}
}
