/*
 * Holds process-wide static values shared by the request classes: the server base address with the
 * XML and icon paths derived from it, screen and device values, and game identifiers with default
 * strings. Nothing here assigns context or the size fields, so they keep their defaults until
 * other code sets them.
 */
package com.norlavio.data;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

public class CommonData {
	 
	public static Context context;

	public static final String h_ip= "http://ads.example";
	/**
	 * HttpRequest.setUrl builds every request address by appending to this value.
	 */
	public static final String xml_url=h_ip+"/frogview/m_idx.php";
	public static final String icon_down_url=h_ip+"/frogview/image/";

	public static int getWidth;
	public static int getHeight;
	public static int maxWidth;
	public static int maxHeight;
	public static int pfrog;
	public static int pay;
	public static int ptype;

	public static final String FILE_SAVE_DIRECTORY="/Bridge/";
	/**
	 * Resolved once, when the class is loaded, from the external storage directory at that moment.
	 */
	public static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bridge/" ;
	public static String Phonenum = "0";
	public static String getModel;
	public static String plabel;
	public static String game_ver = "0";
	public static String game_idx = "120";
	public static String Tels = "2";
	public static Boolean popups = false;

	public static int TEXT_SIZE = 16;
	public static BitmapDrawable[] Rimgs = new BitmapDrawable[14];
}
