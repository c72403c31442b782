/*
 * Tests CutActivity on a real JPEG that carries an EXIF orientation tag, using Robolectric. start
 * writes a w x h photo, tags it, and launches the activity with the path, a "from" code and two
 * points. Tests trace outlines with gesture, which maps bitmap coordinates through the static
 * CutActivity.matrix into the target view's coordinates. They read the resulting mask back with
 * alpha on currentBitmap. The "from" value decides what saving does: return a result with the
 * bitmap path (-2), open SaveAndShareActivity (-5), pick a background and then open the editor
 * (-4), or start straight in the eraser on the unscaled photo (999). tearDown resets the static
 * matrix after each test.
 */
package com.evrabex.photo.main.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrabex.photo.main.activity.FrameEditorActivity;
import com.evrabex.photo.main.activity.SaveAndShareActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.photo.cut.CutView;
import app.photo.cut.PathRedoListener;
import app.photo.cut.PathView;

/**
 * The cut screen from its intent on a real JPEG: trace, erase, feather, back and save.
 */
@RunWith(RobolectricTestRunner.class)
public class CutActivityTest {
    /**
     * The activity under test, kept in a field so the helpers can reach its views and bitmaps.
     */
    private CutActivity activity;
    /**
     * Kept so a test can hand the same file back as a picked background.
     */
    private File photoFile;

    @After
    public void tearDown() {
        // The matrix is static, so without this reset the pans and fits from one test would carry
        // over into the next.
        CutActivity.matrix.reset();
    }

    private CutActivity start(int from) throws Exception {
        // Default 160x80 photo. Upright it is 80x160 with red in the top 80x80. Scaled by 4 to the
        // 320 px screen, red fills y 0 to 319 and blue fills y 320 to 639, and the alpha checks
        // rely on that split.
        return start(from, 160, 80);
    }

