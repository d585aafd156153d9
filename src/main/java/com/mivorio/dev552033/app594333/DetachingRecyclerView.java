/*
 * Keeps a RecyclerView that releases its adapter whenever the view leaves its window.
 */
package com.mivorio.dev552033.app594333;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true removes and recycles the current child views, so nothing stays bound to the
        // old adapter; the view has no adapter after reattachment until one is set again.
        swapAdapter(null, true);
    }
}
