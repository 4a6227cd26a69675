// Stand-in for the OpenFeint achievements/leaderboards service's achievement notification
// (com.openfeint.internal.notifications.AchievementNotification), which cannot be had here.
// Written from its only caller, achievement/TBAchievement; not the service's code.
package com.openfeint.internal.notifications;

import com.openfeint.api.Notification;
import com.openfeint.api.resource.Achievement;

import java.util.HashMap;
import java.util.Map;

/**
 * Told when an achievement is unlocked; its user data carries the achievement under "achievement",
 * where TBAchievement's delegate looks for it.
 */
public class AchievementNotification extends Notification {
	private AchievementNotification(Map<String, Object> userData) {
		super("Achievement unlocked", userData);
	}

	public static void showUnlocked(Achievement achievement) {
		Map<String, Object> userData = new HashMap<String, Object>();
		userData.put("achievement", achievement);
		new AchievementNotification(userData).post();
	}
}
