/*
 * Erases parts of a sticker bitmap with finger strokes and keeps the strokes undoable. Touches
 * build a Path in view coordinates. On every draw the sticker is copied afresh into sourceBitmap
 * and all stored strokes are replayed onto it through the inverse sticker matrix, so the bitmap
 * depends only on the stroke stacks. Strokes live in parallel path and paint stacks.
 * undoPaths/undoPaints hold the latest strokes, redoPaths/redoPaints hold the undone ones, and
 * archivedPaths/archivedPaints hold the strokes pushed past historyMax, which stay applied.
 * Listener callbacks tell the host when undo or redo becomes possible or impossible.
 */
package app.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Stack;

import motion.photo.editor.R;

public class EraserView extends View {
    public Bitmap sourceBitmap;
    public UndoRedoListener undoRedoListener;
    public Canvas bitmapCanvas = new Canvas();
    public Paint eraserPaint = new Paint();
    public Paint bitmapPaint = new Paint();
    public Path currentPath = new Path();
    public Path tempPath = new Path();
    public Stack<Path> archivedPaths = new Stack<>();
    public Stack<Paint> archivedPaints = new Stack<>();
    /**
     * undoPaths hold the strokes currently drawn. undo() moves strokes from them onto redoPaths,
     * and redo() moves them back.
     */
    public Stack<Path> undoPaths = new Stack<>();
    public Stack<Paint> undoPaints = new Stack<>();
    public Stack<Path> redoPaths = new Stack<>();
    public Stack<Paint> redoPaints = new Stack<>();
    public float blurRadius = 50.0f;
    public Matrix invertMatrix = new Matrix();
    public Matrix offsetMatrix = new Matrix();
    public float touchX = 0.0f;
    public float touchY = 0.0f;
    public boolean modified = false;
    public Context context;
    public LayerItem parent;
    public Bitmap stickerBitmap;
    public float strokeWidth;
    public final int historyMax;

    public interface UndoRedoListener {
        void onRedoAvailable();

        void onRedoCleared();

        void onUndoAvailable();

        void onUndoCleared();
    }

    /**
     * Inverts the sticker matrix once. It builds offsetMatrix as the matrix translation minus the
     * sticker origin (x, y) mapped through the matrix. For a pure translation (tx, ty) and origin
     * (10, 20) the offset is (-10, -20). A touch at (px, py) then lands on bitmap pixel (px - 10 -
     * tx, py - 20 - ty), which is where drawBitmap at (x, y) under that matrix shows that pixel.
     */
    public EraserView(Context context, LayerItem layerItem) {
        super(context);
        this.context = context;
        this.stickerBitmap = layerItem.getSavedStickerBitmap();
        this.parent = layerItem;
        layerItem.stickerData.matrix.invert(this.invertMatrix);
        float[] values = new float[9];
        layerItem.stickerData.matrix.getValues(values);
        float[] origin = new float[2];
        origin[0] = layerItem.stickerData.x;
        origin[1] = layerItem.stickerData.y;
        layerItem.stickerData.matrix.mapPoints(origin);
        this.offsetMatrix.postTranslate(values[2] - origin[0], values[5] - origin[1]);
        this.bitmapPaint.setAlpha(layerItem.getBitmapAlpha());
        // The starting width comes from the same "size" preference that EraserDialog writes, with
        // a default of 50.
        this.strokeWidth = context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("size", 50);
        this.historyMax = context.getResources().getInteger(R.integer.eraser_sticker_history_max);
        resetBitmap();
        updatePaint();
    }

