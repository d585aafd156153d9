/*
 * Robolectric tests of the index screen Gallery86914, which shows the photos in a RecyclerView
 * grid. They check how the span count and cell width follow the display, along with the grid
 * spacing, the ad layout, the title and the absence of Up. They check that thumbnails load through
 * ThumbnailCache and ThumbnailTarget and that a later bind is served from the cache. They also
 * check that tapping a cell opens the detail screen on that photo, that sharing from the
 * long-press menu goes through FileAssetProvider, and that the recycler drops its adapter once it
 * is removed.
 */
package com.mivorio.dev552033.app594333;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {

    /**
     * Looks the holder up by adapter position, so that cell must already be laid out; returns its
     * thumbnail ImageView.
     */
    private static ImageView thumbnail(RecyclerView recycler, int position) {
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    @Test
    public void indexStartsWithOneCellPerPhotoInTheGrid() {
        Gallery86914 activity = Robolectric.setupActivity(Gallery86914.class);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        Display display = activity.getWindowManager().getDefaultDisplay();
        // 320 x 470: a third of the shorter side is 106, 320/106 is 3 and a bit, so 4 cells of 80.
        assertEquals(320, display.getWidth());
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(80, thumbnail(recycler, 0).getLayoutParams().width);
        assertEquals(3, recycler.getAdapter().getItemCount());
        // All three cells fit on the screen, so each one is a child of the recycler.
        assertEquals(3, recycler.getChildCount());

        Rect spacing = new Rect();
        // Null stands for the state because the decoration's offsets ignore it; 2 is half of the
        // spacing in pixels, rounded.
        recycler.getItemDecorationAt(0).getItemOffsets(spacing, recycler.getChildAt(0), recycler, null);
        assertEquals(2, spacing.left);
        // The ad layout holds at least one child once the screen is set up.
        assertTrue(((LinearLayout) activity.findViewById(R.id.contentAdLayout)).getChildCount() > 0);
        assertEquals("Imagenes Graciosas 2", activity.getTitle().toString());
        // The index is the root: no Up.
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void spanCountStaysWhenTheWidthIsAWholeNumberOfCells() {
        Gallery86914 activity = Robolectric.setupActivity(Gallery86914.class);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // At mdpi the display is 1080 × 1920 pixels. A third of the shorter side is 360, and 1080
        // / 360 is exactly 3, so no span is added and each cell is 360 wide.
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(360, thumbnail(recycler, 0).getLayoutParams().width);
    }

    @Test
    public void cellsGetTheirThumbnailsAndASecondBindIsACacheHit() throws Exception {
        // Clearing the singleton gives an empty cache built on this test's application.
        Field instance = ThumbnailCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // Dropping Glide's memory cache makes every thumbnail load again in this test.
        glide.clearMemory();
        // A load that an earlier test left running lost its result when that test's main thread was
        // reset, and Glide would hand this test's loads of the same photos to it.
        Field engine = Glide.class.getDeclaredField("engine");
        engine.setAccessible(true);
        Field jobs = Engine.class.getDeclaredField("jobs");
        jobs.setAccessible(true);
        ((Map<?, ?>) jobs.get(engine.get(glide))).clear();

        Gallery86914 activity = Robolectric.setupActivity(Gallery86914.class);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        ThumbnailCache cache = ThumbnailCache.getInstance(activity);
        String[] files = activity.getResources().getStringArray(R.array.Gallery86914_photo_index_files);
        // Thumbnails arrive in the background, so the checks below wait until every cell shows
        // one.
        Screens.waitForThumbnails(recycler);
        for (int i = 0; i < files.length; i++) {
            // assertSame shows that the cell holds the very drawable the target put in the cache,
            // and the null tag shows the target matched the tag and cleared it.
            assertSame(cache.getThumbnail(Screens.PHOTO_FOLDER + files[i], null), thumbnail(recycler, i).getDrawable());
            assertNull(thumbnail(recycler, i).getTag());
        }
        // Glide decodes as GlideConfiguration asks: 8 bits a channel, where JPEGs default to 565.
        Bitmap bitmap = ((BitmapDrawable) thumbnail(recycler, 0).getDrawable()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());

        // A view recycled for another photo does not take a late thumbnail.
        ImageView recycled = thumbnail(recycler, 1);
        recycled.setImageDrawable(null);
        recycled.setTag("another photo");
        // The result is handed to the target directly, as Glide would hand it. It still goes into
        // the cache under files[1], while the view keeps its null drawable.
        new ThumbnailTarget(recycled, Screens.PHOTO_FOLDER + files[1]).onResourceReady(bitmap, null);
        assertNull(recycled.getDrawable());

        // Rebinding position 1 must show the thumbnail that was cached just above, and leave no
        // tag behind.
        recycler.getAdapter().bindViewHolder(recycler.findViewHolderForAdapterPosition(1), 1);
        assertSame(cache.getThumbnail(Screens.PHOTO_FOLDER + files[1], null), recycled.getDrawable());
        assertNull(recycled.getTag());
    }

    @Test
    public void tappingACellOpensTheDetailScreenOnThatPhoto() {
        Gallery86914 activity = Robolectric.setupActivity(Gallery86914.class);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // A click on the third cell's item view opens the detail screen.
        recycler.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery86914_Content.class.getName(), started.getComponent().getClassName());
        // The position is passed as the index_position extra, which the detail screen reads.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void shareFromTheIndexOffersTheAssetThroughFileAssetProvider() throws Exception {
        Gallery86914 activity = Robolectric.setupActivity(Gallery86914.class);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Group 3 of the cell's long-press menu is sent to the activity as a selected menu item
        // would be.
        activity.onContextItemSelected(
                Screens.contextMenuItem(recycler.findViewHolderForAdapterPosition(1).itemView, 3));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Unlike the detail screen's share, the URI points straight at the asset under the
        // FileAssetProvider authority.
        assertEquals("content://com.mivorio.dev552033.app594333.provider.FileAssetProvider/"
                + Screens.PHOTO_FOLDER + "green_meadow.jpg", stream.toString());
        assertArrayEquals(Screens.photoBytes(activity, "green_meadow.jpg"),
                Screens.read(activity.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void theRecyclerDropsItsAdapterWhenItLeavesTheWindow() {
        Gallery86914 activity = Robolectric.setupActivity(Gallery86914.class);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertNotNull(recycler.getAdapter());
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        // Detaching the recycler from the window leaves it with no adapter.
        assertNull(recycler.getAdapter());
    }
}
