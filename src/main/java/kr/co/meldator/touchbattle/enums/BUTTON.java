/*
 * Button identifiers as plain constants with no fields or methods; each ordinal follows
 * declaration order.
 */
package kr.co.meldator.touchbattle.enums;

public enum BUTTON
{
	LEFT,
	RIGHT,
	LEFT2,
	RIGHT2,
	UP,
	DOWN,
	EXIT,
	START,
	READY,
	INVITE,
	JOIN,
	GAMERESUME,
	GAMEREPLAY,
	GAMEMENU,
	RESULT_REPLAY,
	RESULT_HOME,
	RESULT_NEXT,
	DEFAULT,
	CHANGE,
	PAUSE,
	CREATE,
	REFRESH,
	FULL_VERSION,
	FULL_BACK
}
