package kr.co.meldator.touchbattle.view;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.interfaced.ACMListener;
import kr.co.meldator.touchbattle.interfaced.AMListener;
import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;
import kr.co.meldator.touchbattle.interfaced.MonsterListener;
import kr.co.meldator.touchbattle.interfaced.STListener;
import kr.co.meldator.touchbattle.screen.Screen_Loading;
import kr.co.meldator.touchbattle.singleton.SingletonScreen;
import kr.co.meldator.touchbattle.stage.Stage;

/**
 * Game surface view; the actual work runs in the inner GameThread. It also receives sensor events.
 */
public class Surface_episode_game extends SurfaceView implements
		SurfaceHolder.Callback, SensorEventListener {
	Screen_Loading game_loding;
	boolean flag_loading = true;
	class GameThread extends Thread implements InterfaceScreenToGame,
			STListener, ACMListener, AMListener, MonsterListener {
		
		float alarmX;
		float alarmY;
		Bitmap img_alarm;
		Bitmap img_skill;
		float skillX;
		float skillY;
		SurfaceHolder mHolder;
		Canvas canvas = null;

		/**
		 * Registers this thread as the listener for screen and data events. It then starts Loding,
		 * so loading begins as soon as the thread object is built, before run() is called.
		 */
		public GameThread(SurfaceHolder holder, Context context) {
			Log.v("test", "gameinin");
			mHolder = holder;
			mContext = context;
			
			// The size is read from the default display, not from this view, so width and height
			// are the full screen size.
			Display dis = ((android.view.WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			width = dis.getWidth();
			height = dis.getHeight();

			// stage, dataset and screenTogame must already be set before construction, or these
			// calls throw NullPointerException.
			screenTogame.putInterfaceScreenToGame(this);
			dataset.putAMListener(this);
			dataset.putSTListener(this);
			dataset.putACMListener(this);


			dataset.putMonsterListener(this);
			Log.d("endow4", "확율" + stage.get_monsterProb());
			// The loading screen is created only once. Later threads reuse the existing
			// game_loding.
			if (flag_loading && game_loding == null) {
				game_loding = new Screen_Loading(mContext,false);
			}
			loding = new Loding();
			loding.start();
		}


	}

	Context mContext;
	SurfaceHolder mHolder;
	Loding loding;
	Stage stage;
	DataSet dataset;
	SingletonScreen screenTogame;

	int width = 0;
	int height = 0;
}
