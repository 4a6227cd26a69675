/*
 * Declares three shared float constants and has no methods.
 */
package kr.co.meldator.touchbattle.util;

/**
 * 타격 노드에 관한 클래스
 */
public class TBSingle {
    public final static float MASIC = 0.5f;
    public final static float PHYSICAL = 0.2f;
    public final static float REFLECTED_NODE_SPEED = 5.0f;
}
