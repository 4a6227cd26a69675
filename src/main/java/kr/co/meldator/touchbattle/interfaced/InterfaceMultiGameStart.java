package kr.co.meldator.touchbattle.interfaced;

/**
 * 다중 그리기 시스템
 */
public interface InterfaceMultiGameStart {
	/**
	 * 게임이 시작 되었음을 알려준다.
	 */
	public void gameStart();
	/**
	 * hp값을 세팅함
	 */
	public void onLifeChanged(int _id);
	/**
	 * 버튼 켬
	 */
	public void onNote(int _id);
	/**
	 * 아이템 처리
	 */
	public void onItem(int _id);
	
	/**
	 * 데이터를 셋팅해준다.
	 */
	public void onState(int type, boolean boo);
	
	/**
	 * 노트를 만든다.
	 */
	public void createNote(int _id, int _Type);
	
	/**
	 * 몬스터를 만든다.
	 */
	public void createMonster(int _id);
	
	/**
	 * 스킬 이펙트를 만든다.
	 */
	public void onSkillEffect();
}
