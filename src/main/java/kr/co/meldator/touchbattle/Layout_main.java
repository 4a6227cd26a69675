/*
 * Sets up the main-menu activity: full screen with the screen kept on, volume keys tied to the
 * music stream, the surface view loaded and achievements initialized. Ads start only when the
 * stored user's lock flag is false. GameSingleton.release is called on every creation, before the
 * menu view is set. Back presses are ignored.
 */
package kr.co.meldator.touchbattle;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import kr.co.meldator.touchbattle.achievement.TBAchievement;
import kr.co.meldator.touchbattle.adsmob.ADmob;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.inapp.TBIAPActivity;
import kr.co.meldator.touchbattle.view.Surface_main;

public class Layout_main extends TBIAPActivity{
	/////////////////////////////////변수
		////////보여지는 변수
		Surface_main mSurface;

		////////보여지지 않은변수
		DataSet dataset;
		DBModule dbModule;
		//////
	@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			dataset = DataSet.getInstance();
			// Called before setContentView, so the release has already happened by the time the
			// menu surface is built.
			GameSingleton.release();
			//////view/////
			setContentView(R.layout.layout_main);
			mSurface = (Surface_main)findViewById(R.id.surface);
			TBAchievement.init(this);
			Log.d("error2", " 기기 모델. : "+ Build.MODEL);
		
			dbModule = DBModule.getInstance();
			Log.d("endow", "락 여부" + dbModule.getUser().get_lock());
			// Same lock check as the infinity screen: ads are initialized only while the user
			// record's lock flag is false.
			if(!dbModule.getUser().get_lock()){
				ADmob.init(this);
			}
			
			// The power manager is queried only to log whether the screen is on; nothing else uses
			// the result.
			PowerManager mPowerManager = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
			Log.d("endow", "온 여부 " + mPowerManager.isScreenOn());
		
		}
	
	@Override
	public void onDestroy(){
		Log.d("endow", "메인 디스토이");
		super.onDestroy();
	}

	
	@Override
    public void onBackPressed()
    {
    }
	
	@Override
	protected void onRestart() {
		Log.d("test", "");
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		Log.v("Stage", "onResume");
		super.onResume();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

}
