// The start: plays the native game's part once for every job. It starts the stand-in servers,
// creates the loader activity on a device with a phone number and a network, calls each extension
// by class and method name as JNI does, and prints what came back. Run: mvn -B test -Dtest=Start

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.game.bridge.MainActivity;
import com.google.android.gms.games.Games;
import com.ideaworks3d.marmalade.LoaderActivity;
import com.telvirix.http.CopyOfPoint;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.AdServer;
import standin.PushServer;

/**
 * Native graphics mode makes bitmaps real, so the crop step can read back actual pixels and sizes
 * from the saved file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * Set once in playEveryJob and then used by every helper, so the helpers must run after
	 * startLoader.
	 */
	private LoaderActivity loader;

	private static void show(String job, Object result) {
		System.out.println("[" + job + "] " + result);
	}

	/**
	 * Each round runs the tasks due on the main looper, then sleeps 25 ms so background threads
	 * can post their results for the next round.
	 */
	private static void idle(int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
	}

	/**
	 * Creates a new instance for every call, so it suits single calls only; steps that call one
	 * instance several times keep the object from NativeSide.create.
	 */
	private Object call(String className, String method, Object... args) throws Exception {
		return NativeSide.call(NativeSide.create(className), method, args);
	}

	@Test
	public void playEveryJob() throws Exception {
		// Both servers come up before any extension is called.
		AdServer.start();
		PushServer pushServer = new PushServer();
		// External storage is marked mounted before the loader starts; cropPhoto later reads the
		// saved file from that storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loader = NativeSide.startLoader();
		ShadowActivity screen = shadowOf(loader);

		call("AndroidToast", "AndroidToast", "Welcome back");
		show("1 toast", ShadowToast.getTextOfLatestToast());

		Object indicator = NativeSide.create("Indicator");
		NativeSide.call(indicator, "StartIndicator");
		// Takes child 0 of the loader's frame as the view StartIndicator added; its visibility is
		// read again after StopIndicator.
		View bar = loader.m_FrameLayout.getChildAt(0);
		show("2 indicator", bar.getClass().getSimpleName() + " shown: " + (bar.getVisibility() == View.VISIBLE));
		NativeSide.call(indicator, "StopIndicator");
		show("2 indicator", "shown after stop: " + (bar.getVisibility() == View.VISIBLE));

		cropPhoto();

		Object clover = NativeSide.create("Clover");
		NativeSide.call(clover, "cloverInit", "01055501234", 2, 7);
		// One idle round runs what cloverInit posted to the main thread before the free-charge
		// screen is shown.
		idle(1);
		NativeSide.call(clover, "cloverShowFreeCharge");
		show("4 clover", "active " + NativeSide.call(clover, "cloverGetActiveState_show") + ", gifts " + NativeSide.call(clover, "cloverGetGiftCount"));
		NativeSide.call(clover, "cloverCloseFreeCharge");
		NativeSide.call(clover, "cloverLandscape");
		// The orientation printed is the ActivityInfo constant that cloverLandscape requested.
		show("4 clover", "closed: active " + NativeSide.call(clover, "cloverGetActiveState_show") + ", orientation " + loader.getRequestedOrientation());
		NativeSide.call(clover, "cloverPortrait");

		Object tnk = NativeSide.create("TNK");
		NativeSide.call(tnk, "TNKInstalledCharge");
		NativeSide.call(tnk, "TNKSetUserName", "player7");
		// The list title goes in as a byte array in the KSC5601 charset, not as a String.
		NativeSide.call(tnk, "TNKShowList", "무료 충전소".getBytes("KSC5601"));
		// ShadowLog keeps Log output per tag, so what the session has logged so far is printed
		// line by line.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TnkSession")) show("5 tnk", item.msg);
		NativeSide.call(tnk, "TNKQueryPoint");
		// await gives null when no callback arrives within its roughly five seconds, and that null
		// is printed as is.
		show("5 tnk", NativeSide.await("GetTNKPointCallBack"));
		NativeSide.call(tnk, "TNKPurchaseItem", "gold", 10);
		String purchase = NativeSide.await("GetPurchaseResult");
		// A null from await means no purchase result came back within the wait.
		show("5 tnk", "purchase of 10 with no points: " + (purchase == null ? "nothing sent" : purchase));

		Object adbrix = NativeSide.create("com.zentelio.adbrix.AdbrixEDK");
		NativeSide.call(adbrix, "AdbrixEDK_SetUserId", "player7");
		NativeSide.call(adbrix, "AdbrixEDK_Buy_Param", "shop", "gold:100");
		NativeSide.call(adbrix, "AdbrixEDK_SetCustomCohort", 2, "vip");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IgawAdbrix")) show("6 adbrix", item.msg);
		// Log lines under each of the two tags are printed in turn.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IgawCommon")) show("6 adbrix", item.msg);

		// The remaining jobs share the same loader in this order; bridge reads the tail of
		// NativeSide.callbacks, so it runs last.
		playGames(screen);
		push(pushServer);
		alarm();
		bridge();
	}

	private void cropPhoto() throws Exception {
		// Index 0 and folder "/game/" lead to the file read back below, game/cropfacephoto0.png
		// under external storage.
		call("CropPhoto", "cropPhotoActivityCall", 0, "/game/", "face/alpha%d.png");
		// The crop activity is built from the intent the loader started for result, so it receives
		// the same extras.
		Activity crop = Robolectric.buildActivity(Class.forName("com.df.cropphoto.CropPhotoActivity").asSubclass(Activity.class),
				shadowOf(loader).getNextStartedActivityForResult().intent).setup().get();
		ShadowActivity cropScreen = shadowOf(crop);
		// The crop activity's first request is the gallery pick, and a content URI answers it.
		cropScreen.receiveResult(cropScreen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent request = cropScreen.getNextStartedActivityForResult().intent;
		// The second request is the crop itself; the returned bitmap takes its size from outputX
		// and outputY, falling back to 1 if either is missing.
		Bitmap photo = Bitmap.createBitmap(request.getIntExtra("outputX", 1), request.getIntExtra("outputY", 1), Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		cropScreen.receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		File file = new File(Environment.getExternalStorageDirectory(), "game/cropfacephoto0.png");
		Bitmap saved = BitmapFactory.decodeFile(file.getPath());
		// The corner's alpha shows whether that pixel was cut away; reading the centre at 60,60
		// needs an image at least 61 pixels wide and high.
		show("3 crop", file.getName() + " " + saved.getWidth() + "x" + saved.getHeight() + ", corner alpha "
				+ Color.alpha(saved.getPixel(0, 0)) + ", centre " + Integer.toHexString(saved.getPixel(60, 60)));
	}

	private void playGames(ShadowActivity screen) throws Exception {
		Object play = NativeSide.create("com.zentelio.googlePlayGame");
		NativeSide.call(play, "GooglePlay_SignIn");
		idle(1);
		// With no account on the device, sign-in does not connect and a resolution activity is
		// started for result; its intent is taken here.
		Intent resolution = screen.getNextStartedActivityForResult().intent;
		show("7 play", "no account: resolution " + resolution.getAction());
		// The account is added before RESULT_OK is returned, so the reconnect that follows finds
		// it.
		shadowOf(AccountManager.get(loader)).addAccount(new Account("player@example.com", "com.google"));
		screen.receiveResult(resolution, Activity.RESULT_OK, null);
		show("7 play", NativeSide.await("GooglePlayLogIn"));
		NativeSide.call(play, "GooglePlay_GetAccount");
		show("7 play", NativeSide.await("GooglePlayGetAccount"));
		NativeSide.call(play, "GooglePlay_AchievementsComplete", "CgkI_first_win");
		NativeSide.call(play, "GooglePlay_AchievementsIncrement", "CgkI_ten_wins", 4, true);
		NativeSide.call(play, "GooglePlay_AchievementsUnlock", "CgkI_big_score");
		// Loading the achievements reports through GooglePlayResult, which await picks up.
		NativeSide.call(play, "GooglePlay_AchievementsLoad");
		show("8 achievements", NativeSide.await("GooglePlayResult"));
		NativeSide.call(play, "GooglePlay_AchievementsViewWindow");
		show("8 achievements", "screen " + screen.getNextStartedActivityForResult().intent.getAction());
		NativeSide.call(play, "GooglePlay_LeaderboardsViewAll");
		show("9 leaderboards", "screen " + screen.getNextStartedActivityForResult().intent.getAction());
		NativeSide.call(play, "GooglePlay_LeaderboardsView", "lb_total");
		// LeaderboardsView passes its id as the leaderboardId extra of the screen it starts.
		show("9 leaderboards", "screen " + screen.getNextStartedActivityForResult().intent.getStringExtra("leaderboardId"));
		NativeSide.call(play, "GooglePlay_LeaderboardsSubmitScore", "lb_total", 1200L);
		show("9 leaderboards", "recorded " + Games.Leaderboards.bestScores);
		NativeSide.call(play, "GooglePlay_SignOut");
		show("7 play", NativeSide.await("GooglePlayLogOut"));
	}

	private void push(PushServer pushServer) throws Exception {
		call("com.melmerel.gcm_push.google_gcm", "StartGooglePush", pushServer.url(), 1, 2, 120, 3, 77, "01055501234");
		File saved = loader.getFileStreamPath("pushSaveOpt.opt");
		// Waits up to 400 idle rounds, roughly ten seconds, for pushSaveOpt.opt to appear in the
		// app's files directory.
		for (int i = 0; i < 400 && !saved.exists(); i++) idle(1);
		show("10 push", "server holds " + pushServer.registrations + ", pushSaveOpt.opt " + saved.length() + " bytes");
		// A broadcast shaped like a GCM receive intent, limited to the game's package so only its
		// receivers get it; the message is URL-encoded in KSC5601.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(loader.getPackageName());
		loader.sendBroadcast(message.putExtra("msg", URLEncoder.encode("새 선물이 도착했습니다", "KSC5601")));
		idle(1);
		NotificationManager notifications = (NotificationManager) loader.getSystemService(Context.NOTIFICATION_SERVICE);
		// The push message's notification is looked up under id 1.
		Notification shown = shadowOf(notifications).getNotification(1);
		show("11 push message", shown.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + shown.extras.getCharSequence(Notification.EXTRA_TEXT)
				+ " -> " + shadowOf(shown.contentIntent).getSavedIntent().getComponent().getShortClassName());
	}

	private void alarm() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) loader.getSystemService(Context.ALARM_SERVICE));
		Object alarm = NativeSide.create("com.zentelio.localpush.CAlarmManager.CAlarmManager");
		NativeSide.call(alarm, "StartAlarm", 6);
		// Firing the scheduled alarm runs its PendingIntent; an idle round then lets the toast and
		// the next arming happen.
		ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
		show("12 alarm", "set for " + new java.util.Date(next.getTriggerAtMs()));
		alarms.fireAlarm(next);
		idle(1);
		// If nothing is armed again, peekNextScheduledAlarm returns null and this line throws.
		show("12 alarm", "fired: toast " + ShadowToast.getTextOfLatestToast() + ", re-armed for " + new java.util.Date(alarms.peekNextScheduledAlarm().getTriggerAtMs()));
		NativeSide.call(alarm, "DeleteAlarm");
		// Counts the alarms still scheduled after DeleteAlarm.
		show("12 alarm", "after delete: " + alarms.getScheduledAlarms().size() + " alarms");
	}

	private void bridge() throws Exception {
		Object bridge = NativeSide.create("com.zentelio.bridge.Bridge");
		NativeSide.call(bridge, "createGamePoint", 120, 2, 4);
		NativeSide.call(bridge, "pointCheck");
		NativeSide.call(bridge, "isNewGames");
		NativeSide.call(bridge, "popupData");
		// Each of the three calls above reports one callback before it returns, so the last three
		// entries are theirs.
		for (String callback : NativeSide.callbacks.subList(NativeSide.callbacks.size() - 3, NativeSide.callbacks.size())) {
			show("13-16 bridge", callback);
		}

		NativeSide.call(bridge, "startBridgePage", false);
		// startBridgePage starts the offer wall from the loader, and that intent builds the
		// MainActivity read below.
		MainActivity wall = Robolectric.buildActivity(MainActivity.class, shadowOf(loader).getNextStartedActivity()).setup().get();
		// Waits until the list has an adapter and the first offer's icon has loaded, at most 400
		// idle rounds.
		for (int i = 0; i < 400 && (wall.mainList.getAdapter() == null || wall.arr.get(0).getImg() == null); i++) idle(1);
		// Every row but the last is printed.
		for (int i = 0; i < wall.mainList.getAdapter().getCount() - 1; i++) {
			View row = wall.mainList.getAdapter().getView(i, null, wall.mainList);
			// Ids 106 and 108 are the name and point label of the row's first entry, as customList
			// assigns them.
			show("18 offer wall", ((TextView) row.findViewById(106)).getText() + " / " + ((TextView) row.findViewById(108)).getText()
					+ " / icon " + (wall.arr.get(i).getImg() != null));
		}
		// Id 109 is the first entry's button; before the package is installed, a click starts an
		// activity whose data URI is printed.
		View install = wall.mainList.getAdapter().getView(0, null, wall.mainList).findViewById(109);
		install.performClick();
		show("18 offer wall", "install opens " + shadowOf(wall).getNextStartedActivity().getData());
		PackageInfo installed = new PackageInfo();
		installed.packageName = wall.arr.get(0).getPackg();
		shadowOf(loader.getPackageManager()).installPackage(installed);
		// A second click, after the offered package is installed; the loop below waits for the
		// wall to finish.
		wall.mainList.getAdapter().getView(0, null, wall.mainList).findViewById(109).performClick();
		for (int i = 0; i < 400 && !wall.isFinishing(); i++) idle(1);
		show("18 offer wall", "point: " + ShadowToast.getTextOfLatestToast() + ", closed " + wall.isFinishing());

		NativeSide.call(bridge, "pointCheck");
		NativeSide.call(bridge, "delPoint", 100);
		NativeSide.call(bridge, "pointGive");
		NativeSide.call(bridge, "delPoint", 100);
		// The last four entries come from pointCheck, the two delPoint calls and pointGive above.
		for (String callback : NativeSide.callbacks.subList(NativeSide.callbacks.size() - 4, NativeSide.callbacks.size())) {
			show("13-17 bridge", callback);
		}

		// The final true makes it show a dialog while it works; BridgeTest's instance built with
		// false returns the value without one.
		CopyOfPoint copy = new CopyOfPoint(loader, "120", "4", "2", "01055501234", true);
		copy.PointCheck();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		show("19 CopyOfPoint", "dialog showing " + dialog.isShowing());
		// Waits up to 400 idle rounds for the dialog to close.
		for (int i = 0; i < 400 && dialog.isShowing(); i++) idle(1);
		show("19 CopyOfPoint", "check done, dialog showing " + dialog.isShowing());
		show("jobs not carried", "none");
	}
}
