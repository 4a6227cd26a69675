/*
 * Shows the intro surface while three loaders run: the database, the stage storage and the item
 * info are each started with this activity as both context and listener. Each completion callback
 * clears its own loading flag on the surface view, so the view can tell which loads are still
 * pending. Saved options are also read into DataSet through Manager. moveActivity opens the main
 * screen and finishes this one.
 */
package kr.co.meldator.touchbattle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import kr.co.meldator.touchbattle.db.DBListener;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.iteminfo.ItemInfo;
import kr.co.meldator.touchbattle.iteminfo.ItemInfoPrepareListener;
import kr.co.meldator.touchbattle.stage.StagePrepareListener;
import kr.co.meldator.touchbattle.stage.StageStorage;
import kr.co.meldator.touchbattle.view.Surface_intro;

public class Layout_intro extends Activity implements DBListener, StagePrepareListener, ItemInfoPrepareListener{

	Surface_intro mainView;
	DataSet dataset;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_intro);
		mainView = (Surface_intro)findViewById(R.id.sIntro);
		dataset = DataSet.getInstance();
		
		DBModule.prepareDB(this, this);
		StageStorage.prepareStage(this, this);
		ItemInfo.prepareItemInfo(this, this);

		// Loads the sound, vibration and position flags from the options preferences into the
		// shared DataSet, each defaulting to true; the log line shows the loaded sound value.
		Manager.dataOption(this);
		Log.d("endow", dataset.sound+"");
	}
	
	@Override
	protected void onResume() {
		overridePendingTransition(R.anim.fade, R.anim.hold);
		Log.v("State2", "onResume");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// The surface's menuOnair flag is cleared whenever the activity is paused, before the
		// superclass handles the pause.
		mainView.menuOnair = false;
		Log.v("State", "onPause");
	    super.onPause();
	}
	
	@Override
    public void onBackPressed()
    {
    }
	
	public void moveActivity(){
		startActivity(new Intent(this, Layout_main.class));
		overridePendingTransition(R.anim.fade, R.anim.hold);
		finish();
	}
	
	@Override
	public void onPrepareStage(StageStorage stageStorage) {
		mainView.loading_stage = false;
		Log.d("endow3", "스테이지 읽기완료");
	}
	
	@Override
	public void onPrepareDB(DBModule dbModule) {
		mainView.loading_db = false;
		Log.d("endow3", "db 읽기완료");
		// Once the database is ready, game slots 0 and 1 and slots 0 to 7 are marked locked and
		// each is written back. set_lock returns the record, so its result goes straight into the
		// store call.
		dbModule.storeGameSlot(dbModule.getGameSlot(0).set_lock(true));
		dbModule.storeGameSlot(dbModule.getGameSlot(1).set_lock(true));
		
		dbModule.storeSlot(dbModule.getSlot(0).set_lock(true));
		dbModule.storeSlot(dbModule.getSlot(1).set_lock(true));
		dbModule.storeSlot(dbModule.getSlot(2).set_lock(true));
		dbModule.storeSlot(dbModule.getSlot(3).set_lock(true));
		dbModule.storeSlot(dbModule.getSlot(4).set_lock(true));
		dbModule.storeSlot(dbModule.getSlot(5).set_lock(true));
		dbModule.storeSlot(dbModule.getSlot(6).set_lock(true));
		dbModule.storeSlot(dbModule.getSlot(7).set_lock(true));
	}
	
	@Override
	public void onPrepareItemInfo() {
		mainView.loading_iteminfo = false;
		Log.d("endow3", "아이템정보 읽기완료");
	}

}
