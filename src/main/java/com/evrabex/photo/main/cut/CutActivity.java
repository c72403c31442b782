/*
 * Loads an image from the path in the launch intent, rotates it by its EXIF orientation, and shows
 * it either in a CutView or, when the "from" extra is 999, in an eraser PathView built in
 * onCreate. A ViewPager with an eraser page and a motion-blur page switches between the two views
 * through switchCutMode, handing currentBitmap across at each switch. Brush size and hardness live
 * in the private "setting" preferences; getBrushPref reads them, and drawing a brush preview
 * writes them. The static matrix holds the translation posted in initBitmap until onDestroy resets
 * it. The static wrappers let the listener classes reach this activity's members.
 */
package com.evrabex.photo.main.cut;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.app.AppCompatActivity;

import com.evrabex.photo.main.activity.SaveAndShareActivity;

import app.util.DrawableIcons;
import app.photo.adapter.CutPagerAdapter;
import app.photo.cut.BackClickListener;
import app.photo.cut.BlurStrengthListener;
import app.photo.cut.ConsumeTouchListener;
import app.photo.cut.CutAnimatorListener;
import app.photo.cut.CutView;
import app.photo.cut.CurrentBitmapListener;
import app.photo.cut.EraserCutListener;
import app.photo.cut.CanvasListener;
import app.photo.cut.PathView;
import app.photo.cut.EditorLaunchListener;
import app.photo.cut.SaveBitmapTask;
import app.photo.cut.SaveClickListener;
import app.photo.cut.TabSelectedListener;
import app.photo.cut.UndoStateListener;
import app.blur.cut.BlurStrengthFragment;
import app.blur.cut.EraserCutFragment;
import photo.editor.app.feature.edit.common.Analytics;
import app.motion.editor.main.util.image.OrientationUtils;
import app.motion.editor.main.util.image.picker.ItemPicker;
import app.eraser.LayerItem;
import photo.editor.app.ui.font.FontManager;

import java.io.IOException;
import java.util.ArrayList;

import motion.photo.editor.R;

public class CutActivity extends AppCompatActivity {
    /**
     * postTranslate adds to whatever translation is already here, so the reset in onDestroy is
     * what lets the next launch start from identity.
     */
    public static Matrix matrix = new Matrix();
    /**
     * The same object as eraserFragmentHolder, assigned in setupTabs and used through the
     * CanvasListener type; createEraserTool reads it, so setupTabs must run first.
     */
    public CanvasListener eraserFragment;
    /**
     * Height of sourceBitmap after initBitmap has scaled it.
     */
    public int canvasHeight;
    public int displayHeight;
    public int boundLeft;
    public int boundTop;
    public PathView eraserView;
    public Bitmap sourceBitmap;
    public CutView cutView;
    public Bitmap currentBitmap;
    public ImageButton backButton;
    public ImageButton saveButton;
    /**
     * Value of the "from" intent extra, 0 when absent; 999 selects the eraser-first path in
     * initBitmap, onCreate and showCutBitmap.
     */
    public int fromSource;
    public ImageView brushPreview;
    public EraserCutFragment eraserFragmentHolder;
    public BlurStrengthFragment motionBlurFragment;
    public ViewPager viewPager;
    public CutPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public EraserCutFragment.EraserCutCallback eraserListener;
    public BlurStrengthFragment.BlurStrengthCallback motionBlurListener;
    public ItemPicker imagePicker;
    public RelativeLayout container;
    public String savedImagePath;
    public PathView eraserTool;
    /**
     * Outline in bitmap coordinates, filled by readBoundsAndPoints or cutPath(), and given to each
     * CutView built when leaving the eraser.
     */
    public Path cutPath;
    public PathView.BitmapCallback eraserChangeListener;
    public UndoStateListener undoStateListener;
    public boolean firstLaunch = true;
    public int[] unselectedIcons = DrawableIcons.unselected;
    public int[] selectedIcons = DrawableIcons.selected;

