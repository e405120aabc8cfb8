/*
 * Starts or stops push registration and holds the server values that GcmBroadcastReceiver reads.
 * StartGooglePush either unregisters and turns notifications off when its inputs are incomplete,
 * or stores them in static fields and registers on a background task. A successful registration
 * turns notifications back on. The context comes from LoaderAPI's current activity.
 */
package com.melmerel.gcm_push;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ideaworks3d.marmalade.LoaderAPI;

import java.io.IOException;

class google_gcm {
	public static String PUSH_REG_URL = "";
	public static int USER_SEQ;
	public static String USER_MDN ="";
	public static int NT;
	public static int TEL;
	public static int GID;
	public static int GVER;
	
	/**
	 * Starts true, so broadcasts are handled even before StartGooglePush runs; shared with the
	 * receiver.
	 */
	public static Boolean m_bNotificationOnOff = true;
	
	public static final Boolean VIEWDEBUGLOG = true; /* false: disable, true: enable */
	
    private GoogleCloudMessaging m_gcm = null;
    private String m_sRegid = "";
    
	private static final String TAG="google_gcm";
    
    private void drowLog( int nType, String sText )
    {
    	if( VIEWDEBUGLOG == true )
    	{
	    	if( nType == 0 )
	    	{    		
		    	Log.e( TAG, sText );
	    	}
	    	else if( nType == 1)
	    	{
		    	Log.d( TAG, sText );
	    	}
	    	else if( nType == 2)
	    	{
		    	Log.i( TAG, sText );
	    	}
    	}
    }
    
    public void StartGooglePush( String PUSH_REG_URL_, int NT_, int TEL_, int GID_, int GVER_, int USER_SEQ_, String USER_MDN_)
    {
    	Log.d(TAG, "googlegcm called");

        // Created once and reused on later calls.
        if (m_gcm == null  ) {
        	m_gcm = GoogleCloudMessaging.getInstance(GetContext());
        }
    
        // For example USER_SEQ_ of -1 or an empty URL unregisters and turns off notifications
        // instead of registering.
        if( PUSH_REG_URL_.length() == 0 || USER_SEQ_ < 0 || USER_MDN_.length() == 0 )
        {
        	
			try{
	 	        m_gcm.unregister();
			} catch(IOException ex) {
				drowLog( 1, ex.getMessage());
			}
			m_bNotificationOnOff = false;
        }
        else
	    {
	        // Stored before registering so the values are in place when the receiver posts the new
	        // ID.
	        storePushServerSettings(PUSH_REG_URL_, NT_, TEL_, GID_, GVER_, USER_SEQ_, USER_MDN_ );
	        
	        new AsyncTask<Void, Void, String>() {
	            @Override
	            protected String doInBackground(Void... params) {
	                String msg = "";
	                try {              
	                	// register blocks on the network, so it runs in doInBackground; an
	                	// IOException leaves the flag unchanged.
	                	m_sRegid = m_gcm.register(SENDER_ID(GetContext()));
	                	msg = "Device registered, registration ID=" + m_sRegid;
	                	drowLog(1, msg );
	                	m_bNotificationOnOff = true;
	                } catch (IOException ex) {
	                    msg = "Error :" + ex.getMessage();
	                }
	                return msg;
	            }
	
	            @Override
	            protected void onPostExecute(String msg) {
                	drowLog(1, msg );
	            }
	        }.execute(null, null, null);
	    }   
    }    
    
    private void storePushServerSettings(String PUSH_REG_URL_, int NT_, int TEL_, int GID_, int GVER_, int USER_SEQ_, String USER_MDN_ ) 
    {
    	PUSH_REG_URL = PUSH_REG_URL_;
    	USER_SEQ = USER_SEQ_;
    	USER_MDN = USER_MDN_;
    	NT = NT_;
    	TEL = TEL_;
    	GID = GID_;
    	GVER = GVER_;
    }
    
    
    
    //google-services.json 안에 있는 project_number 를 입력해주세요.
    private String SENDER_ID(Context m_Context) {
    	return "YOUR_GCM_SENDER_ID";
    }
    
    private Context GetContext()
    {
    	// Requires LoaderAPI to have a current activity.
    	Activity m_activity = LoaderAPI.getActivity();
        return m_activity.getApplicationContext();
    }
}
