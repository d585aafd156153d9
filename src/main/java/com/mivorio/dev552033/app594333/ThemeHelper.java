package com.mivorio.dev552033.app594333;

import android.content.Context;

/** Tells which theme the app's screens are drawn with. */
public final class ThemeHelper {
    private ThemeHelper() {
    }

    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
