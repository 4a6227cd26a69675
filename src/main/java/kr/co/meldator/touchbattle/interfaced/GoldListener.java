/*
 * Callback interface that hands its implementer a gold amount as one int.
 */
package kr.co.meldator.touchbattle.interfaced;

/**
 * 골드를 알려준다. 
 */
public interface GoldListener {
	public void gold(int _gold);
}
