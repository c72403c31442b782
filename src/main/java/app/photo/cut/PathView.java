/*
 * Erases parts of a layer's bitmap with finger strokes. Touches are mapped into bitmap space
 * through the inverse of CutActivity.matrix and collected as Paths, and each finished stroke is
 * stored with the Paint in use at that moment. onDraw rebuilds resultBitmap from sourceBitmap,
 * replays the first undoPaths.size() strokes, draws the stroke in progress, updates the undo
 * listener and hands the bitmap to bitmapCallback. Brush changes made through setStrokeWidth and
 * setBlurRadius reach only strokes started afterwards.
 */
package app.photo.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import app.eraser.LayerItem;
import app.util.PathStyle;

import com.evrabex.photo.main.cut.CutActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The eraser over the cut image, drawn through CutActivity.matrix. Every frame rebuilds the erased
 * bitmap from the cut and replays the drawn strokes, so undo works by leaving paths out.
 */
public class PathView extends View {
    /**
     * Never drawn on; each frame starts again from it.
     */
    public Bitmap sourceBitmap;
    /**
     * The same size as sourceBitmap in ARGB_8888, so erased pixels can become transparent.
     */
    public Bitmap resultBitmap;
    public Canvas resultCanvas;
    public Path cutPath;
    /**
     * Non-null only between ACTION_DOWN and ACTION_UP.
     */
    public Path currentPath;
    /** Strokes drawn; always a prefix of redoPaths. */
    public List<Path> undoPaths = new ArrayList<>();
    /** Every stroke saved; pathPaints holds the paint of each at the same index. */
    public List<Path> redoPaths = new ArrayList<>();
    /**
     * Entry i is the paint of redoPaths entry i, and so also of undoPaths entry i.
     */
    public List<Paint> pathPaints = new ArrayList<>();
    public Paint eraserPaint;
    public Paint outlinePaint = new Paint();
    public float strokeWidth;
    public float blurRadius;
    /**
     * Reused for every touch event, so no new Matrix is made per move.
     */
    public Matrix inverseMatrix = new Matrix();
    public BitmapCallback bitmapCallback;
    public UndoStateListener undoStateListener;

    /**
     * Told the erased bitmap after every frame.
     */
    public interface BitmapCallback {
        void onBitmapChanged(Bitmap bitmap);
    }

    /**
     * The cut outline is drawn dashed over the image.
     */
    public PathView(Context context, LayerItem layerItem, Path cutPath) {
        this(context, layerItem);
        this.cutPath = cutPath;
    }

    /**
     * Size and hardness start from the brush saved in "setting", like the panel's bars.
     */
    public PathView(Context context, LayerItem layerItem) {
        super(context);
        this.sourceBitmap = layerItem.sourceBitmap;
        this.resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.resultCanvas = new Canvas(resultBitmap);
        resultCanvas.drawBitmap(sourceBitmap, 0, 0, null);
        // Both values default to 50 when nothing is saved.
        this.strokeWidth = context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("size", 50);
        this.blurRadius = context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("hardness", 50);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setPathEffect(PathStyle.createPathEffect());
        outlinePaint.setStrokeWidth(5);
        outlinePaint.setColor(PathStyle.strokeColor);
        updatePaint();
    }

