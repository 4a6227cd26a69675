/*
 * Holds the display scale and screen size in static fields that init sets and the getters read
 * back.
 */
package kr.co.meldator.touchbattle;

public class CommonManager {
	private static CommonManager _Instance = new CommonManager();
	private static float m_fScale;
	private static int mScreenWidth;
	private static int mScreenHeight;

	public static CommonManager getInstance() {
		return _Instance;
	}

	private CommonManager() {

	}

	/**
	 * Must run before any getter is used; until it does, each getter returns zero.
	 */
	public static void init(float scale, int w, int h) {
		m_fScale = scale;
		mScreenWidth = w;
		mScreenHeight = h;
	}

	public static float getScale() {
		return m_fScale;
	}

	public static int getScreenWidth() {
		return mScreenWidth;
	}

	public static int getScreenHeight() {
		return mScreenHeight;
	}
}
