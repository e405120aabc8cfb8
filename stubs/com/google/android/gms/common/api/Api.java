// Stand-in for Google Play services (a sign-in service, not rebuilt): an API a client is built for.
package com.google.android.gms.common.api;

public final class Api {
	final String name;

	public Api(String name) {
		this.name = name;
	}
}
