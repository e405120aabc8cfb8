package com.game.bridge;

import android.content.Context;

/**
 * A row of the offer list with two entries side by side (SHW-M380 in landscape): the second entry
 * has ids 110 to 115.
 */
public class customList1 extends customList {
	public customList1(Context context) {
		super(context);
		addEntry(110, 111, 112, 113, 114, 115);
	}
}
