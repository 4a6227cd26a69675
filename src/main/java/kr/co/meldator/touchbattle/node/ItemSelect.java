/*
 * Pairs an item number with its position in an item list.
 */
package kr.co.meldator.touchbattle.node;

public class ItemSelect {
	public int item;
	public int itemListPosition;
	
	public ItemSelect(int item, int itemListPosition) {
		this.item = item;
		this.itemListPosition = itemListPosition;
	}
}
