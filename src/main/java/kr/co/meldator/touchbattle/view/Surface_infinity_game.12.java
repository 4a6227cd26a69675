package kr.co.meldator.touchbattle.view;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.hardware.SensorEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.Sound_manager;
import kr.co.meldator.touchbattle.enums.MOTION;
import kr.co.meldator.touchbattle.enums.SOUND;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.screen.Screen_State;

public class Surface_infinity_game extends SurfaceView implements
		SurfaceHolder.Callback, SensorEventListener {

	kr.co.meldator.touchbattle.character.Character mCharacter;

	DataSet dataset;

	float rate = 1;

	class GameThread extends Thread implements InterfaceScreenToGame,
			STListener, ACMListener, AMListener, MonsterListener {
		/**
		 * Inside GameThread these float fields shadow the outer int alarmX and alarmY. Every
		 * notify method below writes these floats, not the outer ints.
		 */
		float alarmX;
		float alarmY;
		float skillX;
		float skillY;

		@Override
		public void atk_monster(int att) {
			// While _invincibility is set, an attack has no effect: no sound, no vibration, no hp
			// loss and no motion.
			if (!_invincibility) {
				int result = att - _meDef;

				int r;
				if (result <= 0) {
					// attack not above defence: hit only with a chance that shrinks as defence grows
					result = Math.abs(result);
					// Integer division keeps r between 1 and 99. For example, att 5 against def 10
					// gives result 5 and r = 495/104 + 1 = 5, so the hit lands about 95% of the
					// time. An equal attack gives r = 1. Even a huge defence gap leaves roughly a
					// 1% chance.
					r = (99 * result) / (result + 99) + 1;
					if (Math.random() * 100 > r) {
						if (dataset.sound)
							Sound_manager.playSound(SOUND.HIT_2);
						// A low attack that gets through always removes exactly one hp, whatever
						// the attack value was.
						screen_me.hp--;

						if (dataset.vibration)
							Manager.vibrationSkill(mContext);
						screen_me.hit = true;

						// The hit motion is skipped while frozen or stunned, so it does not
						// replace those states. Hp and the hit flag still change.
						if (!mCharacter.frozend && !mCharacter.stuned) {
							mCharacter.speed = 5;
							mCharacter.imgNum = 0;
							mCharacter.SatateCharacter(MOTION.MISS);
						}
						screen_me.setHp(screen_me.hp);
					}

				} else {
					if (dataset.sound)
						Sound_manager.playSound(SOUND.HIT_2);
					// Here the full attack-minus-defence difference comes off hp.
					screen_me.hp -= result;
					screen_me.hit = true;

					if (dataset.vibration)
						Manager.vibrationSkill(mContext);
					if (!mCharacter.frozend && !mCharacter.stuned) {
						mCharacter.speed = 5;
						mCharacter.imgNum = 0;
						mCharacter.SatateCharacter(MOTION.MISS);
					}
					screen_me.setHp(screen_me.hp);
				}

				// Both branches end here, so either kind of hit can end the game. This is skipped
				// entirely while _invincibility is set.
				if (screen_me.hp <= 0) {
					winlose(false);
				}
			}

		}

		Bitmap img_skill;
		Bitmap img_alarm;

		@Override
		public void nextTutorial() {
		}

		@Override
		public void notifyPopupSkillLearn() {
			// Korean and Japanese each get their own image size and layout. Any other language
			// falls through to the English art and positions. All coordinates are in base units
			// scaled by _dpiRate.
			if (dataset.strLanguage.equals("ko")) {
				img_alarm = Manager
						.makeBitmap(
								mContext.getResources().getDrawable(
										R.drawable.alarm_skill_learn_ko),
								Config.ARGB_8888,
								(int) (435 * _dpiRate),
								(int) (110 * _dpiRate));
				skillX = 289 * _dpiRate;
				skillY = 208 * _dpiRate;
				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;
			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager
						.makeBitmap(
								mContext.getResources().getDrawable(
										R.drawable.alarm_skill_learn_ja),
								Config.ARGB_8888,
								(int) (552 * _dpiRate),
								(int) (111 * _dpiRate));
				skillX = 124 * _dpiRate;
				skillY = 184 * _dpiRate;
				alarmX = 198 * _dpiRate;
				alarmY = 215 * _dpiRate;
			} else {
				img_alarm = Manager
						.makeBitmap(
								mContext.getResources().getDrawable(
										R.drawable.alarm_skill_learn_en),
								Config.ARGB_8888,
								(int) (672 * _dpiRate),
								(int) (110 * _dpiRate));
				skillX = 138 * _dpiRate;
				skillY = 214 * _dpiRate;
				alarmX = 64 * _dpiRate;
				alarmY = 184 * _dpiRate;
			}

			// Only ordinals 0 to 4 load an icon. Any other ordinal leaves img_skill holding
			// whatever it had before.
			switch (dataset.myCharacter.ordinal()) {
			case 0:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_m2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 1:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_a2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 2:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_h2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 3:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_mt2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 4:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_k2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			}
			// alarmOn is raised only after the image and positions are assigned, so the popup is
			// never flagged before its data is set.
			alarmOn = true;
		}

		@Override
		public void notifyPopupSkillup() {
			img_alarm = Manager.makeBitmap(
					mContext.getResources()
							.getDrawable(R.drawable.alarm_skillup),
					Config.ARGB_8888, (int) (367 * _dpiRate),
					(int) (110 * _dpiRate));

			// A skill_togle value not listed here keeps the previous img_skill.
			switch (dataset.skill_togle) {
			case KS1LV:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_k1),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case KS2LV:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_k2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case AS1LV:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_a1),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case AS2LV:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_a2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case MS1LV:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_m1),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case MS2LV:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_m2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case HS1LV:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_h1),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case HS2LV:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_h2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case MTS1LV:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_mt1),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case MTS2LV:
				img_skill = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.window_skill_mt2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			}

			// Unlike the skill-learn popup, these positions are the same for every language.
			skillX = 289 * _dpiRate;
			skillY = 208 * _dpiRate;
			alarmX = 218 * _dpiRate;
			alarmY = 179 * _dpiRate;
			alarmOn = true;
		}

		@Override
		public void ontime(boolean timeon, int mon_cnt) {
			screen_me.ontime(mon_cnt, timeon);
		}

		@Override
		public void notifyFullversion() {
			// This popup sets only the alarm image and its position. skillX, skillY and img_skill
			// keep their earlier values.
			if (dataset.strLanguage.equals("ko")) {
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_fullversion_ko),
						Config.ARGB_8888, (int) (411 * _dpiRate),
						(int) (111 * _dpiRate));
				alarmX = 196 * _dpiRate;
				alarmY = 185 * _dpiRate;

			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_fullversion_ja),
						Config.ARGB_8888, (int) (667 * _dpiRate),
						(int) (111 * _dpiRate));
				alarmX = 66 * _dpiRate;
				alarmY = 184 * _dpiRate;
			} else {
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_fullversion_en),
						Config.ARGB_8888, (int) (524 * _dpiRate),
						(int) (161 * _dpiRate));
				alarmX = 138 * _dpiRate;
				alarmY = 160 * _dpiRate;
			}
			alarmOn = true;

		}

		@Override
		public void notifyPopupBuyslot() {
			// As with the other popups, any language other than "ko" or "ja" uses the English
			// bitmap and offsets.
			if (dataset.strLanguage.equals("ko")) {
				img_alarm = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.alarm_slot2_ko),
								Config.ARGB_8888, (int) (367 * _dpiRate),
								(int) (110 * _dpiRate));

				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;
			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.alarm_slot2_ja),
								Config.ARGB_8888, (int) (548 * _dpiRate),
								(int) (111 * _dpiRate));
				alarmX = 124 * _dpiRate;
				alarmY = 184 * _dpiRate;
			} else {
				img_alarm = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.alarm_slot2_en),
								Config.ARGB_8888, (int) (628 * _dpiRate),
								(int) (111 * _dpiRate));
				alarmX = 83 * _dpiRate;
				alarmY = 184 * _dpiRate;
			}
			alarmOn = true;

		}

		@Override
		public void notifyPopupBuygold() {
			// Image sizes are truncated to int after scaling. For example, 644 at a _dpiRate of
			// 1.5 gives 966 pixels.
			if (dataset.strLanguage.equals("ko")) {
				img_alarm = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.alarm_gold1_ko),
								Config.ARGB_8888, (int) (367 * _dpiRate),
								(int) (110 * _dpiRate));

				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;
			} else if (dataset.strLanguage.equals("ja")) {
				img_alarm = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.alarm_gold1_ja),
								Config.ARGB_8888, (int) (547 * _dpiRate),
								(int) (111 * _dpiRate));
				alarmX = 126 * _dpiRate;
				alarmY = 184 * _dpiRate;
			} else {
				img_alarm = Manager
						.makeBitmap(mContext.getResources().getDrawable(
								R.drawable.alarm_gold1_en),
								Config.ARGB_8888, (int) (644 * _dpiRate),
								(int) (111 * _dpiRate));
				alarmX = 78 * _dpiRate;
				alarmY = 184 * _dpiRate;
			}
			alarmOn = true;
		}

		@Override
		public void notifyBattleOut() {
		}

		@Override
		public void notifyNoCharacter() {
		}

	}

	public class Loding extends Thread {

	}

	Context mContext;

	/**
	 * Scale factor applied to every hard-coded size and position in GameThread.
	 */
	float _dpiRate;

	int _meDef;
	/**
	 * When true, atk_monster ignores incoming attacks.
	 */
	boolean _invincibility = false;

	Screen_State screen_me;

	int alarmX;
	int alarmY;
	/**
	 * Set by the GameThread notify methods once a popup's bitmap and coordinates are ready.
	 */
	boolean alarmOn = false;

}
