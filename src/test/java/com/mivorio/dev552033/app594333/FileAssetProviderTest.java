/*
 * Robolectric tests that query and open content URIs under the FileAssetProvider authority, where
 * the path after the authority names an asset file. They check the MIME type, the columns a query
 * returns and how a missing asset is reported when it is opened.
 */
package com.mivorio.dev552033.app594333;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * The rest of each URI is the asset's path, such as the photo folder from Screens followed by
     * a file name.
     */
    private static final String BASE = "content://com.mivorio.dev552033.app594333.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void queryGivesTheRowWithTheSizeOnlyWhenTheAssetOpens() throws Exception {
        Uri photo = Uri.parse(BASE + Screens.PHOTO_FOLDER + "blue_lake.jpg");
        assertEquals("image/jpeg", resolver.getType(photo));
        // For an asset that opens, the row includes _size, which is the asset's length in bytes.
        try (Cursor row = resolver.query(photo, null, null, null, null)) {
            assertEquals(Arrays.asList("_display_name", "_size", "mime_type", "_data"),
                    Arrays.asList(row.getColumnNames()));
            row.moveToFirst();
            assertEquals("blue_lake.jpg", row.getString(0));
            assertEquals(Screens.photoBytes(RuntimeEnvironment.getApplication(), "blue_lake.jpg").length,
                    row.getLong(1));
            assertEquals("image/jpeg", row.getString(2));
        }
        // A missing asset still yields a row, but without _size, so mime_type moves to index 1.
        try (Cursor row = resolver.query(Uri.parse(BASE + "missing.jpg"), null, null, null, null)) {
            assertEquals(Arrays.asList("_display_name", "mime_type", "_data"), Arrays.asList(row.getColumnNames()));
            row.moveToFirst();
            assertEquals("image/jpeg", row.getString(1));
        }
    }

    @Test
    public void aMissingAssetCannotBeOpened() {
        Uri missing = Uri.parse(BASE + "missing.jpg");
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The message must contain the full URI after "Unable to open".
            assertTrue(e.getMessage(), e.getMessage().contains("Unable to open " + missing));
        }
    }
}
