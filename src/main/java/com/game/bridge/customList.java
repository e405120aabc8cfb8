package com.game.bridge;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A row of the offer list with one entry: footer image 102 and entry row 104 in container 100.
 * ListAdapter finds the views by these ids and gives them their sizes and art.
 */
public class customList extends LinearLayout {
	protected LinearLayout row;

	public customList(Context context) {
		super(context);
		setId(100);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		ImageView footer = new ImageView(context);
		footer.setId(102);
		addView(footer, new LinearLayout.LayoutParams(0, 0));

		RelativeLayout holder = new RelativeLayout(context);
		row = new LinearLayout(context);
		row.setId(104);
		row.setGravity(Gravity.CENTER_VERTICAL);
		holder.addView(row);
		addView(holder);

		addEntry(103, 105, 109, 106, 107, 108);
	}

	/** Adds an entry to the row: icon, name with badge, text, point label and button. */
	protected void addEntry(int icon, int badge, int button, int name, int text, int label) {
		Context context = getContext();
		row.addView(image(context, icon));

		LinearLayout column = new LinearLayout(context);
		column.setOrientation(VERTICAL);
		LinearLayout title = new LinearLayout(context);
		title.addView(text(context, name));
		title.addView(image(context, badge));
		column.addView(title);
		column.addView(text(context, text));
		column.addView(text(context, label));
		row.addView(column, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		row.addView(image(context, button));
	}

	private static ImageView image(Context context, int id) {
		ImageView view = new ImageView(context);
		view.setId(id);
		return view;
	}

	private static TextView text(Context context, int id) {
		TextView view = new TextView(context);
		view.setId(id);
		view.setTextColor(Color.BLACK);
		return view;
	}
}
