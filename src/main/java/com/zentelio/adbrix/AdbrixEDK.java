/*
 * Forwards each call from the native game side straight to the IGAWorks static APIs, keeping no
 * state of its own. IgawCommon handles application, session and user data, and IgawAdbrix handles
 * event, purchase, cohort, notice and flush calls. Methods that need an Android Activity take the
 * current one from LoaderAPI.getActivity() at call time.
 */
package com.zentelio.adbrix;

import com.ideaworks3d.marmalade.LoaderAPI;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.adbrix.interfaces.ADBrixInterface;

class AdbrixEDK 
{
  //ADBrix
  public void AdbrixEDK_iOS_Initialize(String appKey, String secretKey, boolean testMode)
  { 
  }  
  
  public void AdbrixEDK_StartApplication()
  { 
	  // The Activity is fetched on each call rather than cached.
	  IgawCommon.startApplication(LoaderAPI.getActivity());
  }

  public void AdbrixEDK_StartSession()
  { 
	  IgawCommon.startSession(LoaderAPI.getActivity());
  }
  
  public void AdbrixEDK_EndSession()
  { 
	  IgawCommon.endSession();
  }
  
  public void AdbrixEDK_SetUserId(String userId)
  { 
	  IgawCommon.setUserId(userId);
  }
  
  public void AdbrixEDK_SetAge(int age)
  { 
	  IgawCommon.setAge(age);
  }
  
  public void AdbrixEDK_SetGender(int gender)
  { 
	  IgawCommon.setGender(gender);
  }

  public void AdbrixEDK_FirstTimeExperience(String eventName)
  { 
	  IgawAdbrix.firstTimeExperience(eventName);
  }
  
  public void AdbrixEDK_FirstTimeExperience_Param(String eventName, String param)
  { 
	  IgawAdbrix.firstTimeExperience(eventName, param);
  }

  public void AdbrixEDK_Retention(String eventName)
  { 
	  IgawAdbrix.retention(eventName);
  }
  
  public void AdbrixEDK_Retention_Param(String eventName, String param)
  { 
	  IgawAdbrix.retention(eventName, param);
  }
  
  public void AdbrixEDK_Buy(String costProperties)
  { 
	  IgawAdbrix.buy(costProperties);
  }  
  
  public void AdbrixEDK_Buy_Param(String eventName, String costProperties)
  { 
	  IgawAdbrix.buy(eventName, costProperties);
  }
  
  public void AdbrixEDK_SetCustomCohort(int number, String text)
  { 
	  // The cohort number is 1-based: number 1 selects CohortVariable.values()[0]. A value of 0, a
	  // negative value or one past the enum's size throws ArrayIndexOutOfBoundsException before
	  // the SDK is called.
	  IgawAdbrix.setCustomCohort(ADBrixInterface.CohortVariable.values()[number-1], text);
  }

  public void AdbrixEDK_ShowViralCPINotice()
  { 
	  IgawAdbrix.showViralCPINotice(LoaderAPI.getActivity());
  }
  
  public void AdbrixEDK_Flush()
  { 
      IgawAdbrix.flush();
  }

}
