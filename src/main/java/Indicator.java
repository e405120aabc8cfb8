/*
 * Shows and hides a centred spinner on the loader activity's frame layout. StartIndicator and
 * StopIndicator post prebuilt runnables to the UI thread and return 0 at once, so no view work
 * runs on the caller's thread. Each show first hides any earlier bar, then creates a new one and
 * adds it.
 */
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ideaworks3d.marmalade.LoaderActivity;

class Indicator{

    /**
     * Captured when the Indicator is constructed, so the loader activity must be set before then.
     */
    Context myContext = LoaderActivity.m_Activity;
    ProgressBar bar;
    
    private final Runnable m_showIndicator = new Runnable(){
        public void run(){
        	showIndicator();
            
        }
    };
    
    private final Runnable m_hideIndicator = new Runnable() {
        public void run() {
        	hideIndicator();
            
        }
    };
    
    public int StartIndicator() {
        LoaderActivity.m_Activity.runOnUiThread(m_showIndicator);
        return 0;
    }
    
    public int StopIndicator() {
        LoaderActivity.m_Activity.runOnUiThread(m_hideIndicator);
        return 0;
    }
    
    private void showIndicator() {
    	hideIndicator();
    	bar = new ProgressBar(myContext, null, android.R.attr.progressBarStyleInverse);

        bar.setVisibility(1);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, 
            FrameLayout.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER;

        bar.setLayoutParams(params);
        LoaderActivity.m_Activity.m_FrameLayout.addView(bar);
    }
    
    private void hideIndicator() {

    	// The null check lets StopIndicator run before any StartIndicator without failing.
    	if (bar != null) bar.setVisibility(View.INVISIBLE);
}

}
