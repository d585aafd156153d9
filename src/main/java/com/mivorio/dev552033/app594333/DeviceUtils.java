package com.mivorio.dev552033.app594333;

import android.app.Activity;
import android.content.Intent;

/** What this device offers for setting a wallpaper. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** True when some app takes an image through the "set as" (ATTACH_DATA) chooser. */
    public static boolean requiresWallpaperChooser() {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** True when the device has an activity of its own for picking a wallpaper. */
    public static boolean hasWallpaperHandler() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openWallpaperHandler(Activity activity) {
        Navigator.startActivity(activity, new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean resolves(Intent intent) {
        return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }
}
