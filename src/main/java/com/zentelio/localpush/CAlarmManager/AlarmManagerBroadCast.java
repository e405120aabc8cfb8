/*
 * Runs when the refill alarm fires: it posts a notification and a long toast that the
 * infinite-mode money was refilled, whose tap opens the activity named by the "alarm_class"
 * manifest meta-data, then arms the same broadcast again "time" hours ahead. Each delivery
 * schedules the next, so the chain goes on until CAlarmManager.DeleteAlarm cancels the pending
 * alarm.
 */
package com.zentelio.localpush.CAlarmManager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class AlarmManagerBroadCast  extends BroadcastReceiver{

	@Override
	public void onReceive (Context context, Intent intent)
	{
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService (Context.NOTIFICATION_SERVICE);
		
		// Looks up a drawable named icon in the app's own package by name; getIdentifier gives 0
		// if there is none.
		int icon = context.getResources().getIdentifier("icon", "drawable", context.getPackageName () );
		
		
	
		//알림에 표시될 정보 설정
		Notification notification = new Notification(icon, "[하녀맞고3]무한모드돈이리필되었습니다."  , System.currentTimeMillis());
		
		//알림의 상태 설정
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		notification.number = 0;
		
		// Interval in hours carried by the alarm intent; 6 when the extra is missing.
		int hour = intent.getIntExtra("time", 6);      
        
		System.out.println("Hour   "+hour);
		
		ApplicationInfo ai=null;
        try 
        {
            // GET_META_DATA is needed for metaData to be filled; if the package lookup fails the
            // method returns before any notification or next alarm.
            ai=context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e) 
        {
        	return;
        }
        
        
        String ClassName = ai.metaData.getString("alarm_class");
        
		
		Intent notificationIntent = new Intent();
		
		notificationIntent.setClassName(context, 
										ClassName);

		notificationIntent.addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent contentIntent = PendingIntent.getActivity(context,
				0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		 notification.setLatestEventInfo(context, 
				 "하녀맞고3",  "무한모드 돈이 리필되었습니다.", contentIntent);
		
		 
	    // Fixed id 1, so each refill replaces the previous notification instead of stacking.
	    notificationManager.notify(1, notification);
	    Toast.makeText(context, "[" + "하녀맞고3" + "]" + "무한모드 돈이 리필되었습니다.", Toast.LENGTH_LONG).show();
	    
	    
	    Intent intent1 = new Intent (context, AlarmManagerBroadCast.class);
        intent1.putExtra("time", hour);      
	    
	    // E.g. hour 6 gives 21,600,000 ms; a negative hour falls back to 1 hour, while 0 gives no
	    // delay and the alarm is due at once.
	    long NextAlarmTimeHour = (hour < 0? 1:hour) * 60 *60  * 1000;

        System.out.println("NextAlarmTimeHour   "+NextAlarmTimeHour);
        
        
        // Same target class, request code 0 and flag as CAlarmManager uses, so this replaces any
        // pending alarm and DeleteAlarm's matching PendingIntent can cancel it.
        PendingIntent sender = PendingIntent.getBroadcast (context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService (Context.ALARM_SERVICE);
        am.set (AlarmManager.RTC_WAKEUP, System.currentTimeMillis () + NextAlarmTimeHour, sender);
        
	    
	}

}
