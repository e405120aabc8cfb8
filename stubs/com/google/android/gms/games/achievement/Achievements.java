// Stand-in for Google Play Games (a sign-in service, not rebuilt): the player's achievements, kept
// in memory, as defined in achievements.txt beside this file (id|name|description|type|total steps).
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Achievements {
	public static final class LoadAchievementsResult {
		private final AchievementBuffer buffer;

		LoadAchievementsResult(AchievementBuffer buffer) {
			this.buffer = buffer;
		}

		public Status getStatus() {
			return new Status(GamesStatusCodes.STATUS_OK);
		}

		public AchievementBuffer getAchievements() {
			return buffer;
		}
	}

	private final Map<String, Achievement> all = new LinkedHashMap<String, Achievement>();

	public Achievements() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					Achievements.class.getResourceAsStream("achievements.txt"), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split("\\|");
				if (f.length == 5) {
					all.put(f[0], new Achievement(f[0], f[1], f[2], Integer.parseInt(f[3]), Integer.parseInt(f[4])));
				}
			}
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * forceReload is ignored in this stub, which always returns fresh copies of the in-memory
	 * state.
	 */
	public synchronized PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		client.accountFor(Games.API);
		List<Achievement> copies = new ArrayList<Achievement>();
		for (Achievement a : all.values()) {
			copies.add(a.copy());
		}
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(new AchievementBuffer(copies)));
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		client.accountFor(Games.API);
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public synchronized void unlock(GoogleApiClient client, String id) {
		Achievement a = find(client, id);
		a.state = Achievement.STATE_UNLOCKED;
		a.lastUpdated = System.currentTimeMillis();
	}

	public synchronized void revealImmediate(GoogleApiClient client, String id) {
		Achievement a = find(client, id);
		if (a.state == Achievement.STATE_HIDDEN) {
			a.state = Achievement.STATE_REVEALED;
			a.lastUpdated = System.currentTimeMillis();
		}
	}

	/**
	 * This stub returns nothing and throws on an unknown or non-incremental id. In Play Games,
	 * incrementImmediate returns a pending result whose status reports such failures.
	 */
	public synchronized void incrementImmediate(GoogleApiClient client, String id, int steps) {
		Achievement a = find(client, id);
		setSteps(a, a.currentSteps + steps);
	}

	public synchronized void setStepsImmediate(GoogleApiClient client, String id, int steps) {
		Achievement a = find(client, id);
		setSteps(a, Math.max(a.currentSteps, steps));
	}

	private static void setSteps(Achievement a, int steps) {
		if (a.type != Achievement.TYPE_INCREMENTAL) {
			throw new IllegalArgumentException(a.id + " is not incremental");
		}
		a.currentSteps = Math.min(steps, a.totalSteps);
		a.state = a.currentSteps == a.totalSteps ? Achievement.STATE_UNLOCKED : Math.min(a.state, Achievement.STATE_REVEALED);
		a.lastUpdated = System.currentTimeMillis();
	}

	private Achievement find(GoogleApiClient client, String id) {
		client.accountFor(Games.API);
		Achievement a = all.get(id);
		if (a == null) {
			throw new IllegalArgumentException("unknown achievement " + id);
		}
		return a;
	}
}
