/*
 * Turns a chosen mode and a picked photo into the launch of the matching editor. The menu's
 * selectedMode is copied into this activity when the picker opens, and that copy decides the route
 * when onActivityResult receives the photo. The listener classes reach private state through the
 * static getters, which take the activity as an argument. Camera capture returns no result here:
 * it starts without waiting and is polled on the main-thread handler, which onDestroy clears.
 */
package com.evrabex.photo.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.evrabex.photo.main.activity.FrameEditorActivity;
import com.evrabex.photo.main.activity.SaveAndShareActivity;
import com.evrabex.photo.main.cut.CutActivity;

import java.io.File;
import java.util.ArrayList;

import app.base.ui.BaseActivity;
import app.blur.cut.TemplateFragment;
import app.eraser.StickerInfo;
import app.main.callbacks.BackCloseListener;
import app.main.callbacks.CameraClickListener;
import app.main.callbacks.CameraImageChecker;
import app.main.callbacks.MainActionListener;
import app.main.callbacks.MainMenuCallback;
import app.main.callbacks.PremiumClickListener;
import app.main.callbacks.ResultCloseListener;
import app.main.callbacks.StickerShopClickListener;
import app.main.menu.MenuView;
import app.motion.editor.main.util.image.picker.ItemPicker;
import app.settings.EditorConfig;
import motion.photo.editor.R;
import photo.editor.app.feature.ads.AdManager;
import photo.editor.app.feature.edit.common.BlurUtils;

/**
 * The home screen. A menu item selects a mode and opens the gallery (after an interstitial,
 * request 509); the picked photo goes on by mode: 1 to 4 through MainActionListener, 5 to 9 to
 * the frame editor, 10 to 12 to the cut screen. The camera button captures into getCameraFile(),
 * which CameraImageChecker polls for.
 */
public class MainActivity extends BaseActivity implements TemplateFragment.PackListener {

    /**
     * The numbers are ordered by route. Checks use >= MODE_EDIT and >= MODE_CUT_FRAME, so a new
     * mode must go into the right range.
     */
    public static final int MODE_SLIM_BODY = 1, MODE_PHOTO_LIST = 2, MODE_COLLAGE = 3, MODE_HAIR_COLOR = 4,
            MODE_EDIT = 5, MODE_MOTION = 6, MODE_STICKER = 7, MODE_FRAME = 8, MODE_TRANSPARENT = 9,
            MODE_CUT_FRAME = 10, MODE_CUT_BACKGROUND = 11, MODE_CUT_SAVE = 12;
    /** The cut screen's "from" for MODE_CUT_FRAME, MODE_CUT_BACKGROUND and MODE_CUT_SAVE. */
    public static final int[] CUT_FROM = {-3, -4, -5};
    /**
     * The REQUEST_SLIM_BODY result carries a "path" that goes on to the save and share screen.
     */
    public static final int REQUEST_PICK = 509, REQUEST_SLIM_BODY = 404;

    /**
     * Copied from the menu when the picker opens, so menu taps made later do not change where the
     * current pick goes.
     */
    private int selectedMode;
    /**
     * Holds the path of the last pick; both editor intents read imagePath from it.
     */
    private ItemPicker currentPhoto;
    /**
     * A fixed name in the cache, deleted and reused for each capture.
     */
    private File cameraFile;
    private Handler handler;
    private Runnable cameraChecker;
    public MenuView menuView;

    @Override
    public NavMode getNavMode() {
        return NavMode.NAVI;
    }

