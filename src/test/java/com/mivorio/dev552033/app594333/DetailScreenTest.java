/*
 * Robolectric tests of the detail screen Gallery86914_Content, each started through open with an
 * intent that may carry index_position. They check that the pager holds one page per photo, opens
 * on the requested page and uses the detail style overrides. They also check that the captions
 * menu item reaches pages already made, pages made later and a recreated activity. Finally they
 * check that Up starts the index screen and finishes this one, and that sharing offers a copy of
 * the current photo through a content URI.
 */
package com.mivorio.dev552033.app594333;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {

    /**
     * Passing -1 leaves the extra out, so the screen's default page can be checked; setup brings
     * the activity up until it is visible.
     */
    static ActivityController<Gallery86914_Content> open(int index) {
        Intent intent = new Intent();
        if (index != -1) {
            intent.putExtra("index_position", index);
        }
        return Robolectric.buildActivity(Gallery86914_Content.class, intent).setup();
    }

    /**
     * Reaches the fragment for a position through the pager adapter's instantiateItem, then
     * returns that fragment's view.
     */
    static View page(Gallery86914_Content activity, int index) {
        return ((PhotoViewerFragment) activity.pagerAdapter.instantiateItem(activity.pager, index)).getView();
    }

    private static int captionVisibility(Gallery86914_Content activity, int index) {
        return page(activity, index).findViewById(R.id.photo_caption).getVisibility();
    }

    @Test
    public void onePagePerPhotoOpeningOnTheNamedPage() {
        Gallery86914_Content activity = open(2).get();
        // Three photos give three pages, and the extra 2 selects the last of them.
        assertEquals(3, activity.pagerAdapter.getCount());
        assertEquals(2, activity.pager.getCurrentItem());
        View page = page(activity, 2);
        assertEquals("Blue lake", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A calm lake under a clear sky.",
                ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        float density = activity.getResources().getDisplayMetrics().density;
        // The page margin is 16dp; at a density of 1.5, for example, that is 16 × 1.5 = 24 pixels.
        assertEquals(Math.round(16 * density), activity.pager.getPageMargin());

        // The pinned detail overrides are in force.
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.windowActionBarOverlay, value, true);
        // The data is 0 because the boolean attribute resolves to false.
        assertEquals(0, value.data);
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        assertEquals(R.color.detail_background, value.resourceId);

        // Without the extra, the pager opens on the first page.
        assertEquals(0, open(-1).get().pager.getCurrentItem());
    }

    @Test
    public void captionsToggleReachesLivePagesAndSurvivesRecreation() {
        ActivityController<Gallery86914_Content> controller = open(2);
        Gallery86914_Content activity = controller.get();
        // Page 1 is next to the current page 2, and its caption starts out visible.
        assertEquals(View.VISIBLE, captionVisibility(activity, 1));
        // One toggle hides the caption on every live page, not only on the current one.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, captionVisibility(activity, 2));
        assertEquals(View.GONE, captionVisibility(activity, 1));

        // The hidden state has to last through destroying and rebuilding the activity.
        activity = controller.recreate().get();
        assertEquals(View.GONE, captionVisibility(activity, 2));
        // A page made after the toggle takes the current state.
        activity.pager.setCurrentItem(0, false);
        assertEquals(View.GONE, captionVisibility(activity, 0));
        // A second toggle shows the captions again, on the page made after the recreation as well.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(activity, 0));
    }

    @Test
    public void upFromTheDetailScreenStartsTheIndex() {
        Gallery86914_Content activity = open(1).get();
        // The detail screen has a reachable parent, so the Up arrow is shown.
        assertNotEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery86914.class.getName(), up.getComponent().getClassName());
        // Up starts the index screen and also finishes the detail screen instead of leaving it
        // behind.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareOffersACopyOfTheCurrentPhotoThroughFileProviderWrapper() throws Exception {
        Gallery86914_Content activity = open(0).get();
        shadowOf(activity).clickMenuItem(R.id.share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Unlike the index screen's share, the URI comes from the .provider authority and names a
        // .jpg file. Its bytes must equal those of page 0's asset.
        assertEquals("com.mivorio.dev552033.app594333.provider", stream.getAuthority());
        assertTrue(stream.getLastPathSegment().endsWith(".jpg"));
        assertArrayEquals(Screens.photoBytes(activity, "red_sunset.jpg"),
                Screens.read(activity.getContentResolver().openInputStream(stream)));
    }
}
