package kr.co.meldator.touchbattle.interfaced;

/**
 * Listener for the start and end of a battle.
 */
public interface BAttleListener {
	/**
	 * 배틀쪽에서 리스너를 사용함.
	 */
	public void startCreate();
	
	/**
	 * 배틀 종료 알림
	 */
	public void endBattle();
}
