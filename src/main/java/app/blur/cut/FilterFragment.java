/*
 * Renders a filtered copy of a photo and runs the control panel that picks the filter. A
 * background RenderTask copies originalBitmap into renderedBitmap, blends an overlay or custom
 * frame bitmap over it, then a texture resource, and hands the result to resultListener. params
 * holds the live selection and savedParams a snapshot taken when a tab button is pressed, so
 * cancel or back can copy the snapshot back and re-render. refresh runs the onRefresh hook, syncs
 * both thumbnail adapters and starts a render, in that order. setOriginalBitmap must run before
 * any render, and params must be non-null, created by attachHost or onActivityCreated.
 */
package app.blur.cut;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;
import app.main.editor.effects.adapter.ThumbnailAdapter;
import app.main.editor.effects.common.effect.EditorFlags;
import app.main.editor.effects.common.effect.EffectParams;
import photo.editor.app.feature.edit.common.BlurUtils;
import motion.photo.editor.R;

public class FilterFragment extends Fragment {
    /**
     * Source of resources for every bitmap decode; set by attachHost, onAttach and
     * onActivityCreated.
     */
    public Activity hostActivity;

    /**
     * Shared by every blendInto call, which replaces its xfermode each time; its alpha comes from
     * setOpacity and persists across renders.
     */
    public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ThumbnailAdapter textureAdapter;
    public ThumbnailAdapter overlayAdapter;
    /**
     * Latest task. startRender replaces it only when it is null or not RUNNING, so requests made
     * during a render are dropped, not queued.
     */
    public RenderTask renderTask;
    /**
     * True from onPreExecute until onPostExecute, or until doInBackground finds the fragment
     * neither added nor kept alive.
     */
    public boolean isRendering = false;
    /**
     * Mutable ARGB_8888 result reused across renders; setOriginalBitmap nulls it so the next
     * render copies the new photo at its own size.
     */
    public Bitmap renderedBitmap;

    public Button styleButton;
    public RelativeLayout styleLayout;

    public int thumbSize;
    /**
     * Photo size, compared with overlay size to decide whether an overlay is rotated 90 degrees.
     */
    public int origWidth, origHeight;
    public SeekBar beautySeekBar;
    public Button[] tabButtons;
    public ViewSwitcher viewSwitcher;
    public ProgressDialog progressDialog;
    public ViewFlipper controlContainer;
    public Animation inLeftToRight;
    /**
     * Stays true until onActivityCreated finishes, so the first showPage does not report to
     * pageListener.
     */
    public boolean suppressCallback = true;
    public int startPage = 0, pageLimit = 1000;
    /**
     * params starts null; savedParams is the snapshot that commitIfChanged restores.
     */
    public EffectParams params, savedParams = new EffectParams();
    public FilterCallback resultListener;
    public FullFilterFragment.FilterEventListener readyListener;
    public FullFilterFragment.ProgressListener pageListener;
    public Context context;
    /**
     * Toggled by the style button and passed to blendInto as allowStretch: true scales each axis
     * separately, false scales both by the larger factor.
     */
    public boolean fitMode;
    public Bitmap originalBitmap;
    public Animation inRightToLeft;
    public Animation exitRightToLeft;
    public Animation exitLeftToRight;
    /**
     * Drawable resource id decoded by loadBitmapResource when useCustomEffect is true.
     */
    public int customEffectIndex;
    /**
     * keepAlive lets a render proceed and deliver its result while the fragment is not added.
     */
    public boolean keepAlive, useCustomEffect;
    /**
     * Cleared after the first press of the light tab, which preselects overlay 1 once.
     */
    public boolean firstEffectPending = true;

    public boolean navigationVisible;
    public TextView currentLabel;
    public EditorFlags.LoadListener loadListener;
    public EditorFlags.SetupListener doneListener;
    public EditorFlags.InitListener initListener;
    public Bitmap cachedBitmap;
    public static Paint sepiaPaint;
    public static Paint grayPaint;
    public static boolean configLoaded;

