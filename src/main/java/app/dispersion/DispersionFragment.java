/*
 * Turns a user-drawn region of a photo into a dispersion effect in two stages. First a
 * CustomCropView shows the source bitmap, scaled to fit the screen. When the crop view reports
 * onCropFinished, its points become a path that masks the source, and the bounding box of that
 * region is cut out and split into a grid of blocks. The blocks go to a CanvasDispersion that
 * replaces the crop view, and the hidden controls are then revealed. Mode buttons choose which
 * parameter the shared seek bar edits, and SeekBarListener reads currentMode and the stored values
 * through the static accessors.
 */
package app.dispersion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrabex.photo.widgets.canvas.CanvasDispersion;
import com.evrabex.photo.widgets.canvas.CustomCropView;

import photo.editor.app.feature.edit.common.BlurUtils;
import app.util.DrawableIcons;
import app.photo.cut.FloatPoint;

import java.util.ArrayList;
import java.util.List;

import motion.photo.editor.R;

public class DispersionFragment extends Fragment implements CustomCropView.CropCallback, View.OnClickListener {
    public LinearLayout canvasContainer;
    public LinearLayout footer;
    public LinearLayout.LayoutParams containerParams;
    public ImageButton applyButton;
    public CanvasDispersion dispersionView;
    public Bitmap sourceBitmap;
    public Bitmap resultBitmap;
    public Bitmap maskBitmap;
    public Activity activity;
    public DispersionListener listener;
    public TextView titleText;
    public TextView countText;
    public Button stretchButton;
    public Button directionButton;
    public Button sizeButton;
    public Button fadeButton;
    public Button blurButton;
    public SeekBar seekBar;
    public View rootView;
    public LinearLayout supportBar;
    public CustomCropView cropView;
    public Button activeButton;
    public int topMargin;
    /**
     * Mode numbers are 1-based. updateButtonIcons subtracts one to index the icon arrays, which
     * lines them up with the buttonIds order of stretch, size, fade, blur.
     */
    public final int modeStretch = 1;
    public final int modeSize = 2;
    public final int modeDirection = 3;
    public final int modeFade = 3;
    public final int modeBlur = 4;
    /**
     * Starts as stretch, which is why the onClick(stretchButton) call in setupViews changes no
     * values.
     */
    public int currentMode = modeStretch;
    /**
     * Stored slider values. fade and blur hold 100 minus the slider position, and the others hold
     * the position itself.
     */
    public int stretchValue = 10;
    public int directionValue = 0;
    public int sizeValue = 5;
    public int fadeValue = 100;
    public int blurValue = 100;
    public Button[] modeButtons = new Button[4];
    public int[] buttonIds = new int[]{R.id.btnStretch, R.id.btnSize, R.id.btnFade, R.id.btnBlur};
    public int[] normalIcons = DrawableIcons.dispersionIcons;
    public int[] selectedIcons = DrawableIcons.dispersionSelectedIcons;

    public static int setStretchValue(DispersionFragment fragment, int value) {
        fragment.stretchValue = value;
        return value;
    }

