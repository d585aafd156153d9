package android.app.wallpaper;

/**
 * Empty stand-in for an Android 16 class. Robolectric 4.18.1's wallpaper shadow names it in its
 * method signatures, and SDK 35, the host's, does not have it: without it WallpaperManager cannot
 * load under the tests at all. Nothing reads it.
 */
public final class WallpaperDescription {
}
