package app.dispersion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.tools.ToolHost;
import motion.photo.editor.R;

/** On a white photo with a black square from 30% to 60% of its width. */
@RunWith(RobolectricTestRunner.class)
public class DispersionFragmentTest {

    Bitmap applied;

    DispersionFragment openAndTraceTheSquare() throws Exception {
        Bitmap photo = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        new Canvas(photo).drawRect(96, 96, 192, 192, new Paint());
        DispersionFragment fragment = new DispersionFragment();
        fragment.setListener(new DispersionFragment.DispersionListener() {
            public void onApply(Bitmap outputBitmap) {
                applied = outputBitmap;
            }

            public void onCancel() {
            }
        });
        fragment.setSourceBitmap(ToolHost.photo(photo));
        ToolHost.show(null, fragment);
        float a = fragment.sourceBitmap.getWidth() * .3f, b = a * 2;
        ToolHost.stroke(fragment.cropView, new float[][]{{a, a}, {b, a}, {b, b}, {a, b}, {a, a}});
        return fragment;
    }

    @Test
    public void tracedRegionBreaksIntoBlocksThatStretchAndApply() throws Exception {
        DispersionFragment fragment = openAndTraceTheSquare();
        // The region starts at the outline's first point, not at the origin.
        assertEquals(96, fragment.dispersionView.left);
        assertEquals(96, fragment.dispersionView.top);
        assertEquals((96 / 5) * (96 / 5), fragment.dispersionView.blocks.size());

        fragment.seekBar.setProgress(100);
        fragment.rootView.findViewById(R.id.button_apply_action).performClick();
        assertEquals(Color.WHITE, applied.getPixel(5, 5));
        int darkOutside = 0, clearedInside = 0;
        for (int y = 0; y < 320; y++) {
            for (int x = 0; x < 320; x++) {
                boolean inside = x >= 96 && x < 192 && y >= 96 && y < 192;
                int c = applied.getPixel(x, y);
                if (!inside && Color.red(c) < 200) darkOutside++;
                if (inside && Color.alpha(c) < 50) clearedInside++;
            }
        }
        // Blocks of the square landed outside it, and left holes behind.
        assertTrue(darkOutside > 500);
        assertTrue(clearedInside > 500);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void sizeAndFadeBarsApplyEveryChange() throws Exception {
        DispersionFragment fragment = openAndTraceTheSquare();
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
