/*
 * Eleven skill labels as plain constants; ordinals follow declaration order.
 */
package kr.co.meldator.touchbattle.enums;

public enum GAME_SKILL
{
	FIRE_BALL,
	FIRE_WALL,
	ICE_BALL,
	ICE_WALL,
	LIGHT_BALL,
	LIGHT_SHIELD,
	STRIKE,
	SHIELD,
	ARROW,
	MARTIN_2,
	DEFALUT
}
