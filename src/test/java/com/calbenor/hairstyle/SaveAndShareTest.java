/*
 * Drives the accessories editor through Robolectric by putting a goggles sticker on the opened
 * photo, tapping Done and checking both the PNG written to AppConfig.SAVE_FOLDER and the share
 * screen started for result code 700. The Photoshare stub is then run on the delivered intent to
 * check the chooser it sends on. Other tests check that repeated Done taps within a second launch
 * sharing once, that a blocked save folder gives a retry toast, and that back finishes the editor
 * and recycles its photo. Native graphics mode makes the saved pixels real, so they can be decoded
 * and compared.
 */
package com.calbenor.hairstyle;

import static com.calbenor.hairstyle.EditorTest.GOGGLES_2;
import static com.calbenor.hairstyle.EditorTest.assertColor;
import static com.calbenor.hairstyle.EditorTest.click;
import static com.calbenor.hairstyle.EditorTest.openEditor;
import static com.calbenor.hairstyle.EditorTest.photo;
import static com.calbenor.hairstyle.EditorTest.render;
import static com.calbenor.hairstyle.EditorTest.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.calbenor.hairstyle.utils.AppConfig;
import com.photo.sharekit.Photoshare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Done saves the edited photo and shares it; back leaves the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndShareTest {

    /**
     * Returns the save folder's current files as a mutable list so callers can diff before and
     * after a save; listFiles gives null when the folder is missing or is not a directory, and
     * that becomes an empty list.
     */
    private static List<File> saved() {
        File[] files = new File(AppConfig.SAVE_FOLDER).listFiles();
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    /**
     * Opens the editor, opens the goggles panel and taps the item at index 1, the sticker whose
     * colour the first test expects as GOGGLES_2.
     */
    private static AccessoriesActivity editorWithGoggles() throws Exception {
        AccessoriesActivity editor = openEditor();
        click(editor, R.id.gogglesLayout);
        tapItem(editor, 1);
        return editor;
    }

    @Test
    public void doneSavesThePhotoWithItsStickerAndTheShareSheetGetsIt() throws Exception {
        AccessoriesActivity editor = editorWithGoggles();
        // This snapshot is taken before Done so that removeAll leaves only the file this save
        // added, even when earlier tests left files in the folder.
        List<File> before = saved();

        click(editor, R.id.accessoriesDone);

        List<File> files = saved();
        files.removeAll(before);
        assertEquals(1, files.size());
        // The name must be all digits plus .png, for example 12345.png.
        assertTrue(files.get(0).getName().matches("\\d+\\.png"));
        Bitmap image = BitmapFactory.decodeFile(files.get(0).getPath());
        // The file must be 320 by 240, and pixel (90, 47) must hold the goggles colour, which
        // proves the sticker was drawn into the written pixels.
        assertEquals(320, image.getWidth());
        assertEquals(240, image.getHeight());
        assertColor(GOGGLES_2, image.getPixel(90, 47));

        IntentForResult share = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Photoshare.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(700, share.requestCode);
        assertEquals(Uri.fromFile(files.get(0)), share.intent.getData());
        assertEquals(AppConfig.NATIVE_AD_UNIT_ID, share.intent.getStringExtra("NativeAdId"));

        Photoshare screen = Robolectric.buildActivity(Photoshare.class, PickerTest.delivered(share.intent)).setup().get();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(files.get(0)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(screen.isFinishing());

        // A cancelled result for code 700 must leave the editor open.
        editor.onActivityResult(700, Activity.RESULT_CANCELED, null);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void tapsOnDoneWithinASecondOpenTheShareScreenOnce() throws Exception {
        AccessoriesActivity editor = editorWithGoggles();

        click(editor, R.id.accessoriesDone);
        click(editor, R.id.accessoriesDone);
        // Two quick taps start the share screen only once, and after the main looper advances one
        // second a third tap starts it again.
        assertEquals(700, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(editor, R.id.accessoriesDone);
        assertEquals(700, shadowOf(editor).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void doneWithoutASavedFileToastsTryAgain() throws Exception {
        AccessoriesActivity editor = editorWithGoggles();
        File folder = new File(AppConfig.SAVE_FOLDER);
        // The files go first because File.delete fails on a directory that is not empty.
        for (File file : saved()) {
            file.delete();
        }
        folder.delete();
        // A plain file now stands where the folder was, so the save cannot write; the finally
        // block removes it so later tests can create the folder again.
        assertTrue(folder.createNewFile());
        try {
            click(editor, R.id.accessoriesDone);
        } finally {
            folder.delete();
        }

        // The toast must appear, and no share screen may be started.
        assertEquals("Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    @Test
    public void backClosesTheEditorAndFreesItsPhoto() throws Exception {
        AccessoriesActivity editor = openEditor();
        Bitmap shown = photo(editor);

        editor.onBackPressed();
        render(editor);

        assertTrue(editor.isFinishing());
        assertTrue(shown.isRecycled());
    }
}
