// Stand-in for the in-app billing library's service (BillingService), which cannot be had here.
// Written from its only caller, inapp/TBIAPActivity; not the library's code.
package kr.co.meldator.touchbattle.inapp;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * There is no store to pay here, so every purchase ends unpaid: the registered observer is told
 * RESULT_NOT_PAID and CANCELED, and nothing is granted. Only a test's own call to
 * payNextPurchaseInTest makes the next purchase of that product end PURCHASED.
 */
public class BillingService
{
	private static final Set<String> _paidProducts = new HashSet<String>();
	
	private Context _context;
	
	public void setContext(Context context)
	{
		_context = context;
	}
	
	/**
	 * For tests only; nothing in the app calls it. The next requestPurchase of productId is paid.
	 */
	public static synchronized void payNextPurchaseInTest(String productId)
	{
		_paidProducts.add(productId);
	}
	
	private static synchronized boolean _takePayment(String productId)
	{
		return _paidProducts.remove(productId);
	}
	
	/**
	 * Answers the registered observer on its handler: first the request's response, then the
	 * state the purchase ended in. Returns false when the service is unbound or no observer is
	 * registered, as the request then reaches no one.
	 */
	public boolean requestPurchase(String productId, String developerPayload)
	{
		final PurchaseObserver observer = ResponseHandler.getObserver();
		if(_context == null || observer == null)
		{
			return false;
		}
		
		final RequestPurchase request = new RequestPurchase(productId, developerPayload);
		final boolean paid = _takePayment(productId);
		Log.d("billing-standin", "requestPurchase " + productId + (paid ? " paid" : " not paid"));
		observer.post(new Runnable()
		{
			public void run()
			{
				observer.onRequestPurchaseResponse(request, paid ? Consts.ResponseCode.RESULT_OK : Consts.ResponseCode.RESULT_NOT_PAID);
				observer.onPurchaseStateChange(paid ? Consts.PurchaseState.PURCHASED : Consts.PurchaseState.CANCELED,
						request.productId, 1, System.currentTimeMillis(), request.developerPayload);
			}
		});
		return true;
	}
	
	public void unbind()
	{
		_context = null;
	}
	
	public static class RequestPurchase
	{
		public final String productId;
		public final String developerPayload;
		
		RequestPurchase(String productId, String developerPayload)
		{
			this.productId = productId;
			this.developerPayload = developerPayload;
		}
	}
	
	/**
	 * A request to restore earlier purchases; there are none to restore here.
	 */
	public static class RestoreTransactions
	{
	}
}
