// Stand-in for the IGAWorks Adbrix SDK (an analytics service, not rebuilt): it logs each call.
package com.igaworks.adbrix;

import android.app.Activity;
import android.util.Log;

import com.igaworks.adbrix.interfaces.ADBrixInterface;

public class IgawAdbrix {
	private static final String TAG = "IgawAdbrix";

	public static void firstTimeExperience(String eventName) {
		Log.i(TAG, "firstTimeExperience " + eventName);
	}

	public static void firstTimeExperience(String eventName, String param) {
		Log.i(TAG, "firstTimeExperience " + eventName + " " + param);
	}

	public static void retention(String eventName) {
		Log.i(TAG, "retention " + eventName);
	}

	public static void retention(String eventName, String param) {
		Log.i(TAG, "retention " + eventName + " " + param);
	}

	public static void buy(String costProperties) {
		Log.i(TAG, "buy " + costProperties);
	}

	public static void buy(String eventName, String costProperties) {
		Log.i(TAG, "buy " + eventName + " " + costProperties);
	}

	public static void setCustomCohort(ADBrixInterface.CohortVariable cohort, String text) {
		Log.i(TAG, "setCustomCohort " + cohort + " " + text);
	}

	public static void showViralCPINotice(Activity activity) {
		Log.i(TAG, "showViralCPINotice " + activity.getLocalClassName());
	}

	public static void flush() {
		Log.i(TAG, "flush");
	}
}
