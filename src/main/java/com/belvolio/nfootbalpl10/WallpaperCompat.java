package com.belvolio.nfootbalpl10;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** The platform's ways to set a wallpaper without a "set as" app. */
public final class WallpaperCompat {

	/** WallpaperManager, which takes the photo as a stream, came with Android 2.0. */
	public static boolean supportsStream() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	}

	/** Without WallpaperManager the system's wallpaper picker is the only way left. */
	public static boolean hasFallback() {
		return !supportsStream();
	}

	public static void showFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
