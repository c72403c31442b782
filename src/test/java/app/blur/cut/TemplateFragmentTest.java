/*
 * Drives the sticker shop fragment inside the home activity under Robolectric. Each test opens the
 * shop from the home button, then works its two-page pager, the per-page action buttons, and the
 * pack files those buttons write. open() must run first, because button() and packFile() read the
 * shop and activity fields it sets. Downloads are checked on disk in the folder
 * DownloadManager.getPackDir gives for each pack. A button label moves from DOWNLOAD or UNLOCK to
 * USE once its pack is there.
 */
package app.blur.cut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrabex.photo.AppController;
import com.evrabex.photo.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import app.blur.cut.main.download.DownloadManager;
import app.editor.utils.FragmentUtils;
import app.editor.utils.PurchaseUtils;
import motion.photo.editor.R;

/**
 * The sticker shop opened from the home screen: packs Hearts (free) and PremiumStars (locked).
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateFragmentTest {
    MainActivity activity;
    TemplateFragment shop;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_main_sticker_shop).performClick();
        // The click commits the shop fragment through the main looper; without idling,
        // findStickerFragment would not yet see it.
        shadowOf(Looper.getMainLooper()).idle();
        shop = FragmentUtils.findStickerFragment(activity);
    }

    TextView button(int page) {
        // Each page view is tagged "preview" plus its index, so page 0 is found by the tag
        // "preview0"; its download text view serves as the page's action button.
        return (TextView) shop.pager.findViewWithTag("preview" + page).findViewById(R.id.txt_preview_download);
    }

    File packFile(String pack, String name) {
        return new File(DownloadManager.getPackDir(activity, pack), name);
    }

    @Test
    public void arrowsTurnThePagesAndCloseRemovesTheShop() {
        View previous = activity.findViewById(R.id.btn_template_previous);
        View next = activity.findViewById(R.id.btn_template_next);
        assertEquals(2, shop.adapter.getCount());
        // On the first page the previous arrow is hidden; moving to page 1, the last of two, shows
        // it and hides next.
        assertEquals(View.INVISIBLE, previous.getVisibility());
        next.performClick();
        assertEquals(1, shop.pager.getCurrentItem());
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals(View.INVISIBLE, next.getVisibility());
        // A further next on the last page leaves the pager at 1.
        next.performClick();
        assertEquals(1, shop.pager.getCurrentItem());
        previous.performClick();
        assertEquals(0, shop.pager.getCurrentItem());
        assertEquals(View.VISIBLE, next.getVisibility());
        activity.findViewById(R.id.btn_template_close).performClick();
        // Removing the fragment also goes through the looper, so it is idled before the lookup,
        // which must then return null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FragmentUtils.findStickerFragment(activity));
    }

    @Test
    public void freePackDownloadsIntoTheFilesAndItsPageSaysUse() throws Exception {
        assertEquals("DOWNLOAD", button(0).getText().toString());
        button(0).performClick();
        // The asset read here is the expected content that the click copied into the Hearts pack
        // folder.
        InputStream asset = activity.getAssets().open("packs/Hearts/2.png");
        byte[] expected = new byte[asset.available()];
        asset.read(expected);
        assertArrayEquals(expected, Files.readAllBytes(packFile("Hearts", "2.png").toPath()));
        assertEquals("USE", button(0).getText().toString());
        button(0).performClick();
        // Using a pack switches the home to sticker mode and starts the gallery request with code
        // 509, the same code MainActivityTest checks for menu picks.
        assertEquals(MainActivity.MODE_STICKER, MainActivity.getSelectedMode(activity));
        assertEquals(509, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void lockedPackDownloadsForAnUnpaidUserWhenNoVideoCanBeShown() {
        assertEquals("UNLOCK", button(1).getText().toString());
        // With no rewarded video available in the test, the click still downloads the locked pack,
        // and the purchase flag stays unset.
        button(1).performClick();
        assertTrue(packFile("PremiumStars", "2.png").exists());
        assertEquals("USE", button(1).getText().toString());
        assertFalse(PurchaseUtils.isPurchased(activity));
    }

    @Test
    public void lockedPackOpensForABuyerWithoutAVideo() {
        ((AppController) RuntimeEnvironment.getApplication()).billing.recordPurchase("sticker_premium");
        // A recorded purchase of sticker_premium opens the pack directly: no video result is kept
        // and the file is written.
        button(1).performClick();
        assertNull(shop.videoResult);
        assertTrue(packFile("PremiumStars", "2.png").exists());
        assertEquals("USE", button(1).getText().toString());
    }
}
