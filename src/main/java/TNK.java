/*
 * Connects the game to the TnkSession library, always passing the loader activity as the context.
 * Session start, user name, action reports and the list display are direct forwarding calls. Point
 * queries and purchases are asynchronous: their ServiceCallback results are handed back through
 * two native methods implemented outside Java.
 */
import android.content.Context;
import android.util.Log;

import com.ideaworks3d.marmalade.LoaderActivity;
import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.TnkSession;

class TNK {
	public String TAG = "MaidMatgo_TNK";
	
	/**
	 * Implemented in native code; receives the point total from the TNKQueryPoint callback.
	 */
	public native void GetTNKPointCallBack(int point);

	/**
	 * Implemented in native code; receives the JSON string built in TNKPurchaseItem.
	 */
	public native void GetPurchaseResult(String json);

	
	public void TNKInstalledCharge() {
		Log.d(TAG, "TNKInstalledCharge in java");
		TnkSession.enableLogging(false);
		TnkSession.applicationStarted(LoaderActivity.m_Activity);
	}

	public void TNKSetUserName(String userName) {
		TnkSession.setUserName(LoaderActivity.m_Activity, userName); 
		Log.d(TAG, "TNKSetUserName Called");
	}

	public void TNKActionCompleted(String action) {
		TnkSession.actionCompleted(LoaderActivity.m_Activity, action);
		Log.d(TAG, "TNKActionCompleted Called");
	}

	public void TNKShowList(byte[] bresult) {
		String result = "";
		try {
			// The bytes are decoded as KSC5601. If decoding throws, result stays empty and the
			// list is still shown with an empty string.
			result = new String(bresult, "KSC5601");
		} catch (Exception e ) {
			
		} 		
		TnkSession.showAdList(LoaderActivity.m_Activity, result);
		Log.d(TAG, "TNKShowList Called");
	}
	
	public void TNKQueryPoint() {
		TnkSession.queryPoint(LoaderActivity.m_Activity, true, new ServiceCallback(){
            @Override
            public void onReturn(Context context, Object param) {
                // The param is cast to Integer and unboxed to an int when passed to the native
                // callback.
                Integer point = (Integer)param;
                Log.d(TAG, "point = " + point);
                GetTNKPointCallBack(point); 
            }
        });
	}
	
	// json 으로 받은 값 
	// current point, transaction id
	
	public void TNKPurchaseItem(String itemName, int itemCost) {
		TnkSession.purchaseItem(LoaderActivity.m_Activity, itemCost, itemName, true, new ServiceCallback() {
            @Override
            public void onReturn(Context context, Object param) {
                long[] values = (long[])param;
                // A negative transaction id skips the native callback, so only successful
                // purchases reach native code.
                if (values[1] >= 0) { // 구매 성공
                    Log.d(TAG, "current point = " + values[0] + ", transaction id = " + values[1]);
                    // Both numbers are written as quoted strings. For example, point 120 and id 45
                    // give { "currentPoint":"120","transaction_id":"45"}, with a space after the
                    // opening brace.
                    String json = "{ \"currentPoint\":\"" + values[0] + "\",\"transaction_id\":\"" + values[1] + "\"}";                    
                    
                    GetPurchaseResult(json);
                }
            }
        });
	}	
}
