/*
 * Store screen button identifiers as plain constants without fields or methods.
 */
package kr.co.meldator.touchbattle.enums;

public enum STORE_BUTTON
{
	CHARACTER,
	INVENTORY,
	STORE, 
	SMALLOK,
	BICOK,
	UPGRADE,
	LEFT,
	RIGHT,
	EQUIP,
	RECYCLE,
	BUY,
	CHA_BUY,
	SELL,
	SELL_BIG
}
