/*
 * Runs a two-tab brush editor over a bitmap. An eraser page and a blur-strength page sit in a
 * ViewPager whose touches are all consumed, while a BlurPaintView built from the source bitmap
 * fills the canvas container. The host must call setSourceBitmap before the view is created.
 * onCreateView binds views, builds the callback objects and both pages, wires the buttons, then
 * scales the bitmap and adds the drawing view. Brush size and hardness live in the private
 * "setting" preferences: they are read to seed the pages and the drawing view, and rewritten
 * whenever a brush preview is rebuilt.
 */
package app.blur.cut;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import photo.editor.app.ui.font.FontManager;
import app.paint.undo.BlurPaintView;
import app.photo.adapter.CutPagerAdapter;
import app.photo.cut.CanvasListener;
import app.util.DrawableIcons;
import motion.photo.editor.R;

public class BlurEraserFragment extends Fragment {

    public static BlurEraserFragment newInstance() {
        BlurEraserFragment fragment = new BlurEraserFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    // ---------- Callbacks Interface ----------
    public interface BlurEraserCallback {
        /**
         * Reached through applyChanges, which does not check for null, so it must be set while the
         * fragment is attached.
         */
        void onApply();
        void onBitmapChanged(Bitmap newBitmap);
    }

    // ---------- Fields ----------
    public BlurEraserCallback callback;
    /**
     * Handed to the eraser page in setupTabs, whose setCallback calls onEraserAttached on it
     * immediately.
     */
    public EraserCutFragment.EraserCutCallback eraserCallback;
    /**
     * Handed to the blur page, whose seek listener calls it on every progress change.
     */
    public BlurStrengthFragment.BlurStrengthCallback blurCallback;

    /**
     * Created in setupTabs. initDrawView then links it both ways with the drawing view: it
     * receives undo-state updates and holds the view's undo handler.
     */
    public EraserCutFragment eraserFragment; // eraser subview
    public BlurStrengthFragment blurFragment;  // blur subview
    public EraserCutFragment currentFragment;
    public CanvasListener canvasListener;

    public Context context;

    public TabLayout tabLayout;
    public ViewPager pager;
    public LinearLayout toggleLayout;
    public RelativeLayout canvasContainer;
    public ImageView copiedImage;
    public ImageButton backButton;
    public ImageButton saveButton;

    public Bitmap sourceBitmap;
    public View rootView;

    public BlurPaintView drawView; // eraser/blur draw surface

    public CutPagerAdapter pagerAdapter;

    /**
     * Icon resource ids indexed by tab position, so each array needs an entry for both pages.
     */
    public int[] selectedIcons;
    public int[] unselectedIcons;

    public BlurEraserFragment() {
        unselectedIcons = DrawableIcons.unselected;
        selectedIcons = DrawableIcons.selected;
    }

    // ---------- Public API ----------
    public void setCallback(BlurEraserCallback callback) {
        this.callback = callback;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    /**
     * Showing slides the bottom bar back to translationY 0. Hiding slides it down by the tab
     * strip's current height over 200 ms, for example 144 pixels for a 144-pixel strip. Before
     * layout that height is 0, so hiding then moves nothing.
     */
    public void setBottomVisible(boolean visible) {
        if (visible) {
            animateBottomBar(0, 200, View.VISIBLE);
        } else {
            int height = tabLayout.getHeight();
            animateBottomBar(height, 200, View.GONE);
        }
    }

    /**
     * onDetach sets callback to null, so this must not be called after detach.
     */
    public void applyChanges() {
        callback.onApply();
    }

    // ---------- Lifecycle ----------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_blur_eraser, container, false);
        // context is set before bindViews because setupTabs reads preferences through it.
        context = container.getContext();

        // Order matters: bindViews creates eraserFragment and the button fields, which
        // setupClickListeners and initDrawView then use.
        bindViews();
        setupClickListeners();
        initDrawView();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, applyChanges and setBottomVisible have no callback or root view to use.
        callback = null;
        rootView = null;
    }

    // ---------- Init / Setup ----------
    public final void bindViews() {
        TextView header = (TextView) rootView.findViewById(R.id.textView_header);
        header.setTypeface(FontManager.getInstance().typeface);

        backButton = (ImageButton) rootView.findViewById(R.id.btnBack);
        saveButton = (ImageButton) rootView.findViewById(R.id.btnSave);
        canvasContainer = (RelativeLayout) rootView.findViewById(R.id.linear);
        copiedImage = (ImageView) rootView.findViewById(R.id.copedImage);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout_cut);
        pager = (ViewPager) rootView.findViewById(R.id.pager_cut);
        toggleLayout = (LinearLayout) rootView.findViewById(R.id.btn_toggle);

        // initListeners must run before setupTabs so the callbacks handed to the pages already
        // exist.
        initListeners();
        setupTabs(tabLayout, pager);
    }

