/*
 * Lets the user pick a gallery image, crops it with the system crop activity to the size of an
 * overlay image from assets, draws the overlay on top, makes magenta pixels transparent and saves
 * the result as a PNG under device storage. onCreate reads the character index, save folder and
 * overlay path pattern from the launching intent and opens the gallery. onActivityResult then
 * drives the two steps by request code: first it starts the crop, then it merges and saves. The
 * overlay bitmap is loaded in cropIntentCall and kept in alphaImage until the crop result arrives,
 * so the crop branch depends on that earlier call.
 */
package com.df.cropphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.ideaworks3d.marmalade.LoaderAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropPhotoActivity extends Activity {

	//Crop Photo SaveFileName ( 따로 지우지 않는한 마지막 Crop된 이미지만 저장한다. )
	final String SAVE_CROPIMAGE_NAME = "cropfacephoto%d.png";
	
	//Intent Kind
	final byte INTENT_KIND_PHOTOALBUM = 100;
	final byte INTENT_KIND_PHOTOCROP = 101;
	
	//PIXELFORALPHACOLOR
	final int PIXELFORALPHACOLOR = 0xFFFF00FF;
	
	//Activity Current Kind
	byte m_ActivityKind = 0;
	
	/**
	 * Overlay set by cropIntentCall; its size fixes the crop output, the scaling target and the
	 * merged canvas, and it is dropped after saving.
	 */
	Bitmap alphaImage = null;
	//변수 선언부
	byte m_cropCharacterIdx = 0;
	//Save 폴더 문자열 변수 ( Marmalade에서 Save폴더 정해서 넘겨주세요. )
	String m_saveFolder = null;

	/**
	 * Asset path format string from the alphaFilePathName extra, filled with the character index
	 * through String.format.
	 */
	String m_alphaFilePathName = null;
	
	/**
	 * Rebuilt by fileFolderGet as storage root plus save folder, so fileFolderGet has to run
	 * before getCropPhotoSavePath is used.
	 */
	String sdCardPath = null;
	
	
	/*
	 * 함수부분
	 */
	
    
    public void cropPhotoInit( int cropCharacterIdx, String intent_param_saveFolder )
	{
		// Narrowing cast: indexes above 127 wrap, for example 200 becomes -56 and the file name
		// then carries -56.
		m_cropCharacterIdx = (byte)cropCharacterIdx;
		setSaveFolder( intent_param_saveFolder );
	}
	
    /**
     * Sets index and folder first, then opens the gallery; the no-argument overload below reopens
     * it without touching that state, which is what the crop branch uses to retry.
     */
    public void photoalbumIntentCall( int cropCharacterIdx, String intent_param_saveFolder )
    {
    	cropPhotoInit(cropCharacterIdx, intent_param_saveFolder);
    	
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.setData( MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
		startActivityForResult(intent, INTENT_KIND_PHOTOALBUM);
    }
    //사진첩 인탠트 함수부분
    public void photoalbumIntentCall()
    {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.setData( MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
		startActivityForResult(intent, INTENT_KIND_PHOTOALBUM);
    }
	
    //크롭 이미지 인탠트 함수부분
    public void cropIntentCall( Uri uri )
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        
        // Loaded here so outputX and outputY can match the overlay; the same bitmap is reused when
        // the crop result comes back.
        alphaImage = assetsImgLoad( String.format( m_alphaFilePathName, m_cropCharacterIdx ) );
        
        intent.setDataAndType( uri, "image/*" );
        intent.putExtra("outputX", alphaImage.getWidth()); 
        intent.putExtra("outputY", alphaImage.getHeight()); 
        // A 1:1 aspect with return-data true asks the crop activity to hand the bitmap back in the
        // data extra that makeCropImage reads.
        intent.putExtra("aspectX", 1); 
        intent.putExtra("aspectY", 1); 
        intent.putExtra("scale", true); 
        intent.putExtra("return-data", true);
        startActivityForResult(intent, INTENT_KIND_PHOTOCROP);
    
    }
    
	//OnActivity 콜 백 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch( requestCode )
    	{
    	case INTENT_KIND_PHOTOALBUM:
    	{
			// A null result intent from the picker is treated as no selection and ends the
			// activity with RESULT_CANCELED.
			if( data==null ){//선택된 파일이 없는 경우
	    		System.out.println( "<---CropPhotoDEBUG--->" + "선택된 이미지가 없음" );
	    		resultFinishActivity( Activity.RESULT_CANCELED );
			}
			else{//선택된 파일이 있는 경우

				Uri uri = data.getData();			
				cropIntentCall( uri );
				System.gc();
			}
    		break;
    	}
    	case INTENT_KIND_PHOTOCROP:
    	{
    		Bitmap cropSrcImage = data == null ? null : makeCropImage( data );
    		// When the crop returns no data or no image, the gallery opens again instead of finishing.
    		if( cropSrcImage == null )
    		{
    			photoalbumIntentCall();
    		}
    		else
    		{
    	        //Crop시 결과값과 알파이미지 경계치가 안맞을 경우가 많음
    	        if(	cropSrcImage.getWidth() != alphaImage.getWidth() ||
    	        	cropSrcImage.getHeight() != alphaImage.getHeight() )
    	        {
    	        	// The crop often comes back at another size, for example 160x160 for a 200x200
    	        	// overlay, so it is scaled to 200x200 to line up with the overlay drawn at
    	        	// 0,0.
    	        	cropSrcImage = Bitmap.createScaledBitmap(cropSrcImage, alphaImage.getWidth(), alphaImage.getHeight(), true);
    	        }
    	        System.out.println( "<---CropPhotoDEBUG--->" + "CropSrcImgWidth = " + cropSrcImage.getWidth() );
    	        System.out.println( "<---CropPhotoDEBUG--->" + "CropSrcImgHeight = " + cropSrcImage.getHeight() );
    	        
    	        //두개의 이미지 서로 겹치기
		        Bitmap mergedImage = Bitmap.createBitmap( alphaImage.getWidth(), alphaImage.getHeight(), Bitmap.Config.RGB_565 );
		        Canvas canvas = new Canvas( mergedImage );
		        // Photo first, overlay second, so opaque overlay pixels cover the photo and its
		        // transparent parts let the photo show through.
		        canvas.drawBitmap( cropSrcImage, 0, 0, null );								// 원본사진
		        if( alphaImage != null )
		        {
		        	canvas.drawBitmap( alphaImage, 0, 0, null );									// 일러스트 사진
		        }
		        
		        int width = mergedImage.getWidth();
		    	 int height = mergedImage.getHeight();
		    	 int[] pixel = makePixelForAlpha( mergedImage, width, height );
		    	 // Rebuilt as ARGB_8888 because the RGB_565 canvas has no alpha channel to hold
		    	 // the cleared magenta pixels.
		    	 mergedImage = Bitmap.createBitmap( pixel, 0, width, width, height, Bitmap.Config.ARGB_8888);
		    	 // Stays RESULT_CANCELED unless the folder is ready and the PNG was written.
		    	 int retCode = Activity.RESULT_CANCELED;
		    	 if( fileFolderGet() )
		    	 {
		    		 // No separator is added between path and name, so with storage root R and a
		    		 // save folder of "/Save/" the file is R/Save/cropfacephoto3.png.
		    		 if( sdCardFileOutSave( getCropPhotoSavePath() + getCropPhotoFileName( m_cropCharacterIdx ), mergedImage ) )
		    		 {
		    			 retCode = Activity.RESULT_OK;
		    		 }
		    	 }
		    	 alphaImage = null;
		         System.gc();
	    	 	resultFinishActivity( retCode );
    		}
			break;
    	}
    	}
	}
	
	/*
	 * Marmalade 부분
	 */
	
	void setSaveFolder( String intent_param_saveFolder )
	{
		m_saveFolder = intent_param_saveFolder;
	}
	
	String getSaveFolder()
	{
		return m_saveFolder;
	}
	
	String getCropPhotoSavePath()
	{
		return sdCardPath;
	}
	
	String getCropPhotoFileName( int cropCharacterIdx )
	{
		return String.format( SAVE_CROPIMAGE_NAME, cropCharacterIdx );
	}
	
	//SD카드에 폴더 유무 확인하고 없으면 생성 관련
	boolean fileFolderGet()
	{	
		boolean retFlg = true;
		String str = Environment.getExternalStorageState();
		// The storage root is external storage when it is mounted and the system root directory
		// otherwise.
		sdCardPath = null;
		
		if (str.equals(Environment.MEDIA_MOUNTED)){
			//외부 저장소사용
			sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			sdCardPath = Environment.getRootDirectory().getAbsolutePath(); 
		}
		
		String basePath = sdCardPath;
		// Plain concatenation, so the save folder has to start with a separator and must not be
		// null for concat to work.
		sdCardPath = sdCardPath.concat(getSaveFolder());
		
        File file = new File(sdCardPath);    
        // Canonical comparison rejects a folder such as "/../x" that resolves outside the storage
        // root.
        if( !isInsideFolder( new File(basePath), file ) ){
        	System.out.println( "<---CropPhotoDEBUG--->" + "sdCardPath outside base folder = " + sdCardPath );
        	return false;
        }
        if(!file.isDirectory()){
           // mkdir creates only the last level, so every parent folder must already exist; a
           // folder that already exists counts as success.
           if(!file.mkdir()) {
                 System.out.println( "<---CropPhotoDEBUG--->" + "파일 폴더 생성 실패" );
                 retFlg = false;
        	}else{
        		System.out.println( "<---CropPhotoDEBUG--->" + "파일 폴더 생성 성공" );
        	}
        }
        
        System.out.println( "<---CropPhotoDEBUG--->" + "sdCardPath = " + sdCardPath );
        System.out.println( "<---CropPhotoDEBUG--->" + "retFlg = " + retFlg );
        return retFlg;
	}
	
	private boolean isInsideFolder( File base, File target )
	{
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// The trailing separator stops "/a/bc" from counting as inside "/a/b"; an IOException
			// while resolving either path gives false.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.equals(basePath) || targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
    //assets 폴더 리소스 가저오기
	Bitmap assetsImgLoad( String alphaFilePathName )
    {
		Bitmap retBmpImg = null;
		int imgDataSize = 0;
    	try{
        	// Opened through the LoaderAPI activity's application context; returns null for an
        	// empty asset or on any exception.
        	InputStream imgDataIs = LoaderAPI.getActivity().getApplicationContext().getAssets().open( alphaFilePathName );
        	imgDataSize = imgDataIs.available();
        	
        	if( imgDataSize == 0 )
        	{
        		System.out.println( "<---CropPhotoDEBUG--->" + "이미지 파일 사이즈가 0Byte임\t" + alphaFilePathName );
        		imgDataIs.close();
        		return retBmpImg;
        	}
            byte[] bitmapBytes = new byte[imgDataSize];
            
            imgDataIs.read(bitmapBytes);
            
            imgDataIs.close();
			
            retBmpImg = BitmapFactory.decodeByteArray(bitmapBytes, 0, imgDataSize); //byte Array타입의 이미지 객체 전환
        }catch(Exception e){
        	System.out.println( "<---CropPhotoDEBUG--->" + "이미지 파일 가져오기시 예외 사항 발생\t" + alphaFilePathName );
        	e.printStackTrace();
        }
    	return retBmpImg;
    }
	
	//bitmap 이미지 sd카드에 저장
	boolean sdCardFileOutSave( String saveFileName, Bitmap cropLastImg )
	{
		// Returns false on any exception after closing the stream if it was opened; PNG is
		// lossless, so the quality value 100 has no effect.
		boolean retFlg = true;
		File f = new File(saveFileName);
		OutputStream outFileStream = null;
        try {
        	f.createNewFile();
        	outFileStream = new FileOutputStream(f);
        	cropLastImg.compress(Bitmap.CompressFormat.PNG, 100, outFileStream);
        	outFileStream.close();
        } catch (Exception e) {
        	System.out.println( "<---CropPhotoDEBUG--->" + "파일 저장중 예외\t" + saveFileName);
        	e.printStackTrace();
        	retFlg = false;
        	try { if( outFileStream != null ) outFileStream.close(); } catch (IOException closeError) {}
        }
        
        return retFlg;
	}
	
	//Intent로 Crop한 이미지 가져오기
	Bitmap makeCropImage( Intent data )
	{
		// Returns null when the result has no extras or no data entry, which makes the caller
		// reopen the gallery.
		Bitmap retBmp = null;
        Bundle extras = data.getExtras();
        if( extras != null )
        {
	        //get the cropped bitmap
	        retBmp = extras.getParcelable("data");
        }
        return retBmp;
	}
	
	//합성 이미지의 마젠타(PIXELFORALPHACOLOR) 픽셀을 알파 0으로 바꾼 픽셀값 얻기
	int[] makePixelForAlpha( Bitmap crossRenderImg, int width, int height )
	{
	    // Reads rows with stride width, so the array is row-major and index i maps to x = i %
	    // width, y = i / width; a cleared pixel is 0, transparent black.
	    int length = width * height;
	     int[] pixel = new int[ length ];
	     crossRenderImg.getPixels(pixel, 0, width, 0, 0, width, height);
	     
	     for(int i=0; i < length; i++ )
		 {
			 if( pixel[i] == PIXELFORALPHACOLOR )
			 {
				 pixel[i] = 0;
			 }
		 }
	     
	    return pixel;
	}
	
	//CropPhotoActivity 종료
	void resultFinishActivity( int retCode )
	{	
		System.out.println( "<---CropPhotoDEBUG--->" + "retCode = " + retCode );
		
		// Only a result code is returned, with no data intent; the caller finds the image by its
		// known file name.
		setResult(retCode);
		finish();
	}
	
	// 안드로이드 액티비티 함수 원형 부분( Marmalade 쪽에서 startActivity() 시 아래 Extra 값이 들어가야함. )
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Extras the launching code must supply; a missing CharacterIdx defaults to 0.
		m_cropCharacterIdx = (byte)intent.getIntExtra("CharacterIdx", 0); 
		
		m_saveFolder = intent.getStringExtra("SaveFolderName");
		
		m_alphaFilePathName = intent.getStringExtra("alphaFilePathName");
		
		photoalbumIntentCall( m_cropCharacterIdx, m_saveFolder );
	}
}
