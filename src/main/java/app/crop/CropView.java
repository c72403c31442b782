/*
 * Crop selector: the bitmap is drawn scaled to fit the measured view, and everything outside the
 * crop rectangle is shaded. Touches are divided by scale to turn view pixels into bitmap pixels,
 * so crop always stays in bitmap coordinates and the getters return crop edges directly. A
 * touch-down picks a corner to resize or the interior to move, and later moves use that choice
 * until touch-up. scale is only set in onMeasure, so drawing and touches before the first measure
 * use scale 1. Each setMode call throws away the current rectangle.
 */
package app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the space given, with a crop rectangle the finger moves (inside) or
 * resizes (near a corner). Mode 0 is free; modes 1 to 10 keep the rectangle to RATIOS[mode]. The
 * rectangle is kept in bitmap pixels, so the getters report it as the crop edges.
 */
public class CropView extends View {

    /** Width and height of each mode's ratio; mode 0 (free) has none. Matches the button labels. */
    public static final int[][] RATIOS = {null, {1, 1}, {3, 4}, {4, 3}, {2, 3}, {3, 2}, {9, 16}, {16, 9}, {4, 5}, {5, 4}, {1, 2}};

    public Bitmap bitmap;
    public String label;
    public int screenWidth, screenHeight;
    /**
     * Index into RATIOS; a value outside 0..10 makes setMode and resize throw.
     */
    public int mode;
    /** Crop rectangle in bitmap pixels. */
    public RectF crop = new RectF();
    /** Bitmap pixels to view pixels. */
    public float scale = 1;
    public Paint borderPaint = new Paint();
    public Paint shadePaint = new Paint();
    /** Corner being dragged (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left), 4 = move, -1 = none. */
    public int dragging = -1;
    /**
     * Last touch point in bitmap pixels, so each move applies only the step since the previous
     * event.
     */
    public float lastX, lastY;
    /**
     * Corner grab reach and minimum rectangle side in view pixels; findCorner and resize divide it
     * by scale to get bitmap pixels.
     */
    public float touchRadius;

    /**
     * screenWidth and screenHeight bound the view when its parent sets no limit; lineWidth is the
     * border width in dp.
     */
    public CropView(Context context, String label, int screenWidth, int screenHeight, Bitmap bitmap, int lineWidth) {
        super(context);
        this.label = label;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.bitmap = bitmap;
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(lineWidth * density);
        borderPaint.setTextSize(14 * density);
        // ARGB colour with alpha 0x99, so the photo stays visible through the shade.
        shadePaint.setColor(0x99000000);
        // Free mode starts with a rectangle covering the whole bitmap.
        setMode(0);
    }

