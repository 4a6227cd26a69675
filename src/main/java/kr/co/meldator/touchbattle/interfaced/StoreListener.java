package kr.co.meldator.touchbattle.interfaced;

import kr.co.meldator.touchbattle.enums.GAME_SKILL;

/**
 * 스토어 작동 인터페이스
 */
public interface StoreListener {
	/**
	 * 래드 아이템을 아이템 슬롯에 할당
	 */
	public void setSkillGold(GAME_SKILL skill);
	
	/**
	 * 유저의 골드 셋팅
	 */
    public void setUserGold();
    
    /**
	 * 스토어를 종료한다. 
	 */
	public void endStore();
	
	/**
	 * 리워드 out
	 */
	public void endReward();
}