    public static boolean isFitMode(FilterFragment filterFragment) {
        return filterFragment.fitMode;
    }

    public static Bitmap getOriginalBitmap(FilterFragment filterFragment) {
        return filterFragment.originalBitmap;
    }

    public static boolean isCustomEffect(FilterFragment filterFragment) {
        return filterFragment.useCustomEffect;
    }

    public static int getCustomEffectIndex(FilterFragment filterFragment) {
        return filterFragment.customEffectIndex;
    }

    /**
     * Renders off the UI thread: onPreExecute shows the dialog, doInBackground rebuilds
     * renderedBitmap from originalBitmap and applies the effect, and onPostExecute dismisses the
     * dialog and delivers the bitmap.
     */
    class RenderTask extends AsyncTask<Void, Void, Void> {
        public int lastIndex = -1;
        public Matrix m = new Matrix();
        public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        public RenderTask() {
        }

        @Override
        public Void doInBackground(Void... params) {
            // The alive check repeats after the copy because the fragment can detach meanwhile; if
            // it has, cancel(true) makes AsyncTask skip onPostExecute, and execution falls through
            // to clear isRendering.
            if (isAdded() || FilterFragment.getKeepAlive(FilterFragment.this)) {
                // Clone the source image so we can safely rewrite it
                if (renderedBitmap == null) {
                    // Canvas needs a mutable bitmap, hence the mutable copy; later renders draw
                    // the original over the same bitmap at 0,0, which matches in size because
                    // setOriginalBitmap clears it on any new photo.
                    renderedBitmap =
                            originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                } else {
                    Canvas canvas = new Canvas(renderedBitmap);
                    canvas.drawBitmap(originalBitmap, 0, 0, new Paint());
                }
                if (isAdded() || FilterFragment.getKeepAlive(FilterFragment.this)) {
                    applyEffect(renderedBitmap);
                    return null;
                } else
                    cancel(true);
            }
            isRendering = false;
            return null;
        }

