/*
 * Hosts the infinity-mode game surface in a full-screen activity and holds the shared
 * GameSingleton and DataSet. moveNext starts a new instance of this same class and finishes the
 * current one, so each call gives a fresh game screen. MoveActivity returns to the infinity
 * screen. On destruction it zeroes the shared game state and flags the surface as ended, and back
 * presses are ignored.
 */
package kr.co.meldator.touchbattle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import kr.co.meldator.touchbattle.inapp.TBIAPActivity;
import kr.co.meldator.touchbattle.view.Surface_infinity_game;

public class Layout_infinity_game extends TBIAPActivity{

	Surface_infinity_game mygameview;
  LinearLayout single_pause;
  
  GameSingleton gamesingleton;
  DataSet dataset;
  int chit_num = 0;
  int num2 = 0;
  int num3 = 0;
  int num4 = 0;
  int num=0;
  boolean menuswitch = true;

  public SharedPreferences pre;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_infinity_game);
		mygameview = (Surface_infinity_game)findViewById(R.id.mGameView);
		
		// Mode 0 is Context.MODE_PRIVATE; the "Single_Game" preferences are kept in the public pre
		// field for other code to read.
		pre = getSharedPreferences("Single_Game", 0);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		gamesingleton = GameSingleton.getInstance();

		dataset = DataSet.getInstance();
	}
	
	public void moveNext(){
		startActivity(new Intent(this, Layout_infinity_game.class));
		finish();
	}
	
	public void MoveActivity(){

		startActivity(new Intent(this, Layout_infinity.class));
		finish();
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
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy: the DataSet game state is zeroed and the surface's _gameEnd
		// flag is set whenever this activity is torn down, including after moveNext or
		// MoveActivity finish it.
		dataset.gameState = 0;

		mygameview._gameEnd = true;
		
		Log.d("error2", "디스토이 호출");
	}

	/**
	 * Wraps str in a fixed achievement-update error message and shows it as a short toast.
	 */
	public void showTost(String str){
		Toast.makeText(this, "Error ("+str+") updating achievement.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		
	}

}
