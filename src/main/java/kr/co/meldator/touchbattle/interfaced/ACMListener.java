package kr.co.meldator.touchbattle.interfaced;

/**
 * Navigation callbacks between scenes, the store, the tutorial and game replay.
 */
public interface ACMListener {
	/**
	 * 다음 할것은?
	 */
	public void moveNext();
	/**
	 * 상점 연다.
	 */
	public void moveStore(boolean game);
	/**
	 * 게임을 넘어가~
	 */
	public void gameResume();
	/**
	 * 게임을 다시시작
	 */
	public void gameReplay();
	/**
	 * 액티비티 넘어가~
	 */
	public void moveActivity();
	/**
	 * 튜토리얼 몇?
	 */
	public void nextTutorial();
}
