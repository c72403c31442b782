/*
 * Traces a freehand outline over a bitmap drawn unscaled at the view's origin, so touch
 * coordinates are already bitmap pixels. Touch events fill the shared points list and invalidate
 * the view, and onDraw strokes that list as an open polyline over the bitmap. Lifting the finger
 * reports the outline through the callback, and the next touch-down starts a new one.
 */
package com.evrabex.photo.widgets.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bitmap at the view's origin and lets the finger trace a freehand outline over it. When
 * the finger lifts after at least three points, the CropCallback hears onCropFinished and
 * getPoints holds the outline in bitmap pixels.
 */
public class CustomCropView extends View {

    public interface CropCallback {
        void onCropFinished();
    }

    public Bitmap bitmap;
    public CropCallback callback;
    public List<Point> points = new ArrayList<Point>();
    public Paint linePaint = new Paint();

    public CustomCropView(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        // The stroke is 3 dp wide, for example 9 px at density 3.
        linePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /** The bitmap to trace over; null lets go of it. */
    public void setData(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setCallback(CropCallback callback) {
        this.callback = callback;
    }

    public List<Point> getPoints() {
        // Returns the live list rather than a copy; the next ACTION_DOWN clears it, so a caller
        // that keeps it past that point sees it emptied.
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        // A path needs at least two points, so a lone touch-down draws nothing.
        if (points.size() > 1) {
            Path path = new Path();
            path.moveTo(points.get(0).x, points.get(0).y);
            for (int i = 1; i < points.size(); i++) {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
            canvas.drawPath(path, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated to whole pixels. A move event adds only its latest position,
        // not its batched history.
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                points.clear();
                points.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(point);
                break;
            case MotionEvent.ACTION_UP:
                points.add(point);
                // A down and an up alone give two points, so at least one move is needed before
                // the callback fires.
                if (points.size() >= 3 && callback != null) {
                    callback.onCropFinished();
                }
                break;
            // Other actions, including cancel and second-finger actions whose code carries a
            // pointer index, are declined and leave the points unchanged.
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
