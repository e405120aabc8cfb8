// Stand-in for the TNK ad SDK (an ad service, not rebuilt): it logs each call and keeps a point
// balance that no ad network pays into, so it stays 0 unless a test's own call sets it.
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TnkSession {
	private static final String TAG = "TnkSession";
	private static int point;
	private static long lastTransaction;

	public static void setPointForTest(int balance) {
		point = balance;
	}

	public static void enableLogging(boolean enable) {
		Log.i(TAG, "enableLogging " + enable);
	}

	public static void applicationStarted(Context context) {
		Log.i(TAG, "applicationStarted");
	}

	public static void setUserName(Context context, String userName) {
		Log.i(TAG, "setUserName " + userName);
	}

	public static void actionCompleted(Context context, String action) {
		Log.i(TAG, "actionCompleted " + action);
	}

	public static void showAdList(Activity activity, String title) {
		Log.i(TAG, "showAdList " + title);
	}

	public static void queryPoint(final Context context, boolean showProgress, final ServiceCallback callback) {
		answer(context, callback, Integer.valueOf(point));
	}

	public static void purchaseItem(Context context, int cost, String item, boolean showProgress, ServiceCallback callback) {
		long transaction = -1;
		if (cost <= point) {
			point -= cost;
			transaction = ++lastTransaction;
		}
		Log.i(TAG, "purchaseItem " + item + " " + cost + " -> " + transaction);
		answer(context, callback, new long[] { point, transaction });
	}

	private static void answer(final Context context, final ServiceCallback callback, final Object param) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onReturn(context, param);
			}
		});
	}
}