    /**
     * A new Paint each time, so saved strokes keep their own width and blur. With alpha 0 and
     * DST_IN a stroke clears what it covers; a hardness of 100 or more gives a hard edge.
     */
    public final void updatePaint() {
        eraserPaint = new Paint();
        eraserPaint.setAlpha(0);
        eraserPaint.setAntiAlias(true);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeWidth(strokeWidth);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (blurRadius < 100 && strokeWidth > 0) {
            // Lower hardness gives a softer edge: radius = width × (100 − hardness) × 1.8 / 200.
            // Example: width 50 and hardness 50 give 50 × 50 × 1.8 / 200 = 22.5, and hardness 0
            // gives 45. A negative hardness counts as 0, and the strokeWidth check keeps the
            // radius above zero.
            eraserPaint.setMaskFilter(new BlurMaskFilter(strokeWidth * (100 - Math.max(blurRadius, 0)) * 1.8f / 200, BlurMaskFilter.Blur.NORMAL));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clearing and starting again from the untouched source means an undone stroke leaves no
        // trace.
        resultCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        resultCanvas.drawBitmap(sourceBitmap, 0, 0, null);
        // Only strokes up to undoPaths.size() are replayed, each with its own paint; strokes that
        // can still be redone are skipped.
        for (int i = 0; i < undoPaths.size(); i++) {
            resultCanvas.drawPath(undoPaths.get(i), pathPaints.get(i));
        }
        if (currentPath != null) {
            // The stroke in progress uses the current paint, so it shows before the finger is
            // lifted.
            resultCanvas.drawPath(currentPath, eraserPaint);
        }
        if (undoStateListener != null) {
            // Example: two strokes with one undone give undoPaths 1 and redoPaths 2, so undo and
            // redo are both enabled.
            undoStateListener.setUndoEnabled(undoPaths.size() > 0);
            undoStateListener.setRedoEnabled(undoPaths.size() < redoPaths.size());
        }
        canvas.save();
        // The matrix only moves and scales the display, and resultBitmap stays in bitmap
        // coordinates. The outline is drawn in the same space, so it lines up with the image.
        canvas.concat(CutActivity.matrix);
        canvas.drawBitmap(resultBitmap, 0, 0, null);
        if (cutPath != null) {
            canvas.drawPath(cutPath, outlinePaint);
        }
        canvas.restore();
        if (bitmapCallback != null) {
            // Called on every frame, even when nothing changed.
            bitmapCallback.onBitmapChanged(resultBitmap);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Screen point to bitmap coordinates through the inverse of the shared matrix.
        CutActivity.matrix.invert(inverseMatrix);
        float[] point = {event.getX(), event.getY()};
        inverseMatrix.mapPoints(point);
        // Other actions, such as a second finger or a cancel, return false and cause no redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke after an undo drops the strokes that could still be redone.
                while (redoPaths.size() > undoPaths.size()) {
                    redoPaths.remove(redoPaths.size() - 1);
                    pathPaints.remove(pathPaints.size() - 1);
                }
                currentPath = new Path();
                currentPath.moveTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                currentPath.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_UP:
                currentPath.lineTo(point[0], point[1]);
                // The same Path goes into both lists and its paint is appended at the same index,
                // which keeps the three lists aligned. Example: after strokes A and B, one undo
                // and a new stroke C, B and its paint are dropped on touch down, and both lists
                // become A, C.
                redoPaths.add(currentPath);
                undoPaths.add(currentPath);
                pathPaints.add(eraserPaint);
                currentPath = null;
                break;
            default:
                return false;
        }
        // invalidate leads to onDraw, which replays the strokes.
        invalidate();
        return true;
    }

    public void setOnEraserChange(BitmapCallback callback) {
        this.bitmapCallback = callback;
    }

    public void setOnUndoStateListener(UndoStateListener listener) {
        this.undoStateListener = listener;
    }

    public UndoListener getOnUndoClickListener() {
        // Returns a new listener bound to this view on each call.
        return new PathUndoListener(this);
    }

    public float getSize() {
        return strokeWidth;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public void setStrokeWidth(float width) {
        // Saved strokes keep their own paints; only the next stroke uses the new width.
        strokeWidth = width;
        updatePaint();
        invalidate();
    }

    public void setBlurRadius(float radius) {
        blurRadius = radius;
        updatePaint();
        invalidate();
    }

    /**
     * The erased bitmap.
     */
    public Bitmap getSourceBitmap() {
        // Rewritten on every frame, so a caller holding it also sees later erasing.
        return resultBitmap;
    }
}
