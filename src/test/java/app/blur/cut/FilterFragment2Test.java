package app.blur.cut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.evrabex.photo.AppController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.main.editor.effects.common.effect.EditorFlags;
import app.main.editor.effects.common.effect.EffectParams;
import motion.photo.editor.R;

/**
 * The effect screen as the editor hosts it: FilterFragment2 with its FilterFragment child, on a
 * 200x100 grey photo read from a PNG; and the editor's headless FilterFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterFragment2Test {
    static final int GREY = 0xFF808080;
    FragmentActivity activity;
    FilterFragment2 screen;
    FilterFragment child;
    Bitmap photo;
    Recorder recorder = new Recorder();

    static class Recorder implements FilterFragment2.ResultListener, FilterFragment.FilterCallback {
        Bitmap result;
        EffectParams params;
        boolean cancelled;

        public void onResult(Bitmap bitmap, EffectParams p) { result = bitmap; params = p; }
        public void onCancel() { cancelled = true; }
        public void onBitmapReady(Bitmap bitmap) { result = bitmap; }
        public void onBitmapUpdated(Bitmap bitmap) { result = bitmap; }
    }

    @Before
    public void setUp() throws Exception {
        FilterFragment.configLoaded = false;
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(GREY);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            photo = BitmapFactory.decodeStream(in);
        }
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EditorFlags.enabled = false;
    }

    /** Adds the screen as the editor does, then hands it the photo (setImage / setFragmentListener). */
    void open() {
        screen = new FilterFragment2();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen, "FULL_FRAGMENT").commitNow();
        settleOn(null);
        child = screen.filterFragment;
        screen.showResult(photo, new EffectParams());
        screen.setListener(recorder);
        settle();
    }

    void settle() { settleOn(child); }

    void settleOn(FilterFragment f) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (f == null || f.renderTask == null || f.renderTask.getStatus() == AsyncTask.Status.FINISHED) break;
            try { Thread.sleep(5); } catch (InterruptedException e) { }
        }
        View d = activity.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        screen.myClickHandler(screen.getView().findViewById(id));
        settle();
    }

    void pick(int listId, int position) {
        RecyclerView list = (RecyclerView) screen.getView().findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    void slide(int seekId, int progress) {
        SeekBar bar = (SeekBar) screen.getView().findViewById(seekId);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        settle();
    }

    static void assertColor(int expected, int actual) {
        String msg = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertEquals(msg, Color.alpha(expected), Color.alpha(actual), 3);
        assertEquals(msg, Color.red(expected), Color.red(actual), 3);
        assertEquals(msg, Color.green(expected), Color.green(actual), 3);
        assertEquals(msg, Color.blue(expected), Color.blue(actual), 3);
    }

    @Test
    public void lightOpacityAndTextureRenderAndApplyHandsThemBack() {
        open();
        click(R.id.button_light); // overlay 1 (yellow, screen) is preselected
        assertColor(0xFFFFFF80, screen.currentBitmap.getPixel(100, 50));
        pick(R.id.overlay_RecyclerView, 2); // pink, drawn over at the bar's opacity
        assertColor(0xFFFF4081, screen.currentBitmap.getPixel(100, 50));
        slide(R.id.skb_filter_transparent, 128);
        assertColor(0xFFC06081, screen.currentBitmap.getPixel(100, 50));
        click(R.id.button_lib_ok);
        click(R.id.button_texture);
        pick(R.id.texture_RecyclerView, 1); // orange, multiply
        assertColor(0xFF804000, screen.currentBitmap.getPixel(2, 2));
        click(R.id.button_apply_filter); // leaves the panel
        assertNull(recorder.params);
        click(R.id.button_apply_filter);
        assertSame(screen.currentBitmap, recorder.result);
        assertEquals(1, recorder.params.textureIndex);
        assertEquals(2, recorder.params.overlayIndex);
        assertEquals(GREY, photo.getPixel(2, 2));
    }

    @Test
    public void beautyFilterAtItsStrength() {
        open();
        click(R.id.button_beauty_filter);
        pick(R.id.beauty_RecyclerView, 1); // "Bright": +40
        assertColor(0xFFA8A8A8, screen.currentBitmap.getPixel(50, 50));
        slide(R.id.beauty_filter_transparent, 128);
        assertColor(0x80A8A8A8, screen.currentBitmap.getPixel(50, 50));
    }

    @Test
    public void resetBackAndCancelLeaveThePhoto() {
        open();
        click(R.id.button_light);
        click(R.id.button_filter_reset);
        assertEquals(0, child.params.overlayIndex);
        assertColor(GREY, screen.currentBitmap.getPixel(100, 50));
        pick(R.id.overlay_RecyclerView, 3);
        // back rolls the panel back to the snapshot its last button took (before the reset)
        assertTrue(screen.isEffectShown());
        settle();
        assertEquals(1, child.params.overlayIndex);
        assertColor(0xFFFFFF80, screen.currentBitmap.getPixel(100, 50));
        assertFalse(screen.isEffectShown());
        click(R.id.button_lib_cancel); // the first only leaves the panel mode
        assertFalse(recorder.cancelled);
        click(R.id.button_lib_cancel);
        assertTrue(recorder.cancelled);
        assertNull(recorder.params);
        assertEquals(GREY, photo.getPixel(100, 50));
    }

    @Test
    public void fitStretchesTheLightWhereScaleCoversThePhoto() {
        open();
        click(R.id.button_light);
        assertColor(0xFFFFFF80, screen.currentBitmap.getPixel(10, 90));
        click(R.id.btn_filter_change_style);
        assertEquals("Fit", child.styleButton.getText().toString());
        assertColor(GREY, screen.currentBitmap.getPixel(10, 90));
        assertColor(0xFFFFFF80, screen.currentBitmap.getPixel(100, 50));
    }

    @Test
    public void headlessFragmentRendersTheEditorsOverlay() {
        FilterFragment adjust = new FilterFragment();
        adjust.replaceBitmap(photo);
        adjust.setKeepAlive(true);
        adjust.attachHost(activity);
        adjust.setResultListener(recorder);
        adjust.setCustomEffect(true, R.drawable.effect_light_1);
        adjust.startRender();
        settleOn(adjust);
        assertColor(0xFFFFFF80, recorder.result.getPixel(100, 50));
        assertColor(GREY, recorder.result.getPixel(2, 2));
        assertEquals(GREY, photo.getPixel(100, 50));
    }

    @Test
    public void itemsPastTheCountStayLockedWithoutPurchase() {
        open();
        click(R.id.button_texture);
        child.textureAdapter.count = 1;
        pick(R.id.texture_RecyclerView, 3);
        assertEquals(0, child.params.textureIndex);
        assertEquals(0, child.textureAdapter.getSelected());
        assertColor(GREY, screen.currentBitmap.getPixel(2, 2));
        pick(R.id.texture_RecyclerView, 1);
        assertColor(0xFF804000, screen.currentBitmap.getPixel(2, 2));
    }

    @Test
    public void aBuyerGetsThemOnceTheFlagsArePrepared() {
        ((AppController) RuntimeEnvironment.getApplication()).billing.recordPurchase("sticker_premium");
        open();
        click(R.id.button_texture);
        child.textureAdapter.count = 1;
        pick(R.id.texture_RecyclerView, 3); // blue, screen
        assertEquals(3, child.params.textureIndex);
        assertColor(0xFF8080FF, screen.currentBitmap.getPixel(2, 2));
    }
}
