/*
 * Six game item labels; the trailing comma adds no constant.
 */
package kr.co.meldator.touchbattle.enums;

public enum GAMEITEM
{
	CLOULD,
	BOMB,
	REVERSE_LEFT,
	REVERSE_UP,
	BLACK_HEART,
	HEART,
}
