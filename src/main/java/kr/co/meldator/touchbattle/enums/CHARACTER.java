/*
 * Eleven character labels as plain constants; ordinals follow the listed order.
 */
package kr.co.meldator.touchbattle.enums;

public enum CHARACTER
{
	MIKA,
	ALFRED,
	HAROLD,
	MARTIN,
	KARIN,
	MANTIS,
	THIEF,
	GHOST,
	LIVINGARMOR,
	LUMIKA,
	SLIME
}
