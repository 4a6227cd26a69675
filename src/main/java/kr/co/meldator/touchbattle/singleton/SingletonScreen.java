/*
 * Holds one shared relay that forwards screen events to whichever InterfaceScreenToGame was last
 * passed to putInterfaceScreenToGame. getInstance creates the instance on first use. release drops
 * it, so the next getInstance builds a fresh one with no receiver. A receiver must therefore be
 * registered again before any on* call, because each call uses the field directly.
 */
package kr.co.meldator.touchbattle.singleton;

import android.util.Log;

import kr.co.meldator.touchbattle.interfaced.InterfaceScreenToGame;

public class SingletonScreen {

	private static SingletonScreen instance;
	InterfaceScreenToGame interfacescreentogame;

	private SingletonScreen() {
	}

	public static SingletonScreen getInstance() {

		if (instance == null) {
			Log.v("test", "instance create");
			instance = new SingletonScreen();
		}
		return instance;
	}

	public static void release() {
		instance = null;

	}
	
	
	public void putInterfaceScreenToGame(InterfaceScreenToGame ist) {

		interfacescreentogame = ist;

	}

	public void onGugle(int type, int itemType) {

		interfacescreentogame.sendGugle(type, itemType);
	}

	public void onChange(boolean change, int index) {

		interfacescreentogame.sendChange(change, index);
	}

	public void onBome() {
		interfacescreentogame.sendBomb();
	}

	public void onIce(boolean ice) {
		
		interfacescreentogame.sendIce(ice);
	}
	
	public void ontime(boolean bonustime,int time){
		
		interfacescreentogame.ontime(bonustime, time);
	}

}
