/*
 * Drives the gallery as a user would: each test starts its own launcher screen through Launch,
 * taps or long-clicks grid cells, and picks context-menu items through choose. It then checks
 * images, started intents, copied files, toasts and permission requests. Images are compared by
 * decoded pixels against the assets under FOLDER. The wallpaper tests all use cell 1, whose asset
 * is photo_2.jpg.
 */
package com.belvolio.nfootbalpl10;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery153879Test {

	/**
	 * Indices of the items in the long-click menu's list, as passed to clickOnItem.
	 */
	static final int WALLPAPER = 0, SHARE = 1;
	static final String FOLDER = "Gallery153879/gallery_805627_182190_153879/";

	@Test
	public void showsEachThumbnailInItsCell() throws Exception {
		Activity activity = Launch.launcher();
		String[] thumbnails = activity.getResources().getStringArray(R.array.Gallery153879_photo_index_files);
		assertEquals(activity.getString(R.string.Gallery153879_activity_title), activity.getTitle());
		RecyclerView recycler = activity.findViewById(R.id.recycler);
		// This holds only while every cell fits on the test screen, since the recycler lays out
		// children just for visible cells.
		assertEquals(thumbnails.length, recycler.getChildCount());
		for (int i = 0; i < thumbnails.length; i++) {
			assertShows(recycler.getChildAt(i).findViewById(R.id.thumbnail), thumbnails[i]);
		}
	}

	@Test
	public void ratingPromptIsOff() throws Exception {
		assertFalse(((Gallery153879) Launch.launcher()).shouldShowRate());
	}

	@Test
	public void tapOpensThePhotoAtThatPosition() throws Exception {
		Activity activity = Launch.launcher();
		RecyclerView recycler = activity.findViewById(R.id.recycler);
		// Cell 1 is the second photo, so the opened screen must show photo_2.jpg.
		recycler.getChildAt(1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery153879_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("index_position", -1));
		// The content screen is built from the captured intent, as Android would start it, and its
		// photo loads off the main thread.
		ImageView photo = Robolectric.buildActivity(Gallery153879_Content.class, intent).setup().get().findViewById(R.id.photo);
		Launch.awaitImage(photo);
		assertShows(photo, "photo_2.jpg");
	}

	@Test
	public void shareServesThePhotoThroughTheProvider() throws Exception {
		Activity activity = Launch.launcher();
		choose(activity, 2, SHARE);
		// The started intent carries the send intent in EXTRA_INTENT.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		ContentResolver resolver = activity.getContentResolver();
		try (InputStream shared = resolver.openInputStream(stream)) {
			// Cell 2 maps to photo_3.jpg, and the shared stream must match the asset byte for
			// byte.
			assertArrayEquals(assetBytes(activity, "photo_3.jpg"), shared.readAllBytes());
		}
		// A path that names no asset must reach the caller as FileNotFoundException from the
		// provider.
		assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(Uri.withAppendedPath(stream, "missing.jpg")));
	}

	@Test
	public void wallpaperCopiesThePhotoAndOffersSetAs() throws Exception {
		Activity activity = Launch.launcher();
		shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		// A plain file where the copy's folder should be makes the copy fail, so the failure toast
		// is expected and no activity starts.
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tom Brady");
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		choose(activity, 1, WALLPAPER);
		assertEquals(activity.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		folder.delete();

		// Each later copy takes a new name, wallpaper.jpg, then wallpaper1.jpg, so earlier copies
		// stay in place.
		choose(activity, 1, WALLPAPER);
		assertSetAsOffered(activity, "wallpaper.jpg");
		choose(activity, 1, WALLPAPER);
		assertSetAsOffered(activity, "wallpaper1.jpg");

		// A MediaStore row with _ID 7 makes the offered Uri end in 7, and the cursor must be
		// closed afterwards.
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList(MediaStore.MediaColumns._ID));
		row.setResults(new Object[][]{{7}});
		shadowOf(activity.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		choose(activity, 1, WALLPAPER);
		assertEquals("7", assertSetAsOffered(activity, "wallpaper2.jpg").getLastPathSegment());
		assertTrue(row.isClosed());
	}

	@Test
	public void wallpaperAsksForStorageFirst() throws Exception {
		Activity activity = Launch.launcher();
		choose(activity, 1, WALLPAPER);
		// Without the grant, the wallpaper choice requests storage with request code 2, and the
		// only activity started is not a chooser.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertNotEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		// Feeding back a grant for code 2 resumes the copy and offers set-as.
		activity.onRequestPermissionsResult(2, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertSetAsOffered(activity, "wallpaper.jpg");

		// When a rationale is due, a dialog comes first and no request is made until its positive
		// button is clicked.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
		Activity other = Launch.launcher();
		choose(other, 1, WALLPAPER);
		assertNull(shadowOf(other).getLastRequestedPermission());
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.idle();
		assertEquals(2, shadowOf(other).getLastRequestedPermission().requestCode);
	}

	@Test
	public void wallpaperIsSetDirectlyWhenNoAppTakesIt() throws Exception {
		Activity activity = Launch.launcher();
		shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		// checkActivities(true) makes starting an intent with no matching activity fail, so no app
		// takes ATTACH_DATA and the photo goes through WallpaperManager.
		shadowOf(activity.getApplication()).checkActivities(true);
		choose(activity, 1, WALLPAPER);
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertTrue(wallpaper.sameAs(decode(activity, "photo_2.jpg")));
		// Two change broadcasts must still yield exactly one success toast.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		Launch.idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	static Uri assertSetAsOffered(Activity activity, String copy) throws Exception {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tom Brady/" + copy);
		assertArrayEquals(assetBytes(activity, "photo_2.jpg"), Files.readAllBytes(file.toPath()));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
		assertEquals(MediaStore.AUTHORITY, attach.getData().getAuthority());
		return attach.getData();
	}

	/** Long-clicks the cell and picks the context menu's item. */
	static void choose(Activity activity, int cell, int item) {
		RecyclerView recycler = activity.findViewById(R.id.recycler);
		recycler.getChildAt(cell).performLongClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	static void assertShows(ImageView view, String file) throws Exception {
		// Compares decoded pixels with sameAs rather than drawable identity, so any decode of the
		// same asset passes; the file name is the failure message.
		assertTrue(file, ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(decode(view.getContext(), file)));
	}

	static byte[] assetBytes(Context context, String file) throws Exception {
		try (InputStream is = context.getAssets().open(FOLDER + file)) {
			return is.readAllBytes();
		}
	}

	static Bitmap decode(Context context, String file) throws Exception {
		byte[] bytes = assetBytes(context, file);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
