// Stand-in for the in-app billing library's purchase observer (PurchaseObserver), which cannot be had here.
// Written from its only caller, inapp/TBIAPActivity; not the library's code.
package kr.co.meldator.touchbattle.inapp;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the billing answers. BillingService hands each answer to the registered observer
 * through post(), which runs it on the observer's handler, i.e. on the activity's thread.
 */
public abstract class PurchaseObserver
{
	private final Handler _handler;
	
	public PurchaseObserver(Activity activity, Handler handler)
	{
		_handler = handler;
	}
	
	public abstract void onBillingSupported(boolean supported);
	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload);
	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode);
	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode);
	
	void post(Runnable answer)
	{
		_handler.post(answer);
	}
}