    /** No views yet: the picker, the camera file and its checker. */
    @Override
    public void initContent() {
        currentPhoto = new ItemPicker(this);
        // Told after every pick that gave a path, before onActivityResult checks the mode itself.
        currentPhoto.setListener(new MainActionListener(this));
        cameraFile = new File(getCacheDir(), "camera.jpg");
        // Bound to the main looper, so the camera checker runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        cameraChecker = new CameraImageChecker(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitleRes(R.string.app_name);
        // Inflated into contentFrame, which the base class provides.
        getLayoutInflater().inflate(R.layout.activity_main, contentFrame);
        menuView = (MenuView) findViewById(R.id.menu_main);
        // Items are added in display order, not mode order; each carries its mode to the menu.
        menuView.addItem(MODE_EDIT, R.string.menu_edit);
        menuView.addItem(MODE_MOTION, R.string.menu_motion);
        menuView.addItem(MODE_STICKER, R.string.menu_sticker);
        menuView.addItem(MODE_FRAME, R.string.menu_frame);
        menuView.addItem(MODE_TRANSPARENT, R.string.menu_transparent);
        menuView.addItem(MODE_COLLAGE, R.string.menu_collage);
        menuView.addItem(MODE_PHOTO_LIST, R.string.menu_photo_list);
        menuView.addItem(MODE_SLIM_BODY, R.string.menu_slim_body);
        menuView.addItem(MODE_HAIR_COLOR, R.string.menu_hair_color);
        menuView.addItem(MODE_CUT_FRAME, R.string.menu_cut_frame);
        menuView.addItem(MODE_CUT_BACKGROUND, R.string.menu_cut_background);
        menuView.addItem(MODE_CUT_SAVE, R.string.menu_cut_save);
        // Runs on each item tap, after the menu has stored the mode.
        menuView.setCallback(new MainMenuCallback(this));
        findViewById(R.id.btn_main_camera).setOnClickListener(new CameraClickListener(this));
        findViewById(R.id.btn_main_sticker_shop).setOnClickListener(new StickerShopClickListener(this));
        findViewById(R.id.btn_main_premium).setOnClickListener(new PremiumClickListener(this));
    }

