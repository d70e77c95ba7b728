package com.belvolio.nfootbalpl10;

import android.app.ActivityManager;

public final class WallpaperSupport {

	/** Read once: a monkey test run must not change the device's wallpaper. */
	private static final boolean BLOCKED = ActivityManager.isUserAMonkey();

	public static boolean isBlocked() {
		return BLOCKED;
	}
}
