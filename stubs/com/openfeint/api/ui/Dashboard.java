// Stand-in for the OpenFeint achievements/leaderboards service's dashboard (com.openfeint.api.ui.Dashboard),
// which cannot be had here. Written from its only caller, achievement/TBAchievement; not the service's code.
package com.openfeint.api.ui;

import android.util.Log;

/**
 * The service's own screen of achievements and boards; there is none to show here.
 */
public class Dashboard {
	public static void open() {
		Log.d("openfeint-standin", "Dashboard.open: no dashboard in the stand-in");
	}
}
