/*
 * Sells in-app items through a confirm-then-request flow. purchaseItem or purchaseFullversion
 * shows a confirmation dialog on the UI thread. Confirming records the target screen and a busy
 * flag on the shared TBPurchaseObserver, then posts the item id to a Handler, which turns it into
 * a product string for BillingService.requestPurchase. Billing results come back through
 * ResponseHandler to the observer, which notifies the saved screen on a completed purchase and
 * clears the busy flag. The observer must be registered while the activity is started for those
 * results to arrive.
 */
package kr.co.meldator.touchbattle.inapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.meldator.touchbattle.R;
import kr.co.meldator.touchbattle.screen.Screen_Fullversion;
import kr.co.meldator.touchbattle.screen.Screen_Store;

public class TBIAPActivity extends Activity implements TBInAppable
{
	private static final String APP_ID = "";
	/**
	 * Product ids are the item ids 21–26 written as strings, because onPurchaseStateChange turns
	 * them back into ints with Integer.parseInt before reporting to the store screen.
	 */
	private static final String STAGE_UNLOCK = "21";
	private static final String INVENTORY_1 = "22";
	private static final String INVENTORY_2 = "23";
	private static final String GOLD_20000 = "24";
	private static final String GOLD_45000 = "25";
	private static final String GOLD_100000 = "26";
	
	private BillingService _billingService;
	private TBPurchaseObserver _purchaseObserver;
	
