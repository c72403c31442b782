/*
 * Tests the sticker shop as reached from FrameEditorActivity, using Robolectric. openEditor writes
 * a 40x30 PNG to the cache and starts the editor with that photo and a sticker named "s1". With no
 * active network, the shop button must only toast the connection error and start nothing. With a
 * network, the button starts ShopActivity for a result with code 2311. The test then builds the
 * shop from that same intent, taps the preview download twice, reads the shop's result and feeds
 * it back to the editor with receiveResult. Finally it checks that the editor's shop fragment
 * lists the new pack.
 */
package com.evrabex.photo.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.editor.utils.FragmentUtils;
import motion.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    /**
     * Both tests need an editor started on a real decodable photo; the stream is closed before the
     * editor starts, so the file is complete when it is read.
     */
    FrameEditorActivity openEditor() throws Exception {
        File photo = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Robolectric.buildActivity(FrameEditorActivity.class,
                new Intent().putExtra("selectedImagePath", photo.getPath()).putExtra("selectedSticker", "s1")).setup().get();
    }

    @Test
    public void offlineTheShopButtonOnlyToasts() throws Exception {
        FrameEditorActivity editor = openEditor();
        // Setting the active network info to null makes the editor see no connection at all.
        shadowOf(editor.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        editor.findViewById(R.id.btn_sticker_shop).performClick();
        assertEquals(editor.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        // A null result proves that no startActivityForResult call was made, so the toast is the
        // only effect of the click.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
    }

    @Test
    public void theEditorsShopGetsAPackAndTheEditorListsIt() throws Exception {
        FrameEditorActivity editor = openEditor();
        editor.findViewById(R.id.btn_sticker_shop).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The returned result must match this request code; receiveResult below reuses
        // started.intent so the editor can pair the two.
        assertEquals(2311, started.requestCode);

        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, started.intent).setup().get();
        // Idling the main looper runs the work the shop posted, so its pack list is filled before
        // the adapter count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sticker shop", ((TextView) shop.findViewById(R.id.txt_shop_title)).getText().toString());
        assertEquals(2, FragmentUtils.findStickerFragment(shop).adapter.getCount());
        TextView hearts = (TextView) shop.findViewById(R.id.txt_preview_download);
        // After two taps on the preview's download view, the shop must be finishing with
        // RESULT_OK, the pack name "Hearts" and a completed-download flag.
        hearts.performClick();
        hearts.performClick();
        assertTrue(shop.isFinishing());
        Intent result = shadowOf(shop).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        assertEquals("Hearts", result.getStringExtra("is_use_sticker"));
        assertTrue(result.getBooleanExtra("is_download_completed", false));

        // Delivers the shop's result to the editor as if the shop had returned on its own;
        // afterwards the editor's list holds three items, with "Hearts" at position 1.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(3, editor.shopFragment.adapter.getItemCount());
        assertEquals(1, editor.shopFragment.getItemPosition("Hearts"));
    }
}
