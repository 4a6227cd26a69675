/*
 * Runs the Bluetooth lobby for two-device battles. It sizes the device-list panel, collects nearby
 * devices whose Bluetooth name starts with "touchbattle:", and lets the player tap one to connect
 * through BluetoothChatService. It also renames its own adapter to "touchbattle:mika" and starts
 * the chat service, so the other phone can find and reach it the same way. Connection events come
 * back as Messages to mHandler, which sets GameSingleton to host or guest, shows errors and tears
 * down a lost link. DataSet calls back through BlueToothListener to show, hide or refresh the
 * list, and those calls are posted to the UI thread.
 */
package kr.co.meldator.touchbattle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.meldator.touchbattle.adsmob.ADmob;
import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.inapp.TBIAPActivity;
import kr.co.meldator.touchbattle.interfaced.BlueToothListener;
import kr.co.meldator.touchbattle.view.Surface_battle;

public class Layout_battle extends TBIAPActivity implements BlueToothListener {
	
	ListView buletooth_list;
    private static final String TAG = "BluetoothChat";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult;
     * REQUEST_CONNECT_DEVICE is matched there but does nothing.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    private static final int REQUEST_OK = 3;
    /**
     * Message.what values read by mHandler's switch; mHandler is handed to BluetoothChatService
     * when the service is built, and CONNECT_FAILED is 8 even though it is declared after 9 and
     * 10.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int READY_STATE = 2;
    public static final int READY_STATE2 = 3;
    public static final int ON_READY = 4;
    public static final int OFF_READY = 5;
    public static final int MESSAGE_TOAST = 6;
    public static final int CONNECT_LOST= 7;
    public static final int CHANGE_CHARACTER= 9;
    public static final int CHANGE_MAP= 10;
    public static final int CONNECT_FAILED= 8;
    /**
     * Bundle key under which the toast text is read in the MESSAGE_TOAST, CONNECT_LOST and
     * CONNECT_FAILED branches.
     */
    public static final String TOAST = "toast";
    public static final String DEVICE_NAME = "device_name";
    public static int start_server=0;

