/*
 * Runs the frame editor activity on a 200x100 red photo and checks its canvas, tool panels, touch
 * gestures, save flow and discard dialog. Helpers build the photo and the launch intent, map the
 * photo's bounds through baseMatrix to screen space, build multi-pointer MotionEvents, and render
 * the canvas into a bitmap for pixel checks. Saving runs off the main thread and posts back, so
 * tests that wait on it poll with settle(). settle() idles the main looper between short sleeps.
 * The FileProvider root cache is cleared before each test because shares and saves hand out file
 * URIs.
 */
package com.evrabex.photo.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.util.FileProviderRoots;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.eraser.LayerItem;
import motion.photo.editor.R;
import photo.editor.app.feature.listener.SaveHelper;

@RunWith(RobolectricTestRunner.class)
public class FrameEditorActivityTest {

    @Before
    public void clearFileProviderRoots() throws Exception {
        FileProviderRoots.clear();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a solid-colour PNG of the given size into the cache dir and returns the file.
     */
    private File png(String name, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private Intent intent() throws Exception {
        Intent i = new Intent(app, FrameEditorActivity.class);
        // The photo is 200x100, a 2:1 shape that the fit and save tests rely on; MAX_SIZE 600 is
        // passed for the editor to read.
        i.putExtra("selectedImagePath", png("photo.png", 200, 100, Color.RED).getAbsolutePath());
        i.putExtra("MAX_SIZE", 600);
        return i;
    }

    private FrameEditorActivity start(Intent i) {
        FrameEditorActivity a = Robolectric.buildActivity(FrameEditorActivity.class, i).setup().get();
        // Loading posts work to the main looper; idling it lets the photo reach currentBitmap and
        // baseMatrix.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private void clickItem(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // The list is measured and laid out at 1000x1000 so that it binds view holders;
        // findViewHolderForAdapterPosition returns null for a position that is not bound.
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The dialog button's handler may post work, so the looper is idled before the test reads
        // the effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap draw(FrameEditorActivity a) {
        // The canvas is drawn through drawContent at the activity's screen size, so pixel
        // coordinates match photoOnScreen.
        Bitmap out = Bitmap.createBitmap(a.screenWidth, a.screenHeight, Bitmap.Config.ARGB_8888);
        a.canvasView.drawContent(new Canvas(out));
        return out;
    }

    private RectF photoOnScreen(FrameEditorActivity a) {
        RectF r = new RectF(0, 0, a.currentBitmap.getWidth(), a.currentBitmap.getHeight());
        // Mapping the bitmap bounds through baseMatrix gives the photo's rectangle in canvas
        // pixels. For the 200x100 photo fitted to a width W, the rectangle is W wide and W/2 tall.
        a.baseMatrix.mapRect(r);
        return r;
    }

    private static MotionEvent ev(long t, int action, float... xy) {
        // Coordinates come as x, y pairs, so four floats give two pointers with ids 0 and 1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            (p[i] = new MotionEvent.PointerProperties()).id = i;
            (c[i] = new MotionEvent.PointerCoords()).x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        // This obtain overload takes down time 0, event time t, the pointer arrays, no meta state
        // or buttons, precision 1, and no flags.
        return MotionEvent.obtain(0, t, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Background tasks (save, render) run on their own thread, then post their result. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // It runs at most 200 rounds of 20 ms, about four seconds, then returns even if the
        // condition is still false, leaving the caller's assert to fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Intent awaitStarted(Activity a) throws InterruptedException {
        // peek leaves the intent queued, so the get below still returns it.
        settle(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Two fingers at (cx +- d, cy): down, then the second down. */
    private static FrameEditorActivity.FrameCanvasView twoFingers(FrameEditorActivity a, float cx, float cy, float d) {
        a.dispatchTouchEvent(ev(0, MotionEvent.ACTION_DOWN, cx - d, cy));
        // Bits 8 and up of a pointer action hold the pointer index, so 1 << 8 marks pointer 1 as
        // the one going down.
        a.dispatchTouchEvent(ev(10, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), cx - d, cy, cx + d, cy));
        return a.canvasView;
    }

    @Test
    public void openPhotoFitsCanvasAndToolButtonToggles() throws Exception {
        FrameEditorActivity a = start(intent());
        RectF r = photoOnScreen(a);
        // Fitting to width means the photo's width equals screenWidth within a pixel, and its
        // height is half of that.
        assertEquals(a.screenWidth, r.width(), 1f);
        assertEquals(r.width() / 2, r.height(), 1f);
        assertEquals(Color.RED, draw(a).getPixel((int) r.centerX(), (int) r.centerY()));

        View tool = a.findViewById(R.id.button_pip_layout);
        tool.performClick();
        // The first tap opens flipper child 2; a second tap on the same button returns to child 7
        // and clears the selection to -1.
        assertEquals(2, a.viewFlipper.getDisplayedChild());
        assertEquals(2, a.currentToolIndex);
        tool.performClick();
        assertEquals(7, a.viewFlipper.getDisplayedChild());
        assertEquals(-1, a.selectedButtonId);
    }

    @Test
    public void frameListPicksPhotoOpensCutFolderAndGoesBack() throws Exception {
        FrameEditorActivity a = start(intent());
        RecyclerView list = a.patternRecycler;
        int folders = a.cutFolderNames.length;
        // Item 0 opens the photo picker and one item follows for each folder of cut images, hence
        // one more item than there are folders.
        assertEquals(folders + 1, list.getAdapter().getItemCount());

        clickItem(list, 0);
        // The picker goes out as a chooser for a result; the test answers it directly with request
        // code 1.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        File picked = png("picked.png", 30, 90, Color.GREEN);
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // (29, 89) is the bottom-right pixel of the 30x90 green image, so the whole picked file
        // became the current bitmap.
        assertEquals(Color.GREEN, a.currentBitmap.getPixel(29, 89));

        clickItem(list, 1);
        // Opening a folder swaps in a new list, so the field is read again.
        list = a.patternRecycler;
        // The asset list holds only direct entries because DeviceAssetList shadows the listing.
        // Item 0 of the folder list is not an image, so item 1 shows images[0].
        String[] images = app.getAssets().list("cut/" + a.cutFolderNames[0]);
        assertEquals(images.length + 1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.backFrameView.getVisibility());
        clickItem(list, 1);
        Bitmap asset = BitmapFactory.decodeStream(app.getAssets().open("cut/" + a.cutFolderNames[0] + "/" + images[0]));
        assertTrue(asset.sameAs(a.currentBitmap));

        // Going back from the folder shows the folder list again, hides the back view, and sets
        // firstCutPending.
        a.backFrameView.performClick();
        assertTrue(a.firstCutPending);
        assertEquals(View.GONE, a.backFrameView.getVisibility());
        assertEquals(folders + 1, a.patternRecycler.getAdapter().getItemCount());
    }

    @Test
    public void toolPanelRotatesFlipsAndResets() throws Exception {
        FrameEditorActivity a = start(intent());
        a.findViewById(R.id.button_pip_layout).performClick();
        float[] start = new float[9];
        a.baseMatrix.getValues(start);
        a.findViewById(R.id.button_straighten_rotate_right).performClick();
        // A right turn reads as -90 degrees in getRotationDegrees, and the left turn that follows
        // undoes it.
        assertEquals(-90f, a.canvasView.getRotationDegrees(a.baseMatrix), 0.01f);
        a.findViewById(R.id.button_straighten_rotate_left).performClick();
        a.findViewById(R.id.button_straighten_flip_horizontal).performClick();
        float[] v = new float[9];
        a.baseMatrix.getValues(v);
        // A horizontal flip negates the matrix's scale-x entry, which is index 0 of getValues.
        assertEquals(-start[0], v[0], 1e-4f);
        a.findViewById(R.id.button_straighten_flip_vertical).performClick();
        a.findViewById(R.id.nocrop_center).performClick();
        a.baseMatrix.getValues(v);
        // After both flips, nocrop_center brings every matrix value back to its starting value
        // within 1e-3.
        for (int i = 0; i < 9; i++) assertEquals(start[i], v[i], 1e-3f);

        // On a 360dp screen the row's five buttons share it, each on one line.
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 360, 640);
        ViewGroup row = (ViewGroup) a.findViewById(R.id.nocrop_center).getParent();
        for (int i = 0; i < 5; i++) {
            // 360 pixels split over five buttons gives 72 each, and each label must fit on one
            // line.
            assertEquals(72, row.getChildAt(i).getWidth());
            assertEquals(1, ((Button) row.getChildAt(i)).getLineCount());
        }
    }

    /** Slip: a pinch without an overlay took its pivot from the missing overlay bitmap. */
    @Test
    public void pinchWithoutOverlayZoomsAboutThePhoto() throws Exception {
        FrameEditorActivity a = start(intent());
        // The fingers start 100 px apart about the photo centre and end 300 px apart after five
        // moves of 20 px per side, about a threefold spread. The test asks for a width more than
        // 1.5 times the start and a centre kept within 2 px.
        RectF before = photoOnScreen(a);
        float cx = before.centerX(), cy = before.centerY();
        FrameEditorActivity.FrameCanvasView v = twoFingers(a, cx, cy, 50);
        for (int i = 1; i <= 5; i++) {
            a.dispatchTouchEvent(ev(10 + 20 * i, MotionEvent.ACTION_MOVE, cx - 50 - 20 * i, cy, cx + 50 + 20 * i, cy));
        }
        RectF after = photoOnScreen(a);
        assertTrue(after.width() > before.width() * 1.5f);
        assertEquals(cx, after.centerX(), 2f);
    }

    /**
     * Slips: near 90 degrees the -90 check cleared the guides the 90 check had just shown; the
     * lift kept the guides and the turn's last angle, so the next turn jumped.
     */
    @Test
    public void rotationNearRightAngleShowsGuidesAndTheNextTurnGoesOn() throws Exception {
        FrameEditorActivity a = start(intent());
        RectF r = photoOnScreen(a);
        float cx = r.centerX(), cy = r.centerY();
        FrameEditorActivity.FrameCanvasView v = twoFingers(a, cx, cy, 40);
        // the finger line turns 88 degrees counter-clockwise on screen
        double t = Math.toRadians(88);
        // Turning the half-span of 40 by 88 degrees gives the finger offsets. Screen y grows
        // downward, so the first finger goes to cy + dy and the second to cy - dy.
        float dx = (float) (40 * Math.cos(t)), dy = (float) (40 * Math.sin(t));
        a.dispatchTouchEvent(ev(30, MotionEvent.ACTION_MOVE, cx - dx, cy + dy, cx + dx, cy - dy));
        // Near 90 degrees the guides must show, and the photo must have turned 88 degrees within
        // 0.6.
        assertTrue(v.showGuides);
        assertEquals(88f, v.getRotationDegrees(a.baseMatrix), 0.6f);
        // The lift clears the guides; a new turn of 5 degrees goes on from 88.
        a.dispatchTouchEvent(ev(40, MotionEvent.ACTION_POINTER_UP | (1 << 8), cx - dx, cy + dy, cx + dx, cy - dy));
        a.dispatchTouchEvent(ev(50, MotionEvent.ACTION_UP, cx - dx, cy + dy));
        assertFalse(v.showGuides);
        twoFingers(a, cx, cy, 40);
        t = Math.toRadians(5);
        dx = (float) (40 * Math.cos(t));
        dy = (float) (40 * Math.sin(t));
        a.dispatchTouchEvent(ev(30, MotionEvent.ACTION_MOVE, cx - dx, cy + dy, cx + dx, cy - dy));
        // A new two-finger turn of 5 degrees must add to the 88 already applied, giving 93, rather
        // than starting from the previous gesture's angle.
        assertEquals(93f, v.getRotationDegrees(a.baseMatrix), 0.6f);
    }

    @Test
    public void blenderBarSetsPhotoAlpha() throws Exception {
        FrameEditorActivity a = start(intent());
        a.findViewById(R.id.button_pip_blender).performClick();
        // The blender button shows flipper child 4 and hides transparentPhotoLayout.
        assertEquals(4, a.viewFlipper.getDisplayedChild());
        assertEquals(View.GONE, a.transparentPhotoLayout.getVisibility());
        SeekBar bar = a.findViewById(R.id.skb_pip_background);
        bar.setProgress(100);
        // setProgress alone does not call the stop callback, so the test calls it by hand, as a
        // finger lift would; the value then shows up as the base paint's alpha.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(100, a.canvasView.basePaint.getAlpha());
        RectF r = photoOnScreen(a);
        // A paint alpha of 100 gives a drawn centre pixel with alpha 100, within 2.
        assertEquals(100, Color.alpha(draw(a).getPixel((int) r.centerX(), (int) r.centerY())), 2);
    }

    @Test
    public void saveAsksPermissionThenExportsAndOpensShareScreen() throws Exception {
        FrameEditorActivity a = start(intent());
        // With the rationale flag set, the save button first shows an explanation dialog, and its
        // positive button makes the permission request with REQUEST_SAVE.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        a.findViewById(R.id.button_save_pip_image).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SaveHelper.REQUEST_SAVE, shadowOf(a).getLastRequestedPermission().requestCode);
        // This pops the permission screen, so awaitStarted later sees the screen that follows the
        // save.
        shadowOf(a).getNextStartedActivity(); // the system permission screen

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A grant result of 0 is PERMISSION_GRANTED; the save then runs in the background and
        // starts the share screen.
        a.onRequestPermissionsResult(SaveHelper.REQUEST_SAVE, SaveHelper.PERMISSION_SAVE, new int[] {0});
        Intent next = awaitStarted(a);
        assertEquals(SaveAndShareActivity.class.getName(), next.getComponent().getClassName());
        String path = next.getStringExtra("KEY_CHOOSE");
        // The file must land in the app's folder under external storage, as a JPEG.
        assertTrue(path.startsWith(Environment.getExternalStorageDirectory() + a.getString(R.string.directory)));
        assertTrue(path.endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved image keeps the 2:1 shape; JPEG is lossy, so red is only required to be above
        // 240.
        assertEquals(2, saved.getWidth() / saved.getHeight());
        assertTrue(Color.red(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)) > 240);
    }

    @Test
    public void backClosesPanelThenDiscardDialogFinishes() throws Exception {
        FrameEditorActivity a = start(intent());
        // The editor opens on flipper child 1, and the first back returns to child 7 without
        // finishing. The second back opens the discard dialog, whose positive button finishes the
        // activity.
        assertEquals(1, a.viewFlipper.getDisplayedChild());
        a.onBackPressed();
        assertEquals(7, a.viewFlipper.getDisplayedChild());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    /** Actions 4 and 5, joined to the discard dialog: Instagram share, then save and quit. */
    @Test
    public void discardDialogSharesToInstagramAndSavesAndQuits() throws Exception {
        // Granting first lets the dialog's save paths run without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FrameEditorActivity a = start(intent());
        a.confirmDiscard();
        // The neutral button saves and then starts an ACTION_SEND aimed at one fixed app package,
        // with the image as EXTRA_STREAM.
        press(DialogInterface.BUTTON_NEUTRAL);
        Intent send = awaitStarted(a);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.instagram.android", send.getPackage());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        a.confirmDiscard();
        // The negative button saves and then finishes, so the test polls until isFinishing holds.
        press(DialogInterface.BUTTON_NEGATIVE);
        settle(a::isFinishing);
        assertTrue(a.isFinishing());
    }

    /** A save that can't write is told, and the editor stays open with the edit. */
    @Test
    public void aFailedSaveAndQuitIsToldAndStays() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FrameEditorActivity a = start(intent());
        // A regular file now takes that name at the storage root, so no directory of that name can
        // be created there, and the save must fail.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MotionPhotoEditor").createNewFile());
        a.confirmDiscard();
        press(DialogInterface.BUTTON_NEGATIVE);
        // The failure shows the save error toast, and the activity must not finish.
        settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.save_image_error_message), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void startsFromCutScreen() throws Exception {
        // fromFrame -3 shows button_pip and loads the cut pattern at index 1 as the photo.
        FrameEditorActivity a = start(intent().putExtra("fromFrame", -3));
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_pip).getVisibility());
        assertTrue(BitmapFactory.decodeStream(app.getAssets().open(a.cutPatterns.get(1).getFilePath())).sameAs(a.currentBitmap));

        File bg = png("bg.png", 40, 80, Color.BLUE);
        // fromFrame -2 with a background path and frame type 0 takes the blue background as the
        // photo and puts a LayerItem sticker first in the container.
        a = start(intent().putExtra("fromFrame", -2).putExtra("background", bg.getAbsolutePath())
                .putExtra("selectedFrameType", 0));
        assertEquals(Color.BLUE, a.currentBitmap.getPixel(3, 3));
        assertTrue(a.stickerViewContainer.getChildAt(0) instanceof LayerItem);
    }
}
