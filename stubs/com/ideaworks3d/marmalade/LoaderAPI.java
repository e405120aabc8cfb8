// Stand-in for the Marmalade engine's LoaderAPI (the host program, not rebuilt).
package com.ideaworks3d.marmalade;

import com.ideaworks3d.marmalade.event.ActivityResultListener;

import java.util.LinkedHashSet;
import java.util.Set;

public class LoaderAPI {
	static final Set<ActivityResultListener> listeners = new LinkedHashSet<ActivityResultListener>();

	public static LoaderActivity getActivity() {
		return LoaderActivity.m_Activity;
	}

	public static void addActivityResultListener(ActivityResultListener listener) {
		listeners.add(listener);
	}
}
