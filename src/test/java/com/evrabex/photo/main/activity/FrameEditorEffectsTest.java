/*
 * Opens the effect screen from the frame editor on a 200x100 grey photo and checks its light,
 * texture and beauty panels by sampling preview and canvas pixels. Rendering runs in
 * FilterFragment's renderTask, so every interaction goes through settle(). settle() idles the main
 * looper until that task has finished, then lays out the window so list items can be clicked.
 * preview() reads the effect screen's bitmap, and canvas() reads what the editor draws once the
 * adjust fragment settles. The expected colours follow from blending the 0x80 grey with each
 * overlay, and static flags are reset around each test.
 */
package com.evrabex.photo.main.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Looper;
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

import java.io.File;
import java.io.FileOutputStream;

import app.blur.cut.FilterFragment;
import app.blur.cut.FullFilterFragment;
import app.main.editor.effects.common.effect.EditorFlags;
import app.util.FileProviderRoots;
import motion.photo.editor.R;

/** The effect screen as the editor opens it (button_pip_adj), on a 200x100 grey photo read from a PNG. */
@RunWith(RobolectricTestRunner.class)
public class FrameEditorEffectsTest {
    /**
     * The grey is 0x80 in every channel, so screen blending gives about 0x80 + c/2 for a channel
     * value c, and multiplying gives about c/2.
     */
    static final int GREY = 0xFF808080;
    FrameEditorActivity a;
    FullFilterFragment screen;
    FilterFragment child;

    @Before
    public void setUp() throws Exception {
        FileProviderRoots.clear();
        // configLoaded is static and would stay set from an earlier test; clearing it makes open()
        // prepare the flags again.
        FilterFragment.configLoaded = false;
    }

    @After
    public void tearDown() {
        // EditorFlags.enabled is static too, so a test that turned it on does not carry it into
        // the next.
        EditorFlags.enabled = false;
    }

