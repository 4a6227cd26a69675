/*
 * Computes an enemy's max HP and damage as linear functions of level. The raw id picks the
 * coefficients, so it must be 0 to 4.
 */
package kr.co.meldator.touchbattle.util;

/**
 * 적 유저의 능력치에 관한 클래스
 */
public class TBEnemy {
    private final static float[] HPINIT = new float[]{ 40.0f, 50.0f, 20.0f, 200.0f, 50.0f };
    private final static float[] HPDVAL = new float[]{ 17.25f, 19.34f, 6.22f, 129.0f, 17.83f };
    private final static float[] DINIT  = new float[]{ 15.0f, 0.0f, 6.0f, 100.0f, 14.0f };
    private final static float[] DDVAL  = new float[]{ 3.0f, 1.0f, 2.86f, 16.1f, 2.5f };

    public static int getMaxHP(int id, int level) {
        // For id 0 at level 10: (int)(172.5 + 40) = 212.
        return (int)(HPDVAL[id] * level + HPINIT[id]);
    }
    public static int getDamage(int id, int level) {
        return (int)(DDVAL[id] * level + DINIT[id]);
    }
}
