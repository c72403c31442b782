/*
 * A picture sticker that can be selected, moved, turned, faded, tinted and given blur effects.
 * Every setter that changes the source, tint or an effect calls applyEffects, which rebuilds
 * stickerBitmap from the tint if set, else the source, through blur, motion blur and focal zoom in
 * that order; onDraw then draws only stickerBitmap. Position and transform live in stickerData,
 * also returned by getData. Selection changes reach editModeListener, and busy is set on a handled
 * touch-down while a ResetFlagRunnable is posted on touch-up or cancel.
 */
package app.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;

import app.photo.editor.feature.sticker.decor.TextItem;
import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;

/**
 * A picture sticker over the photo. sourceBitmap (or its colour version) goes through blur,
 * motion blur and focal zoom into the bitmap that is drawn, at stickerData's x,y under its
 * matrix with stickerPaint's alpha.
 */
public class LayerItem extends DecorateView {
    /** Copies drawn for a motion blur or focal zoom. */
    public static final int BLUR_STEPS = 8;

    /**
     * Holds the position (x, y) and the matrix applied when drawing.
     */
    public StickerData stickerData;
    public Bitmap sourceBitmap;
    /** sourceBitmap tinted by the colour picker, or null for none. */
    public Bitmap colorBitmap;
    /** The bitmap as drawn: the effects applied to the colour or source bitmap. */
    public Bitmap stickerBitmap;
    public Paint stickerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /** True from a touch-down on the item until just after its touch-up. */
    public boolean busy;
    public Integer effectId;
    public String filePath;
    /**
     * Blur radius in pixels; 0 or less skips the blur step.
     */
    public int blurSticker;
    /**
     * Scale of 0..100; 0 or less skips motion blur.
     */
    public float motionBlurDistance;
    /**
     * Scale of 0..100, multiplied by 3.6 in applyEffects to get degrees.
     */
    public float motionBlurAngle;
    /**
     * With focalZoomHorizontal, 0..100 each; both 0 or less skip focal zoom.
     */
    public int focalZoomVertical;
    public int focalZoomHorizontal;
    /**
     * Only stored and returned; applyEffects never reads it.
     */
    public int colorStickerIndex;
    public LayerItemListener editModeListener;

    public interface LayerItemListener {
        void onLayerSelected(LayerItem layerItem);

        void onLayerDeselected(LayerItem layerItem);
    }

    /**
     * Without stickerData the sticker gets a new one and is centred at the view's first size.
     */
    public LayerItem(Context context, Bitmap bitmap, StickerData stickerData, Bitmap deleteIcon, Bitmap zoomIcon, Integer effectId, String filePath) {
        super(context);
        this.sourceBitmap = bitmap;
        // No effects are applied yet, so the drawn bitmap starts as the source itself and every
        // effect field starts at 0.
        this.stickerBitmap = bitmap;
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        this.effectId = effectId;
        this.filePath = filePath;
        // placed is false only when a fresh StickerData has to be made here.
        this.placed = stickerData != null;
        this.stickerData = stickerData != null ? stickerData : new StickerData(bitmap.getWidth());
    }

    @Override
    public TextItem getData() {
        return this.stickerData;
    }

    public StickerData getStickerData() {
        return this.stickerData;
    }

    @Override
    public RectF getContentBounds() {
        // Bounds before the matrix is applied: x, y plus the drawn bitmap's size, which the
        // effects keep equal to the source's.
        return new RectF(this.stickerData.x, this.stickerData.y, this.stickerData.x + this.stickerBitmap.getWidth(), this.stickerData.y + this.stickerBitmap.getHeight());
    }

    public Bitmap getSavedStickerBitmap() {
        return this.stickerBitmap;
    }

    public void setStickerViewEditModeListener(LayerItemListener editModeListener) {
        this.editModeListener = editModeListener;
    }

