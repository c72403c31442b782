/*
 * Drives the frame editor under Robolectric on a 200x100 red photo written to the cache directory,
 * then adds stickers and text and works them through touches, tool buttons and sliders. Each
 * sticker is added by handing the activity a result as if the cut screen had returned one. Touches
 * enter at the window's decor view, and expected positions come from the sticker's own centre,
 * corners and matrix rather than fixed screen numbers. The fields controller and a are shared by
 * all helpers; a is replaced when the activity is recreated. The helpers idle the main looper
 * after each step so that posted work has run before views or pixels are read.
 */
package com.evrabex.photo.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.eraser.LayerItem;
import app.util.FileProviderRoots;
import motion.photo.editor.R;
import photo.editor.app.feature.edit.text.TextStickerView;

/**
 * Stickers and text on the frame editor opened with a red photo. The sticker comes back from the
 * cut screen: 100x100, blue from x 10 to 50 and clear elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameEditorStickerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<FrameEditorActivity> controller;
    private FrameEditorActivity a;

    @Before
    public void start() throws Exception {
        FileProviderRoots.clear();
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Intent i = new Intent(app, FrameEditorActivity.class);
        i.putExtra("selectedImagePath", write(photo, "photo.png").getAbsolutePath());
        i.putExtra("MAX_SIZE", 600);
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views have sizes before any touch is sent.
        controller = Robolectric.buildActivity(FrameEditorActivity.class, i).setup();
        a = controller.get();
        // Runs whatever setup posted to the main looper, so the photo is in place before a test
        // starts.
        idle();
    }

    /**
     * Writes a lossless PNG into the cache directory under a fixed name, so a later write with the
     * same name replaces the earlier file.
     */
    private File write(Bitmap b, String name) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The sticker bitmap is 100x100 and clear except for a blue band over x 10 to 50 at full
     * height, so bitmap points at x 25 or 45 are opaque and points at x 5, 52 or 75 start clear.
     */
    private LayerItem addSticker() throws Exception {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(b).drawRect(10, 0, 50, 100, blue);
        // Request code 10 with the file path in the "bitmap" extra is how this document hands a
        // cut result to the activity.
        a.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("bitmap", write(b, "cut.png").getAbsolutePath()));
        idle();
        ViewGroup c = a.stickerViewContainer;
        // The newest child is taken to be the sticker just added, since the container had no later
        // child added.
        return (LayerItem) c.getChildAt(c.getChildCount() - 1);
    }

    /** Touches go in where a finger would: at the window, in screen coordinates. */
    private View screen() {
        return a.getWindow().getDecorView();
    }

    /**
     * Down and event times are both 0 and meta state is 0; each call gives one pointer at (x, y)
     * in the coordinates of the view it is dispatched to.
     */
    private void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * A single MOVE jumps straight to the end point with no points between; with equal start and
     * end the drag acts as a tap.
     */
    private void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    private Bitmap drawStickers() {
        ViewGroup c = a.stickerViewContainer;
        // The bitmap matches the container's size, so pixel lookups are in the container's own
        // coordinates.
        Bitmap out = Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888);
        c.draw(new Canvas(out));
        return out;
    }

    private void slide(int barId, int progress) {
        SeekBar bar = a.findViewById(barId);
        bar.setProgress(progress);
        // A call to setProgress from code reports fromUser false and never calls
        // onStopTrackingTouch, so that callback is fired by hand through the shadow's stored
        // listener.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void stickerIsAddedMovedScaledRotatedSelectedAndDeleted() throws Exception {
        LayerItem s = addSticker();
        assertEquals(View.VISIBLE, a.stickerEditLayout.getVisibility());
        assertEquals(s, a.stickerView);
        float[] c = s.getCenter();
        // Displayed width of the top edge over the bitmap's 100 px; for example, corners at x 60
        // and 210 give 1.5.
        float scale = (s.getCorners()[2] - s.getCorners()[0]) / 100;
        // Down 10 px left of the centre, on the sticker body, and up 30 px right and 30 px down,
        // so the centre should move by +30 in x.
        drag(screen(), c[0] - 10, c[1], c[0] + 20, c[1] + 30);
        assertEquals(c[0] + 30, s.getCenter()[0], 0.5f);
        // Old centre x plus 10 is 20 px left of the new centre, which must land in the blue band.
        assertEquals(Color.BLUE, drawStickers().getPixel((int) (c[0] + 10), (int) (c[1] + 30)));

        // The zoom handle taken to twice its distance from the centre, a quarter turn on: x2, 90 deg.
        c = s.getCenter();
        // The handle at corner index 2 (k[4], k[5]) has its centre offset (dx, dy) turned to (-dy,
        // dx) and doubled; an offset of (50, 50) goes to (-100, 100).
        float[] k = s.getCorners();
        drag(screen(), k[4], k[5], c[0] - 2 * (k[5] - c[1]), c[1] + 2 * (k[4] - c[0]));
        float[] r = s.getCorners();
        // The top edge should now be twice its first length: 2 x 100 x scale.
        assertEquals(200 * scale, Math.hypot(r[2] - r[0], r[3] - r[1]), 1);
        // The first corner starts at (-50s, -50s) from the centre; turned and doubled it sits at
        // (100s, -100s), so its x is the centre plus 100 x scale.
        assertEquals(c[0] + 100 * scale, r[0], 1);

        // A down at x 5, well left of the sticker, takes the selection away and hides the edit
        // bar.
        touch(screen(), MotionEvent.ACTION_DOWN, 5, c[1]);
        assertEquals(View.GONE, a.stickerEditLayout.getVisibility());
        drag(screen(), c[0], c[1], c[0], c[1]);
        assertEquals(View.VISIBLE, a.stickerEditLayout.getVisibility());
        // A single down on the rotated first corner is enough to remove the sticker.
        touch(screen(), MotionEvent.ACTION_DOWN, r[0], r[1]);
        assertEquals(0, a.stickerViewContainer.getChildCount());
        assertEquals(View.GONE, a.stickerEditLayout.getVisibility());
    }

    /**
     * Idles first so the text editor container is in place, then idles after Done so the typed
     * text has reached the sticker.
     */
    private void type(String text) {
        idle();
        View editor = a.findViewById(R.id.pip_text_view_fragment_container);
        ((EditText) editor.findViewById(R.id.et_text_editor)).setText(text);
        editor.findViewById(R.id.btn_text_editor_done).performClick();
        idle();
    }

    @Test
    public void typedTextIsMovedEditedAndSurvivesRecreate() throws Exception {
        a.findViewById(R.id.button_pip_text).performClick();
        type("Hi");
        // Child 0 is the text, because this test adds no image sticker.
        TextStickerView text = (TextStickerView) a.stickerViewContainer.getChildAt(0);
        assertEquals("Hi", text.getTextData().text);
        float[] c = text.getCenter();
        drag(screen(), c[0], c[1], c[0] + 30, c[1] + 20);
        float[] moved = text.getCenter();
        assertEquals(c[0] + 30, moved[0], 0.5f);
        // A tap on the selected text opens it again.
        drag(screen(), moved[0], moved[1], moved[0], moved[1]);
        // Typing again edits the same TextStickerView: the child count stays 1 and the same object
        // now holds the new text.
        type("Hello");
        assertEquals(1, a.stickerViewContainer.getChildCount());
        assertEquals("Hello", text.getTextData().text);
        float[] before = text.getCenter();

        // recreate() destroys this activity and builds a new one, so a must be refreshed; the
        // restored text is a new view, compared by text and centre only.
        a = controller.recreate().get();
        idle();
        TextStickerView copy = (TextStickerView) a.stickerViewContainer.getChildAt(0);
        assertEquals("Hello", copy.getTextData().text);
        assertEquals(before[0], copy.getCenter()[0], 0.5f);
        assertEquals(before[1], copy.getCenter()[1], 0.5f);
    }

    @Test
    public void eraserStrokeUndoRedoOptionsAndDone() throws Exception {
        LayerItem s = addSticker();
        a.findViewById(R.id.btn_sticker_eraser).performClick();
        idle();
        View undo = a.findViewById(R.id.btn_eraser_undo);
        View redo = a.findViewById(R.id.btn_eraser_redo);
        a.findViewById(R.id.btn_sticker_eraser_size).performClick();
        // The latest dialog is the size dialog opened by the click just above.
        Dialog d = ShadowDialog.getLatestDialog();
        ((SeekBar) d.findViewById(R.id.seek_bar)).setProgress(30);
        d.findViewById(R.id.btn_done).performClick();
        assertEquals(30, a.eraserView.getStrokeWidth(), 0);
        // Done on the hardness slider keeps the value; its top (50) is hardness 100, a hard edge.
        a.findViewById(R.id.btn_sticker_eraser_hardness).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        assertEquals(50, a.eraserView.getBlurRadius(), 0);
        a.findViewById(R.id.btn_sticker_eraser_hardness).performClick();
        d = ShadowDialog.getLatestDialog();
        ((SeekBar) d.findViewById(R.id.seek_bar)).setProgress(50);
        d.findViewById(R.id.btn_done).performClick();
        assertEquals(100, a.eraserView.getBlurRadius(), 0);

        // The sticker's point (25,50) on screen.
        float[] p = {s.getStickerData().x + 25, s.getStickerData().y + 50};
        // The matrix works on points already offset by the sticker's x and y, so bitmap point (25,
        // 50) is shifted by them before mapping.
        s.getStickerData().getMatrix().mapPoints(p);
        // A tap erases a dot there, not a streak from the view's top-left corner through (12,27).
        touch(screen(), MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(screen(), MotionEvent.ACTION_UP, p[0], p[1]);
        assertTrue(undo.isEnabled());
        // Sticker pixel (25, 50) is erased, while (15, 5) and (12, 27) in the blue band keep full
        // alpha.
        assertEquals(0, alphaAt(25, 50));
        assertEquals(255, alphaAt(15, 5));
        assertEquals(255, alphaAt(12, 27));
        // With one stroke recorded, undo brings the pixel back, enables redo and leaves nothing
        // more to undo.
        undo.performClick();
        assertEquals(255, alphaAt(25, 50));
        assertTrue(redo.isEnabled());
        assertFalse(undo.isEnabled());
        redo.performClick();
        assertEquals(0, alphaAt(25, 50));
        // A quick drag down the sticker's x 45 erases all along it, not just where it stopped.
        assertEquals(255, alphaAt(45, 50));
        float[] line = {s.getStickerData().x + 45, s.getStickerData().y + 10, s.getStickerData().x + 45, s.getStickerData().y + 90};
        s.getStickerData().getMatrix().mapPoints(line);
        // Only one MOVE spans y 10 to 90, so (45, 50), midway along, is cleared only if the whole
        // segment is erased.
        drag(screen(), line[0], line[1], line[2], line[3]);
        assertEquals(0, alphaAt(45, 50));

        // Done copies the erased pixels into the saved sticker bitmap, while its overall alpha
        // stays 255.
        a.findViewById(R.id.btn_eraser_sticker_done).performClick();
        assertEquals(0, Color.alpha(s.getSavedStickerBitmap().getPixel(25, 50)));
        assertEquals(Color.BLUE, s.getSavedStickerBitmap().getPixel(15, 5));
        assertEquals(255, s.getBitmapAlpha());
    }

    /**
     * The eraser view is drawn first onto a throwaway 10x10 canvas, so its onDraw has run before
     * the source bitmap is read in sticker pixel coordinates.
     */
    private int alphaAt(int x, int y) {
        a.eraserView.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        return Color.alpha(a.eraserView.getSourceBitmap().getPixel(x, y));
    }

    @Test
    public void effectBarsChangeTheStickerPixels() throws Exception {
        LayerItem s = addSticker();
        a.findViewById(R.id.btn_sticker_transparent).performClick();
        ((SeekBar) a.findViewById(R.id.seekbar_sticker_opacity)).setProgress(128);
        float[] c = s.getCenter();
        // Five px left of the centre is about bitmap x 45, inside the blue band; progress 128
        // should give alpha near 128, within 2.
        assertEquals(128, Color.alpha(drawStickers().getPixel((int) c[0] - 5, (int) c[1])), 2);
        a.findViewById(R.id.btn_transparent_sticker_done).performClick();

        a.findViewById(R.id.btn_sticker_blur).performClick();
        ((SeekBar) a.findViewById(R.id.seekbar_sticker_blur)).setProgress(50);
        // Bitmap x 52 is 2 px right of the band's edge at 50, so blur gives it partial alpha,
        // between 0 and 255.
        int edge = Color.alpha(s.getSavedStickerBitmap().getPixel(52, 50));
        assertTrue(edge > 0 && edge < 255);
        ((SeekBar) a.findViewById(R.id.seekbar_sticker_blur)).setProgress(0);
        a.findViewById(R.id.btn_blur_sticker_done).performClick();

        a.findViewById(R.id.btn_sticker_motion_blur).performClick();
        // The slide helper is used so that the stop-tracking callback also fires.
        slide(R.id.seekbar_sticker_motion_blur_distance, 50);
        // Bitmap x 57 is 7 px right of the band; distance 50 smears colour there, and distance 0
        // leaves it fully clear again.
        assertNotEquals(0, s.getSavedStickerBitmap().getPixel(57, 50));
        slide(R.id.seekbar_sticker_motion_blur_distance, 0);
        assertEquals(0, s.getSavedStickerBitmap().getPixel(57, 50));

        a.findViewById(R.id.btn_motion_blur_sticker_done).performClick();
        // A finger drags the options row left until Focal zoom shows whole, and taps it.
        View row = a.findViewById(R.id.ll_sticker_edit_option), focal = a.findViewById(R.id.btn_sticker_focal_zoom);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // y is the middle of the options row in window coordinates; the finger starts 10 px inside
        // the right edge.
        float y = at[1] + row.getHeight() / 2f, right = screen().getWidth() - 10;
        touch(screen(), MotionEvent.ACTION_DOWN, right, y);
        // Moves run 20 px apart down to just above x 10; on a 480 px wide screen that is 470, 450,
        // ... 30.
        for (int x = (int) right; x > 10; x -= 20) {
            touch(screen(), MotionEvent.ACTION_MOVE, x, y);
        }
        touch(screen(), MotionEvent.ACTION_UP, 10, y);
        // One second of looper time lets the scroll settle before the button's place is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        focal.getLocationInWindow(at);
        // The button must lie wholly inside the screen's width before it is tapped.
        assertTrue(at[0] >= 0 && at[0] + focal.getWidth() <= screen().getWidth());
        drag(screen(), at[0] + focal.getWidth() / 2f, y, at[0] + focal.getWidth() / 2f, y);
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_sticker_edit_focal_zoom).getVisibility());
        slide(R.id.seekbar_sticker_focal_zoom_horizontal, 60);
        // Bitmap x 5 starts clear, left of the band; focal zoom 60 spreads colour there.
        assertNotEquals(0, s.getSavedStickerBitmap().getPixel(5, 50));
        assertEquals(60, s.getFocalZoomHorizontal());
    }

    @Test
    public void hairColourTintsTheSticker() throws Exception {
        LayerItem s = addSticker();
        a.findViewById(R.id.btn_frame_hair_color).performClick();
        idle();
        RecyclerView list = a.findViewById(R.id.rcv_frame_hair_color);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Item 2 of the list becomes the sticker's colour index.
        assertEquals(2, s.getColorStickerIndex());
        int tinted = s.getSavedStickerBitmap().getPixel(25, 50);
        assertTrue(Color.red(tinted) > Color.blue(tinted)); // blue turns brown
        assertEquals(255, Color.alpha(tinted));
        // Pixel (75, 50) was clear and stays fully 0, so the tint only changes opaque pixels.
        assertEquals(0, s.getSavedStickerBitmap().getPixel(75, 50));
    }

    /** Bounds of the white (text) pixels. */
    private static RectF white(Bitmap b) {
        // Starts inverted (left = width, right = -1), so it stays inverted when no pixel
        // qualifies. Green above 200 marks text, since the red photo and blue sticker both have
        // green 0.
        RectF r = new RectF(b.getWidth(), b.getHeight(), -1, -1);
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (Color.green(b.getPixel(x, y)) > 200) {
                    r.union(x, y);
                }
            }
        }
        return r;
    }

    @Test
    public void exportDrawsStickersAndTextInPlace() throws Exception {
        LayerItem s = addSticker();
        a.findViewById(R.id.button_pip_text).performClick();
        type("WWW");
        // Child 1 is the text, since the image sticker was added first as child 0.
        TextStickerView text = (TextStickerView) a.stickerViewContainer.getChildAt(1);
        float[] t = text.getCenter();
        drag(screen(), t[0], t[1], t[0] - 110, t[1]);
        // Deselected so the screen capture is taken in the same state as the export.
        text.setViewSelected(false);
        RectF onScreen = white(drawStickers());
        Bitmap out = BitmapFactory.decodeFile(a.canvasView.exportImage());

        // The photo's screen rectangle fills the file.
        RectF photo = new RectF(0, 0, a.currentBitmap.getWidth(), a.currentBitmap.getHeight());
        // baseMatrix maps photo pixels to screen, giving the photo's displayed rectangle.
        a.baseMatrix.mapRect(photo);
        Matrix toFile = new Matrix();
        toFile.setTranslate(-photo.left, -photo.top);
        // One factor for both axes, from widths: a photo shown 400 px wide and a 600 px file give
        // 1.5.
        toFile.postScale(out.getWidth() / photo.width(), out.getWidth() / photo.width());
        float[] p = {s.getStickerData().x + 25, s.getStickerData().y + 50};
        s.getStickerData().getMatrix().mapPoints(p);
        toFile.mapPoints(p);
        int blue = out.getPixel((int) p[0], (int) p[1]);
        // Loose bounds on blue and red leave room for filtering in the export.
        assertTrue(Color.blue(blue) > 200 && Color.red(blue) < 50);
        toFile.mapRect(onScreen);
        RectF inFile = white(out);
        assertEquals(onScreen.top, inFile.top, 5);
        assertEquals(onScreen.bottom, inFile.bottom, 5);
        assertEquals(onScreen.right, inFile.right, 5);
    }
}
