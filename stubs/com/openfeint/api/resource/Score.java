// Stand-in for the OpenFeint achievements/leaderboards service's score (com.openfeint.api.resource.Score),
// which cannot be had here. Written from its only caller, achievement/TBAchievement; not the service's code.
package com.openfeint.api.resource;

import android.os.Handler;
import android.os.Looper;

/**
 * A score to submit to a leaderboard.
 */
public class Score {
	public final long score;

	public Score(long score) {
		this.score = score;
	}

	/**
	 * Keeps the score as the board's best if it beats it (or the board has none yet) and answers
	 * like a service reply: later, on the main thread, with whether it is a new high score.
	 */
	public void submitTo(Leaderboard leaderboard, final SubmitToCB cb) {
		final boolean newHighScore;
		synchronized (Leaderboard.bestScores) {
			Long best = Leaderboard.bestScores.get(leaderboard.resourceID);
			newHighScore = best == null || score > best;
			if (newHighScore) {
				Leaderboard.bestScores.put(leaderboard.resourceID, score);
			}
		}
		// Never calls onFailure here, unlike the service when a submission fails.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				cb.onSuccess(newHighScore);
			}
		});
	}

	public static abstract class SubmitToCB {
		public abstract void onSuccess(boolean newHighScore);

		public abstract void onFailure(String exceptionMessage);
	}
}
