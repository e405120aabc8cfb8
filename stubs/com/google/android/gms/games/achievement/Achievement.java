// Stand-in for Google Play Games (a sign-in service, not rebuilt): one achievement of the player.
package com.google.android.gms.games.achievement;

public final class Achievement {
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;
	public static final int STATE_HIDDEN = 2;
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;

	final String id;
	final String name;
	final String description;
	final int type;
	final int totalSteps;
	/**
	 * Every achievement starts hidden in this stub. In Play Games the initial state, hidden or
	 * revealed, is set per achievement.
	 */
	int state = STATE_HIDDEN;
	int currentSteps;
	long lastUpdated;

	Achievement(String id, String name, String description, int type, int totalSteps) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.type = type;
		this.totalSteps = totalSteps;
	}

	Achievement copy() {
		Achievement copy = new Achievement(id, name, description, type, totalSteps);
		copy.state = state;
		copy.currentSteps = currentSteps;
		copy.lastUpdated = lastUpdated;
		return copy;
	}

	public String getAchievementId() { return id; }
	public String getName() { return name; }
	public String getDescription() { return description; }
	public int getType() { return type; }
	public int getState() { return state; }
	public int getCurrentSteps() { return currentSteps; }
	public int getTotalSteps() { return totalSteps; }
	public long getLastUpdatedTimestamp() { return lastUpdated; }
}
