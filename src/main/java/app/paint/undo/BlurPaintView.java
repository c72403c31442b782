/*
 * Applies blur to a photo by erasing strokes from one of two full-size layers: a sharp copy of the
 * photo and a blurred copy of it. Touches are mapped through the inverse of the view matrix into
 * bitmap coordinates and stored as paths, each paired with the Paint in force when the stroke
 * ended. Every draw rebuilds the erasable layer from scratch and replays the visible paths, so
 * undo and redo only change which paths are replayed. Each draw also writes the composed image to
 * an output bitmap. When zoom is enabled, pinch and drag change only the view matrix, not the
 * paths.
 */
package app.paint.undo;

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
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.photo.cut.UndoListener;
import app.photo.cut.UndoStateListener;

import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;

import java.util.ArrayList;
import java.util.List;

public class BlurPaintView extends View {
    public BlurFactor blurConfig = new BlurFactor();
    public Bitmap blurredBitmap;
    public Bitmap baseBitmap;
    /**
     * Edge softness read by configureStrokePaint: 100 or more gives hard stroke edges, and lower
     * values widen the blurred edge up to 0.9 times the stroke width.
     */
    public float blurRadius = 70;
    public float strokeWidth = 30;
    public Bitmap sourceBitmap;
    public Bitmap drawBitmap;
    public Bitmap resultBitmap;

    public UndoStateListener undoListener;
    public UndoListener undoHandler;
    public Matrix mapMatrix = new Matrix();
    /**
     * Chosen layer is checked on every draw, so changing it replays all visible paths onto the
     * other layer.
     */
    public int mode = 1;

    public BlurPaintView(final Context context, final Bitmap sourceBitmap) {
        super(context);

        setFocusable(true);
        setDrawingCacheEnabled(true);
        setFocusableInTouchMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        scaleDetector = new ScaleGestureDetector(context, new ZoomListener());
        // Gives a mutable ARGB_8888 copy, and every layer bitmap takes its size and config, so all
        // of them share one coordinate space.
        this.sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // canvasMatrix is still identity here, so the inverse is identity until the first draw
        // recomputes it.
        canvasMatrix.invert(inverseMatrix);
        configureStrokePaint();
        initLayers();
        createUndoHandler();
        // Integer division before widening to float, so a 301-pixel-wide bitmap gives a centre x
        // of 150.
        center[0]=this.sourceBitmap.getWidth()/2;
        center[1]=this.sourceBitmap.getHeight()/2;
    }

    public int getMode() {
        return mode;
    }

