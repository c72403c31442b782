/*
 * Checks that SaveAndShareActivity previews a saved image and shares it through a chooser, using
 * Robolectric. The test writes a 40x30 PNG into the app's cache directory and starts the activity
 * with that path under "KEY_CHOOSE". The image view must then hold a bitmap of the written width.
 * A click on the share button must start a chooser that wraps an ACTION_SEND intent, and that
 * intent's stream must be a content URI naming the cached file.
 */
package com.evrabex.photo.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.util.FileProviderRoots;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import motion.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class SaveAndShareActivityTest {

    /**
     * Runs before every test in the class, so each test starts from the provider roots that
     * clear() leaves rather than from whatever an earlier test set.
     */
    @Before
    public void clearFileProviderRoots() throws Exception {
        FileProviderRoots.clear();
    }

    @Test
    public void showsTheSavedImageAndSharesItThroughAChooser() throws Exception {
        // The name and the cache directory both feed the expected URI, which ends in
        // "/cache/saved.png".
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SaveAndShareActivity.class)
                .putExtra("KEY_CHOOSE", file.getPath());
        // setup() takes the activity through create, start and resume, so its views are inflated
        // and can take a click.
        SaveAndShareActivity activity = Robolectric.buildActivity(SaveAndShareActivity.class, start).setup().get();
        // The casts assume the image view holds a BitmapDrawable; a width of 40 ties the shown
        // bitmap to the file that was written.
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_save_share)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());

        activity.findViewById(R.id.btn_save_share_share).performClick();
        // Sharing goes through a chooser, so the outer action is ACTION_CHOOSER and the real send
        // intent is carried in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a provider URI (authority, a "cache" root segment, then the file name),
        // not the file-system path that went into "KEY_CHOOSE".
        assertEquals("content://motion.photo.editor.fileprovider/cache/saved.png", uri.toString());
    }
}
