package kr.co.meldator.touchbattle.interfaced;

import kr.co.meldator.touchbattle.enums.GAME_SKILL;

/**
 * Hooks the multiplayer battle view uses to apply events such as life, notes, items, skills, win
 * or lose, and pause.
 */
public interface InterfaceMultiTouchBattleView {

	/**
	 * 체력을 처리한다.
	 */
	public void putLifeChanged(int _id);
	
	/**
	 * 버튼 켬
	 */
	public void putNote(int _id);
	
	/**
	 * 속성을 킨다. _bool를 이용
	 */
	public void putState(int _id,boolean _bool);
	
	/**
	 * 아이템을 처리한다.
	 */
	public void putItem(int _id);
	
	/**
	 * 노트를 만든다.
	 */
    public void putCreateNote(int _id,int _Type);
    
    /**
	 * 몬스터를 만든다.
	 */
    public void putCreateMonster(int _id);
    
    /**
     * 게임 승리
     */
    public void putWin();
    
    /**
     * 게임 패배
     */
    public void putLose();
    /**
     * 게임 시작
     */
    public void putGameStart();
    
    /**
     * 게임 종료
     */
    public void putEnd();
    
    /** 
     * 일시정지 해제
     */
    public void putNotPause();
    
    /**
     * 일시정지
     */
    public void putPause();
    
    /**
     * 스킬을 처리한다.
     */
    public void putSkill(GAME_SKILL _id, int _item);
    
    /**
     * 스킬 이펙 처리
     */
    public void putSkillEffect();
}
