package app.dispersion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import motion.photo.editor.R;

/**
 * The dispersion tool as the frame editor opens it, on a white photo with a black square.
 */
@RunWith(RobolectricTestRunner.class)
public class DispersionFragmentTest {

    Bitmap applied;

    /** Opens the tool and traces the square (30% to 60% of the width) that holds the black square. */
    DispersionFragment openAndTrace() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        new Canvas(photo).drawRect(96, 96, 192, 192, new Paint());
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DispersionFragment fragment = new DispersionFragment();
        fragment.setListener(new DispersionFragment.DispersionListener() {
            public void onApply(Bitmap outputBitmap) {
                applied = outputBitmap;
            }

            public void onCancel() {
            }
        });
        fragment.setSourceBitmap(BitmapFactory.decodeStream(new FileInputStream(file)));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        ShadowLooper.idleMainLooper();

        float w = fragment.sourceBitmap.getWidth();
        float[][] outline = {{.3f, .3f}, {.6f, .3f}, {.6f, .6f}, {.3f, .6f}, {.3f, .3f}};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < outline.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == outline.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            fragment.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, outline[i][0] * w, outline[i][1] * w, 0));
        }
        return fragment;
    }

    @Test
    public void tracedRegionBreaksIntoBlocksThatStretchAndApply() throws Exception {
        DispersionFragment fragment = openAndTrace();
        // The region starts at the outline's first point, not at the origin.
        assertEquals(96, fragment.dispersionView.left);
        assertEquals(96, fragment.dispersionView.top);
        assertEquals((96 / 5) * (96 / 5), fragment.dispersionView.blocks.size());

        fragment.seekBar.setProgress(100);
        fragment.rootView.findViewById(R.id.button_apply_action).performClick();

        assertEquals(320, applied.getWidth());
        assertEquals(Color.WHITE, applied.getPixel(5, 5));
        int blackOutside = 0, clearedInside = 0;
        for (int y = 0; y < 320; y++) {
            for (int x = 0; x < 320; x++) {
                boolean inside = x >= 96 && x < 192 && y >= 96 && y < 192;
                int c = applied.getPixel(x, y);
                if (!inside && Color.red(c) < 200) blackOutside++;
                if (inside && Color.alpha(c) < 50) clearedInside++;
            }
        }
        // Blocks of the black square landed (fading) outside it, and the square left holes behind.
        assertTrue(blackOutside > 500);
        assertTrue(clearedInside > 500);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void sizeAndFadeBarsApplyEveryChange() throws Exception {
        DispersionFragment fragment = openAndTrace();
        fragment.rootView.findViewById(R.id.btnSize).performClick();
        fragment.seekBar.setProgress(40);
        assertEquals(80, fragment.dispersionView.size);
        // The stored 40 is a progress; the new size of 40 px must still be applied.
        fragment.seekBar.setProgress(20);
        assertEquals(40, fragment.dispersionView.size);

        fragment.rootView.findViewById(R.id.btnFade).performClick();
        fragment.seekBar.setProgress(60);
        assertEquals(40, fragment.dispersionView.fade);
        fragment.seekBar.setProgress(40);
        assertEquals(60, fragment.dispersionView.fade);
    }
}
