// Stand-in for Google Play services (a sign-in service, not rebuilt): a call's status code.
package com.google.android.gms.common.api;

public final class Status {
	private final int code;

	public Status(int code) {
		this.code = code;
	}

	public int getStatusCode() {
		return code;
	}
}
