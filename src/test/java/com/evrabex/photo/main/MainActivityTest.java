/*
 * Drives the home activity's entry points under Robolectric: menu picks through the gallery, the
 * camera flow, a collage built from a new intent, the toolbar back button, and connectivity
 * toasts. Each test gets a fresh, set-up activity from the field initializers. pick() taps a menu
 * entry, answers the gallery request with a file URI, and returns the next started screen. The
 * tests check that screen by class name and extras. Started intents wait in the shadow activity's
 * queues, so the helpers clear or pop them to keep later reads aimed at the right intent.
 */
package com.evrabex.photo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.util.FileProviderRoots;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.camera.CameraPreview;
import app.eraser.LayerItem;
import com.evrabex.photo.main.activity.FrameEditorActivity;
import motion.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void clearFileProviderRoots() throws Exception {
        FileProviderRoots.clear();
    }

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity home = controller.get();

    private static File photo(String name) throws Exception {
        // Writes a 30x20 PNG into the app cache dir, so a file URI can point at a real image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the mode's menu item, checks the gallery request, answers it; returns what starts next. */
    private Intent pick(int mode, File photo, int result) {
        ((ViewGroup) home.findViewById(R.id.menu_main)).getChildAt(
                Arrays.asList(5, 6, 7, 8, 9, 3, 2, 1, 4, 10, 11, 12).indexOf(mode)).performClick();
        // The tapped menu child is the mode's index in the list above: mode 5 is child 0, mode 1
        // is child 7, and mode 12 is child 11. The tap must start a request with code 509.
        IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // Clearing the queue drops the gallery intent, so the getNextStartedActivity below returns
        // only what the answer starts, or null when nothing does.
        shadowOf(home).clearNextStartedActivities();
        assertEquals(509, request.requestCode);
        // The request is a chooser that wraps a GET_CONTENT intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) request.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // receiveResult delivers the answer to the home's onActivityResult with the given result
        // code and the photo's file URI.
        shadowOf(home).receiveResult(request.intent, result, new Intent().setData(Uri.fromFile(photo)));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachMenuItemTakesThePickedPhotoToItsScreen() throws Exception {
        String path = photo("p.png").getPath();
        // Each row names a mode, the screen class suffix that must start, and one extra with its
        // expected value. Modes 2 and 4 check an extra other than the path, and modes 10 to 12
        // differ only in their from value.
        Object[][] expected = { // mode, screen, extra, value
                {1, "SlimBodyActivity", "path", path}, {4, "SlimBodyActivity", "HairColor", true},
                {2, "ListPhotoActivity", "KEY_MAX_COUNT", 4}, {3, "FrameEditorActivity", "fromFrame", -3},
                {5, "FrameEditorActivity", "selectedImagePath", path}, {6, "FrameEditorActivity", "openMotion", true},
                {7, "FrameEditorActivity", "selectedSticker", "s1"}, {8, "FrameEditorActivity", "selectedFrameType", 2},
                {9, "FrameEditorActivity", "selectedFrameType", -2}, {10, "CutActivity", "from", -3},
                {11, "CutActivity", "from", -4}, {12, "CutActivity", "from", -5}};
        for (Object[] row : expected) {
            // new File(path) reuses the one photo for every row.
            Intent next = pick((Integer) row[0], new File(path), Activity.RESULT_OK);
            assertTrue(next.getComponent().getClassName().endsWith("." + row[1]));
            assertEquals(row[3], next.getExtras().get((String) row[2]));
        }
    }

    @Test
    public void slimBodyIsAskedFor404AndItsSaveOpensSaveAndShare() throws Exception {
        pick(1, photo("p.png"), Activity.RESULT_OK);
        // Mode 1 starts the slim screen for a result, and its record with code 404 is read from
        // the for-result queue.
        IntentForResult slim = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(404, slim.requestCode);
        // Answering with a saved path makes the home open the share screen with that path as
        // KEY_CHOOSE.
        shadowOf(home).receiveResult(slim.intent, Activity.RESULT_OK, new Intent().putExtra("path", "/x/saved.png"));
        assertEquals("/x/saved.png", shadowOf(home).getNextStartedActivity().getStringExtra("KEY_CHOOSE"));
    }

    @Test
    public void cancelledPickStartsNothing() throws Exception {
        // A cancelled pick starts nothing, so pick returns null.
        assertNull(pick(5, photo("p.png"), Activity.RESULT_CANCELED));
    }

    @Test
    public void cameraPhotoIsPolledForThenPreviewedAndEdited() throws Exception {
        home.findViewById(R.id.btn_main_camera).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(home).getNextStartedActivity().getAction());
        // Three seconds of looper time pass with no camera file, and no screen starts, so the home
        // is waiting for the file to appear.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(home).getNextStartedActivity());
        // Writing a PNG under the camera file's name lets the next check, within one second, find
        // it and start the preview.
        File shot = photo(MainActivity.getCameraFile(home).getName());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(CameraPreview.class.getName(), preview.getComponent().getClassName());

        CameraPreview screen = Robolectric.buildActivity(CameraPreview.class, preview).setup().get();
        screen.findViewById(R.id.btn_camera_preview_next).performClick();
        // The preview's next button hands the same file path to the editor as selectedImagePath.
        assertEquals(shot.getPath(), shadowOf(screen).getNextStartedActivity().getStringExtra("selectedImagePath"));
    }

    @Test
    public void chosenPhotosAreAllStickersOfTheCollage() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        // The names are not in sorted order, so an equal list proves the editor keeps the order it
        // was given.
        for (String name : new String[] {"c.png", "a.png", "d.png", "b.png"}) paths.add(photo(name).getPath());
        // Delivering KEY_PATHS through a new intent starts the collage editor with frame type 0.
        controller.newIntent(new Intent().putStringArrayListExtra("KEY_PATHS", paths));
        Intent collage = shadowOf(home).getNextStartedActivity();
        assertEquals(0, collage.getIntExtra("selectedFrameType", -1));
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, collage).setup().get();
        ArrayList<String> stickers = new ArrayList<>();
        for (int i = 0; i < editor.stickerViewContainer.getChildCount(); i++)
            stickers.add(((LayerItem) editor.stickerViewContainer.getChildAt(i)).filePath);
        // Each path must appear as a LayerItem sticker's filePath at the same index.
        assertEquals(paths, stickers);
    }

    @Test
    public void backClosesTheHomeThroughTheInterstitial() {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The toolbar's ImageButton child is its navigation button, and clicking it must end in
        // finishing the home.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void connectivityChangesAreToasted() {
        // The shadow network starts out connected, so the first broadcast gives the connected
        // toast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("Network connected", ShadowToast.getTextOfLatestToast());
        // A null active network makes the next broadcast report no connection.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }
}