	private Handler _handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Built in onCreate on the main thread, so requestPurchase runs there. A message whose
		// what is not 21–26 matches no case and sends no request.
		_handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
				case 21:
					_billingService.requestPurchase(STAGE_UNLOCK, null);
					break;
				case 22:
					_billingService.requestPurchase(INVENTORY_1, null);
					break;
				case 23:
					_billingService.requestPurchase(INVENTORY_2, null);
					break;
				case 24:
					_billingService.requestPurchase(GOLD_20000, null);
					break;
				case 25:
					_billingService.requestPurchase(GOLD_45000, null);
					break;
				case 26:
					_billingService.requestPurchase(GOLD_100000, null);
					break;
				}
			}
		};
		
		// The observer is created with this handler before register is called, so the registered
		// object is never null.
		_purchaseObserver = new TBPurchaseObserver(this, _handler);
		_billingService = new BillingService();
		_billingService.setContext(this);
		
		ResponseHandler.register(_purchaseObserver);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		// onStop unregisters the observer, so it is registered again on every onStart.
		ResponseHandler.register(_purchaseObserver);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		ResponseHandler.unregister(_purchaseObserver);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Unbinds the billing service that setContext attached to this activity.
		_billingService.unbind();
	}
	
	@Override
	public final void purchaseItem(final Screen_Store screen_store, final int itemId)
	{
		(new AsyncTask<Integer, Integer, Integer>()
		{
			// The background step does no work. The task exists only so that onPostExecute builds
			// and shows the dialog on the UI thread, whichever thread called purchaseItem.
			@Override
			protected Integer doInBackground(Integer... params)
			{
				return null;
			}
			
			@Override
			protected void onPostExecute(Integer result)
			{
				// confirmation dialog before the purchase
				String title = new String();
				// Any id other than 21–25 takes the final branch. For example, 26 or 30 both get
				// the gold100000 title and message.
				if(itemId == 21)
				{
					title = TBIAPActivity.this.getResources().getString(R.string.title_fullpackage);
				}else if(itemId == 22)
				{
					title = TBIAPActivity.this.getResources().getString(R.string.title_inven1);
				}else if(itemId == 23)
				{
					title = TBIAPActivity.this.getResources().getString(R.string.title_inven2);
				}else if(itemId == 24)
				{
					title = TBIAPActivity.this.getResources().getString(R.string.title_gold20000);
				}else if(itemId == 25)
				{
					title = TBIAPActivity.this.getResources().getString(R.string.title_gold45000);
					
				}else{
					title = TBIAPActivity.this.getResources().getString(R.string.title_gold100000);
				}
				
				String msg = new String();
				if(itemId == 21)
				{
					msg = TBIAPActivity.this.getResources().getString(R.string.msg_fullpackage);
				}else if(itemId == 22)
				{
					msg = TBIAPActivity.this.getResources().getString(R.string.msg_inven1);
				}else if(itemId == 23)
				{
					msg = TBIAPActivity.this.getResources().getString(R.string.msg_inven2);
				}else if(itemId == 24)
				{
					msg = TBIAPActivity.this.getResources().getString(R.string.msg_gold20000);
				}else if(itemId == 25)
				{
					msg = TBIAPActivity.this.getResources().getString(R.string.msg_gold45000);
				}else{
					msg = TBIAPActivity.this.getResources().getString(R.string.msg_gold100000);
				}
				
				(new AlertDialog.Builder(TBIAPActivity.this)).setTitle(title).setMessage(msg).setPositiveButton
				(
					TBIAPActivity.this.getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// Only confirming starts the purchase. The cancel listener does
							// nothing, so cancelling leaves the busy flag and the saved screens
							// untouched.
							TBIAPActivity.this._purchaseItem(screen_store, itemId);
						}
						
					}
				).setNegativeButton
				(
					TBIAPActivity.this.getResources().getString(R.string.cancle),
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							
						}
					}
				).show();
			}
			
		}).execute(0);
	}
	
	@Override
	public final void purchaseFullversion(final Screen_Fullversion screen_fullversion)
	{
		(new AsyncTask<Integer, Integer, Integer>()
		{
			@Override
			protected Integer doInBackground(Integer... params)
			{
				return null;
			}
			
			@Override
			protected void onPostExecute(Integer result)
			{
				// confirmation dialog before the purchase
				(new AlertDialog.Builder(TBIAPActivity.this)).setTitle(TBIAPActivity.this.getResources().getString(R.string.title_fullpackage)).setMessage(TBIAPActivity.this.getResources().getString(R.string.msg_fullpackage)).setPositiveButton
				(
					TBIAPActivity.this.getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							TBIAPActivity.this._purchaseFullversion(screen_fullversion);
						}
						
					}
				).setNegativeButton
				(
					TBIAPActivity.this.getResources().getString(R.string.cancle),
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							
						}
					}
				).show();
			}
			
		}).execute(0);
	}

	private void _purchaseItem(Screen_Store screen_store, int itemId)
	{
		// Allows one purchase at a time: while _isBusy is true, a second confirmation is dropped
		// silently. Any of the observer's purchase-state, request or restore callbacks clears the
		// flag.
		if(_purchaseObserver._isBusy == false)
		{
			_purchaseObserver._isBusy = true;
			_purchaseObserver._screenStore = screen_store;
			Message msg = _handler.obtainMessage();
			msg.what = itemId;
			_handler.sendMessage(msg);
		}
	}
	
	private void _purchaseFullversion(Screen_Fullversion screen_fullversion)
	{
		if(_purchaseObserver._isBusy == false)
		{
			_purchaseObserver._isBusy = true;
			// A null _screenStore is what makes onPurchaseStateChange report to the full-version
			// screen instead of the store.
			_purchaseObserver._screenStore = null;
			_purchaseObserver._screenFullversion = screen_fullversion;
			Message msg = _handler.obtainMessage();
			// Always requests STAGE_UNLOCK, the full-package product.
			msg.what = 21;
			_handler.sendMessage(msg);
		}
	}
	
	/**
	 * Inner class, so the activity reads and writes its three fields directly. They hold the
	 * purchase in progress and the screen to notify when it ends.
	 */
	private class TBPurchaseObserver extends PurchaseObserver
	{
		Screen_Store _screenStore = null;
		Screen_Fullversion _screenFullversion = null;
		boolean _isBusy = false;
		
		public TBPurchaseObserver(Activity activity, Handler handler)
		{
			super(activity, handler);
		}
		
		@Override
		public void onBillingSupported(boolean supported)
		{
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload)
		{
			// Only a PURCHASED state notifies a screen. For example, itemId "24" reaches the store
			// as 24. Every other state only clears the busy flag below.
			if(purchaseState == Consts.PurchaseState.PURCHASED)
			{
				if(_screenStore != null)
				{
					_screenStore.onPurchaseComplete(Integer.parseInt(itemId));
				}else{
					_screenFullversion.onPurchaseFullversionComplete();
				}
			}
			
			if(_isBusy)
			{
				_isBusy = false;
			}
		}
		
		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode)
		{
			// Clears the flag whatever the response code, so a failed or cancelled request still
			// lets the next purchase go through.
			if(_isBusy)
			{
				_isBusy = false;
			}
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode)
		{
			if(_isBusy)
			{
				_isBusy = false;
			}
		}
	}
}
