package app.blur.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tools.ToolHost;
import motion.photo.editor.R;

/** On a photo of one-pixel black and white stripes, which turn grey when blurred. */
@RunWith(RobolectricTestRunner.class)
public class BlurEraserFragmentTest {

    Bitmap saved;
    boolean closed;

    BlurEraserFragment open(FragmentActivity activity) throws Exception {
        Bitmap photo = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 320; x += 2) {
            for (int y = 0; y < 200; y++) {
                photo.setPixel(x, y, Color.WHITE);
            }
        }
        BlurEraserFragment fragment = BlurEraserFragment.newInstance();
        fragment.setCallback(new BlurEraserFragment.BlurEraserCallback() {
            public void onApply() {
                closed = true;
            }

            public void onBitmapChanged(Bitmap newBitmap) {
                saved = newBitmap;
            }
        });
        fragment.setSourceBitmap(ToolHost.photo(photo));
        ToolHost.show(activity, fragment);
        return fragment;
    }

    /** Runs the draw view's onDraw, which composes its result. */
    boolean sharpAfterDraw(BlurEraserFragment fragment, int x, int y) {
        fragment.drawView.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        int r = Color.red(fragment.drawView.getOriginalBitmap().getPixel(x, y));
        return r < 10 || r > 245;
    }

    @Test
    public void brushUndoRedoToggleSaveAndBack() throws Exception {
        BlurEraserFragment fragment = open(null);
        sharpAfterDraw(fragment, 0, 0);
        // Mode 1 shows the photo blurred; a stroke along y = 100 brings the sharp photo back.
        float[][] stroke = new float[61][];
        for (int i = 0; i <= 60; i++) {
            stroke[i] = new float[]{40 + i * 4, 100};
            fragment.drawView.canvasMatrix.mapPoints(stroke[i]);
        }
        ToolHost.stroke(fragment.drawView, stroke);
        assertTrue(sharpAfterDraw(fragment, 160, 100));
        assertTrue(!sharpAfterDraw(fragment, 160, 10));

        fragment.eraserFragment.undoButton.performClick();
        assertTrue(!sharpAfterDraw(fragment, 160, 100));
        fragment.eraserFragment.redoButton.performClick();
        assertTrue(sharpAfterDraw(fragment, 160, 100));

        // The toggle swaps the layers: the stroke now brushes blur onto the sharp photo.
        fragment.rootView.findViewById(R.id.btn_toggle).performClick();
        assertTrue(!sharpAfterDraw(fragment, 160, 100));
        assertTrue(sharpAfterDraw(fragment, 160, 10));

        fragment.rootView.findViewById(R.id.btnSave).performClick();
        assertSame(fragment.drawView.getOriginalBitmap(), saved);
        fragment.rootView.findViewById(R.id.btnBack).performClick();
        assertTrue(closed);
    }

    @Test
    public void reopenedToolShowsBothPagesWiredToTheNewDrawView() throws Exception {
        BlurEraserFragment first = open(null);
        FragmentActivity activity = first.getActivity();
        activity.getSupportFragmentManager().beginTransaction().remove(first).commitNow();
        BlurEraserFragment second = open(activity);

        assertEquals(2, second.pager.getAdapter().getCount());
        // The size bar sets the new brush width and shows its preview.
        ((SeekBar) second.pager.findViewById(R.id.seekbar_size_cut)).setProgress(20);
        assertEquals(20f, second.drawView.strokeWidth, 0);
        assertTrue(second.copiedImage.getParent() != null);
    }

    /** The first finger stays at (0, 0), where a pan would start; the second moves away. */
    MotionEvent twoFingers(int action, float spread) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[1].x = spread;
        return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchZoomKeepsThePhotoCentreInPlace() throws Exception {
        BlurEraserFragment fragment = open(null);
        fragment.eraserFragment.zoomButton.performClick();
        float[] centre = {160, 100};
        fragment.drawView.canvasMatrix.mapPoints(centre);
        fragment.drawView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 180));
        for (int spread = 190; spread <= 500; spread += 10) {
            fragment.drawView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, spread));
        }
        float[] after = {160, 100};
        fragment.drawView.canvasMatrix.mapPoints(after);
        assertTrue(fragment.drawView.canvasMatrix.mapRadius(1) > 1.5f);
        assertEquals(centre[0], after[0], 1);
        assertEquals(centre[1], after[1], 1);
    }
}
