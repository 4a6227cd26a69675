/*
 * Seven motion states as plain constants, ordered from STAND to FROZEN.
 */
package kr.co.meldator.touchbattle.enums;

public enum  MOTION
{
	STAND,
	ATTACK,
	MISS,
	SKILL,
	WIN,
	LOSE,
	FROZEN
}
