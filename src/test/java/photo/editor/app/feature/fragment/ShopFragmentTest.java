package photo.editor.app.feature.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.blur.cut.main.download.DownloadManager;
import app.eraser.StickerEditListener;
import app.eraser.StickerInfo;
import app.settings.EditorConfig;
import motion.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

    /** Hosts the fragment as the frame editor does, keeping the sticker it is handed. */
    public static class Host extends FragmentActivity implements StickerEditListener {
        StickerInfo sticker;
        int position = -1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.fml_sticker_shop_container);
            setContentView(container);
            getSupportFragmentManager().beginTransaction().add(R.id.fml_sticker_shop_container, new ShopFragment(), "ShopFragmentTab").commit();
        }

        @Override
        public void onStickerUpdated(StickerInfo sticker, int position) {
            this.sticker = sticker;
            this.position = position;
        }

        @Override
        public void onStickerRemoved(StickerInfo sticker, int position) {
        }
    }

    void writePng(String pack, String name) throws Exception {
        File dir = DownloadManager.getPackDir(RuntimeEnvironment.getApplication(), pack);
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void aTappedStickerGoesToTheEditor() throws Exception {
        writePng("Hearts", "1.png");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShopFragment shop = (ShopFragment) host.getSupportFragmentManager().findFragmentByTag("ShopFragmentTab");
        assertEquals(2, shop.recyclerView.getChildCount());
        shop.recyclerView.getChildAt(0).performClick();
        assertEquals(EditorConfig.defaultStickerRes, host.sticker.resId);
        assertEquals(0, host.sticker.getSourceType());
        shop.recyclerView.getChildAt(1).performClick();
        assertEquals(1, host.position);
        assertEquals(2, host.sticker.getSourceType());
        assertEquals(new File(DownloadManager.getPackDir(host, "Hearts"), "1.png").getPath(), host.sticker.getFilePath());
    }

    @Test
    public void aNewDownloadIsListedAndFoundByItsPack() throws Exception {
        writePng("Hearts", "1.png");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShopFragment shop = (ShopFragment) host.getSupportFragmentManager().findFragmentByTag("ShopFragmentTab");
        writePng("Clouds", "1.png");
        writePng("Clouds", "2.png");
        assertEquals(-1, shop.getItemPosition("Clouds"));
        shop.refresh();
        assertEquals(1, shop.getItemPosition("Clouds"));
        assertEquals(3, shop.getItemPosition("Hearts"));
        shop.selectItem("Hearts");
        assertEquals(3, shop.selectedPosition);
    }
}
