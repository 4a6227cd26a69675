/*
 * Twelve main menu identifiers as plain constants without fields or methods.
 */
package kr.co.meldator.touchbattle.enums;

public enum MAIN_BUTTON
{
	MENUPAN,
	STORY,
	BATTLE,
	INFINITY,
	OPENFEINT,
	OPTION,
	STORE,
	MOREAPPS,
	QUIT,
	X,
	BEAD_BREAK2,
	BEAD_BREAK3
}
