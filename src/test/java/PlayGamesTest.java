/*
 * Takes the Play Games extension through a whole session. A first sign-in fails because the device
 * holds no Google account, calls made while signed out must have no effect, and a second sign-in
 * succeeds once an account exists; achievements, leaderboards and sign-out follow. Results arrive
 * as callback strings awaited through NativeSide, and each Games screen appears as an activity the
 * loader starts for a result.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.google.android.gms.games.Games;
import com.ideaworks3d.marmalade.LoaderActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
	@Test
	public void signInAchievementsLeaderboardsAndSignOut() throws Exception {
		LoaderActivity loader = NativeSide.startLoader();
		ShadowActivity screen = shadowOf(loader);
		Object play = NativeSide.create("com.zentelio.googlePlayGame");

		NativeSide.call(play, "GooglePlay_SignIn");
		// The connection result is posted to the main looper, so idling delivers the failure. Its
		// resolution is the add-account screen, and cancelling it still gives an empty login
		// callback.
		ShadowLooper.idleMainLooper();
		Intent resolution = screen.getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_ADD_ACCOUNT, resolution.getAction());
		screen.receiveResult(resolution, Activity.RESULT_CANCELED, null);
		assertEquals("GooglePlayLogIn()", NativeSide.await("GooglePlayLogIn"));

		screen.clearNextStartedActivities();
		NativeSide.call(play, "GooglePlay_AchievementsComplete", "CgkI_first_win");
		NativeSide.call(play, "GooglePlay_AchievementsViewWindow");
		NativeSide.call(play, "GooglePlay_LeaderboardsSubmitScore", "lb_total", 50L);
		assertNull(screen.getNextStartedActivity());
		assertTrue(Games.Leaderboards.bestScores.isEmpty());

		NativeSide.callbacks.clear();
		NativeSide.call(play, "GooglePlay_SignIn");
		ShadowLooper.idleMainLooper();
		resolution = screen.getNextStartedActivityForResult().intent;
		// An account is added before the resolution returns OK, so the retried connection finds it
		// and the login callback carries a value.
		shadowOf(AccountManager.get(loader)).addAccount(new Account("player@example.com", "com.google"));
		screen.receiveResult(resolution, Activity.RESULT_OK, null);
		assertTrue(NativeSide.await("GooglePlayLogIn").matches("GooglePlayLogIn\\(.+\\)"));

		NativeSide.call(play, "GooglePlay_GetAccount");
		assertEquals("GooglePlayGetAccount(player@example.com)", NativeSide.await("GooglePlayGetAccount"));

		NativeSide.call(play, "GooglePlay_AchievementsComplete", "CgkI_first_win");
		NativeSide.call(play, "GooglePlay_AchievementsIncrement", "CgkI_ten_wins", 3, true);
		// The later increment passes false, and the test expects the achievement to stay at 3 of
		// 10 steps.
		NativeSide.call(play, "GooglePlay_AchievementsIncrement", "CgkI_ten_wins", 2, false);
		NativeSide.call(play, "GooglePlay_AchievementsUnlock", "CgkI_big_score");
		NativeSide.call(play, "GooglePlay_AchievementsLoad");
		String result = NativeSide.await("GooglePlayResult");
		// The payload between the parentheses is a JSON array with one object per achievement, and
		// every field is given as a string.
		JSONArray achievements = new JSONArray(result.substring("GooglePlayResult(".length(), result.length() - 1));
		assertEquals("0", achievements.getJSONObject(0).getString("status"));
		assertEquals("1", achievements.getJSONObject(1).getString("status"));
		assertEquals("3", achievements.getJSONObject(1).getString("currentSteps"));
		assertEquals("10", achievements.getJSONObject(1).getString("totalSteps"));
		assertEquals("1", achievements.getJSONObject(2).getString("status"));

		NativeSide.call(play, "GooglePlay_AchievementsViewWindow");
		NativeSide.call(play, "GooglePlay_LeaderboardsViewAll");
		NativeSide.call(play, "GooglePlay_LeaderboardsView", "lb_total");
		ShadowActivity.IntentForResult board = screen.getNextStartedActivityForResult();
		// The three screens were started achievements first, but the recorded intents are read
		// back newest first.
		assertEquals("lb_total", board.intent.getStringExtra("leaderboardId"));
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", screen.getNextStartedActivityForResult().intent.getAction());
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.getNextStartedActivityForResult().intent.getAction());
		NativeSide.callbacks.clear();
		// Coming back from a leaderboard with RESULT_CANCELED must not send any callback.
		screen.receiveResult(board.intent, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();
		assertTrue(NativeSide.callbacks.isEmpty());
		NativeSide.call(play, "GooglePlay_LeaderboardsSubmitScore", "lb_total", 1200L);
		// Now that the player is signed in, the submission must be recorded as the best score of
		// lb_total.
		assertEquals(Long.valueOf(1200), Games.Leaderboards.bestScores.get("lb_total"));

		NativeSide.call(play, "GooglePlay_SignOut");
		assertEquals("GooglePlayLogOut(true)", NativeSide.await("GooglePlayLogOut"));
	}
}