    /**
     * Fits the bitmap inside maxWidth by maxHeight while keeping its aspect ratio, scaling up as
     * well as down. If either limit is zero or less, the same bitmap is returned. For example,
     * 1000x500 into 1080x1920 gives ratios 2.0 and 0.5625, so width is the limit and the result is
     * 1080x540.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        Bitmap scaledBitmap = bitmap;
        if (maxHeight > 0 && maxWidth > 0) {
            int scaledHeight;
            int scaledWidth;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float ratioBitmap = (float) width / height;
            float ratioMax = (float) maxWidth / maxHeight;
            // A box that is relatively wider than the image makes height the binding limit.
            if (ratioMax > ratioBitmap) {
                scaledWidth = (int) (maxHeight * ratioBitmap);
                scaledHeight = maxHeight;
            } else {
                scaledHeight = (int) (maxWidth / ratioBitmap);
                scaledWidth = maxWidth;
            }
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        }
        return scaledBitmap;
    }

    public static CanvasDispersion getDispersionView(DispersionFragment fragment) {
        return fragment.dispersionView;
    }

    public static int getCurrentMode(DispersionFragment fragment) {
        return fragment.currentMode;
    }

    public static int setSizeValue(DispersionFragment fragment, int value) {
        fragment.sizeValue = value;
        return value;
    }

    public static int getSizeValue(DispersionFragment fragment) {
        return fragment.sizeValue;
    }

    public static int setFadeValue(DispersionFragment fragment, int value) {
        fragment.fadeValue = value;
        return value;
    }

    public static int getFadeValue(DispersionFragment fragment) {
        return fragment.fadeValue;
    }

    /**
     * Centres the image vertically between header and footer, using half of the screen height
     * minus the header, footer and image heights. Heights are read at call time, so a view not yet
     * laid out counts as 0: a 1920 screen and a 1080 image give 420. The result is both returned
     * and stored in topMargin, and any exception yields 0 for both.
     */
    public final int computeTopOffset(View rootView) {
        try {
            int headerHeight = rootView.findViewById(R.id.apply_header).getHeight();
            int footerHeight = rootView.findViewById(R.id.footer).getHeight();
            int imgHeight = sourceBitmap.getHeight();
            int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
            topMargin = ((screenHeight - footerHeight) - imgHeight) - headerHeight;
            topMargin /= 2;
            return (((screenHeight - headerHeight) - imgHeight) - footerHeight) / 2;
        } catch (Exception e) {
            topMargin = 0;
            return 0;
        }
    }

    @Override
    public void onCropFinished() {
        cropToPoints();
    }

    /**
     * Used for modes whose stored value is 100 minus the slider, so the slider goes to 100 -
     * newValue; a fade of 100 puts it at 0. currentMode is switched before setProgress, so the
     * change that SeekBarListener receives is read under the new mode and maps back to the stored
     * value.
     */
    public final void applyInvertedMode(int newMode, int newValue, int stringRes) {
        if (currentMode != newMode && newValue >= 0) {
            currentMode = newMode;
            seekBar.setProgress(100 - newValue);
            countText.setText(String.valueOf(newValue));
            titleText.setText(getText(stringRes));
        }
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    /**
     * size is the block edge in pixels; a crop narrower or shorter than size gets one block that
     * way. Blocks are width/col wide, so the remainder is dropped: width 100 with size 30 gives 3
     * blocks of 33 and loses 1 pixel.
     */
    public final void showDispersion(Bitmap croppedBitmap, int size, Rect rect) {
        List<FloatPoint> origins = new ArrayList<FloatPoint>();
        List<Bitmap> blocks = new ArrayList<Bitmap>();
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap, croppedBitmap.getWidth(), croppedBitmap.getHeight(), true);
        int col = Math.max(1, croppedBitmap.getWidth() / size);
        int row = Math.max(1, croppedBitmap.getHeight() / size);
        int verticalBlock = croppedBitmap.getHeight() / row;
        int horizonBlock = croppedBitmap.getWidth() / col;
        // Split the cropped bitmap into a grid of blocks
        int y = 0;
        for (int j = 0; j < row; j++) {
            int x=0;
            for (int i=0; i < col; i++) {
                // Blocks are appended row by row, left to right, so block k sits at row k / col
                // and column k % col.
                blocks.add(Bitmap.createBitmap(scaledBitmap, x, y, horizonBlock, verticalBlock));
                origins.add(new FloatPoint(x, y));
                x += horizonBlock;
            }
            y += verticalBlock;
        }
        dispersionView = new CanvasDispersion(activity);
        dispersionView.initialize(sourceBitmap, blocks, cropView.getPoints(), verticalBlock, horizonBlock, col, row, rect.left, rect.top, croppedBitmap);
        // Tears down the crop stage: its bitmap is dropped, it is hidden, and the container then
        // holds only the dispersion view.
        cropView.setData(null);
        cropView.setVisibility(View.GONE);
        canvasContainer.removeAllViews();
        canvasContainer.addView(dispersionView, containerParams);
        seekBar.setVisibility(View.VISIBLE);
        applyButton.setVisibility(View.VISIBLE);
        footer.setVisibility(View.VISIBLE);
        supportBar.setVisibility(View.VISIBLE);
        supportBar.bringToFront();
        // Starts the slider at 25, matching the 25 that setupViews put in countText. Because
        // dispersionView now exists, SeekBarListener applies this under the current mode.
        seekBar.setProgress(25);
    }

