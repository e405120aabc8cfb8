/*
 * Tests the offer-wall screen end to end. Before each test the ad server and the loader start.
 * openWall asks the Bridge extension for the wall and builds MainActivity from the intent the
 * loader recorded, and awaitList waits for the offers to load before rows are inflated through the
 * adapter and checked by view id. The cases cover the phone and tablet lists, the
 * install-then-credit flow with its failure path, and the exit when no network is up.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.game.bridge.ListData;
import com.game.bridge.MainActivity;
import com.ideaworks3d.marmalade.LoaderActivity;
import com.norlavio.data.CommonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
	private LoaderActivity loader;

	@Before
	public void start() throws Exception {
		AdServer.start();
		loader = NativeSide.startLoader();
	}

	private MainActivity openWall() throws Exception {
		NativeSide.call(NativeSide.create("com.zentelio.bridge.Bridge"), "startBridgePage", false);
		// Robolectric only records the intent that startBridgePage starts. The wall is therefore
		// built from it here and taken through its whole lifecycle by setup().
		Intent intent = shadowOf(loader).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Waits for the list and every offer's icon, fetched on the screen's threads. */
	private static ListAdapter awaitList(MainActivity wall) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			// Each round idles the main looper so that results posted by the worker threads reach
			// the screen, then sleeps 25 ms. 400 rounds cap the wait at about 10 s.
			ShadowLooper.idleMainLooper();
			if (wall.mainList.getAdapter() != null && wall.arr.get(0).getImg() != null && wall.arr.get(wall.arr.size() - 2).getImg() != null) {
				return wall.mainList.getAdapter();
			}
			Thread.sleep(25);
		}
		throw new AssertionError("the offer list did not load");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void wallListsTheOffersNotInstalledWithTheirIcons() throws Exception {
		// kr.example.puzzle is installed first, so by the test's claim that offer must be missing
		// from the rows.
		BridgeTest.install(loader, "kr.example.puzzle");
		MainActivity wall = openWall();
		ListAdapter list = awaitList(wall);
		assertEquals(3, list.getCount());
		View first = list.getView(0, null, wall.mainList);
		assertEquals("낚시 대회", text(first, 106));
		assertEquals("골드 300 지급", text(first, 108));
		assertNotNull(((ImageView) first.findViewById(103)).getDrawable());
		// Backgrounds are compared by identity with the shared CommonData.Rimgs drawables, so the
		// adapter must reuse those instances.
		assertSame(CommonData.Rimgs[4], first.findViewById(105).getBackground());
		assertEquals("카드 마스터", text(list.getView(1, null, wall.mainList), 106));
		assertSame(CommonData.Rimgs[1], list.getView(2, null, wall.mainList).findViewById(102).getBackground());

		wall.commonLayout.getChildAt(3).performClick();
		assertEquals("http://service.example/frogview/help.php", shadowOf(wall).getNextStartedActivity().getDataString());
	}

	@Test
	public void installThenPointCreditsTheOfferAndClosesTheWall() throws Exception {
		MainActivity wall = openWall();
		ListAdapter list = awaitList(wall);
		// The first click on an offer's button goes straight to its market link, with the bridge
		// referrer.
		list.getView(0, null, wall.mainList).findViewById(109).performClick();
		assertEquals("market://details?id=kr.example.fishing&referrer=bridge", shadowOf(wall).getNextStartedActivity().getDataString());

		View button = list.getView(0, null, wall.mainList).findViewById(109);
		// A second click on the same button asks for confirmation instead, and confirming opens
		// the same link.
		button.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("설치하시겠습니까?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=kr.example.fishing&referrer=bridge", shadowOf(wall).getNextStartedActivity().getDataString());

		BridgeTest.install(loader, "kr.example.fishing");
		ListData offer = wall.arr.get(0);
		// The offer is swapped for a copy that keeps only its package plus a "99" field. The test
		// expects that credit to fail with the network-check toast while the wall stays open.
		wall.arr.set(0, new ListData("", "", offer.getPackg(), null, "", "", "", "99", "", ""));
		button.performClick();
		// The credit is answered off the main thread, so each round sleeps and then idles the
		// looper, for about 5 s at most.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("네트워크 상태를 확인해주세요", ShadowToast.getTextOfLatestToast());
		assertFalse(wall.isFinishing());
		// With the real offer back, the credit must succeed, close the wall and show the
		// accumulated-points toast.
		wall.arr.set(0, offer);
		button.performClick();
		for (int i = 0; i < 200 && !wall.isFinishing(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(wall.isFinishing());
		assertEquals("포인트 누적이 완료 되었습니다.", ShadowToast.getTextOfLatestToast());
		Object bridge = NativeSide.create("com.zentelio.bridge.Bridge");
		NativeSide.call(bridge, "createGamePoint", 120, 1, 0);
		NativeSide.call(bridge, "pointCheck");
		// pointCheck's first callback must carry a positive first value and 1 as the second.
		assertTrue(NativeSide.callbacks.toString(), NativeSide.callbacks.get(0).matches("pointCheckCallback\\([1-9][0-9]*, 1\\)"));
	}

	@Test
	public void wideScreenOfTheTabletShowsTwoOffersARowWithStripesAndFooter() throws Exception {
		// A tablet model in landscape gives the wide list: two offers per row, with the right one
		// read from id 113, alternating row stripes and a closing row. Three offers fill two rows,
		// and the second row has an empty right side.
		ShadowBuild.setModel("SHW-M380S");
		RuntimeEnvironment.setQualifiers("land");
		MainActivity wall = openWall();
		ListAdapter list = awaitList(wall);
		assertEquals(3, list.getCount());
		View first = list.getView(0, null, wall.mainList);
		assertEquals("낚시 대회", text(first, 106));
		assertEquals("퍼즐 탐험", text(first, 113));
		assertSame(CommonData.Rimgs[5], first.findViewById(111).getBackground());
		assertSame(CommonData.Rimgs[7], first.findViewById(104).getBackground());
		View second = list.getView(1, null, wall.mainList);
		assertEquals("카드 마스터", text(second, 106));
		assertEquals("", text(second, 113));
		assertSame(CommonData.Rimgs[9], second.findViewById(104).getBackground());
		assertSame(CommonData.Rimgs[1], list.getView(2, null, wall.mainList).findViewById(102).getBackground());
	}

	@Test
	public void withoutANetworkTheWallSaysSoAndCloses() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) loader.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No mobile network info and a disconnected wifi leave no connection, so the wall must
		// finish at once with the no-network toast.
		NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
		MainActivity wall = openWall();
		assertTrue(wall.isFinishing());
		assertEquals("연결된 네트워크가 없습니다. 3g나 wifi를 켜주시고 이용해주십시오.", ShadowToast.getTextOfLatestToast());
	}
}