    public BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Stays null until Bluetooth is on and onBluetooth or the REQUEST_ENABLE_BT result builds it;
     * CONNECT_LOST sets it back to null so the next onBluetooth builds a fresh one.
     */
    public BluetoothChatService mChatService = null;
    RelativeLayout layout_battle;
    RelativeLayout layout_battle2;
    GameSingleton gamesingleton;
    DBModule dbModule;
    Surface_battle my_surfaceview;
    /**
     * Created along with the activity on the main thread, so runnables posted to it from listener
     * callbacks run on the UI thread.
     */
    Handler myHandler = new Handler();
    /**
     * Devices shown in the list: mReceiver appends to it, _setRefresh clears it, and blue_click
     * reads it by tapped position.
     */
    public ArrayList<BluetoothDevice_lis> bulelist = new ArrayList<BluetoothDevice_lis>();
    BluetoothDeviceAdapter _blueAdapter;
    DataSet dataset;
    /**
     * Panel sizes in pixels, each a fixed design size multiplied by dataset._dpiRate.
     */
    float layoutW,layoutH,padW,padH,_dpiRate;
    /**
     * Connection progress dialog; blue_click creates it and the CONNECT_FAILED branch dismisses
     * it.
     */
    private ProgressDialog loagindDialog;
    
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.layout_battle);
        Log.v("multi", "oncreate");
        // 볼륨 컨트롤 TO MEDIA
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        layout_battle = (RelativeLayout) findViewById(R.id.battle_layout);
        layout_battle2 = (RelativeLayout) findViewById(R.id.battle_layout2);
        buletooth_list = (ListView) findViewById(R.id.bluebooth_list);
        my_surfaceview = (Surface_battle) findViewById(R.id.surface);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        gamesingleton = GameSingleton.getInstance();
        dataset = DataSet.getInstance();
        dataset.putBlueToothListener(this);
        _dpiRate=dataset._dpiRate;
        
        // Example with _dpiRate 2: padW 222, padH 274, layoutW 222+532=754, layoutH 274+412=686,
        // so the outer box is the 532x412 inner panel plus its top-left offset.
        padW =(111f*_dpiRate);
        padH =(137f*_dpiRate)	;
	    layoutW=padW+(266f*_dpiRate);
	    layoutH=padH+(206f*_dpiRate);
	    Log.d("endow","레이아웃 x : "+layoutW+"  레이아웃 y : "+layoutH);
        // Padding is set only on the left and top, which shifts the contents; the int casts
        // truncate, so 111 × 1.5 = 166.5 becomes 166.
        layout_battle.setPadding((int)padW,(int)padH, 0, 0);
	    layout_battle.setLayoutParams(new RelativeLayout.LayoutParams((int)(layoutW),(int)(layoutH)));
        layout_battle2.setLayoutParams(new RelativeLayout.LayoutParams((int)(266f*_dpiRate),(int)(206f*_dpiRate)));
        
        // Both filters register the same mReceiver, and the single unregisterReceiver call in
        // onDestroy removes both.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(mReceiver, filter);
        IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter2);
        // The adapter is given bulelist itself, so every change to that list must be followed by
        // notifyDataSetChanged on the UI thread.
        _blueAdapter = new BluetoothDeviceAdapter(this,R.layout.device_bluetooth, bulelist);
        buletooth_list.setAdapter(_blueAdapter);
        buletooth_list.setOnItemClickListener(blue_click);
        
        dbModule = DBModule.getInstance();
        // Ads are started only when the stored user's lock flag is false.
        if( dbModule.getUser().get_lock() == false ) ADmob.init(this);
    }
    
    OnItemClickListener blue_click = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) {      	
			// Discovery is stopped first because a running scan slows down a new Bluetooth
			// connection.
			mBluetoothAdapter.cancelDiscovery();
			String address = bulelist.get(position).getAddress();  
			BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
			// The dialog is indeterminate and cannot be cancelled; it is passed to connect and
			// closed on CONNECT_FAILED. mChatService must already exist, which onBluetooth or the
			// enable result ensures.
			loagindDialog = ProgressDialog.show(Layout_battle.this, "접속중", "접속중입니다.", true, false);
	        mChatService.connect(device,loagindDialog);
		    }
	};
	
	/**
	 * This callback may arrive off the UI thread, so the visibility change and list refresh are
	 * posted to myHandler.
	 */
	@Override
	public void _onDevicelist()
	{	
		myHandler.post(new Runnable() {
			public void run() 
			{
				Log.d("error2","보여짐");
				layout_battle.setVisibility(View.VISIBLE);
				_blueAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void _offDevicelist()
	{	
		myHandler.post(new Runnable() {
			public void run() 
			{
				Log.d("error2","안보임");
				layout_battle.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * The list clear is posted to the UI thread, while the scan restart below runs at once on the
	 * caller's thread.
	 */
	@Override
	public void _setRefresh()
	{
		myHandler.post(new Runnable() {
			public void run() 
			{
				bulelist.clear();
				_blueAdapter.notifyDataSetChanged();
			}
		});
		// The scan is cancelled before it is started again, so each refresh begins a new
		// discovery.
		if( mBluetoothAdapter.isDiscovering())
        {
        		mBluetoothAdapter.cancelDiscovery();
        }
        
        mBluetoothAdapter.startDiscovery();
	}
	
	
	/**
	 * When Bluetooth is off, this asks to turn it on and leaves the setup to onActivityResult.
	 * When it is on, it builds the chat service once, names the adapter and restarts the scan.
	 */
	public void onBluetooth()
    {
    	// A null default adapter means the device has no Bluetooth, and then nothing happens.
    	if( mBluetoothAdapter!= null )
        {
        	if( !mBluetoothAdapter.isEnabled() )
        	{
	            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        	}
        	else
        	{
        		// The service is built only once; later calls reuse it and only rename the adapter
        		// and restart the scan.
        		if (mChatService == null)
        		{
        			Log.d("test","\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
                	mChatService = new BluetoothChatService(Layout_battle.this, mHandler);
                	acceptServerStart();
        		}             	
                	
                	// This is the name the other phone's mReceiver matches: splitting it on ':'
                	// gives "touchbattle" and the shown name "mika".
                	mBluetoothAdapter.setName("touchbattle:mika");
	        		if( mBluetoothAdapter.isDiscovering())
	                {
	                		mBluetoothAdapter.cancelDiscovery();
	                }
	                
	                mBluetoothAdapter.startDiscovery();        	
        	}
        }
    }
	
	public void acceptServerStart()
	{
		if(mChatService != null)
		{
			Log.d("error","블루투스시작"+mChatService.getState());
			// start() is called only while getState() returns 0, so a service in any other state
			// is left as it is.
			if (mChatService.getState() == 0)
			{
				Log.d("error","블루투스시작");
				mChatService.start();
			}
		}
	}
	
    /**
     * If the adapter is not both connectable and discoverable, this asks for 300 seconds of
     * discoverability and the answer comes back under REQUEST_OK; otherwise it goes straight to
     * the room.
     */
    public void onBluetoothScan()
    {
    	if (mBluetoothAdapter.getScanMode() !=
    			BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            startActivityForResult(discoverableIntent, REQUEST_OK);
        }
    	else
    	{
    		gamesingleton.goRoom();
    	}   	
    }
	

    // The BroadcastReceiver that collects discovered touchbattle devices and
    // refreshes the search when discovery is finished
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() 
	{
	    @Override
    	    public void onReceive(Context context, Intent intent)
	    {
	        String action = intent.getAction();
	        
			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) 
			{
				Log.d("error2"," 기기 찾음");
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Devices without a name are ignored, because the filter below works only on the
				// name.
				if(device==null|| device.getName()==null) return;
				// Example: "touchbattle:mika" splits into ["touchbattle","mika"] and is listed as
				// "mika"; a bare "touchbattle" gives one element and an empty shown name;
				// "other:x" is dropped.
				String []touchbattle = device.getName().split(":");
				if(touchbattle[0].compareTo("touchbattle")==0)
				{
					boolean add = true;
					// Duplicates are found by comparing address strings, so a device reported
					// twice during one scan is listed only once.
					for(BluetoothDevice_lis tmp:bulelist)
					{
						if(tmp.getAddress().compareTo(device.getAddress())==0)
						{
							add = false;
						}
					}
					if(add==true)
					{
						bulelist.add(new BluetoothDevice_lis(touchbattle.length > 1 ? touchbattle[1] : "", device.getAddress()));
						_blueAdapter.notifyDataSetChanged();
					}
					// This is called for each matching device, whether it was new or already
					// listed.
					gamesingleton.offSeaching();
				}
				Log.d("error2", "주소 : "+device.getAddress());
			}
			else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
			{
				mBluetoothAdapter.cancelDiscovery();
				Log.d("error2","검색 종료");  
				// When a scan ends, GameSingleton is told to refresh.
				gamesingleton.setRefresh();
			}
	    }
	};

	
    /**
     * Built on the main thread, so handleMessage runs on the UI thread and can show toasts and
     * change game state directly.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            // CHANGE_CHARACTER and CHANGE_MAP are accepted here but do nothing.
            case CHANGE_CHARACTER:

            	break;
            case CHANGE_MAP:
            	
            	break;
            	
            case MESSAGE_STATE_CHANGE:
                Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                break;
            // READY_STATE2 marks this device as host and READY_STATE marks it as guest; either
            // way the room opens with the other side's character at MIKA (0), as both rooms start.
            case READY_STATE2:
            	gamesingleton.host = true;
            	gamesingleton.setConnect(0);
                break;
            case READY_STATE:
            	gamesingleton.host = false;
            	gamesingleton.setConnect(0);
                break;
            case MESSAGE_TOAST:
                Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
                break;
            case CONNECT_LOST:
            	Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
            	// The service is stopped and dropped so that onBluetooth's null check builds a new
            	// one for the next connection.
            	if(mChatService != null)
            	{
            		mChatService.stop();
            		mChatService= null;
            	}
            	Log.d("error2","접속 종료");  
            	gamesingleton.setConnectLost();
            	// Besides setConnectLost, both battle flags are cleared so no battle or room stays
            	// marked active.
            	gamesingleton.on_battle=false;
            	gamesingleton.on_create=false;
            	break;
            case CONNECT_FAILED:
            	loagindDialog.dismiss();
            	
            	Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
            	
            	break;
            }
        }
    };
    
    /**
     * The back key is disabled; this screen is left only through moveActivity or rePlay.
     */
    @Override
	public void onBackPressed() {

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    switch (requestCode)
	    {
	    case REQUEST_OK:
	    	Log.d("error2","ok 확인 들어옴"+requestCode+"  2번째 :"+resultCode);
	        // For a discoverability request the result code is the granted duration in seconds,
	        // not RESULT_OK, so 300 means the 300 seconds asked for in onBluetoothScan were
	        // granted; a refusal leaves the player here.
	        if (resultCode == 300)
	        {
	        	Log.d("error2","ok 확인 들어옴");
	        	gamesingleton.goRoom();
	        }
	        break;
	    case REQUEST_CONNECT_DEVICE:
	    	break;
	    case REQUEST_ENABLE_BT:
	        if (resultCode == Activity.RESULT_OK) 
	        {
	        	// Runs the same setup as onBluetooth's enabled branch once the user has turned
	        	// Bluetooth on.
	        	mChatService = new BluetoothChatService(this, mHandler);
	        	acceptServerStart();
	        	mBluetoothAdapter.setName("touchbattle:mika");
	    		if( mBluetoothAdapter.isDiscovering())
	            {
	            		mBluetoothAdapter.cancelDiscovery();
	            }
	            
	            mBluetoothAdapter.startDiscovery();
	        } 
	        else
	        {
	            // If the user refuses, the activity goes back to the main menu and closes this
	            // screen.
	            Toast.makeText(this, "Bluetooth was not enabled. Leaving Bluetooth Chat.", Toast.LENGTH_SHORT).show();
	            startActivity(new Intent(this, Layout_main.class));
	        	finish();
	        }
	    }
	}

    /**
     * The chat service is stopped before going back, so the link does not outlive the lobby.
     */
    public void moveActivity() {
    	if(mChatService != null)
    	{
    		mChatService.stop();
    	}
    	startActivity(new Intent(this, Layout_main.class));
		finish();		
	}



    /**
     * Starts a fresh lobby; when this instance is destroyed, its onDestroy stops the old service
     * and unregisters its receiver.
     */
    public void rePlay() {
    	startActivity(new Intent(this, Layout_battle.class));
		finish();		
	}
    

    
    public void startGame()
    {
    	my_surfaceview.game_start = true;
    }
    
    @Override
    protected void onResume() {  //   resume event
    	Log.v("Stage", "onResume");
        super.onResume();
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }
    
    
    /**
     * Calls super first, then stops the service, cancels any scan and removes the receiver that
     * was registered twice in onCreate.
     */
    public void onDestroy() {
        // Stop the Bluetooth chat services
    	super.onDestroy();
        if (mChatService != null) mChatService.stop();
        if (mBluetoothAdapter != null) {
        	mBluetoothAdapter.cancelDiscovery();
        }
        unregisterReceiver(mReceiver);
    }
    
    
}
