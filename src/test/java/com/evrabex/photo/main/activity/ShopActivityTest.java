package com.evrabex.photo.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import app.blur.cut.TemplateFragment;
import app.blur.cut.main.download.DownloadManager;
import app.editor.utils.FragmentUtils;
import motion.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    ShopActivity open() {
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class, new Intent().putExtra("is_frame_shop", false)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    TextView button(ShopActivity activity, int page) {
        TemplateFragment shop = FragmentUtils.findStickerFragment(activity);
        return (TextView) shop.pager.findViewWithTag("preview" + page).findViewById(R.id.txt_preview_download);
    }

    @Test
    public void aDownloadedPackIsUsedAndReturnedToTheEditor() throws Exception {
        File dir = DownloadManager.getPackDir(RuntimeEnvironment.getApplication(), "Hearts");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "1.png"));
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ShopActivity activity = open();
        assertEquals("Sticker shop", ((TextView) activity.findViewById(R.id.txt_shop_title)).getText().toString());
        assertEquals("USE", button(activity, 0).getText().toString());
        assertEquals("UNLOCK", button(activity, 1).getText().toString());
        button(activity, 0).performClick();
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Hearts", shadow.getResultIntent().getStringExtra("is_use_sticker"));
        assertFalse(shadow.getResultIntent().getBooleanExtra("is_download_completed", true));
    }

    @Test
    public void closingAfterADownloadReportsIt() {
        ShopActivity activity = open();
        button(activity, 0).performClick();
        activity.findViewById(R.id.btn_template_close).performClick();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Hearts", result.getStringExtra("is_use_sticker"));
        assertTrue(result.getBooleanExtra("is_download_completed", false));
    }
}
