/*
 * Callback that ItemInfo.prepareItemInfo calls once the item table has loaded.
 */
package kr.co.meldator.touchbattle.iteminfo;

public interface ItemInfoPrepareListener {
	public void onPrepareItemInfo();
}
