/*
 * Every screen change is made through startActivity here, which hands the intent to the calling
 * activity.
 */
package com.mivorio.dev552033.app594333;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens. */
public final class Navigator {
    private Navigator() {
    }

    public static void startActivity(Activity from, Intent intent) {
        from.startActivity(intent);
    }
}