    /** Selects a ratio mode and resets the rectangle to the largest one it allows, centred. */
    public void setMode(int mode) {
        this.mode = mode;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (RATIOS[mode] != null) {
            float ratio = (float) RATIOS[mode][0] / RATIOS[mode][1];
            // Example: a 1000x500 bitmap in mode 1 (1:1) has w/h = 2 > 1, so w becomes 500 and the
            // rectangle is 500x500 at left 250, top 0.
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        float left = (bitmap.getWidth() - w) / 2, top = (bitmap.getHeight() - h) / 2;
        crop.set(left, top, left + w, top + h);
        invalidate();
    }

    public int getLeftPos() {
        return Math.round(crop.left);
    }

    public int getTopPos() {
        return Math.round(crop.top);
    }

    public int getRightPos() {
        return Math.round(crop.right);
    }

    public int getBottomPos() {
        return Math.round(crop.bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no limit from the parent, the screen size passed to the constructor bounds the
        // view.
        int maxW = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? screenWidth : MeasureSpec.getSize(widthMeasureSpec);
        int maxH = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? screenHeight : MeasureSpec.getSize(heightMeasureSpec);
        // Fit scale is the smaller axis ratio; e.g. a 2000x1000 bitmap in 1000x1000 gives 0.5 and
        // a 1000x500 view, so the view keeps the bitmap's aspect and may be smaller than offered.
        scale = Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight());
        setMeasuredDimension(Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
        // Rectangle converted to view pixels for drawing.
        float l = crop.left * scale, t = crop.top * scale, r = crop.right * scale, b = crop.bottom * scale;
        // Shade what falls outside the rectangle.
        canvas.drawRect(0, 0, getWidth(), t, shadePaint);
        // The bottom band and the left and right bands between t and b do not overlap the top
        // band, so the shade has an even darkness.
        canvas.drawRect(0, b, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, t, l, b, shadePaint);
        canvas.drawRect(r, t, getWidth(), b, shadePaint);
        canvas.drawRect(l, t, r, b, borderPaint);
        if (label != null) {
            // The label sits half a text height above the top-left corner; since borderPaint is a
            // stroke paint, the text is drawn outlined.
            canvas.drawText(label, l, t - borderPaint.getTextSize() / 2, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch point converted to bitmap pixels, the space crop is kept in.
        float x = event.getX() / scale, y = event.getY() / scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested before the interior, so a grab near a corner resizes rather
                // than moves.
                dragging = findCorner(x, y);
                if (dragging < 0 && crop.contains(x, y)) {
                    dragging = 4;
                }
                lastX = x;
                lastY = y;
                // A down outside both the rectangle and the corners returns false, and the view
                // then receives no MOVE or UP for that gesture.
                return dragging >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 4) {
                    // Moves by the step since the last event, not from the touch-down point.
                    move(x - lastX, y - lastY);
                } else if (dragging >= 0) {
                    resize(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = -1;
                return true;
        }
        return false;
    }

    /** The corner within reach of (x, y) in bitmap pixels, or -1. */
    public int findCorner(float x, float y) {
        float[] xs = {crop.left, crop.right, crop.right, crop.left};
        float[] ys = {crop.top, crop.top, crop.bottom, crop.bottom};
        // The reach is 24dp on screen, expressed in bitmap pixels.
        float reach = touchRadius / scale;
        // Corners are tried in order 0 to 3, so when several are in reach on a tiny rectangle the
        // lowest index wins.
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - xs[i]) <= reach && Math.abs(y - ys[i]) <= reach) {
                return i;
            }
        }
        return -1;
    }

    /** Moves the rectangle by (dx, dy), kept inside the bitmap. */
    public void move(float dx, float dy) {
        // dx is clamped to the range from -left to width - right, so the rectangle stops at the
        // edge without shrinking; e.g. left 10 with dx -30 moves by -10.
        dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
        dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
        crop.offset(dx, dy);
    }

    /**
     * Drags the held corner to (x, y) while the opposite corner stays put; a ratio mode takes the
     * width from x and derives the height. The rectangle stays inside the bitmap and at least
     * touchRadius wide.
     */
    public void resize(float x, float y) {
        // Corners 1 and 2 are on the right, corners 2 and 3 at the bottom.
        boolean right = dragging == 1 || dragging == 2, bottom = dragging >= 2;
        float fixedX = right ? crop.left : crop.right, fixedY = bottom ? crop.top : crop.bottom;
        // Room from the fixed edge to the bitmap border on the dragged side.
        float maxW = right ? bitmap.getWidth() - fixedX : fixedX;
        float maxH = bottom ? bitmap.getHeight() - fixedY : fixedY;
        float min = touchRadius / scale;
        // The width is the distance from the fixed edge, clamped to maxW and at least min; because
        // abs is used, a finger crossing the fixed edge does not flip the rectangle to the other
        // side.
        float w = Math.max(min, Math.min(Math.abs(x - fixedX), maxW));
        float h = Math.max(min, Math.min(Math.abs(y - fixedY), maxH));
        if (RATIOS[mode] != null) {
            float ratio = (float) RATIOS[mode][0] / RATIOS[mode][1];
            // Ratio modes ignore y: height follows width, and if it overflows the height is capped
            // and the width recomputed; e.g. 3:4 (0.75) with w 300 gives h 400, and with maxH 200
            // it becomes h 200 and w 150.
            h = w / ratio;
            if (h > maxH) {
                h = maxH;
                w = h * ratio;
            }
        }
        // The edges are rebuilt from the fixed corner, so the opposite corner never moves.
        crop.left = right ? fixedX : fixedX - w;
        crop.right = crop.left + w;
        crop.top = bottom ? fixedY : fixedY - h;
        crop.bottom = crop.top + h;
    }
}