    /**
     * The previous button is reset to its plain icon before the new one gets its selected icon, so
     * passing the same button as both leaves it selected.
     */
    public final void updateButtonIcons(Button oldBtn, Button newBtn, int newMode, int oldMode) {
        oldBtn.setCompoundDrawablesWithIntrinsicBounds(0, normalIcons[oldMode - 1], 0, 0);
        newBtn.setCompoundDrawablesWithIntrinsicBounds(0, selectedIcons[newMode - 1], 0, 0);
        activeButton = newBtn;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the inflated view, because a retained instance outlives the activity it was
        // attached to.
        rootView = null;
    }

    public void setListener(DispersionListener listener) {
        this.listener = listener;
    }

    /**
     * Same guard as applyInvertedMode, but the slider shows the stored value directly.
     */
    public final void applyMode(int newMode, int newValue, int stringRes) {
        if (currentMode != newMode && newValue >= 0) {
            currentMode = newMode;
            seekBar.setProgress(newValue);
            countText.setText(String.valueOf(newValue));
            titleText.setText(getText(stringRes));
            return;
        }
    }

    /**
     * cropView must exist before this runs, because it is added to the container here. Controls
     * used only in the dispersion stage start hidden, and showDispersion reveals them.
     */
    public final void setupViews(View v) {
        titleText = (TextView) v.findViewById(R.id.tvFunction);
        countText = (TextView) v.findViewById(R.id.tvCount);
        stretchButton = (Button) v.findViewById(R.id.btnStretch);
        sizeButton = (Button) v.findViewById(R.id.btnSize);
        directionButton = (Button) v.findViewById(R.id.btnDirection);
        fadeButton = (Button) v.findViewById(R.id.btnFade);
        blurButton = (Button) v.findViewById(R.id.btnBlur);
        for (int i = 0; i < modeButtons.length; i++) {
            modeButtons[i] = (Button) v.findViewById(buttonIds[i]);
            modeButtons[i].setBackgroundColor(getResources().getColor(R.color.white));
            modeButtons[i].setCompoundDrawablesWithIntrinsicBounds(0, normalIcons[i], 0, 0);
            modeButtons[i].setOnClickListener(this);
        }
        activeButton = modeButtons[0];
        supportBar = (LinearLayout) v.findViewById(R.id.supportFooter);
        supportBar.setVisibility(View.GONE);
        footer = (LinearLayout) v.findViewById(R.id.footer);
        seekBar = (SeekBar) v.findViewById(R.id.seekBar);
        int color = getResources().getColor(R.color.button_tint);
        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // getThumb exists only from API 16, so older devices keep the default thumb colour.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        applyButton = (ImageButton) v.findViewById(R.id.button_apply_action);
        applyButton.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        footer.setVisibility(View.INVISIBLE);
        canvasContainer = (LinearLayout) v.findViewById(R.id.linear);
        containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Java evaluates arguments left to right, so computeTopOffset runs first and refreshes
        // topMargin before it is read as the bottom margin, which makes the two margins equal.
        containerParams.setMargins(0, computeTopOffset(v), 0, topMargin);
        canvasContainer.addView(cropView, containerParams);
        v.findViewById(R.id.button_apply_action).setOnClickListener(this);
        v.findViewById(R.id.button_cancel_action).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        // currentMode is already stretch, so applyMode skips its updates and only the icon swap
        // happens. That is why the count and title below are set by hand.
        onClick(stretchButton);
        countText.setText("25");
        titleText.setText(getText(R.string.button_text_stretch));
    }

