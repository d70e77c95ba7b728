package com.belvolio.nfootbalpl10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery153879Test {

	static final String FOLDER = "Gallery153879/gallery_805627_182190_153879/";

	@Test
	public void showsEachThumbnailInItsCell() throws Exception {
		Activity activity = Launch.launcher();
		String[] thumbnails = activity.getResources().getStringArray(R.array.Gallery153879_photo_index_files);
		RecyclerView recycler = activity.findViewById(R.id.recycler);
		assertEquals(thumbnails.length, recycler.getChildCount());
		for (int i = 0; i < thumbnails.length; i++) {
			assertShows(recycler.getChildAt(i).findViewById(R.id.thumbnail), thumbnails[i]);
		}
	}

	static void assertShows(ImageView view, String file) throws Exception {
		try (InputStream is = view.getContext().getAssets().open(FOLDER + file)) {
			assertTrue(file, ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeStream(is)));
		}
	}
}