    // Static helpers that expose the activity's members to other classes.
    public static Bitmap cropBitmap(CutActivity activity, Bitmap bitmap, Path path) {
        return activity.cropBitmapToPath(bitmap, path);
    }

    public static PathView getEraserTool(CutActivity activity) {
        return activity.eraserTool;
    }

    public static void changeCutMode(CutActivity activity, int mode) {
        activity.switchCutMode(mode);
    }

    public static void previewBrush(CutActivity activity, int type, int value) {
        activity.showBrushPreview(type, value);
    }

    public static void displayCutBitmap(CutActivity activity, Bitmap bitmap) {
        activity.showCutBitmap(bitmap);
    }

    public static void removeFromContainer(CutActivity activity, View view) {
        activity.removeViewFromContainer(view);
    }

    public static void startSaveAndShare(CutActivity activity, String path) {
        activity.openSaveAndShare(path);
    }

    public static void hideTabBar(CutActivity activity) {
        activity.hideTabs();
    }

    public static CutView getCutView(CutActivity activity) {
        return activity.cutView;
    }

    public static float getScale(CutActivity activity) {
        return activity.getMatrixScale();
    }

    /**
     * Maps EXIF orientation codes to clockwise degrees: 3 gives 180, 6 gives 90 and 8 gives 270;
     * any other code, including the mirrored ones and 0 for a missing tag, gives 0.
     */
    public static int orientationToDegrees(int orientation) {
        switch (orientation) {
            case 3:
                return 180;
            case 6:
                return 90;
            case 8:
                return 270;
            default:
                return 0;
        }
    }

    public static int getDisplayHeight(CutActivity activity) {
        return activity.displayHeight;
    }

    public static int getCanvasHeight(CutActivity activity) {
        return activity.canvasHeight;
    }

    public static Bitmap getSourceBitmap(CutActivity activity) {
        return activity.sourceBitmap;
    }

