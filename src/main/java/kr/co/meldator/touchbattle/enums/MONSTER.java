/*
 * Ten monster labels; the trailing comma adds no extra constant.
 */
package kr.co.meldator.touchbattle.enums;

public enum  MONSTER
{
	PIG,
	BAT,
	THIEF,
	SLIME,
	INSECT,
	SCORPION,
	CACTUS,
	GHOST,
	MANTIS,
	ARMOR,
}