    /**
     * Builds a mask the size of the crop view: the points are filled as a path with the default
     * opaque paint, then SRC_IN draws the source only where that path was painted. The path's
     * region bounds, clipped to the mask, choose the rectangle cut out as resultBitmap. A path
     * enclosing no area gives empty bounds, and createBitmap rejects a zero width or height.
     */
    public void cropToPoints() {
        maskBitmap = Bitmap.createBitmap(cropView.getWidth(), cropView.getHeight(), sourceBitmap.getConfig());
        Canvas canvas = new Canvas(maskBitmap);
        Path path = new Path();
        List<Point> points = cropView.getPoints();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        Paint paint = new Paint();
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source is drawn at the canvas origin, so the points are treated as pixel positions
        // in the scaled source.
        canvas.drawBitmap(sourceBitmap, 0.0f, 0.0f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPath(path, paint);
        Region region = new Region();
        region.setPath(path, new Region(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()));
        Rect bounds = region.getBounds();
        resultBitmap = Bitmap.createBitmap(maskBitmap, bounds.left, bounds.top, bounds.width(), bounds.height());
        // The block edge is 5 dp converted by BlurUtils, the same conversion SeekBarListener
        // applies to the size slider.
        int blockSize = BlurUtils.dpToPx(activity, 5);
        showDispersion(resultBitmap, blockSize, bounds);
    }

    public void notifyCancel() {
        listener.onCancel();
    }

    @Override
    public void onClick(View v) {
        // Mode buttons swap icons using the outgoing currentMode before changing mode. Apply does
        // nothing until a dispersion view exists, and cancel does nothing without a listener.
        switch (v.getId()) {
            case R.id.btnStretch:
                updateButtonIcons(activeButton, stretchButton, modeStretch, currentMode);
                applyMode(modeStretch, stretchValue, R.string.button_text_stretch);
                break;
            case R.id.btnSize:
                updateButtonIcons(activeButton, sizeButton, modeSize, currentMode);
                applyMode(modeSize, sizeValue, R.string.button_text_size);
                break;
            case R.id.btnDirection:
                updateButtonIcons(activeButton, directionButton, modeDirection, currentMode);
                applyMode(modeDirection, directionValue, R.string.button_text_direction);
                break;
            case R.id.btnFade:
                updateButtonIcons(activeButton, fadeButton, modeFade, currentMode);
                applyInvertedMode(modeFade, fadeValue, R.string.button_text_fade);
                break;
            case R.id.btnBlur:
                updateButtonIcons(activeButton, blurButton, modeBlur, currentMode);
                applyInvertedMode(modeBlur, blurValue, R.string.button_text_blur);
                break;
            case R.id.button_apply_action:
                if (dispersionView != null) {
                    Bitmap outputBitmap = dispersionView.getResultBitmap();
                    listener.onApply(outputBitmap);
                    break;
                }
                break;
            case R.id.button_cancel_action:
                if (listener != null) {
                    listener.onCancel();
                    break;
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);
        rootView = inflater.inflate(R.layout.fragment_dispersion, container, false);
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        // sourceBitmap must already be set through setSourceBitmap, and it is replaced by its
        // fit-to-screen copy before the crop view receives it.
        sourceBitmap = scaleBitmap(sourceBitmap, screenWidth, screenHeight);
        // Created before setupViews, which adds it to the container.
        cropView = new CustomCropView(getActivity());
        cropView.setData(sourceBitmap);
        cropView.setCallback(this);
        setupViews(rootView);
        return rootView;
    }

    public interface DispersionListener {
        void onApply(Bitmap outputBitmap);

        void onCancel();
    }
}
