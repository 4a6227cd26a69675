/*
 * Derives each playable character's stats from level using parallel coefficient arrays indexed by
 * the CHARACTER ordinal, so every array must list its five values in the enum's declaration order.
 * Most stats are linear or quadratic in level and truncated to int; getSingleDamage instead rolls
 * a random hit from a damage value.
 */
package kr.co.meldator.touchbattle.util;

import kr.co.meldator.touchbattle.enums.CHARACTER;

/**
 * 각 캐릭터들이 가지고 있는 정보에 관한 클래스
 */
public class TBCharacter {
    /**
     * Floor and divisor for the random roll in getSingleDamage.
     */
    private final static float SINGLE_MIN_DAMAGE = 2.0f;
    private final static float SINGLE_UNIT_DAMAGE = 7.0f;
    
    // 캐릭터별 능력치 계수 (CHARACTER 순서)
    private final static float[] HPINIT   = new float[]{ 40.0f, 34.0f, 52.0f, 43.0f, 38.0f };
    private final static float[] HPDVAL   = new float[]{  9.3f,  3.2f,  9.4f,  6.8f,  5.2f };
    private final static float[] HPAMIN   = new float[]{ 10.0f,  0.0f, 15.0f, 15.0f,  0.0f };
    private final static float[] HPAMAX   = new float[]{ 20.0f, 15.0f, 30.0f, 30.0f, 15.0f };
    private final static float[] HPADVAL  = new float[]{  3.5f,  3.1f,  4.9f,  4.2f,  3.1f };
    private final static float[] DINIT    = new float[]{  8.0f, 12.0f,  8.0f, 11.0f, 15.0f };
    private final static float[] DDVAL    = new float[]{  0.92f, 0.52f, 1.12f, 1.77f, 0.22f };
    private final static float[] AINIT    = new float[]{  0.0f,  0.0f,  2.0f,  1.0f,  0.0f };
    private final static float[] ADVAL    = new float[]{  0.0041f, 0.0056f, 0.009f, 0.0034f, 0.0031f };
    private final static float[] MGINIT   = new float[]{ 21.0f, 19.0f, 27.0f, 15.0f, 12.0f };
    private final static float[] MGDVAL   = new float[]{ 0.005f, 0.004f, 0.004f, 0.003f, 0.004f };
    private final static float[] S1VINIT  = new float[]{ 4.0f, 4.0f, 1.5f, 0.0f, 6.0f };
    private final static float[] S1DINIT  = new float[]{ 4.0f, 5.6f, 4.2f, 3.4f, 5.4f };
    private final static float[] S1DDVAL  = new float[]{ 0.8f, 0.4f, 0.4f, 0.4f, 0.3f };
    private final static float[] S2RINIT  = new float[]{ 1.0f, 1.2f, 0.5f, 0.4f, 0.6f };
    private final static float[] S2RDVAL  = new float[]{ 0.08f, 0.15f, 0.07f, 0.06f, 0.08f };
    private final static float[] S2DINIT  = new float[]{ 2.2f, 2.1f, 4.8f, 2.5f, 3.1f };
    private final static float[] S2DDVAL  = new float[]{ 0.4f, 0.3f, 0.3f, 0.4f, 0.4f };
    /**
     * 최대 경험치를 반환해줍니다.
     * @param level (레벨)
     */
    public static int getExp(int level) {
        // Level 1 gives 2^3.5 ≈ 11.3, truncated to 11.
        return (int)Math.pow(level + 1, 3.5);
    }
    /**
     * 최대 체력을 반환해줍니다.
     * @param level (레벨)
     * @param character
     */
    public static int getMaxHP(int level, CHARACTER character) {
        int i = character.ordinal();
        // c is the midpoint and dc the half-width of the HPAMIN–HPAMAX bonus range, which are 15
        // and 5 for index 0.
        float c = (HPAMAX[i] + HPAMIN[i]) / 2.0f;
        float dc = (HPAMAX[i] - HPAMIN[i]) / 2.0f;
        float k;
        // The bonus k climbs quadratically up to c, then along a mirrored quadratic that meets it
        // at dc²·HPADVAL/2 and levels off at dc²·HPADVAL; levels at or below HPAMIN get no bonus.
        if (level > HPAMIN[i] && level < HPAMAX[i]) {
            if (level <= c) {
                // Index 0, level 12: (2·2·3.5)/2 = 7.
                k = (int)(((level - HPAMIN[i]) * (level - HPAMIN[i]) * HPADVAL[i]) / 2.0f);
            } else {
                // Index 0, level 18: 87.5 − 7 = 80.5, truncated to 80.
                k = (int)((dc * dc * HPADVAL[i])
                        - (((HPAMAX[i] - level) * (HPAMAX[i] - level) * HPADVAL[i]) / 2.0f));
            }
        } else if (level >= HPAMAX[i]) {
            // This value is not truncated, so index 0 at level 20 gets 87.5 and HP (int)313.5 =
            // 313.
            k = dc * dc * HPADVAL[i];
        } else {
            k = 0;
        }
        // Index 0, level 12: (int)(111.6 + 40 + 7) = 158.
        return (int)(HPDVAL[i] * level + HPINIT[i] + k);
    }
    /**
     * 데미지를 반환해줍니다.
     * @param level
     * @param character
     */
    public static int getDamage(int level, CHARACTER character) {
        return (int)(DDVAL[character.ordinal()] * level + DINIT[character.ordinal()]);
    }
    /**
     * 방어력을 반환해줍니다.
     * @param level
     * @param character
     */
    public static int getArmor(int level, CHARACTER character) {
        return (int)(ADVAL[character.ordinal()] * level * level + AINIT[character.ordinal()]);
    }
    /**
     * 마나에 따른 노트 개수를 반환해줍니다.
     * @param level
     * @param character
     */
    public static int getNoteCntPerMana(int level, CHARACTER character) {
        int mana = (int)(MGINIT[character.ordinal()] - MGDVAL[character.ordinal()] * level * level);
        // The result is floored at 8: index 0 at level 40 gives 21 − 8 = 13, but at level 60 it
        // computes 3 and returns 8.
        return mana <= 8 ? 8 : mana;
    }
    /**
     * 스킬1의 노트이동 스피드를 반환해줍니다.
     * @param character
     */
    public static float getSkill1MoveVelocity(CHARACTER character) {
        return S1VINIT[character.ordinal()];
    }
    /**
     * 스킬2의 반사 확률을 반환해줍니다.
     * @param level (레벨)
     * @param character
     */
    public static float getSkill2Reflection(int level, CHARACTER character) {
        int i = character.ordinal();
        // Grows linearly with level and has no cap.
        return S2RINIT[i] + S2RDVAL[i] * level;
    }
    /**
     * 스킬 데미지를 반환해줍니다.
     * @param id (스킬아이디)
     * @param level (스킬 레벨)
     * @param character
     */
    public static int getSkillDamage(int id, int level, CHARACTER character) {
        int i = character.ordinal();
        // Any id other than 1 uses the skill-2 coefficients. The linear term is squared, so index
        // 0, skill 1, level 5 gives 8² = 64.
        return id == 1 ? (int)((S1DINIT[i] + S1DDVAL[i] * level) * (S1DINIT[i] + S1DDVAL[i] * level))
                : (int)((S2DINIT[i] + S2DDVAL[i] * level) * (S2DINIT[i] + S2DDVAL[i] * level));
    }
    /**
     * 노트 타격 데미지를 반환해줍니다.
     * @param damage
     */
    public static int getSingleDamage(int damage) {
        // A hit happens with chance damage/(damage + 100), which is one half at damage 100 and
        // zero at damage 0. A second roll then yields 2 up to just under 2 + damage/7, and a miss
        // returns 1.
        return Math.random() < ((double)damage / (damage + 100))
                ? (int)(Math.random() * damage / (double)SINGLE_UNIT_DAMAGE + (double)SINGLE_MIN_DAMAGE) : 1;
    }
}
