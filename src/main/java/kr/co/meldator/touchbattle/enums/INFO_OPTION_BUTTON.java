/*
 * Three constants, OPTION, INFO and OK, with ordinals zero to two.
 */
package kr.co.meldator.touchbattle.enums;

public enum INFO_OPTION_BUTTON 
{
	OPTION,
	INFO,
	OK
}
