/*
 * Wraps one classFreeCharge bound to the loader activity and forwards init, show, close, release
 * and gift-count calls to it, plus two helpers that set the activity orientation. bInit records
 * whether init has run. Close and release clear it, and the show-state query reports false while
 * it is unset.
 */
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;

import com.ideaworks3d.marmalade.LoaderAPI;

import mobine.co.kr.freecharge.classFreeCharge;

class Clover {
	
	/**
	 * Field initializers run at construction, so the loader activity must already exist when a
	 * Clover is created.
	 */
	Activity m_activity = LoaderAPI.getActivity();
	private classFreeCharge freecharge = new classFreeCharge(m_activity, m_activity);
	boolean bInit = false; 
	
	public void cloverInit(final String phonenumber, final int tel, final int id) {
		// new Handler() binds to the calling thread's looper, so init runs later on that thread.
		// bInit stays false until the posted runnable executes.
		Handler handler = new Handler();

		handler.post(new Runnable() {
			public void run() {
	        	freecharge.init(phonenumber, tel, id); 
	        	bInit = true; 		
			}
		});		
	}
	
	public void cloverShowFreeCharge(){       
        	freecharge.showFreeCharge(); 
	}
	
	public void cloverCloseFreeCharge() {
		freecharge.closeFreeCharge();
		bInit = false; 
	}
	
	public void cloverReleaseFreeCharge() {
		freecharge.releaseFreeCharge();
		freecharge = null; 
		bInit = false; 
	}
	
	public boolean cloverGetActiveState_show() {
		boolean ret = false; 
		if (bInit) {
			ret = freecharge.getActiveState_show();
		} 
		
		return ret; 
	}
	
	private int m_giftCount; 
	
	public int cloverGetGiftCount() {
		m_giftCount = freecharge.getGiftCount(); 
		return m_giftCount; 
	}
	
	public void cloverPortrait()
	{    	
		LoaderAPI.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void cloverLandscape()
	{
		LoaderAPI.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
}
