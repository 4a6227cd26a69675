// Stand-in for the in-app billing library's constants (Consts), which cannot be had here.
// Written from its only caller, inapp/TBIAPActivity; not the library's code.
package kr.co.meldator.touchbattle.inapp;

public class Consts
{
	/**
	 * How a purchase ended. Only PURCHASED grants the item.
	 */
	public enum PurchaseState
	{
		PURCHASED,
		CANCELED
	}
	
	/**
	 * The store's answer to a request: taken and paid, or ended without payment.
	 */
	public enum ResponseCode
	{
		RESULT_OK,
		RESULT_NOT_PAID
	}
}
