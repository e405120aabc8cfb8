/*
 * Drives the Bridge extension through NativeSide and checks the exact callback each call reports.
 * Before each test a loader starts, the phone number is replaced with one likely unused before so
 * points from earlier runs do not carry over, and a game point is created. callback clears the
 * list first, so each assertion sees only what one call reported, and the strings show that the
 * report arrives before the call returns. Points are credited through HttpRequest.httpPostRequest,
 * and apps are installed through the package manager shadow.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.ideaworks3d.marmalade.LoaderActivity;
import com.telvirix.http.CopyOfPoint;
import com.telvirix.http.HttpRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	private LoaderActivity loader;
	private Object bridge;
	private String mdn;

	@Before
	public void startBridge() throws Exception {
		AdServer.start();
		loader = NativeSide.startLoader();
		// nanoTime mod 10^7 adds up to seven digits without zero padding: a remainder of 1234567
		// gives 01071234567, and one of 42 gives 010742.
		mdn = "0107" + System.nanoTime() % 10000000;
		shadowOf((TelephonyManager) loader.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(mdn);
		bridge = NativeSide.create("com.zentelio.bridge.Bridge");
		NativeSide.call(bridge, "createGamePoint", 120, 2, 4);
	}

	static void install(Context context, String... packages) {
		for (String name : packages) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			shadowOf(context.getPackageManager()).installPackage(info);
		}
	}

	private String callback(String method, Object... args) throws Exception {
		NativeSide.callbacks.clear();
		NativeSide.call(bridge, method, args);
		return NativeSide.callbacks.toString();
	}

	@Test
	public void pointsCreditedByOffersAreReportedGivenAndSpent() throws Exception {
		assertEquals("[pointCheckCallback(0, 1)]", callback("pointCheck"));
		HttpRequest.setUrl("");
		HttpRequest.httpPostRequest("20", "120", mdn, "2", "11", "4", "pidx");
		HttpRequest.httpPostRequest("20", "120", mdn, "2", "12", "4", "pidx");
		// Two credited offers bring the balance from 0 to 800.
		assertEquals("[pointCheckCallback(800, 1)]", callback("pointCheck"));
		// Spending 900 of 800 fails with 0 and leaves the balance alone, so spending 100 then
		// succeeds with 1.
		assertEquals("[delPointCallback(0)]", callback("delPoint", 900));
		assertEquals("[delPointCallback(1)]", callback("delPoint", 100));
		// pointGive hands over the remaining 700 and empties the balance; a give with nothing left
		// reports 0, 0.
		assertEquals("[pointGiveCallback(700, 1)]", callback("pointGive"));
		assertEquals("[pointCheckCallback(0, 1)]", callback("pointCheck"));
		assertEquals("[pointGiveCallback(0, 0)]", callback("pointGive"));
	}

	@Test
	public void newGamesAndPopupFollowWhatIsInstalled() throws Exception {
		assertEquals("[isNewGamesCallback(1)]", callback("isNewGames"));
		assertEquals("[popupDataCallback(0, 1, 낚시 대회, kr.example.fishing, market://details?id=kr.example.fishing%26referrer=bridge, 지금 설치하고 골드를 받으세요)]",
				callback("popupData"));
		install(loader, "kr.example.fishing", "kr.example.puzzle");
		assertEquals("[isNewGamesCallback(1)]", callback("isNewGames"));
		// Once the first two offered games are installed, the popup returns 2 with placeholder
		// fields.
		assertEquals("[popupDataCallback(0, 2, -, -, http://, -)]", callback("popupData"));
		install(loader, "kr.example.cards");
		// With the third game installed as well, no new game is left.
		assertEquals("[isNewGamesCallback(0)]", callback("isNewGames"));
	}

	@Test
	public void copyOfPointChecksAndGivesBehindADialog() throws Exception {
		HttpRequest.setUrl("");
		HttpRequest.httpPostRequest("20", "120", mdn, "2", "13", "4", "pidx");
		CopyOfPoint quiet = new CopyOfPoint(loader, "120", "4", "2", mdn, false);
		// The instance built with false returns the balance as a string and shows no dialog; the
		// one built with true shows a dialog, and the balance then appears through pointCheck.
		assertEquals("200", quiet.PointCheck());
		CopyOfPoint point = new CopyOfPoint(loader, "120", "4", "2", mdn, true);
		point.PointCheck();
		Dialog dialog = ShadowDialog.getLatestDialog();
		awaitDismissed(dialog);
		assertEquals("[pointCheckCallback(200, 1)]", callback("pointCheck"));
		point.PointGive();
		awaitDismissed(ShadowDialog.getLatestDialog());
		assertEquals("[pointCheckCallback(0, 1)]", callback("pointCheck"));
		assertEquals("0", quiet.PointGive());
	}

	private static void awaitDismissed(Dialog dialog) throws InterruptedException {
		assertTrue(dialog.isShowing());
		// Up to 200 rounds of 25 ms, about five seconds.
		for (int i = 0; i < 200 && dialog.isShowing(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(dialog.isShowing());
	}
}
