/*
 * Starts CropPhotoActivity for a result with request code 0, passing the character index, save
 * folder name and alpha file path as intent extras. Android delivers the result to the loader
 * activity that made the call.
 */
import android.content.Intent;

import com.df.cropphoto.CropPhotoActivity;
import com.ideaworks3d.marmalade.LoaderAPI;
import com.ideaworks3d.marmalade.LoaderActivity;

class CropPhoto {

	public void cropPhotoActivityCall( int characterIdx, String saveFolderName, String alphaFilePathName ) {

		Intent i = new Intent(LoaderAPI.getActivity().getApplicationContext(), CropPhotoActivity.class);
		i.putExtra( "CharacterIdx", characterIdx ); 
		i.putExtra( "SaveFolderName", saveFolderName );
		i.putExtra( "alphaFilePathName", alphaFilePathName ); 		
        LoaderActivity.m_Activity.startActivityForResult(i, 0);
        System.gc();     
	}    	   
}