    /**
     * A null bitmap falls back to sourceBitmap. The Region clips the path to the bitmap rectangle,
     * and its bounding box becomes the crop: a path spanning x 20..150 on a 100-wide bitmap gives
     * a crop from 20 to 100, 80 wide.
     */
    public final Bitmap cropBitmapToPath(Bitmap bitmap, Path path) {
        if (bitmap == null) {
            bitmap = this.sourceBitmap;
        }
        Region region = new Region();
        region.setPath(path, new Region(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        Rect bounds = region.getBounds();

        try{
            // createBitmap throws when the bounds are empty, for example when the path lies wholly
            // outside the bitmap, so the catch returns the whole bitmap.
            return Bitmap.createBitmap(bitmap, bounds.left, bounds.top, bounds.width(), bounds.height());
        }catch (Exception e){
            // cropping failed: fall back to the uncropped bitmap
        }

        return bitmap;
    }

    /**
     * Wraps the bitmap in a LayerItem with the delete and zoom icons and builds a new PathView,
     * seeded with the CutView's path when one exists. The new tool replaces eraserTool, gets the
     * change and undo listeners, hands its undo click listener to the eraser fragment, and pushes
     * its size and blur radius into the fragment's sliders. eraserChangeListener comes from
     * createListeners and both fragment fields come from setupTabs, so both must run first.
     */
    public final PathView createEraserTool(Bitmap bitmap) {
        Bitmap cancelIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        Bitmap zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        LayerItem layerItem = new LayerItem(this, bitmap, null, cancelIcon, zoomIcon, null, null);
        if (cutView != null) {
            this.eraserTool = new PathView(this, layerItem, this.cutView.getPath());
        } else {
            this.eraserTool = new PathView(this, layerItem);
        }
        this.eraserTool.setOnEraserChange(this.eraserChangeListener);
        this.eraserTool.setOnUndoStateListener(this.undoStateListener);
        this.eraserFragmentHolder.setEraserListener(this.eraserTool.getOnUndoClickListener());
        // The int casts drop any fractional part of the size and blur radius.
        this.eraserFragment.setSizeProgress((int) this.eraserTool.getSize());
        this.eraserFragment.setHardnessProgress((int) this.eraserTool.getBlurRadius());
        return this.eraserTool;
    }

    /**
     * targetY is the target translationY and durationMs the duration in milliseconds.
     */
    public final void animateBottomBar(int targetY, int durationMs, int visibility) {
        // Slides the view with id bottom to targetY over durationMs and reports the animation
        // events to a CutAnimatorListener.
        findViewById(R.id.bottom).animate().translationY(targetY).setDuration(durationMs).setListener(new CutAnimatorListener(this));
    }

    public void cutPath(Path path) {
        this.cutPath = path;
    }

    /**
     * Adds the eraser page at index 0, starting from the saved size and hardness, and the
     * motion-blur page at index 1. Both get the callbacks made by createListeners, which must
     * therefore run earlier.
     */
    public final void setupTabs(TabLayout tabLayout, ViewPager viewPager) {
        this.pagerAdapter = new CutPagerAdapter(getSupportFragmentManager());
        this.eraserFragmentHolder = EraserCutFragment.newInstance(this.getBrushPref(0), getBrushPref(1));
        this.eraserFragmentHolder.setCallback(this.eraserListener);
        this.pagerAdapter.addFragment(this.eraserFragmentHolder, getResources().getString(R.string.label_eraser));
        this.eraserFragment = this.eraserFragmentHolder;
        this.motionBlurFragment = new BlurStrengthFragment();
        this.motionBlurFragment.setListener(this.motionBlurListener);
        this.pagerAdapter.addFragment(this.motionBlurFragment, getResources().getString(R.string.label_motion_blur));
        viewPager.setOnTouchListener(new ConsumeTouchListener(this));
        viewPager.setAdapter(this.pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabSelectedListener(this));
        DrawableIcons.setupTabIcons(selectedIcons, unselectedIcons, tabLayout);
    }

    public final void showView(View view) {
        // The brush preview is laid over whatever is shown; any other view first clears the
        // container, so it becomes the only child.
        if (view != this.brushPreview) {
            container.removeAllViews();
        }
        this.container.addView(view);
    }

    public final void openSaveAndShare(String path) {
        Intent intent = new Intent(getApplicationContext(), SaveAndShareActivity.class);
        // The saved path travels under the KEY_CHOOSE extra.
        intent.putExtra("KEY_CHOOSE", path);
        startActivity(intent);
    }

    public void setBottomBarVisible(boolean visible) {
        if (visible) {
            animateBottomBar(0, 200, 0);
        } else {
            // Hiding slides the bar down by the tab layout's current height, and showing slides it
            // back to 0, both over 200 ms.
            animateBottomBar(tabLayout.getHeight(), 200, View.GONE);
        }
    }

    /**
     * Draws a circle whose radius shrinks slightly as hardness rises, then erases its edge with
     * the brush paint. It also saves the hardness as (hardness/2)*2.
     */
    public Bitmap createBlurPreview(int hardness) {
        // Halving drops odd values, so 41 acts like 40; 0, 1 or a negative input halves to below 1
        // and becomes 4. brushHardness therefore ranges from 54 up to 100 for an input of 100,
        // where shrink is 0.
        int brushHardness = hardness / 2;
        if (brushHardness < 1) {
            brushHardness = 4;
        }
        brushHardness += 50;
        // For example, hardness = 40 gives brushHardness = 70 and shrink = 0.03.
        float shrink = (100 - brushHardness) * 0.001f;
        // side is the bitmap side, which is twice the saved size. A size of 50 gives 100 px
        // and a radius of 50 - 0.03*50 = 48.5.
        int side = getBrushPref(0) * 2;
        // side is always even, so the integer halving is exact.
        float radius = side / 2 - shrink * (side / 2);
        Bitmap circleBitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint();
        paint.setStrokeWidth(1.0f);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(side / 2, side / 2, radius, paint);
        // The preview starts empty and gets the filled circle first, so the DST_IN stroke drawn
        // next has pixels to clear.
        Bitmap preview = Bitmap.createBitmap(circleBitmap.getWidth(), circleBitmap.getHeight(), circleBitmap.getConfig());
        Canvas previewCanvas = new Canvas(preview);
        Path path = new Path();
        path.addCircle(side / 2, side / 2, radius, Path.Direction.CW);
        previewCanvas.drawBitmap(circleBitmap, 0.0f, 0.0f, null);
        // The stroke is as wide as the saved size and centred on the circle's edge. Size 50 on a
        // radius of 48.5 clears from 23.5 px outward and leaves a solid core of about 23.5 px,
        // with the blur softening its boundary.
        previewCanvas.drawPath(path, createBrushPaint(brushHardness));
        // Undoes the +50 offset: brushHardness = 70 stores 40.
        this.saveBrushPref(1, (brushHardness - 50) * 2);
        return preview;
    }

    public final void showBrushPreview(int type, int value) {
        // Detached first because addView throws while the preview still has a parent.
        removeViewFromContainer(brushPreview);
        // Type 0 draws the size brush; any other type draws the hardness preview.
        this.brushPreview.setImageBitmap(type == 0 ? createSizeBrush(value) : createBlurPreview(value));
        showView(brushPreview);
    }

    public final void showCutBitmap(Bitmap bitmap) {
        container.removeAllViews();
        // For source 999, the eraserView built in onCreate is shown and the tabs appear at once.
        // Otherwise a new CutView wraps the bitmap, which also becomes currentBitmap.
        switch (this.fromSource) {
            case 999:
                showView(this.eraserView);
                showTabs();
                break;
            default:
                this.cutView = new CutView(this, bitmap);
                showView(this.cutView);
                this.currentBitmap = bitmap;
                break;

        }

    }

    public final void removeViewFromContainer(View view) {
        container.removeView(view);
    }

    /**
     * true builds a fresh eraser tool from currentBitmap. false takes the eraser's result back as
     * currentBitmap and shows a new CutView on it, with cutPath and translation on; that branch
     * needs an eraserTool from an earlier session.
     */
    public void setEraserMode(boolean enabled) {
        if (enabled) {
            container.removeAllViews();
            showView(createEraserTool(this.currentBitmap));
            eraserFragment.setZoomIcon();
        } else {
            container.removeAllViews();
            this.currentBitmap = eraserTool.getSourceBitmap();
            this.cutView = new CutView(this, this.currentBitmap);
            this.cutView.setPath(this.cutPath);
            this.cutView.setTranslate(true);
            showView(cutView);
            eraserFragment.isDone();
        }
    }

    public Bitmap createSizeBrush(int size) {
        // Sizes below 5 become 5. The bitmap adds a 5 px margin on each side, so size 20 gives a
        // 30x30 bitmap with a 10 px radius circle. The clamped size is the value saved.
        if (size < 5) {
            size = 5;
        }
        Bitmap result = Bitmap.createBitmap(size + 10, size + 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setStrokeWidth(5.0f);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(result.getWidth() / 2.0f, result.getHeight() / 2.0f, size / 2.0f, paint);
        this.saveBrushPref(0, size);
        return result;
    }

    public final void saveBrushPref(int type, int value) {
        // Type 0 writes "size" and any other type writes "hardness". apply updates the in-memory
        // values at once and writes to disk in the background, so a later getBrushPref already
        // sees the new value.
        SharedPreferences sharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(type == 0 ? "size" : "hardness", value);
        editor.apply();
    }

    public void saveBitmap(Bitmap bitmap) {
        new SaveBitmapTask(this).execute(bitmap);
    }

    public final Paint createBrushPaint(int hardness) {
        Paint paint;
        int size = getBrushPref(0);
        paint = new Paint();
        // With alpha 0 and DST_IN, the destination is cleared wherever the stroke covers it. A
        // blur mask makes coverage partial near the stroke's edges, so the clearing fades out
        // there.
        paint.setAlpha(0);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width is the saved brush size, not the hardness argument.
        paint.setStrokeWidth(size);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Blur is applied only for 0 < hardness < 100. For example, size 50 and hardness = 70 give a
        // radius of 50*30*1.8/200 = 13.5. Values outside that range draw a hard edge.
        if (hardness < 100 && hardness > 0) {
            if (hardness > 0) {
                paint.setMaskFilter(new BlurMaskFilter((((float) size) * (100 - hardness)) * 1.8f / 200.0f, BlurMaskFilter.Blur.NORMAL));
            } else {
                paint.setMaskFilter(new BlurMaskFilter((size * 1.8f) / 2.0f, BlurMaskFilter.Blur.NORMAL));
            }
        }
        return paint;
    }

    public void setCurrentBitmap(Bitmap bitmap) {
        this.currentBitmap = bitmap;
    }

    public final void initBitmap() {
        // Except for source 999, the rotated image is scaled to the display width with its aspect
        // kept: 2000x1500 on a 1080-wide display becomes 1080x810. The double cast avoids integer
        // division, and the (int) cast truncates the new height.
        this.sourceBitmap = loadOrientedBitmap();
        int width = this.sourceBitmap.getWidth();
        int height = this.sourceBitmap.getHeight();
        double aspectRatio = (double) width / height;
        int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        if (this.fromSource != 999) {
            this.sourceBitmap = Bitmap.createScaledBitmap(this.sourceBitmap, displayWidth, (int) (displayWidth / aspectRatio), false);
        }
        currentBitmap = this.sourceBitmap;
        displayHeight = getWindowManager().getDefaultDisplay().getHeight();
        canvasHeight = this.sourceBitmap.getHeight();

        // The 999 source keeps its original size, so it is centred by the leftover width and
        // vertically with 200 px held back. A scaled image already fills the width, so it only
        // gets a vertical offset.
        if (fromSource == 999){
            matrix.postTranslate((displayWidth-width)/2.0f,(displayHeight-canvasHeight-200)/2.0f);
        }else{
            // For example, (1920 - 810 - 160)/2 = 475.
            matrix.postTranslate(0.0f,(displayHeight-canvasHeight-160)/2.0f);

        }

    }

    public void onSourceSelected(Bitmap selectBitmap) {
        // The picked bitmap becomes currentBitmap before switchCutMode(0), which builds the eraser
        // tool from it; firstLaunch is cleared afterwards.
        currentBitmap = selectBitmap;
        showTabs();
        switchCutMode(0);
        firstLaunch =false;
    }

    public final int getBrushPref(int type) {
        // Both size and hardness default to 50 until first saved.
        return getSharedPreferences("setting", MODE_PRIVATE).getInt(type == 0 ? "size" : "hardness", 50);
    }

    public final Bitmap loadOrientedBitmap() {
        // Decodes the file named by the "path" extra and reads its EXIF Orientation tag, which
        // gives 0 when the tag is absent. If reading the tag throws, the image goes through
        // rotateBitmap at 0 degrees. If the file can't be opened for EXIF, the normal orientation
        // is kept. A null from rotateBitmap falls back to the decoded bitmap.
        String imagePath = getIntent().getStringExtra("path");
        Bitmap tempBitmap = BitmapFactory.decodeFile(imagePath);
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            try {
                orientation = exif.getAttributeInt("Orientation", 0);
            } catch (Exception e) {

                e.printStackTrace();
                Bitmap bitmap= OrientationUtils.rotateBitmap(tempBitmap, 0);
                return bitmap==null ? tempBitmap : bitmap;
            }
        } catch (IOException e) {
            // EXIF data unreadable: keep the default orientation
        }

        Bitmap rotatedBitmap= OrientationUtils.rotateBitmap(tempBitmap, orientationToDegrees(orientation));
        return rotatedBitmap==null ? tempBitmap:rotatedBitmap;
    }

    public final void readBoundsAndPoints() {
        // The first point starts the outline and each later one adds a line, leaving it open. An
        // empty list gives an empty path.
        this.boundLeft = getIntent().getExtras().getInt("boundLeft");
        this.boundTop = getIntent().getExtras().getInt("boundTop");
        ArrayList pointsList = getIntent().getExtras().getParcelableArrayList("points");
        Path outline = new Path();
        for (int i = 0; i < pointsList.size(); i++) {
            if (i == 0) {
                outline.moveTo(((Point) pointsList.get(i)).x, ((Point) pointsList.get(i)).y);
            } else {
                outline.lineTo(((Point) pointsList.get(i)).x, ((Point) pointsList.get(i)).y);
            }
        }
        Matrix translateMatrix = new Matrix();
        // Shifts the outline into the bitmap's frame: point (150, 220) with bounds (100, 200)
        // lands at (50, 20).
        translateMatrix.postTranslate(-this.boundLeft, -this.boundTop);
        this.cutPath = new Path();
        this.cutPath.addPath(outline, translateMatrix);
    }

    /**
     * Mode 0 turns blur off on the current CutView and swaps in a fresh eraser tool built on
     * currentBitmap. Mode 1 takes the eraser's bitmap as currentBitmap and shows a new CutView
     * with cutPath and blur on, so an eraser tool must already exist. Any other mode returns
     * without changes.
     */
    public final void switchCutMode(int mode) {
        View view;
        switch (mode) {
            case 0:
                this.cutView.setStateBlur(false);
                removeViewFromContainer(cutView);
                createEraserTool(currentBitmap);
                view = eraserTool;
                break;
            case 1:
                currentBitmap = eraserTool.getSourceBitmap();
                this.cutView = new CutView(this, currentBitmap);
                this.cutView.setPath(this.cutPath);
                this.cutView.setStateBlur(true);
                removeViewFromContainer(eraserTool);
                view = cutView;
                break;
            default:
                return;
        }
        this.showView(view);
    }

    /**
     * Index 0 is the horizontal scale of the shared matrix; the translations posted in initBitmap
     * leave it unchanged.
     */
    public final float getMatrixScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[0];
    }

    public final void setClickListeners() {
        saveButton.setOnClickListener(new SaveClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Each listener holds this activity; setupTabs and createEraserTool read these fields, so this
     * runs before them.
     */
    public final void createListeners() {
        this.eraserListener = new EraserCutListener(this);
        this.motionBlurListener = new BlurStrengthListener(this);
        this.eraserChangeListener = new CurrentBitmapListener(this);
    }

    public final void hideTabs() {
        // INVISIBLE keeps the space the tabs and pager take in the layout.
        tabLayout.setVisibility(View.INVISIBLE);
        viewPager.setVisibility(View.INVISIBLE);
    }

    public final void bindViews() {
        ((TextView) findViewById(R.id.textView_header)).setTypeface(FontManager.getInstance().typeface);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        saveButton = (ImageButton) findViewById(R.id.btnSave);
        container = findViewById(R.id.linear);
        brushPreview = findViewById(R.id.copedImage);
        tabLayout = findViewById(R.id.tablayout_cut);
        viewPager = findViewById(R.id.pager_cut);
        // 0 when the extra is absent.
        fromSource = getIntent().getIntExtra("from", 0);
    }

    public void pickImage() {
        // Opens a chooser for any image type under request code 999; when no app can handle it, a
        // toast is shown instead.
        Analytics.logEvent(this, "Home-Frame");
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        try {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 999);
        }catch (ActivityNotFoundException ex){
            Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    public final void showTabs() {
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for request 999 reach the picker; cancelled picks are ignored.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            imagePicker.handleResult(data, 999);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. Views are bound before listeners use them, listeners exist before
        // setupTabs attaches them, and initBitmap sets sourceBitmap before any eraser tool or
        // CutView is built. For source 999, readBoundsAndPoints fills cutPath and eraserView is
        // made before showCutBitmap shows it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);
        bindViews();
        setClickListeners();
        createListeners();
        initBitmap();
        setupTabs(this.tabLayout, this.viewPager);
        hideTabs();
        if (fromSource == 999) {
            readBoundsAndPoints();
            eraserView = createEraserTool(sourceBitmap);
        }

        showCutBitmap(this.sourceBitmap);
        this.imagePicker = new ItemPicker(this);
        this.imagePicker.setListener(new EditorLaunchListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the translation on the static matrix so the next launch does not add to it.
        matrix.reset();
    }

}