    @Override
    public void onNetworkStatusChanged(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /** A pack used in the sticker shop: a photo is picked for the sticker editor. */
    @Override
    public void onPackUsed(StickerInfo pack) {
        // Sets the menu's mode without calling select, so the menu callback is not run;
        // openPhotoPicker then copies the mode. The pack argument is not used.
        menuView.selectedMode = MODE_STICKER;
        openPhotoPicker(this);
    }

    public static File getCameraFile(MainActivity activity) {
        return activity.cameraFile;
    }

    public static Handler getHandler(MainActivity activity) {
        return activity.handler;
    }

    public static Runnable getCameraChecker(MainActivity activity) {
        return activity.cameraChecker;
    }

    public static int getSelectedMode(MainActivity activity) {
        return activity.selectedMode;
    }

    public static ItemPicker getCurrentPhoto(MainActivity activity) {
        return activity.currentPhoto;
    }

    /** Takes the menu's mode, then opens the gallery once the interstitial closes. */
    public static void openPhotoPicker(MainActivity activity) {
        // Copied before the interstitial, so the mode is fixed for this pick.
        activity.selectedMode = activity.menuView.selectedMode;
        AdManager.showInterstitial(activity, new ResultCloseListener(activity));
    }

    public void openForResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.home_select_picture)), requestCode);
        } catch (ActivityNotFoundException ex) {
            // When no app can take the request there is only a toast, and no result follows.
            Toast.makeText(this, R.string.save_image_lib_no_gallery, Toast.LENGTH_SHORT).show();
        }
    }

    /** Starts the camera on a fresh camera file and polls each second until the photo is there. */
    public void openCamera() {
        // Deleted first, so an earlier capture is not there when polling starts.
        cameraFile.delete();
        // The editors can read the capture through EditorConfig.imageUri.
        EditorConfig.imageUri = Uri.fromFile(cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, BlurUtils.fileToUri(this, cameraFile, false));
        // Lets the camera app write to the Uri it is given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, R.string.home_no_camera, Toast.LENGTH_SHORT).show();
            // Without a camera app no check is scheduled.
            return;
        }
        // The first check runs one second after the camera starts.
        handler.postDelayed(cameraChecker, 1000);
    }

    /** The frame editor on the picked photo with the photo as a sticker over the first frame. */
    public void openCollage() {
        openCollage(null);
    }

    /** The collage with each of the paths (when given) as a sticker, in order. */
    public void openCollage(ArrayList<String> paths) {
        Intent intent = editorIntent();
        // A null list is put into the intent as it is.
        intent.putStringArrayListExtra("KEY_PATHS", paths);
        intent.putExtra("selectedFrameRes", 0);
        intent.putExtra("selectedFrameType", 0);
        // Collage launches are marked with fromFrame -3.
        intent.putExtra("fromFrame", -3);
        // Called right before each editor launch, in both openCollage and openEditor.
        BlurUtils.prepareLaunch(this);
        startActivity(intent);
    }

    /** Modes 5 to 9: the frame editor's starts; 10 to 12: the cut screen with CUT_FROM. */
    public void openEditor() {
        // Example: mode 11 gives CUT_FROM[11 − 10] = CUT_FROM[1] = -4.
        if (selectedMode >= MODE_CUT_FRAME) {
            Intent intent = new Intent(getApplicationContext(), CutActivity.class);
            intent.putExtra("path", currentPhoto.imagePath);
            intent.putExtra("from", CUT_FROM[selectedMode - MODE_CUT_FRAME]);
            startActivity(intent);
            return;
        }
        Intent intent = editorIntent();
        // MODE_EDIT adds no extra and opens the editor plain.
        if (selectedMode == MODE_MOTION) {
            intent.putExtra("openMotion", true);
        } else if (selectedMode == MODE_STICKER) {
            // any name but "_default_overlay" opens the sticker panel
            intent.putExtra("selectedSticker", "s1");
        } else if (selectedMode == MODE_FRAME) {
            // The frame and transparent modes differ only in selectedFrameType, 2 or -2.
            intent.putExtra("selectedFrameType", 2);
        } else if (selectedMode == MODE_TRANSPARENT) {
            intent.putExtra("selectedFrameType", -2);
        }
        BlurUtils.prepareLaunch(this);
        startActivity(intent);
    }

    private Intent editorIntent() {
        Intent intent = new Intent(getApplicationContext(), FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", currentPhoto.imagePath);
        // Both editor routes share the picked path and the size limit from BlurUtils.getMaxSize.
        intent.putExtra("MAX_SIZE", BlurUtils.getMaxSize(this, 1, 1500f));
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored for every request.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK) {
            // Cleared first, so a failed pick cannot reopen the previous photo; handleResult
            // leaves it null on failure.
            currentPhoto.imagePath = null;
            currentPhoto.handleResult(data, requestCode);
            // Modes below MODE_EDIT go no further here.
            if (selectedMode >= MODE_EDIT && currentPhoto.imagePath != null) {
                openEditor();
            }
        } else if (requestCode == 409 && data.getStringExtra("is_use_sticker") != null) {
            onPackUsed(null);
        } else if (requestCode == REQUEST_SLIM_BODY) {
            // The slim body result's "path" is passed on as KEY_CHOOSE.
            Intent intent = new Intent(this, SaveAndShareActivity.class);
            intent.putExtra("KEY_CHOOSE", data.getStringExtra("path"));
            startActivity(intent);
        }
    }

    /** ListPhotoActivity's Done comes back here with KEY_PATHS: the collage opens with all of them. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents with a non-empty KEY_PATHS list act here; all others are ignored.
        ArrayList<String> paths = intent.getStringArrayListExtra("KEY_PATHS");
        if (paths != null && !paths.isEmpty()) {
            // The first path becomes the picked photo, so the editor's selectedImagePath is that
            // photo.
            currentPhoto.imagePath = paths.get(0);
            openCollage(paths);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is not taken at once; an interstitial is shown with BackCloseListener as its close
        // handler.
        AdManager.showInterstitial(this, new BackCloseListener(this));
    }

    public void handleBack() {
        // Calls the base back handling directly, skipping the interstitial in onBackPressed.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending camera check so it cannot run on a destroyed activity.
        handler.removeCallbacks(cameraChecker);
    }
}
