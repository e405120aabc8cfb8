package com.telvirix.http;

/**
 * Result of the last popup request. Point writes these statics and Bridge reads them.
 */
public class PopupResult {
	public static int point;
	public static int returns;
	public static String name;
	public static String Packnm;
	public static String url;
	public static String explanation;
}