    public final void setupClickListeners() {
        saveButton.setOnClickListener(new SaveClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        toggleLayout.setOnClickListener(new ToggleClickListener(this));
    }

    public final void initDrawView() {
        // Scales to the display width while keeping the aspect ratio, with the height truncated.
        // For example, 1000x500 on a 1080-pixel-wide display gives aspect 2.0 and a 1080x540
        // bitmap.
        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();

        double aspect = ((double) bitmapWidth) / bitmapHeight;
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        // sourceBitmap is replaced by the scaled copy, so computeCenterY below measures the scaled
        // height.
        sourceBitmap = Bitmap.createScaledBitmap(
                sourceBitmap,
                screenWidth,
                (int) (screenWidth / aspect),
                false
        );

        drawView = new BlurPaintView(getContext(), sourceBitmap);
        drawView.setOnUndoStateListener(eraserFragment);
        // The stored size and hardness, each defaulting to 50, seed the stroke width and blur
        // radius.
        drawView.setStrokeWidth(getSetting(0));
        drawView.setBlurRadius(getSetting(1));
        drawView.setCanvasMatrix(computeCenterY());
        eraserFragment.setEraserListener(drawView.getOnUndoClick());
        addCanvasView(drawView);
    }

    // ---------- Tabs ----------
    public final void setupTabs(TabLayout tabLayout, ViewPager viewPager) {
        pagerAdapter = new CutPagerAdapter(getChildFragmentManager());

        eraserFragment = EraserCutFragment.newInstance(getSetting(0), getSetting(1));
        eraserFragment.setCallback(eraserCallback);
        currentFragment = eraserFragment;

        blurFragment = new BlurStrengthFragment();
        // Set before the blur page's view exists, so it is stored and applied as the bar's start
        // value in its onCreateView.
        blurFragment.setProgress(100);
        blurFragment.setListener(blurCallback);

        pagerAdapter.addFragment(eraserFragment, getResources().getString(R.string.label_eraser));
        pagerAdapter.addFragment(blurFragment, getResources().getString(R.string.rb_blur));

        // Every touch on the pager is consumed, so pages change only when a tab is selected.
        viewPager.setOnTouchListener(new TouchBlocker(this));
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabSwitchListener(this));
        DrawableIcons.setupTabIcons(selectedIcons, unselectedIcons, tabLayout);
        viewPager.setCurrentItem(0);
    }

    public final void initListeners() {
        eraserCallback = new EraserCallbackImpl(this);
        blurCallback = new BlurCallbackImpl(this);
    }

    // ---------- UI Visibility / Animations ----------
    public final void animateBottomBar(int targetY, int durationMs, int visibility) {
        // Looked up on each call, so rootView must still be set. The animator starts on its own
        // without a start() call.
        View bottom = rootView.findViewById(R.id.bottom);

        ViewPropertyAnimator anim = bottom.animate()
                .translationY(targetY)
                .setDuration(durationMs);
        anim.setListener(new BottomAnimListener(this));
    }

    public final void addCanvasView(View view) {
        // addView appends, so the child added last draws above earlier ones.
        canvasContainer.addView(view);
    }

    public final void removeCanvasView(View view) {
        canvasContainer.removeView(view);
    }

    // ---------- Canvas / Offset ----------
    public final float computeCenterY() {
        // Example: with a 1794-pixel window, half is 0 and centerOffset is 160, so a 540-pixel
        // bitmap gives (1794 - 540 - 160) / 2 = 547. Each pixel of window height above 1794 lowers
        // centerOffset by about 0.427.
        int windowH = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        int bmpH = sourceBitmap.getHeight();

        float half = (windowH - 1794) * -0.42735043f;
        float centerOffset = 160.0f + half;
        Log.i("aaa", "createCenterCoor: " + centerOffset);

        return (windowH - bmpH - centerOffset) / 2.0f;
    }