    void open() throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(GREY);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FrameEditorActivity.class);
        i.putExtra("selectedImagePath", f.getAbsolutePath()).putExtra("MAX_SIZE", 600);
        a = Robolectric.buildActivity(FrameEditorActivity.class, i).setup().get();
        // With no fragment yet, settle only idles the looper and lays out the window.
        settle(null);
        a.findViewById(R.id.button_pip_adj).performClick();
        screen = a.effectFragment;
        child = screen.filterFragment;
        // The child's first render must finish before the screen's visibility is checked.
        settle(child);
        assertTrue(screen.isVisible());
    }

    void settle(FilterFragment f) {
        // It runs up to 400 rounds of 5 ms, about two seconds, and stops early once no task exists
        // or the current one has finished.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AsyncTask<?, ?, ?> t = f == null ? null : f.renderTask;
            if (t == null || t.getStatus() == AsyncTask.Status.FINISHED) break;
            try { Thread.sleep(5); } catch (InterruptedException e) { }
        }
        View d = a.getWindow().getDecorView();
        // Laying out at 1080x1920 binds the list view holders; without it,
        // findViewHolderForAdapterPosition in pick() returns null.
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A real click: the layouts' onClick goes to FEA.myClickHandler, which hands it to the effect screen. */
    void click(int id) {
        screen.getView().findViewById(id).performClick();
        settle(child);
    }

    void pick(int listId, int position) {
        ((RecyclerView) screen.getView().findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        settle(child);
    }

    void slide(int seekId, int progress) {
        SeekBar bar = (SeekBar) screen.getView().findViewById(seekId);
        bar.setProgress(progress);
        // setProgress does not call the stop callback, so the test calls it by hand, as a finger
        // lift would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        settle(child);
    }

    /** The preview's pixel at a fraction of its size. */
    int preview(float fx, float fy) {
        Bitmap p = screen.currentBitmap;
        // A fraction maps to a pixel by truncation, so (.5, .5) on a 200x100 bitmap is (100, 50).
        return p.getPixel((int) (fx * p.getWidth()), (int) (fy * p.getHeight()));
    }

    /** What the editor's canvas shows at a fraction of the photo. */
    int canvas(float fx, float fy) {
        // The adjust fragment's render is awaited before drawing.
        settle(a.adjustFragment);
        Bitmap out = Bitmap.createBitmap(a.screenWidth, a.screenHeight, Bitmap.Config.ARGB_8888);
        a.canvasView.drawContent(new Canvas(out));
        RectF r = new RectF(0, 0, a.currentBitmap.getWidth(), a.currentBitmap.getHeight());
        a.baseMatrix.mapRect(r);
        // The fraction is taken inside the photo's screen rectangle, not across the whole canvas.
        return out.getPixel((int) (r.left + fx * r.width()), (int) (r.top + fy * r.height()));
    }

    static void assertColor(int expected, int actual) {
        String msg = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        // Each channel may differ by 3, to allow for rounding in the blends.
        assertEquals(msg, Color.alpha(expected), Color.alpha(actual), 3);
        assertEquals(msg, Color.red(expected), Color.red(actual), 3);
        assertEquals(msg, Color.green(expected), Color.green(actual), 3);
        assertEquals(msg, Color.blue(expected), Color.blue(actual), 3);
    }

    @Test
    public void lightOpacityAndTextureApplyOntoTheCanvas() throws Exception {
        open();
        // Yellow screened over the grey takes red and green to 0xFF, while blue stays 0x80.
        click(R.id.button_light); // overlay 1 (yellow, screen) is preselected
        assertColor(0xFFFFFF80, preview(.5f, .5f));
        pick(R.id.overlay_RecyclerView, 2); // pink, drawn over at the bar's opacity
        slide(R.id.skb_filter_transparent, 128);
        assertColor(0xFFC06081, preview(.5f, .5f));
        click(R.id.button_lib_ok);
        click(R.id.button_texture);
        pick(R.id.texture_RecyclerView, 1); // orange, multiply
        // Orange multiplied by the grey halves each channel: 0xFF, 0x80, 0x00 become 0x80, 0x40,
        // 0x00.
        assertColor(0xFF804000, preview(.01f, .02f));
        int mid = preview(.5f, .5f);
        click(R.id.button_apply_filter); // leaves the panel
        assertTrue(screen.isVisible());
        // The second apply closes the screen and writes the result into the editor's photo, whose
        // canvas must match the preview at both points.
        click(R.id.button_apply_filter);
        assertFalse(screen.isVisible());
        assertColor(0xFF804000, canvas(.01f, .02f));
        assertColor(mid, canvas(.5f, .5f));
        // Adjust opened again starts from the applied photo: apply, untouched, leaves it as it is.
        a.findViewById(R.id.button_pip_adj).performClick();
        settle(child);
        // Applying again with no change must leave the photo exactly as the first apply left it.
        click(R.id.button_apply_filter);
        assertFalse(screen.isVisible());
        assertColor(0xFF804000, canvas(.01f, .02f));
        assertColor(mid, canvas(.5f, .5f));
    }

    @Test
    public void beautyAtItsStrengthThenResetBackAndCancelLeaveThePhoto() throws Exception {
        open();
        click(R.id.button_beauty_filter);
        pick(R.id.beauty_RecyclerView, 1); // "Bright": +40
        // Bright adds 40 to each channel: 0x80 + 0x28 = 0xA8.
        assertColor(0xFFA8A8A8, preview(.25f, .5f));
        slide(R.id.beauty_filter_transparent, 128);
        // At bar value 128 the preview's alpha becomes 0x80, while the colour stays the same.
        assertColor(0x80A8A8A8, preview(.25f, .5f));
        click(R.id.button_lib_ok);
        click(R.id.button_light);
        click(R.id.button_filter_reset);
        // Reset returns the overlay to index 0.
        assertEquals(0, child.params.overlayIndex);
        pick(R.id.overlay_RecyclerView, 3);
        // back rolls the panel back to the snapshot its last button took (before the reset)
        a.onBackPressed();
        settle(child);
        // Index 1 is the preselected overlay, the state the light button's snapshot held before
        // the reset.
        assertEquals(1, child.params.overlayIndex);
        assertTrue(screen.isVisible());
        a.onBackPressed(); // out of the panel mode, the screen closes
        settle(child);
        assertFalse(screen.isVisible());
        // Nothing was applied, so the editor's params keep overlay 0 and the canvas stays grey.
        assertEquals(0, a.effectParams.overlayIndex);
        assertColor(GREY, canvas(.5f, .5f));

        a.findViewById(R.id.button_pip_adj).performClick();
        settle(child);
        click(R.id.button_light);
        click(R.id.button_lib_cancel); // the first only leaves the panel mode
        assertTrue(screen.isVisible());
        click(R.id.button_lib_cancel);
        assertFalse(screen.isVisible());
        assertColor(GREY, canvas(.5f, .5f));
    }

    @Test
    public void fitStretchesTheLightWhereScaleCoversThePhoto() throws Exception {
        open();
        click(R.id.button_light);
        assertColor(0xFFFFFF80, preview(.05f, .9f));
        // Page 4 has no button of its own: it keeps the light label.
        child.showPage(4);
        // Page 4 leaves the label of tab button 0 in place.
        assertEquals(child.tabButtons[0].getText(), child.currentLabel.getText());
        child.showPage(2);
        click(R.id.btn_filter_change_style);
        // The style button toggles to Fit. After that, the light no longer reaches the lower-left
        // point, which reads grey, while the centre stays lit.
        assertEquals("Fit", child.styleButton.getText().toString());
        assertColor(GREY, preview(.05f, .9f));
        assertColor(0xFFFFFF80, preview(.5f, .5f));
    }

    @Test
    public void itemsPastTheCountStayLockedWithoutPurchase() throws Exception {
        open();
        click(R.id.button_texture);
        // With count set to 1, item 1 stays selectable for a non-buyer and item 3 is refused, so
        // the index stays 0 and the corner stays grey.
        child.textureAdapter.count = 1;
        pick(R.id.texture_RecyclerView, 3);
        assertEquals(0, child.params.textureIndex);
        assertColor(GREY, preview(.01f, .02f));
        pick(R.id.texture_RecyclerView, 1);
        // Item 1 is the orange texture, giving the halved orange at the corner.
        assertColor(0xFF804000, preview(.01f, .02f));
    }

    /** Slip: configLoaded was never set, so the flags were never prepared and a buyer stayed locked out. */
    @Test
    public void aBuyerGetsThemOnceTheFlagsArePrepared() throws Exception {
        ((AppController) RuntimeEnvironment.getApplication()).billing.recordPurchase("sticker_premium");
        // The purchase is recorded before open(), so preparing the flags sees it.
        open();
        click(R.id.button_texture);
        child.textureAdapter.count = 1;
        pick(R.id.texture_RecyclerView, 3); // blue, screen
        assertEquals(3, child.params.textureIndex);
        // Blue screened over the grey leaves red and green at 0x80 and takes blue to 0xFF.
        assertColor(0xFF8080FF, preview(.01f, .02f));
    }
}
