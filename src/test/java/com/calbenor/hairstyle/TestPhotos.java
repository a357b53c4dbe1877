/*
 * Fakes the device's photo gallery for tests. registerMediaStore empties PATHS and installs
 * MediaProvider under the MediaStore authority. image, notAnImage and gray write files under
 * external storage and append their absolute paths to PATHS, which every query returns. Call
 * registerMediaStore before creating listed files, because it clears the list.
 */
package com.calbenor.hairstyle;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The device's side in tests: image files on external storage and the MediaStore that lists them. */
public class TestPhotos {

    /** Paths the photo store lists, newest first. */
    public static final List<String> PATHS = new ArrayList<>();

    /**
     * Answers every query the same way, ignoring the uri, selection and sort order.
     */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row is the path and then 0, in the caller's column order, so the projection
            // must name exactly two columns or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Rows come in PATHS order, so tests must add files newest first to get a newest-first
            // listing.
            for (String path : PATHS) {
                cursor.addRow(new Object[]{path, 0});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    public static void registerMediaStore() {
        PATHS.clear();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    public static File folder(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        // The mkdirs result is ignored, so an existing folder is returned as it is.
        dir.mkdirs();
        return dir;
    }

    /** A real image file of one colour; listed in the photo store when listed is true. */
    public static String image(File dir, String name, int width, int height, int color, boolean listed) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format follows the name: a name ending in .png is saved as PNG, and anything
            // else as JPEG at quality 100.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        // An unlisted file still exists on disk, but no query returns it.
        if (listed) {
            PATHS.add(file.getAbsolutePath());
        }
        return file.getAbsolutePath();
    }

    /** A listed file whose bytes are no image. */
    public static String notAnImage(File dir, String name) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // These bytes cannot be decoded, yet the path is listed like a real photo.
            out.write("not an image".getBytes());
        }
        PATHS.add(file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    public static String gray(File dir, String name) throws IOException {
        // A 40 by 30 solid gray image that is listed in the store.
        return image(dir, name, 40, 30, Color.GRAY, true);
    }
}
