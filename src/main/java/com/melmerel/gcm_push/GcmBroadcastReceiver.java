/*
 * Handles push broadcasts, registration results and incoming messages, and only while
 * google_gcm.m_bNotificationOnOff is true. A new registration ID is posted on a background thread
 * to the URL held in google_gcm's static fields, together with the other values stored there, and
 * is written to a private file when the server answers "1". An incoming message has its msg extra
 * URL-decoded. If the app's manifest meta-data enables display and names a title and a main class,
 * it is shown as a status-bar notification that opens that class. google_gcm.StartGooglePush
 * stores those server values, so it has to run before a registration result arrives.
 */
package com.melmerel.gcm_push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import dalvik.system.PathClassLoader;

import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GcmBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "google_gcm_Broadcast";

    private void drowLog(Boolean bLog, String sText )
    {
    	// Error level for false and debug level for true, and only while VIEWDEBUGLOG is true.
    	if( google_gcm.VIEWDEBUGLOG == true )
    	{
	    	if( bLog == false )
	    	{    		
		    	Log.e( TAG, sText );
	    	}
	    	else
	    	{
		    	Log.d( TAG, sText );
	    	}
    	}
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	// google_gcm clears this flag when its settings are incomplete, and then both kinds of
    	// broadcast are ignored.
    	if( google_gcm.m_bNotificationOnOff == true )
    	{
			System.out.println( "onReceive Called!");
			// Any action other than these two is ignored.
			if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
				Log.d(TAG, "onReceive1");
				handleRegistration(context, intent);
			} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
				Log.d(TAG, "onReceive2");
				handleMessage(context, intent);
			}
    	}
    }

    private void handleRegistration(Context context, Intent intent) {
		drowLog(false, "handleRegistration");
		 
        String registration = intent.getStringExtra("registration_id"); 
        // The error and unregistered extras are checked first, so the ID is sent only when neither
        // is present.
        if (intent.getStringExtra("error") != null) {
            // Registration failed
        	drowLog( false, intent.getStringExtra("error") );
        	
        } else if (intent.getStringExtra("unregistered") != null) {
        	// unregistration done
        	drowLog( false, intent.getStringExtra("unregistered") );
        } else if (registration != null) {
        	// Send the registration ID to the push server in a separate thread.
        	drowLog( false, registration );
	    	 
	         SendRegistCodeGCM( context, registration );
        }
    }
    
    private void SendRegistCodeGCM(final Context context, final String registration)
    {
        // Network calls are not allowed on the main thread where onReceive runs, so the post runs
        // on a new thread.
        Thread thread = new Thread(){
            public void run(){
        		try{
		    	 	HttpClient httpClient = new DefaultHttpClient();
		    	 	
			    	String sPush_Reg_Url = google_gcm.PUSH_REG_URL;
			    	drowLog( true, sPush_Reg_Url);
			
			    	 HttpPost post = new HttpPost(sPush_Reg_Url);
			    	 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			    	 // Every value is sent as a string inside one JSON object in the form field
			    	 // param, with enc set to "0", form-encoded as UTF-8.
			    	 JSONObject c  = new JSONObject();
			    	 c.put("nt", String.valueOf(google_gcm.NT));
			    	 c.put("tel", String.valueOf(google_gcm.TEL));
			    	 c.put("gid", String.valueOf(google_gcm.GID));
			    	 c.put("gver", String.valueOf(google_gcm.GVER));
			    	 c.put("uidx", String.valueOf(google_gcm.USER_SEQ));
			    	 c.put("ddiv", google_gcm.USER_MDN);
			    	 c.put("regid", registration);
			    	 nameValuePairs.add(new BasicNameValuePair("enc" , "0"));
			    	 nameValuePairs.add(new BasicNameValuePair("param" , c.toString()));
			    	 UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			    	 drowLog(true, nameValuePairs.toString() );
			    	 post.setEntity(entityRequest);
			    	 
			    	 HttpResponse response = httpClient.execute(post);
			    	 HttpEntity resEntity = response.getEntity();
			
			    	 if (resEntity != null) {
			    		String result = EntityUtils.toString(resEntity);
			    		// Only a body of exactly "1" counts as success; anything else is just
			    		// logged.
			    		if( result.equals("1") )
			    		{
			    			//save registration code to file
			    			FileOutputStream fos = context.openFileOutput("pushSaveOpt.opt", 0);
			    			  
			    			try {
			    				// File layout is a single byte 1 followed by the ID bytes in the
			    				// default charset; mode 0 is private and replaces earlier content.
			    				fos.write(1);//Opt Code
			    				fos.write(registration.getBytes());
			    			} finally {
			    				fos.close();
			    			}
			    		}
			    		else
			    		{
			    			drowLog(false, "Error code : " + result);
				    	}
			    	 } else {
			    		 drowLog(false, "resEntity is null");
			    	 }
			    	 
			    	 sleep(100);
        		}catch(Exception e)
        		{
        			// Any failure is only printed. Nothing retries.
        			e.printStackTrace();
        		}
            }
         };
         thread.start();
    }
    
    
    
    private void handleMessage(Context context, Intent intent) {
		Log.d(TAG, "handleMessage1");
    	ApplicationInfo appi = null;
        try {
			Log.d(TAG, "handleMessage2");
            appi = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      	} catch (PackageManager.NameNotFoundException e) { 
      		Log.d(TAG, "handleMessage3");
      		return ;
      	}
        // Display settings, title and main class all come from manifest meta-data.
        Bundle b = appi.metaData;
        //출력 설정
        // Without meta-data nothing is shown: the title lookup below fails too.
        Boolean VIEW_NOTI = b != null && b.getBoolean("c2dm_view_noti");
        //메세지 표시
        String msg2 = "";
        try{
			Log.d(TAG, "handleMessage4");
        	String sMsg = intent.getStringExtra("msg");
    		// A missing msg extra makes decode throw, and the outer catch then skips the
    		// notification.
    		msg2 = URLDecoder.decode(sMsg, "ksc5601");
    		String pkg = context.getPackageName();
    		
    		String title = null;
    		Class main = null;
    		int icon = -1;
    		try{
    			Log.d(TAG, "handleMessage5");
    			title = b.getString("c2dm_title");
    			Log.d(TAG, "handleMessage5-1");
    			String main_class = b.getString("c2dm_main_class");
    			Log.d(TAG, "handleMessage5-2");
    			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(pkg, 0);
    			Log.d(TAG, "handleMessage5-3");
            	// Loads the main class from the app's own APK through a new PathClassLoader;
            	// initialize is false, so its static initializers do not run here.
            	PathClassLoader cl = new PathClassLoader(ai.sourceDir, ClassLoader.getSystemClassLoader());
            	Log.d(TAG, "handleMessage5-4");
            	main = Class.forName(main_class, false, cl);
            	Log.d(TAG, "handleMessage5-5");
            	// getIdentifier returns 0 when no drawable named icon exists.
            	icon = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
    		}catch(Exception e)
    		{
    			Log.d(TAG, "handleMessage6");
        		System.out.println(e);
        		title = null;
        		// Any lookup failure nulls the title, which turns off the notification below.
        		icon = -1;
    		}
    		
    		if( title != null && VIEW_NOTI )
            {
    			Log.d(TAG, "handleMessage7");
            	//Create Notification
            	NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            	Notification noti = new Notification(icon, msg2,  System.currentTimeMillis());
            	
            	//when you press Status bar notification, doing action
            	Context cpContext = context.getApplicationContext();
            	Intent notificationIntent = new Intent(context, main);
            	// Request code 1 and notification id 1 are fixed, so each new message replaces the
            	// previous notification.
            	PendingIntent pi = PendingIntent.getActivity(cpContext, 1, notificationIntent, 0);
            	noti.setLatestEventInfo(cpContext, title, msg2, pi);
            	noti.defaults |=  Notification.DEFAULT_SOUND;
            	noti.defaults |=  Notification.DEFAULT_VIBRATE;
            	// Auto-cancel removes the notification once it is tapped.
            	noti.flags |= Notification.FLAG_AUTO_CANCEL;
            	nm.notify(1, noti);
            }
        } catch(Exception e)
        {
        	drowLog(false, "handleMessage Error!");
        	System.out.println(e);
        }
    }
}