    /**
     * A change of selection is also told to the edit-mode listener.
     */
    @Override
    public void setViewSelected(boolean selected) {
        // Taken before the super call so the listener hears only real changes, not a repeat of the
        // current state.
        boolean changed = this.selected != selected;
        super.setViewSelected(selected);
        if (changed && this.editModeListener != null) {
            if (selected) {
                this.editModeListener.onLayerSelected(this);
            } else {
                this.editModeListener.onLayerDeselected(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean handled = super.onTouchEvent(motionEvent);
        int action = motionEvent.getActionMasked();
        // busy is set only when the base class handled the down.
        if (action == MotionEvent.ACTION_DOWN && handled) {
            this.busy = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Posted rather than run now, so it runs after this touch-up has been dispatched.
            post(new ResetFlagRunnable(this));
        }
        return handled;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // The matrix carries rotations and flips; x and y place the bitmap before the matrix
        // applies.
        canvas.concat(this.stickerData.matrix);
        canvas.drawBitmap(this.stickerBitmap, this.stickerData.x, this.stickerData.y, this.stickerPaint);
        canvas.restore();
        // Handles are drawn after restore, so the sticker matrix does not transform them.
        drawHandles(canvas);
    }

    public int getBitmapAlpha() {
        return this.stickerPaint.getAlpha();
    }

    public void setBitmapAlpha(int alpha) {
        // Alpha 0..255 is kept on the paint only; stickerBitmap is unchanged, so no effects are
        // rebuilt.
        this.stickerPaint.setAlpha(alpha);
        invalidate();
    }

    /** Turns the sticker on screen about its centre. */
    public void rotate(int degrees) {
        float[] center = getCenter();
        // postRotate composes after the existing transform, so repeated calls add up.
        this.stickerData.matrix.postRotate(degrees, center[0], center[1]);
        invalidate();
    }

    /** Mirrors the sticker on screen left to right about its centre. */
    public void flip() {
        float[] center = getCenter();
        // Scaling x by -1 twice cancels out, so a second flip restores the sticker.
        this.stickerData.matrix.postScale(-1.0f, 1.0f, center[0], center[1]);
        invalidate();
    }

    /**
     * Adopts bitmap (e.g. the erased sticker) as the new source; a colour version is dropped.
     */
    public void setStickerSource(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        // The old tint was made from the old source, so it is dropped; colorStickerIndex is left
        // unchanged.
        this.colorBitmap = null;
        applyEffects();
    }

    /** Sets blur, motion blur distance and angle, and focal zoom vertical and horizontal at once. */
    public void setupTransform(int blur, float motionDistance, float motionAngle, int focalVertical, int focalHorizontal) {
        this.blurSticker = blur;
        this.motionBlurDistance = motionDistance;
        this.motionBlurAngle = motionAngle;
        this.focalZoomVertical = focalVertical;
        this.focalZoomHorizontal = focalHorizontal;
        applyEffects();
    }

    public int getBlurSticker() {
        return this.blurSticker;
    }

    /** radius in pixels; 0 is no blur. */
    public void setBlurSticker(int radius) {
        this.blurSticker = radius;
        applyEffects();
    }

    public float getMotionBlurDistance() {
        return this.motionBlurDistance;
    }

    public float getMotionBlurAngle() {
        return this.motionBlurAngle;
    }

    /** distance and angle are 0..100; angle 100 is a full turn. Distance 0 is no motion blur. */
    public void setMotionBlur(float distance, float angle) {
        this.motionBlurDistance = distance;
        this.motionBlurAngle = angle;
        applyEffects();
    }

    public int getFocalZoomHorizontal() {
        return this.focalZoomHorizontal;
    }

    public int getFocalZoomVertical() {
        return this.focalZoomVertical;
    }

    /** Zoom blur strength along each axis, 0..100; both 0 is none. */
    public void setFocalZoom(int vertical, int horizontal) {
        this.focalZoomVertical = vertical;
        this.focalZoomHorizontal = horizontal;
        applyEffects();
    }

    public int getColorStickerIndex() {
        return this.colorStickerIndex;
    }

    public void setColorStickerIndex(int colorStickerIndex) {
        this.colorStickerIndex = colorStickerIndex;
    }

    /** The tinted source; the source bitmap itself means no tint. */
    public void setColorBitmap(Bitmap bitmap) {
        // The check is identity (==), so passing the source clears the tint, while an equal copy
        // still counts as one.
        this.colorBitmap = bitmap == this.sourceBitmap ? null : bitmap;
        applyEffects();
    }

    /**
     * Rebuilds the drawn bitmap (the same size as the source): blur, then motion blur, then focal
     * zoom.
     */
    public void applyEffects() {
        // The tint replaces the source as input; each later step reads the previous step's output.
        Bitmap bitmap = this.colorBitmap != null ? this.colorBitmap : this.sourceBitmap;
        if (this.blurSticker > 0) {
            // The blur is asked for at the bitmap's own size so the sticker keeps its dimensions.
            BlurFactor factor = new BlurFactor();
            factor.width = bitmap.getWidth();
            factor.height = bitmap.getHeight();
            factor.radius = this.blurSticker;
            bitmap = Blur.of(getContext(), bitmap, factor);
        }
        if (this.motionBlurDistance > 0.0f) {
            // Up to a fifth of the longer side at distance 100.
            float length = this.motionBlurDistance * Math.max(bitmap.getWidth(), bitmap.getHeight()) / 500.0f;
            // Degrees are angle times 3.6; e.g. 25 is 90 degrees, and since canvas y points down
            // the copies trail downward.
            double radians = Math.toRadians(this.motionBlurAngle * 3.6f);
            // The result keeps the bitmap's size, so copies shifted past the edge are cut off.
            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // The farthest copy is the faintest; the sticker itself is drawn last, on top.
            for (int i = BLUR_STEPS; i >= 0; i--) {
                // Offset of copy i along the angle; e.g. distance 50 on a 400x200 bitmap gives
                // length 40, so copy 8 sits 40 px away and each step is 5 px.
                float step = length * i / BLUR_STEPS;
                // With integer division, alpha goes from 255*1/9 = 28 for the farthest copy to 255
                // for i = 0.
                paint.setAlpha(255 * (BLUR_STEPS + 1 - i) / (BLUR_STEPS + 1));
                canvas.drawBitmap(bitmap, (float) (step * Math.cos(radians)), (float) (step * Math.sin(radians)), paint);
            }
            bitmap = result;
        }
        if (this.focalZoomVertical > 0 || this.focalZoomHorizontal > 0) {
            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            float cx = bitmap.getWidth() / 2.0f;
            float cy = bitmap.getHeight() / 2.0f;
            // Copies grow about the centre up to 30% more along each axis at 100.
            for (int i = BLUR_STEPS; i >= 0; i--) {
                canvas.save();
                // Scale for copy i; e.g. horizontal 100 gives 1 + 0.3*i/8, so copy 8 is 1.3 times
                // wide and copy 0 is unscaled, and scaling about (cx, cy) keeps the copies
                // centred.
                canvas.scale(1.0f + this.focalZoomHorizontal * 0.003f * i / BLUR_STEPS, 1.0f + this.focalZoomVertical * 0.003f * i / BLUR_STEPS, cx, cy);
                paint.setAlpha(255 * (BLUR_STEPS + 1 - i) / (BLUR_STEPS + 1));
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
                canvas.restore();
            }
            bitmap = result;
        }
        // The previous stickerBitmap is simply replaced here, not recycled.
        this.stickerBitmap = bitmap;
        invalidate();
    }
}
