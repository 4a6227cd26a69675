/*
 * Callback with one method, nextProlog, which takes no arguments and returns nothing.
 */
package kr.co.meldator.touchbattle.interfaced;

/**
 * 프롤로그 리스너
 */
public interface PLogListener {
	public void nextProlog();
}
