/*
 * Shows a grid of bundled asset photos and lets the user open one, set it as wallpaper or share it
 * from a long-press menu. onCreate sizes square cells from the display, builds the RecyclerView
 * with PhotoAdapter, and registers a receiver for wallpaper-change broadcasts that onDestroy
 * unregisters. Taps go from PhotoViewHolder through ItemClickListener to onItemClick, which starts
 * the detail activity with the position. Context-menu picks reach onContextItemSelected with the
 * position as the item id. A wallpaper request may first go through a storage-permission request,
 * whose result re-enters setAsWallpaper with the saved selectedPosition, while direct
 * WallpaperManager writes set wallpaperPending so the receiver can confirm success.
 */
package com.mivorio.dev552033.app594333;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery86914 extends MivorioActivity implements ItemClickListener {

	/**
	 * Read once when the class loads. When false, no wallpaper menu entry is added and
	 * setAsWallpaper returns at once; it is static because the static nested PhotoViewHolder reads
	 * it.
	 */
	private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
	/**
	 * Together with wallpaperEnabled this decides whether holders register a context menu and
	 * whether the share entry appears.
	 */
	private static boolean sharingEnabled = true;
	/**
	 * Shared by all instances and used only by isParentReachable.
	 */
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
	
	/**
	 * -1 means not yet resolved; onCreate fills it from ThemeHelper only in that case.
	 */
	int themeId = -1;
	
	private int lastPosition = -1;
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on its IOException or
     * once WallpaperReceiver shows the success toast, so the toast follows only a direct write
     * from this activity.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    /**
     * Both are computed in onCreate: the square cell edge in pixels and the number of grid
     * columns.
     */
    private int itemSize = 0;
    private int spanCount = 0;

    /**
     * Chooses the layout manager in onCreate; GRID_LAYOUT also adds the spacing decoration.
     */
    private static final int LIST_LAYOUT = 0;
    private static final int GRID_LAYOUT = 1;

    private int layoutType = GRID_LAYOUT;

    /**
     * The position whose wallpaper was requested, kept so onRequestPermissionsResult can finish
     * the job after the permission dialog.
     */
    private int selectedPosition;
    /**
     * Request code the rationale dialog passes to requestPermissions; it is set to
     * FILE_PERM_REQUEST before the dialog is shown.
     */
    int permissionRequestCode;
    private static final int FILE_PERM_REQUEST = 2;

    private Uri copyAssetToPictures(final int position, final boolean isWallpaper) {
		final String filePath = this.getAssetPath(position);
		Uri uri = null;
		File outFile = null;
		// An empty entry in the photo files array means there is no asset for this position.
		if (!filePath.equals("")) {
			uri = Uri.parse(filePath);
		} else {
			return null;
		}
		String name = null;
		String ext = null;
		String dirPath = null;
		if (uri != null) {
			// The extension keeps its dot, so dog.jpg yields .jpg.
			name = uri.getLastPathSegment();
			ext = name.substring(name.lastIndexOf("."));
		} else {
			return null;
		}
		if (isWallpaper) {
			if (name != null && !"".equals(name)) {
				ext = name.substring(name.lastIndexOf("."));
			} else {
				ext = ".jpg";
			}
			name = "wallpaper";
		} else {
			if (name == null || "".equals(name)) {
				name = "image";
				ext = ".jpg";
			}
		}
		File path;
		// Before FROYO there is no getExternalStoragePublicDirectory, so the Pictures path is
		// built by hand under the storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Imagenes Graciosas 2");
		} else {
			path = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Imagenes Graciosas 2");				
		}

		// The result of mkdirs is not checked; a missing folder would surface as an IOException
		// when the output file is opened.
		if (!path.exists()) {
			path.mkdirs();
		}
		dirPath = path.getAbsolutePath();

		if (dirPath != null) {
			dirPath = uniqueFileUri(dirPath, name, ext);
		}
		final Uri outUri = dirPath != null ? Uri.parse(dirPath) : null;
		outFile = outUri != null ? new File(outUri.getPath()) : null;

	  	try {
			if (outFile != null) {
				final AssetFileDescriptor afd = getResources().getAssets().openFd(filePath);
				copyAssetToFile(afd, outFile);
			  	
			  	// The scan broadcast lets the media store pick up the new file, so setAsWallpaper
			  	// can find it by its DATA path.
			  	this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri));
		  	}
		  	
		  	return outUri;
		} catch (IOException e) {
			e.printStackTrace();
			// No URI when the copy failed, so callers do not offer a file that is not there.
			return null;
		}
	}

	private static String uniqueFileUri(String directoryPath, final String filePrefix, final String extension) {
		String fileName = filePrefix + extension;
		File outputFile = new File(directoryPath, fileName);
		int i = 0;
		while (outputFile.exists()) {
			fileName = filePrefix + ++i + extension;
			outputFile = new File(directoryPath, fileName);
		}
		return "file://" + directoryPath + File.separator + fileName;
	}
	
	/**
	 * Streams the asset into outFile in 8192-byte chunks. Both streams are closed in finally,
	 * input first, and an IOException from the copy or from closing is logged and rethrown to the
	 * caller.
	 */
	private static void copyAssetToFile(final AssetFileDescriptor afd, final File outFile) throws IOException {
		InputStream inStream = null;
		OutputStream outStream = null;
		try {
			final byte[] buffer = new byte[8192];
			inStream = new BufferedInputStream(afd.createInputStream());
			outStream = new BufferedOutputStream(new FileOutputStream(outFile));

			int transmitted = -1;
			while ((transmitted = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, transmitted);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps a position to an asset path by putting the gallery folder before the entry in the photo
	 * files array. An empty entry yields an empty string, which callers treat as no image, and a
	 * position outside the array throws.
	 */
	private String getAssetPath(final int position) {
		final String[] files = getResources().getStringArray(R.array.Gallery86914_photo_files);
		if (!files[position].equals("")) {
			return "Gallery86914/gallery_594333_552033_86914/" + files[position];
		} else {
			return "";
		}
	}

	/**
	 * Has two routes. Before GINGERBREAD, unless DeviceUtils requires a chooser, the asset stream
	 * goes straight into WallpaperManager. Otherwise the asset is copied to Pictures, its
	 * media-store content Uri is found or inserted, and an ATTACH_DATA chooser hands it to another
	 * app. If no app handles that, a device-specific handler or the direct stream route is tried.
	 */
	private void setAsWallpaper(final int position) {
		
		if (!wallpaperEnabled) {
			return;
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceUtils.requiresWallpaperChooser()) {
	    	final String filePath = this.getAssetPath(position);
			if (!filePath.equals("")) {
		    	try {
		    		// Set before setStream so the WALLPAPER_CHANGED broadcast, caught by
		    		// WallpaperReceiver, shows the success toast; reset on failure so no later
		    		// change is reported.
		    		wallpaperPending = true;
			    	final AssetManager am = getResources().getAssets();
			        final InputStream is = am.open(filePath);
			    	try {
			    		WallpaperManager.getInstance(this).setStream(is);
			    	} finally {
			    		// Closed in finally so the asset stream is released even when setStream
			    		// throws.
			    		is.close();
			    	}
			    	
			    	getActivityTitleForAnalytics();
		    	} catch (IOException e) {
		    		wallpaperPending = false;
		    		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		    	}
			}

		} else { 

			if (!wallpaperEnabled) {
				return;
			}
			
			final String filePath = this.getAssetPath(position);
	
			if (!filePath.equals("")) {
				final Uri outUri = copyAssetToPictures(position, wallpaperEnabled);
				if (outUri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				final File file = new File(outUri.getPath());
				final String filePathCopy = file.getAbsolutePath();

				final String[] projection = {MediaStore.Images.ImageColumns._ID };		
				
		        // Looks up the copied file in the media store by its absolute DATA path to get its
		        // row id.
		        final Cursor cur = getContentResolver().query(
		                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		                        projection,
		                        MediaStore.Images.ImageColumns.DATA + "=? ",
		                        new String[] {filePathCopy}, null);
		        
		        final Uri contentUri;
		 
		        // If a row is found, the content Uri is the images collection plus the id, so id
		        // 42 gives the collection Uri ending in /42. If there is no row but the file
		        // exists, a new row holding only DATA is inserted. Otherwise there is no Uri and
		        // nothing is launched.
		        if (cur != null && cur.moveToFirst()) {
		            final int id = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
		            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		        } 
		        else if (file.exists()) {
		            final ContentValues values = new ContentValues();
		            values.put(MediaStore.Images.ImageColumns.DATA, filePathCopy);
		            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		        }
		        else {
		            contentUri = null;
		        }
		        // The cursor is closed on every branch once the Uri is settled.
		        if (cur != null) {
		            cur.close();
		        }

				if (contentUri != null) {
					// ATTACH_DATA with an image type offers the picture to other apps, for example
					// to set it as wallpaper. The mimeType extra and the read and write grants let
					// the receiving app open the content Uri.
					final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(contentUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		
					final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
			    	getActivityTitleForAnalytics();

			    	try {
		    			startActivity(chooserIntent);
			    	} catch (ActivityNotFoundException ex) {
			    		// some devices get their own handling, the rest sets the wallpaper directly
			    		if (DeviceUtils.hasWallpaperHandler()) {
			    			DeviceUtils.openWallpaperHandler(this);
			    		} else {
			    			try {
			    				if (!filePath.equals("")) {
			    			    	try {
			    			    		// Same direct route as the pre-GINGERBREAD branch, with
			    			    		// the same handling of the pending flag.
			    			    		wallpaperPending = true;
			    				    	final AssetManager am = getResources().getAssets();
			    				        final InputStream is = am.open(filePath);
			    				    	try {
			    				    		WallpaperManager.getInstance(this).setStream(is);
			    				    	} finally {
			    				    		is.close();
			    				    	}
			    				    	
			    				    	getActivityTitleForAnalytics();
			    			    	} catch (IOException e) {
			    			    		wallpaperPending = false;
			    			    		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			    			    	}
			    				}
			    			} catch (NullPointerException npe) {
			    			}
			    		}
			    	}
				}
			}
		}
	}
	
	/**
	 * Opens the detail activity for the tapped position, passing it as index_position. The class
	 * is looked up by name, and a ClassNotFoundException leaves the tap without effect. CLEAR_TOP
	 * closes activities above an existing detail instance in this task rather than stacking a new
	 * one.
	 */
	@Override
	public void onItemClick(final int position) {
        try {
	    	final Class<?> detailActivityClass = Class.forName("com.mivorio.dev552033.app594333.Gallery86914_Content");		
	    	final Intent detailsIntent = new Intent(Gallery86914.this, detailActivityClass);
	        detailsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        detailsIntent.putExtra("index_position", position);
	        Navigator.startActivity(this, detailsIntent);
		} catch (ClassNotFoundException e) {
		}
	}
	
	/**
	 * Shows the success toast only while wallpaperPending is set and then clears it, so one
	 * request gives at most one toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(final Context context, final Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Title reported to analytics; the same string is used as the toolbar title in onCreate.
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery86914_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		// Check for parent class names.
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Called by the superclass to set the layout. onCreate looks up recycler and contentAdLayout
	 * in it, and a missing recycler only skips the grid setup.
	 */
	@Override
	protected void setContentView() {
    	setContentView(R.layout.photo_index_main);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy; the two calls must stay paired across
		// these callbacks so the receiver is released.
		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, wallpaperFilter);

		// Resolved once, so a themeId already set before onCreate is kept.
		if (themeId == -1) {
			this.themeId = ThemeHelper.getThemeId(this);
		}
		
		setToolbarTitle(R.string.Gallery86914_activity_title);

        recyclerView = this.findViewById(R.id.recycler);
        if (recyclerView != null) {
            final Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Cell size and column count come from the screen. For 1080x1920, min(360, 640) gives
            // 360 and 1080/360 gives 3 columns with no remainder. For 1000x1920, itemSize is 333,
            // and 1000/333 is 3 while 1000/333.0 is about 3.003, so spanCount rises to 4 and
            // itemSize becomes 1000/4 = 250. The last division makes the columns fill the width.
            itemSize = Math.min(display.getWidth() / 3,  display.getHeight() / 3);
            spanCount = display.getWidth() / itemSize;
            if (spanCount < (double)display.getWidth() / itemSize) {
                spanCount++;
            }
            itemSize = display.getWidth() / spanCount;

            // A fixed size tells RecyclerView that changes to its content do not change its own
            // size, which saves layout passes.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case LIST_LAYOUT:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case GRID_LAYOUT:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, itemSize, this);

            if (layoutType == GRID_LAYOUT) {
                // Only the grid layout gets GridSpacingDecoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        // The content ad is loaded here on create and again from onDelayedAdLoad.
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, layout, AdSettings.AdPlacement.CONTENT);
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout layout = findViewById(R.id.contentAdLayout);
		AdHelper.loadAd(this, layout, AdSettings.AdPlacement.CONTENT);
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle presses on the action bar items
		switch (item.getItemId()) {
			default:
				return super.onOptionsItemSelected(item);
	    }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        this.unregisterReceiver(wallpaperReceiver);
	}

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id holds the adapter position set in onCreateContextMenu. RecyclerView.NO_POSITION
        // is handed to the superclass instead of being used as an array index.
        final int index = item.getItemId();

        if (index == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        // Group ids come from onCreateContextMenu: 1 sets the wallpaper and 3 shares. Group 2 is
        // accepted but does nothing.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // The position and request code are saved before asking for permission,
                    // because onRequestPermissionsResult receives only the request code.
                    permissionRequestCode = FILE_PERM_REQUEST;
                    selectedPosition = index;
                    if ((ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
                        // When Android suggests a rationale, a dialog explains it, and only OK
                        // starts the request while Cancel leaves the wallpaper unset. Otherwise
                        // the request starts at once. Both paths return true and leave the rest to
                        // onRequestPermissionsResult.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String string = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery86914.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                        default:
                                            break;
                                    }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(string)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                            return true;
                        }
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                FILE_PERM_REQUEST);
                        return true;
                    }
                    // Permission is already granted, so the wallpaper is set right away.
                    this.setAsWallpaper(selectedPosition);
                }
                break;

            case 2:
                break;

            case 3:
                // Shares the asset itself through a content Uri built from the app's asset
                // provider with the asset path appended, so nothing is copied to storage. An empty
                // asset path means there is nothing to share, and the method falls through to
                // return true.
                Intent sharingIntent = null;
                if (sharingEnabled) {
                    sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("image/jpeg");
                    final String assetPath = this.getAssetPath(index);
                    if (!assetPath.equals("")) {
                        sharingIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.mivorio.dev552033.app594333.provider.FileAssetProvider/" + assetPath));
                        sharingIntent = Intent.createChooser(sharingIntent, getString(R.string.share_using));
                    } else {
                        sharingIntent = null;
                    }
                }
                if (sharingIntent != null) {
                    startActivity(sharingIntent);
                    return true;
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Continues a wallpaper request once storage permission is granted, using the position saved
     * in onContextItemSelected. A denial or an empty result array does nothing, and other request
     * codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case FILE_PERM_REQUEST:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setAsWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

	/**
	 * Binds one square thumbnail for each entry of the photo index files array, so the item count
	 * is that array's length. Thumbnails come from the shared ThumbnailCache, keyed by asset path.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ThumbnailCache thumbnailCache = null;
        private final LayoutInflater inflater;
        Resources resources;
		private int thumbSize;
        private ItemClickListener clickListener;

        String[] fileNames = null;

        /**
         * Adapter positions index this array here and the photo files array in getAssetPath, so
         * both arrays must list the same images in the same order.
         */
        int filesArrayId = R.array.Gallery86914_photo_index_files;

		public PhotoAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
			inflater = LayoutInflater.from(context);
            thumbnailCache = ThumbnailCache.getInstance(context);

            resources = context.getResources();
            fileNames = resources.getStringArray(filesArrayId);
			this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return fileNames.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoAdapter.PhotoViewHolder photoHolder = (PhotoAdapter.PhotoViewHolder) holder;
            if (photoHolder == null || photoHolder.thumbnail == null) {
                return;
            }
            // The asset path is both the cache key and the view tag. A non-null drawable is shown
            // at once and the tag is cleared; with null, the tag keeps the asset path on the view
            // while target waits for the image.
            String assetPath = "Gallery86914/gallery_594333_552033_86914/" + fileNames[position];
            final ThumbnailTarget target = new ThumbnailTarget(photoHolder.thumbnail, assetPath);

            photoHolder.thumbnail.setTag(assetPath);
            // This will trigger a thumbnail load if necessary.
            final BitmapDrawable drawable = thumbnailCache.getThumbnail(assetPath, target);
            if (drawable != null) {
                photoHolder.thumbnail.setImageDrawable(drawable);
                photoHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell inflates index_grid_entry, and thumbSize is passed on so the holder can
            // make the image square.
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemLayoutView, thumbSize, clickListener);
        }

            /*
            * View holder containing one thumbnail.
            */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            /**
             * A context menu listener is registered only when wallpaper or sharing is enabled;
             * otherwise a long press builds no menu.
             */
            public PhotoViewHolder(View itemLayoutView, int thumbSize, ItemClickListener clickListener) {
                super(itemLayoutView);
                this.clickListener = clickListener;
                itemLayoutView.setOnClickListener(this);
                if (wallpaperEnabled || sharingEnabled) {
                    itemLayoutView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemLayoutView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to a thumbSize by thumbSize square in pixels.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION while the adapter is
                    // updating, and it is passed on unchanged.
                    clickListener.onItemClick(getAdapterPosition());
                }
            }

            @Override
            public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position travels as the menu item id, which onContextItemSelected
                // reads back; group ids 1 and 3 tell the two actions apart.
                final int index = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (sharingEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
	}

}
