package kr.co.meldator.touchbattle.db;

/**
 * Callback of DBModule.release, called once the queued queries have run and the database is
 * closed.
 */
public interface DBReleaseCompleteListener {
	/**
	 * GameHarness passes an empty lambda when it only needs the database closed.
	 */
	void onReleaseComplete();
}