    /**
     * Allocates a fresh bitmap the size of the sticker and copies the sticker into it, discarding
     * erased pixels. undo and redo rely on onDraw replaying the remaining strokes afterwards.
     */
    public final void resetBitmap() {
        if (this.stickerBitmap != null) {
            this.sourceBitmap = Bitmap.createBitmap(this.stickerBitmap.getWidth(), this.stickerBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        this.bitmapCanvas.setBitmap(this.sourceBitmap);
        this.bitmapCanvas.setMatrix(null);
        this.bitmapCanvas.drawBitmap(this.stickerBitmap, 0.0f, 0.0f, null);
    }

    /**
     * Building a new Paint each time keeps the paints already pushed onto undoPaints unchanged.
     * The blur follows the EraserDialog formula, with blurRadius in place of hardness: width 50
     * and radius 50 give 50 * 50 * 1.8 / 200 = 22.5.
     */
    public void updatePaint() {
        BlurMaskFilter blurMaskFilter;
        this.eraserPaint = new Paint();
        this.eraserPaint.setAlpha(0);
        this.eraserPaint.setAntiAlias(true);
        this.eraserPaint.setStyle(Paint.Style.STROKE);
        this.eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        this.eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        this.eraserPaint.setStrokeWidth(this.strokeWidth);
        this.eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        float radius = this.blurRadius;
        if (radius >= 100.0f || this.strokeWidth <= 0.0f) {
            blurMaskFilter = null;
        } else {
            float width = this.strokeWidth;
            blurMaskFilter = !(radius <= 0.0f) ? new BlurMaskFilter((width * (100.0f - radius) * 1.8f) / 200.0f, BlurMaskFilter.Blur.NORMAL) : new BlurMaskFilter((width * 1.8f) / 2.0f, BlurMaskFilter.Blur.NORMAL);
        }
        this.eraserPaint.setMaskFilter(blurMaskFilter);
    }

    public void redrawBase() {
        this.bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        this.bitmapCanvas.setMatrix(null);
        this.bitmapCanvas.drawBitmap(this.stickerBitmap, 0.0f, 0.0f, null);
    }

    /**
     * Moves the newest undone stroke back onto the undo stacks, and does nothing when none is
     * waiting. The listener hears that undo is available, and hears that redo is cleared once the
     * last undone stroke is back.
     */
    public void redo() {
        if (this.redoPaths.isEmpty()) {
            return;
        }
        resetBitmap();
        this.undoPaths.push(this.redoPaths.pop());
        this.undoPaints.push(this.redoPaints.pop());
        invalidate();
        if (this.undoRedoListener != null) {
            this.undoRedoListener.onUndoAvailable();
            if (this.redoPaths.isEmpty()) {
                this.undoRedoListener.onRedoCleared();
            }
        }
    }

    /**
     * Moves the newest stroke onto the redo stacks, and does nothing when the undo stacks are
     * empty. The listener hears that redo is available, and hears that undo is cleared once the
     * last stroke is gone.
     */
    public void undo() {
        if (this.undoPaths.isEmpty()) {
            return;
        }
        resetBitmap();
        this.redoPaths.push(this.undoPaths.pop());
        this.redoPaints.push(this.undoPaints.pop());
        invalidate();
        if (this.undoRedoListener != null) {
            this.undoRedoListener.onRedoAvailable();
            if (this.undoPaths.isEmpty()) {
                this.undoRedoListener.onUndoCleared();
            }
        }
    }

    public int getBitmapAlpha() {
        return this.bitmapPaint.getAlpha();
    }

    public float getBlurRadius() {
        return this.blurRadius;
    }

    public Bitmap getSourceBitmap() {
        return this.sourceBitmap;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Restores the untouched sticker before replaying, so each frame starts from the original
        // pixels.
        redrawBase();
        canvas.setMatrix(this.parent.stickerData.matrix);
        this.bitmapCanvas.setMatrix(this.invertMatrix);
        // Archived strokes go first, then the undoable ones, then the stroke in progress. Each
        // paint is found by its path's index, so the path and paint stacks must keep the same
        // length and order.
        for (Path path : this.archivedPaths) {
            this.tempPath.reset();
            this.tempPath.addPath(path, this.offsetMatrix);
            this.bitmapCanvas.drawPath(this.tempPath, this.archivedPaints.elementAt(this.archivedPaths.indexOf(path)));
        }
        for (Path path : this.undoPaths) {
            this.tempPath.reset();
            this.tempPath.addPath(path, this.offsetMatrix);
            this.bitmapCanvas.drawPath(this.tempPath, this.undoPaints.elementAt(this.undoPaths.indexOf(path)));
        }
        if (this.currentPath != null) {
            this.tempPath.reset();
            this.tempPath.addPath(this.currentPath, this.offsetMatrix);
            this.bitmapCanvas.drawPath(this.tempPath, this.eraserPaint);
            // It draws the brush outline at the last touch point into
            // sourceBitmap, and redrawBase clears it on the next frame.
            float[] touchPoint = {this.touchX, this.touchY};
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.RED);
            paint.setStrokeWidth(5.0f);
            this.offsetMatrix.mapPoints(touchPoint);
            this.bitmapCanvas.drawCircle(touchPoint[0], touchPoint[1], this.strokeWidth / 2.0f, paint);
        }
        StickerData stickerData = this.parent.stickerData;
        // The bitmap is drawn at the sticker origin under the sticker matrix set on the view
        // canvas above.
        canvas.drawBitmap(this.sourceBitmap, stickerData.x, stickerData.y, this.bitmapPaint);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        Log.i("dulieu", "onTouchEvent: " + x + " | " + y);
        this.touchX = x;
        this.touchY = y;
        // Other actions are not consumed.
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action != MotionEvent.ACTION_MOVE) {
                    return false;
                }
                // Each move extends the stroke to the touch point.
                this.currentPath.lineTo(x, y);
            } else {
                this.currentPath.lineTo(x, y);
                // A finished stroke discards every entry in redoPaths and redoPaints.
                this.redoPaths.clear();
                this.redoPaints.clear();
                if (this.undoRedoListener != null) {
                    this.undoRedoListener.onRedoCleared();
                    this.undoRedoListener.onUndoAvailable();
                }
                // After this, currentPath is null, so onDraw skips the live stroke and its outline
                // until the next ACTION_DOWN.
                this.undoPaths.push(this.currentPath);
                this.undoPaints.push(this.eraserPaint);
                this.currentPath = null;
                // Only historyMax strokes stay undoable; older ones are archived
                if (this.undoPaths.size() > this.historyMax) {
                    // Each ACTION_UP pushes one stroke, so moving the single oldest one keeps the
                    // count at historyMax. With historyMax 3, the fourth stroke archives the
                    // first.
                    this.archivedPaths.push(this.undoPaths.firstElement());
                    this.archivedPaints.push(this.undoPaints.firstElement());
                    this.undoPaths.remove(0);
                    this.undoPaints.remove(0);
                }
            }
        } else {
            // ACTION_DOWN snapshots the current width and blur into a new paint, so setStrokeWidth
            // and setBlurRadius affect only strokes begun later.
            updatePaint();
            this.currentPath = new Path();
            this.currentPath.moveTo(x, y);
        }
        invalidate();
        return true;
    }

    /**
     * The new radius reaches strokes only at the next ACTION_DOWN, through updatePaint.
     */
    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        invalidate();
    }

    /**
     * The width reaches the eraser paint at the next ACTION_DOWN, while the outline circle in
     * onDraw uses it right away.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setUndoRedoStageChangeListener(UndoRedoListener undoRedoListener) {
        this.undoRedoListener = undoRedoListener;
    }
}
