/*
 * Custom view that lets the user lasso part of a bitmap and then draws a trail of fading copies of
 * that part. Touches add points until the finger lifts. closeLasso then masks the bitmap with the
 * closed path into croppedBitmap, and from then on touches are refused and every draw adds the
 * trail. getResultBitmap renders the same picture off screen at the bitmap's size, so the
 * on-screen lasso line never appears in it.
 */
package app.blur.cut.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bitmap at the view's origin; the finger lassoes a region of it. When the lasso closes,
 * the region is cut out and drawn imageCount times as a motion trail leading left from its place,
 * the farther copies fainter, with the region itself on top. The EraserListener hears showControls
 * then.
 */
public class EraserView extends View {

    public interface EraserListener {
        void showControls();
    }

    public Bitmap bitmap;
    public EraserListener listener;
    /** The lasso in view (= bitmap) pixels. */
    public ArrayList<Point> points = new ArrayList<Point>();
    /**
     * A non-null value marks the cut state: touches are refused, the lasso line is hidden and the
     * trail is drawn.
     */
    public Bitmap croppedBitmap;
    /**
     * Top-left corner of the region's box in bitmap pixels, clipped to the bitmap. Every copy is
     * placed relative to it.
     */
    public int boundLeft, boundTop;
    /**
     * Starts at 1, which gives one faint copy plus the region itself.
     */
    public int imageCount = 1;
    public Paint linePaint = new Paint();
    /**
     * One paint is shared by all the copies, and its alpha is set again before each one. Bitmap
     * filtering smooths copies drawn at fractional x offsets.
     */
    public Paint trailPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public EraserView(Context context, Bitmap bitmap, EraserListener listener) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        // 3 dp converted to pixels with the screen density, so a density of 3 gives a 9 px line.
        linePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /** Number of copies in the trail, at least 1. */
    public void setImageCount(int count) {
        // No lower bound is enforced here. With 0, the trail loop draws no copies and only the
        // region shows.
        imageCount = count;
        invalidate();
    }

    /** Replaces the region (e.g. as refined in the cut screen); it stays at the same bounds. */
    public void setCroppedBitmap(Bitmap bitmap) {
        croppedBitmap = bitmap;
        invalidate();
    }

    public Bitmap getCroppedBitmap() {
        return croppedBitmap;
    }

    /** Drops the lasso and the region. */
    public void reset() {
        points.clear();
        croppedBitmap = null;
        invalidate();
    }

    public boolean hasChanges() {
        return croppedBitmap != null;
    }

    /**
     * Returns the live list, so changes made by a caller alter the lasso itself.
     */
    public List<Point> getPointsList() {
        return points;
    }

    /** The lasso in bitmap pixels (the bitmap is drawn at the origin, so these match the view's). */
    public ArrayList<Point> getListPoint() {
        // A new list, unlike getPointsList, but the Point objects inside are shared with the view.
        return new ArrayList<Point>(points);
    }

    public int getBoundLeft() {
        return boundLeft;
    }

    public int getBoundTop() {
        return boundTop;
    }

    public Bitmap getResultBitmap() {
        // Always ARGB_8888 at the bitmap's size, whatever size the view has.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawPicture(new Canvas(result));
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPicture(canvas);
        // The line shows only while a lasso is being drawn and has at least two points.
        if (croppedBitmap == null && points.size() > 1) {
            canvas.drawPath(toPath(), linePaint);
        }
    }

    /**
     * The bitmap, then copies imageCount down to 1 of the region, each a further step of a tenth
     * of its width to the left and fainter, then the region in place.
     */
    public void drawPicture(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (croppedBitmap == null) {
            return;
        }
        // The step is a float, so narrow regions still shift: a 25 px wide region steps 2.5 px per
        // copy.
        float step = croppedBitmap.getWidth() / 10f;
        for (int i = imageCount; i >= 1; i--) {
            // With imageCount 3, the copies at i = 3, 2 and 1 get alpha 63, 127 and 191, so the
            // farthest copy is the faintest.
            trailPaint.setAlpha(255 * (imageCount + 1 - i) / (imageCount + 1));
            // Each copy moves left of boundLeft by step * i, so copy 3 of a 100 px wide region
            // sits 30 px to the left.
            canvas.drawBitmap(croppedBitmap, boundLeft - step * i, boundTop, trailPaint);
        }
        // A null paint draws the region at full opacity on top of the whole trail.
        canvas.drawBitmap(croppedBitmap, boundLeft, boundTop, null);
    }

    public Path toPath() {
        Path path = new Path();
        // Needs at least one point; onDraw requires more than one and closeLasso at least three
        // before calling.
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        return path;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once a region is cut, the lasso stays until reset.
        if (croppedBitmap != null) {
            return false;
        }
        // Coordinates are truncated to ints. They match bitmap pixels because the bitmap is drawn
        // at the origin.
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press drops any earlier lasso that was never closed.
                points.clear();
                points.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(point);
                break;
            case MotionEvent.ACTION_UP:
                points.add(point);
                // UP adds the final point before closing, so a plain tap gives two points and cuts
                // nothing.
                closeLasso();
                break;
            default:
                // Other actions, such as CANCEL, return false and leave the points unchanged.
                return false;
        }
        invalidate();
        return true;
    }

    /** Cuts the lassoed region out of the bitmap, if it encloses any of it. */
    public void closeLasso() {
        // Fewer than three points cannot enclose any area.
        if (points.size() < 3) {
            return;
        }
        Path path = toPath();
        // Closing joins the last point back to the first point.
        path.close();
        RectF box = new RectF();
        path.computeBounds(box, true);
        Rect bounds = new Rect();
        // roundOut widens the box to whole pixels so that partly covered edge pixels are kept.
        box.roundOut(bounds);
        // intersect clips the box to the bitmap and returns false when they do not overlap, and
        // isEmpty catches a result with no width or height. A lasso from x -50 to 40 is clipped to
        // 0 to 40.
        if (!bounds.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || bounds.isEmpty()) {
            return;
        }
        Bitmap region = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(region);
        // The translation lets the path and the bitmap be drawn in bitmap coordinates while the
        // region holds only the box.
        canvas.translate(-bounds.left, -bounds.top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The default paint fills the path opaque, and that fill becomes the mask.
        canvas.drawPath(path, paint);
        // SRC_IN keeps bitmap pixels only where the mask was painted and leaves the rest
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        boundLeft = bounds.left;
        boundTop = bounds.top;
        croppedBitmap = region;
        // The listener is called only after the region and its bounds are stored, so it can read
        // both.
        listener.showControls();
    }
}
