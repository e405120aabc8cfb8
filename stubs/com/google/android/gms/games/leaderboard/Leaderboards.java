// Stand-in for Google Play Games (a sign-in service, not rebuilt): the screens are intents started
// for result, and each submitted score is recorded as the player's best on that leaderboard.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.HashMap;
import java.util.Map;

public final class Leaderboards {
	public final Map<String, Long> bestScores = new HashMap<String, Long>();

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		client.accountFor(Games.API);
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		client.accountFor(Games.API);
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId);
	}

	public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		client.accountFor(Games.API);
		Long best = bestScores.get(leaderboardId);
		if (best == null || score > best) {
			bestScores.put(leaderboardId, score);
		}
	}
}
