package com.mivorio.dev552033.app594333;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {

    @Test
    public void indexStartsWithGrid() throws Exception {
        Gallery86914 activity = Robolectric.setupActivity(Gallery86914.class);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        System.out.println("display " + dm.widthPixels + "x" + dm.heightPixels);
        GridLayoutManager grid = (GridLayoutManager) recycler.getLayoutManager();
        System.out.println("span " + grid.getSpanCount() + " children " + recycler.getChildCount());
        for (int t = 0; t < 100; t++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < recycler.getChildCount(); i++) {
            ImageView thumb = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            System.out.println("thumb " + i + " " + thumb.getDrawable() + " tag " + thumb.getTag());
        }
    }
}
