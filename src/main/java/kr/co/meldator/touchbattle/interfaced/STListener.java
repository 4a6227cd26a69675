package kr.co.meldator.touchbattle.interfaced;

/**
 * Starts the dialogue, the game or the item reward stage.
 */
public interface STListener {
	/**
	 * 대화로그를 시작한다.
	 */
	public void startDilogue();
	/**
	 * 게임시작
	 */
	public void startGame();
	/**
	 * 아이템 보상 시장
	 */
	public void startItemReward();
}
