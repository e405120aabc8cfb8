/*
 * Covers the push and alarm extensions. The push extension registers with PushServer, saves the
 * result in pushSaveOpt.opt and turns broadcasts into notifications; the refill alarm schedules
 * itself with AlarmManager and re-arms after firing. The alarm test changes the default time zone
 * to fix the local clock, so restoreZone puts back the zone captured at construction after each
 * test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.ideaworks3d.marmalade.LoaderActivity;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushAlarmTest {
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void pushRegistersShowsMessagesAndUnregisters() throws Exception {
		LoaderActivity loader = NativeSide.startLoader();
		PushServer server = new PushServer();
		Object gcm = NativeSide.create("com.melmerel.gcm_push.google_gcm");
		NativeSide.call(gcm, "StartGooglePush", server.url(), 1, 2, 120, 3, 77, "01055501234");
		File saved = loader.getFileStreamPath("pushSaveOpt.opt");
		// Registration ends on another thread, so the test polls until the option file exists, for
		// up to about 10 s.
		for (int i = 0; i < 400 && !saved.exists(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		byte[] opt = Files.readAllBytes(saved.toPath());
		// The file holds a 1 byte followed by the registration id, which must equal the regid that
		// was posted. The posted JSON carries each numeric argument and the last one as strings.
		assertEquals(1, opt[0]);
		JSONObject posted = server.registrations.get(0);
		assertEquals(new String(opt, 1, opt.length - 1), posted.getString("regid"));
		assertEquals("{\"nt\":\"1\",\"tel\":\"2\",\"gid\":\"120\",\"gver\":\"3\",\"uidx\":\"77\",\"ddiv\":\"01055501234\",\"regid\":\"" + posted.getString("regid") + "\"}", posted.toString());

		NotificationManager notifications = (NotificationManager) loader.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(loader.getPackageName());
		// The message is URL-encoded in KSC5601. The notification must show it decoded and open
		// LoaderActivity when tapped.
		loader.sendBroadcast(message.putExtra("msg", URLEncoder.encode("무한모드 돈이 리필되었습니다", "KSC5601")));
		ShadowLooper.idleMainLooper();
		Notification shown = shadowOf(notifications).getNotification(1);
		assertEquals("Marmalade", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("무한모드 돈이 리필되었습니다", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(LoaderActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		ApplicationInfo app = shadowOf(loader.getPackageManager()).getInternalMutablePackageInfo(loader.getPackageName()).applicationInfo;
		Bundle meta = app.metaData;
		// Clearing the app's metadata must suppress the notification. The original bundle is put
		// back so that later steps see it.
		app.metaData = null;
		notifications.cancelAll();
		loader.sendBroadcast(message);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(notifications).getNotification(1));
		app.metaData = meta;

		// Registering again with an empty last argument must stop later messages from being shown.
		NativeSide.call(gcm, "StartGooglePush", server.url(), 1, 2, 120, 3, 77, "");
		ShadowLooper.idleMainLooper();
		notifications.cancelAll();
		loader.sendBroadcast(message);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(notifications).getNotification(1));
	}

	/** Sets the default zone so that the local time now is hh:mm (the seconds are UTC's). */
	private static void localTime(int hour, int minute) throws InterruptedException {
		while (System.currentTimeMillis() % 60000 > 50000) Thread.sleep(1000);
		// The offset is the target minute of the day minus the current UTC minute of the day,
		// wrapped into one day and then to within 12 hours. For 14:20 at 09:05 UTC: 860 - 545 =
		// 315, so GMT+05:15. The wait before it leaves at least 10 s of the minute, so the result
		// stays valid.
		long minutes = Math.floorMod(hour * 60 + minute - System.currentTimeMillis() / 60000 % 1440, 1440);
		if (minutes >= 720) minutes -= 1440;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:%02d", minutes / 60, Math.abs(minutes % 60))));
	}

	@Test
	public void refillAlarmLandsOnTheNextMultipleAndReArmsItself() throws Exception {
		LoaderActivity loader = NativeSide.startLoader();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) loader.getSystemService(Context.ALARM_SERVICE));
		Object alarm = NativeSide.create("com.zentelio.localpush.CAlarmManager.CAlarmManager");

		localTime(14, 20);
		NativeSide.call(alarm, "StartAlarm", 6);
		// Asked for every 6 hours at 14:20, the alarm must land on the next multiple, 18:00.
		assertEquals("18:00", new SimpleDateFormat("HH:mm").format(new Date(alarms.peekNextScheduledAlarm().getTriggerAtMs())));

		localTime(18, 0);
		NativeSide.call(alarm, "StartAlarm", 3);
		ShadowAlarmManager.ScheduledAlarm now = alarms.peekNextScheduledAlarm();
		// At exactly 18:00, a multiple of 3, the alarm is due now, and it replaces the earlier
		// one.
		assertTrue(now.getTriggerAtMs() <= System.currentTimeMillis());
		assertEquals(1, alarms.getScheduledAlarms().size());

		alarms.fireAlarm(now);
		ShadowLooper.idleMainLooper();
		NotificationManager notifications = (NotificationManager) loader.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("무한모드 돈이 리필되었습니다.", shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("]무한모드 돈이 리필되었습니다."));
		long next = alarms.peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
		// After firing, the alarm re-arms for 21:00. The one-minute margin covers the seconds
		// already past 18:00.
		assertTrue(next > 3 * 3600000L - 60000 && next <= 3 * 3600000L);

		NativeSide.call(alarm, "DeleteAlarm");
		assertEquals(Arrays.asList(), alarms.getScheduledAlarms());
	}
}
