package kr.co.meldator.touchbattle.util;

/**
 * 데이터 불법 조작 방지를 위한 XOR 변환
 */
public class TBSecurity {
    
    // 엔티티 종류별 XOR 키 (ENTITY_TYPE 순서)
    private final static int[] KEY_SECURITY = new int[] {
        0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
        0x00000000, 0x00000000, 0x00000000
    };

    public static int transData(int data, ENTITY_TYPE type) {
        // XOR is its own inverse, so the same call both encodes and decodes a value for a given
        // ENTITY_TYPE.
        return KEY_SECURITY[type.ordinal()] ^ data;
    }
    
    /**
     * The ordinal order here selects the key, so adding or reordering constants changes which key
     * each type uses.
     */
    public enum ENTITY_TYPE {
        ACHIEVE,
        CHARACTER,
        GAMESLOT,
        ITEM,
        SLOT,
        STAGE,
        USER,
        OTHER,
    }
    
}
