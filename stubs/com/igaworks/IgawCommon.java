// Stand-in for the IGAWorks common SDK (an analytics service, not rebuilt): it logs each call.
package com.igaworks;

import android.app.Activity;
import android.util.Log;

public class IgawCommon {
	private static final String TAG = "IgawCommon";

	public static void startApplication(Activity activity) {
		Log.i(TAG, "startApplication " + activity.getLocalClassName());
	}

	public static void startSession(Activity activity) {
		Log.i(TAG, "startSession " + activity.getLocalClassName());
	}

	public static void endSession() {
		Log.i(TAG, "endSession");
	}

	public static void setUserId(String userId) {
		Log.i(TAG, "setUserId " + userId);
	}

	public static void setAge(int age) {
		Log.i(TAG, "setAge " + age);
	}

	public static void setGender(int gender) {
		Log.i(TAG, "setGender " + gender);
	}
}
