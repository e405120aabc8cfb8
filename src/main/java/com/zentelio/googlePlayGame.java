/*
 * Connects native game code to Google Play Games services through one shared GameHelper and
 * reports outcomes back through the static native callbacks. Sign-in, sign-out and account
 * requests set two flags before reaching the helper. onSignInSucceeded reads those flags to decide
 * whether a successful connection is reported as a login, turned into a sign-out, or answered with
 * the account. Achievement and leaderboard calls run only while the helper's API client is
 * connected. A progress spinner is shown when sign-in starts and removed when it succeeds or
 * fails, and activity results from the loader are passed on to the helper.
 */
package com.zentelio;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.ideaworks3d.marmalade.LoaderAPI;
import com.ideaworks3d.marmalade.LoaderActivity;
import com.ideaworks3d.marmalade.event.ActivityResultEvent;
import com.ideaworks3d.marmalade.event.ActivityResultListener;

import org.json.JSONArray;
import org.json.JSONObject;

class googlePlayGame implements ActivityResultListener, GameHelper.GameHelperListener {
	
    public static final int CLIENT_GAMES = 0x01;
    public static final int CLIENT_PLUS  = 0x02;
    public static final int CLIENT_APPSTATE = 0x04;
    public static final int CLIENT_ALL =0xf;
    
	/**
	 * Static, so every instance shares one helper, and getGameHelper creates it on first use.
	 */
	static protected GameHelper mHelper = null;   
	private static String LOG_TAG = "df_EDK";
	private static ProgressBar bar = null;
	private boolean logoutControlCheck = false;
	private boolean getAccountControlCheck = false;
	private boolean isFirstCall = true; 
	
	/**
	 * An existing helper is set up again with this instance as its listener, and this instance is
	 * registered again for activity results, so callbacks reach whichever instance called last.
	 * Only the first call builds the helper, enables its debug log and calls onStart. The user
	 * action is updated on every call.
	 */
	public GameHelper getGameHelper(int userAction){
		if (mHelper != null) 
        {
        	mHelper.setup(this, LoaderActivity.m_Activity);
        	LoaderAPI.addActivityResultListener(this);
        }
		
		 if (mHelper == null) 
	        {
	            mHelper = new GameHelper(LoaderActivity.m_Activity, CLIENT_GAMES);
		        mHelper.enableDebugLog(true);
	            mHelper.setup(this, LoaderActivity.m_Activity);
	            mHelper.onStart();
	            LoaderAPI.addActivityResultListener(this);
	        }
		mHelper.setUserAction(userAction);
		Log.i(LOG_TAG,"getGameHelper");
		return mHelper;
	}
	
