// Stand-in for the Marmalade engine's loader activity (the host program, not rebuilt): it holds the
// activity and frame layout that the extensions use and hands activity results to the listeners.
package com.ideaworks3d.marmalade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.ideaworks3d.marmalade.event.ActivityResultEvent;
import com.ideaworks3d.marmalade.event.ActivityResultListener;

import java.util.ArrayList;

public class LoaderActivity extends Activity {
	public static LoaderActivity m_Activity;
	public FrameLayout m_FrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_Activity = this;
		m_FrameLayout = new FrameLayout(this);
		setContentView(m_FrameLayout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ActivityResultEvent event = new ActivityResultEvent(requestCode, resultCode, data);
		for (ActivityResultListener listener : new ArrayList<ActivityResultListener>(LoaderAPI.listeners)) {
			listener.onActivityResultEvent(event);
		}
	}
}
