/*
 * Shows the episode screen full-screen on Surface_episode and, when asked, moves on to the episode
 * game or back to the main menu; ads start only for users whose lock flag is false.
 */
package kr.co.meldator.touchbattle;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import kr.co.meldator.touchbattle.adsmob.ADmob;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.inapp.TBIAPActivity;
import kr.co.meldator.touchbattle.view.Surface_episode;

public class Layout_episode extends TBIAPActivity {

	Surface_episode mSurface;
	DBModule dbModule;
	LinearLayout single_pause;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.layout_episode);
		mSurface = (Surface_episode) findViewById(R.id.surface);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		dbModule = DBModule.getInstance();
		if( dbModule.getUser().get_lock() == false ) ADmob.init(this);
	}
	
	/**
	 * The back key does nothing; leaving this screen goes only through moveGame or moveMain.
	 */
	@Override
	public void onBackPressed() {

	}
	

	/**
	 * Each move starts the next activity and then finishes this one, so this screen is not left on
	 * the back stack.
	 */
	public void moveGame() {		
		
		startActivity(new Intent(this, Layout_episode_game.class));
		finish();		
	}

	public void moveMain() {
		startActivity(new Intent(this, Layout_main.class));
		finish();		
	}

	@Override
	protected void onRestart() {
		Log.d("test","");
		super.onRestart();
	}
	
	
    @Override
    protected void onResume() {  //   resume event
    	// The fade/hold transition is applied on every resume, including the first one after
    	// startActivity.
    	Log.v("Stage", "onResume");
        super.onResume();
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
	
	

}
