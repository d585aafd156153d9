package com.mivorio.dev552033.app594333;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the content, applies the detail style overrides to detail
 * screens and offers Up where the parent screen is reachable.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isParentReachable();

    /** Class names of the screens that Up may lead to, the first reachable one taken. */
    public abstract String[] getParentClassNamesArray();

    protected abstract void setContentView();

    /** The style that a detail screen lays over the theme before its content is made. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Called when the ad service is ready later than the screen; the screens load their ads. */
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (isToolbarEnabled() && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = ParentChecker.findParent(this);
            if (parent != null) {
                Intent upIntent = new Intent(this, parent);
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Navigator.startActivity(this, upIntent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the screen that Up leads to: the first class named by getParentClassNamesArray that
     * exists, is declared in the manifest and is not the asking screen itself.
     */
    public static class ParentChecker {

        /** The theme family names the look the parent is shown in; every family has the same parents. */
        public boolean isReachable(MivorioActivity activity, String themeFamily) {
            return findParent(activity) != null;
        }

        static Class<?> findParent(MivorioActivity activity) {
            for (String name : activity.getParentClassNamesArray()) {
                try {
                    Class<?> parent = Class.forName(name);
                    if (parent != activity.getClass()
                            && new Intent(activity, parent).resolveActivity(activity.getPackageManager()) != null) {
                        return parent;
                    }
                } catch (ClassNotFoundException e) {
                    // Not part of this build; the next name is tried.
                }
            }
            return null;
        }
    }
}
