/*
 * Drives AccessoriesActivity under Robolectric with native graphics, so drawing a view into a
 * Bitmap gives real pixels, which the tests check against known sticker and photo colours. Each
 * test opens the editor on a generated photo. It then acts through helpers that send clicks or
 * synthetic MotionEvents and settle the main looper, draws the sticker frame with render, and uses
 * follow to trace sticker-local points through the sticker's matrix across a gesture. Coordinates
 * are screen pixels in the 320x240 frame, where the first sticker's box runs from (40,30) to
 * (140,65), with its centre at (90,47.5).
 */
package com.calbenor.hairstyle;

import static com.calbenor.hairstyle.utils.AppConfig.HAIR_COLOR;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbenor.hairstyle.adapter.ColorAdapter;
import com.calbenor.hairstyle.adapter.PatternAdapter;
import com.calbenor.hairstyle.sticker.StickerView;
import com.calbenor.hairstyle.utils.BitmapLoader;
import com.calbenor.hairstyle.utils.CircleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

/** The editor opens a photo, adds, colours, moves, closes and keeps stickers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * The colours the photo and the test drawables are filled with. assertColor compares rendered
     * pixels against them.
     */
    static final int PHOTO = Color.GREEN;
    static final int GOGGLES_2 = 0xFF1565C0, GOGGLES_3 = 0xFF6A1B9A, BEARD_1 = 0xFF3E2723, CLOSE_ICON = 0xFFE53935;

    /** A 160x120 photo, shown at the 320 px screen width: 320x240, the first sticker at (40,30) at a quarter size. */
    static AccessoriesActivity openEditor() throws IOException {
        return openEditor(TestPhotos.image(TestPhotos.folder("DCIM"), "p.png", 160, 120, PHOTO, false));
    }

    static AccessoriesActivity openEditor(String path) {
        Intent intent = new Intent().putExtra("imagePath", path);
        // The imagePath extra names the file the editor loads. setup runs create, start and
        // resume, and settle then runs whatever those steps posted.
        AccessoriesActivity editor = Robolectric.buildActivity(AccessoriesActivity.class, intent).setup().get();
        settle();
        return editor;
    }

    static void settle() {
        // The main looper is paused in these tests, so posted and briefly delayed work only runs
        // when the clock is advanced here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static Bitmap render(AccessoriesActivity editor) {
        View view = editor.findViewById(R.id.stickersView);
        // The bitmap is sized from the laid-out view, so this only works once setup has measured
        // the frame.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static Bitmap photo(AccessoriesActivity editor) {
        // The bitmap behind the photo view. After a save it holds the merged stickers, which is
        // how the save test sees them.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.sourceImageView)).getDrawable()).getBitmap();
    }

    static StickerView sticker(AccessoriesActivity editor) {
        ViewGroup frame = editor.findViewById(R.id.stickersView);
        // Two children means exactly one unsaved sticker sits on top of the frame's first child.
        assertEquals(2, frame.getChildCount());
        return (StickerView) frame.getChildAt(1);
    }

    static void touch(View view, int action, float... xy) {
        // xy holds one x,y pair per pointer. Pointer ids equal their index, which is what the
        // ACTION_POINTER_* index bits in action refer to.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Meta state, button state, device, edge flags, source and flags are all zero, and both
        // precisions are 1.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // Obtained events come from a shared pool, so each one is handed back after dispatch.
        event.recycle();
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        settle();
    }

    static RecyclerView list(AccessoriesActivity editor) {
        return editor.findViewById(R.id.stickersRecyclerView);
    }

    static View item(AccessoriesActivity editor, int position) {
        return list(editor).getLayoutManager().findViewByPosition(position);
    }

    /** Taps a list item, then draws the photo frame as the screen's next frame would. */
    static void tapItem(AccessoriesActivity editor, int position) {
        View item = item(editor, position);
        // Item bounds are in the list's own coordinates. The tap is sent to the list rather than
        // calling performClick on the item, so touch listeners on the RecyclerView see it.
        tap(list(editor), item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
        render(editor);
    }

    static void click(AccessoriesActivity editor, int id) {
        editor.findViewById(id).performClick();
        settle();
    }

    static int visibility(AccessoriesActivity editor, int id) {
        return editor.findViewById(id).getVisibility();
    }

    static String text(AccessoriesActivity editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    static void assertColor(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            // Checks each byte, from blue up to alpha, within 2 to absorb rounding from scaling
            // and filtering. The failure message shows the actual colour in hex.
            assertEquals(Integer.toHexString(actual), (expected >>> shift) & 0xFF, (actual >>> shift) & 0xFF, 2);
        }
    }

    /** Where the sticker points now under the given screen points lie after the gesture. */
    static float[] follow(StickerView view, Runnable gesture, float... points) {
        Matrix inverse = new Matrix();
        // Mapping through the inverse turns the screen points into sticker-local points before the
        // gesture. Mapping those through the new matrix then gives where the same spots appear. A
        // pure drag by (30,20) turns (90,47) into (120,67).
        view.getStickerMatrix().invert(inverse);
        inverse.mapPoints(points);
        gesture.run();
        view.getStickerMatrix().mapPoints(points);
        return points;
    }

    @Test
    public void opensPhotoScaledToScreenWidth() throws Exception {
        AccessoriesActivity editor = openEditor();

        // 160x120 scaled to width 320 keeps the 4:3 ratio, so it is 240 high.
        assertEquals(320, photo(editor).getWidth());
        assertEquals(240, photo(editor).getHeight());
        for (int id : new int[]{R.id.stickersView, R.id.accessoriesrelative}) {
            assertEquals(320, editor.findViewById(id).getLayoutParams().width);
            assertEquals(240, editor.findViewById(id).getLayoutParams().height);
        }
        // (160,120) is the centre of the frame, where only the photo is drawn.
        assertColor(PHOTO, render(editor).getPixel(160, 120));
        assertEquals(View.VISIBLE, visibility(editor, R.id.stickersLayout));
        assertEquals(View.GONE, visibility(editor, R.id.bottomLayout));
    }

    @Test
    public void undecodableOrMissingFileToastsAndCloses() throws Exception {
        // A file that is not an image and a path that does not exist must both end with the same
        // toast and a finish.
        for (String path : new String[]{TestPhotos.notAnImage(TestPhotos.folder("DCIM"), "x.jpg"), "/nowhere/y.jpg"}) {
            AccessoriesActivity editor = openEditor(path);
            assertEquals("unsupported image file", ShadowToast.getTextOfLatestToast());
            assertTrue(editor.isFinishing());
        }
    }

    @Test
    public void loaderScalesToTheWidthKeepingTheRatio() throws Exception {
        BitmapLoader loader = new BitmapLoader();
        String large = TestPhotos.image(TestPhotos.folder("L"), "l.jpg", 1000, 500, Color.BLUE, false);
        String small = TestPhotos.image(TestPhotos.folder("L"), "s.png", 30, 20, Color.BLUE, false);

        // 1000x500 decodes at sample size 2 to 500x250 and is scaled to 300x150. 30x20 needs no
        // reduction and is scaled up to 300x200.
        Bitmap down = loader.load(large, 300);
        Bitmap up = loader.load(small, 300);

        assertArrayEquals(new int[]{300, 150, 300, 200}, new int[]{down.getWidth(), down.getHeight(), up.getWidth(), up.getHeight()});
        assertColor(Color.BLUE, down.getPixel(150, 75));
        // The not-an-image file fails the bounds check before any full decode happens.
        assertThrows(IOException.class, () -> loader.load(TestPhotos.notAnImage(TestPhotos.folder("L"), "n.png"), 300));
    }

    @Test
    public void tabsListTheirIconsAndATapPutsTheStickerInPlaceOfTheUnsavedOne() throws Exception {
        AccessoriesActivity editor = openEditor();
        int active = editor.getResources().getColor(R.color.drawable_active);
        int inactive = editor.getResources().getColor(R.color.drawable_deactive);

        click(editor, R.id.gogglesLayout);
        assertEquals("Goggles", text(editor, R.id.txt_Accessories));
        assertEquals(active, ((TextView) editor.findViewById(R.id.txt_goggles)).getCurrentTextColor());
        assertEquals(inactive, ((TextView) editor.findViewById(R.id.txt_hair)).getCurrentTextColor());
        assertEquals(View.VISIBLE, visibility(editor, R.id.bottomLayout));
        assertEquals(View.INVISIBLE, visibility(editor, R.id.stickersLayout));
        assertEquals(View.GONE, visibility(editor, R.id.ColorPatternLayout));
        // Three items, one per entry of the goggles tables.
        assertEquals(3, list(editor).getAdapter().getItemCount());
        BitmapDrawable listIcon = (BitmapDrawable) item(editor, 1).findViewById(R.id.gallery_item).getBackground();
        // (24,24) lies inside the list icon of the second goggles.
        assertColor(GOGGLES_2, listIcon.getBitmap().getPixel(24, 24));

        tapItem(editor, 1);
        // (90,47) is inside the new sticker, which is placed at (40,30) at a quarter size.
        assertColor(GOGGLES_2, render(editor).getPixel(90, 47));
        assertEquals(View.VISIBLE, item(editor, 1).findViewById(R.id.galleryImageSelection).getVisibility());
        assertEquals(View.GONE, item(editor, 0).findViewById(R.id.galleryImageSelection).getVisibility());

        StickerView first = sticker(editor);
        touch(first, MotionEvent.ACTION_DOWN, 90, 47);
        touch(first, MotionEvent.ACTION_MOVE, 90, 147);
        touch(first, MotionEvent.ACTION_UP, 90, 147);
        // After the first sticker is dragged 100 px down, choosing another item swaps the image
        // but keeps the dragged position. The new goggles show at (90,147), and the old spot shows
        // the photo again.
        tapItem(editor, 2);
        Bitmap shown = render(editor);
        assertColor(GOGGLES_3, shown.getPixel(90, 147));
        assertColor(PHOTO, shown.getPixel(90, 47));

        click(editor, R.id.hairLayout);
        assertEquals("Hair", text(editor, R.id.txt_Accessories));
        // Only the hair tab shows the colour and pattern row; the crownLayout tab, titled Beard,
        // hides it again.
        assertEquals(View.VISIBLE, visibility(editor, R.id.ColorPatternLayout));
        click(editor, R.id.crownLayout);
        assertEquals("Beard", text(editor, R.id.txt_Accessories));
        assertEquals(active, ((TextView) editor.findViewById(R.id.txt_crown)).getCurrentTextColor());
        assertEquals(inactive, ((TextView) editor.findViewById(R.id.txt_goggles)).getCurrentTextColor());
        assertEquals(View.GONE, visibility(editor, R.id.ColorPatternLayout));
    }

    @Test
    public void hairColourNeedsAPatternThenTintsItFreshEachTime() throws Exception {
        AccessoriesActivity editor = openEditor();
        click(editor, R.id.hairLayout);
        click(editor, R.id.HairColorLayout);
        // Choosing colour without a pattern only shows a toast and leaves the pattern list in
        // place.
        assertEquals("select hair pattern first", ShadowToast.getTextOfLatestToast());
        assertTrue(list(editor).getAdapter() instanceof PatternAdapter);

        tapItem(editor, 0);
        click(editor, R.id.HairColorLayout);
        assertTrue(list(editor).getAdapter() instanceof ColorAdapter);
        assertEquals(HAIR_COLOR.length, list(editor).getAdapter().getItemCount());
        // Each colour item paints its CircleView with the palette entry at the same index.
        assertEquals(HAIR_COLOR[1], ((CircleView) item(editor, 1).findViewById(R.id.color_picker)).paint.getColor());

        tapItem(editor, 1);
        // (100,60) lies on the hair sticker. The expected value is the palette int plus one,
        // checked within 2 per channel.
        assertColor(HAIR_COLOR[1] + 1, render(editor).getPixel(100, 60));
        tapItem(editor, 2);
        // The second colour shows on its own rather than mixed with the first, so each tint starts
        // again from the untinted pattern.
        assertColor(HAIR_COLOR[2] + 1, render(editor).getPixel(100, 60));
        assertEquals(View.VISIBLE, item(editor, 2).findViewById(R.id.imageSelection).getVisibility());
    }

    private static StickerView selectedGoggles(AccessoriesActivity editor) {
        // Adds the second goggles and taps its centre, so it becomes selected and its corner icons
        // are drawn.
        click(editor, R.id.gogglesLayout);
        tapItem(editor, 1);
        StickerView view = sticker(editor);
        tap(view, 90, 47);
        render(editor);
        return view;
    }

    @Test
    public void dragMovesTheStickerAndATapElsewhereDeselectsIt() throws Exception {
        AccessoriesActivity editor = openEditor();
        StickerView view = selectedGoggles(editor);
        // (30,20) falls on the close icon drawn at the sticker's top-left corner (40,30).
        assertColor(CLOSE_ICON, render(editor).getPixel(30, 20));

        float[] moved = follow(view, () -> {
            touch(view, MotionEvent.ACTION_DOWN, 90, 47);
            touch(view, MotionEvent.ACTION_MOVE, 120, 67);
            touch(view, MotionEvent.ACTION_UP, 120, 67);
        }, 90, 47);
        // The point under the finger follows it exactly: a drag by (30,20) moves (90,47) to
        // (120,67).
        assertArrayEquals(new float[]{120, 67}, moved, 0.01f);

        tap(view, 250, 200);
        Bitmap shown = render(editor);
        assertColor(GOGGLES_2, shown.getPixel(120, 67));
        // (60,40) is at the same (-10,-10) offset from the moved corner (70,50) as (30,20) was
        // from (40,30). Seeing the photo there shows the close icon is no longer drawn once the
        // sticker is deselected.
        assertColor(PHOTO, shown.getPixel(60, 40));
    }

    @Test
    public void scaleIconScalesAndRotatesAboutTheCentre() throws Exception {
        StickerView view = selectedGoggles(openEditor());

        // Dragging the bottom-right scale icon from (140,65) to (55,147.5) turns the
        // centre-to-corner vector (50,17.5) into (-35,100). The new vector is twice as long and a
        // quarter turn away, since the dot product of the two is 0.
        float[] points = follow(view, () -> {
            touch(view, MotionEvent.ACTION_DOWN, 140, 65);
            touch(view, MotionEvent.ACTION_MOVE, 55, 147.5f);
            touch(view, MotionEvent.ACTION_UP, 55, 147.5f);
        }, 90, 47.5f, 140, 65);

        // The centre (90,47.5) must stay where it was, while the sticker point first under the
        // icon ends under the finger.
        assertArrayEquals(new float[]{90, 47.5f, 55, 147.5f}, points, 0.01f);
    }

    @Test
    public void twoFingersOnTheStickerPinchScaleAndRotateFromWhereADragLeftIt() throws Exception {
        StickerView view = selectedGoggles(openEditor());

        // One finger first drags (90,47) to (100,47). A second finger is then placed at (120,47),
        // and the two fingers move to (110,27) and (110,67). Their gap grows from 20 to 40 and
        // turns a quarter turn about the unchanged midpoint (110,47).
        float[] points = follow(view, () -> {
            touch(view, MotionEvent.ACTION_DOWN, 90, 47);
            touch(view, MotionEvent.ACTION_MOVE, 100, 47);
            touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 47, 120, 47);
            touch(view, MotionEvent.ACTION_MOVE, 110, 27, 110, 67);
            touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 27, 110, 67);
            touch(view, MotionEvent.ACTION_UP, 110, 27);
        }, 90, 47, 110, 47);

        // The sticker points first under each finger must end under them, so the pinch starts from
        // the matrix the drag left behind.
        assertArrayEquals(new float[]{110, 27, 110, 67}, points, 0.01f);
    }

    @Test
    public void closeIconDeletesTheStickerOnRelease() throws Exception {
        AccessoriesActivity editor = openEditor();
        StickerView view = selectedGoggles(editor);

        // Pressing the close icon at (40,30) leaves the sticker drawn; it is removed only when the
        // finger lifts there.
        touch(view, MotionEvent.ACTION_DOWN, 40, 30);
        assertColor(GOGGLES_2, render(editor).getPixel(90, 47));
        touch(view, MotionEvent.ACTION_UP, 40, 30);

        assertColor(PHOTO, render(editor).getPixel(90, 47));
    }

    @Test
    public void closeDiscardsTheStickerAndSaveMergesItSoStickersStack() throws Exception {
        AccessoriesActivity editor = openEditor();
        StickerView view = selectedGoggles(editor);
        touch(view, MotionEvent.ACTION_DOWN, 90, 47);
        // The drag is still in progress, with no ACTION_UP, when close is clicked.
        touch(view, MotionEvent.ACTION_MOVE, 190, 147);

        click(editor, R.id.closeSticker);
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.stickersView)).getChildCount());
        // Two local points 4 apart map to screen points 1 apart starting at (40,30). This shows
        // the removed view's matrix has the initial quarter-size placement, without the 100 px
        // drag.
        float[] origin = {0, 0, 4, 0};
        view.getStickerMatrix().mapPoints(origin);
        assertArrayEquals(new float[]{40, 30, 41, 30}, origin, 0.01f);
        assertEquals("Styles", text(editor, R.id.txt_Accessories));
        assertEquals(View.VISIBLE, visibility(editor, R.id.stickersLayout));
        assertEquals(View.GONE, visibility(editor, R.id.bottomLayout));
        assertEquals(View.VISIBLE, visibility(editor, R.id.accessoriesDone));

        selectedGoggles(editor);
        // Saving draws the sticker into the photo bitmap and removes its view, so the frame again
        // has one child.
        click(editor, R.id.saveSticker);
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.stickersView)).getChildCount());
        assertColor(GOGGLES_2, photo(editor).getPixel(90, 47));
        assertEquals(View.VISIBLE, visibility(editor, R.id.stickersLayout));

        click(editor, R.id.crownLayout);
        tapItem(editor, 0);
        StickerView beard = sticker(editor);
        touch(beard, MotionEvent.ACTION_DOWN, 90, 45);
        touch(beard, MotionEvent.ACTION_MOVE, 90, 145);
        touch(beard, MotionEvent.ACTION_UP, 90, 145);
        click(editor, R.id.saveSticker);
        assertColor(GOGGLES_2, photo(editor).getPixel(90, 47));
        // The second save keeps the first: both the goggles and the beard, dragged to (90,145),
        // are now in the photo.
        assertColor(BEARD_1, photo(editor).getPixel(90, 145));

        click(editor, R.id.gogglesLayout);
        // expandLayout leaves the open tab and returns to the styles panel.
        click(editor, R.id.expandLayout);
        assertEquals(View.VISIBLE, visibility(editor, R.id.stickersLayout));
        assertEquals(View.GONE, visibility(editor, R.id.bottomLayout));
    }
}
