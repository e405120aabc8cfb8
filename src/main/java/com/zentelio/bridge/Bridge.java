package com.zentelio.bridge;

import android.content.Intent;

import com.telvirix.http.Point;
import com.telvirix.http.PointResult;
import com.telvirix.http.PopupResult;
import com.game.bridge.MainActivity;
import com.ideaworks3d.marmalade.LoaderActivity;

class Bridge 
{		
	 /**
	  * Holds the most recently constructed instance.
	  */
	 public static Bridge mBridge;
	 private Point mPoint = null;
	
	 private int mIdx = 0;                 //사용자 앱 index
	 private int mTelType = 1;           //사용자 전화 통신사 - 1 : 전체 - 2 : SKT - 3 : KTF - 4 : LG
	 private int mPayType = 0 ;       //핀 회수 - 2 : 2핀 - 4 : 4핀

	 /**
	  * 
	  * 클래스 생성자
	  */
	 
	 public Bridge() {
	  mBridge =this;
	 }   

	 /**
	  * 
	  * 인디 index , 폰 타입, 핀 회수
	  */
	 public void createGamePoint(int idx,int telType,int verType)
	 {
		mIdx = idx;
		mTelType = telType;
		mPayType = verType;
		   
		// Must run before pointCheck, pointGive, isNewGames, popupData or delPoint, otherwise
		// mPoint is null. Point takes pay type before tel type, the reverse of this method's
		// parameters.
		mPoint = new Point(LoaderActivity.m_Activity, mIdx, mPayType, mTelType);
	 }
	   
	  /**
	   * @param popups 사용자의 선 설정값
	   */
	  public void startBridgePage(boolean popups)
	  {
	    Intent  mIntent = new Intent(LoaderActivity.m_Activity, MainActivity.class);
	    // Sends the values from createGamePoint as strings. Without that call it sends the
	    // defaults 1, 0 and 0.
	    mIntent.putExtra("tel", ""+mTelType);
	    mIntent.putExtra("ver", ""+mPayType);
	    mIntent.putExtra("gameidx", ""+mIdx);
	    mIntent.putExtra("popups", popups);
    	LoaderActivity.m_Activity.startActivity(mIntent); 
	  }

	  /**
	   * 
	   * 인디 , ver 2 - 2핀 , ver 4 - 4핀 , tel 1 - 전체 , 2 - SKT , 3 - KTF , 4 - LG 
	   * 보유 포인트 체크
	   */
	  public void pointCheck()
	  {
		  mPoint.PointCheck();
		  // The result is read from static PointResult fields after PointCheck returns, not passed
		  // back by the call.
		  pointCheckCallback(PointResult.point, PointResult.returns);
	  }
	  
	  /**
	   * 
	   * 인디 , ver 2 - 2핀 , ver 4 - 4핀 , tel 1 - 전체 , 2 - SKT , 3 - KTF , 4 - LG  포인트 가져오기 및 팝업 여부
	   */
	  public void pointGive()
	  {
		  mPoint.PointGive();
		  pointGiveCallback(PointResult.point, PointResult.returns);	  
	  }
	  
	  /**
	   * 
	   * 새로운 앱이 있는지
	   */
	  public void isNewGames()
	  {
		  isNewGamesCallback(mPoint.NewGames());
	  }
	  
	  /**
	   * 
	   * 팝업 데이터 가져오기
	   */
	  public void popupData()
	  {
	     mPoint.popupData();
	     // Results are likewise read from static PopupResult fields after popupData returns.
	     popupDataCallback(PopupResult.point, PopupResult.returns, PopupResult.name, PopupResult.Packnm, PopupResult.url, PopupResult.explanation);

	  }	  
	  
	  public void delPoint(int price)
	  {
		  delPointCallback(mPoint.delPoint(price));
	  }
	  
	  //pointCheck
	  public native void pointCheckCallback(int point, int returnval );
	  //pointGive
	  public native void pointGiveCallback(int point, int returnval);
	  //newGames
	  public native void isNewGamesCallback(int returnval);
	  //popupData
	  public native void popupDataCallback(int point, int returnval, String name, String Packnm, String url, String explanation );
	  //delPoint
	  public native void delPointCallback(int returnval);
}
