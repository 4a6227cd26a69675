/*
 * Callback with a single hook, useItem, for reacting to item use.
 */
package kr.co.meldator.touchbattle.item;

public interface ItemListener {
	
	public void useItem();

}
