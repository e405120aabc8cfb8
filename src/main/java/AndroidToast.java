/*
 * Shows the message as a short toast over the loader activity after a KSC5601 encode and decode
 * round trip, then returns true. Because AndroidToast has a return type, it is an ordinary method,
 * not a constructor.
 */
import android.widget.Toast;

import java.nio.charset.Charset;

import com.ideaworks3d.marmalade.LoaderActivity;

class AndroidToast
{
	public boolean AndroidToast(String message)
	{		
		  byte[] temp = message.getBytes(Charset.forName("KSC5601")); 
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
