package com.mivorio.dev552033.app594333;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;

/** Keeps the photos' thumbnails in memory, loading a missing one in the background with Glide. */
public class ThumbnailCache {
    private static final int MAX_THUMBNAILS = 64;
    private static ThumbnailCache instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> thumbnails = new LruCache<>(MAX_THUMBNAILS);

    private ThumbnailCache(Context context) {
        this.context = context;
    }

    public static synchronized ThumbnailCache getInstance(Context context) {
        if (instance == null) {
            instance = new ThumbnailCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail of the asset, or null. When it is missing and a target is
     * given, the thumbnail is loaded in the background and handed to the target.
     */
    public BitmapDrawable getThumbnail(String assetPath, ThumbnailTarget target) {
        BitmapDrawable thumbnail = thumbnails.get(assetPath);
        if (thumbnail == null && target != null) {
            Glide.with(context).load(assetUri(assetPath)).asBitmap()
                    .centerCrop().into(target);
        }
        return thumbnail;
    }

    /** The URI by which Glide loads an asset of the app. */
    static Uri assetUri(String assetPath) {
        return Uri.parse("file:///android_asset/" + assetPath);
    }

    void putThumbnail(String assetPath, BitmapDrawable thumbnail) {
        thumbnails.put(assetPath, thumbnail);
    }
}
