package com.mivorio.dev552033.app594333;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

/** What the tests do as a person or the system would: wait for the main thread, long-press, read. */
final class Screens {
    static final String PHOTO_FOLDER = "Gallery86914/gallery_594333_552033_86914/";

    private Screens() {
    }

    /** Runs the main thread until the condition holds, while Glide works in the background. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Runs the main thread until every cell of the grid shows its thumbnail. */
    static void waitForThumbnails(RecyclerView recycler) throws InterruptedException {
        waitFor(() -> {
            for (int i = 0; i < recycler.getChildCount(); i++) {
                if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The item of the given group in the view's long-press menu. */
    static MenuItem contextMenuItem(View view, int groupId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toByteArray();
        }
    }

    static byte[] photoBytes(Context context, String file) throws IOException {
        return read(context.getAssets().open(PHOTO_FOLDER + file));
    }
}
