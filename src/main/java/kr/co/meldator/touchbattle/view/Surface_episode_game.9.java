package kr.co.meldator.touchbattle.view;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import kr.co.meldator.touchbattle.achievement.TBAchievement;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.enums.GAME_SKILL;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.etc.Gameover;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.node.Effect;
import kr.co.meldator.touchbattle.node.Note;
import kr.co.meldator.touchbattle.stage.Stage;

public class Surface_episode_game extends SurfaceView implements
		SurfaceHolder.Callback, SensorEventListener 
		{
	class GameThread extends Thread implements InterfaceScreenToGame,
			STListener, ACMListener, AMListener, MonsterListener {
		float skillX, skillY;

		/** Unlocks the boss achievement that belongs to the current stage. */
		public void achieveBoss() {
			switch (stage.get_id()) {
			case 13:
				if (!dbModule.getAchieve(0).get_lock()) {
					TBAchievement.achievement(0, -1);
				}
				break;
			case 30:
				if (!dbModule.getAchieve(1).get_lock()) {
					TBAchievement.achievement(1, -1);
				}
				break;
			case 39:
				if (!dbModule.getAchieve(2).get_lock()) {
					TBAchievement.achievement(2, -1);
				}
				break;
			case 55:
				if (!dbModule.getAchieve(3).get_lock()) {
					TBAchievement.achievement(3, -1);
				}
				break;
			case 59:
				if (!dbModule.getAchieve(4).get_lock()) {
					TBAchievement.achievement(4, -1);
				}
				break;
			}
		}

		/**
		 * Only exact combo counts of 100, 200 or 300 trigger an award, so a counter that skips
		 * past a threshold never unlocks it.
		 */
		public void achieveCombo(int _combo) {
			if (_combo == 300 && !dbModule.getAchieve(40).get_lock()) {
				TBAchievement.achievement(40, -1);
			} else if (_combo == 200 && !dbModule.getAchieve(39).get_lock()) {
				TBAchievement.achievement(39, -1);
			} else if (_combo == 100 && !dbModule.getAchieve(38).get_lock()) {
				TBAchievement.achievement(38, -1);
			}

		}

		public void winlose(boolean win) {
			Log.d("skill", "효과음 시작");
			// Every note is marked dead as soon as the round ends, so none stays live after a win
			// or loss.
			for (Note tmp : mNote) {
				tmp.dead = true;
			}
			if (win) {
				if (!user_left)
					mCharacter.x = _dpiRate*660;
				mCharacter.imgNum = 0;
				mCharacter.speed = 5;
				mCharacter.SatateCharacter(MOTION.WIN);

				eCharacter.speed = 5;
				eCharacter.imgNum = 0;
				eCharacter.SatateCharacter(MOTION.LOSE);
				_win = true;
				// Clearing tHreadStart on both outcomes stops the round before the end motions
				// play.
				tHreadStart = false;
				achieveBoss();

			} else {

				mCharacter.speed = 10;
				mCharacter.imgNum = 0;
				mCharacter.SatateCharacter(MOTION.LOSE);
				if (user_left) {
					// The case numbers are switch-map positions from the ordinal lookup table, not
					// raw ordinals, so reordering the enum changes which character types get
					// moved.
					switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$CHARACTER()[eCharacter.type.ordinal()]) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 10:
						eCharacter.x = _dpiRate*660;
						break;
					}
				}
				eCharacter.speed = 10;
				eCharacter.imgNum = 0;
				eCharacter.SatateCharacter(MOTION.WIN);
				tHreadStart = false;
				_win = false;
				// A Gameover is built only once and reused on later losses.
				if (gameover == null)
					gameover = new Gameover(mContext);
				_gameover = true;
			}
		}

		private void MakeEffect(float x, float y) {
			effect.add(new Effect(mContext, x, y));
		}

		public float skillX(GAME_SKILL _skill, float __x) {
			float _x = -1;
			// Cases are switch-map positions from the lookup table rather than raw ordinals; any
			// skill without a case returns -1.
			switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$GAME_SKILL()[_skill.ordinal()]) {
			case 1:
				_x = __x + _dpiRate * 220;
				break;
			case 9:
				// This case yields -1 scaled by _dpiRate and ignores the input position, e.g. a
				// _dpiRate of 1.5 gives -1.5.
				_x = -1 * _dpiRate;
				break;
			case 2:
				_x = __x + _dpiRate * 130;
				break;
			case 3:
				_x = __x + _dpiRate * 220;
				break;
			case 4:
				_x = __x + _dpiRate * 130;
				break;
			case 5:
				_x = __x + _dpiRate * 120;
				break;
			case 6:
				_x = __x + _dpiRate * 130;
				break;
			case 7:
				_x = __x + _dpiRate * 170;
				break;
			case 8:
				_x = __x + _dpiRate * 160;
				break;
			case 10:
				_x = __x + _dpiRate * 140;
				break;
			}
			return _x;

		}

		public float skillY(GAME_SKILL _skill, float __y) {
			float _y = -1;
			// Skill position 10 has an x offset but no y case here, so it falls through to -1
			// unscaled.
			switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$GAME_SKILL()[_skill.ordinal()]) {
			case 1:
			case 3:
			case 5:
				// The offset scales with _dpiRate, e.g. a _dpiRate of 1.5 and __y of 100 give 220.
				_y = __y + _dpiRate * 80;
				break;
			case 2:
				_y = __y + _dpiRate * 125;
				break;
			case 4:
				_y = __y + _dpiRate * 125;
				break;
			case 6:
				_y = __y + _dpiRate * 125;
				break;
			case 7:
				_y = __y + _dpiRate * 80;
				break;
			case 8:
				_y = __y + _dpiRate * 150;
				break;
			case 9:
				_y = -1 * _dpiRate;
				break;
			}
			return _y;

		}

	}

	boolean tHreadStart = false;
	boolean _gameover = false;
	/*
	 * 노트 variable
	 */
	ArrayList<Note> mNote = new ArrayList();

	ArrayList<Effect> effect = new ArrayList();

	Context mContext;

	DBModule dbModule;

	boolean _win;

	float _dpiRate;
	kr.co.meldator.touchbattle.character.Character mCharacter, eCharacter;

	Stage stage;
	boolean user_left;
	// Game over Variable
	Gameover gameover;

}
