package com.mivorio.dev552033.app594333;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Receives one asset's thumbnail at the size of its view, caches it and shows it in the view
 * while the view's tag still names that asset.
 */
public class ThumbnailTarget extends SimpleTarget<Bitmap> {
    private final ImageView view;
    private final String assetPath;

    public ThumbnailTarget(ImageView view, String assetPath) {
        super(view.getLayoutParams().width, view.getLayoutParams().height);
        this.view = view;
        this.assetPath = assetPath;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        BitmapDrawable thumbnail = new BitmapDrawable(view.getResources(), bitmap);
        ThumbnailCache.getInstance(view.getContext()).putThumbnail(assetPath, thumbnail);
        // A view recycled for another photo carries that photo's tag, and keeps its own image.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(thumbnail);
            view.setTag(null);
        }
    }
}
