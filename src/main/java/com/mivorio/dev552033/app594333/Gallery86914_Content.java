/*
 * Shows a swipeable gallery of photos bundled as app assets, with caption toggling, sharing and a
 * set-as-wallpaper action. Three parallel string-array resources (files, titles, captions) feed
 * PhotoPagerAdapter, which builds one PhotoViewerFragment per page and keeps weak references so a
 * caption toggle can reach pages already built. Wallpaper requests from either menu go through
 * ensureStoragePermission, which calls setAsWallpaper once write access is granted, at once or
 * later in onRequestPermissionsResult. setAsWallpaper either streams the asset into
 * WallpaperManager or saves a copy via saveToPictures and hands a MediaStore Uri to a system
 * chooser. The direct-stream paths set wallpaperPending so WallpaperChangeReceiver, registered in
 * onCreate and unregistered in onDestroy, can show a success toast.
 */
package com.mivorio.dev552033.app594333;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery86914_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    int selectedIndex = -1;
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean honorIntentIndex = true;

    /**
     * Fixed when the activity is constructed; gates the wallpaper menu items and both routes
     * inside setAsWallpaper.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    /**
     * Gates the share menu items, buildShareIntent and createShareChooser; when false, both
     * builders return null.
     */
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() { return getString(R.string.Gallery86914_activity_title); }

    /**
     * Current caption visibility for all pages: starts from captionsEnabled, is flipped by the
     * captions menu item, is saved under "CaptionState", and is handed to each fragment when it is
     * created or scrolled into view.
     */
    private boolean captionsShown = captionsEnabled;
    /**
     * Obtained once in onCreate and passed to every PhotoViewerFragment the adapter creates.
     */
    private ThumbnailCache thumbnailCache = null;

    private Uri saveToPictures(int pos, boolean isWallpaper) {
        Uri retUri = null;
        File outFile = null;
        String assetPath = getPhotoPath(pos);

        if(assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if(assetUri != null) {
                //get extension
                String filename = assetUri.getLastPathSegment();
                // The extension keeps its dot: "cat.png" gives ".png", which uniqueFileUri appends
                // after the base name and any counter.
                String ext = filename.substring(filename.lastIndexOf("."));
                if(isWallpaper) {
                    if ((filename == null) || "".equals(filename)) {
                        filename = "wallpaper";
                        ext = ".jpg";
                    } else {
                        ext = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else {
                    if ((filename == null) || "".equals(filename)) {
                        filename = "image";
                        ext = ".jpg";
                    }
                }

                File saveDir = null;
                int sdkVer = Build.VERSION.SDK_INT;
                // API 8 and above ask the platform for the public Pictures directory; older
                // versions build the same path under the external storage root by hand.
                if (sdkVer >= Build.VERSION_CODES.FROYO) {
                    saveDir = new File(
                            Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Imagenes Graciosas 2");
                } else {
                    saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Imagenes Graciosas 2");
                }

                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }

                String saveDirPath = saveDir.getAbsolutePath();

                String fileString = null;
                if(saveDirPath != null) {
                    // uniqueFileUri returns a name not yet on disk, so an earlier saved copy is
                    // never overwritten.
                    fileString = uniqueFileUri(saveDirPath, filename, ext);
                }
                if(fileString != null) {
                    retUri = Uri.parse(fileString);
                    if(retUri != null) {
                        outFile = new File(retUri.getPath());
                    }
                }
            }

            if(outFile != null) {
                try {
                    // openFd throws for assets stored compressed in the package; that IOException
                    // is caught below like any other copy failure.
                    copyAssetToFile(getResources().getAssets().openFd(assetPath), outFile);
                    // Broadcasting the scan request lets the media provider index the new file so
                    // setAsWallpaper can find its content Uri.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, retUri);
                    sendBroadcast(mediaScanIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Returning null on a failed copy makes setAsWallpaper show the failure toast
                    // and stop.
                    retUri = null;
                }
            }
        }

        return retUri;
    }

    private static String uniqueFileUri(String dirPath, String filePrefix, String ext) {
        int counter = 0;
        String name = filePrefix + ext;

        File file = new File(dirPath, name);
        while(file.exists()) {
            counter++;
            name = filePrefix + counter + ext;
            file = new File(dirPath, name);
        }

        return "file://" + dirPath + File.separator + name;
    }

    /**
     * Request code for the storage permission; onRequestPermissionsResult matches the literal 2,
     * so the two values must stay equal.
     */
    private int permissionRequestCode;

    /**
     * Gate before setting a wallpaper: with write access already granted it calls setAsWallpaper
     * on the current page right away. Otherwise it requests WRITE_EXTERNAL_STORAGE, first showing
     * an explanation dialog when the system says a rationale is due, and leaves the follow-up to
     * onRequestPermissionsResult.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener pListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only dismisses the dialog; OK is the only button that issues the
                        // permission request.
                        switch( which ) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery86914_Content.this
                                        , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                        , permissionRequestCode);
                        }

                    }

                };
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage(message).setPositiveButton(android.R.string.ok, pListener).setNegativeButton(android.R.string.cancel, pListener);
                android.support.v7.app.AlertDialog dlg = builder.create();
                dlg.show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } else {
            int currentItem = pager.getCurrentItem();
            setAsWallpaper(currentItem);
        }
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * For request code 2 this continues the wallpaper action on whichever page is current when the
     * answer arrives, not necessarily the page shown when it was asked. All other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode
            , String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: // setting this permission handler only
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // A denial falls through without doing anything further.
                    int currentItem = pager.getCurrentItem();
                    setAsWallpaper(currentItem);
                }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * After the base class handling, loads the content ad into the contentAdLayout container.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayoutWrapper = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adLayoutWrapper, AdSettings.AdPlacement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Copies in 8 KB chunks until read returns -1. IO errors are printed and rethrown so
     * saveToPictures can drop its result; both streams are closed in finally, the input first.
     */
    static private void copyAssetToFile(AssetFileDescriptor assetDescriptor, File outFile) throws IOException {
        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            byte[] buff = new byte[8192];
            inStream = new BufferedInputStream(assetDescriptor.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(outFile));
            int len;
            while((len = inStream.read(buff)) != -1) {
                outStream.write(buff, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(inStream != null) {
                    inStream.close();
                }
                if(outStream != null) {
                    outStream.close();
                }
            } catch (IOException innerE) {
                innerE.printStackTrace();
                throw innerE;
            }
        }
    }

    /**
     * Copies the asset into the app's private files directory under a millisecond timestamp name
     * with the asset's extension (for example "<millis>.jpg"), exposes it through
     * FileProviderWrapper with authority package name + ".provider", and returns an ACTION_SEND
     * intent that grants read access to that Uri. Returns null when sharing is disabled, the
     * position has no asset, or anything in the copy or Uri lookup throws.
     */
    private Intent buildShareIntent(int pos) {
        Intent share = null;

        if(shareEnabled) {
            share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");

            String assetPath = getPhotoPath(pos);
            if(assetPath != "") {
                boolean shareSetup = false;
                String ext = assetPath.substring(assetPath.lastIndexOf("."));
                String outFileName = System.currentTimeMillis() + ext;

                File outFile = new File(getFilesDir(), outFileName);
                try (InputStream inStream = this.getAssets().open(assetPath);
                     FileOutputStream outStream = new FileOutputStream(outFile)) {
                    byte[] buf = new byte[1024];
                    int len;

                    // Reading stops as soon as read returns 0 or -1.
                    while((len = inStream.read(buf, 0, buf.length)) > 0) {
                        outStream.write(buf, 0, len);
                    }

                    Uri toShare = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outFile);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, toShare);
                    shareSetup = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A failure drops the half-built intent so callers never launch a share that
                // carries no stream.
                if(!shareSetup) {
                    share = null;
                }
            } else {
                share = null;
            }
        }

        return share;
    }

    /**
     * Wraps the share intent in a system chooser; a null from buildShareIntent passes through so
     * callers skip startActivity.
     */
    private Intent createShareChooser(int pos) {
        Intent chooser = null;

        if(shareEnabled) {
            Intent share = buildShareIntent(pos);
            if (share != null) {
                chooser = Intent.createChooser(share, getString(R.string.share_using));
            }
        }
        return chooser;
    }

    /**
     * Maps a page index to the asset path "Gallery86914/gallery_594333_552033_86914/<entry>" using
     * the photo_files array, so index 0 with entry "a.jpg" gives ".../a.jpg". An out-of-range
     * index or a blank entry yields "", which callers test to skip their work.
     */
    private String getPhotoPath(int pos) {
        String assetPath = "";
        String[] photos = getResources().getStringArray(R.array.Gallery86914_photo_files);

        if((pos >= 0) && (pos < photos.length) && !photos[pos].equals("")) {
            assetPath = "Gallery86914" + File.separator + "gallery_594333_552033_86914" + File.separator + photos[pos];
        }
        return assetPath;
    }

    /**
     * Chooses between two routes. Below Gingerbread, on devices that don't need a chooser, the
     * asset is streamed straight into WallpaperManager. Otherwise a copy is saved to Pictures, a
     * MediaStore content Uri is resolved for it and offered through an ACTION_ATTACH_DATA chooser;
     * if no activity accepts that, a device wallpaper handler is opened, and only when none exists
     * does it fall back to streaming the asset directly.
     */
    private void setAsWallpaper(int pos) {
        boolean useDeprecatedPath = false;

        if (wallpaperEnabled) {
            int sdkVer = Build.VERSION.SDK_INT;
            if ((sdkVer < Build.VERSION_CODES.GINGERBREAD) && !DeviceUtils.requiresWallpaperChooser()) {
                useDeprecatedPath = true;
            }
        }

        if(useDeprecatedPath) {
            String assetPath = getPhotoPath(pos);
            if(assetPath != "") {
                try {
                    // Set before setStream so the wallpaper-changed broadcast that follows
                    // triggers the success toast; cleared on failure so a later unrelated change
                    // shows no toast.
                    wallpaperPending = true;
                    InputStream in = getResources().getAssets().open(assetPath);
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    try {
                        manager.setStream(in);
                    } finally {
                        in.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this
                            , R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (wallpaperEnabled) {
                String assetPath = getPhotoPath(pos);
                if (assetPath != "") {
                    boolean systemCallFailed = false;
                    // wallpaperEnabled is always true here, so the copy is always named
                    // "wallpaper" plus the asset's extension.
                    Uri savedFile = saveToPictures(pos, wallpaperEnabled);
                    if (savedFile == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File destinationFile = new File(savedFile.getPath());
                    String filePath = destinationFile.getAbsolutePath();
                    Uri mediaUri = null;
                    // Looks up the saved file in MediaStore by its DATA path and builds a content
                    // Uri from the first match's _ID. If the scanner has not indexed it yet but
                    // the file exists, a row with just its path is inserted so the chooser still
                    // receives a content Uri rather than a file path.
                    ContentResolver cresolver = getContentResolver(); String[] sProjection = {ImageColumns._ID}; Cursor cursor = cresolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sProjection, ImageColumns.DATA + "=? ", new String[]{filePath}, null); if (cursor != null && cursor.moveToFirst()) { int id = cursor.getInt(cursor.getColumnIndex(ImageColumns._ID)); mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)); } else if (destinationFile.exists()) { ContentValues values = new ContentValues(); values.put(ImageColumns.DATA, filePath); mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values); }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // With no media Uri, nothing is launched and systemCallFailed stays false, so
                    // neither the fallback nor a toast follows.
                    if (mediaUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(mediaUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The receiving app gets read and write access to the content Uri it is
                        // handed.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // Fallback order: the device-specific wallpaper handler first; the
                            // direct WallpaperManager write only when no such handler exists.
                            if(DeviceUtils.hasWallpaperHandler()) {
                                DeviceUtils.openWallpaperHandler(this);
                            } else {
                                systemCallFailed = true;
                            }
                        }
                    }

                    if(systemCallFailed) {
                        if(assetPath != "") {
                            try {
                                wallpaperPending = true;
                                InputStream in = getResources().getAssets().open(assetPath);
                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                try {
                                    manager.setStream(in);
                                } finally {
                                    in.close();
                                }
                                getActivityTitleForAnalytics();
                            } catch (IOException e) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException e) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True only between a direct WallpaperManager.setStream attempt and the next wallpaper-changed
     * broadcast; the chooser route never sets it, so no success toast is shown there.
     */
    private boolean wallpaperPending = false;

    /**
     * Shows the success toast once per pending direct set and then clears the flag. Registered for
     * the activity's whole lifetime, from onCreate to onDestroy.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Swaps each unpinned detail style for its pinned counterpart, keeping the with-image or
     * no-image choice; any other style passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int overrides = super.getDetailOverridesResId();

        if(overrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overrides = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if(overrides == R.style.DetailOverrides_UnpinnedNoImage) {
            overrides = R.style.DetailOverrides_PinnedNoImage;
        }

        return overrides;
    }

    /**
     * Pushes caption visibility to the page at index. instantiateItem returns the fragment already
     * built for that page or builds one, and the override also refreshes fragmentCache. Indexes
     * outside the adapter's range, such as position + 1 on the last page, are ignored.
     */
    private void updateFragment(int index, boolean newState, boolean selected) {
        PhotoViewerFragment frag = null;
        if((index >= 0) && (index < pagerAdapter.getCount())) {
            frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if(frag != null) {
                frag.setCaptionVisible(newState, selected);
            }
        }
    }

    /**
     * Shared by all instances of this activity.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void setContentView () {
        setContentView(R.layout.photo_main);
    }

    /**
     * Order matters here: captionsShown is restored before the adapter exists so the first pages
     * are built with the right caption state, and the wallpaper receiver is registered before any
     * wallpaper action can run. The 16 dp page margin is converted to pixels, e.g. 32 px at
     * density 2.0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery86914_activity_title);

        if(savedInstanceState != null) {
            // A missing key defaults to showing captions.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsEnabled;
        }

        thumbnailCache = ThumbnailCache.getInstance(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(margin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if(honorIntentIndex) {
            int index = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // -1 means no starting page was requested, and the pager stays on page 0.
                index = extras.getInt("index_position", -1);
            }

            if (index != -1) {
                // false jumps to the page without a scroll animation.
                pager.setCurrentItem(index, false);
            }
        }

        LinearLayout adLayoutWrapper = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adLayoutWrapper, AdSettings.AdPlacement.CONTENT);
    }

    /**
     * Unregisters the receiver registered in onCreate; the two calls must stay paired.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * During a swipe both visible pages, position and position + 1, are given the current caption
     * state.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragment(position, captionsShown, false);
        updateFragment(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        updateFragment(position, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Not used
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Items are told apart by group id alone (1 wallpaper, 3 share), since every item has id 0;
     * onContextItemSelected switches on the same group numbers.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if(wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if(shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Acts on the pager's current page. Group 2 is consumed without doing anything; unknown groups
     * go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int pos = this.pager.getCurrentItem();
        boolean handled = false;
        if(pos != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        ensureStoragePermission();
                    }
                    handled = true;
                    break;
                case 2:
                    handled = true;
                    break;
                case 3:
                    if(shareEnabled) {
                        Intent shareIntent = createShareChooser(pos);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    handled = true;
                    break;
                default:
                    handled = super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Reads the caption flag back, defaulting to shown, before the superclass restores view state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Stores the caption flag under "CaptionState", the key read back in onCreate and
     * onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

            if(savedInstanceState != null) {
                savedInstanceState.putBoolean("CaptionState", captionsShown);
            }
    }

    /**
     * Inflates the options menu, removes the captions and wallpaper items when those features are
     * off, and adds the share item at runtime so it always shows as a toolbar action with its
     * icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if(menu != null) {
            if(!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if(!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds one PhotoViewerFragment per entry of the photo_files array, reading titles and
     * captions at the same index, so those arrays need at least as many entries as photo_files or
     * getItem will fail.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps a page position to a weak reference to its latest fragment, letting the captions
         * toggle reach live pages without keeping destroyed ones in memory.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            PhotoViewerFragment photoFragment = null;
            Resources res = getResources();
            if(res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery86914_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery86914_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery86914_photo_captions);

                if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
                    String assetFolder = "Gallery86914" + File.separator;
                    // The current captionsShown is passed at creation so newly built pages match
                    // the visible state.
                    photoFragment = PhotoViewerFragment.newInstance(assetFolder + "gallery_594333_552033_86914" + File.separator + photoFiles[position], photoTitles[position], photoCaptions[position], captionsShown, thumbnailCache);
                }
            }
            return photoFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);

            if(fragment != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
                // Any older reference for this position is cleared and replaced by the fragment
                // just returned.
                WeakReference<Fragment> fragRef = fragmentCache.get(position);
                if(fragRef != null) {
                    fragRef.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(frag));
            }

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object fragment) {
            super.destroyItem(container, position, fragment);

            // The key stays in the map, but its reference is cleared, so later lookups get null
            // and the caption loop skips that page.
            WeakReference<Fragment> fragRef = fragmentCache.get(position);
            if(fragRef != null) {
                fragRef.clear();
            }
        }

        @Override
        public int getCount() {
            // Reads the resource array on every call; the page count is the number of photo_files
            // entries.
            return getResources().getStringArray(R.array.Gallery86914_photo_files).length;
        }
    }

    /**
     * The captions item flips captionsShown, updates the current page with selected set to true,
     * then every other page still reachable through fragmentCache with selected false. The
     * wallpaper item goes through the permission gate, and share opens a chooser for the current
     * page. Anything not handled here goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean eaten = false;
        switch(item.getItemId()) {
            case R.id.captions:
                eaten = true;
                captionsShown = !captionsShown;
                int currentItem = this.pager.getCurrentItem();
                updateFragment(currentItem, captionsShown, true);
                final int count = pagerAdapter.getCount();

                // The current page is skipped in this loop because it was already updated above.
                for(int i = 0; i < count; i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> fragRef = pagerAdapter.fragmentCache.get(i);
                    if(fragRef != null) {
                        fragment = fragRef.get();
                    }
                    PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
                    if((i != currentItem) && (frag != null)) {
                        frag.setCaptionVisible(captionsShown, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                eaten = true;
                ensureStoragePermission();
                break;
            case R.id.share:
                eaten = true;
                Intent shareIntent = createShareChooser(this.pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                break;
            default:

        }
        if(!eaten) {
            eaten = super.onOptionsItemSelected(item);
        }

        return eaten;
    }
}
