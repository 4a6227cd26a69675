package kr.co.meldator.touchbattle.interfaced;

/**
 * Callbacks that open popups and leave battle mode. Each notify method is expected to open exactly
 * one popup or notice.
 */
public interface AMListener {
	/**
	 * Slot Popup을 오픈함.
	 */
	public void notifyPopupSlot();
	/**
	 * Slot Buy Popup을 오픈함.
	 */
	public void notifyPopupBuyslot();
	/**
	 * Gold Buy Popup을 오픈함.
	 */
	public void notifyPopupBuygold();
	/**
	 * gold팝업이 열린다.
	 */
	public void notifyPopupGold();
	/**
	 * Count Popup을 오픈함.
	 */
	public void notifyPopupCount();
	/**
	 * Skill Learn Popup을 오픈함.
	 */
	public void notifyPopupSkillLearn();
	/**
	 * 스킬 업그레이드 팝업 오픈
	 */
	public void notifyPopupSkillup();
	/**
	 * 전투모드를 빠져나감.
	 */
	public void notifyBattleOut();
	/**
	 * 풀버전 안내
	 */
	public void notifyFullversion();
	/**
	 * 캐릭터가 없다고 알림
	 */
	public void notifyNoCharacter();
}
