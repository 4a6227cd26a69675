// Stand-in for the in-app billing library's response handler (ResponseHandler), which cannot be had here.
// Written from its only caller, inapp/TBIAPActivity; not the library's code.
package kr.co.meldator.touchbattle.inapp;

/**
 * Holds the observer of the activity in front. Each TBIAPActivity registers in onStart and
 * unregisters in onStop, and the next activity starts before the last one stops, so unregister
 * clears only its own observer.
 */
public class ResponseHandler
{
	private static PurchaseObserver _observer;
	
	public static synchronized void register(PurchaseObserver observer)
	{
		_observer = observer;
	}
	
	public static synchronized void unregister(PurchaseObserver observer)
	{
		if(_observer == observer)
		{
			_observer = null;
		}
	}
	
	static synchronized PurchaseObserver getObserver()
	{
		return _observer;
	}
}
