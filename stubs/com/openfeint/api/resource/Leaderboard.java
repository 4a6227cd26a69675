// Stand-in for the OpenFeint achievements/leaderboards service's leaderboard (com.openfeint.api.resource.Leaderboard),
// which cannot be had here. Written from its only caller, achievement/TBAchievement; not the service's code.
package com.openfeint.api.resource;

import java.util.HashMap;
import java.util.Map;

/**
 * A leaderboard by the service's id. The best score of each board is kept in memory for the life
 * of the process.
 */
public class Leaderboard {
	static final Map<String, Long> bestScores = new HashMap<String, Long>();

	public final String resourceID;

	public Leaderboard(String resourceID) {
		this.resourceID = resourceID;
	}
}
