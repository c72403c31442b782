/*
 * Tests ListPhotoActivity's photo picker with a cap of two selections, using Robolectric. The test
 * fills a cache folder with three 8x8 PNGs and one empty text file, then starts the picker on one
 * of the images with "KEY_CHOOSE" 1 and "KEY_MAX_COUNT" 2. It expects a grid of three cells, so
 * the text file is left out. After a run of taps only the chosen cells show their badge. The done
 * button must start MainActivity with the chosen paths under "KEY_PATHS" and finish the picker.
 */
package com.evrabex.photo.main.customphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import motion.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class ListPhotoActivityTest {

    @Test
    public void choosesAtMostMaxPhotosAndReturnsThemHome() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos");
        dir.mkdirs();
        for (String name : new String[] {"a.png", "b.png", "c.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // An empty non-image file in the same folder; the grid count of 3 shows that it is
        // skipped.
        new FileOutputStream(new File(dir, "notes.txt")).close();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ListPhotoActivity.class)
                .putExtra("IMAGE_PATH", new File(dir, "a.png").getPath())
                .putExtra("KEY_CHOOSE", 1).putExtra("KEY_MAX_COUNT", 2);
        ListPhotoActivity activity = Robolectric.buildActivity(ListPhotoActivity.class, start).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_list_photo);
        assertEquals(3, grid.getAdapter().getItemCount());
        // With no item animator, the holders looked up after each tap are the bound ones, not
        // copies kept for a change animation.
        grid.setItemAnimator(null);

        // Taps run a, b, c, a, c. a is chosen, then b, which reaches the cap of 2. The first tap
        // on c must be refused, because the final result holds c. The second tap on a deselects
        // it, and the last tap on c chooses it, leaving b and c.
        for (int i : new int[] {0, 1, 2, 0, 2}) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            // Idles after each tap so any posted update lands before the next holder lookup.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // a was chosen and then dropped, so its badge is gone; c was chosen last, so its badge
        // shows.
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.choose).getVisibility());
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.choose).getVisibility());

        activity.findViewById(R.id.btn_list_photo_done).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.evrabex.photo.main.MainActivity", home.getComponent().getClassName());
        // The list must equal the final selection, b then c, with a absent after its deselection.
        assertEquals(Arrays.asList(new File(dir, "b.png").getPath(), new File(dir, "c.png").getPath()),
                home.getStringArrayListExtra("KEY_PATHS"));
        assertTrue(activity.isFinishing());
    }
}
