/*
 * Tests SlimBodyActivity in its two modes, chosen by the "HairColor" flag, using Robolectric.
 * start writes a 300x100 PNG in vertical red, green and blue thirds and launches the activity with
 * its path. In slim mode, moving the seek bar and saving returns RESULT_OK with a "path" to a
 * narrower image, in which the middle band has shrunk and the outer colours sit where expected. In
 * hair mode, the seek bar blends an effect colour into result, which starts out equal to the
 * photo.
 */
package com.evrabex.photo.main.slimbody.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import motion.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class SlimBodyActivityTest {

    /** Starts on a 300x100 photo of red, green and blue thirds. */
    private static SlimBodyActivity start(boolean hair) throws Exception {
        Bitmap b = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        // Red for x below 100, green for x from 100 to 199, blue from 200 on.
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 100; y++)
                b.setPixel(x, y, x < 100 ? Color.RED : x < 200 ? Color.GREEN : Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "body.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlimBodyActivity.class)
                .putExtra("path", file.getPath()).putExtra("HairColor", hair);
        return Robolectric.buildActivity(SlimBodyActivity.class, intent).setup().get();
    }

    @Test
    public void slimsTheMiddleBandAndSavesForTheHome() throws Exception {
        SlimBodyActivity activity = start(false);
        ((SeekBar) activity.findViewById(R.id.seek_slim_body)).setProgress(100);
        activity.findViewById(R.id.btn_slim_body_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("path"));
        // 300 minus 50 gives 250. Red stays at 0 to 99, green squeezes into 100 to 149 and blue
        // moves to 150 to 249, so x 50, 125 and 200 sample one colour each.
        assertEquals(250, saved.getWidth());
        assertEquals(Color.RED, saved.getPixel(50, 50));
        assertEquals(Color.GREEN, saved.getPixel(125, 50));
        assertEquals(Color.BLUE, saved.getPixel(200, 50));
    }

    @Test
    public void hairColourTintsWithTheChosenEffectColour() throws Exception {
        SlimBodyActivity activity = start(true);
        // Before the seek bar moves, result is still the photo, red in the left third.
        assertEquals(Color.RED, activity.result.getPixel(50, 50));
        ((SeekBar) activity.findViewById(R.id.seek_slim_body)).setProgress(1);
        int p = activity.result.getPixel(50, 50); // half of effectColors[0] 0xFF2B1B17 over red
        // Averaging with red gives (255 + 43) / 2 = 149 for red and 27 / 2 = 13 for green; the
        // delta of 2 allows for rounding.
        assertEquals((0xFF + 0x2B) / 2, Color.red(p), 2);
        assertEquals(0x1B / 2, Color.green(p), 2);
    }
}
