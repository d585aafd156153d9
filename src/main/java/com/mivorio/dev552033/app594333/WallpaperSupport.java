package com.mivorio.dev552033.app594333;

import android.app.WallpaperManager;

/** Tells whether this device lets the app set a wallpaper at all. */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    public static boolean isDisabled() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
