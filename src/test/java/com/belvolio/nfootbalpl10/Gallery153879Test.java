package com.belvolio.nfootbalpl10;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery153879Test {

	static final int WALLPAPER = 0, SHARE = 1;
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

	@Test
	public void tapOpensThePhotoAtThatPosition() throws Exception {
		Activity activity = Launch.launcher();
		RecyclerView recycler = activity.findViewById(R.id.recycler);
		recycler.getChildAt(1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery153879_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("index_position", -1));
		ImageView photo = Robolectric.buildActivity(Gallery153879_Content.class, intent).setup().get().findViewById(R.id.photo);
		Launch.awaitImage(photo);
		assertShows(photo, "photo_2.jpg");
	}

	@Test
	public void shareServesThePhotoThroughTheProvider() throws Exception {
		Activity activity = Launch.launcher();
		choose(activity, 2, SHARE);
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		ContentResolver resolver = activity.getContentResolver();
		try (InputStream shared = resolver.openInputStream(stream); InputStream asset = activity.getAssets().open(FOLDER + "photo_3.jpg")) {
			assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
		}
		assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(Uri.withAppendedPath(stream, "missing.jpg")));
	}

	/** Long-clicks the cell and picks the context menu's item. */
	static void choose(Activity activity, int cell, int item) {
		RecyclerView recycler = activity.findViewById(R.id.recycler);
		recycler.getChildAt(cell).performLongClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	static void assertShows(ImageView view, String file) throws Exception {
		try (InputStream is = view.getContext().getAssets().open(FOLDER + file)) {
			assertTrue(file, ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeStream(is)));
		}
	}
}
