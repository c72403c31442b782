package app.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker layer in a 400x400 container, driven by touches and by its effect setters.
 */
@RunWith(RobolectricTestRunner.class)
public class LayerItemTest {
    FrameLayout container;
    LayerItem item;
    List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        Bitmap sticker = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.RED);
        Bitmap icon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        item = new LayerItem(activity, sticker, null, icon, icon, null, null);
        item.setStickerViewEditModeListener(new LayerItem.LayerItemListener() {
            public void onLayerSelected(LayerItem l) { calls.add("selected"); }
            public void onLayerDeselected(LayerItem l) { calls.add("deselected"); }
        });
        container.addView(item);
        layout(container);
    }

    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
    }

    void touch(int action, float x, float y) {
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static Bitmap draw(View view) {
        Bitmap out = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }

    @Test
    public void movesScalesRotatesAndDeletesByItsHandles() {
        assertEquals(Color.RED, draw(container).getPixel(200, 200));
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 250, 220);
        touch(MotionEvent.ACTION_UP, 250, 220);
        assertEquals("[selected]", calls.toString());
        Bitmap moved = draw(container);
        assertEquals(Color.RED, moved.getPixel(290, 260));
        assertEquals(0, moved.getPixel(160, 160));

        // Zoom handle at the bottom-right corner (300,270), dragged to twice the distance from
        // the centre (250,220) and a quarter turn further: scale 2, rotation 45.
        touch(MotionEvent.ACTION_DOWN, 300, 270);
        touch(MotionEvent.ACTION_MOVE, 250, 220 + 141.42f);
        touch(MotionEvent.ACTION_UP, 250, 220 + 141.42f);
        float[] c = item.getCorners();
        assertEquals(250, c[4], 0.5f);
        assertEquals(220 + 141.42f, c[5], 0.5f);
        assertEquals(Color.RED, draw(container).getPixel(250, 340));

        // A touch outside deselects; the delete handle of a selected sticker removes it.
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_DOWN, 250, 220);
        touch(MotionEvent.ACTION_UP, 250, 220);
        c = item.getCorners();
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        assertEquals(0, container.getChildCount());
        assertEquals("[selected, deselected, selected, deselected]", calls.toString());
    }

    @Test
    public void opacityBlurMotionAndFocalZoomChangeThePixels() {
        // Red in (20,20)-(50,80), clear around it.
        Bitmap half = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(half).drawRect(20, 20, 50, 80, red);
        item.setStickerSource(half);

        item.setBitmapAlpha(128);
        assertEquals(128, Color.alpha(draw(container).getPixel(180, 200)), 2);
        item.setBitmapAlpha(255);

        item.setBlurSticker(10);
        int edge = item.getSavedStickerBitmap().getPixel(52, 50);
        assertTrue(Color.alpha(edge) > 0 && Color.alpha(edge) < 255);

        item.setupTransform(0, 0, 0, 0, 0);
        assertEquals(0, item.getSavedStickerBitmap().getPixel(57, 50));
        item.setMotionBlur(50, 0);
        assertNotEquals(0, item.getSavedStickerBitmap().getPixel(57, 50));

        item.setupTransform(0, 0, 0, 0, 0);
        item.setFocalZoom(0, 60);
        assertNotEquals(0, item.getSavedStickerBitmap().getPixel(17, 50));
        item.setFocalZoom(0, 0);
        assertEquals(0, item.getSavedStickerBitmap().getPixel(17, 50));
    }
}
