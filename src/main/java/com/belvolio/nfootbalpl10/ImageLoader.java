package com.belvolio.nfootbalpl10;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One per app: caches decoded assets by path and decodes the missing ones off the main thread. */
public final class ImageLoader {

	private static ImageLoader instance;

	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(32);
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized ImageLoader get(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** Returns the cached drawable, or null after handing the task to the background thread. */
	public BitmapDrawable load(String assetPath, ImageLoadTask task) {
		BitmapDrawable drawable = cache.get(assetPath);
		if (drawable == null) {
			executor.execute(task);
		}
		return drawable;
	}

	void put(String assetPath, BitmapDrawable drawable) {
		cache.put(assetPath, drawable);
	}
}
