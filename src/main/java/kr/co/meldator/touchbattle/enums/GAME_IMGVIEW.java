/*
 * Image view identifiers as plain constants with no fields or methods.
 */
package kr.co.meldator.touchbattle.enums;

public enum GAME_IMGVIEW 
{
	ON,
	OFF,
	LEFT,
	RIGHT,
	SOUND,
	VIBRATION,
	POSITION,
	STORE_GALLERY,
	OPTIONS,
	ACCOUNT,
	INVEN_GALLERY
}
