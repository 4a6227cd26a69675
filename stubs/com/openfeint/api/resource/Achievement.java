// Stand-in for the OpenFeint achievements/leaderboards service's achievement (com.openfeint.api.resource.Achievement),
// which cannot be had here. Written from its only caller, achievement/TBAchievement; not the service's code.
package com.openfeint.api.resource;

import android.os.Handler;
import android.os.Looper;

import com.openfeint.internal.notifications.AchievementNotification;

import java.util.HashSet;
import java.util.Set;

/**
 * An achievement by the service's id. The service's record of unlocked ids is kept in memory for
 * the life of the process.
 */
public class Achievement {
	private static final Set<String> unlockedIds = new HashSet<String>();

	public final String resourceID;
	public boolean isUnlocked;

	public Achievement(String resourceID) {
		this.resourceID = resourceID;
		synchronized (unlockedIds) {
			this.isUnlocked = unlockedIds.contains(resourceID);
		}
	}

	/**
	 * Records the unlock and answers like a service reply: later, on the main thread, with whether
	 * this call unlocked it for the first time. A newly unlocked one also raises its notification.
	 */
	public void unlock(final UnlockCB cb) {
		final boolean newUnlock;
		synchronized (unlockedIds) {
			newUnlock = unlockedIds.add(resourceID);
		}
		isUnlocked = true;
		// Never calls onFailure here, unlike the service when an unlock request fails.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (newUnlock) {
					AchievementNotification.showUnlocked(Achievement.this);
				}
				cb.onSuccess(newUnlock);
			}
		});
	}

	public static abstract class UnlockCB {
		public abstract void onSuccess(boolean newUnlock);

		public abstract void onFailure(String exceptionMessage);
	}
}
