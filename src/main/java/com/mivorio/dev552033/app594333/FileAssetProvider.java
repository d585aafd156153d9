/*
 * Serves files from the APK's assets through a read-only content provider, turning a URI path into
 * an asset name. onCreate caches the AssetManager that openAssetFile, openTypedAssetFile and query
 * all rely on, so it must run before them. Every asset is reported as image/jpeg. Insert, update
 * and delete change nothing, and openFile returns null, so data comes only through the
 * asset-descriptor methods.
 */
package com.mivorio.dev552033.app594333;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

/** Provider of files from the APK asset directory. */
public class FileAssetProvider extends ContentProvider {
    /**
     * Set once in onCreate and null before it runs.
     */
    private AssetManager assetManager;

    /**
     * Formats the string resource with the URI as its argument, for the FileNotFoundException
     * messages below.
     */
    private static String getOpenErrorMessage(Uri uri) {
        return MivorioApplication.getInstance()
                .getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Fixed for every URI, and it matches the mime_type value that query reports.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        // The leading slash is dropped below so the URI path maps to an asset name.
        String path = uri.getPath();
        // A null or empty path has no asset name to strip, so it falls through to the throw below.
        if (path != null && !path.isEmpty()) {
            try {
                // openFd needs the asset to be stored uncompressed in the APK. A compressed or
                // missing asset raises IOException, which becomes the FileNotFoundException below.
                return assetManager.openFd(path.substring(1));
            } catch (IOException e) {
                // IOException is rewrapped because this method may only throw
                // FileNotFoundException.
                throw new FileNotFoundException(getOpenErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(getOpenErrorMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
                                                Bundle opts)
            throws FileNotFoundException {
        // mimeTypeFilter and opts are ignored, so the lookup is the same as in openAssetFile.
        String path = uri.getPath();
        if (path != null && !path.isEmpty()) {
            try {
                return assetManager.openFd(path.substring(1));
            } catch (IOException e) {
                throw new FileNotFoundException(getOpenErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(getOpenErrorMessage(uri));
    }

    /**
     * Returns a Cursor containing information about the underlying asset.
     * The size column is only included when a non-zero length is known.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Zero means "length unknown". It stays zero for a null or empty path or a failed open, so
        // a real zero-length asset looks the same.
        long assetSize = 0;
        String path = uri.getPath();
        if (path != null && !path.isEmpty()) {
            try {
                AssetFileDescriptor assetFileDescriptor =
                  assetManager.openFd(path.substring(1));
                if (assetFileDescriptor != null) {
                    assetSize = assetFileDescriptor.getLength();
                    try {
                        // The descriptor is opened only to read its length. It is closed right
                        // away, and a failure to close is ignored because the length is already
                        // known.
                        assetFileDescriptor.close();
                    } catch (IOException ignore) {
                    }
                }
            } catch (IOException ignore) {
            }
        }

        String columns[];
        if (assetSize == 0L) {
            columns = new String[] {
                    "_display_name",
                    "mime_type",
                    "_data"
            };
        } else {
            columns = new String[]{
                    "_display_name",
                    "_size",
                    "mime_type",
                    "_data"
            };
        }

        // projection, selection and sortOrder are ignored, and the cursor always holds exactly one
        // row.
        MatrixCursor cursor = new MatrixCursor(columns);
        Object columnValues[];
        // The same assetSize test picks the values as picked the columns, which keeps them
        // aligned. For example, a 2048-byte asset at /photos/a.jpg gives [a.jpg, 2048, image/jpeg,
        // a.jpg], and _data repeats the last path segment.
        if (assetSize == 0L) {
            columnValues = new Object[] {
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()
            };
        } else {
            columnValues = new Object[]{
                    uri.getLastPathSegment(),
                    assetSize,
                    "image/jpeg",
                    uri.getLastPathSegment()
            };
        }
        cursor.addRow(columnValues);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }
}
