/*
 * Starts the given intent from the given activity, with nothing added.
 */
package com.belvolio.nfootbalpl10;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

	public static void launch(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
