/*
 * Checks three things about the frame editor's sticker list: it shows one downloaded pack beside
 * the bundled stickers, tapping that pack's sticker adds a sticker view to the editor, and
 * selecting the pack by name marks its row, position 1. The test writes a one-sticker pack folder
 * and a photo file, starts FrameEditorActivity with the photo's path, and idles the main looper
 * before reading the list.
 */
package photo.editor.app.feature.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.blur.cut.main.download.DownloadManager;

/**
 * The stickers you have, in the frame editor: the bundled one, then the downloaded packs'.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

    /**
     * Writes a blank 40 by 30 PNG, creating the folder first, and returns the file.
     */
    File writePng(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    @Test
    public void aTappedStickerGoesOnTheEditorsPhoto() throws Exception {
        File packs = DownloadManager.getPackDir(RuntimeEnvironment.getApplication(), "");
        writePng(new File(packs, "Hearts"), "1.png");
        File photo = writePng(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class,
                new Intent().putExtra("selectedImagePath", photo.getPath()).putExtra("selectedSticker", "s1")).setup().get();
        // Lets posted work run so the list has laid out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ShopFragment shop = editor.shopFragment;
        assertEquals(2, shop.recyclerView.getChildCount());
        int stickers = editor.stickerViewContainer.getChildCount();
        shop.recyclerView.getChildAt(1).performClick();
        assertEquals(stickers + 1, editor.stickerViewContainer.getChildCount());
        shop.selectItem("Hearts");
        assertEquals(1, shop.selectedPosition);
    }
}
