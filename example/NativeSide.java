// The game's native side: the part of the Marmalade engine (the host program, not rebuilt) that
// starts the loader activity, creates the extension classes and calls their methods by name, as
// JNI does, and receives their native callbacks through Robolectric shadows of those methods.

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.ideaworks3d.marmalade.LoaderActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

public class NativeSide {
	/**
	 * Line-1 number that startLoader gives the device; a test may replace it afterwards through
	 * the same TelephonyManager shadow.
	 */
	public static final String PHONE = "+821055501234";
	/**
	 * Every shadowed callback appends one formatted line here through received; the copy-on-write
	 * list lets await iterate it while received adds entries, even from another thread, without
	 * ConcurrentModificationException.
	 */
	public static final List<String> callbacks = new CopyOnWriteArrayList<String>();

	/** A device with a phone number and a network starts the game: the loader activity. */
	public static LoaderActivity startLoader() {
		Application app = RuntimeEnvironment.getApplication();
		// Permissions are granted before the activity is built, so permission checks made during
		// its creation already pass.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(PHONE);
		// Cleared on each start so that await cannot match a callback left over from an earlier
		// test.
		callbacks.clear();
		// setup() drives the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(LoaderActivity.class).setup().get();
	}

	public static Object create(String className) throws Exception {
		Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
		// The class needs a no-argument constructor; setAccessible lets a non-public one be used,
		// and an unknown class name throws ClassNotFoundException.
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	public static Object call(Object target, String name, Object... args) throws Exception {
		for (Method method : target.getClass().getDeclaredMethods()) {
			// Matches by name and argument count only, not by types, and only among methods the
			// class itself declares; with two overloads of the same count, whichever
			// getDeclaredMethods lists first is used. invoke unboxes the arguments, so an Integer
			// 2 fits an int parameter.
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				return method.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Runs what the extensions posted to the main thread until the callback named arrives. */
	public static String await(String prefix) throws InterruptedException {
		// At most 200 rounds of idling plus a 25 ms sleep, about five seconds, then null.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			for (String callback : callbacks) {
				// Returns the first entry in arrival order whose text starts with the prefix, so
				// an older matching callback wins over a newer one.
				if (callback.startsWith(prefix)) return callback;
			}
			Thread.sleep(25);
		}
		return null;
	}

	static void received(String name, Object... args) {
		String text = Arrays.deepToString(args);
		// deepToString gives "[800, 1]"; dropping the brackets yields "pointCheckCallback(800,
		// 1)", and no arguments give "name()".
		callbacks.add(name + "(" + text.substring(1, text.length() - 1) + ")");
	}

	/**
	 * Robolectric replaces the bodies of the listed methods of the class named TNK, so its
	 * callbacks land in received instead.
	 */
	@Implements(className = "TNK")
	public static class TnkShadow {
		@Implementation protected void GetTNKPointCallBack(int point) { received("GetTNKPointCallBack", point); }
		@Implementation protected void GetPurchaseResult(String json) { received("GetPurchaseResult", json); }
	}

	@Implements(className = "com.zentelio.bridge.Bridge")
	public static class BridgeShadow {
		@Implementation protected void pointCheckCallback(int point, int returnval) { received("pointCheckCallback", point, returnval); }
		@Implementation protected void pointGiveCallback(int point, int returnval) { received("pointGiveCallback", point, returnval); }
		@Implementation protected void isNewGamesCallback(int returnval) { received("isNewGamesCallback", returnval); }
		@Implementation protected void popupDataCallback(int point, int returnval, String name, String packnm, String url, String explanation) {
			received("popupDataCallback", point, returnval, name, packnm, url, explanation);
		}
		@Implementation protected void delPointCallback(int returnval) { received("delPointCallback", returnval); }
	}

	@Implements(className = "com.zentelio.googlePlayGame")
	public static class PlayShadow {
		@Implementation protected static void GooglePlayResult(String result) { received("GooglePlayResult", result); }
		@Implementation protected static void GooglePlayLogIn(String result) { received("GooglePlayLogIn", result); }
		@Implementation protected static void GooglePlayLogOut(String result) { received("GooglePlayLogOut", result); }
		@Implementation protected static void GooglePlayGetAccount(String account) { received("GooglePlayGetAccount", account); }
	}
}
