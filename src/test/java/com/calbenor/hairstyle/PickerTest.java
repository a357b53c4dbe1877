/*
 * Follows a photo from LaunchActivity's gallery button through SelectImagesActivity's album list,
 * folder grid and selection strip, and back into the editor. Each test writes image files into
 * storage folders with TestPhotos, grants or withholds storage permission, and builds the
 * activities under Robolectric. Intents passed between activities go through a Parcel, as the
 * system would carry them. AsyncTask work runs inline and the main looper is idled after each
 * step, so folder scans and item clicks have finished before the assertions run.
 */
package com.calbenor.hairstyle;

import static com.calbenor.hairstyle.TestPhotos.folder;
import static com.calbenor.hairstyle.TestPhotos.gray;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Picking a photo from the device's gallery, from LaunchActivity's Gallery button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest {

    @Before
    public void setUp() {
        // Runs AsyncTask work synchronously on the calling thread, so the album scans finish
        // within the step that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestPhotos.registerMediaStore();
    }

    private static void idle() {
        // Runs everything that is due on the paused main looper, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static IntentForResult tapGallery(LaunchActivity launch) {
        launch.findViewById(R.id.layoutGallery).performClick();
        // startActivityForResult is recorded in both of Robolectric's started-activity queues.
        // Popping the plain queue here means later getNextStartedActivity checks only see starts
        // made after this tap.
        shadowOf(launch).getNextStartedActivity();
        return shadowOf(launch).getNextStartedActivityForResult();
    }

    private static SelectImagesActivity albums() {
        SelectImagesActivity select = Robolectric.buildActivity(SelectImagesActivity.class).setup().get();
        idle();
        return select;
    }

    /** An intent as the system delivers it to another activity: through a Parcel. */
    static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a Parcel and reading it back drops anything it could not carry
        // between processes. setDataPosition(0) rewinds the parcel before reading.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String[] folderRows(SelectImagesActivity select) {
        ListView list = select.findViewById(R.id.listViewImageFolders);
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            // Calling getView with no recycled row builds every row fresh, so rows that are off
            // screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            rows[i] = ((TextView) row.findViewById(R.id.textViewFolderName)).getText().toString();
        }
        return rows;
    }

    /** Waits for Glide's load into the view to finish, then returns the loaded bitmap. */
    private static Bitmap glideBitmap(ImageView view) throws InterruptedException {
        // Glide completes its load on the main thread, so the loop idles the looper between 50 ms
        // waits, for up to about 5 s.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof GlideBitmapDrawable); i++) {
            Thread.sleep(50);
            idle();
        }
        return ((GlideBitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static GridView openFolder(SelectImagesActivity select, int position) {
        ListView list = select.findViewById(R.id.listViewImageFolders);
        // performItemClick is called with no view, and the id passed equals the position.
        list.performItemClick(null, position, position);
        idle();
        return select.findViewById(R.id.gallery_grid);
    }

    private static void tapImage(GridView grid, int position) {
        grid.performItemClick(null, position, position);
        idle();
    }

    @Test
    public void pickedPhotoOpensTheEditor() throws Exception {
        File camera = folder("DCIM/Camera");
        String newest = gray(camera, "b.png");
        gray(camera, "a.jpg");
        grantStorage();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        IntentForResult picker = tapGallery(launch);
        assertEquals(SelectImagesActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The gallery button starts SelectImagesActivity for a result with request code 99.
        assertEquals(99, picker.requestCode);

        SelectImagesActivity select = Robolectric.buildActivity(SelectImagesActivity.class, delivered(picker.intent)).setup().get();
        idle();
        assertEquals("Album", text(select, R.id.titleActionBar));
        // A folder row shows its name with the image count in brackets.
        assertArrayEquals(new String[]{"Camera(2)"}, folderRows(select));
        GridView grid = openFolder(select, 0);
        assertEquals("Camera", text(select, R.id.titleActionBar));
        tapImage(grid, 0);
        // With one image picked, the counter reads DONE instead of a count.
        assertEquals("DONE", text(select, R.id.tvImageCount));
        select.findViewById(R.id.doneLayout).performClick();

        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Feeding the parcelled result back to LaunchActivity must start the editor with the
        // picked file's path in imagePath.
        launch.onActivityResult(picker.requestCode, Activity.RESULT_OK, delivered(shadowOf(select).getResultIntent()));
        Intent editor = shadowOf(launch).getNextStartedActivity();
        assertEquals(AccessoriesActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(newest, editor.getStringExtra("imagePath"));
    }

    @Test
    public void foldersAreGroupedAndCountedWithoutGifsOrSubfolders() throws Exception {
        File camera = folder("DCIM/Camera");
        String newest = TestPhotos.image(camera, "new.png", 40, 30, Color.RED, true);
        // Both .gif and .GIF files are left out, and a subfolder forms its own album instead of
        // adding to its parent's count. This gives Camera(2), Trip(1) and Holiday(1), in that
        // order.
        gray(camera, "anim.gif");
        gray(folder("DCIM/Camera/Trip"), "t.png");
        gray(folder("Pictures/Holiday"), "h.png");
        gray(camera, "old.GIF");
        gray(camera, "old.png");
        grantStorage();
        SelectImagesActivity select = albums();

        // The loading dialog is gone once the scan has completed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(new String[]{"Camera(2)", "Trip(1)", "Holiday(1)"}, folderRows(select));
        ListView list = select.findViewById(R.id.listViewImageFolders);
        ImageView thumbnail = list.getAdapter().getView(0, null, list).findViewById(R.id.imageViewThumbnail);
        // Only new.png is red, so the folder thumbnail comes from the image listed first.
        assertEquals(Color.RED, glideBitmap(thumbnail).getPixel(5, 5));

        GridView grid = openFolder(select, 0);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(Uri.parse(newest), grid.getAdapter().getItem(0));
        View cell = grid.getAdapter().getView(0, null, grid);
        cell.measure(View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // Grid cells are square: a cell measured 90 px wide is 90 px high.
        assertEquals(90, cell.getMeasuredHeight());
        // The preview fragment holds the first image's uri as its argument.
        assertEquals(Uri.parse(newest), select.getFragmentManager().findFragmentById(R.id.fragHolder).getArguments().getParcelable("uri"));
    }

    @Test
    public void secondPickReplacesFirstAndCloseIconRemovesIt() throws Exception {
        File camera = folder("DCIM/Camera");
        gray(camera, "a.png");
        String second = gray(camera, "b.png");
        TestPhotos.notAnImage(camera, "broken.jpg");
        grantStorage();
        SelectImagesActivity select = albums();
        GridView grid = openFolder(select, 0);
        ViewGroup strip = select.findViewById(R.id.selected_photos_container);

        tapImage(grid, 2);
        // An undecodable image shows a toast and is not picked. The counter stays at 0/1 and the
        // strip stays hidden.
        assertEquals("Image format not supported.Please select other image", ShadowToast.getTextOfLatestToast());
        assertEquals("0/1", text(select, R.id.tvImageCount));
        assertEquals(View.GONE, strip.getVisibility());

        tapImage(grid, 0);
        tapImage(grid, 1);
        // The second pick replaces the first in the strip, and the strip item's tag is the uri
        // that was picked.
        assertEquals(1, strip.getChildCount());
        assertEquals(Uri.parse(second), strip.getChildAt(0).getTag());
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("DONE", text(select, R.id.tvImageCount));

        // The close icon on a strip item unpicks it and hides the strip once it is empty.
        strip.getChildAt(0).findViewById(R.id.iv_close).performClick();
        assertEquals(0, strip.getChildCount());
        assertEquals(View.GONE, strip.getVisibility());
        assertEquals("0/1", text(select, R.id.tvImageCount));

        tapImage(grid, 1);
        select.findViewById(R.id.buttonTick).performClick();
        // buttonTick returns the picked paths in the imagePathList extra.
        assertEquals(new ArrayList<>(Arrays.asList(second)),
                shadowOf(select).getResultIntent().getStringArrayListExtra("imagePathList"));
    }

    @Test
    public void backOnAlbumsCancelsAndGalleryOpensAgain() throws Exception {
        gray(folder("DCIM/Camera"), "a.png");
        grantStorage();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        IntentForResult picker = tapGallery(launch);
        SelectImagesActivity select = Robolectric.buildActivity(SelectImagesActivity.class, delivered(picker.intent)).setup().get();
        idle();

        select.onBackPressed();
        assertTrue(select.isFinishing());
        // Pressing back on the album list finishes it with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());

        launch.onActivityResult(picker.requestCode, Activity.RESULT_CANCELED, shadowOf(select).getResultIntent());
        // A cancelled result starts nothing.
        assertNull(shadowOf(launch).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once the clock has moved on a second, the gallery button opens the picker again with
        // request code 99.
        assertEquals(99, tapGallery(launch).requestCode);
    }

    @Test
    public void storagePermissionGrantedLaterOpensPickerAndAlbums() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        launch.findViewById(R.id.layoutGallery).performClick();
        // Without permission, the gallery button asks for both storage permissions.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(launch).getLastRequestedPermission().requestedPermissions);
        // Empties the for-result queue, so the entry checked below can only come from the
        // permission result.
        shadowOf(launch).getNextStartedActivityForResult();
        shadowOf(launch).getNextStartedActivityForResult();
        grantStorage();
        // Granting both permissions through the result callback opens the picker.
        launch.onRequestPermissionsResult(1, shadowOf(launch).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(99, shadowOf(launch).getNextStartedActivityForResult().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SelectImagesActivity granted = albums();
        // With read permission withdrawn, the album screen adds no FOLDER_FRAGMENT. Once its own
        // request is granted, the album list is shown.
        assertNull(granted.getFragmentManager().findFragmentByTag("FOLDER_FRAGMENT"));
        granted.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals("Album", text(granted, R.id.titleActionBar));

        SelectImagesActivity denied = albums();
        denied.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denied request closes the album screen.
        assertTrue(denied.isFinishing());
    }
}