    //    ============================================
    private class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaling=true;
            scale=detector.getScaleFactor();
            // The pivot is the bitmap centre as this view's own matrix shows it on screen.
            float[] pivot=new float[2];
            // Maps the bitmap centre through the current matrix, so the zoom pivots about wherever
            // that centre now appears on screen.
            canvasMatrix.mapPoints(pivot,center);
            scale=detector.getScaleFactor();
            // The detector's factor is relative to the previous event, so this clamp limits each
            // step rather than the total zoom; a factor of 0.1 becomes 0.2.
            scale=Math.max(minScale,scale);
            canvasMatrix.postScale(scale,scale,pivot[0],pivot[1]);
            Log.i("aaa", "onScale: "+scale);
            invalidate();
            return true;
        }


    }

    public ScaleGestureDetector scaleDetector;


    //    ============================================
    public Paint strokePaint;
    public Canvas baseCanvas;
    public Canvas drawCanvas;
    public Canvas resultCanvas;

    public Path currentPath;
    /**
     * Holds every ended stroke, including undone ones, so they can be redone.
     */
    public List<Path> savedPaths = new ArrayList<>();
    /**
     * Always a prefix of savedPaths; only these are replayed on draw.
     */
    public List<Path> drawnPaths = new ArrayList<>();
    /**
     * Index-aligned with savedPaths, one Paint per stroke.
     */
    public List<Paint> pathPaints = new ArrayList<>();
    /**
     * Bitmap coordinates of the finger; both being nonzero is what makes onDraw show the cursor
     * circle.
     */
    public float touchX;
    public float touchY;

    public Matrix canvasMatrix = new Matrix();
    /**
     * When true, touches pan and zoom instead of painting.
     */
    public boolean zoomEnabled = false;
    public float scale;
    public float[] center=new float[2];
    public float minScale=0.2f;
    public Matrix inverseMatrix=new Matrix();
    public float[] lastTouch={0,0};
    /**
     * Set by onScale and cleared only on ACTION_UP, so no panning happens for the rest of a
     * gesture once a pinch has started.
     */
    public boolean scaling=false;


    //    ============================================
    public final void configureStrokePaint() {
        strokePaint = new Paint();
        // With DST_IN the layer keeps its pixels scaled by the source alpha, so an alpha-0 stroke
        // clears what it covers, and the mask filter's partial coverage makes the edge fade.
        strokePaint.setAlpha(0);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // With the defaults, width 30 and blurRadius 70, the last branch gives 30 * 30 * 1.8 / 200
        // = 8.1; blurRadius 0 or less gives 30 * 1.8 / 2 = 27.
        if (blurRadius >= 100 || strokeWidth <= 0) {
            strokePaint.setMaskFilter(null);
        } else if (blurRadius <= 0) {
            strokePaint.setMaskFilter(new BlurMaskFilter(strokeWidth * 1.8f / 2, BlurMaskFilter.Blur.NORMAL));
        } else {
            strokePaint.setMaskFilter(new BlurMaskFilter(strokeWidth * (100 - blurRadius) * 1.8f / 200, BlurMaskFilter.Blur.NORMAL));
        }
    }

    //    ============================================
    public final void initLayers() {
        baseBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        // Uses a fixed radius of 10, not the blurRadius field, which only shapes stroke edges.
        setBlurBitmap(10);

        drawBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());

        baseCanvas = new Canvas(baseBitmap);
        // Base layer starts as the sharp photo and is erased in modes other than 1.
        baseCanvas.drawBitmap(sourceBitmap, 0, 0, null);

        drawCanvas = new Canvas(drawBitmap);
        // Draw layer starts as the blurred photo and is erased in mode 1.
        drawCanvas.drawBitmap(blurredBitmap, 0, 0, null);

        resultCanvas = new Canvas(resultBitmap);
    }

    //    ============================================
    public final void createUndoHandler() {
        undoHandler = new UndoHandler(this);
    }

    public final Paint createCursorPaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        return paint;
    }

    public void resetLayer() {
        if (mode == 1) {
            // Clearing and redrawing the layer before replaying paths is what lets an undone path
            // vanish: nothing erased earlier survives.
            drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Identity matrix keeps layer drawing in bitmap coordinates, whatever the on-screen
            // zoom.
            drawCanvas.setMatrix(null);
            drawCanvas.drawBitmap(blurredBitmap, 0, 0, null);
        } else {
            baseCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            baseCanvas.setMatrix(null);
            baseCanvas.drawBitmap(sourceBitmap, 0, 0, null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        resetLayer();
        // Builds a new Paint on each draw, so the Paint objects stored for earlier strokes keep
        // their old width and softness; setting changes affect only later strokes.
        configureStrokePaint();
        canvas.setMatrix(canvasMatrix);
        // Kept in step with canvasMatrix so onTouchEvent can map screen touches back to bitmap
        // coordinates.
        canvasMatrix.invert(inverseMatrix);
        // Undo is enabled only when some path is drawn, and redo only when saved paths outnumber
        // drawn ones.
        if (undoListener != null) {
            if (savedPaths.size() > 0) {
                if (drawnPaths.size() < savedPaths.size()) {
                    undoListener.setRedoEnabled(true);
                } else {
                    undoListener.setRedoEnabled(false);
                }
                undoListener.setUndoEnabled(true);
            } else {
                undoListener.setUndoEnabled(false);
            }
            if (drawnPaths.size() == 0) {
                undoListener.setUndoEnabled(false);
            }
        }

        // Mode 1 erases the blurred layer over the sharp image, other modes erase the sharp layer over the blurred one
        if (mode == 1) {
            // Runs up to drawnPaths.size() but reads savedPaths, which is correct only because
            // drawn paths are a prefix of saved ones.
            for (int i = 0; i < drawnPaths.size(); i++) {
                drawCanvas.setMatrix(null);
                drawCanvas.drawPath(savedPaths.get(i), pathPaints.get(i));
            }
            if (currentPath != null) {
                drawCanvas.setMatrix(null);
                drawCanvas.drawPath(currentPath, strokePaint);
            }
            // The view matrix applies to these draws, so zoom and pan move the composed image as a
            // whole.
            canvas.drawBitmap(sourceBitmap, 0, 0, null);
            canvas.drawBitmap(drawBitmap, 0, 0, null);

            // Repeats the composition into resultBitmap, which getOriginalBitmap returns.
            resultCanvas.drawBitmap(sourceBitmap, 0, 0, null);
            resultCanvas.drawBitmap(drawBitmap, 0, 0, null);
        } else {
            Log.i("dulieu", "checkMax: "+drawnPaths.size());
            for (int i = 0; i < drawnPaths.size(); i++) {
                baseCanvas.setMatrix(null);
                baseCanvas.drawPath(savedPaths.get(i), pathPaints.get(i));
            }
            if (currentPath != null) {
                baseCanvas.setMatrix(null);
                baseCanvas.drawPath(currentPath, strokePaint);
            }
            drawCanvas.drawBitmap(blurredBitmap, 0, 0, null);
            canvas.drawBitmap(blurredBitmap, 0, 0, null);
            canvas.drawBitmap(baseBitmap, 0, 0, null);

            resultCanvas.drawBitmap(blurredBitmap, 0, 0, null);
            resultCanvas.drawBitmap(baseBitmap, 0, 0, null);
        }

        // ACTION_UP zeroes both coordinates, which hides the cursor once the finger lifts.
        if (touchX != 0 && touchY != 0) {
            // Radius is half the stroke width, so the circle outlines the stroke at the finger in
            // bitmap space.
            canvas.drawCircle(touchX, touchY, strokeWidth / 2, createCursorPaint());
        }
    }


    public void setBlurBitmap(int blurRadius) {
        // Radius is raised to at least 1, so 0 or a negative value blurs with radius 1.
        if (blurRadius < 1) {
            blurRadius = 1;
        }
        blurConfig.width = sourceBitmap.getWidth();
        blurConfig.height = sourceBitmap.getHeight();
        blurConfig.radius = blurRadius;
        blurredBitmap = null;
        // Layers are not rebuilt here; both modes read blurredBitmap again at the next draw, which
        // picks up the new blur.
        blurredBitmap = Blur.of(getContext(), sourceBitmap, blurConfig);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        // Takes effect when the next onDraw rebuilds strokePaint.
        strokeWidth = width;
        invalidate();
    }

    public void setBlurRadius(float r) {
        blurRadius = r;
        invalidate();
    }

    //    ============================================
    //      For other classes
    //    ============================================
    public UndoListener getOnUndoClick() {
        return undoHandler;
    }

    public void setOnUndoStateListener(UndoStateListener undoStateListener) {
        this.undoListener = undoStateListener;
    }

    /**
     * Returns the composite written during the last draw, not the unedited photo.
     */
    public Bitmap getOriginalBitmap() {
        return resultBitmap;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * Drops all zoom and pan, leaving only a vertical shift by offsetY. The inverse updates at the
     * next draw.
     */
    public void setCanvasMatrix(float offsetY) {
        canvasMatrix = null;
        canvasMatrix = new Matrix();
        canvasMatrix.postTranslate(0,offsetY);
        invalidate();
    }

    public void setStateZoom(boolean zoom) {
        this.zoomEnabled = zoom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        if(zoomEnabled){
                // Detector gets every event, so a pinch can begin at any point in a drag.
                scaleDetector.onTouchEvent(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouch[0]=eventX;
                        lastTouch[1]=eventY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(!scaling){
                            // Pans by the finger's movement since the previous event.
                            canvasMatrix.postTranslate(eventX-lastTouch[0],eventY-lastTouch[1]);
                            lastTouch[0]=eventX;
                            lastTouch[1]=eventY;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        scaling=false;
                        break;
                }
            }else{
                float[] point = new float[]{eventX, eventY};
                // Converts the screen touch into bitmap coordinates, where the paths are stored.
                inverseMatrix.mapPoints(point);
                this.touchX = point[0];
                this.touchY = point[1];
                // Touching after an undo drops the paths that could still be redone
                if (drawnPaths.size() < savedPaths.size()) {
                    // Keeps only the first drawnPaths.size() paths and paints; with 5 saved and 3
                    // drawn, 3 remain in each list.
                    savedPaths.clear();
                    for (Path path : drawnPaths) {
                        savedPaths.add(path);
                    }
                    List<Paint> paints = new ArrayList<>();
                    for (int i = 0; i < drawnPaths.size(); i++) {
                        paints.add(pathPaints.get(i));
                    }
                    pathPaints.clear();
                    pathPaints = paints;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Each move adds a zero-length segment, which the round cap draws as a dot
                        // one stroke wide, so a stroke is a chain of dots; this needs ACTION_DOWN
                        // to have created currentPath.
                        currentPath.moveTo(this.touchX, this.touchY);
                        currentPath.lineTo(this.touchX, this.touchY);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        currentPath = new Path();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Appending the ended stroke to both lists, and the current strokePaint to
                        // pathPaints, keeps the three lists index-aligned.
                        savedPaths.add(currentPath);                // Cái này dùng cho redo
                        drawnPaths.add(currentPath);
                        pathPaints.add(strokePaint);
                        currentPath = null;
                        this.touchX = 0;    // Tạo con trỏ tròn nè
                        this.touchY = 0;    // Tạo con trỏ tròn nè
                        break;
                    default:
                        // Other actions are not consumed and cause no redraw.
                        return false;
                }

            }

        invalidate();
        return true;
    }
}
