/*
 * Shows a grid of thumbnail images stored in the app's assets and lets the user open one, set it
 * as wallpaper or share it. onCreate sizes the cells from the display and attaches a PhotoAdapter.
 * Each ThumbnailHolder sends taps to openContent and builds a context menu whose group id picks
 * the action (1 wallpaper, 3 share) and whose item id is the adapter position;
 * onContextItemSelected reads both back. A wallpaper request may first wait for a storage
 * permission, then resume in onRequestPermissionsResult using selectedPosition.
 * wallpaperSetPending is shared with WallpaperReceiver, which is registered in onCreate and
 * unregistered in onDestroy, so a success toast shows only after a change this screen started.
 */
package com.belvolio.nfootbalpl10;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery153879 extends AndromoActivity implements PhotoClickListener {

	/**
	 * -1 means the theme is not resolved yet; onCreate asks ThemeHelper only in that case.
	 */
	int themeId = -1;
	PhotoAdapter adapter;

	private int lastIndex = -1;

	/**
	 * Set to true just before a direct setStream call, and cleared either on an IOException or by
	 * WallpaperReceiver after it shows the success toast.
	 */
	private boolean wallpaperSetPending  = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Set to 2 before a storage permission request, so a request made from the rationale dialog
	 * reaches case 2 of onRequestPermissionsResult just like the direct one.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position kept across the asynchronous permission request, so setAsWallpaper can be
	 * run for it once permission is granted.
	 */
	private int selectedPosition;
	/**
	 * Evaluated once when the class loads; when false, holders add no wallpaper menu item and
	 * setAsWallpaper returns at once.
	 */
	private static boolean canSetWallpaper = !WallpaperSupport.isBlocked();
	private int itemSize  = 0;
	private int spanCount = 0;


	/**
	 * Only GRID is ever assigned, so onCreate always builds a GridLayoutManager and adds spacing.
	 */
	private int layoutMode = LAYOUT_MODE_GRID;
	private static final int LAYOUT_MODE_LINEAR = 0;
	private static final int LAYOUT_MODE_GRID   = 1;
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;

	/**
	 * Static, so every instance of this screen shares one rating helper.
	 */
	private static AndromoActivity.RatingHelper ratingHelper = new AndromoActivity.RatingHelper();

	/**
	 * Opens the detail screen, looked up by name, at the tapped position through the
	 * index_position extra. CLEAR_TOP reuses an instance already on the stack instead of stacking
	 * another. If the class cannot be loaded, the tap does nothing.
	 */
	@Override
	public final void openContent(int selectedItem) {

		try {
			Class<?> selectedClass = Class.forName("com.belvolio.nfootbalpl10.Gallery153879_Content");
			Intent intent = new Intent(this, selectedClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", selectedItem);
			ActivityLauncher.launch(this,intent);
		} catch (ClassNotFoundException ignored) {
		}

	}

	private static boolean canShare = true;

	private static Uri copyAssetToPictures(Context context, String path,boolean asWallpaper) {

		String fileName;
		String extension;
		File destFile = null;
		File destinationDir;
		Uri uri = null;

		if (path == "") {
			return null;
		}

		uri = Uri.parse(path);
		if (uri == null) {
			return null;
		}

		String file = uri.getLastPathSegment();
		int dotIndex = file.lastIndexOf(".");
		fileName = file;
		extension = file.substring(dotIndex);

		if (asWallpaper) {
			if (file == null || "".equals(file)) {
				fileName = "wallpaper";
				extension = ".jpg";
			} else {
				dotIndex = file.lastIndexOf(".");
				fileName = "wallpaper";
				extension = file.substring(dotIndex);
			}
		} else if (file == null || "".equals(file)) {
			fileName = "image";
			extension = ".jpg";
		}

		// API 8 and later use the public Pictures directory; older versions build the same
		// location by hand under the external storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			destinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Tom Brady" );
		} else {
			destinationDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Tom Brady" );
		}
		if (!destinationDir.exists()) {
			destinationDir.mkdirs();
		}

		String directoryPath = destinationDir.getAbsolutePath();
		if (directoryPath != null) {
			directoryPath = uniqueFileUri(directoryPath,fileName,extension);
		}

		if (directoryPath != null) {
			uri = Uri.parse(directoryPath);
			if (uri != null) {
				destFile = new File(uri.getPath());
			}
		} else {
			uri = null;
		}
		if (destFile != null) {
			try {
				// Any IOException from opening, copying or closing deletes the partial file and
				// makes the method return null.
				copyStream(context.getResources().getAssets().openFd(path), destFile);
				// The scan lets other apps see the file, and lets setAsWallpaper find its
				// MediaStore row if indexing has finished by then.
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			} catch (IOException e) {
				e.printStackTrace();
				destFile.delete();
				uri = null;
			}
		}
		return uri;

	}

	private static String uniqueFileUri(String folder, String name, String extension) {
		String filename = name + extension;
		File file = new File(folder, filename);
		int index = 0;
		while (file.exists()) {
			index += 1;
			filename = name + index + extension;
			file = new File(folder, filename);
		}
		return "file://" + folder + File.separator + filename;
	}


	/**
	 * Copies in 8 KB chunks and closes both streams in finally. IOExceptions from copying or
	 * closing are logged and rethrown, so the caller can delete the file.
	 */
	private static void copyStream(AssetFileDescriptor assetFd, File destFile) throws IOException {
		BufferedInputStream is = null;
		BufferedOutputStream os = null;
		try {
			byte[] buf = new byte[8192];
			is = new BufferedInputStream(assetFd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(destFile));
			int count;
			while ((count = is.read(buf)) != -1) {
				os.write(buf, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			}  catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps an adapter position to a full asset path by adding the gallery folder in front of the
	 * photo_files entry. Returns "" for an empty entry, which callers treat as nothing to do. The
	 * index must be within photo_files even though positions come from photo_index_files.
	 */
	private String assetPath(int index) {
		String p = "";
		String[] paths;
		paths  = getResources().getStringArray(R.array.Gallery153879_photo_files);
		if (paths[index] != "") {
			p = "Gallery153879/gallery_805627_182190_153879/" + paths[index];
		}
		return p;
	}

	private void setAsWallpaper(int index) {
		Intent selectedIntent;
		if (!canSetWallpaper) {
			return;
		}

		String path = assetPath(index);
		if (path == "") {
			return;
		}

		// On devices before Gingerbread without stream support, the asset goes straight to
		// WallpaperManager. The pending flag is raised first so the WALLPAPER_CHANGED broadcast
		// that follows shows the success toast.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.supportsStream()) {

			try {
				wallpaperSetPending = true;
				InputStream is = getResources().getAssets().open(path);
				WallpaperManager wm = WallpaperManager.getInstance(Gallery153879.this);
				try {
					wm.setStream(is);
				} finally {
					is.close();
				}
			} catch (IOException e) {
				wallpaperSetPending = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}

		} else {
			if (canSetWallpaper) {
				Uri uri;
				String fullPath;

				// A copy in shared storage is needed because other apps cannot read this app's
				// assets. canSetWallpaper is true here, so the copy gets the "wallpaper" name.
				uri = copyAssetToPictures(this, path, canSetWallpaper);
				if (uri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				File imageFile = new File(uri.getPath());
				fullPath = imageFile.getAbsolutePath();

				ContentResolver cr = getContentResolver();
				Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID},
						MediaStore.MediaColumns.DATA + "=? ",
						new String[]{fullPath}, null);
				Uri wallpaperUri = null;
				if (c != null && c.moveToFirst()) {
					int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
					wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				} else if (imageFile.exists()) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.MediaColumns.DATA, fullPath);
					wallpaperUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				if (c != null) {
					c.close();
				}

				// ATTACH_DATA with read and write grants lets whichever app the user picks in the
				// chooser open the image. The chooser is started in a new task.
				if (wallpaperUri != null) {
					selectedIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					selectedIntent.setDataAndType(wallpaperUri, "image/*");
					selectedIntent.putExtra("mimeType", "image/*");
					selectedIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(selectedIntent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						if (WallpaperCompat.hasFallback()) {
							WallpaperCompat.showFallback(this);
						} else {
							try {
								try {
									wallpaperSetPending = true;
									InputStream is = getResources().getAssets().open(path);
									WallpaperManager wm = WallpaperManager.getInstance(Gallery153879.this);
									try {
										wm.setStream(is);
									} finally {
										is.close();
									}
								} catch (IOException ioe) {
									wallpaperSetPending = false;
									Toast.makeText(Gallery153879.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							} catch (NullPointerException npe) {
							}
						}
					}
				}
			}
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
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery153879_activity_title);
	}

	/**
	 * Asks the shared helper, with key "none", whether the rating prompt should appear.
	 */
	@Override
	protected final boolean shouldShowRate() {
		return ratingHelper.shouldShow(this, "none");
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Shows the banner inside contentAdLayout after the base class loads it; onCreate also shows
	 * it once.
	 */
	@Override
	public final void loadAdBanner() {
		super.loadAdBanner();
		AdBanner.show(this,findViewById(R.id.contentAdLayout));
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id is the adapter position set in onCreateContextMenu. -1 is what
     * getAdapterPosition gives for an unbound holder, and it goes to the base class. Group 1 sets
     * the wallpaper, group 3 shares, and group 2 does nothing.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        Intent selectedIntent = null;
	    final int index = item.getItemId();

	    if (index == -1) {
	    	return super.onContextItemSelected(item);
	    }

	    switch (item.getGroupId()) {
	    case 1:
	    	if (canSetWallpaper) {
	    		permissionRequestCode = 2;
				selectedPosition = index;
	    		// setAsWallpaper may write a copy to public storage. If storage permission is
	    		// already granted it runs at once. Otherwise permission is requested, with a
	    		// rationale dialog first when the system recommends one.
	    		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
	    			if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						String message = getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE: {
										ActivityCompat.requestPermissions(Gallery153879.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
									break;
									}
								}
							}
						};

						// Both buttons use the same listener, but it handles only POSITIVE, so
						// Cancel just closes the dialog without requesting anything.
						new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
		    		} else {
						ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
		    		}
	    		} else {
					setAsWallpaper(index);
	    		}
	    	}
	    	break;
	    case 2 :
	    	break;
	    case 3:
	    	if (canShare) {

	    		if (canShare) {
	    			selectedIntent = new Intent(Intent.ACTION_SEND);
		    		selectedIntent.setType("image/jpeg");
		    		
		    		String p = assetPath(index);
		    		if (p == "") {
		    			return true;
		    		}
		    		Uri uri = Uri.parse("content://com.belvolio.nfootbalpl10.provider.FileAssetProvider/" + p);
		    		selectedIntent.putExtra(Intent.EXTRA_STREAM, uri);
			    	selectedIntent = Intent.createChooser(selectedIntent, getString(R.string.share_using));
	    		}
				if(selectedIntent != null) {
			    	startActivity(selectedIntent);
			    	return true;
				}
	    		
	    	}
	    	break;
	    default:
	    	return super.onContextItemSelected(item);
	    }
        return true;
    }

    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	    registerReceiver(wallpaperReceiver, intentFilter);
		if (themeId == -1) {
			themeId = ThemeHelper.getThemeId(this);
		}
		initViews();

		recyclerView  =  findViewById(R.id.recycler);

		if (recyclerView != null) {

			// Cells start at a third of the shorter display side. The column count is the width
			// divided by that, rounded up, and the cell is then set to width / columns so the row
			// fills the width. For 1920x1080: 360, then 5.33 columns rounded up to 6, so cells are
			// 320.
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			spanCount  = display.getWidth() / itemSize;
			if (spanCount < (double)display.getWidth()  / (double)itemSize) {
				spanCount++;
			}
			itemSize = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutMode) {
				case (LAYOUT_MODE_LINEAR):
					layoutManager = new LinearLayoutManager(Gallery153879.this);
					break;
				case (LAYOUT_MODE_GRID):
					layoutManager = new GridLayoutManager(Gallery153879.this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(Gallery153879.this);
			}
			recyclerView.setLayoutManager(layoutManager);
			// The activity is passed both as the context and as the PhotoClickListener that
			// receives thumbnail taps.
			adapter = new PhotoAdapter(this, itemSize, this);

			// Spacing is added only in grid mode.
			if (layoutMode == LAYOUT_MODE_GRID) {
				SpacingDecoration itemDecoration = new SpacingDecoration(Gallery153879.this,	4.0F);
				recyclerView.addItemDecoration(itemDecoration);
			}
			recyclerView.setAdapter(adapter);
		}
		AdBanner.show(this, findViewById(R.id.contentAdLayout));
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
	/**
	 * Unregisters the receiver registered in onCreate; the two calls must stay paired.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Code 2 resumes the wallpaper action for selectedPosition only when the first result is a
	 * grant; a denial does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2 : 
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(selectedPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
	    super.onResume();
	}

	@Override
	protected void onStart() {
	    super.onStart();
	}

	@Override
	protected void onStop() {
	    super.onStop();
	}

	/**
	 * Shows the success toast only while a wallpaper set from this screen is pending, then clears
	 * the flag, so wallpaper changes from elsewhere stay silent.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
				toast.show();
				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * One item for each entry of photo_index_files. Thumbnails are loaded through the shared
	 * ImageLoader as squares of thumbSize.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		Resources resources;
		String[] indexFiles;
		int indexFilesRes;
		private int thumbSize;
		private PhotoClickListener listener;
		private ImageLoader imageLoader = null;

		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private PhotoClickListener clickListener;

			public ThumbnailHolder(View view, int thumbSize, PhotoClickListener listener) {
				super(view);
				clickListener = listener;
				view.setOnClickListener(this);
				// The context-menu listener is attached only when at least one menu action is
				// enabled.
				if (canSetWallpaper || canShare) {
					view.setOnCreateContextMenuListener(this);
				}
				thumbnail = view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}

			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					int position = getAdapterPosition();
					clickListener.openContent(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// Each item id carries the position, and the group ids 1 and 3 match the cases in
				// onContextItemSelected.
				final int index = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);//groupId, itemId, order, title
				}
				if (canShare) {
					menu.add(3, index, 0, R.string.photo_context_menu_share);//groupId, itemId, order, title
				}
			}
		}

		public PhotoAdapter(Context context, int thumbSize, PhotoClickListener listener) {
			indexFilesRes = R.array.Gallery153879_photo_index_files;
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.get(context);
			resources = context.getResources();
			indexFiles = resources.getStringArray(indexFilesRes);
			this.thumbSize = thumbSize;
			this.listener = listener;
		}

		@Override
		public final int getItemCount() {
			return indexFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
				String path = "Gallery153879/gallery_805627_182190_153879/" + indexFiles[position];
				ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, path);
				thumbnailHolder.thumbnail.setTag(path);
				BitmapDrawable drawable = imageLoader.load(path, imageLoadTask);
				if (drawable != null) {
					thumbnailHolder.thumbnail.setImageDrawable(drawable);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}

		/**
		 * Inflates without attaching to the parent, since RecyclerView adds the view itself.
		 */
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view, thumbSize, listener);
		}
	}

}
