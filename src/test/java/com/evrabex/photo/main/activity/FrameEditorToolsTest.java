/*
 * Opens the editor's crop, dispersion, motion and blur tools from its buttons under Robolectric
 * and checks what each leaves in the activity's current bitmap. open() writes a 320-high photo,
 * either white with a black square or one-pixel vertical stripes, starts the activity on it and
 * clicks a tool; the fields controller and activity are set there and used by every helper after
 * it. click and the result paths idle the main looper so posted work has run. Back and cancel are
 * checked by identity of the current bitmap, and apply by its pixels, or by the drawn canvas once
 * the adjust render has finished.
 */
package com.evrabex.photo.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.evrabex.photo.main.cut.CutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.blur.cut.BlurEraserFragment;
import app.blur.cut.MotionFragment;
import app.dispersion.DispersionFragment;
import motion.photo.editor.R;

/** Crop, dispersion, motion and blur from the editor's buttons, on a white photo with a black square from 96 to 192 px. */
@RunWith(RobolectricTestRunner.class)
public class FrameEditorToolsTest {

    ActivityController<FrameEditorActivity> controller;
    FrameEditorActivity activity;

    /**
     * Returns the path of a lossless PNG in the cache directory; a second write with the same name
     * replaces the first.
     */
    String write(Bitmap picture, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /**
     * Starts the editor on a photo of the given width (stripes: one-pixel black and white stripes,
     * which turn grey when blurred) and clicks the tool.
     */
    Bitmap open(int width, boolean stripes, int button) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, 320, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Paint black = new Paint();
        // With stripes the step is 2, drawing a 1 px black column at each even x; without, the
        // step is the width, so the loop runs once and draws the 96..192 square.
        for (int x = 0; x < width; x += stripes ? 2 : width) {
            new Canvas(photo).drawRect(stripes ? x : 96, stripes ? 0 : 96, stripes ? x + 1 : 192, stripes ? 320 : 192, black);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameEditorActivity.class)
                .putExtra("selectedImagePath", write(photo, "photo.png"));
        controller = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup();
        activity = controller.get();
        click(activity.findViewById(button));
        // Returned before any tool change, so later assertSame calls can tell whether the photo
        // was replaced.
        return activity.currentBitmap;
    }

