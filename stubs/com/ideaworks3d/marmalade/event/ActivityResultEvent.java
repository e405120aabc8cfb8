// Stand-in for the Marmalade engine's activity result event (the host program, not rebuilt).
package com.ideaworks3d.marmalade.event;

import android.content.Intent;

public class ActivityResultEvent {
	public final int m_requestCode;
	public final int m_resultCode;
	public final Intent m_intent;

	public ActivityResultEvent(int requestCode, int resultCode, Intent intent) {
		m_requestCode = requestCode;
		m_resultCode = resultCode;
		m_intent = intent;
	}
}
