/*
 * A decoration view whose content is drawn through the matrix kept in its TextItem, so moving,
 * scaling and rotating only change that matrix. onSizeChanged gives the matrix its first
 * placement. onTouchEvent then hit-tests through the inverse matrix, starts a move or a zoom, and
 * posts the changes to the matrix. Selection is kept to one view per parent and is reported to the
 * selected listener. The touch-up listener gets the data at the end of every gesture.
 */
package com.evrabex.photo.main.collageFunction.textsticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.photo.editor.feature.sticker.decor.DecorateManager;
import app.photo.editor.feature.sticker.decor.ParcelableMatrix;
import app.photo.editor.feature.sticker.decor.TextItem;

/**
 * A decoration drawn over the photo through its data's matrix. Dragging it moves it; once it is
 * selected, the delete handle (top-left corner) removes it from its parent and the zoom handle
 * (bottom-right corner) scales and rotates it about its centre.
 */
public abstract class DecorateView extends View {
    /**
     * touchMode values. NONE between gestures, MOVE for a drag that began on the content, ZOOM for
     * one that began on the zoom handle.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_MOVE = 1;
    public static final int MODE_ZOOM = 2;

    public OnDecorateListener touchUpListener;
    public DecorateManager.OnDecorateListener selectedListener;
    public Bitmap deleteIcon;
    public Bitmap zoomIcon;
    public boolean selected;
    /** True once the data's matrix holds a placement (a new view is centred at its first size). */
    public boolean placed;
    public int touchMode = MODE_NONE;
    public float lastX;
    public float lastY;
    /** Whether the current touch began on an already selected view and has not moved it yet. */
    public boolean tapOnSelected;
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnDecorateListener {
        void onDecorate(TextItem textItem);
    }

    public DecorateView(Context context) {
        super(context);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(2.0f);
        this.borderPaint.setColor(Color.WHITE);
    }

    public abstract TextItem getData();

    /** The content's rectangle before the matrix is applied. */
    public abstract RectF getContentBounds();

    public void setOnDecorateViewTouchUp(OnDecorateListener touchUpListener) {
        this.touchUpListener = touchUpListener;
    }

    public void setTextAndStickerSelectedListener(DecorateManager.OnDecorateListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setMatrix(ParcelableMatrix matrix) {
        getData().getMatrix().set(matrix);
    }

    /**
     * Selecting tells the selected listener (view, then item); a call with the current state does
     * nothing.
     */
    public void setViewSelected(boolean selected) {
        // Deselecting never calls the listener. Only a change to selected reports the view and
        // then its item.
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        if (selected && this.selectedListener != null) {
            this.selectedListener.onViewSelected(this);
            this.selectedListener.onItemSelected(getData());
        }
        invalidate();
    }

    /**
     * A new view fits its content into half of its first size and centres it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs once per view. A zero size is skipped so the first real size does the placement.
        if (this.placed || w == 0 || h == 0) {
            return;
        }
        this.placed = true;
        RectF bounds = getContentBounds();
        // The scale fits the content into half the view and never enlarges it. For a 1000x800 view
        // and 600x200 content it is min(1, min(500/600, 400/200)) = 0.833, and the content is
        // centred at (500, 400).
        float scale = Math.min(1.0f, Math.min(w / 2.0f / bounds.width(), h / 2.0f / bounds.height()));
        Matrix matrix = getData().getMatrix();
        // The content centre is first moved to the origin, so the scale is about that centre. The
        // last step moves the centre to the middle of the view.
        matrix.setTranslate(-bounds.centerX(), -bounds.centerY());
        matrix.postScale(scale, scale);
        matrix.postTranslate(w / 2.0f, h / 2.0f);
    }

    /** Corners of the content on screen: top-left, top-right, bottom-right, bottom-left. */
    public float[] getCorners() {
        RectF b = getContentBounds();
        float[] corners = {b.left, b.top, b.right, b.top, b.right, b.bottom, b.left, b.bottom};
        // Corners are mapped in this order because the handles depend on it. Index 0,1 is the
        // delete handle and 4,5 is the zoom handle.
        getData().getMatrix().mapPoints(corners);
        return corners;
    }

    public float[] getCenter() {
        RectF b = getContentBounds();
        float[] center = {b.centerX(), b.centerY()};
        getData().getMatrix().mapPoints(center);
        return center;
    }

    public boolean containsPoint(float x, float y) {
        Matrix inverse = new Matrix();
        // The touch point is mapped back into content coordinates, so a rotated or scaled box is
        // hit-tested exactly. A matrix with no inverse, such as one scaled to zero, hits nothing.
        if (!getData().getMatrix().invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return getContentBounds().contains(point[0], point[1]);
    }

    public static boolean onHandle(Bitmap icon, float cx, float cy, float x, float y) {
        if (icon == null) {
            return false;
        }
        // The hit area is a square around the handle centre, reaching half the icon's larger side
        // plus 10 px. A 48 px icon answers within 34 px each way.
        float radius = Math.max(icon.getWidth(), icon.getHeight()) / 2.0f + 10.0f;
        return Math.abs(x - cx) <= radius && Math.abs(y - cy) <= radius;
    }

    /** Draws the border and both handles of a selected view. */
    public void drawHandles(Canvas canvas) {
        if (!this.selected) {
            return;
        }
        float[] c = getCorners();
        for (int i = 0; i < 8; i += 2) {
            // (i + 2) % 8 wraps the last edge from bottom-left back to top-left, closing the
            // border.
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], this.borderPaint);
        }
        if (this.deleteIcon != null) {
            canvas.drawBitmap(this.deleteIcon, c[0] - this.deleteIcon.getWidth() / 2.0f, c[1] - this.deleteIcon.getHeight() / 2.0f, null);
        }
        if (this.zoomIcon != null) {
            canvas.drawBitmap(this.zoomIcon, c[4] - this.zoomIcon.getWidth() / 2.0f, c[5] - this.zoomIcon.getHeight() / 2.0f, null);
        }
    }

