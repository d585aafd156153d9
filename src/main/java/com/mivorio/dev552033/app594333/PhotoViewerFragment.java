/*
 * Builds one detail page from the arguments in its Bundle: asset path, title, caption and whether
 * the caption shows. newInstance stores these arguments and hands over the thumbnail cache.
 * onCreateView reads the arguments back, loads the photo with Glide over any cached thumbnail and
 * fills in the texts. setCaptionVisible writes the new state into the arguments before it touches
 * the view, so a page whose view is made again later starts in that state.
 */
package com.mivorio.dev552033.app594333;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/** One page of the detail screen: a photo with its title and caption. */
public class PhotoViewerFragment extends Fragment {
    /**
     * The Bundle keeps all of the page's state except the thumbnail cache.
     */
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "caption_visible";

    /**
     * Set only by newInstance; when it is null, onCreateView loads the photo without a
     * placeholder.
     */
    private ThumbnailCache thumbnailCache;
    /**
     * Null until onCreateView runs, so setCaptionVisible checks it before changing the view.
     */
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionVisible, ThumbnailCache thumbnailCache) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.thumbnailCache = thumbnailCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        String assetPath = args.getString(ARG_ASSET_PATH);

        ImageView photo = page.findViewById(R.id.photo);
        // The cached thumbnail, if any, stands in until the photo arrives.
        BitmapDrawable thumbnail = thumbnailCache != null ? thumbnailCache.getThumbnail(assetPath, null) : null;
        Glide.with(this).load(ThumbnailCache.assetUri(assetPath)).placeholder(thumbnail).into(photo);
        // A long press on the photo opens the host activity's context menu.
        registerForContextMenu(photo);

        ((TextView) page.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        captionView = page.findViewById(R.id.photo_caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Read from the arguments, which setCaptionVisible keeps current, so a remade view keeps
        // the toggled state.
        captionView.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);
        return page;
    }

    /** Shows or hides the caption, now and when the page is made again; the selected page fades it. */
    public void setCaptionVisible(boolean visible, boolean selected) {
        // Written even when no view exists yet, so the next onCreateView takes it up.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionView != null) {
            // Only the page on screen fades; the other pages just switch visibility.
            if (selected) {
                captionView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
