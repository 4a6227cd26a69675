package kr.co.meldator.touchbattle.interfaced;

/**
 * 풀버전을 확인하고 알림
 */
public interface FullListener {
	/**
	 * Called once full-version ownership has been confirmed.
	 */
	public void full();
}
