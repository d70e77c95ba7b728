package com.belvolio.nfootbalpl10;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service, which is not to be had here: it fills the ad area with one plain
 * placeholder, so that the screen shows where the ad goes.
 */
public final class AdBanner {

	public static void show(Activity activity, LinearLayout layout) {
		if (layout == null || layout.getChildCount() > 0) {
			return;
		}
		TextView placeholder = new TextView(activity);
		placeholder.setText("Ad");
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setTextColor(Color.BLACK);
		placeholder.setBackgroundColor(Color.LTGRAY);
		placeholder.setMinHeight(Math.round(50 * activity.getResources().getDisplayMetrics().density));
		layout.addView(placeholder);
	}
}
