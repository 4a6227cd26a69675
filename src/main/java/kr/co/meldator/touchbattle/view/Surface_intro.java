/*
 * Runs the app's intro screen on a SurfaceView. The constructor stores the system language and
 * per-device tuning values in the shared DataSet, and it registers a screen on/off receiver. Each
 * time the surface is created, a GameThread is started. Its constructor reads the display size and
 * starts a Loding thread that builds the intro screen. The render loop draws the loading screen
 * while any loading flag is set, and the intro screen after that. A tap once loading has finished
 * stops the loop and opens Layout_main; surfaceDestroyed then joins the thread and frees the
 * bitmaps.
 */
package kr.co.meldator.touchbattle.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.Locale;

import kr.co.meldator.touchbattle.DataSet;
import kr.co.meldator.touchbattle.Layout_main;
import kr.co.meldator.touchbattle.screen.Screen_Intro;
import kr.co.meldator.touchbattle.screen.Screen_Loading;
import kr.co.meldator.touchbattle.util.TBMotion;

public class Surface_intro extends SurfaceView implements SurfaceHolder.Callback {
	
	
	DataSet dataset;
	/**
	 * Keeps the render loop alive. surfaceCreated sets it true, and both surfaceDestroyed and the
	 * tap that leaves the intro set it false.
	 */
	public boolean menuOnair;
	public GameThread mThread;
	int width;
    int height;	
    Context mContext;
    SurfaceHolder mHolder;
    BroadcastReceiver screenoff = new BroadcastReceiver()
	{
		public static final String Screenoff = "android.intent.action.SCREEN_OFF";

		@Override
		public void onReceive(Context context, Intent intent)
		{
			intent.getAction().equals(Screenoff);
		}
	};

	
	public boolean tHreadStart=true;  
	

	/**
	 * Stays true unless the user taps past the intro. surfaceDestroyed recycles the bitmaps only
	 * when it is false, so a surface lost for any other reason keeps them.
	 */
	boolean outBackground = true; 
	
	/**
	 * While any of these four flags is true, the loop draws the loading screen and taps are
	 * ignored. In this class, only flag_loading is cleared, by the Loding thread.
	 */
	public boolean loading_db=true;
	public boolean loading_stage=true;
	public boolean loading_iteminfo=true;
	public boolean flag_loading=true;
	
	Screen_Loading game_loding;
	Screen_Intro screen_intro;

	long lastTime_note;
	long currentTime_note;

	
	float _dpiRate;
	
	int createTime = 800;
	
	public Surface_intro(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		Log.v("State", "MainMenuView creadted");
		
		SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        mContext = context;
        mHolder = holder;
        
        dataset  = DataSet.getInstance();
		//언어 설정 저장하기 
		Locale systemLocale = getResources().getConfiguration().locale;			
		String strLanguage = systemLocale.getLanguage();
		dataset.strLanguage=strLanguage;
		
		Log.d("endow","언어 : " + strLanguage);
		Log.d("endow","모델 : " + Build.MODEL);
		
		// device-specific sensor rate, bitmap config and dpi scale
		if(Build.MODEL.compareTo("SHW-M110S") == 0)
		{
			dataset.ACCELEROMETER = 19;
			dataset.bitmapConfig2=Bitmap.Config.ARGB_8888;
			dataset._dpiRate = 1.0f;
		}
		else if(Build.MODEL.compareTo("SHW-M250S") ==0 || Build.MODEL.compareTo("SHW-M250K") ==0 || Build.MODEL.compareTo("SHW-M250L")==0)
		{
		    dataset.ACCELEROMETER = 16;
		    dataset.bitmapConfig2=Bitmap.Config.ARGB_8888;
			dataset._dpiRate = 1.0f;
		}
		else if(Build.MODEL.compareTo("SHV-E110S") ==0)
		{
			dataset.ACCELEROMETER = 16;
		
			dataset.bitmapConfig2=Bitmap.Config.ARGB_8888;
			dataset._dpiRate = 1.0f;
		}
		else if(Build.MODEL.compareTo("SHV-E120S") ==0)
		{
			dataset.ACCELEROMETER = 16;
		
			dataset.bitmapConfig2=Bitmap.Config.ARGB_8888;
			dataset._dpiRate = 1.5f;	
			//가속도 센서 좌표를 지정해 준다. 
			TBMotion.setSpaceSize(800.0f*dataset._dpiRate,dataset._dpiRate*480.0f);			
		}
		else if(Build.MODEL.compareTo("HTC Sensation Z710e") ==0)
		{

			dataset.ACCELEROMETER = 17;
		
			dataset.bitmapConfig2=Bitmap.Config.ARGB_4444;
			dataset._dpiRate = 1.0f;
			
			
		}
		else if(Build.MODEL.compareTo("Nexus S") ==0)
		{

			dataset.ACCELEROMETER = 19;
		
			dataset.bitmapConfig2=Bitmap.Config.ARGB_4444;
			dataset._dpiRate = 1.0f;
		}
		else if(Build.MODEL.compareTo("SHW-M180S") ==0)
		{

			dataset.ACCELEROMETER = 19;
		
			dataset.bitmapConfig2=Bitmap.Config.ARGB_8888;
			dataset._dpiRate = 1.25f;
			//가속도 센서 좌표를 지정해 준다. 
			TBMotion.setSpaceSize(800.0f*dataset._dpiRate,dataset._dpiRate*480.0f);
		}
		
		_dpiRate=dataset._dpiRate;
		
        setFocusable(true);
        
      	// The receiver registered here must be released with unregisterBroadcast, which the tap
      	// path does before finishing the activity.
      	IntentFilter  offfilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		offfilter.addAction(Intent.ACTION_SCREEN_ON);
    	mContext.registerReceiver(screenoff, offfilter);
	}
	
