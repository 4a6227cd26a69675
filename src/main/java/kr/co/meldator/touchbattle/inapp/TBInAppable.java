/*
 * Purchase entry points that screens call; TBIAPActivity implements both by showing a confirmation
 * dialog first.
 */
package kr.co.meldator.touchbattle.inapp;

import kr.co.meldator.touchbattle.screen.Screen_Fullversion;
import kr.co.meldator.touchbattle.screen.Screen_Store;

public interface TBInAppable
{
	public void purchaseItem(Screen_Store screen_store, int itemId);
	public void purchaseFullversion(Screen_Fullversion screen_fullversion);
}
