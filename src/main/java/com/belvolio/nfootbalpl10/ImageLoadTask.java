package com.belvolio.nfootbalpl10;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset on ImageLoader's thread and caches it. The view gets it on the main thread,
 * only while its tag still names this path (a recycled view may wait for another one).
 */
public class ImageLoadTask implements Runnable {

	private final ImageView view;
	private final String path;

	public ImageLoadTask(ImageView view, String path) {
		this.view = view;
		this.path = path;
	}

	@Override
	public void run() {
		Context context = view.getContext();
		Bitmap bitmap;
		try (InputStream is = context.getAssets().open(path)) {
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (bitmap == null) {
			return;
		}
		final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		ImageLoader.get(context).put(path, drawable);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (path.equals(view.getTag())) {
					view.setImageDrawable(drawable);
				}
			}
		});
	}
}