	public void unregisterBroadcast()
	{
		try
		{
			// Unregistering a receiver that is not registered throws IllegalArgumentException.
			// Catching it means a second call does nothing.
			mContext.unregisterReceiver(screenoff);
		}
		catch (IllegalArgumentException e) {
		}
	}
	

	public void surfaceCreated(SurfaceHolder holder) {
     
		// A new thread is created each time because a finished Thread cannot be restarted.
		// menuOnair is set before start so that run does not exit at once.
		mThread = new GameThread(mHolder, mContext);
		menuOnair= true;
		mThread.start();
		
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	public void surfaceDestroyed(SurfaceHolder holder) {

		menuOnair = false;
		Log.v("State", "surfaceDestroyed -  \ufffd\ufffd\u01ae\ufffd\ufffd");
		
		// The join is retried until it returns without interruption, so the render thread has
		// stopped drawing before IntroEnd recycles bitmaps it could still be using.
		for(boolean k = true; k;)
		{
			try 
			{
				mThread.join();
				k=false;
				
				if(!outBackground)
				{
				
				IntroEnd();
				dataset.bitmapEnd=true;
				}
			} 
			catch (InterruptedException e) {}
		}
	}

	
	public class GameThread extends Thread {
				
		Context mContext;
	    SurfaceHolder mHolder;

		public GameThread(SurfaceHolder holder, Context context) {

		
			mHolder = holder;
			mContext = context;

		
			// These values are written to the outer view's width and height fields.
			Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();				
			width = display.getWidth();
			height = display.getHeight();
			
			// The loading screen is built once, so a recreated surface reuses it and does not
			// start a second Loding thread.
			if(game_loding==null)
			{
				game_loding=new Screen_Loading(mContext,false);
				
				new Loding().start();
			}
			
		}
		
			
		public void run() {

			currentTime_note = System.currentTimeMillis();

		    while (menuOnair ) 
		    {
		    	Canvas canvas = mHolder.lockCanvas();
		    	if (canvas == null) {
		    		continue;
		    	}
		        try 
		        {
					// Loding assigns screen_intro before it clears flag_loading, so the else
					// branch runs only after the intro screen exists.
					if(flag_loading || loading_db || loading_stage || loading_iteminfo) 
					{
						game_loding.onDraw(canvas);
					}
					else
					{
						screen_intro.onDraw(canvas);
					}
		        }
		        finally 
		        {
		        	// The canvas is posted in finally, so the surface is unlocked even if onDraw
		        	// throws.
		        	if(canvas!=null) 
		        	{
		        		mHolder.unlockCanvasAndPost(canvas);		
		        	}
		        }
		    }	
		}	
		
		
	}
	
	
	
	public class Loding extends Thread
	{

		@Override
		public void run() 
		{
			
			// Builds the intro screen on a separate thread while the render loop shows the loading
			// screen.
			if(screen_intro==null)
			{
				screen_intro = new Screen_Intro(mContext);
				flag_loading = false;
				
				Log.d("endow3","인트로 로딩 완료");
			}
		}		
	}
	
	public void IntroEnd()
	{
		if(screen_intro!=null)
		{
			screen_intro.bitmapRecycle();
			
		}
		
		if(game_loding!=null)
		{
			game_loding.bitmapRecycle();
		}

		
		// Runs after both screens' bitmaps are recycled, to ask the VM to reclaim their memory.
		System. gc();
		
	}
	
	public boolean onTouchEvent(MotionEvent event) {
			
		synchronized (mHolder) 
		{

			if(mThread!=null)
			{
				Log.d("endow","flag_loading : "+flag_loading +" loading_db : "+loading_db);
				Log.d("endow","loading_stage : "+loading_stage +" loading_iteminfo : "+loading_iteminfo);
				switch(event.getAction()) 
				{
					case MotionEvent.ACTION_DOWN: 
					 {
						// Clearing outBackground makes surfaceDestroyed free the bitmaps, and
						// clearing menuOnair ends the render loop before the activity switches to
						// Layout_main and finishes.
						if(!flag_loading && !loading_db && !loading_stage && !loading_iteminfo)
						{
							outBackground=false;
							menuOnair = false;
						
							unregisterBroadcast();
							((Activity)getContext()).startActivity(new Intent((Activity)getContext(), Layout_main.class));
							((Activity)getContext()).finish();
							break;
						}
						break;
					
					}
				}
			}
		}
		// Returning true consumes every event, so later events of the same gesture keep arriving
		// at this view.
		return true;
	}


	
}
