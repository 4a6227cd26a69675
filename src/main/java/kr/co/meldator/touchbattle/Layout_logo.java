/*
 * Plays the intro animation on the logo layout and, when the animation ends, opens the intro
 * screen with a fade and finishes itself. The end callback is the only exit from this screen.
 */
package kr.co.meldator.touchbattle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class Layout_logo extends Activity implements Animation.AnimationListener{

	LinearLayout intro;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_logo);
		
		Animation ani = AnimationUtils.loadAnimation(this, R.anim.intro);
		// The listener is attached before startAnimation, so that onAnimationStart and
		// onAnimationEnd are delivered for this run.
		ani.setAnimationListener(this);
		
		intro = (LinearLayout)findViewById(R.id.logo_intro);
		intro.startAnimation(ani);

		Log.v("CAM TEST", "path2 = ");
		Log.d("endow", "\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd : "+ Debug.getNativeHeapAllocatedSize());
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		startActivity(new Intent(this, Layout_intro.class));
		overridePendingTransition(R.anim.fade, R.anim.hold);
		// 4 is View.INVISIBLE, which hides the logo while the fade to the intro screen plays.
		intro.setVisibility(4);
		finish();
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		Log.d("endow", "로그시작");
	}
	
}
