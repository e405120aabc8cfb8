/*
 * Drives each extension the way the game engine would: every test starts the loader activity,
 * creates an extension through NativeSide by name and invokes its methods by name. It then checks
 * the effect that Robolectric records, such as a toast, a view in the loader's frame layout, the
 * requested orientation, a callback string or log lines.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ProgressBar;

import com.ideaworks3d.marmalade.LoaderActivity;
import com.tnkfactory.ad.TnkSession;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExtensionsTest {
	@Test
	public void toastShowsTheMessageOnTheLoaderActivity() throws Exception {
		NativeSide.startLoader();
		// The text mixes Korean and ASCII, so the assertion also shows that it reaches the toast
		// without being re-encoded.
		NativeSide.call(NativeSide.create("AndroidToast"), "AndroidToast", "새 선물 hello");
		assertEquals("새 선물 hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void indicatorShowsACentredSpinnerThenHidesIt() throws Exception {
		LoaderActivity loader = NativeSide.startLoader();
		Object indicator = NativeSide.create("Indicator");
		NativeSide.call(indicator, "StartIndicator");
		// The spinner is expected as the first child of the loader's frame layout. StopIndicator
		// only makes it INVISIBLE, so the same view is checked again afterwards.
		View bar = loader.m_FrameLayout.getChildAt(0);
		assertTrue(bar instanceof ProgressBar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		NativeSide.call(indicator, "StopIndicator");
		assertEquals(View.INVISIBLE, bar.getVisibility());
	}

	@Test
	public void cloverWallOpensClosesAndTurnsTheScreen() throws Exception {
		LoaderActivity loader = NativeSide.startLoader();
		Object clover = NativeSide.create("Clover");
		// Before cloverInit, showing the wall must do nothing, so the active state stays false.
		NativeSide.call(clover, "cloverShowFreeCharge");
		assertEquals(false, NativeSide.call(clover, "cloverGetActiveState_show"));
		NativeSide.call(clover, "cloverInit", "01055501234", 2, 7);
		// Idling the main looper lets any work that cloverInit queued there run before the wall is
		// shown.
		ShadowLooper.idleMainLooper();
		NativeSide.call(clover, "cloverShowFreeCharge");
		assertEquals(true, NativeSide.call(clover, "cloverGetActiveState_show"));
		assertEquals(0, NativeSide.call(clover, "cloverGetGiftCount"));
		NativeSide.call(clover, "cloverCloseFreeCharge");
		assertEquals(false, NativeSide.call(clover, "cloverGetActiveState_show"));
		NativeSide.call(clover, "cloverLandscape");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, loader.getRequestedOrientation());
		NativeSide.call(clover, "cloverPortrait");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, loader.getRequestedOrientation());
	}

	@Test
	public void tnkReportsThePointsAndOnlyPurchasesWithinThem() throws Exception {
		NativeSide.startLoader();
		Object tnk = NativeSide.create("TNK");
		NativeSide.call(tnk, "TNKQueryPoint");
		// The query answers asynchronously, so the callback is awaited; with nothing set, the
		// balance is 0.
		assertEquals("GetTNKPointCallBack(0)", NativeSide.await("GetTNK"));
		TnkSession.setPointForTest(100);
		// With 100 points, a 500-point purchase must produce no result at all. A 30-point purchase
		// then succeeds and reports 100 - 30 = 70 with a numeric transaction id.
		NativeSide.call(tnk, "TNKPurchaseItem", "gold", 500);
		assertNull(NativeSide.await("GetPurchaseResult"));
		NativeSide.call(tnk, "TNKPurchaseItem", "gold", 30);
		String result = NativeSide.await("GetPurchaseResult");
		assertTrue(result, result.matches("GetPurchaseResult\\(\\{ \"currentPoint\":\"70\",\"transaction_id\":\"[0-9]+\"\\}\\)"));
	}

	@Test
	public void adbrixHandsEachCallWithItsValuesToTheSdk() throws Exception {
		NativeSide.startLoader();
		Object adbrix = NativeSide.create("com.zentelio.adbrix.AdbrixEDK");
		NativeSide.call(adbrix, "AdbrixEDK_StartSession");
		NativeSide.call(adbrix, "AdbrixEDK_SetUserId", "user7");
		NativeSide.call(adbrix, "AdbrixEDK_SetAge", 31);
		NativeSide.call(adbrix, "AdbrixEDK_SetGender", 2);
		NativeSide.call(adbrix, "AdbrixEDK_FirstTimeExperience_Param", "tutorial", "step3");
		NativeSide.call(adbrix, "AdbrixEDK_Retention", "daily");
		NativeSide.call(adbrix, "AdbrixEDK_Buy_Param", "shop", "gold:100");
		NativeSide.call(adbrix, "AdbrixEDK_SetCustomCohort", 2, "vip");
		NativeSide.call(adbrix, "AdbrixEDK_ShowViralCPINotice");
		NativeSide.call(adbrix, "AdbrixEDK_Flush");
		NativeSide.call(adbrix, "AdbrixEDK_EndSession");
		List<String> logged = new ArrayList<String>();
		// Only log lines whose tag starts with Igaw count, and they must appear in call order. The
		// activity-bound calls log the loader's class name, and cohort 2 becomes COHORT_2.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.startsWith("Igaw")) logged.add(item.msg);
		}
		assertEquals("[startSession com.ideaworks3d.marmalade.LoaderActivity, setUserId user7, setAge 31, setGender 2, "
				+ "firstTimeExperience tutorial step3, retention daily, buy shop gold:100, setCustomCohort COHORT_2 vip, "
				+ "showViralCPINotice com.ideaworks3d.marmalade.LoaderActivity, flush, endSession]", logged.toString());
	}
}
