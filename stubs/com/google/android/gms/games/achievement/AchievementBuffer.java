// Stand-in for Google Play Games (a sign-in service, not rebuilt): a loaded list of achievements.
package com.google.android.gms.games.achievement;

import java.util.List;

public final class AchievementBuffer {
	private List<Achievement> items;

	AchievementBuffer(List<Achievement> items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Achievement get(int i) {
		return items.get(i);
	}

	public void close() {
		items = null;
	}
}
