/*
 * Seventeen map labels as plain constants; ordinals follow the listed order.
 */
package kr.co.meldator.touchbattle.enums;

public enum MAP
{
	FOREST_0,
	FOREST_1,
	FOREST_2,
	CASTLE_0,
	CASTLE_1,
	CASTLE_2,
	IN_CASTLE_0,
	IN_CASTLE_1,
	IN_CASTLE_2,
	CAVE,
	MAGIC_LAKE,
	DESERT0,
	DESERT1,
	FOREST_3,
	TOWN_0,
	TOWN_1,
	LUMIKA
}
