package com.mivorio.dev552033.app594333;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service: it fetches nothing and fills the screen's ad area with a plain
 * label naming the placement, so the screens lay out as they would with an ad.
 */
public final class AdHelper {
    private AdHelper() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdSettings.AdPlacement placement) {
        if (adLayout == null) {
            return;
        }
        TextView ad = new TextView(activity);
        ad.setText("Ad: " + placement.name().toLowerCase());
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.DKGRAY);
        ad.setBackgroundColor(Color.LTGRAY);
        ad.setPadding(0, 16, 0, 16);
        adLayout.removeAllViews();
        adLayout.addView(ad);
    }
}
