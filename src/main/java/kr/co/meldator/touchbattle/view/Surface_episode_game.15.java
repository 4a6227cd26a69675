package kr.co.meldator.touchbattle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Manager;
import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.etc.Tutorial;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.screen.Screen_Bottom;
import kr.co.meldator.touchbattle.screen.Screen_State;
import kr.co.meldator.touchbattle.stage.Stage;

public class Surface_episode_game extends SurfaceView implements
		SurfaceHolder.Callback, SensorEventListener {

	Context mContext;
	DataSet dataset;

	float _dpiRate;

	int alarmX;
	int alarmY;

	Tutorial tutorial;
	boolean alarmOn = false;
	boolean flag_tutorial = false;
	boolean start_tutorial = false;
	/**
	 * -1 means no step has been entered yet; nextTutorial raises it to 0 on its first call.
	 */
	int num_tutorial = -1;

	class GameThread extends Thread implements InterfaceScreenToGame,
			STListener, ACMListener, AMListener,MonsterListener {

		/**
		 * Each popup method replaces img_alarm with a new bitmap without recycling the old one.
		 */
		@Override
		public void notifyPopupBuygold() {
			// Only "ko" and "ja" get their own images; any other language falls back to English.
			// Sizes are design pixels scaled by _dpiRate. For example, with _dpiRate 1.5 the
			// Korean banner becomes 550 x 165, since the int cast truncates 550.5 to 550.
			if(dataset.strLanguage.equals("ko")){
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_gold1_ko), Config.ARGB_8888,
						(int) (367 * _dpiRate), (int) (110 * _dpiRate));
				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;
			}else if(dataset.strLanguage.equals("ja")){
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_gold1_ja), Config.ARGB_8888,
						(int) (547 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = (float) (126 * _dpiRate);
				alarmY = (float) (184 * _dpiRate);
			}else{
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_gold1_en), Config.ARGB_8888,
						(int) (644 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = (float) (78 * _dpiRate);
				alarmY = (float) (184 * _dpiRate);
			}

			// alarmOn is set only after the bitmap and its position are ready, so nothing drawn
			// from this flag sees a half-set popup.
			alarmOn = true;

		}

		@Override
		public void notifyFullversion() {
			if(dataset.strLanguage.equals("ko")){
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_fullversion_ko), Config.ARGB_8888,
						(int) (411 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = 196 * _dpiRate;
				alarmY = 185 * _dpiRate;
			}else if(dataset.strLanguage.equals("ja")){
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_fullversion_ja), Config.ARGB_8888,
						(int) (667 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = (float) (66 * _dpiRate);
				alarmY = (float) (184 * _dpiRate);
			}else{
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_fullversion_en), Config.ARGB_8888,
						(int) (524 * _dpiRate), (int) (161 * _dpiRate));
				// The English full-version banner is 161 tall, unlike the other banners at 110 or
				// 111, so it sits higher at y 160.
				alarmX = (float) (138 * _dpiRate);
				alarmY = (float) (160 * _dpiRate);
			}

			alarmOn = true;

		}

		@Override
		public void notifyPopupBuyslot() {
			if(dataset.strLanguage.equals("ko")){
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_slot2_ko), Config.ARGB_8888,
						(int) (367 * _dpiRate), (int) (110 * _dpiRate));
				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;
			}else if(dataset.strLanguage.equals("ja")){
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_slot2_ja), Config.ARGB_8888,
						(int) (548 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = (float) (124 * _dpiRate);
				alarmY = (float) (184 * _dpiRate);
			}else{
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_slot2_en), Config.ARGB_8888,
						(int) (628 * _dpiRate), (int) (111 * _dpiRate));
				alarmX = (float) (83 * _dpiRate);
				alarmY = (float) (184 * _dpiRate);
			}

			alarmOn = true;

		}

		/**
		 * Left empty, so these notifications show no popup.
		 */
		@Override
		public void notifyNoCharacter() {
		}

		@Override
		public void notifyBattleOut() {

		}

		@Override
		public void notifyPopupSkillup() {
			// The skill-up banner uses one image for all languages. Only the icon underneath
			// depends on the selected skill.
			img_alarm = Manager.makeBitmap(mContext.getResources().getDrawable(
					R.drawable.alarm_skillup), Config.ARGB_8888,
					(int) (367 * _dpiRate), (int) (110 * _dpiRate));

			// Maps the selected skill's ordinal to a case from 1 to 10. Any other value falls to
			// default and keeps whatever img_skill already held.
			switch ($SWITCH_TABLE$kr$co$meldator$touchbattle$enums$GAME_SKILL()[dataset.skill_togle.ordinal()]) {
			case 1:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_m1),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 2:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_m2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 3:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_k1),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 4:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_k2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 5:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_a1),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 6:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_a2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 7:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_h1),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 8:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_h2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 9:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_mt1),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 10:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_mt2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			default:
				break;
			}

			// The skill icon and the banner use fixed positions for every language here. Only the
			// banner image changes with the skill.
			skillX = 289 * _dpiRate;
			skillY = 208 * _dpiRate;

			alarmX = 218 * _dpiRate;
			alarmY = 179 * _dpiRate;

			alarmOn = true;
		}

		Bitmap img_skill;
		float skillX, skillY;
		
		@Override
		public void notifyPopupSkillLearn() {
			if(dataset.strLanguage.equals("ko")){
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_skill_learn_ko), Config.ARGB_8888,
						(int) (435 * _dpiRate), (int) (110 * _dpiRate));
				// In the skill-learn popup, the icon position changes with the language, because
				// each banner image has a different width.
				skillX = 289 * _dpiRate;
				skillY = 208 * _dpiRate;

				alarmX = 218 * _dpiRate;
				alarmY = 179 * _dpiRate;
			}else if(dataset.strLanguage.equals("ja")){
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_skill_learn_ja), Config.ARGB_8888,
						(int) (552 * _dpiRate), (int) (111 * _dpiRate));
				skillX = 124 * _dpiRate;
				skillY = 184 * _dpiRate;

				alarmX = 198 * _dpiRate;
				alarmY = 215 * _dpiRate;
			}else{
				img_alarm = Manager.makeBitmap(
						mContext.getResources().getDrawable(
								R.drawable.alarm_skill_learn_en), Config.ARGB_8888,
						(int) (672 * _dpiRate), (int) (110 * _dpiRate));
				skillX = 138 * _dpiRate;
				skillY = 214 * _dpiRate;

				alarmX = 64 * _dpiRate;
				alarmY = 184 * _dpiRate;
			}

			// Only characters 0 to 4 have an icon here. Any other value keeps the previous
			// img_skill.
			switch (stage.get_character()) {
			case 0:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_m2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 1:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_a2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 2:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_h2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 3:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_mt2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			case 4:
				img_skill = Manager.makeBitmap(mContext.getResources()
						.getDrawable(R.drawable.window_skill_k2),
						Config.ARGB_8888, (int) (64 * _dpiRate),
						(int) (64 * _dpiRate));
				break;
			}

			alarmOn = true;
		}

		/**
		 * Inside GameThread, these float fields shadow the outer alarmX and alarmY. Every
		 * assignment in the notify methods writes to these fields, not the outer int fields.
		 */
		Bitmap img_alarm;
		float alarmX, alarmY;

		@Override
		public void ontime(boolean time, int type) {
			// The arguments are passed in the opposite order from the one this method receives
			// them in.
			screen_me.ontime(type,time);
		}

		@Override
		public void nextTutorial() {
			// The counter is advanced before the checks, so the value tested below is the step
			// being entered. Since num_tutorial starts at -1, the first call enters step 0.
			num_tutorial++;
			
			Log.d("endow", "num : "+num_tutorial);
			
			if(num_tutorial==12){
				screen_bottom.tutorial_num = num_tutorial;
			}else if(num_tutorial==14){
				// Step 14 sets the player's HP to 10 and pushes it to the screen before the bottom
				// bar learns the step.
				screen_me.hp = 10;
				screen_me.setHp(screen_me.hp);
				screen_bottom.tutorial_num = num_tutorial;
			}else if(num_tutorial==15){
				// From step 15 on, the item toggles in the bottom bar are hidden.
				screen_bottom.item_togles.visible = false;
				screen_bottom.tutorial_num = num_tutorial;
			}else if(num_tutorial==18){
				// Step 18 ends the tutorial by clearing both tutorial flags.
				flag_tutorial = false;
				start_tutorial = false;
			}
			
			// The previous step's bitmaps are recycled before a new Tutorial replaces it, so only
			// one step's images are held at a time.
			if(tutorial != null){
				tutorial.bitmapRecycle();
				tutorial = null;
			}
			
			// Steps 18 and 22 build no Tutorial, so tutorial stays null after them.
			if (tutorial == null && num_tutorial!=18 && num_tutorial!=22) {
				tutorial = new Tutorial(mContext, true,
						num_tutorial);
			}
			
			// Step 18 is the only one that leaves flag_tutorial false, matching the reset done
			// above when the tutorial ends.
			if(num_tutorial!=18)
				flag_tutorial = true;
		}

	}

	Screen_State screen_me;
	Screen_Bottom screen_bottom;
	Stage stage;

	public class Loding extends Thread {
	}
}
