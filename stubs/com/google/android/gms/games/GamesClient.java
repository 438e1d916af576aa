/*
 * A plain stand-in for Google Play games services' games client, which is not served here: it
 * keeps each leaderboard's best score, and the leaderboards screen is an Intent carrying them.
 */
package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class GamesClient {
	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
	private final Map<String, Long> best = new HashMap<String, Long>();

	/**
	 * This stub keeps each leaderboard's best score in memory instead of submitting it online.
	 */
	public void submitScore(String leaderboardId, long score) {
		Long old = best.get(leaderboardId);
		if (old == null || score > old) {
			best.put(leaderboardId, score);
		}
	}

	/** The leaderboards screen, with each leaderboard's best score as an extra under its id. */
	public Intent getAllLeaderboardsIntent() {
		Intent intent = new Intent(ACTION_SHOW_LEADERBOARDS);
		for (Map.Entry<String, Long> entry : best.entrySet()) {
			intent.putExtra(entry.getKey(), entry.getValue());
		}
		return intent;
	}
}
