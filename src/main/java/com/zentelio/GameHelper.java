/*
 * Wraps a Games API client built for one activity and turns its connection events into three
 * listener calls: sign-in succeeded with a server auth code, sign-in failed, and sign-out
 * returned. setup must supply the listener before any connection event arrives, since every
 * callback path calls it without a null check. A failed connection starts a resolution activity
 * only when the error has a resolution and the pending user action is sign-in. That activity's
 * answer comes back through onActivityResult, where RESULT_OK reconnects and anything else reports
 * failure.
 */
package com.zentelio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;

/**
 * Connects the Games API client for googlePlayGame and reports sign-in and sign-out to its
 * listener. A failed connection is resolved only for a sign-in that the user asked for.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded(String authCode);
		void onSignOutReturn();
	}

	public static final int USER_ACTION_NONE = 0;
	public static final int USER_ACTION_SIGN_IN = 1;
	public static final int USER_ACTION_SIGN_OUT = 2;
	public static final int USER_ACTION_GET_ACCOUNT = 3;

	/**
	 * Request code of the resolution activity; onActivityResult ignores results with any other
	 * code.
	 */
	static final int RC_RESOLVE = 9001;
	private static final String TAG = "GameHelper";

	//게임 서버의 OAuth 클라이언트 ID를 입력해주세요.
	private static final String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID";

	private Activity mActivity;
	private GoogleApiClient mClient;
	private GameHelperListener mListener;
	private boolean mDebugLog = false;
	/**
	 * Kept until setUserAction changes it; nothing here resets it after a sign-in.
	 */
	private int mUserAction = USER_ACTION_NONE;

	public GameHelper(Activity activity, int clientsToUse) {
		mActivity = activity;
		mClient = new GoogleApiClient.Builder(activity).addApi(Games.API)
				.addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
	}

	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}

	private void debugLog(String message) {
		if (mDebugLog) {
			Log.d(TAG, message);
		}
	}

	public void setup(GameHelperListener listener, Activity activity) {
		mListener = listener;
		mActivity = activity;
	}

	public void onStart() {
		debugLog("onStart: connecting");
		mClient.connect();
	}

	public void setUserAction(int userAction) {
		mUserAction = userAction;
	}

	public GoogleApiClient getApiClient() {
		return mClient;
	}

	public void beginUserInitiatedSignIn() {
		if (mClient.isConnected()) {
			// When the client is already connected, the success path runs at once and asks for a
			// new server auth code.
			onConnected(null);
		} else {
			mClient.connect();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		debugLog("onConnected");
		// Sign-in success is reported only when the auth-code request completes, with the code it
		// returned.
		Games.getGamesServerAuthCode(mClient, SERVER_CLIENT_ID).setResultCallback(new ResultCallback<Games.GetServerAuthCodeResult>() {
			@Override
			public void onResult(Games.GetServerAuthCodeResult result) {
				mListener.onSignInSucceeded(result.getCode());
			}
		});
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		debugLog("onConnectionFailed: " + result.getErrorCode());
		if (result.hasResolution() && mUserAction == USER_ACTION_SIGN_IN) {
			result.startResolutionForResult(mActivity, RC_RESOLVE);
		} else {
			mListener.onSignInFailed();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_RESOLVE) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			mClient.connect();
		} else {
			mListener.onSignInFailed();
		}
	}

	public void signOut() {
		if (mClient.isConnected()) {
			Games.signOut(mClient);
			mClient.disconnect();
		}
		// The listener hears the sign-out even when the client was not connected.
		mListener.onSignOutReturn();
	}

	public String GetAccount() {
		// An empty string when the client is not connected.
		return mClient.isConnected() ? Games.getCurrentAccountName(mClient) : "";
	}
}
