// Stand-in for the OpenFeint achievements/leaderboards service's entry point (com.openfeint.api.OpenFeint),
// which cannot be had here. Written from its only caller, achievement/TBAchievement; not the service's code.
package com.openfeint.api;

import android.content.Context;
import android.util.Log;

/**
 * There is no server to log in to, so initialize has nothing to set up. The service's work
 * (unlocks, best scores) is done in memory by resource.Achievement and resource.Score.
 */
public class OpenFeint {
	public static void initialize(Context context, OpenFeintSettings settings, OpenFeintDelegate delegate) {
		Log.d("openfeint-standin", "initialize " + settings.name);
	}
}
