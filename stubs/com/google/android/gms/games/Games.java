// Stand-in for Google Play Games (a sign-in service, not rebuilt): the player's account, server
// auth codes, achievements and leaderboards, kept in memory.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.UUID;

public final class Games {
	public static final Api API = new Api("Games.API");
	public static final Achievements Achievements = new Achievements();
	public static final Leaderboards Leaderboards = new Leaderboards();

	public static final class GetServerAuthCodeResult {
		private final String code;

		GetServerAuthCodeResult(String code) {
			this.code = code;
		}

		public Status getStatus() {
			return new Status(GamesStatusCodes.STATUS_OK);
		}

		public String getCode() {
			return code;
		}
	}

	/** A one-time code that the game's server (serverClientId) exchanges for the player's tokens. */
	public static PendingResult<GetServerAuthCodeResult> getGamesServerAuthCode(GoogleApiClient client, String serverClientId) {
		String code = "4/" + client.accountFor(API).name.hashCode() + "-" + UUID.randomUUID();
		return new PendingResult<GetServerAuthCodeResult>(new GetServerAuthCodeResult(code));
	}

	public static String getCurrentAccountName(GoogleApiClient client) {
		return client.accountFor(API).name;
	}

	public static void signOut(GoogleApiClient client) {
		client.accountFor(API);
		client.disconnect();
	}
}
