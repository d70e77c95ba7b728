package android.app.wallpaper;

/**
 * Empty stand-in for a class of a later Android: Robolectric 4.18.1's WallpaperManager shadow names
 * it, and android-all 15 lacks it, so without it any use of WallpaperManager fails in tests.
 */
public final class WallpaperDescription {
}
