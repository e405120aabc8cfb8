// Stand-in for the Marmalade engine's activity result listener (the host program, not rebuilt).
package com.ideaworks3d.marmalade.event;

public interface ActivityResultListener {
	void onActivityResultEvent(ActivityResultEvent event);
}
