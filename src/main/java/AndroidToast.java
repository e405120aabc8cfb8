import android.widget.Toast;

import com.ideaworks3d.marmalade.LoaderActivity;

class AndroidToast
{
	public boolean AndroidToast(String message)
	{		
		  byte[] temp = message.getBytes(); 
		  message = null;
		  
		  try {
			message = new String(temp,"KSC5601");
		} catch (Exception e) {
			e.printStackTrace();
		}
		  
		Toast.makeText(LoaderActivity.m_Activity, message, Toast.LENGTH_SHORT)
				.show();

		return true;
	}
}
