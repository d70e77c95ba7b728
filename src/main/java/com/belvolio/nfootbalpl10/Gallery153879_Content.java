/*
 * Builds the photo's asset path from the position extra and asks ImageLoader for it: a cached
 * drawable is set at once, otherwise the background decode task sets it later.
 */
package com.belvolio.nfootbalpl10;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows the full photo at the position given by the extra index_position. */
public class Gallery153879_Content extends AndromoActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate has already set photo_content, because usesDefaultLayout returns false,
		// so the views exist here and initViews only sets the title and banner.
		initViews();

		// A missing extra falls back to 0, the first photo in the file list.
		int position = getIntent().getIntExtra("index_position", 0);
		String path = "Gallery153879/gallery_805627_182190_153879/" + getResources().getStringArray(R.array.Gallery153879_photo_files)[position];
		ImageView photo = findViewById(R.id.photo);
		// The tag must be set before load, because ImageLoadTask sets its result only while the
		// tag still equals this path.
		photo.setTag(path);
		BitmapDrawable drawable = ImageLoader.get(this).load(path, new ImageLoadTask(photo, path));
		if (drawable != null) {
			photo.setImageDrawable(drawable);
		}
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final boolean usesDefaultLayout() {
		return false;
	}

	@Override
	protected final String getScreenName() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery153879_activity_title);
	}

	@Override
	protected final boolean shouldShowRate() {
		return false;
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_content);
	}
}
