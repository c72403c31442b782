package app.blur.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import motion.photo.editor.R;

/**
 * The blur tool as the frame editor opens it, on a photo of one-pixel black and white stripes
 * (blurred, they turn grey).
 */
@RunWith(RobolectricTestRunner.class)
public class BlurEraserFragmentTest {

    Bitmap saved;
    boolean closed;

    BlurEraserFragment open(FragmentActivity activity) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stripes.png");
        Bitmap photo = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 200; y++) {
                photo.setPixel(x, y, x % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        BlurEraserFragment fragment = BlurEraserFragment.newInstance();
        fragment.setCallback(new BlurEraserFragment.BlurEraserCallback() {
            public void onApply() {
                closed = true;
            }

            public void onBitmapChanged(Bitmap newBitmap) {
                saved = newBitmap;
            }
        });
        fragment.setSourceBitmap(BitmapFactory.decodeStream(new FileInputStream(file)));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    /** Runs the draw view's onDraw, which composes its result bitmap. */
    void draw(BlurEraserFragment fragment) {
        fragment.drawView.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
    }

    boolean sharp(Bitmap b, int x, int y) {
        int r = Color.red(b.getPixel(x, y));
        return r < 10 || r > 245;
    }

    @Test
    public void brushUndoRedoToggleAndSave() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BlurEraserFragment fragment = open(activity);
        draw(fragment);
        // Mode 1: the photo shows blurred and a stroke along y = 100 brings the sharp photo back.
        long t = SystemClock.uptimeMillis();
        for (int x = 40; x <= 280; x += 4) {
            float[] p = {x, 100};
            fragment.drawView.canvasMatrix.mapPoints(p);
            int action = x == 40 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            fragment.drawView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, p[0], p[1], 0));
            if (x == 280) {
                fragment.drawView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p[0], p[1], 0));
            }
        }
        draw(fragment);
        Bitmap result = fragment.drawView.getOriginalBitmap();
        assertTrue(sharp(result, 160, 100));
        assertTrue(!sharp(result, 160, 10));

        fragment.eraserFragment.undoButton.performClick();
        draw(fragment);
        assertTrue(!sharp(result, 160, 100));
        fragment.eraserFragment.redoButton.performClick();
        draw(fragment);
        assertTrue(sharp(result, 160, 100));

        // The toggle swaps the layers: the stroke now brushes blur onto the sharp photo.
        fragment.rootView.findViewById(R.id.btn_toggle).performClick();
        draw(fragment);
        assertTrue(!sharp(result, 160, 100));
        assertTrue(sharp(result, 160, 10));

        // The size bar sets the brush width and shows its preview.
        fragment.eraserFragment.sizeSeekBar.setProgress(30);
        assertEquals(30f, fragment.drawView.strokeWidth, 0);
        assertNotNull(fragment.copiedImage.getParent());

        fragment.rootView.findViewById(R.id.btnSave).performClick();
        assertTrue(saved == result);
        fragment.rootView.findViewById(R.id.btnBack).performClick();
        assertTrue(closed);
    }

    @Test
    public void reopenedToolShowsBothPagesWiredToTheNewDrawView() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BlurEraserFragment first = open(activity);
        activity.getSupportFragmentManager().beginTransaction().remove(first).commitNow();
        BlurEraserFragment second = open(activity);

        assertEquals(2, second.pager.getAdapter().getCount());
        SeekBar sizeBar = (SeekBar) second.pager.findViewById(R.id.seekbar_size_cut);
        sizeBar.setProgress(20);
        assertEquals(20f, second.drawView.strokeWidth, 0);
    }
}
