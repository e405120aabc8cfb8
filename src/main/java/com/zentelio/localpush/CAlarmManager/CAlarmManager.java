/*
 * Schedules and cancels the refill alarm handled by AlarmManagerBroadCast, using
 * LoaderActivity.m_Activity as context, so that activity must be set before either call.
 * StartAlarm aims the first alarm on the hour at the next multiple of hour, counted in hours from
 * this day's midnight; from then on the receiver re-arms itself every hour hours. DeleteAlarm
 * rebuilds the matching PendingIntent and cancels it.
 */
package com.zentelio.localpush.CAlarmManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ideaworks3d.marmalade.LoaderActivity;

import java.util.Calendar;

public class CAlarmManager
{
    
    /**
     * hour must be non-zero: mHour % hour throws ArithmeticException for 0.
     */
    public void StartAlarm(int hour)
    {
        Intent intent = new Intent (LoaderActivity.m_Activity, AlarmManagerBroadCast.class);
        
        Calendar calendar = Calendar.getInstance();
        final int mHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int mMin = calendar.get(Calendar.MINUTE);
        
        intent.putExtra ("time", hour);
        
        // 즉시실행이 아닌 broadcast 처리 방식으로할게염 ^^ (요 인텐트는 나중에 실행하게 될 인텐트같은 존재 )
        // FLAG_UPDATE_CURRENT, as the receiver uses, so a new interval replaces the armed one's "time".
        PendingIntent pendingIntent = PendingIntent.getBroadcast (LoaderActivity.m_Activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        
        System.out.println("mHOur "+mHour+" setHour "+ hour);
      
        
        // Hours since the last multiple of hour; the minute is already below 60, so its modulo
        // leaves it unchanged.
        int DelayTime = mHour%hour;
        int DelayTimeMin = mMin %60;
        
        System.out.println("DelayTime "+DelayTime + " DelayTimeMin "+DelayTimeMin);
        
        
        if(DelayTime == 0 && DelayTimeMin == 0)     //충전된 시간이랑 현재 시간이랑 일치하면 바로 줌 ㅎㅎㅎ
        {
            AlarmManager am = (AlarmManager)LoaderActivity.m_Activity.getSystemService (Context.ALARM_SERVICE);
            // elapsedRealtime counts from boot and is far below the wall-clock time RTC_WAKEUP
            // expects, so the trigger lies in the past and the alarm fires right away.
            am.set (AlarmManager.RTC_WAKEUP, SystemClock.elapsedRealtime (), pendingIntent);
            System.out.println("SystemClock.elapsedRealtime   "+SystemClock.elapsedRealtime ());
            
            LoaderActivity.m_Activity.getResources().getIdentifier("icon", "drawable", LoaderActivity.m_Activity.getPackageName ());
           
        }
        else
        {
            //Hour
            int RemainTime = hour - DelayTime - 1;
            // RemainMin runs 1 to 60; at minute 0 it adds a whole hour, e.g. 14:00 with hour 6
            // gives 3 h plus 60 min, which is 18:00.
            int RemainMin = 60 - DelayTimeMin;
            System.out.println("RemainTime   "+RemainTime + "RemainMin   "+RemainMin );
           
            
            // Worked example: at 14:20 with hour 6, RemainTime = 6-2-1 = 3 and RemainMin = 40. The
            // alarm is set 3 h 40 min ahead, which is 18:00.
            long NextAlarmTimeHour = (RemainTime < 0? 1:RemainTime) * 60 *60  * 1000;
            
            int NextAlarmTimeMin =(RemainMin >=0? RemainMin: 1) * 60 * 1000;
            
            System.out.println("NextAlarmTimeHour   "+NextAlarmTimeHour+"  NextAlarmTimeMin   "+NextAlarmTimeMin);
           
            AlarmManager am = (AlarmManager) LoaderActivity.m_Activity.getSystemService (Context.ALARM_SERVICE);
            // Wall-clock trigger that wakes the device; setting an equal PendingIntent again
            // replaces the earlier alarm rather than adding a second one.
            am.set (AlarmManager.RTC_WAKEUP, System.currentTimeMillis () + NextAlarmTimeHour+NextAlarmTimeMin, pendingIntent);
            System.out.println("System.currentTimeMillis() + NextAlarmTimeHour + NextAlarmTimeMin   "+System.currentTimeMillis() + NextAlarmTimeHour + NextAlarmTimeMin );
            
        }
        
    }
    
    /**
     * Intent matching ignores extras, so this PendingIntent equals the one armed by StartAlarm or
     * by the receiver, with the same class and request code 0, and cancel removes whichever is
     * pending.
     */
    public void DeleteAlarm()
    {
        
        AlarmManager am = (AlarmManager) LoaderActivity.m_Activity.getSystemService (Context.ALARM_SERVICE);
        Intent intent = new Intent (LoaderActivity.m_Activity, AlarmManagerBroadCast.class);
        
       
        PendingIntent sender = PendingIntent.getBroadcast (LoaderActivity.m_Activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //Alarm를 해제한다. 
        am.cancel (sender);
    }
}
