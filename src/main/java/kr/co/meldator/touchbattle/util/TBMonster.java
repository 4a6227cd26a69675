/*
 * Gives a monster's damage and attack speed as linear functions of stage, using coefficients
 * indexed by the MONSTER ordinal. From stage 45 on, the stage is replaced by the STAGE_TRANS entry
 * at stage − 45, so stage must stay below 60.
 */
package kr.co.meldator.touchbattle.util;

import kr.co.meldator.touchbattle.enums.MONSTER;

/**
 * 몬스터에 관한 값들에 관한 클래스 담당
 */
public class TBMonster {
    private final static float[] DINIT  = new float[]{ 3.0f, 7.1f, 0.0f, 5.2f, 4.0f, 5.3f, 11.1f };
    private final static float[] DDVAL  = new float[]{ 0.4f, 0.6f, 0.0f, 0.3f, 0.4f, 0.5f, 1.10f };
    private final static float[] ASINIT = new float[]{ 2.0f, 1.0f, 0.0f, 1.0f, 2.0f, 1.0f, 1.5f };
    private final static float[] ASDVAL = new float[]{ 0.01f, 0.01f, 0.0f, 0.01f, 0.01f, 0.01f, 0.01f };
    // 45 스테이지부터 스테이지 대신 사용하는 값
    private final static int[] STAGE_TRANS = new int[]{ 14, 24, 30, 16, 30, 26, 50, 34, 38, 54, 55, 32, 46, 54, 59 };

    public static int getDamage(int stage, MONSTER monster) {
        int i = monster.ordinal();
        // For index 0 at stage 45, the lookup gives 14, so damage is (int)(3.0 + 0.4·14) = 8.
        return stage < 45 ? (int)(DINIT[i] + DDVAL[i] * stage) : (int)(DINIT[i] + DDVAL[i] * STAGE_TRANS[stage - 45]);
    }
    
    public static float getAttackSpeed(int stage, MONSTER monster) {
        int i = monster.ordinal();
        return stage < 45 ? (ASINIT[i] + ASDVAL[i] * stage) : (ASINIT[i] + ASDVAL[i] * STAGE_TRANS[stage - 45]);
    }
}