	/**
	 * mHelper is not checked here, so any connection-gated method called before getGameHelper has
	 * run throws NullPointerException.
	 */
	private GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
	}
	
	private boolean isConnected() {
		return getApiClient().isConnected();
	}
	
    public static native void GooglePlayResult(String result);

    public static native void GooglePlayLogIn(String result);
    public static native void GooglePlayLogOut(String result);
    public static native void GooglePlayGetAccount(String account);
    
    /**
     * Every screen uses request code 0, and the result returns through onActivityResultEvent.
     */
    private void startActivityForResult(Intent intent) {
    	LoaderAPI.getActivity().startActivityForResult(intent, 0);
    }
    
	@Override
	public void onActivityResultEvent(ActivityResultEvent event) {
		Log.i(LOG_TAG,"LoginActivity request: " + event.m_requestCode + " result: " + event.m_resultCode);
			// Going through getGameHelper also resets the user action to none before the helper
			// sees the result.
			getGameHelper(GameHelper.USER_ACTION_NONE).onActivityResult(event.m_requestCode, event.m_resultCode,event.m_intent);
	}
	
	public static void decreaseLoading(){
		// The static bar allows one spinner at a time, and hiding is skipped when none is shown.
		// The field is cleared on the UI thread so that a later increaseLoading call can add a new
		// spinner.
		if(bar != null){
			Runnable mMyRunnable = new Runnable()
			{
				@Override
				public void run() {
					bar.setVisibility(View.INVISIBLE);
					bar = null;
				}
		
			};
			
			LoaderActivity.m_Activity.runOnUiThread(mMyRunnable); 			
		}
	}
	
	public static void increaseLoading(){
		if(bar == null){
			Runnable mMyRunnable2 = new Runnable()
			{ 
				@Override
				public void run() {
				  bar = new ProgressBar(LoaderActivity.m_Activity ,null, android.R.attr.progressBarStyleInverse);    
				  bar.setVisibility(1);
				  FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				  params.gravity = Gravity.CENTER;
				  bar.setLayoutParams(params); 				
				  LoaderActivity.m_Activity.m_FrameLayout.addView(bar);
				}
		
			};
			
			LoaderActivity.m_Activity.runOnUiThread(mMyRunnable2); 								
		}
	}
	
	/////Login
	@Override
	public void onSignInFailed() {
		decreaseLoading();
		//Function Call Ctrl
	 	isFirstCall = true;
		Log.e(LOG_TAG,"onSignInFailed");
		// An empty string tells the native side that sign-in failed.
		GooglePlayLogIn("");
	}

	@Override
	public void onSignInSucceeded(String authCode) {
		decreaseLoading();
		Log.e(LOG_TAG,"onSignInSucceeded");
		// The logout flag wins over the account flag, and with neither set the success is reported
		// as a login with the auth code.
		if(logoutControlCheck == true)
			getGameHelper(GameHelper.USER_ACTION_NONE).signOut();
		
		else if (getAccountControlCheck == true)
		{
			GooglePlayGetAccount(getGameHelper(GameHelper.USER_ACTION_NONE).GetAccount());
		}

		else GooglePlayLogIn(authCode);
	}

	public void GooglePlay_SignIn(){
		increaseLoading();
		
		// Clearing both flags makes a coming success report a plain login.
		logoutControlCheck = false;
		getAccountControlCheck= false;
		isFirstCall = false;
		
        getGameHelper(GameHelper.USER_ACTION_SIGN_IN).beginUserInitiatedSignIn();
	}
	
	@Override
	public void onSignOutReturn() {
		Log.e(LOG_TAG,"onSignOutReturn");
		GooglePlayLogOut("true");
	}
	
	public void GooglePlay_SignOut(){
		logoutControlCheck = true;
		
		// On the first call the helper is only created. Because logoutControlCheck is already set,
		// the sign-out then happens in onSignInSucceeded if a connection succeeds.
		if(isFirstCall == true){
			getGameHelper(GameHelper.USER_ACTION_SIGN_OUT);
			isFirstCall = false;
		}
		else getGameHelper(GameHelper.USER_ACTION_SIGN_OUT).signOut();
	}
	
	public void GooglePlay_GetAccount(){
		
		getAccountControlCheck = true;
		
		if(isFirstCall == true){
			getGameHelper(GameHelper.USER_ACTION_GET_ACCOUNT);
			isFirstCall = false;
		}
		else GooglePlayGetAccount(getGameHelper(GameHelper.USER_ACTION_GET_ACCOUNT).GetAccount());
	}
	
	public void GooglePlay_LoginOption(int gameOption, String codeOption){
    }

	//////////Achievements
	public void GooglePlay_AchievementsLoad () {
		if (isConnected() == true){
			
			// load Achievement
			Games.Achievements.load(getApiClient(), true).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
				@Override
				public void onResult(Achievements.LoadAchievementsResult result) {
					Status status = result.getStatus();
					
					// Any status other than STATUS_OK produces no callback at all.
					if ( status.getStatusCode() == GamesStatusCodes.STATUS_OK ) 
					{
						AchievementBuffer buf = result.getAchievements();
						int count = buf.getCount();
				
						JSONArray jArray = new JSONArray();
						for( int i = 0; i < count; i++ )
						{
							Achievement ach = buf.get(i);
							JSONObject newObj = new JSONObject();
							try {
								newObj.put("id", ach.getAchievementId());
								newObj.put("description", ach.getDescription());
								newObj.put("name", ach.getName());
								// Milliseconds become whole seconds cast to int, so 1500000000123
								// becomes 1500000000, and the numbers are stored as strings.
								newObj.put("lastUpdate", ""+ (int) (ach.getLastUpdatedTimestamp()/1000L) );
								newObj.put("status", ""+ ach.getState() );
								
								if( ach.getType() == Achievement.TYPE_INCREMENTAL ){
									newObj.put("currentSteps", ""+ ach.getCurrentSteps() );
									newObj.put("totalSteps", ""+ ach.getTotalSteps() );
								}

							} catch (Exception e) {
								Log.e(LOG_TAG, "ERROR IN GenJsonRegis: " + e);
								// The failed achievement is skipped, so the array can hold fewer
								// entries than count.
								continue;
							}
							jArray.put( newObj );
						}
	
						buf.close();
						GooglePlayResult(jArray.toString());
					}
				}
			});
		}	
	}
	
	public void GooglePlay_AchievementsViewWindow () {
		if (isConnected() == true){
			startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()));
		}
	}
	
	public void GooglePlay_AchievementsComplete (String AchievementId) {
		if (isConnected() == true){
			Games.Achievements.unlock(getApiClient(),AchievementId);
		}
	}
	
	public void GooglePlay_AchievementsUnlock (String AchievementId) {
		if (isConnected() == true){
			// This reveals a hidden achievement without unlocking it, while
			// GooglePlay_AchievementsComplete does the unlocking.
			Games.Achievements.revealImmediate(getApiClient(),AchievementId);
		}
	
	}
	
	public void GooglePlay_AchievementsIncrement (String AchievementId,int step,boolean incType) {
		if (isConnected() == true){
			// With incType true the step is added to the current progress, so 3 plus 2 gives 5.
			// With false the step count itself, here 2, is sent as the new progress.
			if (incType) Games.Achievements.incrementImmediate(getApiClient(),AchievementId, step);
			else Games.Achievements.setStepsImmediate(getApiClient(),AchievementId, step);
		}
	}
	
	///////////Leaderboards
	public void GooglePlay_LeaderboardsViewAll () {
		if (isConnected() == true){
			startActivityForResult( Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()));
		}
	}
	  
	public void GooglePlay_LeaderboardsView (String LeaderboardsId) {
		if (isConnected() == true){
			startActivityForResult( Games.Leaderboards.getLeaderboardIntent(getApiClient(), LeaderboardsId)
				);
		}
	}
	
	public void GooglePlay_LeaderboardsSubmitScore (String LeaderboardsId,long score) {
		if (isConnected() == true){
			Games.Leaderboards.submitScore(getApiClient(), LeaderboardsId, score);
		}
	}
}
