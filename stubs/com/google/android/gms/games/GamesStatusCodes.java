// Stand-in for Google Play Games (a sign-in service, not rebuilt).
package com.google.android.gms.games;

public final class GamesStatusCodes {
	public static final int STATUS_OK = 0;
}
