// Stand-in for the Clover free-charge ad wall SDK (an ad service, not rebuilt): it keeps the wall's
// state; with no ad network behind it, the wall grants no gifts.
package mobine.co.kr.freecharge;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class classFreeCharge {
	private final Activity activity;
	private boolean initialised;
	private boolean shown;
	private int gifts;

	public classFreeCharge(Context context, Activity activity) {
		this.activity = activity;
	}

	public void init(String phone, int tel, int id) {
		Log.i("classFreeCharge", "init " + phone + " " + tel + " " + id + " on " + activity);
		initialised = true;
	}

	public void showFreeCharge() {
		shown = initialised;
	}

	public void closeFreeCharge() {
		shown = false;
	}

	public void releaseFreeCharge() {
		shown = false;
		initialised = false;
	}

	public boolean getActiveState_show() {
		return shown;
	}

	public int getGiftCount() {
		return gifts;
	}
}
