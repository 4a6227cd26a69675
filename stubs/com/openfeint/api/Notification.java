// Stand-in for the OpenFeint achievements/leaderboards service's notifications (com.openfeint.api.Notification),
// which cannot be had here. Written from its only caller, achievement/TBAchievement; not the service's code.
package com.openfeint.api;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * A message the service would pop up. The game's Delegate decides whether it may be shown;
 * nothing is drawn here, an allowed notification is only logged.
 */
public class Notification {
	static Delegate delegate = new Delegate();

	private final String text;
	private final Map<String, Object> userData;

	protected Notification(String text, Map<String, Object> userData) {
		this.text = text;
		this.userData = userData != null ? userData : new HashMap<String, Object>();
	}

	public static void setDelegate(Delegate delegate) {
		Notification.delegate = delegate;
	}

	public Map<String, Object> getUserData() {
		return userData;
	}

	/**
	 * Asks the delegate, then "shows" the notification (logs its text).
	 */
	protected void post() {
		if (delegate.canShowNotification(this)) {
			Log.d("openfeint-standin", "notification: " + text);
		}
	}

	public static class Delegate {
		public boolean canShowNotification(Notification notification) {
			return true;
		}
	}
}
