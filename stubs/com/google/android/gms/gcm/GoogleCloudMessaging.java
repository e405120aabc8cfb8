// Stand-in for Google Cloud Messaging (a push service, not rebuilt): register hands out a
// registration id and broadcasts it to the app as the push service does; unregister broadcasts
// that the id is gone.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	private final Context context;
	private String registrationId;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	public synchronized String register(String... senderIds) throws IOException {
		if (senderIds.length == 0) {
			throw new IOException("MISSING_SENDER");
		}
		if (registrationId == null) {
			registrationId = "APA91b" + UUID.randomUUID().toString().replace("-", "");
		}
		broadcast("registration_id", registrationId);
		return registrationId;
	}

	public synchronized void unregister() throws IOException {
		broadcast("unregistered", context.getPackageName());
		registrationId = null;
	}

	private void broadcast(String extra, String value) {
		Intent intent = new Intent(REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(extra, value);
		context.sendBroadcast(intent);
	}
}
