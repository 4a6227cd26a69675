package kr.co.meldator.touchbattle.view;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Random;
import kr.co.meldator.touchbattle.enums.MONSTER;
import kr.co.meldator.touchbattle.etc.Monster;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.stage.Stage;
import kr.co.meldator.touchbattle.util.TBMonster;

public class Surface_episode_game extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener{
	Context mContext;
	boolean user_left;
	boolean flag_tutorial = false;
	int num_tutorial = -1;
	int monster_app;
	Stage stage;
	ArrayList<Monster> monsters = new ArrayList<Monster>();
	Random rnd;
	class GameThread extends Thread implements InterfaceScreenToGame, STListener, ACMListener, AMListener, MonsterListener{
		// Picks a monster type for the stage's background and adds it to the monster list
		public void monsterAppear(){
			
			// The background picks which monster types can appear, while stage.get_id() sets their
			// damage and attack speed. A background outside 0 to 15 matches no case and adds no
			// monster.
			switch(stage.get_background()){
			case 0:
				// Each nextInt(n) bound must equal the number of inner cases. A smaller bound
				// makes the last types never appear. A larger bound draws values that fall through
				// and add nothing; nextInt(3) here would add nothing one time in three.
				monster_app = rnd.nextInt(2);
				switch(monster_app){
				case 0:
					// !user_left is passed for every monster, so monsters always take the side
					// opposite the user.
					monsters.add(new Monster(mContext, MONSTER.PIG, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SLIME, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.SLIME)));
					break;
				}
				break;
			case 1:
				// Three equal outcomes, so PIG, THIEF and SLIME each appear one time in three.
				monster_app = rnd.nextInt(3);
				switch(monster_app){
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.THIEF, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.THIEF)));
					break;
				case 2:
					monsters.add(new Monster(mContext, MONSTER.SLIME, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.SLIME)));
					break;
				}
				break;
			case 2:
				// This is the widest pool: four types at one in four each.
				monster_app = rnd.nextInt(4);
				switch(monster_app){
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.BAT, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.BAT), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.BAT)));
					break;
				case 2:
					monsters.add(new Monster(mContext, MONSTER.THIEF, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.THIEF)));
					break;
				case 3:
					monsters.add(new Monster(mContext, MONSTER.INSECT, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.INSECT), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.INSECT)));
					break;
				}
				break;
			case 3:
				// Backgrounds with a single type add it directly without a draw, so monster_app
				// keeps the value from the previous call.
				monsters.add(new Monster(mContext, MONSTER.PIG, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.PIG)));break;
			case 4:
				monsters.add(new Monster(mContext, MONSTER.PIG, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.PIG)));break;
			case 5:
				// PIG and THIEF are each picked half the time; backgrounds 8, 9 and 10 below use
				// the same two-way split with other pairs.
				monster_app = rnd.nextInt(2);
				switch(monster_app){
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.THIEF, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.THIEF)));
					break;
				}
				break;
			case 6:
				monsters.add(new Monster(mContext, MONSTER.THIEF, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.THIEF)));break;
			case 7:
				monsters.add(new Monster(mContext, MONSTER.THIEF, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.THIEF)));break;
			case 8:
				monster_app = rnd.nextInt(2);
				switch(monster_app){
				case 0:
					monsters.add(new Monster(mContext, MONSTER.BAT, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.BAT), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.BAT)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.THIEF, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.THIEF)));
					break;
				}
				break;
			case 9:
				monster_app = rnd.nextInt(2);
				switch(monster_app){
				case 0:
					monsters.add(new Monster(mContext, MONSTER.BAT, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.BAT), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.BAT)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SLIME, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.SLIME)));
					break;
				}
				break;
			case 10:
				monster_app = rnd.nextInt(2);
				switch(monster_app){
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SLIME, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.SLIME)));
					break;
				}
				break;
			case 11:
				monster_app = rnd.nextInt(2);
				switch(monster_app){
				case 0:
					// Backgrounds 11 and 12 are the only ones that offer SCORPION and CACTUS.
					monsters.add(new Monster(mContext, MONSTER.SCORPION, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.SCORPION), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.SCORPION)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.CACTUS, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.CACTUS), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.CACTUS)));
					break;
				}
				break;
			case 12:
				monster_app = rnd.nextInt(3);
				switch(monster_app){
				case 0:
					// Same pool as background 11 with INSECT added, giving each type one chance in
					// three.
					monsters.add(new Monster(mContext, MONSTER.INSECT, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.INSECT), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.INSECT)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SCORPION, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.SCORPION), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.SCORPION)));
					break;
				case 2:
					monsters.add(new Monster(mContext, MONSTER.CACTUS, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.CACTUS), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.CACTUS)));
					break;
				}
				break;
			case 13:
				// During tutorial step 9 on this background the draw is skipped and PIG is forced,
				// so the tutorial always sees the same monster; outside the tutorial PIG and SLIME
				// are equally likely.
				if(flag_tutorial && num_tutorial == 9){
					monster_app = 0;
				}
				else{
					monster_app = rnd.nextInt(2);
				}
				// This switch only sees 0 or 1: either the tutorial value or a nextInt(2) draw.
				switch(monster_app){
				case 0:
					monsters.add(new Monster(mContext, MONSTER.PIG, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.PIG), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.PIG)));
					break;
				case 1:
					monsters.add(new Monster(mContext, MONSTER.SLIME, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.SLIME)));
					break;
				}
				break;
			case 14:
				// Background 14 always spawns SLIME and background 15 always spawns THIEF, with no
				// draw.
				monsters.add(new Monster(mContext, MONSTER.SLIME, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.SLIME), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.SLIME)));break;
			case 15:
				monsters.add(new Monster(mContext, MONSTER.THIEF, !user_left, TBMonster.getDamage(stage.get_id(), MONSTER.THIEF), TBMonster.getAttackSpeed(stage.get_id(), MONSTER.THIEF)));break;
			}			
		}
	}
}
