package com.telvirix.http;

/**
 * Result of the last point check or give. Point writes these statics and Bridge reads them.
 */
public class PointResult {
	public static int point;
	public static int returns;
	public static int my_frog;
}