        /**
         * Overlay source: the custom frame resource, or loadFilterBitmap, which gives null for
         * index 0 or out of range so no blend happens. mapStyle picks the blend: index 2 gives
         * style 2 (no xfermode), any other gives style 1 (SCREEN). The texture then goes on at
         * sampled resolution.
         */
        public void applyEffect(Bitmap bitmap) {
            Bitmap overlay;
            if (useCustomEffect) overlay = loadBitmapResource(customEffectIndex);
            else overlay = loadFilterBitmap(params.overlayIndex);
            if (overlay != null) {
                if (!overlay.isRecycled()) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 || mapStyle(overlayAdapter.getSelected()) != 0) {
                        blendInto(overlay, bitmap, mapStyle(params.overlayIndex), isFitMode(FilterFragment.this));
                    }
                }
            }
            applyOverlay(bitmap, params.textureIndex, false);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }

        @Override
        public void onPostExecute(Void v) {
            // Exceptions from dismiss are ignored so the result is still delivered; listeners get
            // the same renderedBitmap instance on each render until the photo changes.
            isRendering = false;
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            // If alive, hand the filtered photo to the listener
            if (isAdded() || FilterFragment.getKeepAlive(FilterFragment.this)) {
                resultListener.onBitmapReady(renderedBitmap);
            }
        }

        @Override
        public void onPreExecute() {
            // The dialog is created once with the current context and reused; a failure to show it
            // is ignored and the render still runs.
            isRendering = true;
            // Create and show a progress dialog
            try {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                }
                progressDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets the host without the lifecycle and replaces params with a fresh EffectParams, dropping
     * any selection.
     */
    public void attachHost(Activity activity) {
        hostActivity = activity;
        context = activity;
        params = new EffectParams();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, normally the UI thread.
     */
    public void postBitmap(Bitmap bitmap) {
        new Handler().post(new BeautyLoadTask(this, bitmap));
    }

    public static boolean getKeepAlive(FilterFragment filterFragment) {
        return filterFragment.keepAlive;
    }

    /**
     * Returns a new same-size ARGB_8888 bitmap with source drawn at the given 0 to 255 alpha over
     * a cleared transparent background; e.g. alpha 128 gives about half opacity. source is left
     * intact.
     */
    public Bitmap withAlpha(Bitmap source, int alpha) {
        Bitmap adjusted = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(adjusted);
        canvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(source, 0, 0, paint);
        return adjusted;
    }

    @SuppressLint("NewApi")
    public void applyOverlay(Bitmap bitmap, int index, boolean fullRes) {
        if (index != 0)
            if (isAdded() || getKeepAlive(FilterFragment.this)) {
                PorterDuff.Mode mode = PorterDuff.Mode.SCREEN;
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                if (EditorFlags.blendTypes[index] == EditorFlags.multiplyType) {
                    mode = PorterDuff.Mode.MULTIPLY;
                } else if (EditorFlags.blendTypes[index] == EditorFlags.overlayType && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    mode = PorterDuff.Mode.OVERLAY;
                } else if (EditorFlags.blendTypes[index] == EditorFlags.overlayType && Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    mode = PorterDuff.Mode.MULTIPLY;
                }
                paint.setXfermode(new PorterDuffXfermode(mode));
                Matrix m = new Matrix();
                Bitmap overlay;
                if (fullRes) overlay = BitmapFactory.decodeResource(hostActivity.getResources(), EditorFlags.fullResIds[index]);
                else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = (EditorFlags.availableMemory() > 1.024E07 ? 1 : 2);
                    overlay = BitmapFactory.decodeResource(hostActivity.getResources(), EditorFlags.sampledResIds[index], options);
                }
                // The texture is stretched per axis to cover the target: a 500x500 texture on a
                // 1000x800 photo scales by 2.0 and 1.6.
                float scaleX = bitmap.getWidth() / (float) overlay.getWidth();
                float scaleY = bitmap.getHeight() / (float) overlay.getHeight();
                m.reset();
                Canvas canvas = new Canvas(bitmap);
                m.postScale(scaleX, scaleY);
                canvas.drawBitmap(overlay, m, paint);
                // The texture is decoded here and used only here, so it is recycled after drawing.
                if (overlay != null && overlay != bitmap)
                    overlay.recycle();
            }
    }

    @SuppressLint("NewApi")
    public void blendInto(Bitmap overlay, Bitmap bitmap, int mode, boolean allowStretch) {
        bitmapPaint.setFilterBitmap(true);
        PorterDuff.Mode porterMode = PorterDuff.Mode.SCREEN;
        if (mode == 0) porterMode = PorterDuff.Mode.OVERLAY;
        PorterDuffXfermode color = new PorterDuffXfermode(porterMode);
        PorterDuffXfermode activeColor = color;
        if (mode == 2) activeColor = null;
        bitmapPaint.setXfermode(activeColor);
        Matrix m = new Matrix();
        float scaleX = bitmap.getWidth() / (float) overlay.getWidth();
        float scaleY = bitmap.getHeight() / (float) overlay.getHeight();
        m.reset();
        Canvas canvas = new Canvas(bitmap);
        if (allowStretch) m.postScale(scaleX, scaleY);
        else
            m.postScale(Math.max(scaleX, scaleY),
                    Math.max(scaleX, scaleY));
        canvas.drawBitmap(overlay, m, bitmapPaint);
    }

    public void applyParams(EffectParams params) {
        // Calls copyFrom on the existing params object, so params must already exist, then
        // re-renders.
        this.params.copyFrom(params);
        refresh();
    }

    public void setResultListener(FilterCallback filterCallback) {
        this.resultListener = filterCallback;
    }

    public void setReadyListener(FullFilterFragment.FilterEventListener filterEventListener) {
        this.readyListener = filterEventListener;
    }

    public void setPageListener(FullFilterFragment.ProgressListener progressListener) {
        this.pageListener = progressListener;
    }

    public void setCustomEffect(boolean useCustomEffect, int customEffectIndex) {
        this.useCustomEffect = useCustomEffect;
        this.customEffectIndex = customEffectIndex;
    }

    /**
     * A null bitmap throws at getWidth. Clearing renderedBitmap forces the next render to copy at
     * the new size.
     */
    public void setOriginalBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
        this.origWidth = this.originalBitmap.getWidth();
        this.origHeight = this.originalBitmap.getHeight();
        this.renderedBitmap = null;
    }

    /**
     * Also recycles cachedBitmap unless already recycled, then drops the reference.
     */
    public void replaceBitmap(Bitmap bitmap) {
        setOriginalBitmap(bitmap);
        if (cachedBitmap != null) {
            if (!cachedBitmap.isRecycled())
                cachedBitmap.recycle();
        }
        cachedBitmap = null;
    }

    /**
     * Converts a selection index to a blendInto style: 2 stays 2, every other value becomes 1.
     */
    public static int mapStyle(int n) {
        if (n == 2) {
            return 2;
        }
        return 1;
    }

    /**
     * Builds the static sepiaPaint from a fixed 4x5 color matrix and grayPaint with saturation 0;
     * runs on every onActivityCreated, replacing both paints for all instances.
     */
    public static void initPaints() {
        sepiaPaint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(new float[]{0.393f, 0.769f, 0.189f, 0.0f, 0.0f, 0.349f, 0.686f, 0.168f, 0.0f, 0.0f, 0.272f, 0.534f, 0.131f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f});
        sepiaPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        grayPaint = new Paint();
        ColorMatrix grayMatrix = new ColorMatrix();
        grayMatrix.setSaturation(0.0f);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
    }

    public void setPreviewEnabled(boolean enabled) {
        // Writes a static flag in EditorFlags, so it affects every user of that flag, not just
        // this fragment.
        EditorFlags.previewEnabled = enabled;
    }

    public void saveSelections() {
        // Pulls both adapter selections into params and renders directly, without the onRefresh
        // hook or adapter sync that refresh adds.
        this.params.textureIndex = this.textureAdapter.getSelected();
        this.params.overlayIndex = this.overlayAdapter.getSelected();
        startRender();
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /**
     * Page 2 reads the first tab button, page 3 the second and page 5 the third, as showPage
     * labels them. Negative input, and pages without a button (4 and 6 to 12), give a fixed label.
     */
    public String getTabLabel(int i) {
        if (i < 0) return "Effect";
        else {
            if (i == 2) i = 0;
            else if (i == 3) i = 1;
            else if (i == 5) i = 2;
            else if (i >= tabButtons.length) return "Effect";
            return tabButtons[i].getText().toString();
        }
    }

    public boolean consumeBack() {
        // Returns true when the back press was handled here.
        return handleBackPress();
    }

    public void setNavigationVisible(boolean navigationVisible) {
        this.navigationVisible = navigationVisible;
    }

    public Bitmap loadBitmapResource(int resId) {
        // The no_pattern_frame resource means no frame, so null skips the blend.
        if (resId == R.drawable.no_pattern_frame)
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = EditorFlags.availableMemory() > 1.024E07 ? 1 : 2;
        Bitmap bitmap = BitmapFactory.decodeResource(hostActivity.getResources(), resId, options);
        // The decoder may ignore inPreferredConfig; a converted copy replaces it, and the decoded
        // one is recycled only when copy returned a distinct bitmap.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap bm = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            if (bm != bitmap) bitmap.recycle();
            bitmap = bm;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // Rotate so the frame's orientation matches the photo's
        if (origHeight > origWidth && height < width ||
                origHeight < origWidth && height > width) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            Bitmap dest = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (dest != bitmap) bitmap.recycle();
            bitmap = dest;
        }
        return bitmap;
    }

    /**
     * On child 0, with a page open, it restores the snapshot and closes; otherwise it returns
     * false so the host handles back.
     */
    public boolean handleBackPress() {
        if (viewSwitcher.getDisplayedChild() == 0) {
            commitIfChanged();
            viewSwitcher.setDisplayedChild(1);
            return true;
        }
        return false;
    }

    public Bitmap loadFilterBitmap(int filterIndex) {
        // Returns null when not added, so a keepAlive render of a detached fragment gets no
        // overlay from here, and also for index 0 or any index past filterResIds.
        if (isAdded()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inSampleSize = EditorFlags.availableMemory() > 1.024E07 ? 1 : 2;
            if (filterIndex > 0 && filterIndex < EditorFlags.filterResIds.length) {
                Bitmap bmp = BitmapFactory.decodeResource(hostActivity.getResources(), EditorFlags.filterResIds[filterIndex], opts);
                if (bmp.getConfig() != Bitmap.Config.ARGB_8888) {
                    Bitmap conv = bmp.copy(Bitmap.Config.ARGB_8888, false);
                    if (conv != bmp) bmp.recycle();
                    bmp = conv;
                }
                int curWidth = bmp.getWidth(), curHeight = bmp.getHeight();
                // Same orientation rule as loadBitmapResource; the rotated copy is returned and
                // the unrotated one recycled when they differ.
                if (origHeight > origWidth && curHeight < curWidth ||
                        origHeight < origWidth && curHeight > curWidth) {
                    Matrix mat = new Matrix();
                    mat.postRotate(90);
                    Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
                    if (rotated != bmp) bmp.recycle();
                    return rotated;
                }
                return bmp;
            } else return null;
        }
        return null;
    }

    public final void commitIfChanged() {
        // When params differ from savedParams, the snapshot is copied back, both adapters reselect
        // it and a render starts, dropping edits made since the tab opened; with no difference
        // nothing renders.
        if (params.isChanged(savedParams)) {
            params.copyFrom(savedParams);
            textureAdapter.setSelected(params.textureIndex);
            overlayAdapter.setSelected(params.overlayIndex);
            startRender();
        }
    }

    public void startRender() {
        // A PENDING or FINISHED task is replaced; any exception from execute is ignored, so that
        // render request is lost.
        if (renderTask == null ||
                renderTask.getStatus() != AsyncTask.Status.RUNNING) {
            renderTask = new RenderTask();
            try {
                renderTask.execute();
            } catch (Exception e) {
            }
        }
    }

    public final void setupRecyclerViews() {
        // Both adapters wrap this fragment in their listeners and start on the params selections,
        // so params must be non-null and getView must exist; onActivityCreated calls this after
        // loading params.
        textureAdapter = new ThumbnailAdapter(EditorFlags.fullResIds, new ThresholdListener(this), R.color.white_fa, R.color.red_main, pageLimit, EditorFlags.thumbWidth(hostActivity));
        textureAdapter.setValueListener(new ValueChangeHandler(this));
        overlayAdapter = new ThumbnailAdapter(EditorFlags.overlayResIds, new SeekLevelHandler(this), R.color.white_fa, R.color.red_main, pageLimit, EditorFlags.thumbWidth(hostActivity));
        overlayAdapter.setValueListener(new ValueChangeHandler(this));

        RecyclerView textureRecyclerView = (RecyclerView) getView().findViewById(R.id.texture_RecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        textureRecyclerView.setLayoutManager(layoutManager);
        textureRecyclerView.setAdapter(textureAdapter);
        textureRecyclerView.setItemAnimator(new DefaultItemAnimator());

        RecyclerView overlayRecyclerView = (RecyclerView) getView().findViewById(R.id.overlay_RecyclerView);
        LinearLayoutManager overlayLayoutManager = new LinearLayoutManager(context);
        overlayLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        overlayRecyclerView.setLayoutManager(overlayLayoutManager);
        overlayRecyclerView.setAdapter(overlayAdapter);
        overlayRecyclerView.setItemAnimator(new DefaultItemAnimator());
        textureAdapter.setSelected(params.textureIndex);
        overlayAdapter.setSelected(params.overlayIndex);
    }

    public void onButtonClick(int id) {
        // Every button but cancel first snapshots params into savedParams, so a later cancel or
        // back returns to the state at this press, and resets the beauty bar to 255.
        if (id != R.id.button_lib_cancel) {
            savedParams.copyFrom(params);
            beautySeekBar.setProgress(255);
        }
        // Light tab opens page 2; on its first press it also selects overlay 1 and re-renders.
        if (id == R.id.button_light) {
            styleLayout.setVisibility(View.VISIBLE);
            showPage(2);
            if (firstEffectPending) {
                // Preselect the first overlay the first time this tab opens
                params.overlayIndex = 1;
                refresh();
            }
            firstEffectPending = false;
        } else if (id == R.id.button_texture) {
            styleLayout.setVisibility(View.GONE);
            showPage(3);
            return;
        } else if (id == R.id.button_beauty_filter) {
            styleLayout.setVisibility(View.GONE);
            showPage(5);
        } else if (id == R.id.button_filter_reset) {
            resetFilter();
            beautySeekBar.setProgress(255);
            return;
        } else if (id != R.id.button_lib_cancel) {
            // OK closes without restoring; the snapshot taken above equals params, so nothing
            // differs to undo.
            if (id != R.id.button_lib_ok) {
                // The style button flips fitMode and its label and re-renders; any other id only
                // snapshots and returns.
                if (id == R.id.btn_filter_change_style) {
                    if (fitMode) {
                        fitMode = false;
                        styleButton.setText("Scale");
                    } else {
                        fitMode = true;
                        styleButton.setText("Fit");
                    }
                    refresh();
                }
                return;
            }
            viewSwitcher.setDisplayedChild(1);
            return;
        } else {
            // Cancel skipped the snapshot, so this restores the one from the last tab press.
            commitIfChanged();
            viewSwitcher.setDisplayedChild(1);
            return;
        }
        Log.d("A123", "\u00e1d");
    }

    public void showPage(int page) {
        // The page is reported before any view change; the ViewSwitcher then moves to child 0, so
        // the panel opens even for a page no branch below handles.
        if (!suppressCallback && pageListener != null)
            pageListener.onValueSelected(page);
        viewSwitcher.setDisplayedChild(0);
        int displayedChild = controlContainer.getDisplayedChild();

        // Pages 0, 1, 2, 3 and 5 show the flipper child of the same number; the animation pair is
        // chosen from the current child so the slide direction follows their order.
        if (page == 0) {
            updateLabel(0);
            if (displayedChild == 0) {
                return;
            }
            controlContainer.setInAnimation(inRightToLeft);
            controlContainer.setOutAnimation(exitLeftToRight);
            controlContainer.setDisplayedChild(0);
        }
        if (page == 1) {
            updateLabel(1);
            if (displayedChild == 1) {
                return;
            }
            if (displayedChild == 0) {
                controlContainer.setInAnimation(inLeftToRight);
                controlContainer.setOutAnimation(exitRightToLeft);
            } else {
                controlContainer.setInAnimation(inRightToLeft);
                controlContainer.setOutAnimation(exitLeftToRight);
            }
            controlContainer.setDisplayedChild(1);
        }
        if (page == 2) {
            updateLabel(0);
            if (displayedChild == 2) {
                return;
            }
            // Moving back from child 3 or 4 to child 2 slides right-to-left; arriving from 0, 1 or
            // 5 slides the other way.
            if (displayedChild == 3 || displayedChild == 4) {
                controlContainer.setInAnimation(inRightToLeft);
                controlContainer.setOutAnimation(exitLeftToRight);
            } else {
                controlContainer.setInAnimation(inLeftToRight);
                controlContainer.setOutAnimation(exitRightToLeft);
            }
            controlContainer.setDisplayedChild(2);
        }
        if (page == 3) {
            updateLabel(1);
            if (displayedChild == 3) {
                return;
            }
            if (displayedChild == 4) {
                controlContainer.setInAnimation(inRightToLeft);
                controlContainer.setOutAnimation(exitLeftToRight);
            } else {
                controlContainer.setInAnimation(inLeftToRight);
                controlContainer.setOutAnimation(exitRightToLeft);
            }
            controlContainer.setDisplayedChild(3);
        }
        if (page == 5) {
            updateLabel(2);
            if (displayedChild == 5) {
                return;
            }
            if (displayedChild == 5) {
                controlContainer.setInAnimation(inRightToLeft);
                controlContainer.setOutAnimation(exitLeftToRight);
            } else {
                controlContainer.setInAnimation(inLeftToRight);
                controlContainer.setOutAnimation(exitRightToLeft);
            }
            controlContainer.setDisplayedChild(5);
        }
        // Pages 4 and 6 to 12 share child 4; updateLabel(page) leaves the label unchanged for
        // them, and nothing animates when child 4 is already shown.
        if (page == 4 || page == 6 || page == 7 || page == 8 || page == 9 || page == 10 || page == 11 || page == 12) {
            updateLabel(page);
            if (displayedChild != 4) {
                controlContainer.setInAnimation(inLeftToRight);
                controlContainer.setOutAnimation(exitRightToLeft);
                controlContainer.setDisplayedChild(4);
            }
        }
    }

    public void closePanel() {
        // cancel changes
        commitIfChanged();
        viewSwitcher.setDisplayedChild(1);
    }

    public final void updateLabel(int index) {
        // Buttons are looked up once from the inflated view, so this needs getView to be non-null
        // on its first call.
        if (tabButtons == null) {
            tabButtons = new Button[3];
            tabButtons[0] = (Button) getView().findViewById(R.id.button_light);
            tabButtons[1] = (Button) getView().findViewById(R.id.button_texture);
            tabButtons[2] = (Button) getView().findViewById(R.id.button_beauty_filter);
        }
        // Indexes without a button (negative, or pages 4 and 6 to 12) leave the label as it is.
        if (index >= 0 && index < tabButtons.length) {
            currentLabel.setText(tabButtons[index].getText());
        }
    }

    public void cancelChanges() {
        // Copying params into savedParams makes a later commitIfChanged see no difference, so the
        // current selection stays; then the panel closes.
        savedParams.copyFrom(params);
        viewSwitcher.setDisplayedChild(1);
    }

    public void setOpacity(int alpha) {
        // Only blendInto uses bitmapPaint, so this alpha (0 to 255) fades the overlay or frame but
        // not the texture from applyOverlay.
        bitmapPaint.setAlpha(alpha);
        refresh();
    }

    public void resetFilter() {
        params.reset();
        refresh();
    }

    public void clearAndRefresh() {
        // Unlike refresh, this calls the hook after syncing adapters and starts no render.
        params.reset();
        updateAdapters();
        onRefresh();
    }

    public void refresh() {
        onRefresh();
        updateAdapters();
        startRender();
    }

    /**
     * Empty hook that refresh and clearAndRefresh call; subclasses can override it.
     */
    public void onRefresh() {
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // params come from the saved state when present, else from the arguments, else fresh; this
        // must precede setupRecyclerViews, which reads params.
        if (bundle == null) {
            if (getArguments() != null) {
                params = getArguments().getParcelable(getString(R.string.effect_parameter_bundle_name));
            }
        } else {
            params = bundle.getParcelable(getString(R.string.effect_parameter_bundle_name));
        }
        if (params == null) {
            params = new EffectParams();
        }

        // Store context for later
        context = getActivity();
        hostActivity = getActivity();
        initPaints();
        setupRecyclerViews();
        viewSwitcher = (ViewSwitcher) getView().findViewById(R.id.viewswitcher);
        controlContainer = (ViewFlipper) getView().findViewById(R.id.control_container);
        inRightToLeft = AnimationUtils.loadAnimation(hostActivity, R.anim.slide_right_to_left_for_start);
        exitRightToLeft = AnimationUtils.loadAnimation(hostActivity, R.anim.slide_right_to_left_for_exit);
        inLeftToRight = AnimationUtils.loadAnimation(hostActivity, R.anim.slide_left_to_right_for_start);
        exitLeftToRight = AnimationUtils.loadAnimation(hostActivity, R.anim.slide_left_to_right_for_exit);
        currentLabel = (TextView) getView().findViewById(R.id.lib_current_adjustmen_label);
        // The page is set up first, then the ViewSwitcher returns to child 1 so the fragment opens
        // with the panel closed.
        showPage(startPage);
        viewSwitcher.setDisplayedChild(1);
        updateLabel(startPage);
        if (doneListener != null)
            doneListener.onSetup();
        if (initListener != null) {
            initListener.onInit();
        }
        // Cleared last so the showPage calls above did not notify pageListener.
        suppressCallback = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // After super.onAttach, getActivity returns the activity being attached.
        context = getActivity();
        hostActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Flags are prepared once, by the first fragment created.
        if (!configLoaded) {
            EditorFlags.prepareFlags(getActivity());
            configLoaded = true;
        }
        // Forces onPreExecute to build a new dialog with this instance's context.
        this.progressDialog = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Navigation visibility is read only here, so setNavigationVisible affects only views
        // inflated after it is called.
        thumbSize = (int) getResources().getDimension(R.dimen.thumb_save_size);
        View view = inflater.inflate(R.layout.horizontal_fragment_filter, container, false);
        ((LinearLayout) view.findViewById(R.id.ll_fragment_effect_navigation)).setVisibility(
                navigationVisible ? View.VISIBLE : View.GONE);
        styleButton = (Button) view.findViewById(R.id.btn_filter_change_style);
        styleLayout = (RelativeLayout) view.findViewById(R.id.rlt_filter_change_style);

        SeekBar seekBar = (SeekBar) view.findViewById(R.id.skb_filter_transparent);
        beautySeekBar = (SeekBar) view.findViewById(R.id.beauty_filter_transparent);
        BlurUtils.styleSeekBar(hostActivity, seekBar);
        seekBar.setOnSeekBarChangeListener(new SizeCommitListener(this));
        // The label follows fitMode: "Fit" when true, "Scale" when false, matching onButtonClick's
        // toggle.
        if (fitMode)
            styleButton.setText("Fit");
        else
            styleButton.setText("Scale");

        BlurUtils.styleSeekBar(hostActivity, beautySeekBar);
        beautySeekBar.setOnSeekBarChangeListener(new ProgressCommitListener(this));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the dialog when the fragment pauses; a running render continues and
        // onPostExecute dismisses it again.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Same key onActivityCreated reads, so a recreated fragment gets its selection back.
        outState.putParcelable(getString(R.string.effect_parameter_bundle_name), params);
        super.onSaveInstanceState(outState);
    }

    public void updateAdapters() {
        // Null checks allow calls before setupRecyclerViews, e.g. applyParams, which reaches here
        // through refresh.
        if (textureAdapter != null) {
            textureAdapter.setSelected(params.textureIndex);
        }
        if (overlayAdapter != null) {
            overlayAdapter.setSelected(params.overlayIndex);
        }
    }

    public void notifyLoaded() {
        // Calls the load listener when one is set; with none, it does nothing.
        if (loadListener != null)
            loadListener.onLoad();
    }

    /**
     * Receives results on the UI thread; RenderTask calls onBitmapReady with renderedBitmap, the
     * same instance across renders of one photo.
     */
    public interface FilterCallback {
        void onBitmapReady(Bitmap bitmap);

        void onBitmapUpdated(Bitmap bitmap);
    }
}
