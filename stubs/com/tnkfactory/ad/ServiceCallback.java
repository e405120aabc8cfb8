// Stand-in for the TNK ad SDK's callback (an ad service, not rebuilt).
package com.tnkfactory.ad;

import android.content.Context;

public interface ServiceCallback {
	void onReturn(Context context, Object param);
}
