/*
 * Sets up a full-screen, screen-on activity that hosts the infinity-mode surface view and resets
 * the shared infinity level to 0 each time it is created. Ads start only when the stored user's
 * lock flag is false. moveGame and moveMain replace this activity with the game or main screen
 * using the same fade transition. The back button does nothing, so the screen is left only when
 * one of those two methods is called.
 */
package kr.co.meldator.touchbattle;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import kr.co.meldator.touchbattle.adsmob.ADmob;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.inapp.TBIAPActivity;
import kr.co.meldator.touchbattle.view.Surface_infinity;

public class Layout_infinity extends TBIAPActivity{
/////////////////////////////////변수
	////////보여지지 않은변수
	DataSet dataset;
	DBModule dbModule;
	////////////
	Surface_infinity mSurface;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView below, or Android throws when the
		// title feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_infinity);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		
		/////////위젯 얻어오기
		mSurface = (Surface_infinity)findViewById(R.id.surface);
		/////////변수값 얻어오기/////////
		dataset = DataSet.getInstance();
		
		// Resets the level kept in the shared DataSet singleton, so entering this screen never
		// keeps the level left from an earlier run.
		dataset.infinity_level = 0;
		
		//////////db값 불러오기 ///////
		dbModule = DBModule.getInstance();
		
		// Ads are initialized only while the user record's lock flag is false.
		if(!dbModule.getUser().get_lock()){
			ADmob.init(this);
		}
	}

	public void moveGame(){
		startActivity(new Intent(this, Layout_infinity_game.class));
		overridePendingTransition(R.anim.fade, R.anim.hold);
		finish();
	}
	
	public void moveMain(){
		startActivity(new Intent(this, Layout_main.class));
		overridePendingTransition(R.anim.fade, R.anim.hold);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		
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