    // ---------- Brush creation ----------
    public Bitmap createBlurBrush(int progress) {
        // Progress maps to radius = progress / 2 + 50, except that 0 and 1 become 54. For example,
        // progress 20 gives radius 60, blurFactor 40 and blurRadius 0.04.
        int radius = progress / 2;
        if (radius < 1) radius = 4;
        radius += 50;

        int blurFactor = 100 - radius;
        float blurRadius = blurFactor * 0.001f;

        // brushSize is twice the stored size. Size 50 gives a 100x100 bitmap with centre 50 and,
        // at blurRadius 0.04, rOuter = 50 - 2 = 48.
        int brushSize = getSetting(0) * 2;
        int cx = brushSize / 2;
        int cy = brushSize / 2;

        float rOuter = cx - (blurRadius * cx);
        Bitmap bmpCircle = Bitmap.createBitmap(brushSize, brushSize, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas cCircle = new android.graphics.Canvas(bmpCircle);
        Paint p = new Paint();
        p.setStrokeWidth(1.0f);
        p.setStyle(Paint.Style.FILL);
        cCircle.drawCircle(cx, cy, rOuter, p);

        Bitmap result = Bitmap.createBitmap(bmpCircle.getWidth(), bmpCircle.getHeight(), bmpCircle.getConfig());
        android.graphics.Canvas cResult = new android.graphics.Canvas(result);
        Path path = new Path();
        path.addCircle(cx, cy, rOuter, Path.Direction.CW);

        cResult.drawBitmap(bmpCircle, 0, 0, null);
        // Stroking the rim with the alpha-0 DST_IN paint clears a band along the disc's edge,
        // feathered by the mask filter when one is set.
        cResult.drawPath(path, createBlurPaint(radius));

        // Stores (radius - 50) * 2, which is progress rounded down to even from 2 upward: 20 stays
        // 20 and 21 becomes 20. Progress 0 and 1 both store 8.
        saveSetting(1, (radius - 50) * 2);
        return result;
    }

    public Bitmap createSizeBrush(int size) {
        // Sizes below 5 become 5, and that clamped size is what gets stored. The bitmap is size +
        // 10 pixels square, leaving a 5-pixel margin around the disc; size 40 gives 50x50.
        if (size < 5) {
            size = 5;
        }
        int diameter = size + 10;
        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);

        android.graphics.Canvas c = new android.graphics.Canvas(bitmap);
        Paint p = new Paint();
        p.setStrokeWidth(5.0f);
        p.setStyle(Paint.Style.FILL);

        float cx = bitmap.getWidth() / 2.0f;
        float cy = bitmap.getHeight() / 2.0f;
        c.drawCircle(cx, cy, size / 2.0f, p);

        saveSetting(0, size);
        return bitmap;
    }

    public final Paint createBlurPaint(int blurRadiusProgress) {
        int radiusPx = getSetting(0);

        Paint pt = new Paint();
        pt.setAlpha(0);
        pt.setAntiAlias(true);
        pt.setStyle(Paint.Style.STROKE);
        pt.setStrokeJoin(Paint.Join.ROUND);
        pt.setStrokeCap(Paint.Cap.ROUND);
        pt.setStrokeWidth(radiusPx);
        pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // createBlurBrush passes values from 51 up, so 100 or more gives a hard edge. Below that
        // the mask radius is size * (100 - value) * 1.8 / 200; size 50 with value 60 gives 18.
        if (blurRadiusProgress >= 100 || blurRadiusProgress <= 0) {
            pt.setMaskFilter(null);
        } else if (blurRadiusProgress > 0) {
            float maskRadius = ((float) radiusPx * (100 - blurRadiusProgress) * 1.8f) / 200.0f;
            pt.setMaskFilter(new BlurMaskFilter(maskRadius, BlurMaskFilter.Blur.NORMAL));
        } else {
            float fallback = 1.8f * radiusPx / 2.0f;
            pt.setMaskFilter(new BlurMaskFilter(fallback, BlurMaskFilter.Blur.NORMAL));
        }

        return pt;
    }

    // ---------- Preferences ----------
    public final int getSetting(int which) {
        // which 0 reads "size" and any other value reads "hardness". Missing keys default to 50.
        SharedPreferences prefs = this.context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return prefs.getInt(which == 0 ? "size" : "hardness", 50);
    }

    public final void saveSetting(int which, int value) {
        SharedPreferences.Editor editor = this.context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
        editor.putInt(which == 0 ? "size" : "hardness", value);
        // apply writes to disk in the background, but later getSetting calls see the new value at
        // once.
        editor.apply();
    }

    // ---------- Eraser / Blur callbacks ----------
    public final void updateBrushPreview(int settingIndex, int progress) {
        // Removing and re-adding the preview keeps it above the drawing view in the container.
        removeCanvasView(copiedImage);

        Bitmap brush;
        // Index 0 builds a size preview and any other index builds a blur preview. Both builders
        // also persist their setting.
        if (settingIndex == 0) {
            brush = createSizeBrush(progress);
        } else {
            brush = createBlurBrush(progress);
        }

        copiedImage.setImageBitmap(brush);
        addCanvasView(copiedImage);
    }
}
