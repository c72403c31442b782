package app.crop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import motion.photo.editor.R;

/**
 * The crop tool as the frame editor opens it: bitmap and listener set, fragment added.
 */
@RunWith(RobolectricTestRunner.class)
public class CropFragmentTest {

    int[] applied;
    boolean cancelled;

    @Test
    public void ratioButtonDragAndApplyReportTheRectangleInBitmapPixels() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CropFragment fragment = new CropFragment();
        fragment.setListener(new CropFragment.CropListener() {
            public void onApply(int left, int top, int right, int bottom) {
                applied = new int[]{left, top, right, bottom};
            }

            public void onCancel() {
                cancelled = true;
            }
        });
        fragment.setBitmap(BitmapFactory.decodeStream(new java.io.FileInputStream(file)));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        ShadowLooper.idleMainLooper();

        // 1:1 gives the largest centred square.
        fragment.getView().findViewById(R.id.button2).performClick();
        CropView cropView = fragment.cropView;
        float scale = cropView.getWidth() / 800f;
        assertTrue(scale > 0);
        // Drag the bottom-right corner (600, 400) in to (500, 300): the square shrinks, staying square.
        long t = SystemClock.uptimeMillis();
        cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600 * scale, 400 * scale, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500 * scale, 300 * scale, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500 * scale, 300 * scale, 0));
        root.findViewById(R.id.button_apply_action).performClick();
        assertArrayEquals(new int[]{200, 0, 500, 300}, applied);

        // Free mode gives the whole bitmap back; cancel reports a cancel.
        root.findViewById(R.id.button1).performClick();
        root.findViewById(R.id.button_ok).performClick();
        assertArrayEquals(new int[]{0, 0, 800, 400}, applied);
        root.findViewById(R.id.button_cancel_action).performClick();
        assertTrue(cancelled);
    }
}