    /** A w x h JPEG, red in its left h x h square and blue beside it, tagged "rotate 90" (6). */
    private CutActivity start(int from, int w, int h) throws Exception {
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.BLUE);
        // Only x below h is painted red, so the red square's side equals the photo's height.
        for (int x = 0; x < h; x++) for (int y = 0; y < h; y++) photo.setPixel(x, y, Color.RED);
        File file = photoFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        // The orientation tag is written into the finished JPEG file; it is what the activity must
        // honour to turn the photo upright.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutActivity.class)
                .putExtra("path", file.getPath()).putExtra("from", from);
        ArrayList<Point> points = new ArrayList<>();
        points.add(new Point(10, 10));
        points.add(new Point(60, 60));
        intent.putParcelableArrayListExtra("points", points);
        // setup() runs through resume, so the views are in place before the tests read sizes and
        // locations.
        activity = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
        return activity;
    }

    /**
     * A gesture through the given bitmap points, mapped to the photo area by the shared matrix and
     * from there to the view's coordinates (the decor view's for a touch at the window).
     */
    private void gesture(View view, float... xy) {
        // area holds the container's window position and at holds the target view's, so adding
        // area and subtracting at turns a point in container coordinates into the target view's
        // own coordinates.
        int[] area = new int[2], at = new int[2];
        activity.container.getLocationInWindow(area);
        view.getLocationInWindow(at);
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair becomes DOWN, the last becomes UP, and those between become MOVE.
            // Four points give DOWN, MOVE, MOVE, UP, and the event time i only has to grow.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float[] p = {xy[i], xy[i + 1]};
            // Maps in place from bitmap to container coordinates, using whatever pan and scale the
            // activity has set on the shared matrix.
            CutActivity.matrix.mapPoints(p);
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, p[0] + area[0] - at[0], p[1] + area[1] - at[1], 0));
        }
    }

    private void trace() {
        // The four corners of a square from (40,40) to (280,280) in bitmap coordinates. On the
        // upright 320x640 photo this lies wholly in the red top half, so the kept area is red and
        // the blue half ends up transparent.
        gesture(activity.cutView, 40, 40, 280, 40, 280, 280, 40, 280);
    }

    private int alpha(int x, int y) {
        // An alpha of 255 means the pixel is kept by the cut, and 0 means it is cut away.
        return Color.alpha(activity.currentBitmap.getPixel(x, y));
    }

    private void drawEraser() {
        // Tests call this after every eraser change and before reading currentBitmap; the
        // throwaway canvas only has to be big enough for the view.
        activity.eraserTool.draw(new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888)));
    }

    private void waitForSave() throws InterruptedException {
        // Polls up to 250 times at 20 ms, about 5 s, idling the main looper each time so posted
        // completion work can run. It stops as soon as a saved path or any toast appears, which
        // covers both success and failure.
        for (int i = 0; i < 250 && activity.savedImagePath == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void tracingMasksTheUprightPhotoAndShowsTheTabs() throws Exception {
        start(-2);
        // Turned upright (red on top, blue below) and scaled to the 320 px wide screen.
        assertEquals(320, activity.sourceBitmap.getWidth());
        assertEquals(640, activity.sourceBitmap.getHeight());
        // The tabs stay hidden until an outline has been traced.
        assertEquals(View.INVISIBLE, activity.tabLayout.getVisibility());
        trace();
        assertEquals(View.VISIBLE, activity.tabLayout.getVisibility());
        assertTrue(activity.container.getChildAt(0) instanceof PathView);
        // (160,160) lies inside the traced square and on red, so it is kept and red; (10,10) lies
        // outside the square, and (160,400) lies in the blue half, so both are cut.
        assertEquals(255, alpha(160, 160));
        assertTrue(Color.red(activity.currentBitmap.getPixel(160, 160)) > 200);
        assertEquals(0, alpha(10, 10));
        assertEquals(0, alpha(160, 400));
    }

    /** On a 720x1280 screen, touches go in at the window like a finger's, under the hidden panel. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theLowerThirdOfAPortraitPhotoIsTracedThroughTheWindow() throws Exception {
        start(-5, 400, 300);
        // Upright 300x400, scaled to 720x960: red on top, a blue band from y 720 to the bottom.
        assertEquals(960, activity.sourceBitmap.getHeight());
        // Sent to the decor view, so the touch passes through the window's own dispatch. The
        // square from y 660 to 940 straddles the red/blue line at 720, which leaves blue kept at
        // (360,800) and the area above and to the left cut.
        gesture(activity.getWindow().getDecorView(), 200, 660, 520, 660, 520, 940, 200, 940);
        assertEquals(255, alpha(360, 800));
        assertTrue(Color.blue(activity.currentBitmap.getPixel(360, 800)) > 200);
        assertEquals(0, alpha(360, 600));
        assertEquals(0, alpha(100, 800));
        // The panel shown again lies over the photo: a tap on its second tab opens motion blur.
        shadowOf(Looper.getMainLooper()).idle();
        // The tab layout's first child holds the tab views; its child at index 1 is the second
        // tab.
        View tab = ((ViewGroup) activity.tabLayout.getChildAt(0)).getChildAt(1);
        int[] at = new int[2];
        tab.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 10, at[1] + 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.container.getChildAt(0) instanceof CutView && activity.cutView.blurState);
    }

    @Test
    public void erasesWithTheSavedBrushUndoesRedoesAndPans() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);
        // commit() writes synchronously, so the activity reads size 30 and hardness 90 as it
        // starts.
        prefs.edit().putInt("size", 30).putInt("hardness", 90).commit();
        start(-2);
        // The hardness bar starts from the hardness pref, not the size one.
        assertEquals(90, activity.eraserFragmentHolder.hardnessSeekBar.getProgress());
        trace();
        // Moving the size bar must write the pref, set the eraser size and add the brush preview
        // to the container.
        activity.eraserFragmentHolder.sizeSeekBar.setProgress(40);
        assertEquals(40, prefs.getInt("size", 0));
        assertEquals(40f, activity.eraserTool.getSize(), 0);
        assertTrue(activity.container.indexOfChild(activity.brushPreview) >= 0);
        activity.eraserFragmentHolder.hardnessSeekBar.setProgress(60);
        assertEquals(60, prefs.getInt("hardness", 0));

        // A horizontal stroke at y 160 through the traced square, from x 60 to 260, in bitmap
        // coordinates.
        gesture(activity.eraserTool, 60, 160, 160, 160, 260, 160);
        drawEraser();
        // The pixel on the stroke is almost transparent, while (160,60) lies off the stroke and
        // stays fully opaque.
        assertTrue(alpha(160, 160) < 20);
        assertEquals(255, alpha(160, 60));
        assertTrue(activity.eraserFragmentHolder.undoButton.isEnabled());
        activity.eraserFragmentHolder.undoButton.performClick();
        drawEraser();
        // Undo brings back the erased pixel and enables redo.
        assertEquals(255, alpha(160, 160));
        assertTrue(activity.eraserFragmentHolder.redoButton.isEnabled());
        activity.eraserFragmentHolder.redoButton.performClick();
        // Nothing is left to redo: a further redo does nothing.
        activity.eraserFragmentHolder.redoButton.performClick();
        // A separate PathRedoListener on the same eraser also has nothing to redo; the pixel stays
        // erased, as one redo left it.
        new PathRedoListener(activity.eraserTool).redo();
        drawEraser();
        assertTrue(alpha(160, 160) < 20);

        // The zoom toggle hands the erased cut to a CutView that pans; pressed again it erases.
        activity.eraserFragmentHolder.zoomButton.performClick();
        // Save is disabled while the cut is shown in the panning view.
        assertFalse(activity.saveButton.isEnabled());
        float[] before = new float[9];
        CutActivity.matrix.getValues(before);
        // A 30 px drag along x must shift the matrix's x translation, values[2], by exactly 30.
        activity.cutView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        activity.cutView.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 130, 100, 0));
        float[] after = new float[9];
        CutActivity.matrix.getValues(after);
        assertEquals(before[2] + 30, after[2], 0.01);
        activity.eraserFragmentHolder.zoomButton.performClick();
        // A second press on zoom goes back to erasing on a PathView, re-enables save and keeps the
        // earlier erase.
        assertTrue(activity.saveButton.isEnabled());
        assertTrue(activity.container.getChildAt(0) instanceof PathView);
        assertTrue(alpha(160, 160) < 20);
    }

    /** A pan moves where later touches land; a trace after the cut shows over it. */
    @Test
    public void aTraceAfterAPanFollowsTheFingerAndShowsOverTheCut() throws Exception {
        start(-2);
        CutView view = activity.cutView;
        // Turns on pan mode, drags 30 px to the right, then turns it off, so the trace below is
        // mapped through the moved matrix.
        view.setTranslate(true);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 130, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 130, 100, 0));
        view.setTranslate(false);
        trace();
        // Both points are in bitmap coordinates: x 50 lies inside the traced square and x 300 lies
        // outside it, whatever the pan did.
        assertEquals(255, alpha(50, 160));
        assertEquals(0, alpha(300, 160));
        // The cut view, now out of the screen, still traces: its stroke runs over the blue half.
        float[] line = {40, 400, 280, 400};
        // A line at y 400, in the blue half, mapped to the view's coordinates after the pan.
        CutActivity.matrix.mapPoints(line);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 3, MotionEvent.ACTION_DOWN, line[0], line[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 4, MotionEvent.ACTION_MOVE, line[2], line[3], 0));
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        int stroke = 0;
        // Counts pixels that are exactly red along the mapped line; more than 50 shows the stroke
        // is drawn on top of the cut.
        for (int x = (int) line[0]; x < line[2]; x++) if (shown.getPixel(x, (int) line[1]) == Color.RED) stroke++;
        assertTrue(stroke > 50);
    }

    /** A save that can't write is told, and the cut stays on screen to be saved again. */
    @Test
    public void aFailedSaveIsToldAndStays() throws Exception {
        start(-2);
        trace();
        // A plain file named MotionPhotoEditor in external storage takes the place of the save
        // folder, so the save cannot write there.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MotionPhotoEditor").createNewFile());
        activity.saveButton.performClick();
        waitForSave();
        // Failure means an error toast, no finish and no result intent.
        assertEquals(activity.getString(motion.photo.editor.R.string.save_image_error_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void motionBlurTabFeathersTheEdge() throws Exception {
        start(-2);
        trace();
        // Before any blur, a point 20 px inside the traced edge at x 280 is fully opaque.
        assertEquals(255, alpha(260, 160));
        // Selecting tab 1 replaces the container's first child with a CutView in blur state.
        activity.tabLayout.getTabAt(1).select();
        CutView blurView = (CutView) activity.container.getChildAt(0);
        assertTrue(blurView.blurState);
        activity.motionBlurFragment.seekBar.setProgress(40);
        // The traced edge at x = 280 fades out over the blur instead of stopping hard.
        assertTrue(alpha(260, 160) > 0 && alpha(260, 160) < 255);
        assertEquals(0, alpha(280, 160));
        // The centre of the cut stays fully opaque; only the edge fades.
        assertEquals(255, alpha(160, 160));
    }

    @Test
    public void backReturnsToTracingThenLeaves() throws Exception {
        start(-2);
        CutView traced = activity.cutView;
        trace();
        // The first back press returns to tracing on a fresh cut view, with the tabs GONE rather
        // than the INVISIBLE state of the first start.
        activity.backButton.performClick();
        assertFalse(activity.isFinishing());
        assertNotSame(traced, activity.cutView);
        assertTrue(activity.container.getChildAt(0) == activity.cutView);
        assertEquals(View.GONE, activity.tabLayout.getVisibility());
        // With nothing left to undo, back finishes the activity.
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveReturnsTheCroppedCutAsBitmap() throws Exception {
        start(-2);
        trace();
        // With from -2, saving returns RESULT_OK and a "bitmap" path to the temp file.
        activity.saveButton.performClick();
        waitForSave();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("bitmap");
        assertTrue(path.endsWith("/MotionPhotoEditor/temp.png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The traced square runs from 40 to 280, so the crop is 240x240, with 1 px of slack.
        assertEquals(240, saved.getWidth(), 1);
        assertEquals(240, saved.getHeight(), 1);
    }

    @Test
    public void saveFromHomeOpensSaveAndShare() throws Exception {
        // With from -5, saving starts SaveAndShareActivity with a non-empty file other than the
        // temp one.
        start(-5);
        trace();
        activity.saveButton.performClick();
        waitForSave();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), next.getComponent().getClassName());
        String path = next.getStringExtra("KEY_CHOOSE");
        assertFalse(path.endsWith("temp.png"));
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void motionEraserStartsErasingTheUnscaledPhotoAndReturnsIt() throws Exception {
        // With from 999, the photo is not scaled to the screen (upright it is 80x160), and the
        // activity opens in the eraser with the tabs shown.
        start(999);
        assertEquals(80, activity.sourceBitmap.getWidth());
        assertTrue(activity.container.getChildAt(0) instanceof PathView);
        assertEquals(View.VISIBLE, activity.tabLayout.getVisibility());
        activity.saveButton.performClick();
        waitForSave();
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("bitmap"));
        // Saving without a trace returns the whole upright photo, which is 160 tall.
        assertEquals(160, saved.getHeight());
    }

    @Test
    public void saveThenPickedBackgroundOpensTheEditor() throws Exception {
        // With from -4, saving keeps the activity open and asks for a background with request code
        // 999.
        start(-4);
        trace();
        activity.saveButton.performClick();
        waitForSave();
        assertFalse(activity.isFinishing());
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(999, pick.requestCode);
        // Returns the test photo as the picked background. The editor must then start with
        // fromFrame -2, that path as "background" and the saved cut as "selectedImagePath", and
        // the cut screen must finish.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photoFile)));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(-2, editor.getIntExtra("fromFrame", 0));
        assertEquals(photoFile.getPath(), editor.getStringExtra("background"));
        assertEquals(activity.savedImagePath, editor.getStringExtra("selectedImagePath"));
        assertTrue(activity.isFinishing());
    }
}
