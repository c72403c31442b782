/*
 * Shows one photo on a custom canvas view and lets the user edit it with an optional overlay mask,
 * a frame bitmap, and movable sticker and text layers. Tool buttons either switch the bottom
 * ViewFlipper between panels or open full-screen fragments for crop, blur, motion, dispersion and
 * effects. Those fragments and the many listener objects call back into the public fields and
 * methods here, so the activity works as shared mutable state for all of them. The canvas view
 * owns baseMatrix, which places the photo on screen, and each change to it is pushed to the
 * sticker container through getFrameMatrix and applyMatrixToStickers. Saving runs an AsyncTask
 * that renders the canvas and stickers into an off-screen bitmap, writes it to external storage,
 * and then quits, shares or shows an interstitial ad. onCreate fills the view and fragment fields
 * that every later handler reads.
 */
package com.evrabex.photo.main.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

import motion.photo.editor.R;

import photo.editor.app.config.ScreenSettings;
import app.model.ItemLists;
import photo.editor.app.feature.adapter.PatternAdapter;
import photo.editor.app.feature.ads.AdManager;
import photo.editor.app.feature.edit.common.Analytics;
import photo.editor.app.feature.edit.common.AppState;
import photo.editor.app.feature.edit.common.BlurUtils;
import photo.editor.app.feature.edit.common.ConfirmDialog;
import app.crop.CropFragment;
import app.dispersion.DispersionFragment;
import photo.editor.app.feature.edit.helper.AdUnitIds;
import app.main.editor.effects.common.effect.EffectParams;
import app.editor.utils.PurchaseUtils;
import photo.editor.app.feature.edit.helper.image.DeviceInfo;
import app.motion.editor.main.util.image.picker.ItemPicker;
import app.eraser.EraserDialog;
import app.eraser.EraserView;
import app.eraser.LayerItem;
import app.eraser.StickerData;
import app.eraser.StickerEditListener;
import app.eraser.StickerFragmentHolder;
import app.eraser.StickerInfo;
import app.photo.editor.feature.sticker.decor.ParcelableMatrix;
import app.photo.editor.feature.sticker.decor.TextItem;
import photo.editor.app.feature.edit.text.TextData;
import photo.editor.app.feature.edit.text.TextStickerHelper;
import photo.editor.app.feature.edit.text.TextStickerView;
import app.blur.cut.BlurEraserFragment;
import app.blur.cut.FilterFragment;
import app.blur.cut.FullFilterFragment;
import app.blur.cut.MotionFragment;
import photo.editor.app.feature.fragment.ShopFragment;
import photo.editor.app.feature.haircolor.adapter.ColorPicker;
import app.frame.callbacks.ApplyClickListener;
import app.frame.callbacks.BlurRadiusListener;
import app.frame.callbacks.ColorPickerListener;
import photo.editor.app.feature.listener.CropCallback;
import app.frame.callbacks.CutRequestListener;
import app.frame.callbacks.DecorateListener;
import photo.editor.app.feature.listener.DialogCancelListener;
import app.frame.callbacks.DialogConfirmListener;
import app.frame.callbacks.EditorSeekBarListener;
import app.frame.callbacks.EraserHistoryListener;
import photo.editor.app.feature.listener.FilterResultListener;
import app.frame.callbacks.FinishOnClickListener;
import photo.editor.app.feature.listener.FooterHintRunnable;
import photo.editor.app.feature.listener.FooterLayoutListener;
import photo.editor.app.feature.listener.FooterScrollRunnable;
import photo.editor.app.feature.listener.FullFragmentListener;
import app.frame.callbacks.ImageFragmentListener;
import photo.editor.app.feature.listener.ItemPickerCallback;
import app.frame.callbacks.LayerSelectionListener;
import app.frame.callbacks.StickerFragmentListener;
import photo.editor.app.feature.listener.OverlayOpacityListener;
import photo.editor.app.feature.listener.OverlaySelectListener;
import photo.editor.app.feature.listener.PatternSelectListener;
import app.frame.callbacks.RotationListener;
import photo.editor.app.feature.listener.SaveHelper;
import app.frame.callbacks.SaveShareCloseListener;
import app.frame.callbacks.StrokeWidthListener;
import app.frame.callbacks.ToolFragmentListener;
import app.photofilter.pack.filter.ImageFilter;
import app.photofilter.pack.filter.icon.FilterIcon;
import permissions.dispatcher.PermissionRequest;
import photo.editor.app.ui.font.FontManager;
import photo.editor.app.ui.gesture.RotationGesture;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The activity is also the StickerEditListener that the sticker picker reports to.
 * onStickerUpdated turns each picked item into a LayerItem in the sticker container, and
 * onStickerRemoved does nothing.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class FrameEditorActivity extends FragmentActivity implements StickerEditListener {
    static {
        // The native library is loaded once, when the class is first initialised and before any
        // instance exists. If it cannot be found, class initialisation fails with
        // UnsatisfiedLinkError and the activity never starts.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Indexed by the tool index that setToolButtonState receives. showToolPanel only passes 0 to 5
     * or -1, so these six entries cover every index that reaches the array. toolButtons slots 6
     * and 7 never get an icon swap.
     */
    public static final int[] normalIcons = new int[] {
            R.drawable.ic_overlay,
            R.drawable.ic_add_frame,
            R.drawable.ic_tool,
            R.drawable.ic_sticker,
            R.drawable.ic_transparent,
            R.drawable.ic_blur
    };
    /**
     * Parallel to normalIcons, in the same order and with the same length. setToolButtonState
     * swaps a button between the two entries at one index, so reordering only one array would give
     * a button the wrong icon.
     */
    public static final int[] selectedIcons = new int[] {
            R.drawable.ic_overlay_white,
            R.drawable.ic_add_frame_sel,
            R.drawable.ic_tool_selected,
            R.drawable.ic_sticker_sel,
            R.drawable.ic_transparent_selected,
            R.drawable.ic_blur_sel
    };

    /**
     * The working photo. Crop, pattern selection, the replace methods and onCreate swap it out,
     * drawContent draws it when originalBitmap is not preferred, and onDestroy recycles it.
     */
    public Bitmap currentBitmap;
    public LinearLayout eraserPanel;
    public LinearLayout transparentPanel;
    public LinearLayout hairColorPanel;
    /**
     * When this bitmap is non-null and not recycled and bitmapSource is 0 or 2, drawContent and
     * the crop, blur, motion and dispersion fragments use it in place of currentBitmap.
     */
    public Bitmap originalBitmap;
    public ColorPicker hairColorAdapter;
    public SeekBar opacitySeekBar;
    public InterstitialAd interstitialAd;
    public EraserView eraserView;
    public LayerItem stickerView;
    public RelativeLayout motionBlurPanel;
    public RelativeLayout pipMainLayout;
    public LinearLayout blurPanel;
    /**
     * Places the photo on screen. resetLayout creates it lazily and then rebuilds it; scaling,
     * dragging, rotating and flipping change it in place, and getFrameMatrix copies it for the
     * stickers.
     */
    public Matrix baseMatrix;
    public RelativeLayout focalZoomPanel;
    /**
     * Built fresh by each resetLayout call with the same scale and translation as stickerMatrix.
     * drawContent uses it to place stickerBitmap, while stickerMatrix places overlayBitmap.
     */
    public Matrix overlayMatrix;
    public SeekBar motionBlurDistanceBar;
    public Matrix stickerMatrix;
    public SeekBar motionBlurAngleBar;
    public SeekBar blurSeekBar;
    public SeekBar focalZoomHorizontalBar;
    public SeekBar focalZoomVerticalBar;
    public FrameCanvasView canvasView;
    public ItemPicker imagePicker;
    /**
     * Solid colour layer created by applyColorEffect as the second input of the blend filter. It
     * is replaced on every call and recycled in onDestroy.
     */
    public Bitmap colorLayerBitmap;
    public Animation slideInAnimation;
    public GPUImage gpuImage;
    public Animation slideOutAnimation;
    /**
     * Read from the "fromFrame" extra. A value of 0 keeps the photo picked by the user. A value of
     * -3 loads the first cut asset instead, and any other non-zero value decodes the "background"
     * extra path.
     */
    public int frameSource;
    public Animation slideInReverseAnimation;
    public Bitmap tempBitmap;
    public Animation slideOutReverseAnimation;
    /**
     * Folder names under the cut asset directory, in the order AssetManager lists them.
     * onPatternSelected reads entry p - 1 for list position p, because setupPatternList inserts an
     * extra item at position 0.
     */
    public String[] cutFolderNames;
    public StickerFragmentHolder stickerHelper;
    public ImageView backFrameView;
    public Button[] toolButtons;
    /**
     * One thumbnail per cut folder, filled by loadCutFolders and returned as that same list
     * object. setupPatternList later inserts into it, so this field also gains the leading "no
     * pattern" item.
     */
    public ArrayList<StickerInfo> cutPatterns;
    public FrameLayout stickerViewContainer;
    public LayerItem pipSticker;
    public TextStickerHelper textStickerHelper;
    /**
     * 140 dp converted to pixels with the display density; for example, density 3 gives 420 px.
     * updateBounds subtracts it from the screen height to get frameHeight.
     */
    public float footerHeight;
    /**
     * Id of the tool button whose panel is open, or View.NO_ID. myClickHandler compares each tap
     * against it, so a second tap on the same button closes the panel instead of reopening it.
     */
    public int selectedButtonId;
    public ViewFlipper viewFlipper;
    public MotionFragment motionFragment;
    public ShopFragment shopFragment;
    public BlurEraserFragment blurFragment;
    public FullFilterFragment effectFragment;
    public FilterFragment adjustFragment;
    public CropFragment cropFragment;
    public DispersionFragment dispersionFragment;
    public TextView blurTextView;
    /**
     * Height of a smart banner ad in pixels. resetLayout and exportImage subtract it from the
     * usable height and add it when centring vertically, so the photo sits halfway down the area
     * below the ad.
     */
    public float adHeight;
    /**
     * resetLayout uses this as an extra header offset; when it is 0, the header_height dimension
     * is used in its place.
     */
    public int headerHeight;
    public Bitmap deleteIcon;
    public Bitmap zoomIcon;
    public LinearLayout patternContainer;
    public EffectParams effectParams;
    public LinearLayout transparentPhotoLayout;
    public TextView transparentFrameText;
    public PatternAdapter patternAdapter;
    /**
     * Set before file stickers are added from the start intent. In onStickerUpdated the values -1
     * and -2 add the new layer without selecting it; any other value selects it.
     */
    public int pendingStickerMode;
    public RecyclerView patternRecycler;
    public FrameLayout stickerEditLayout;
    public Bitmap overlayBitmap;
    public FrameLayout eraserContainer;
    public Bitmap stickerBitmap;
    public LinearLayout stickerOptionsLayout;

    public final float panelRatio = 0.3f;
    // Indexes of the tool panels in the view flipper
    public final int panelOverlay = 0;
    public final int panelFrame = 1;
    public final int panelTool = 2;
    public final int panelSticker = 3;
    public final int panelBlender = 4;
    public final int panelBlur = 5;
    public final int panelCut = 6;
    /**
     * Flipper child index of the empty panel. showToolPanel only has branches for 0 to 5 and 7, so
     * passing panelCut (6) leaves the flipper and button icons as they are.
     */
    public final int panelNone = 7;
    public final int noPanel = -1;
    public final int blurPanelIndex = 5;
    public final int homePanelIndex = 7;
    public final String shopTabTag = "ShopFragmentTab";
    /**
     * Request code for the shop activity. onActivityResult also handles the literal codes 9 (cut
     * image pick), 10 (cut result) and 1 (pattern photo pick).
     */
    public final int shopRequestCode = 2311;
    public final int pipRequestCode = 2312;
    /**
     * Replaced in onCreate by the MAX_SIZE extra before the photo is loaded, so this initial value
     * is only seen if it is read earlier.
     */
    public int maxSize = 600;
    public final int frameRequestCode = 357;
    /**
     * The three save actions are passed to onSaveClicked and compared again in
     * SaveImageTask.onPostExecute to choose between quitting, sharing and showing an ad.
     */
    public int saveQuitAction = 4;
    public int shareAction = 5;
    public int saveNormalAction = 3;
    /**
     * Both fields point to this activity and are set during construction. They are what the
     * fragments, dialogs and helper calls receive as host and context.
     */
    public FragmentActivity hostActivity = this;
    public Context context = this;
    /**
     * Starts at 2, so originalBitmap is drawn and handed to fragments whenever it is set and not
     * recycled.
     */
    public int bitmapSource = 2;
    public final int defaultMode = 1;
    /**
     * frameMatrix is reused by every getFrameMatrix call. tempMatrix is always reset to identity
     * before it is concatenated, so the result equals baseMatrix.
     */
    public Matrix frameMatrix = new Matrix();
    public Matrix tempMatrix = new Matrix();
    public int screenHeight = 0;
    public int screenWidth = 0;
    /**
     * -1 means no overlay. In that state drawContent draws the plain photo, resetLayout fits the
     * photo to the screen, exportImage sizes the output from the photo, and onTouchEvent ignores
     * down and move events.
     */
    public int overlayIndex = -1;
    public int lastPatternIndex = -1;
    public int textContainerId = R.id.pip_text_view_fragment_container;
    /**
     * Index of the highlighted tool button, or -1. setToolButtonState restores this button's
     * normal icon before highlighting the next one.
     */
    public int currentToolIndex = -1;
    public PatternAdapter frameOverlayAdapter = null;
    /**
     * Each listener is created once per activity instance during field initialisation and holds
     * this activity. The fragments get these same objects each time they are shown or reused.
     */
    public CropFragment.CropListener cropListener = new CropCallback(this);
    public DispersionFragment.DispersionListener dispersionListener = new ToolFragmentListener(this);
    public SeekBar.OnSeekBarChangeListener seekBarListener = new EditorSeekBarListener(this);
    /**
     * True while the pattern list shows one thumbnail per cut folder. The first folder tap clears
     * it and replaces the list with that folder's images, and only from then on does
     * setupPatternList add the fall-down layout animation.
     */
    public boolean firstCutPending = true;
    public EraserView.UndoRedoListener undoRedoListener = new EraserHistoryListener(this);
    public LayerItem.LayerItemListener layerItemListener = new LayerSelectionListener(this);
    public MotionFragment.MotionListener motionListener = new StickerFragmentListener(this);
    public BlurEraserFragment.BlurEraserCallback blurEraserCallback = new ImageFragmentListener(this);

    /**
     * Tints the bitmap with one of the effect colors and brightens the result.
     *
     * @param bitmap     source bitmap
     * @param colorIndex index of the effect color, 0 keeps the bitmap unchanged
     */
    public Bitmap applyColorEffect(Bitmap bitmap, int colorIndex) {
        // Index 0 returns the same bitmap object, not a copy. Any other index n reads
        // AppState.effectColors[n - 1], so index 1 gives the first colour.
        if (colorIndex == 0) {
            return bitmap;
        }
        int color = AppState.effectColors[colorIndex - 1];
        // gpuImage is created in setupHairColorList during onCreate, so this method cannot run
        // before onCreate has finished.
        gpuImage.setImage(bitmap);
        // A transparent layer the same size as the photo becomes the blend filter's second input.
        // It is filled with the effect colour before the filtered result is read.
        colorLayerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(colorLayerBitmap);
        GPUImageTwoInputFilter blendFilter = new GPUImageColorBlendFilter();
        blendFilter.setBitmap(colorLayerBitmap);
        gpuImage.setFilter(blendFilter);
        canvas.drawColor(color);
        // The filtered result is copied into a mutable ARGB_8888 bitmap, and copied again before
        // the brightening filter gets it, so neither step works on the GPU output directly.
        Bitmap filtered = gpuImage.getBitmapWithFilterApplied().copy(Bitmap.Config.ARGB_8888, true);
        ImageFilter filter = new ImageFilter();
        // FilterIcon(50) sets the strength of the second step. filter.apply returns the final
        // bitmap, and that is what the caller gets.
        filter.setIcon(new FilterIcon(50));
        return filter.apply(filtered.copy(Bitmap.Config.ARGB_8888, true));
    }

    /**
     * Bitmap Loader from assets
     *
     * @param filePath The file path to load bitmap
     * @return Bitmap file, or null when it can not be read
     */
    public final Bitmap loadAssetBitmap(String filePath) {
        // try-with-resources closes the asset stream on both paths. A missing asset or an
        // undecodable file both leave the result null, and the exception is discarded, so callers
        // must check for null.
        AssetManager assets = context.getAssets();
        Bitmap bitmap = null;
        try (InputStream in = assets.open(filePath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Before handling any click, the open eraser is closed without keeping its strokes, and the
     * edited sticker is deselected. Every button therefore starts from the plain sticker state.
     */
    public void myClickHandler(View v) {
        hideStickerEditor(false);
        if (stickerView != null) {
            stickerView.setViewSelected(false);
        }

        // Every case in this switch falls through to the shared toggle check. Buttons not listed
        // here, such as save, cancel and shop, go straight to the second switch.
        switch (v.getId()) {
            case R.id.button_frame_overlay:
            case R.id.button_pip_sticker:
            case R.id.button_pip_text:
            case R.id.button_pip:
            case R.id.button_pip_layout:
            case R.id.button_straighten_rotate_left:
            case R.id.button_straighten_rotate_right:
            case R.id.button_straighten_flip_horizontal:
            case R.id.button_straighten_flip_vertical:
            case R.id.nocrop_center:
            case R.id.button_pip_adj:
            case R.id.button_pip_crop:
            case R.id.button_pip_cut:
            case R.id.button_pip_dispersion:
            case R.id.button_pip_motion:
            case R.id.button_pip_blur:
            case R.id.button_pip_blender:
                // tapping the selected tool again closes its panel
                if (selectedButtonId == v.getId()) {
                    showToolPanel(panelNone);
                    selectedButtonId = View.NO_ID;
                    return;
                }
        }

        // Buttons that open a bottom panel record their own id in selectedButtonId. Buttons that
        // open a fragment or an editor set NO_ID instead, so the next tap on them opens again
        // rather than toggling.
        switch (v.getId()) {
            case R.id.button_frame_overlay:
                showToolPanel(panelOverlay);
                selectedButtonId = v.getId();
                Analytics.logEvent(this, "Frame-Overlay");
                break;
            case R.id.button_pip_sticker:
                showToolPanel(panelSticker);
                selectedButtonId = v.getId();
                Analytics.logEvent(this, "Frame-Sticker");
                break;
            case R.id.button_pip_text:
                showToolPanel(panelNone);
                if (textStickerHelper != null) {
                    textStickerHelper.openTextEditor(hostActivity, stickerViewContainer, textContainerId);
                }
                selectedButtonId = View.NO_ID;
                Analytics.logEvent(this, "Frame-Text");
                break;
            case R.id.button_pip_adj:
                showToolPanel(panelNone);
                showStickerEffect();
                selectedButtonId = View.NO_ID;
                Analytics.logEvent(this, "Frame-Adjustment");
                break;
            case R.id.button_pip:
                showToolPanel(panelFrame);
                selectedButtonId = v.getId();
                Analytics.logEvent(this, "Frame-FrameBtn");
                break;
            case R.id.button_save_pip_image:
                SaveHelper.save(this, saveNormalAction);
                break;
            case R.id.button_cancel_pip_image:
                confirmDiscard();
                break;
            case R.id.button_pip_layout:
                showToolPanel(panelTool);
                selectedButtonId = v.getId();
                Analytics.logEvent(this, "Frame-Tool");
                break;
            case R.id.button_straighten_rotate_left:
                // Transform codes read by applyTransform: 3 rotates by -90 degrees, 2 rotates by
                // 90, 4 mirrors horizontally, 5 mirrors vertically, and 0 undoes all of them by
                // rebuilding the layout.
                canvasView.applyTransform(3);
                break;
            case R.id.button_straighten_rotate_right:
                canvasView.applyTransform(2);
                break;
            case R.id.button_straighten_flip_horizontal:
                canvasView.applyTransform(4);
                break;
            case R.id.button_straighten_flip_vertical:
                canvasView.applyTransform(5);
                break;
            case R.id.nocrop_center:
                canvasView.applyTransform(0);
                break;
            case R.id.button_pip_crop:
                showToolPanel(panelNone);
                showCropFragment();
                selectedButtonId = View.NO_ID;

                Analytics.logEvent(this, "Frame-Crop");
                break;
            case R.id.button_pip_blur:
                showToolPanel(panelNone);
                showBlurFragment();
                selectedButtonId = View.NO_ID;
                Analytics.logEvent(this, "Frame-Blur");
                break;
            case R.id.button_pip_blender:
                showToolPanel(panelBlender);
                selectedButtonId = v.getId();
                break;
            case R.id.btn_sticker_shop:
                // The shop opens only when the network is available and the session has an
                // account. Otherwise a toast is shown and the method returns before any analytics
                // event is logged.
                if (!BlurUtils.isNetworkAvailable(this)
                        || AppState.session == null
                        || AppState.session.getAccount() == null) {
                    Toast.makeText(this, getString(R.string.connection_error),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                Intent shopIntent = new Intent(this, ShopActivity.class);
                shopIntent.putExtra("is_frame_shop", false);
                startActivityForResult(shopIntent, shopRequestCode);
                return;
            case R.id.button_pip_cut: {
                // showToolPanel has no branch for panelCut, so the current panel stays. The
                // gallery chooser then opens with request code 9, and onActivityResult hands that
                // result to a CutRequestListener.
                showToolPanel(panelCut);
                selectedButtonId = View.NO_ID;
                pickImage(9);
            }
            break;

            case R.id.button_pip_dispersion:
                showToolPanel(panelNone);
                selectedButtonId = View.NO_ID;
                showDispersionFragment();
                break;
            case R.id.button_pip_motion:
                selectMotionButton();
                break;

            default:
                // Ids not matched above are forwarded to the effect fragment, but only while it is
                // visible. Clicks meant for its own controls are lost if it is hidden.
                if (effectFragment != null && effectFragment.isVisible()) {
                    effectFragment.myClickHandler(v);
                }
                break;
        }
    }

    /**
     * <p>Select button sticker and switch to sticker view</p>
     */
    public final void selectButtonSticker() {
        showToolPanel(panelSticker);
        selectedButtonId = R.id.button_pip_sticker;
    }

    public void showStickerEffect() {
        // effectFragment is created by showFullFragment in onCreate. It receives the current
        // bitmap and the stored effect parameters before it is made visible, so its preview starts
        // from the last saved state.
        effectFragment.showResult(currentBitmap, effectParams);
        showEffectFragment(true);
    }

    public void showEffectFragment(boolean show) {
        // Show is committed only when the fragment is hidden, and hide only when it is visible, so
        // repeated calls add no duplicate transactions. commitAllowingStateLoss lets either one
        // run even after the state has been saved.
        if (show && effectFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(effectFragment).commitAllowingStateLoss();

        }
        if (!show && effectFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(effectFragment).commitAllowingStateLoss();
        }
        // The container is brought to the front in both cases, so a shown fragment sits above the
        // canvas and footer views.
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * <p>Show dispersion fragment</p>
     */
    public final void showDispersionFragment() {
        ((FrameLayout) findViewById(R.id.pip_dispersion_fragment_container)).bringToFront();
        // Looking up the fragment by tag reuses an instance that the FragmentManager kept across
        // recreation, instead of adding a second one to the same container.
        dispersionFragment = (DispersionFragment) getSupportFragmentManager().findFragmentByTag("dispersion_fragment");
        if (dispersionFragment == null) {
            dispersionFragment = new DispersionFragment();
            dispersionFragment.setListener(dispersionListener);
            // A newly created fragment always gets currentBitmap, while a reused one gets
            // originalBitmap when that is usable. The first opening and later openings can
            // therefore start from different images.
            dispersionFragment.setSourceBitmap(currentBitmap);
            // Arguments are set before the add transaction. The framework rejects setArguments on
            // a fragment once it is added and its state has been saved.
            dispersionFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.pip_dispersion_fragment_container,
                    dispersionFragment, "dispersion_fragment").commitAllowingStateLoss();
        } else {
            dispersionFragment.setListener(dispersionListener);
            if (originalBitmap != null && !originalBitmap.isRecycled() && (bitmapSource == 0 || bitmapSource == 2)) {
                dispersionFragment.setSourceBitmap(originalBitmap);
            } else {
                dispersionFragment.setSourceBitmap(currentBitmap);
            }
            // The reused fragment is shown again only if it is hidden. The blur, crop and motion
            // methods have no such step and rely on the fragment showing itself.
            if (dispersionFragment.isHidden()) {
                getSupportFragmentManager().beginTransaction().show(dispersionFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * <p>Show blur fragment</p>
     */
    public final void showBlurFragment() {
        ((FrameLayout) findViewById(R.id.blur_fragment_container)).bringToFront();
        // Same lookup-then-create pattern as dispersion. Here, though, the new instance already
        // prefers originalBitmap, using the same test as drawContent.
        blurFragment = (BlurEraserFragment) getSupportFragmentManager().findFragmentByTag("blur_fragment");
        if (blurFragment == null) {
            blurFragment = BlurEraserFragment.newInstance();
            blurFragment.setCallback(blurEraserCallback);
            if (originalBitmap != null && !originalBitmap.isRecycled() && (bitmapSource == 0 || bitmapSource == 2)) {
                blurFragment.setSourceBitmap(originalBitmap);
            } else {
                blurFragment.setSourceBitmap(currentBitmap);
            }
            blurFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.blur_fragment_container,
                    blurFragment, "blur_fragment").commitAllowingStateLoss();
        } else {
            // On reuse, the callback and source bitmap are set again, so the fragment works on the
            // latest photo even if it changed since the fragment was added.
            blurFragment.setCallback(blurEraserCallback);

            if (originalBitmap != null && !originalBitmap.isRecycled() && (bitmapSource == 0 || bitmapSource == 2)) {
                blurFragment.setSourceBitmap(originalBitmap);
            } else {
                blurFragment.setSourceBitmap(currentBitmap);
            }
        }
    }

    /**
     * Empty hook, called once in onCreate right after the photo loads successfully and before any
     * view that reads it is built.
     */
    public void prepareBitmap(Bitmap bitmap) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature and fullscreen flag are set before super.onCreate and
        // setContentView, because a window feature requested after content is set makes
        // requestWindowFeature throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        // 140 dp in pixels. updateBounds subtracts it from the screen height to get frameHeight,
        // which bounds fitMatrix and the overlay export.
        footerHeight = getResources().getDisplayMetrics().density * 140.0f;
        // The frame button stays hidden unless the start intent has a non-zero "fromFrame".
        findViewById(R.id.button_pip).setVisibility(View.GONE);
        backFrameView = (ImageView) findViewById(R.id.back_frame);
        backFrameView.setOnClickListener(new ApplyClickListener(this));

        // The extras bundle is used without a null check, so this activity must be started with at
        // least selectedImagePath and MAX_SIZE.
        Bundle extras = getIntent().getExtras();
        String imagePath = extras.getString("selectedImagePath");
        maxSize = extras.getInt("MAX_SIZE");
        // maxSize is read from the extras before loading, so the photo is decoded already scaled
        // to the caller's limit.
        currentBitmap = DeviceInfo.loadScaledBitmap(imagePath, maxSize);
        // tempBitmap keeps the photo loaded from selectedImagePath even when frameSource then
        // replaces currentBitmap with an asset or background image.
        tempBitmap = currentBitmap;
        frameSource = extras.getInt("fromFrame", 0);
        if (frameSource != 0) {
            findViewById(R.id.button_pip).setVisibility(View.VISIBLE);
            if (frameSource == -3) {
                // loadCutFolders fills cutPatterns, and the first folder's thumbnail image becomes
                // the working photo.
                loadCutFolders();
                currentBitmap = loadAssetBitmap(cutPatterns.get(0).getFilePath());
            } else {
                currentBitmap = BitmapFactory.decodeFile(extras.getString("background"));
            }
        }
        // Any failed load, whether the picked photo, a cut asset or the background file, shows a
        // centred toast and finishes the activity before views that dereference the photo are
        // built.
        if (currentBitmap == null) {
            Toast toast = Toast.makeText(context,
                    getString(R.string.save_image_lib_loading_error_message),
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER,
                    toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
            return;
        }
        prepareBitmap(currentBitmap);
        WindowManager wm = getWindowManager();
        // On API 13 and later the size comes from Display.getSize. Older releases use the
        // deprecated getWidth and getHeight. Both give the full display size in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            Display display = wm.getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
        pipMainLayout = (RelativeLayout) findViewById(R.id.layout_pip_main);
        adHeight = AdSize.SMART_BANNER.getHeightInPixels(this);
        // The canvas view is created only after the screen size, adHeight and the final
        // currentBitmap are known, because its constructor runs resetLayout and reads the bitmap's
        // size.
        canvasView = new FrameCanvasView(this);
        RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        canvasParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        pipMainLayout.addView(canvasView, canvasParams);

        viewFlipper = (ViewFlipper) findViewById(R.id.pip_view_flipper);
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_to_left_for_start);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_to_left_for_exit);
        slideInReverseAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_to_right_for_start);
        slideOutReverseAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_to_right_for_exit);

        // The adjust fragment must be created here, before any stickers or patterns are handled,
        // because the overlay preselection below and every bitmap replacement call its
        // replaceBitmap and startRender.
        showAdjustFragment();

        // Purchased users get no banner and no interstitial, so interstitialAd stays null for
        // them.
        if (PurchaseUtils.isPurchased(context)) {
            ((FrameLayout) findViewById(R.id.fml_frame_sponsored)).setVisibility(View.GONE);
        } else {
            AdManager.loadBanner(this,
                    (FrameLayout) findViewById(R.id.fml_frame_sponsored), 1, AdUnitIds.bannerId(this));
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(AdUnitIds.interstitialId(this));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        // The pattern list starts with one thumbnail per cut folder. setupPatternList inserts the
        // "no pattern" item at the front, and firstCutPending is still true at this point.
        setupPatternList(loadCutFolders());

        stickerViewContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
        stickerViewContainer.bringToFront();
        // The listener runs for each view added to the container and casts it to DecorateView.
        // Only that view type may be added here.
        stickerViewContainer.setOnHierarchyChangeListener(new HierarchyListener());

        List<StickerInfo> items = ItemLists.itemsPrimary;
        // The overlay button and overlay list are set up only when itemsPrimary has items.
        // Otherwise frameOverlayAdapter stays null and the overlay preselection below is skipped.
        boolean hasOverlays = items != null && items.size() > 0;

        LinearLayoutManager patternLayoutManager = null;
        if (hasOverlays) {
            (findViewById(R.id.button_frame_overlay)).setVisibility(View.VISIBLE);
            frameOverlayAdapter = new PatternAdapter(ItemLists.itemsPrimary, this, R.layout.item_overlay_pattern);
            frameOverlayAdapter.setShowDividers(false);
            frameOverlayAdapter.setSelectOnClick(true);
            frameOverlayAdapter.setItemClickListener(new OverlaySelectListener(this));
            patternLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcv_frame_overlay_list);
            recyclerView.setLayoutManager(patternLayoutManager);
            recyclerView.setAdapter(frameOverlayAdapter);

            SeekBar sb = (SeekBar) findViewById(R.id.skb_frame_overlay_transparent);
            BlurUtils.styleSeekBar(this, sb);

            sb.setOnSeekBarChangeListener(new OverlayOpacityListener(this));
        }

        // The shop container spans the full width and uses the height from ScreenSettings instead
        // of its layout value.
        FrameLayout shopContainer = (FrameLayout) findViewById(R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams shopCParams = shopContainer.getLayoutParams();
        shopCParams.height = ScreenSettings.getHeight();
        shopCParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        shopContainer.setLayoutParams(shopCParams);

        // Each bringToFront raises a view above its siblings, so the order matters. The header,
        // decoration bar and text container, raised later, end up above the flipper and footer.
        viewFlipper.bringToFront();

        findViewById(R.id.rlt_pip_decoration_line).bringToFront();

        final HorizontalScrollView footer = (HorizontalScrollView) findViewById(R.id.pip_footer);
        footer.getViewTreeObserver().addOnGlobalLayoutListener(new FooterLayoutListener(this, footer));
        footer.bringToFront();

        findViewById(R.id.pip_header).bringToFront();
        findViewById(R.id.rlt_collage_decoration).bringToFront();
        findViewById(textContainerId).bringToFront();

        textStickerHelper = new TextStickerHelper();
        stickerHelper = new StickerFragmentHolder();

        // After recreation, the text sticker fragments are attached again to the container and the
        // sticker picker fragment is hidden.
        if (savedInstanceState != null) {
            if (textStickerHelper != null) {
                textStickerHelper.restoreTextFragments(hostActivity, stickerViewContainer, textContainerId);
            }
            if (stickerHelper != null) {
                stickerHelper.hideStickerFragment(hostActivity, stickerViewContainer);
            }
        }

        transparentPhotoLayout = (LinearLayout) findViewById(R.id.ll_frame_transparent_photo);
        transparentFrameText = (TextView) findViewById(R.id.txt_frame_transparent_frame);

        SeekBar sb = (SeekBar) findViewById(R.id.skb_pip_foreground);
        sb.setOnSeekBarChangeListener(seekBarListener);
        BlurUtils.styleSeekBar(this, sb);
        sb = (SeekBar) findViewById(R.id.skb_pip_background);
        sb.setOnSeekBarChangeListener(seekBarListener);
        BlurUtils.styleSeekBar(this, sb);
        sb = (SeekBar) findViewById(R.id.pip_blur_seek_bar);
        sb.setOnSeekBarChangeListener(seekBarListener);
        BlurUtils.styleSeekBar(this, sb);
        blurTextView = (TextView) findViewById(R.id.pip_blur_text_view);
        TextView header = (TextView) findViewById(R.id.textView_header);
        header.setTypeface(FontManager.getInstance().typeface);

        effectParams = new EffectParams();

        // Both fragments are created here. The full-effect fragment is added and then hidden, so
        // later calls only need to show it.
        showShopFragment();
        showFullFragment();
        // The start intent chooses one opening mode. A non-empty selectedSticker wins over
        // openMotion, and openMotion wins over selectedFrameType.
        boolean openMotion = extras.getBoolean("openMotion", false);
        String selectedSticker = extras.getString("selectedSticker", null);
        if (selectedSticker != null && !selectedSticker.equals("")) {
            // The "_default_overlay" marker opens the overlay panel. If selectedStickerPos is a
            // valid index, the adjust fragment renders that item's effect, and the list selects
            // the item and scrolls to it.
            if (selectedSticker.equals("_default_overlay")) {
                showToolPanel(panelOverlay);
                int pos = -1;
                if (frameOverlayAdapter != null) {
                    pos = extras.getInt("selectedStickerPos", -1);
                    if (pos >= 0 && ItemLists.itemsPrimary != null && ItemLists.itemsPrimary.size() > pos) {
                        StickerInfo item = ItemLists.itemsPrimary.get(pos);
                        adjustFragment.setCustomEffect(true, item.effectId);
                        adjustFragment.startRender();
                        frameOverlayAdapter.selectItem(pos);
                        if (patternLayoutManager != null) {
                            patternLayoutManager.scrollToPosition(pos);
                        }
                    }
                }
            } else {
                // Any other sticker name just opens the sticker panel and highlights its button.
                selectButtonSticker();
            }
        } else if (openMotion) {
            selectMotionButton();
        } else {
            int type = extras.getInt("selectedFrameType", -1);
            // The value read here is discarded.
            extras.getString("selectedPackFrame", null);
            // Type 0 opens the frame panel and adds the photo (or each of KEY_PATHS) as a file sticker.
            // pendingStickerMode -2 keeps it unselected in onStickerUpdated.
            if (type == 0) {
                int pos = extras.getInt("selectedFrameRes", 0);

                scrollPatternToStart(pos);

                selectPipButton();

                if (type == 1) {
                    pendingStickerMode = -1;
                } else if (type == 0) {
                    pendingStickerMode = -2;
                }
                ArrayList<String> paths = extras.getStringArrayList("KEY_PATHS");
                // KEY_PATHS, when present, adds one layer per path. Otherwise the single
                // selectedImagePath becomes the only layer. Each layer uses source type 2, so
                // onStickerUpdated loads it from the file.
                for (String filePath : paths != null ? paths : Collections.singletonList(extras.getString("selectedImagePath"))) {
                    StickerInfo image = new StickerInfo(1, filePath);
                    image.filePath = filePath;
                    image.setSourceType(2);
                    onStickerUpdated(image, 0);
                }
            } else if (type == 2) {
                selectPipButton();
            } else if (type == -2) {
                showToolPanel(panelNone);
                setTransparentMode(true);
            } else {
                // Any other type, including a missing extra (-1), opens the frame panel the same
                // way as type 2, after the pattern list is reset when frameSource is -2.
                scrollPatternToStart(0);
                selectPipButton();
            }
        }
        // A null secondary list forces photo transparency mode, whatever the start mode chose.
        if (ItemLists.itemsSecondary == null) {
            setTransparentMode(true);
        }

        if (PurchaseUtils.isPurchased(this)) {
            LinearLayout innerContainer = (LinearLayout) findViewById(R.id.square_footer_inner_container);
            // For purchased users, the footer hint runs after 500 ms and the footer scroll after
            // 1500 ms. Both are posted on the footer view, so they run on the UI thread.
            footer.postDelayed(new FooterHintRunnable(this, footer, innerContainer, hasOverlays), 500);
            footer.postDelayed(new FooterScrollRunnable(this, footer), 1500);
        }

        // Sticker Edit
        stickerEditLayout = (FrameLayout) findViewById(R.id.fl_sticker_edit);
        eraserContainer = (FrameLayout) findViewById(R.id.fl_eraser_sticker);

        stickerOptionsLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_option);
        eraserPanel = (LinearLayout) findViewById(R.id.ll_sticker_edit_eraser);

        transparentPanel = (LinearLayout) findViewById(R.id.ll_sticker_edit_transparent);

        // Every sticker seek bar shares seekBarListener, which must tell them apart by the SeekBar
        // it receives.
        opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        BlurUtils.styleSeekBar(this, opacitySeekBar);
        opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        motionBlurPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_motion_blur);
        blurPanel = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        focalZoomPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_focal_zoom);
        motionBlurDistanceBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance);
        motionBlurDistanceBar.setOnSeekBarChangeListener(seekBarListener);
        motionBlurAngleBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle);
        motionBlurAngleBar.setOnSeekBarChangeListener(seekBarListener);
        focalZoomHorizontalBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        focalZoomHorizontalBar.setOnSeekBarChangeListener(seekBarListener);
        focalZoomVerticalBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        focalZoomVerticalBar.setOnSeekBarChangeListener(seekBarListener);

        blurSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        blurSeekBar.setOnSeekBarChangeListener(seekBarListener);
        hairColorPanel = (LinearLayout) findViewById(R.id.ll_sticker_hair_color);
        // setupHairColorList also creates gpuImage, which applyColorEffect needs.
        setupHairColorList();
    }

    /**
     * <p>Show crop fragment</p>
     */
    public void showCropFragment() {
        ((FrameLayout) findViewById(R.id.crop_fragment_container)).bringToFront();
        // Same lookup-by-tag pattern as the other tool fragments. A new or reused crop fragment
        // gets originalBitmap when usable, or currentBitmap otherwise, and cropListener receives
        // the result.
        cropFragment = (CropFragment) getSupportFragmentManager().findFragmentByTag("crop_fragment");
        if (cropFragment == null) {
            cropFragment = new CropFragment();
            cropFragment.setListener(cropListener);
            if (originalBitmap != null && !originalBitmap.isRecycled() && (bitmapSource == 0 || bitmapSource == 2)) {
                cropFragment.setBitmap(originalBitmap);
            } else {
                cropFragment.setBitmap(currentBitmap);
            }
            cropFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.crop_fragment_container,
                    cropFragment, "crop_fragment").commitAllowingStateLoss();
        } else {
            cropFragment.setListener(cropListener);
            if (originalBitmap != null && !originalBitmap.isRecycled() && (bitmapSource == 0 || bitmapSource == 2)) {
                cropFragment.setBitmap(originalBitmap);
            } else {
                cropFragment.setBitmap(currentBitmap);
            }
        }
    }

    /**
     * <p>Show motion fragment</p>
     */
    public final void showMotionFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        // Same pattern for the motion fragment, which reports back through motionListener.
        motionFragment = (MotionFragment) getSupportFragmentManager().findFragmentByTag("motion_fragment");
        if (motionFragment == null) {
            motionFragment = MotionFragment.newInstance();
            motionFragment.setListener(motionListener);
            if (originalBitmap != null && !originalBitmap.isRecycled() && (bitmapSource == 0 || bitmapSource == 2)) {
                motionFragment.setBitmap(originalBitmap);
            } else {
                motionFragment.setBitmap(currentBitmap);
            }
            motionFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container,
                    motionFragment, "motion_fragment").commitAllowingStateLoss();
        } else {
            motionFragment.setListener(motionListener);
            if (originalBitmap != null && !originalBitmap.isRecycled() && (bitmapSource == 0 || bitmapSource == 2)) {
                motionFragment.setBitmap(originalBitmap);
            } else {
                motionFragment.setBitmap(currentBitmap);
            }
        }
    }

    /**
     * Closes the bottom panel, clears the toggle state, and opens the motion fragment. The motion
     * button and the openMotion start mode both go through here.
     */
    public final void selectMotionButton() {
        showToolPanel(panelNone);
        selectedButtonId = View.NO_ID;
        showMotionFragment();
    }

    /**
     * <p>Select pip button and switch to pip frame view</p>
     */
    public final void selectPipButton() {
        // The id is recorded before the panel switch, so a second tap on the frame button closes
        // the panel through myClickHandler.
        selectedButtonId = R.id.button_pip;
        showToolPanel(panelFrame);
    }

    /**
     * <p>Start a intent to choose image from gallery</p>
     */
    public void pickImage(int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select Picture"),
                    requestCode);
        } catch (ActivityNotFoundException e) {
            // If no app can handle the intent, startActivityForResult throws
            // ActivityNotFoundException, and the user gets a toast instead of a crash.
            Toast.makeText(this, getString(R.string.save_image_lib_no_gallery),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void onSaveClicked(int action) {
        // The save runs asynchronously. The analytics events below are logged straight away,
        // before the file is written, and shareAction logs no event.
        new SaveImageTask().execute(action);
        if (action == saveNormalAction) {
            Analytics.logEvent(this, "Frame-SaveNormal");
        } else if (action == saveQuitAction) {
            Analytics.logEvent(this, "Frame-SaveQuit");
        }
    }

    /**
     * Connects to the media scanner on construction, scans one file when connected, and
     * disconnects when that scan completes, so each instance handles exactly one file.
     */
    final class MediaScanClient
            implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String filePath;
        public MediaScannerConnection scanner;

        public MediaScanClient(Context context,
                               File file, String mimeType) {
            // mimeType arg is dead
            filePath = file.getAbsolutePath();
            scanner = new MediaScannerConnection(context, this);
            scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // mimeType is never assigned, so null is passed and the scanner goes by the file's
            // extension (.png or .jpg from exportImage).
            scanner.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }
    }

    /**
     * <p>Saves the edited image, then either quits, shares it to Instagram or shows an ad</p>
     */
    private class SaveImageTask extends AsyncTask<Object, Object, Object> {
        /**
         * The dialog is created in onPreExecute and cancelled in onPostExecute, and both run on
         * the UI thread.
         */
        public ProgressDialog progressDialog;
        /**
         * action and result are written by doInBackground and read in onPostExecute. AsyncTask
         * makes values written in the background visible there.
         */
        public int action = 0;
        public String result = null;

        @Override
        public void onPreExecute() {
            if (progressDialog != null) {
                progressDialog = null;
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Saving image ...");
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object... params) {
            if (params != null) {
                // The first parameter must be an Integer action code; anything else fails the
                // cast. Without parameters the action stays 0, which matches no branch, so only
                // the media scan runs.
                action = (Integer) params[0];
            }
            // exportImage runs on the worker thread and reads the canvas fields and sticker views
            // while the UI can still change them.
            result = canvasView.exportImage();
            return null;
        }

        @Override
        public void onPostExecute(Object value) {
            // Cancelling is guarded because dismissing a dialog whose window has already gone can
            // throw. Any such error is ignored.
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            } catch (Exception e) {

            }
            // A failed save is told and the editor stays open, with nothing shared or scanned.
            if (result == null) {
                Toast.makeText(context, getString(R.string.save_image_error_message), Toast.LENGTH_LONG).show();
                return;
            }
            // Save-and-quit shows a centred toast naming the directory, queues a media scan, and
            // finishes the activity.
            if (action == saveQuitAction) {
                super.onPostExecute(value);
                Toast toast = Toast.makeText(context,
                        String.format(getString(R.string.save_image_message),
                                getString(R.string.directory)), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,
                        toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();

                new MediaScanClient(getApplicationContext(), new File(result), null);

                finish();
            } else if (action == shareAction) {
                try {
                    // The share intent is pinned to one app package with setPackage. On API 24 and
                    // later it also grants read access to the content URI from
                    // BlurUtils.fileToUri.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, BlurUtils.fileToUri(FrameEditorActivity.this, new File(result), false));
                    String shareText = getString(R.string.hashtag_twitter) + " ";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(context,
                            getString(R.string.no_instagram_app_install),
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,
                            toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                    showAd(result);
                }
            } else if (action == saveNormalAction) {
                showAd(result);
            }

            // This scan runs after every successful save, whatever the action.
            new MediaScanClient(getApplicationContext(), new File(result), null);
        }
    }

    public void showAd(String message) {
        // The interstitial listener receives the saved path, so it can act on the written file
        // once the ad flow ends.
        AdManager.showInterstitial(this, new SaveShareCloseListener(this, message));
    }

    /**
     * <p>Show the tool panel in the bottom view flipper</p>
     *
     * @param index Int 0 overlay, 1 frame, 2 tool, 3 sticker, 4 blender, 5 blur, 7 no panel
     */
    public void showToolPanel(int index) {
        // A null flipper makes the whole call a no-op. For each known index, the button icons are
        // updated first, and then the method returns early if that child is already shown, so a
        // repeated call animates nothing.
        if (viewFlipper != null) {
            int flipperIndex = viewFlipper.getDisplayedChild();
            if (index == 0) {
                setToolButtonState(0);
                if (flipperIndex == 0) {
                    return;
                } else {
                    // Going to the overlay panel always slides in from the right. The other panels
                    // pick a direction by where they come from; for example, going from 7 to 3
                    // uses slideInAnimation in and slideOutReverseAnimation out.
                    viewFlipper.setInAnimation(slideInAnimation);
                    viewFlipper.setOutAnimation(slideOutReverseAnimation);
                    viewFlipper.setDisplayedChild(0);
                    return;
                }
            } else if (index == 1) {
                setToolButtonState(1);
                if (flipperIndex == 1) {
                    return;
                } else {
                    // The frame panel slides the reverse way only when it comes from the overlay
                    // panel (child 0), the one panel before it.
                    if (flipperIndex == 0) {
                        viewFlipper.setInAnimation(slideInReverseAnimation);
                        viewFlipper.setOutAnimation(slideOutAnimation);
                    } else {
                        viewFlipper.setInAnimation(slideInAnimation);
                        viewFlipper.setOutAnimation(slideOutReverseAnimation);
                    }
                    viewFlipper.setDisplayedChild(1);
                    return;
                }
            } else if (index == 2) {
                setToolButtonState(2);
                if (flipperIndex == 2) {
                    return;
                } else {
                    // Tool, sticker, blender and blur panels slide forward only when they come
                    // from the empty panel (7). From any other panel they use the reverse pair.
                    if (flipperIndex == 7) {
                        viewFlipper.setInAnimation(slideInAnimation);
                        viewFlipper.setOutAnimation(slideOutReverseAnimation);
                    } else {
                        viewFlipper.setInAnimation(slideInReverseAnimation);
                        viewFlipper.setOutAnimation(slideOutAnimation);
                    }
                    viewFlipper.setDisplayedChild(2);
                    return;
                }
            } else if (index == 3) {
                setToolButtonState(3);
                if (flipperIndex == 3) {
                    return;
                } else {
                    if (flipperIndex == 7) {
                        viewFlipper.setInAnimation(slideInAnimation);
                        viewFlipper.setOutAnimation(slideOutReverseAnimation);
                    } else {
                        viewFlipper.setInAnimation(slideInReverseAnimation);
                        viewFlipper.setOutAnimation(slideOutAnimation);
                    }
                    viewFlipper.setDisplayedChild(3);
                    return;
                }
            } else if (index == 4) {
                setToolButtonState(4);
                if (flipperIndex == 4) {
                    return;
                } else {
                    if (flipperIndex == 7) {
                        viewFlipper.setInAnimation(slideInAnimation);
                        viewFlipper.setOutAnimation(slideOutReverseAnimation);
                    } else {
                        viewFlipper.setInAnimation(slideInReverseAnimation);
                        viewFlipper.setOutAnimation(slideOutAnimation);
                    }
                    viewFlipper.setDisplayedChild(4);
                    return;
                }
            } else if (index == 5) {
                setToolButtonState(5);
                if (flipperIndex == 5) {
                    return;
                } else {
                    if (flipperIndex == 7) {
                        viewFlipper.setInAnimation(slideInAnimation);
                        viewFlipper.setOutAnimation(slideOutReverseAnimation);
                    } else {
                        viewFlipper.setInAnimation(slideInReverseAnimation);
                        viewFlipper.setOutAnimation(slideOutAnimation);
                    }
                    viewFlipper.setDisplayedChild(5);
                    return;
                }
            } else if (index == 7) {
                // -1 tells setToolButtonState to clear the highlight without selecting another
                // button.
                setToolButtonState(-1);
                if (flipperIndex == 7) {
                    return;
                } else {
                    // Closing always uses the reverse pair, whichever panel was open.
                    viewFlipper.setInAnimation(slideInReverseAnimation);
                    viewFlipper.setOutAnimation(slideOutAnimation);
                    viewFlipper.setDisplayedChild(7);
                    return;
                }
            }
        }

    }

    /**
     * <p>Switch the transparency option between photo and frame</p>
     *
     * @param photo True hides the transparent photo option and labels the option as photo
     */
    public final void setTransparentMode(boolean photo) {
        // Photo mode hides the transparent-photo row and labels the remaining option as
        // transparent photo. Frame mode shows the row and labels it as transparent frame.
        if (photo) {
            transparentPhotoLayout.setVisibility(View.GONE);
            transparentFrameText.setText(getString(R.string.transparent_photo));
        } else {
            transparentPhotoLayout.setVisibility(View.VISIBLE);
            transparentFrameText.setText(getString(R.string.transparent_frame));
        }
    }

    /**
     * <p>Change the sticker and overlay bitmaps drawn over the photo</p>
     *
     * @param stickerIndex Int index of selected bitmap
     * @param sticker      Bitmap drawn on top of the photo
     * @param overlay      Bitmap used as the mask of the photo
     */
    public final void setStickerBitmaps(int stickerIndex, Bitmap sticker, Bitmap overlay) {
        // A negative index is stored as 0 when both bitmaps are given.
        if (stickerIndex < 0) {
            stickerIndex = 0;
        }

        // If either bitmap is null, the overlay is turned off and the layout rebuilt, but the
        // bitmaps already held are kept. resetLayout still sizes imageScale from stickerBitmap
        // when that field is non-null.
        if (sticker == null || overlay == null) {
            overlayIndex = -1;
            if (canvasView != null) {
                canvasView.resetLayout();
                canvasView.invalidate();
            }
            return;
        } else {
            overlayIndex = stickerIndex;
        }

        // The previous bitmaps are recycled before the new ones are stored. Passing the bitmap
        // that is already held would recycle it, so callers must hand over new bitmaps.
        if (stickerBitmap != null)
            stickerBitmap.recycle();
        stickerBitmap = sticker;

        if (overlayBitmap != null)
            overlayBitmap.recycle();
        overlayBitmap = overlay;

        if (canvasView != null) {
            canvasView.resetLayout();
            canvasView.invalidate();
        }

        // The frame-change notice runs only after a real overlay has been set, never on the
        // clearing path above.
        BlurUtils.onFrameChanged(context);
    }

    public final void setupPatternList(List<StickerInfo> patterns) {
        // The list passed in is changed in place: an extra item is inserted at position 0. Every
        // position-based lookup in onPatternSelected subtracts one for it.
        patternContainer = (LinearLayout) findViewById(R.id.pattern_container);

        patterns.add(0, new StickerInfo(R.drawable.no_pattern_frame));
        patternAdapter = new PatternAdapter(patterns, this, R.layout.item_overlay_pattern);
        patternAdapter.setShowDividers(false);
        patternAdapter.setSelectOnClick(true);
        patternAdapter.setItemClickListener(new PatternSelectListener(this));

        LinearLayoutManager patternLayoutManager = new LinearLayoutManager(context);
        patternLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        LayoutAnimationController animController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);

        patternRecycler = (RecyclerView) findViewById(R.id.recyclerView_pattern);
        patternRecycler.setLayoutManager(patternLayoutManager);
        // The fall-down animation is attached only once the list shows a folder's images, not on
        // the first folder list.
        if (!firstCutPending) {
            patternRecycler.setLayoutAnimation(animController);
        }
        patternRecycler.setAdapter(patternAdapter);
        patternRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * <p>Handles a click on the pattern list: the first item picks a photo, the others open a cut folder or apply a cut image</p>
     */
    public final void onPatternSelected(StickerInfo stickerInfo, int position) {
        // Position 0 is the inserted item. It creates a new ItemPicker and opens the gallery with
        // request code 1, and onActivityResult hands the result to that picker.
        if (position == 0) {
            imagePicker = new ItemPicker(this);
            imagePicker.setListener(new ItemPickerCallback(this));
            pickImage(1);
        } else if (firstCutPending) {
            // The first tap on a folder thumbnail clears the flag before rebuilding, so the new
            // list's taps go to the branch below.
            firstCutPending = false;
            // Position p maps to folder p - 1 because of the inserted item; for example, tapping
            // position 3 opens cutFolderNames[2].
            setupPatternList(loadCutFolder(cutFolderNames[position - 1]));
        } else {
            // Inside a folder, the tapped asset becomes both the original and the working photo.
            // setStickerBitmaps with null bitmaps turns off any overlay and rebuilds the layout
            // around the new image.
            originalBitmap = currentBitmap = loadAssetBitmap(stickerInfo.getFilePath());
            patternAdapter.selectItem(position);
            setStickerBitmaps(position, null, null);
            setTransparentMode(true);
        }
    }

    /**
     * <p>Load the images of one cut folder</p>
     *
     * @param folderName String name of folder need to be load
     */
    public final List<StickerInfo> loadCutFolder(String folderName) {
        // Showing the back view lets the user return from a folder's images to the folder list.
        backFrameView.setVisibility(View.VISIBLE);
        List<StickerInfo> stickers = new ArrayList<>();
        try {
            // An IOException is printed and gives an empty or partial list, so the pattern list
            // can end up with only the inserted item.
            String[] files = getAssets().list("cut/" + folderName);
            StickerInfo stickerInfo;
            for (String file : files) {
                stickerInfo = new StickerInfo(-1, "cut/" + folderName + "/" + file);
                // Source type 3 marks these as asset paths; onStickerUpdated ignores that type.
                stickerInfo.setSourceType(3);
                stickers.add(stickerInfo);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stickers;
    }

    /**
     * <p>Load folder name and first image on each cut folder<p/>
     *
     * @return List<StickerInfo> list of thumbnail for each cut folder.
     * Thumbnail will be the first image in each folder
     */
    public final List<StickerInfo> loadCutFolders() {
        // The back view is hidden because the folder list is the top level.
        backFrameView.setVisibility(View.GONE);
        cutPatterns = new ArrayList<>();
        try {
            // Folders are listed in the order AssetManager returns them, and that order defines
            // the p - 1 mapping in onPatternSelected.
            cutFolderNames = getAssets().list("cut");
            if (cutFolderNames != null && cutFolderNames.length > 0) {
                for (int i = 0; i < cutFolderNames.length; i++) {
                    try {
                        String[] files = getAssets().list("cut/" + cutFolderNames[i]);
                        // The first file of each folder becomes its thumbnail. An empty folder
                        // makes files[0] throw outside the inner catch, so the outer catch ends
                        // the scan and the list keeps only the folders before it.
                        StickerInfo folderIcon = new StickerInfo(-1, "cut/" + cutFolderNames[i] + "/" + files[0]);
                        folderIcon.setSourceType(3);
                        cutPatterns.add(folderIcon);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }
        // The returned list is the cutPatterns field itself, not a copy.
        return cutPatterns;
    }

    /**
     * <p>Show dialog to confirm discarding the unsaved changes<p/>
     */
    public final void confirmDiscard() {
        // The dialog's confirm listener receives this activity and finishes it. Back and the
        // cancel button both reach this as their last step.
        ConfirmDialog.show(this, null, getString(R.string.discard_unsave_change),
                getString(R.string.discard),
                true, true, new FinishOnClickListener(this));
    }

    /**
     * Draws the photo through baseMatrix, optionally masks it with the overlay bitmap and covers
     * it with the frame bitmap, and turns touch, pinch and rotate gestures into changes of
     * baseMatrix. After each change it calls applyMatrixToStickers so the sticker layers keep
     * their place on the photo. It also renders the same scene off-screen for exportImage.
     */
    public class FrameCanvasView extends View {

        public final FrameEditorActivity editor = FrameEditorActivity.this;

        /**
         * Longest side of the export in dp; exportImage converts it to pixels, so a density of 3
         * gives 3840 px.
         */
        public int exportSize = 1280;
        /**
         * imageBounds is the photo's bitmap rectangle mapped to the screen by baseMatrix;
         * baseBounds stays in bitmap pixels.
         */
        public RectF imageBounds = new RectF();
        public RectF baseBounds = new RectF();
        public int activePointerId = -1;
        public float lastTouchX;
        public float lastTouchY;
        public ScaleGestureDetector scaleDetector;
        /**
         * Screen rectangle of the overlay bitmap, set by resetLayout. A drag moves the photo only
         * if it starts inside this rectangle.
         */
        public RectF overlayBounds = new RectF();
        public float scaleThreshold = 0.05f;
        public float frameOffsetX;
        public float frameOffsetY;
        public Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        /**
         * SRC_IN keeps the photo's pixels only where the overlay already drew inside the saved
         * layer, so the overlay's alpha works as a mask.
         */
        public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] centerPoint = new float[2];
        public RectF canvasRect = new RectF();
        public float viewWidth;
        /**
         * Starts true, so move events before any down event are refused.
         */
        public boolean outsideTouch = true;
        public float[] matrixValues = new float[9];
        public float frameHeight;
        public float frameWidth;
        public float imageScale;
        public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] tempPoint = new float[2];
        public PointF centerPointF = new PointF();
        public float imageWidth;
        public float imageHeight;
        /**
         * The guide paths are stored in bitmap pixels and mapped through baseMatrix into the
         * screen paths on each draw, so the guides follow zoom, drag and rotation.
         */
        public Path verticalGuide = new Path();
        public Path verticalGuideScreen = new Path();
        public Path horizontalGuide = new Path();
        public Path horizontalGuideScreen = new Path();
        public boolean showGuides = false;
        public RectF fullRect = new RectF();
        public RotationGesture rotationGesture;
        public float lastAngle = 0;
        public float guideThreshold = 4.0f;
        public RotationGesture.RotationListenerType rotationListener = new RotationListener(this);
        public Paint guidePaint = new Paint();
        public int flipCount = 0;
        /**
         * Sum of the ±90 degree turns since the last reset. applyTransform(0) rotates pipSticker
         * back by this amount before resetLayout sets it to 0.
         */
        public int rotationDegrees = 0;
        public float viewHeight;
        public float fitScale;
        public float baseTranslateY;
        public float baseTranslateX;

        public FrameCanvasView(Context context) {
            super(context);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // updateBounds and resetLayout need the screen size and currentBitmap, which the
            // activity sets before constructing this view.
            viewWidth = screenWidth;
            updateBounds();
            resetLayout();
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            // imageWidth and imageHeight are set only after resetLayout, so the guide lines that
            // updateBounds builds first use zero sizes. The final updateGuideLines call rebuilds
            // them with the real sizes.
            imageWidth = currentBitmap.getWidth();
            imageHeight = currentBitmap.getHeight();
            rotationGesture = new RotationGesture(rotationListener);
            fullRect.set(0, 0, imageWidth, imageHeight);
            // Dashes and gaps are one fortieth of the screen width, and the stroke is a sixth of
            // that; a 1080 px screen gives 27 px dashes with a 4.5 px stroke. The fallbacks only
            // apply when the screen width is not positive.
            float gridSize = screenWidth / 40f;
            if (gridSize <= 0) gridSize = 5;
            float strokeWidth = gridSize / 6f;
            if (strokeWidth <= 0) strokeWidth = 5;
            guidePaint.setStrokeWidth(strokeWidth);
            guidePaint.setPathEffect(new DashPathEffect(new float[]{gridSize, gridSize}, 0));
            guidePaint.setStyle(Paint.Style.STROKE);
            updateGuideLines();
        }

        public float getRotationDegrees(Matrix matrix) {
            final float[] values = new float[9];
            matrix.getValues(values);
            // For a pure postRotate(30), MSCALE_X is about 0.866 and MSKEW_X about -0.5, so this
            // returns -30: the sign is the opposite of the angle given to postRotate, rounded to
            // whole degrees.
            return Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180 / Math.PI));
        }

        public final void updateFrameBounds() {
            // imageBounds is mapped through the current baseMatrix, and the stickers are moved to
            // match, after each pinch or drag step.
            imageBounds.set(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
            baseMatrix.mapRect(imageBounds);
            baseBounds.set(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
            applyMatrixToStickers(getFrameMatrix());
        }

        public final void updateGuideLines() {
            verticalGuide.reset();
            horizontalGuide.reset();
            // The vertical guide runs through the image centre from a fifth above the top to a
            // fifth below the bottom; for a 1000x800 image that is x 500 from y -160 to 960. The
            // horizontal guide is built the same way.
            verticalGuide.moveTo(imageWidth / 2f, -imageHeight / 5f);
            verticalGuide.lineTo(imageWidth / 2f, 6 * imageHeight / 5f);
            horizontalGuide.moveTo(-imageWidth / 5f, imageHeight / 2f);
            horizontalGuide.lineTo(6 * imageWidth / 5f, imageHeight / 2f);
        }

        private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                float[] center;
                float factor;
                if (detector.isInProgress()) {
                    center = getStickerCenter();
                    // The per-event factor is clamped to 0.1..5: a reported 7 becomes 5, and 0.05
                    // becomes 0.1. The pivot is the overlay's screen centre, or the photo's
                    // without an overlay.
                    factor = Math.max(0.1f, Math.min(scale, 5.0f));
                    baseMatrix.postScale(factor, factor, center[0], center[1]);
                } else {
                    center = getStickerCenter();
                    factor = Math.max(0.1f, Math.min(scale, 5.0f));
                    baseMatrix.postScale(factor, factor, center[0], center[1]);
                }

                // Each scale step also moves the sticker layers and requests a redraw, so they
                // stay pinned to the photo during the pinch.
                updateFrameBounds();
                invalidate();
                return true;
            }
        }

        public void resetLayout() {
            // Without a photo the layout is left as is; with one, frameWidth and frameHeight are
            // refreshed first, and the rotation count goes back to zero.
            if (currentBitmap == null) return;
            updateBounds();
            rotationDegrees = 0;
            viewWidth = screenWidth;
            float baseWidth;
            float baseHeight;
            if (overlayBitmap == null) {
                baseWidth = currentBitmap.getWidth();
                baseHeight = currentBitmap.getHeight();
            } else {
                baseWidth = overlayBitmap.getWidth();
                baseHeight = overlayBitmap.getHeight();
            }
            float bitmapWidth = currentBitmap.getWidth();
            float bitmapHeight = currentBitmap.getHeight();
            // Cover scale of the photo onto the overlay (or onto itself with no overlay). For an
            // overlay of 600x600 and a photo of 1200x800 it is max(0.5, 0.75) = 0.75, making the
            // photo 900x600 so it fills the overlay in both directions.
            float baseScale = Math.max(baseWidth / bitmapWidth, baseHeight / bitmapHeight);
            float headerOffset = headerHeight != 0 ? headerHeight : getResources().getDimension(R.dimen.header_height);
            // The usable height is the screen height minus the bitmap padding, the ad height, the
            // header dimension and headerOffset, which is that same dimension again when
            // headerHeight is 0.
            viewHeight = screenHeight - getResources().getDimension(R.dimen.frame_editor_padding_bitmap)
                    - adHeight - getResources().getDimension(R.dimen.header_height) - headerOffset;
            boolean fitHeight = stickerBitmap == null ? fitsHeight(currentBitmap)
                    : fitsHeight(stickerBitmap);
            // When the image fits by width, width decides the scale and frameOffsetX is
            // (screenWidth - frameWidth) / 2, which is 0 because updateBounds set frameWidth to
            // the screen width. For a 1080 px screen, a 1000x800 image and a 1500 px usable
            // height, imageScale is 1.08 and the image is 864 px tall.
            if (fitHeight) {
                imageScale = viewWidth / ((stickerBitmap == null ? currentBitmap.getWidth() : stickerBitmap.getWidth()));
                frameOffsetX = (int) ((screenWidth - frameWidth) / 2f);
            } else {
                imageScale = viewHeight / ((stickerBitmap == null ? currentBitmap.getHeight() : stickerBitmap.getHeight()));
                frameOffsetX = screenWidth / 2f
                        - (stickerBitmap == null ? currentBitmap.getWidth() : stickerBitmap.getWidth())
                        * imageScale / 2f;
            }
            // Vertical centring uses (screenHeight + adHeight) / 2 as the centre line, so the
            // image's middle sits half the ad height below the screen's middle.
            frameOffsetY = (screenHeight + adHeight) / 2f
                    - (stickerBitmap == null ? currentBitmap.getHeight() : stickerBitmap.getHeight())
                    * imageScale / 2f;
            if (overlayIndex == -1) {
                if (baseMatrix == null) {
                    baseMatrix = new Matrix();
                }
                // With no overlay, baseMatrix is rebuilt from scratch to the same width-or-height
                // fit, so any zoom, drag, rotation or flip is discarded.
                baseMatrix.reset();
                if (fitsHeight(currentBitmap)) {
                    fitScale = viewWidth / currentBitmap.getWidth();
                    baseTranslateX = (int) ((screenWidth - frameWidth) / 2f);
                } else {
                    fitScale = viewHeight / currentBitmap.getHeight();
                    baseTranslateX = screenWidth / 2f
                            - currentBitmap.getWidth() * fitScale / 2f;
                }
                baseTranslateY = (screenHeight + adHeight) / 2f
                        - currentBitmap.getHeight() * fitScale / 2f;
                baseMatrix.postScale(fitScale, fitScale);
                baseMatrix.postTranslate(baseTranslateX, baseTranslateY);
            } else {
                if (baseMatrix == null) {
                    baseMatrix = new Matrix();
                }
                // With an overlay, baseMatrix starts from the cover scale, is then scaled by
                // imageScale, and is finally moved to the frame origin plus the centring offsets
                // below.
                baseMatrix.reset();
                baseMatrix.postScale(baseScale, baseScale);
            }
            float overlayOffsetX;
            float overlayOffsetY = -(baseScale * bitmapHeight - baseHeight) / 2f;
            // Half the overflow in each direction, as a negative shift; in the 0.75 example,
            // -(1200 × 0.75 − 600) / 2 = -150 horizontally and 0 vertically.
            overlayOffsetX = -(bitmapWidth * baseScale - baseWidth) / 2f;
            // Both matrices are new objects on each call, so any reference kept to an earlier one
            // stops following the layout.
            overlayMatrix = new Matrix();
            overlayMatrix.reset();
            overlayMatrix.postScale(imageScale, imageScale);
            overlayMatrix.postTranslate(frameOffsetX, frameOffsetY);
            stickerMatrix = new Matrix();
            stickerMatrix.reset();
            stickerMatrix.postScale(imageScale, imageScale);
            if (overlayIndex != -1) {
                baseMatrix.postScale(imageScale, imageScale);
            }
            stickerMatrix.postTranslate(frameOffsetX, frameOffsetY);
            if (overlayIndex != -1) {
                baseMatrix.postTranslate(frameOffsetX + overlayOffsetX, frameOffsetY + overlayOffsetY);
                // overlayBounds is mapped through stickerMatrix, the same matrix drawContent uses
                // for the overlay, so the drag hit test matches what is drawn.
                overlayBounds.set(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
                stickerMatrix.mapRect(overlayBounds);
            }
            applyMatrixToStickers(getFrameMatrix());
        }

        /**
         * The overlay centre on screen (the photo's without an overlay), written into a shared
         * array that the next call overwrites.
         */
        public float[] getStickerCenter() {
            if (overlayBitmap == null) {
                PointF center = getCenterPoint();
                centerPoint[0] = center.x;
                centerPoint[1] = center.y;
                return centerPoint;
            }
            // The overlay's centre is taken in its own pixels and mapped through stickerMatrix,
            // which gives its centre on screen.
            centerPoint[0] = overlayBitmap.getWidth() / 2.0f;
            centerPoint[1] = overlayBitmap.getHeight() / 2.0f;
            stickerMatrix.mapPoints(centerPoint);
            return centerPoint;
        }

        public void applyTransform(int op) {
            // The pivot is the photo's screen centre, read before any change, so each turn or
            // mirror happens in place.
            PointF center = getCenterPoint();
            if (op == 0) {
                if (pipSticker != null) {
                    // Reset first turns the last added sticker back by the accumulated rotation,
                    // then rebuilds the layout, which sets rotationDegrees back to 0.
                    pipSticker.rotate(-rotationDegrees);
                }
                resetLayout();
            } else if (op == 1) {

                // Code 1 cover-fits baseMatrix to the overlay's size and needs a non-null
                // overlayBitmap.
                fitMatrix(baseMatrix, overlayBitmap.getWidth(), overlayBitmap.getHeight());

            } else if (op == 3) {
                // Turning the photo one way turns pipSticker the opposite way by the same 90
                // degrees.
                rotationDegrees -= 90;
                baseMatrix.postRotate(-90, center.x, center.y);
                if (pipSticker != null) {
                    pipSticker.rotate(90);
                }
            } else if (op == 2) {
                rotationDegrees += 90;
                baseMatrix.postRotate(90, center.x, center.y);
                if (pipSticker != null) {
                    pipSticker.rotate(-90);
                }
            } else if (op == 4) {
                // Both mirror codes call the same flip on pipSticker, whichever axis the photo is
                // mirrored on.
                baseMatrix.postScale(-1, 1, center.x, center.y);
                if (pipSticker != null) {
                    pipSticker.flip();
                }
            } else if (op == 5) {
                baseMatrix.postScale(1, -1, center.x, center.y);
                if (pipSticker != null) {
                    pipSticker.flip();
                }
            }

            // Whatever the code, the stickers follow baseMatrix. postInvalidate is used so a
            // redraw request from any thread is allowed.
            applyMatrixToStickers(getFrameMatrix());
            Log.i("FrameEditor", "setScaleMatrix: " + rotationDegrees);
            postInvalidate();
        }

        public void setBitmapAndRefresh(Bitmap bitmap) {
            // The old bitmap is not recycled here. The adjust fragment gets the new one and
            // renders it, and applyTransform(0) resets the layout around the new size.
            // replaceBitmap below does exactly the same.
            currentBitmap = bitmap;
            adjustFragment.replaceBitmap(currentBitmap);
            adjustFragment.startRender();
            imageHeight = currentBitmap.getHeight();
            imageWidth = currentBitmap.getWidth();
            applyTransform(0);
        }

        public void replaceBitmap(Bitmap bitmap) {
            currentBitmap = bitmap;
            adjustFragment.replaceBitmap(currentBitmap);
            adjustFragment.startRender();
            imageHeight = currentBitmap.getHeight();
            imageWidth = currentBitmap.getWidth();
            applyTransform(0);
        }

        public void fitMatrix(Matrix matrix, float inputWidth, float inputHeight) {
            matrix.reset();
            // Cover fit into the frame area. For a 1080x1600 frame and a 600x600 input, the scale
            // is max(1.8, 2.667) = 2.667, giving 1600x1600, so translateX is frameOffsetX − 260
            // and translateY is frameOffsetY.
            float scale = Math.max(frameWidth / inputWidth, frameHeight / inputHeight);
            float translateX = frameOffsetX + (frameWidth - inputWidth * scale) / 2F;
            float translateY = frameOffsetY + (frameHeight - inputHeight * scale) / 2F;
            matrix.postScale(scale, scale);
            matrix.postTranslate(translateX, translateY);
        }

        public void updateBounds() {
            // The frame area is the full screen width and the screen height minus the footer; the
            // guides are rebuilt at the same time.
            frameWidth = screenWidth;
            frameHeight = screenHeight - footerHeight;
            updateGuideLines();
        }

        public void setStickerState(EffectParams params) {
            // The parameters are copied, so later changes by the caller do not reach the stored
            // state that showStickerEffect passes on.
            effectParams = new EffectParams(params);
        }

        public void cropBitmap(int x1, int y1, int x2, int y2) {
            Bitmap oldBitmap = currentBitmap;
            // Only the far corner is clamped to the image size. For a 1000x800 image, a request
            // for (100, 50, 1200, 900) becomes a 900x750 crop starting at (100, 50). x1 and y1 are
            // used as given, and createBitmap rejects negative origins.
            if (x2 > imageWidth) {
                x2 = (int) imageWidth;
            }
            if (y2 > imageHeight) {
                y2 = (int) imageHeight;
            }

            int cropWidth = x2 - x1;
            int cropHeight = y2 - y1;

            // An empty or inverted rectangle leaves the photo unchanged.
            if (cropWidth > 0 && cropHeight > 0) {
                currentBitmap = Bitmap.createBitmap(oldBitmap, x1, y1, cropWidth, cropHeight);
                adjustFragment.replaceBitmap(currentBitmap);
                adjustFragment.startRender();

                // createBitmap can return the source object itself when the crop covers the whole
                // immutable bitmap, and recycling it then would destroy the new photo.
                if (oldBitmap != currentBitmap) {
                    oldBitmap.recycle();
                }
                imageHeight = currentBitmap.getHeight();
                imageWidth = currentBitmap.getWidth();
                fullRect.set(0, 0, imageWidth, imageHeight);
                updateBounds();
                updateGuideLines();
                // The size, frame bounds and guides are updated before the layout reset, so
                // applyTransform(0) centres the cropped image.
                applyTransform(0);
            }
        }

        public boolean fitsHeight(Bitmap bitmap) {
            // Scales the bitmap to the view width and reports whether its height then fits the
            // usable height; for example, 1080 wide by 1000x1600 gives 1728 px, which does not fit
            // a 1500 px height.
            float scale = viewWidth / bitmap.getWidth();
            return viewHeight >= bitmap.getHeight() * scale;
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawContent(canvas);
        }

        public final void drawContent(Canvas canvas) {
            Bitmap source;

            if (overlayIndex != -1) {
                canvasRect.set(0, 0, screenWidth, screenHeight);
                if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                    // the photo is drawn SRC_IN, so it only shows through the overlay
                    int saved = canvas.saveLayer(canvasRect, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(overlayBitmap, stickerMatrix, overlayPaint);
                    if (currentBitmap != null && !currentBitmap.isRecycled()) {
                        source = (originalBitmap != null && !originalBitmap.isRecycled() && (bitmapSource == 0 || bitmapSource == 2))
                                ? originalBitmap : currentBitmap;
                        canvas.drawBitmap(source, baseMatrix, maskPaint);
                    }

                    canvas.restoreToCount(saved);
                }
                // The frame bitmap is drawn after the layer is restored, so it lies on top of the
                // masked photo and is not masked itself.
                if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                    canvas.drawBitmap(stickerBitmap, overlayMatrix, basePaint);
                }
            } else {
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    source = (originalBitmap != null && !originalBitmap.isRecycled() && (bitmapSource == 0 || bitmapSource == 2))
                            ? originalBitmap : currentBitmap;
                    canvas.drawBitmap(source, baseMatrix, basePaint);
                }
            }

            if (showGuides) {
                // The guides are drawn only while showGuides is set; the touch handler clears it
                // on lift and cancel.
                verticalGuide.transform(baseMatrix, verticalGuideScreen);
                horizontalGuide.transform(baseMatrix, horizontalGuideScreen);
                canvas.drawPath(verticalGuideScreen, guidePaint);
                canvas.drawPath(horizontalGuideScreen, guidePaint);
            }
        }

        /**
         * Renders the photo, overlay and stickers into a file on external storage.
         *
         * @return path of the written file
         */
        public final String exportImage() {
            Canvas targetCanvas;
            Bitmap output;

            // The export's longest side is exportSize dp in pixels, whatever the screen size.
            int exportPixels = BlurUtils.dpToPx(context, exportSize);

            float originX;
            float originY;
            float exportScale;

            float ratio;

            if (overlayIndex == -1) {
                float imageW = currentBitmap.getWidth();
                float imageH = currentBitmap.getHeight();

                float scale;
                // Without an overlay, the export frame is the photo's fitted screen rectangle from
                // resetLayout. Zoom, drag and turns stay in baseMatrix, which drawContent still
                // applies, so parts moved outside this rectangle are cut off.
                if (fitsHeight(currentBitmap)) {
                    scale = viewWidth / currentBitmap.getWidth();
                    originX = (int) ((screenWidth - frameWidth) / 2f);
                } else {
                    scale = viewHeight / currentBitmap.getHeight();
                    originX = screenWidth / 2f
                            - currentBitmap.getWidth() * scale / 2f;
                }
                originY = (screenHeight + adHeight) / 2f
                        - currentBitmap.getHeight() * scale / 2f;

                int outW = (int) (imageW * scale);
                int outH = (int) (imageH * scale);
                int outerDim = Math.max(outH, outW);
                // For a fitted photo of 1080x864 and 3840 export pixels, exportScale is 3840 /
                // 1080 ≈ 3.556 and the output is 3840x3072.
                exportScale = (float) exportPixels / outerDim;
                int targetW = (int) (outW * exportScale);
                int targetH = (int) (outH * exportScale);
                // Rounding a tiny side to zero would make createBitmap throw, so the on-screen
                // size is used instead.
                if (targetW <= 0) {
                    targetW = outW;
                }
                if (targetH <= 0) {
                    targetH = outH;
                }

                output = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888);
                targetCanvas = new Canvas(output);
            } else {
                // With an overlay, the export starts at the frame bitmap's screen origin and is
                // sized from the frame bitmap, so the output is the frame's rectangle.
                originX = frameOffsetX;
                originY = frameOffsetY;

                float baseW = stickerBitmap.getWidth();
                float baseH = stickerBitmap.getHeight();

                if (fitsHeight(stickerBitmap)) {
                    // When the frame fits by width, the ratio fits it inside frameWidth ×
                    // frameHeight; otherwise the on-screen imageScale is reused.
                    ratio = Math.min(frameWidth / baseW, frameHeight / baseH);
                } else {
                    ratio = imageScale;
                }

                int outW = (int) (baseW * ratio);
                int outH = (int) (baseH * ratio);
                int outerDim = Math.max(outH, outW);
                exportScale = (float) exportPixels / outerDim;
                int targetW = (int) (outW * exportScale);
                int targetH = (int) (outH * exportScale);
                if (targetW <= 0) {
                    targetW = outW;
                }
                if (targetH <= 0) {
                    targetH = outH;
                }

                output = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888);
                targetCanvas = new Canvas(output);
            }

            Matrix exportMatrix = new Matrix();
            exportMatrix.reset();
            // Translate first, then scale. Screen point (originX, originY) becomes output (0, 0),
            // and each screen pixel becomes exportScale output pixels. Example: with exportScale
            // 3.556, (originX + 100, originY) maps to (355.6, 0).
            exportMatrix.postTranslate(-originX, -originY);
            exportMatrix.postScale(exportScale, exportScale);
            targetCanvas.setMatrix(exportMatrix);
            drawContent(targetCanvas);

            Matrix childMatrix;

            // Each sticker is drawn with its own screen matrix, followed by the same translate and
            // scale as the scene, so it lands where it appeared on screen relative to the export
            // origin.
            for (int i = 0; i < stickerViewContainer.getChildCount(); i++) {
                childMatrix = new Matrix();
                View child = stickerViewContainer.getChildAt(i);
                if (child instanceof LayerItem) {
                    LayerItem sticker = (LayerItem) child;

                    final StickerData stickerData = sticker.getStickerData();
                    childMatrix.set(stickerData.getMatrix());
                    childMatrix.postTranslate(-originX, -originY);
                    childMatrix.postScale(exportScale, exportScale);
                    targetCanvas.setMatrix(childMatrix);
                    Bitmap piece = sticker.getSavedStickerBitmap();

                    if (piece != null && !piece.isRecycled()) {
                        // Layer stickers are drawn at their stored x and y with their own paint,
                        // so opacity set on the sticker carries into the export. Missing or
                        // recycled bitmaps are skipped.
                        targetCanvas.drawBitmap(piece, stickerData.x, stickerData.y, sticker.stickerPaint);
                    }
                } else if (child instanceof TextStickerView) {
                    TextStickerView sticker = (TextStickerView) child;
                    TextData stickerData = sticker.getTextData();
                    // Fixed text items keep an identity start matrix and are only moved and scaled
                    // into the export.
                    if (!stickerData.isFixed()) {
                        childMatrix.set(stickerData.getMatrix());
                    }
                    childMatrix.postTranslate(-originX, -originY);
                    childMatrix.postScale(exportScale, exportScale);
                    targetCanvas.setMatrix(childMatrix);
                    TextStickerHelper.drawTextItem(targetCanvas, stickerData, screenWidth);
                }
            }

            // transparent layers need a format that keeps alpha
            boolean transparentOutside = false;

            // Only the photo paint and frame paint alphas are checked; a translucent sticker alone
            // still produces a JPEG.
            if (canvasView.basePaint.getAlpha() < 255
                    || canvasView.overlayPaint.getAlpha() < 255
                    ) {
                transparentOutside = true;
            }

            // The file name is the current time in milliseconds with .png or .jpg, so two saves in
            // the same millisecond would share a name.
            String path = Environment.getExternalStorageDirectory().toString()
                    + getString(R.string.directory)
                    + String.valueOf(System.currentTimeMillis());
            if (transparentOutside) {
                path += ".png";
            } else {
                path += ".jpg";
            }
            File file = new File(path);
            // Missing parent folders are created before writing; the result of mkdirs is not
            // checked.
            file.getParentFile().mkdirs();
            // Write failures are printed and give a null path, so no missing file is reported.
            try (FileOutputStream out = new FileOutputStream(path)) {
                if (transparentOutside) {
                    output.compress(Bitmap.CompressFormat.PNG, 100, out);
                } else {
                    // Opaque output is written as JPEG at quality 90. Output with transparency is
                    // written as lossless PNG, because JPEG cannot keep alpha.
                    output.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                out.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                path = null;
            } catch (IOException e) {
                e.printStackTrace();
                path = null;
            }
            // The output bitmap is recycled here. Callers only ever receive the path, or null.
            output.recycle();
            return path;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            // Both detectors see every event first, including the down and move events returned
            // early below, so pinch and rotate work with or without an overlay.
            scaleDetector.onTouchEvent(event);
            rotationGesture.handleTouch(event);

            int action = event.getAction();
            // Without an overlay there is no dragging, but the gesture is kept so that the
            // detectors above go on seeing it, and the lifts below still clear the guides and turn.
            if (overlayIndex == -1 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
                return true;
            }
            // Masking strips the pointer index bits, so secondary pointer ups match
            // ACTION_POINTER_UP.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    final float touchX = event.getX();
                    final float touchY = event.getY();
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                    activePointerId = event.getPointerId(0);
                    RectF movementBounds = overlayBounds;
                    // A down event outside the overlay rectangle marks the whole gesture as
                    // outside, and its moves are then refused.
                    if (touchX < movementBounds.left || touchX > movementBounds.right
                            || touchY < movementBounds.top || touchY > movementBounds.bottom
                            ) {
                        outsideTouch = true;
                    } else {
                        outsideTouch = false;
                    }

                    break;
                case MotionEvent.ACTION_MOVE:

                    if (outsideTouch) {
                        return false;
                    } else {
                        // The drag follows the active pointer by id, so lifting one finger of a
                        // two-finger gesture does not make the photo jump.
                        final int pointerIndex = event.findPointerIndex(activePointerId);

                        final float x = event.getX(pointerIndex);
                        final float y = event.getY(pointerIndex);
                        // Only the change since the last event is applied, so the photo moves by
                        // exactly as far as the finger does.
                        baseMatrix.postTranslate(x - lastTouchX, y - lastTouchY);
                        updateFrameBounds();
                        lastTouchX = x;
                        lastTouchY = y;
                        invalidate();
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    activePointerId = -1;
                    showGuides = false;
                    break;

                case MotionEvent.ACTION_UP:
                    activePointerId = -1;
                    showGuides = false;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    lastAngle = 0;
                    showGuides = false;
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {

                        // Only the first two pointers are considered: lifting index 0 hands the
                        // drag to index 1, and lifting any other active index hands it to 0. The
                        // last position is reset to the new pointer, so the next move starts
                        // without a jump.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        lastTouchX = event.getX(newPointerIndex);
                        lastTouchY = event.getY(newPointerIndex);
                        activePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
            }

            // After every handled event the stickers are moved to match baseMatrix and a redraw is
            // queued, even when nothing moved.
            applyMatrixToStickers(getFrameMatrix());

            postInvalidate();
            return true;
        }

        public PointF getCenterPoint() {
            // The returned PointF is shared and overwritten by the next call, so callers read it
            // at once. The centre is the image centre mapped through baseMatrix.
            if (centerPointF == null) {
                centerPointF = new PointF();
            }
            if (tempPoint == null) {
                tempPoint = new float[2];
            }
            tempPoint[0] = imageWidth / 2f;
            tempPoint[1] = imageHeight / 2f;
            baseMatrix.mapPoints(tempPoint);
            centerPointF.set(tempPoint[0], tempPoint[1]);
            return centerPointF;
        }
    }

    public void selectSticker(LayerItem sticker) {
        // Only LayerItem children are deselected; text views keep their state. The given sticker
        // is selected even when it is not yet in the container, as in onStickerUpdated.
        if (stickerViewContainer != null && stickerViewContainer.getChildCount() > 0) {
            for (int i = 0; i < stickerViewContainer.getChildCount(); i++) {
                View stickerObject = stickerViewContainer.getChildAt(i);
                if (stickerObject != null) {
                    if (stickerObject instanceof LayerItem) {
                        ((LayerItem) stickerObject).setViewSelected(false);
                    }
                }
            }

        }
        sticker.setViewSelected(true);
    }

    @Override
    public void onStickerRemoved(StickerInfo stickerInfo, int packIndex) {
    }

    public class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {

        public final FrameEditorActivity editor = FrameEditorActivity.this;

        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateListener(this));
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    /**
     * Applies the frame matrix to every decoration that has a saved matrix.
     */
    public void applyMatrixToStickers(Matrix matrix) {
        // Only a null check is made on the argument; the frameMatrix field is what gets
        // concatenated, and getFrameMatrix returns that same object.
        if (matrix != null) {
            if (stickerViewContainer != null && stickerViewContainer.getChildCount() > 0) {
                int childCount = stickerViewContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    // Each child must be a DecorateView. Children without a saved transform are
                    // left untouched.
                    DecorateView child = (DecorateView) stickerViewContainer.getChildAt(i);
                    TextItem data = child.getData();
                    ParcelableMatrix savedMatrix = data.getTransform();
                    if (savedMatrix != null) {
                        child.setMatrix(savedMatrix);
                        // The child's own matrix is copied and then followed by the frame matrix,
                        // so the sticker keeps its place relative to the photo while the photo
                        // moves; the saved transform set just before is replaced by this result.
                        ParcelableMatrix combined = new ParcelableMatrix(data.getMatrix());
                        combined.postConcat(frameMatrix);
                        child.setMatrix(combined);
                        child.postInvalidate();
                    }
                }
            }
        }
    }

    public Matrix getFrameMatrix() {
        frameMatrix.reset();
        tempMatrix.reset();
        // The result equals baseMatrix, because tempMatrix was just reset to identity. The shared
        // field is returned, so callers must copy it before keeping it.
        frameMatrix.set(baseMatrix);
        frameMatrix.postConcat(tempMatrix);
        return frameMatrix;
    }

    @Override
    public void onStickerUpdated(StickerInfo stickerInfo, int packIndex) {
        // The delete and zoom icons are decoded once and shared by every layer created afterwards.
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        }

        if (zoomIcon == null) {
            zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        }
        int sourceType = stickerInfo.getSourceType();
        Bitmap bitmap;
        // Source type 0 loads a drawable resource, type 2 loads a file path, and any other type
        // returns without adding or warning.
        if (sourceType == 0) {
            bitmap = DeviceInfo.loadResourceBitmap(this, stickerInfo.resId, -1);
            if (bitmap != null) {
                // The new layer becomes pipSticker, so the rotate and mirror buttons act on the
                // most recently added sticker.
                pipSticker = new LayerItem(this, bitmap, null, deleteIcon, zoomIcon, stickerInfo.effectId, null);
                pipSticker.setTextAndStickerSelectedListener(StickerFragmentHolder.createCallback(stickerViewContainer));
                pipSticker.setStickerViewEditModeListener(layerItemListener);
                selectSticker(pipSticker);
                stickerViewContainer.addView(pipSticker);
                return;
            }
        } else if (sourceType == 2) {
            bitmap = DeviceInfo.loadFileBitmap(stickerInfo.filePath, -1);
            if (bitmap != null) {
                pipSticker = new LayerItem(this, bitmap, null, deleteIcon, zoomIcon, stickerInfo.effectId, stickerInfo.filePath);
                pipSticker.setTextAndStickerSelectedListener(StickerFragmentHolder.createCallback(stickerViewContainer));
                pipSticker.setStickerViewEditModeListener(layerItemListener);
                // File stickers added with pendingStickerMode -1 or -2 are not selected, so
                // stickers added at start-up appear without edit handles.
                if (pendingStickerMode != -1 && pendingStickerMode != -2) {
                    selectSticker(pipSticker);
                }
                stickerViewContainer.addView(pipSticker);
                return;
            }
        } else {
            return;
        }

        // Reached only when a resource or file failed to decode.
        Toast.makeText(this,
                getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG)
                .show();
    }

    /**
     * <p>Close the eraser on the edited sticker</p>
     *
     * @param replace True to keep the erased bitmap as the new sticker source
     */
    public final void hideStickerEditor(boolean replace) {
        // Does nothing when no eraser is open, so it can safely run before every click.
        if (eraserView == null) {
            return;
        }
        if (replace) {
            // Keeping the eraser's result makes its bitmap the sticker's new source;
            // setupTransform receives zeros for all five values.
            stickerView.setStickerSource(eraserView.getSourceBitmap());
            stickerView.setupTransform(0, 0, 0, 0, 0);
        }
        // The eraser's alpha is copied back because showEraser set the sticker's alpha to 0 while
        // the eraser drew it.
        stickerView.setBitmapAlpha(eraserView.getBitmapAlpha());
        eraserContainer.removeView(eraserView);
        eraserView = null;
        eraserPanel.setVisibility(View.GONE);
        stickerOptionsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * <p>Open the eraser on the edited sticker</p>
     */
    public final void showEraser() {
        eraserView = new EraserView(this, stickerView);
        // Brush size and hardness come from the "setting" preferences, each defaulting to 50 the
        // first time.
        SharedPreferences pref = getSharedPreferences("setting", Context.MODE_PRIVATE);
        int size = pref.getInt("size", 50);
        int hardness = pref.getInt("hardness", 50);
        eraserView.setStrokeWidth(size);
        eraserView.setBlurRadius(hardness);
        eraserView.setUndoRedoStageChangeListener(undoRedoListener);
        eraserContainer.addView(eraserView);
        // The sticker is made invisible so only the eraser's copy shows while erasing.
        stickerView.setBitmapAlpha(0);
        eraserPanel.setVisibility(View.VISIBLE);
        stickerOptionsLayout.setVisibility(View.GONE);
        // Undo and redo start disabled; undoRedoListener changes them as the eraser history
        // changes.
        findViewById(R.id.btn_eraser_undo).setEnabled(false);
        findViewById(R.id.btn_eraser_redo).setEnabled(false);
        findViewById(R.id.pip_header).bringToFront();
    }

    public void onEditStickerBtnClick(View v) {
        // Each option button hides the option bar and shows one panel, and its matching done
        // button reverses that. The eraser opens and closes through its own methods instead.
        switch (v.getId()) {
            case R.id.btn_sticker_blur:
                stickerOptionsLayout.setVisibility(View.GONE);
                blurPanel.setVisibility(View.VISIBLE);
                // Each panel opens with its seek bar preset from the selected sticker's current
                // value, so the first move continues from there.
                blurSeekBar.setProgress(BlurUtils.blurToProgress(stickerView.getBlurSticker()));
                break;
            case R.id.btn_sticker_eraser:
                showEraser();
                break;
            case R.id.btn_transparent_sticker_done:
                stickerOptionsLayout.setVisibility(View.VISIBLE);
                transparentPanel.setVisibility(View.GONE);
                break;
            case R.id.btn_sticker_motion_blur:
                stickerOptionsLayout.setVisibility(View.GONE);
                motionBlurPanel.setVisibility(View.VISIBLE);
                motionBlurDistanceBar.setProgress((int) stickerView.getMotionBlurDistance());
                motionBlurDistanceBar.setMax(100);
                motionBlurAngleBar.setProgress((int) stickerView.getMotionBlurAngle());
                motionBlurAngleBar.setMax(100);
                break;
            case R.id.btn_sticker_focal_zoom:
                stickerOptionsLayout.setVisibility(View.GONE);
                focalZoomPanel.setVisibility(View.VISIBLE);
                focalZoomHorizontalBar.setProgress(stickerView.getFocalZoomHorizontal());
                focalZoomVerticalBar.setProgress(stickerView.getFocalZoomVertical());
                break;
            case R.id.btn_sticker_transparent:
                stickerOptionsLayout.setVisibility(View.GONE);
                transparentPanel.setVisibility(View.VISIBLE);
                opacitySeekBar.setProgress(stickerView.getBitmapAlpha());
                break;
            case R.id.btn_eraser_sticker_done:
                hideStickerEditor(true);
                break;
            case R.id.btn_blur_sticker_done:
                stickerOptionsLayout.setVisibility(View.VISIBLE);
                blurPanel.setVisibility(View.GONE);
                break;
            case R.id.btn_sticker_eraser_hardness:
                // The hardness dialog gets half the blur radius as its starting value, and the
                // size dialog gets the stroke width.
                EraserDialog.show(this, EraserDialog.EraserMode.HARDNESS, (int) eraserView.getBlurRadius() / 2, new BlurRadiusListener(this));
                break;
            case R.id.btn_sticker_eraser_size:
                EraserDialog.show(this, EraserDialog.EraserMode.SIZE, (int) eraserView.getStrokeWidth(), new StrokeWidthListener(this));
                break;
            case R.id.btn_eraser_undo:
                // Undo and redo return directly; like the other cases, they need an open eraser.
                eraserView.undo();
                return;
            case R.id.btn_eraser_redo:
                eraserView.redo();
                return;
            case R.id.btn_motion_blur_sticker_done:
                stickerOptionsLayout.setVisibility(View.VISIBLE);
                motionBlurPanel.setVisibility(View.GONE);
                break;
            case R.id.btn_focal_zoom_sticker_done:
                stickerOptionsLayout.setVisibility(View.VISIBLE);
                focalZoomPanel.setVisibility(View.GONE);
                break;
            case R.id.btn_frame_hair_color:
                stickerOptionsLayout.setVisibility(View.GONE);
                hairColorPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_frame_hair_color_back:
                stickerOptionsLayout.setVisibility(View.VISIBLE);
                hairColorPanel.setVisibility(View.GONE);
                break;

        }
    }

    public void showShopFragment() {
        // Only the first call does anything. An instance restored by tag is reused. commit(), not
        // commitAllowingStateLoss, works here because this runs from onCreate before any state is
        // saved.
        if (shopFragment == null) {
            shopFragment = (ShopFragment) getSupportFragmentManager().findFragmentByTag(shopTabTag);
            if (shopFragment == null) {
                shopFragment = new ShopFragment();
                shopFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().add(R.id.fml_sticker_shop_container, shopFragment, shopTabTag).commit();
            }
        }
    }

    public void showFullFragment() {
        // Only the first call does anything. A new fragment is added and hidden in a separate
        // transaction. A restored one is refreshed with the current photo and parameters and then
        // hidden the same way. Both get the listener.
        if (effectFragment == null) {
            effectFragment = (FullFilterFragment) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
            if (effectFragment == null) {
                effectFragment = new FullFilterFragment();
                effectFragment.setArguments(getIntent().getExtras());
                try {
                    getSupportFragmentManager().beginTransaction().add(R.id.pip_effect_fragment_container, effectFragment, "FULL_FRAGMENT").commitAllowingStateLoss();
                } catch (Exception e) {

                }
            } else {
                effectFragment.showResult(currentBitmap, effectParams);
            }
            try {

                getSupportFragmentManager().beginTransaction().hide(effectFragment).commitAllowingStateLoss();
            } catch (Exception e) {

            }
            effectFragment.setListener(new FullFragmentListener(this));
            findViewById(R.id.pip_effect_fragment_container).bringToFront();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == shopRequestCode && resultCode == RESULT_OK) {
            if (intent != null) {
                String id = intent.getStringExtra("is_use_sticker");
                // A finished download refreshes the shop list and scrolls to the item's position,
                // read before the refresh. Otherwise a non-empty id is selected.
                if (intent.getBooleanExtra("is_download_completed", false)) {
                    if (shopFragment != null) {
                        int position = shopFragment.getItemPosition(id);
                        shopFragment.refresh();
                        shopFragment.scrollToItem(position);
                    }
                } else if (id != null && !id.equals("")) {
                    if (shopFragment != null)
                        shopFragment.selectItem(id);
                }
            }
        } else if (requestCode == 9 && resultCode == RESULT_OK) {
            // A cut pick (code 9) goes to a new picker whose listener receives that picker.
            ItemPicker cutImagePicker = new ItemPicker(this);
            cutImagePicker.setListener(new CutRequestListener(this, cutImagePicker));
            cutImagePicker.handleResult(intent, 9);
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            // The cut result (code 10) reads its file path from the "bitmap" extra, shows it in a
            // toast, and adds it as a file sticker, selected unless pendingStickerMode says
            // otherwise.
            Toast.makeText(hostActivity, "received form cut activity " + intent.getExtras().getString("bitmap"), Toast.LENGTH_SHORT).show();
            String filePath = intent.getExtras().getString("bitmap");
            StickerInfo image = new StickerInfo(1, filePath);
            image.filePath = filePath;
            image.setSourceType(2);
            onStickerUpdated(image, 0);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // A pattern photo pick (code 1) uses the picker created in onPatternSelected, which
            // must exist by now.
            imagePicker.handleResult(intent, 1);
        }
    }

    public final void setupHairColorList() {
        // gpuImage is created here, so applyColorEffect only works after onCreate has reached this
        // call.
        gpuImage = new GPUImage(this);

        RecyclerView hairColorList = (RecyclerView) findViewById(R.id.rcv_frame_hair_color);
        hairColorAdapter = new ColorPicker(this);
        hairColorAdapter.setColorsEnabled(true);
        hairColorAdapter.setColorListener(new ColorPickerListener(this));
        hairColorList.setAdapter(hairColorAdapter);
        hairColorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        hairColorList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        hairColorList.setVerticalFadingEdgeEnabled(true);
    }

    public final void updateHairColorSelection() {
        if (stickerView != null) {
            if (hairColorAdapter != null) {
                // The colour list shows the selected sticker's colour index; nothing happens
                // without a selected sticker or adapter.
                hairColorAdapter.selectColor(stickerView.getColorStickerIndex());
            }
        }
    }

    public final void showAdjustFragment() {
        // The filter fragment is created once and attached to this activity directly, without a
        // FragmentManager transaction, and kept alive. It starts with the photo as it is when
        // onCreate calls this.
        if (adjustFragment == null) {
            adjustFragment = new FilterFragment();
            adjustFragment.replaceBitmap(currentBitmap);

            adjustFragment.setKeepAlive(true);

            adjustFragment.attachHost(this);

            adjustFragment.setResultListener(new FilterResultListener(this));
        }
    }

    public final void setToolButtonState(int index) {
        // The eight buttons are looked up once, on first use. Slots 6 and 7 are filled but have no
        // icons in the arrays.
        if (toolButtons == null) {
            toolButtons = new Button[8];
            toolButtons[0] = (Button) findViewById(R.id.button_frame_overlay);
            toolButtons[1] = (Button) findViewById(R.id.button_pip);
            toolButtons[2] = (Button) findViewById(R.id.button_pip_layout);
            toolButtons[3] = (Button) findViewById(R.id.button_pip_sticker);
            toolButtons[4] = (Button) findViewById(R.id.button_pip_blender);
            toolButtons[5] = (Button) findViewById(R.id.button_pip_blur);
            toolButtons[6] = (Button) findViewById(R.id.button_pip_cut);
            toolButtons[7] = (Button) findViewById(R.id.button_pip_dispersion);
        }
        // The previous button gets its normal icon and the dimmed text colour back. The new button
        // only gets its selected icon; its text colour is not changed here.
        if (currentToolIndex >= 0) {
            toolButtons[currentToolIndex].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, normalIcons[currentToolIndex]), null, null);
            toolButtons[currentToolIndex].setTextColor(ContextCompat.getColor(this, R.color.black_30));
        }
        // Any index outside 0 to 5, such as -1 from the empty panel, clears the highlight and is
        // stored as is, so the next call skips the restore step.
        if (index >= 0 && index < selectedIcons.length) {
            toolButtons[index].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, selectedIcons[index]), null, null);
        }
        currentToolIndex = index;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result goes to SaveHelper, which decides whether the save can continue.
        SaveHelper.onPermissionResult(this, requestCode, grantResults);
    }

    public void requestPermission(final PermissionRequest request) {
        // The rationale dialog cannot be dismissed by tapping outside or pressing back. The user
        // has to pick proceed or cancel, and each listener holds the pending request.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(R.string.positive_dialog_button, new DialogConfirmListener(this, request));
        builder.setNegativeButton(R.string.negative_dialog_button, new DialogCancelListener(this, request));
        builder.setTitle(R.string.permission_education_title);
        builder.setCancelable(false);
        builder.setMessage(R.string.permission_write_storage_rationale);
        builder.show();
    }

    @Override
    public void onDestroy() {
        // Bitmaps are recycled before super.onDestroy. originalBitmap and tempBitmap are not
        // recycled here, and tempBitmap can be the same object as currentBitmap.
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
        }
        overlayBitmap = null;
        if (stickerBitmap != null) {
            stickerBitmap.recycle();
        }
        stickerBitmap = null;
        if (currentBitmap != null) {
            currentBitmap.recycle();
        }
        currentBitmap = null;
        if (colorLayerBitmap != null) {
            colorLayerBitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Text sticker state is written before super saves the view hierarchy, into the same
        // bundle that onRestoreInstanceState reads back.
        if (textStickerHelper != null) {
            textStickerHelper.saveState(outState, stickerViewContainer, null);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The helpers and the container are created again only if missing, so restoring after
        // onCreate reuses the ones it made.
        if (textStickerHelper == null) {
            textStickerHelper = new TextStickerHelper();
        }
        if (stickerHelper == null) {
            stickerHelper = new StickerFragmentHolder();
        }
        if (stickerViewContainer == null) {
            stickerViewContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
            stickerViewContainer.bringToFront();
        }
        if (textStickerHelper != null) {
            // The saved text stickers are rebuilt into the container and its text fragment slot.
            textStickerHelper.restoreState(hostActivity, savedInstanceState, stickerViewContainer, textContainerId, null);
        }
    }

    @Override
    public void onBackPressed() {
        // While the sticker editor is showing, back closes one editor level at a time: the open
        // panel first, then the eraser without keeping its strokes, and from the option bar it
        // deselects the sticker.
        if (eraserContainer.isShown()) {
            if (transparentPanel.isShown()) {
                stickerOptionsLayout.setVisibility(View.VISIBLE);
                transparentPanel.setVisibility(View.GONE);
            } else if (eraserPanel.isShown()) {
                hideStickerEditor(false);
            } else if (stickerOptionsLayout.isShown()) {
                if (stickerView != null)
                    stickerView.setViewSelected(false);
            } else if (hairColorPanel.isShown()) {
                stickerOptionsLayout.setVisibility(View.VISIBLE);
                hairColorPanel.setVisibility(View.GONE);
            } else if (motionBlurPanel.isShown()) {
                stickerOptionsLayout.setVisibility(View.VISIBLE);
                motionBlurPanel.setVisibility(View.GONE);
            } else if (focalZoomPanel.isShown()) {
                stickerOptionsLayout.setVisibility(View.VISIBLE);
                focalZoomPanel.setVisibility(View.GONE);
            } else if (blurPanel.isShown()) {
                stickerOptionsLayout.setVisibility(View.VISIBLE);
                blurPanel.setVisibility(View.GONE);
            }

        } else {
            if (stickerHelper == null) {
                stickerHelper = new StickerFragmentHolder();
            }
            if (textStickerHelper == null) {
                textStickerHelper = new TextStickerHelper();
            }

            // Otherwise the first open fragment handles back, checked in order: crop is dismissed,
            // motion and dispersion are cancelled, and blur applies its changes.
            if (cropFragment == null || !cropFragment.isVisible()) {
                if (motionFragment == null || !motionFragment.isVisible()) {
                    if (dispersionFragment == null || !dispersionFragment.isVisible()) {
                        if (blurFragment == null || !blurFragment.isVisible()) {
                            // Next come the text editor and the effect fragment, which is hidden
                            // only when no effect preview is showing.
                            if (textStickerHelper != null && textStickerHelper.dismissTextEditor(hostActivity)) {
                                // the text editor consumed the back press
                            } else if (effectFragment != null && effectFragment.isVisible()) {
                                if (!effectFragment.isEffectShown()) {
                                    showEffectFragment(false);
                                }
                            } else {
                                // Then an open bottom panel is closed. With the empty panel shown,
                                // the text editor, the sticker picker and a text selection each
                                // get a turn, and only when none of them uses the press does the
                                // discard dialog appear.
                                if (viewFlipper.getDisplayedChild() != panelNone) {
                                    showToolPanel(panelNone);
                                    selectedButtonId = View.NO_ID;
                                } else {
                                    if (textStickerHelper != null && textStickerHelper.hideTextEditor(hostActivity)) {
                                    } else if (stickerHelper != null && stickerHelper.closeStickerFragment()) {
                                    } else if (textStickerHelper != null && stickerViewContainer != null
                                            && TextStickerHelper.consumeSelection(stickerViewContainer)) {
                                    } else {
                                        confirmDiscard();
                                    }
                                }
                            }
                        } else {
                            blurFragment.applyChanges();
                        }
                    } else {
                        dispersionFragment.notifyCancel();
                    }
                } else {
                    motionFragment.notifyCancel();
                }
            } else {
                cropFragment.dismissCrop();
            }
        }
    }

    public final void scrollPatternToStart(int pos) {
        // The position argument is not used; only when frameSource is -2 is the first pattern
        // selected and the list scrolled back to the start.
        if (frameSource == -2) {
            patternAdapter.selectItem(0);
            patternRecycler.getLayoutManager().scrollToPosition(0);
        }
    }
}
