/*
 * Six assessment labels as plain constants; declaration order fixes each ordinal.
 */
package kr.co.meldator.touchbattle.enums;

public enum ASSESSMENT {
PERFECT,
NORMAL,
MISS,
RED,
ORANGE,
YELLOW
}