    void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The canvas as drawn once the adjust render of its new photo has posted back, at photo pixel (x, y). */
    int drawn(float x, float y) throws Exception {
        // Polls at most 200 times, 20 ms apart (about 4 s), idling the main looper each time so
        // the task's result can be posted; it stops as soon as the task reports FINISHED.
        for (int i = 0; i < 200 && ((AsyncTask) activity.adjustFragment.renderTask).getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Bitmap screen = Bitmap.createBitmap(activity.canvasView.getWidth(), activity.canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        activity.canvasView.draw(new Canvas(screen));
        float[] at = {x, y};
        // baseMatrix turns photo pixels into canvas view pixels, so (x, y) is read where that
        // photo pixel is drawn.
        activity.baseMatrix.mapPoints(at);
        return screen.getPixel((int) at[0], (int) at[1]);
    }

    /** One finger stroke through the points x0, y0, x1, y1, ...: down, moves, up at the last. */
    static void stroke(View view, float... xy) {
        // The first pair is DOWN and the last is UP, the rest MOVE: ten floats give DOWN, MOVE,
        // MOVE, MOVE, UP. One pair gives only DOWN, since i == 0 is checked first.
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
        }
    }

    @Test
    public void squareRatioCropsThePhotoAndCancelLeavesIt() throws Exception {
        // The photo is 640x320, so a square crop can only be 320x320.
        open(640, false, R.id.button_pip_crop);
        click(activity.cropFragment.getView().findViewById(R.id.button2));
        // Leaving the editor and coming back keeps the one crop view, in square mode.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewGroup) activity.cropFragment.getView().findViewById(R.id.crop_view_container)).getChildCount());
        click(activity.cropFragment.getView().findViewById(R.id.button_apply_action));
        assertEquals(320, activity.currentBitmap.getWidth());
        assertEquals(320, activity.currentBitmap.getHeight());

        Bitmap cropped = activity.currentBitmap;
        click(activity.findViewById(R.id.button_pip_crop));
        click(activity.cropFragment.getView().findViewById(R.id.button_cancel_action));
        // Cancel must leave the very same bitmap object, not a copy.
        assertSame(cropped, activity.currentBitmap);
    }

    /** Opens dispersion (starting the editor first if asked) and traces the square. */
    DispersionFragment traceTheSquare(boolean start) throws Exception {
        if (start) {
            open(320, false, R.id.button_pip_dispersion);
        } else {
            click(activity.findViewById(R.id.button_pip_dispersion));
        }
        DispersionFragment fragment = activity.dispersionFragment;
        // On a 320 px photo a = 96 and b = 192, so the stroke closes around the black square.
        float a = fragment.sourceBitmap.getWidth() * .3f, b = a * 2;
        stroke(fragment.cropView, a, a, b, a, b, b, a, b, a, a);
        return fragment;
    }

    @Test
    public void dispersionBreaksTheTracedSquareAndApplyPutsItOnTheCanvas() throws Exception {
        DispersionFragment fragment = traceTheSquare(true);
        Bitmap photo = activity.currentBitmap;
        // The region starts at the outline's first point, not at the origin.
        assertEquals(96, fragment.dispersionView.left);
        assertEquals(96, fragment.dispersionView.top);
        // With 5 px blocks, integer division gives 19 per side, so 361 blocks.
        assertEquals((96 / 5) * (96 / 5), fragment.dispersionView.blocks.size());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertSame(photo, activity.currentBitmap);

        fragment = traceTheSquare(false);
        fragment.seekBar.setProgress(100);
        click(fragment.rootView.findViewById(R.id.button_apply_action));
        Bitmap applied = activity.currentBitmap;
        // The corner (5, 5) is far from the square and must stay plain white.
        assertEquals(Color.WHITE, applied.getPixel(5, 5));
        int darkOutside = 0, clearedInside = 0;
        for (int y = 0; y < 320; y++) {
            for (int x = 0; x < 320; x++) {
                boolean inside = x >= 96 && x < 192 && y >= 96 && y < 192;
                int c = applied.getPixel(x, y);
                // Counts non-white pixels outside the square and nearly clear pixels inside it
                // over the whole 320x320 photo.
                if (!inside && Color.red(c) < 200) darkOutside++;
                if (inside && Color.alpha(c) < 50) clearedInside++;
            }
        }
        // Blocks of the square landed outside it, and left holes behind.
        assertTrue(darkOutside > 500);
        assertTrue(clearedInside > 500);
    }

    /** An outline smaller than a block makes one block. */
    @Test
    public void dispersionOfAnOutlineSmallerThanABlock() throws Exception {
        open(320, false, R.id.button_pip_dispersion);
        // A 3x3 px outline still yields exactly one block.
        stroke(activity.dispersionFragment.cropView, 100, 100, 103, 100, 103, 103, 100, 103, 100, 100);
        assertEquals(1, activity.dispersionFragment.dispersionView.blocks.size());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dispersionSizeAndFadeBarsApplyEveryChange() throws Exception {
        DispersionFragment fragment = traceTheSquare(true);
        fragment.rootView.findViewById(R.id.btnSize).performClick();
        fragment.seekBar.setProgress(40);
        // At xhdpi, density 2, progress 40 gives size 80 and progress 20 gives 40.
        assertEquals(80, fragment.dispersionView.size);
        // The stored 40 is a progress; the new size of 40 px must still be applied.
        fragment.seekBar.setProgress(20);
        assertEquals(40, fragment.dispersionView.size);

        fragment.rootView.findViewById(R.id.btnFade).performClick();
        fragment.seekBar.setProgress(60);
        // Fade runs opposite to the bar: progress 60 gives 40 and 40 gives 60, that is 100 minus
        // progress.
        assertEquals(40, fragment.dispersionView.fade);
        fragment.seekBar.setProgress(40);
        assertEquals(60, fragment.dispersionView.fade);
    }

    @Test
    public void motionBackLeavesThePhotoAndApplyPutsTheTrailOfTheCutRegionOnTheCanvas() throws Exception {
        Bitmap photo = open(320, false, R.id.button_pip_motion);
        // Nothing marked yet: a tap where the editor's Sticker button lies stays on the motion screen.
        View sticker = activity.findViewById(R.id.button_pip_sticker);
        int[] at = new int[2];
        sticker.getLocationInWindow(at);
        at[0] += sticker.getWidth() / 2;
        at[1] += sticker.getHeight() / 2;
        stroke(activity.getWindow().getDecorView(), at[0], at[1], at[0], at[1]);
        ShadowLooper.idleMainLooper();
        // Child 7 of the flipper is the motion screen, which the tap must not leave.
        assertEquals(7, activity.viewFlipper.getDisplayedChild());
        // Lasso (86, 86) to (202, 202) around the black square.
        stroke(activity.motionFragment.eraserView, 86, 86, 202, 86, 202, 202, 86, 202, 86, 86);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertSame(photo, activity.currentBitmap);

        click(activity.findViewById(R.id.button_pip_motion));
        MotionFragment fragment = activity.motionFragment;
        stroke(fragment.eraserView, 86, 86, 202, 86, 202, 202, 86, 202, 86, 86);
        click(fragment.rootView.findViewById(R.id.btnEraser));
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CutActivity.class.getName(), sent.intent.getComponent().getClassName());
        // "from" 999 and "boundLeft" 86, the lasso's left edge, go to the cut screen with the
        // region file's path.
        assertEquals(999, sent.intent.getIntExtra("from", 0));
        assertEquals(86, sent.intent.getIntExtra("boundLeft", 0));
        // The region file is written even where its folder did not exist yet.
        assertTrue(new File(sent.intent.getStringExtra("path")).exists());

        // The cut screen hands back the region as a red square.
        Bitmap red = Bitmap.createBitmap(117, 117, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // receiveResult delivers this result to the activity's onActivityResult for the request
        // just sent.
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().putExtra("bitmap", write(red, "cut.png")));
        // Ten copies, each a tenth of the region further left.
        fragment.seekBar.setProgress(10);
        click(fragment.rootView.findViewById(R.id.button_apply_action));
        Bitmap applied = activity.currentBitmap;
        // Photo pixel (150, 150), inside the region, is red both in the bitmap and on the canvas
        // once the render is done.
        assertEquals(Color.RED, applied.getPixel(150, 150));
        assertEquals(Color.RED, drawn(150, 150));
        // (40, 150) lies left of the region, in the trail, so it is no longer pure white; (40, 60)
        // is above it and untouched.
        assertTrue(Color.green(applied.getPixel(40, 150)) < 250);
        assertEquals(Color.WHITE, applied.getPixel(40, 60));
    }

    /** A region file that can't be written is told, and the cut screen is not opened. */
    @Test
    public void motionRegionThatCanNotBeWrittenStaysOnTheMotionScreen() throws Exception {
        open(320, false, R.id.button_pip_motion);
        // A plain file takes the folder's name, so the region's folder can't be created there.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MotionPhotoEditor").createNewFile());
        stroke(activity.motionFragment.eraserView, 86, 86, 202, 86, 202, 202, 86, 202, 86, 86);
        click(activity.motionFragment.rootView.findViewById(R.id.btnEraser));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.save_image_error_message), ShadowToast.getTextOfLatestToast());
    }

    /** Runs the draw view's onDraw, which composes its result. */
    boolean sharpAfterDraw(BlurEraserFragment fragment, int x, int y) {
        // Drawing onto a 320x470 scratch canvas runs onDraw before the composed bitmap is read.
        fragment.drawView.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        int r = Color.red(fragment.drawView.getOriginalBitmap().getPixel(x, y));
        // Sharp means near pure black or white; blurred stripes turn grey between the two.
        return r < 10 || r > 245;
    }

    /** How far apart two neighbouring stripes show where the photo is blurred. */
    int stripes(BlurEraserFragment fragment) {
        // Column 160 is black and 161 white, so a sharp photo shows a difference near 255 and a
        // blurred one much less.
        sharpAfterDraw(fragment, 0, 0);
        Bitmap shown = fragment.drawView.getOriginalBitmap();
        return Math.abs(Color.red(shown.getPixel(160, 10)) - Color.red(shown.getPixel(161, 10)));
    }

    @Test
    public void blurBackLeavesThePhotoAndTheReopenedToolBrushesAndSaves() throws Exception {
        Bitmap photo = open(320, true, R.id.button_pip_blur);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertSame(photo, activity.currentBitmap);

        click(activity.findViewById(R.id.button_pip_blur));
        BlurEraserFragment fragment = activity.blurFragment;
        // Both pages are shown, wired to the new draw view.
        assertEquals(2, fragment.pager.getAdapter().getCount());
        ((SeekBar) fragment.pager.findViewById(R.id.seekbar_size_cut)).setProgress(20);
        assertEquals(20f, fragment.drawView.strokeWidth, 0);

        sharpAfterDraw(fragment, 0, 0);
        // Mode 1 shows the photo blurred; a stroke along y = 100 brings the sharp photo back.
        float[] line = new float[122];
        for (int i = 0; i <= 60; i++) {
            line[2 * i] = 40 + i * 4;
            line[2 * i + 1] = 100;
        }
        fragment.drawView.canvasMatrix.mapPoints(line);
        stroke(fragment.drawView, line);
        assertTrue(sharpAfterDraw(fragment, 160, 100));
        assertTrue(!sharpAfterDraw(fragment, 160, 10));
        // The blur bar taken down from its start of 100 blurs less: the stripes show through.
        int blurred = stripes(fragment);
        ((SeekBar) fragment.pager.findViewById(R.id.seekbar_blur_cut)).setProgress(30);
        // Lowering the blur must widen the stripe difference by more than 5.
        assertTrue(stripes(fragment) > blurred + 5);

        // Undo removes the one stroke, so (160, 100) is blurred again.
        fragment.eraserFragment.undoButton.performClick();
        assertTrue(!sharpAfterDraw(fragment, 160, 100));
        fragment.eraserFragment.redoButton.performClick();
        // Nothing is left to redo: a further redo does nothing.
        fragment.eraserFragment.redoButton.performClick();
        assertTrue(sharpAfterDraw(fragment, 160, 100));

        // The toggle swaps the layers: the stroke now brushes blur onto the sharp photo.
        fragment.rootView.findViewById(R.id.btn_toggle).performClick();
        assertTrue(!sharpAfterDraw(fragment, 160, 100));
        assertTrue(sharpAfterDraw(fragment, 160, 10));

        Bitmap result = fragment.drawView.getOriginalBitmap();
        click(fragment.rootView.findViewById(R.id.btnSave));
        // Save puts the draw view's composed bitmap itself into the activity.
        assertSame(result, activity.currentBitmap);
        assertTrue(activity.blurFragment.isRemoving() || !activity.blurFragment.isAdded());
    }

    /** The first finger stays at (0, 0), where a pan would start; the second moves away. */
    MotionEvent twoFingers(int action, float spread) {
        // Pointer 0 keeps id 0 and sits at (0, 0); pointer 1 gets id 1 and lies at (spread, 0).
        // Both precisions are 1.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[1].x = spread;
        return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void blurPinchZoomKeepsThePhotoCentreInPlace() throws Exception {
        open(320, true, R.id.button_pip_blur);
        BlurEraserFragment fragment = activity.blurFragment;
        fragment.eraserFragment.zoomButton.performClick();
        float[] centre = {160, 160};
        fragment.drawView.canvasMatrix.mapPoints(centre);
        // POINTER_DOWN carries pointer index 1 in its index bits, starting 180 px apart.
        fragment.drawView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 180));
        // Spread grows in 10 px steps to 500, about 2.8 times the starting 180.
        for (int spread = 190; spread <= 500; spread += 10) {
            fragment.drawView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, spread));
        }
        float[] after = {160, 160};
        fragment.drawView.canvasMatrix.mapPoints(after);
        // mapRadius(1) gives the matrix's scale, which must have passed 1.5.
        assertTrue(fragment.drawView.canvasMatrix.mapRadius(1) > 1.5f);
        // Photo point (160, 160) must stay within 1 px of its screen place, though the fingers'
        // midpoint moved.
        assertEquals(centre[0], after[0], 1);
        assertEquals(centre[1], after[1], 1);
    }
}
