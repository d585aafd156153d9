/*
 * Robolectric tests for the set-as-wallpaper action, reached from a grid cell's context menu in
 * Gallery86914 and from the options or photo context menu in Gallery86914_Content. The action
 * copies the chosen photo into a Pictures subfolder and announces it to the media scanner. It then
 * offers the photo through an ACTION_ATTACH_DATA chooser, with a wallpaper handler or
 * WallpaperManager as fallbacks. Storage permission is requested with code 2 when missing. The
 * copy and cell helpers locate the written file and a grid cell, and assertChooserFor holds the
 * checks shared by every successful path.
 */
package com.mivorio.dev552033.app594333;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Application whose shadow is used to grant permissions, record broadcasts, check activity
     * resolution and stub the content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Expected location of a copy: the public Pictures directory, subfolder "Imagenes Graciosas
     * 2", with the given file name.
     */
    private static File copy(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Imagenes Graciosas 2"), name);
    }

    /**
     * Cell view at an adapter position; findViewHolderForAdapterPosition returns null for an
     * unbound position, so only positions laid out by setupActivity can be used.
     */
    private static View cell(Gallery86914 index, int position) {
        return ((RecyclerView) index.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Unwraps the chooser's EXTRA_INTENT and checks its action, both URI grant flags and a scan
     * broadcast whose data path is the copy; returns the attached URI so callers can check it.
     */
    private Uri assertChooserFor(File copy, Intent chooser) {
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masking lets the intent carry other flags as long as both grant bits are set.
        assertEquals(grants, attach.getFlags() & grants);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(broadcast ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())
                        && copy.getPath().equals(broadcast.getData().getPath())));
        return attach.getData();
    }

    @Test
    public void grantedRequestFromTheIndexCopiesThePhotoAndStartsTheChooser() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The media scanner has a row for the copy already.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.ImageColumns._ID));
        row.setResults(new Object[][] {{42}});
        // Any images query now returns _ID 42, so the code must reuse that row, giving
        // EXTERNAL_CONTENT_URI/42 rather than an inserted URI.
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Gallery86914 index = Robolectric.setupActivity(Gallery86914.class);
        // Context item 1 is the wallpaper entry, the one the last test finds absent when
        // wallpapers are disallowed; cell 2 holds blue_lake.jpg.
        index.onContextItemSelected(Screens.contextMenuItem(cell(index, 2), 1));

        File copy = copy("wallpaper.jpg");
        assertArrayEquals(Screens.photoBytes(app, "blue_lake.jpg"), Screens.read(new FileInputStream(copy)));
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"),
                assertChooserFor(copy, shadowOf(index).getNextStartedActivity()));
    }

    @Test
    public void grantedRequestsFromTheDetailScreenCopyTheCurrentPhotoUnderFreeNames() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery86914_Content detail = DetailScreenTest.open(1).get();
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        // No row yet: one is inserted for the copy.
        Uri inserted = assertChooserFor(copy("wallpaper.jpg"), shadowOf(detail).getNextStartedActivity());
        assertEquals(copy("wallpaper.jpg").getAbsolutePath(), shadowOf(app.getContentResolver())
                .getInsertStatements().get(0).getContentValues().get(MediaStore.Images.ImageColumns.DATA));
        // Inserted URIs come back under the MediaStore "media" authority.
        assertEquals("media", inserted.getAuthority());

        View photo = DetailScreenTest.page(detail, 1).findViewById(R.id.photo);
        // The second request, for page 1, finds wallpaper.jpg taken and must write wallpaper1.jpg,
        // holding green_meadow.jpg.
        detail.onContextItemSelected(Screens.contextMenuItem(photo, 1));
        File second = copy("wallpaper1.jpg");
        assertArrayEquals(Screens.photoBytes(app, "green_meadow.jpg"), Screens.read(new FileInputStream(second)));
        assertChooserFor(second, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void withoutPermissionTheSystemIsAskedAndOnlyAGrantGoesOn() {
        Gallery86914 index = Robolectric.setupActivity(Gallery86914.class);
        index.onContextItemSelected(Screens.contextMenuItem(cell(index, 0), 1));
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        // Request code 2 is what onRequestPermissionsResult must be called back with for the copy
        // to resume.
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // A denied result must leave no file behind; the same request is then replayed as granted
        // to show the copy follows only a grant.
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(copy("wallpaper.jpg").exists());
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(copy("wallpaper.jpg").exists());

        // Where a reason is due, the dialog's positive button makes the request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery86914_Content detail = DetailScreenTest.open(0).get();
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        // When a rationale is due, no request is made until the user accepts the dialog.
        assertNull(shadowOf(detail).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The request after the button click runs from posted work, so the main looper is drained
        // before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoActivityForTheChooserTheHandlerOrSetStreamTakesOver() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, starting an intent that nothing resolves fails, so the
        // chooser cannot start and the fallback path runs.
        shadowOf(app).checkActivities(true);
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);

        Gallery86914_Content detail = DetailScreenTest.open(0).get();
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        // setStream stored a system wallpaper, but no toast appears until the system confirms the
        // change.
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(ShadowToast.getLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast that confirms the change triggers the success toast.
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // A later change that this screen did not start shows no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());

        // The device's own wallpaper handler, where there is one, comes before setStream.
        ComponentName picker = new ComponentName("com.example.wallpaper", "com.example.wallpaper.Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // Implicit activity resolution needs CATEGORY_DEFAULT, so the filter must carry it for the
        // handler to be found.
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        Gallery86914 index = Robolectric.setupActivity(Gallery86914.class);
        index.onContextItemSelected(Screens.contextMenuItem(cell(index, 1), 1));
        // Once a handler resolves, the index starts ACTION_SET_WALLPAPER instead of calling
        // setStream.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
    }

    @Test
    public void noWallpaperItemWhereWallpapersAreDisallowed() {
        // isSetWallpaperAllowed now reports false, which both menus must respect.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        Gallery86914_Content detail = DetailScreenTest.open(0).get();
        RoboMenu menu = new RoboMenu(detail);
        detail.onCreateOptionsMenu(menu);
        // The options menu keeps captions and share and drops only the wallpaper item.
        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.share));
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        View photo = DetailScreenTest.page(detail, 0).findViewById(R.id.photo);
        assertNull(Screens.contextMenuItem(photo, 1));
        // Context item 3 survives, so the absence of item 1 is due to the setting and not to a
        // missing menu.
        assertNotNull(Screens.contextMenuItem(photo, 3));
    }
}