    /**
     * A touch outside the content deselects this view and goes on to the views below it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        Matrix matrix = getData().getMatrix();
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = getCorners();
                this.tapOnSelected = false;
                // Handles are tried before the content and only on a selected view. A press on the
                // delete handle removes the view at once and ends the gesture.
                if (this.selected && onHandle(this.deleteIcon, c[0], c[1], x, y)) {
                    setViewSelected(false);
                    if (getParent() instanceof ViewGroup) {
                        ((ViewGroup) getParent()).removeView(this);
                    }
                    return true;
                } else if (this.selected && onHandle(this.zoomIcon, c[4], c[5], x, y)) {
                    this.touchMode = MODE_ZOOM;
                } else if (containsPoint(x, y)) {
                    this.touchMode = MODE_MOVE;
                    this.tapOnSelected = this.selected;
                    // The others are cleared first, so the listener sees this view as the only
                    // selected one.
                    deselectSiblings();
                    setViewSelected(true);
                } else {
                    setViewSelected(false);
                    // Returning false on the down event means this view gets no more events of
                    // this gesture, so the touch can reach the views below.
                    return false;
                }
                this.lastX = x;
                this.lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (this.touchMode == MODE_MOVE) {
                    matrix.postTranslate(x - this.lastX, y - this.lastY);
                } else if (this.touchMode == MODE_ZOOM) {
                    float[] center = getCenter();
                    // The zoom factor is the ratio of the finger's distances from the content
                    // centre. Going from 100 px to 150 px away scales by 1.5. The check on before
                    // avoids dividing by zero when the last point sat on the centre.
                    float before = (float) Math.hypot(this.lastX - center[0], this.lastY - center[1]);
                    float after = (float) Math.hypot(x - center[0], y - center[1]);
                    if (before > 0.0f) {
                        matrix.postScale(after / before, after / before, center[0], center[1]);
                    }
                    // Rotation is the change in the finger's angle about the centre, so the handle
                    // follows the finger round.
                    float degrees = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0])
                            - Math.atan2(this.lastY - center[1], this.lastX - center[0]));
                    matrix.postRotate(degrees, center[0], center[1]);
                }
                if (x != this.lastX || y != this.lastY) {
                    this.tapOnSelected = false;
                }
                this.lastX = x;
                this.lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reached after a move, a zoom or a plain tap alike, so the listener is told after
                // every gesture that started on this view.
                this.touchMode = MODE_NONE;
                if (this.touchUpListener != null) {
                    this.touchUpListener.onDecorate(getData());
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** Only one decoration of a container is selected at a time. */
    public void deselectSiblings() {
        if (!(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child != this && child instanceof DecorateView) {
                ((DecorateView) child).setViewSelected(false);
            }
        }
    }
}
