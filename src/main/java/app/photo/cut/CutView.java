/*
 * Lets the user trace an outline over a photo and cuts out the pixels inside it. In draw mode,
 * touches go through the inverse of the shared CutActivity.matrix into bitmap coordinates and are
 * added to one Path. Lifting the finger commits the cut: a mask bitmap keeping only the source
 * pixels inside the path is built and handed to the activity. In translate mode touches pan the
 * shared matrix instead, and a pinch scales it around the path's centre. onDraw redraws the source
 * into a work bitmap, strokes the path over it and draws the result through the matrix.
 */
package app.photo.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.util.PathStyle;

import com.evrabex.photo.main.cut.CutActivity;

public class CutView extends View implements View.OnTouchListener {
    /**
     * Bitmap drawn on screen: the work copy of the source until a cut is committed, then the
     * latest mask bitmap.
     */
    public Bitmap bitmap;
    public Context context;
    public Canvas bitmapCanvas;
    public Paint paint;
    public Path path;
    /**
     * True when the next down touch must start a new contour with moveTo; each lift sets it back
     * to true.
     */
    public boolean newPathPending = true;
    public Bitmap maskBitmap; // Source image cut out along the path
    public Canvas maskCanvas;
    public boolean cutApplied = false;     // If cut has been applied to current bitmap
    public boolean blurState = false;
    private Bitmap sourceBitmap;
    private Matrix inverseMatrix = new Matrix();
    float scale;
    /**
     * Scratch pair for the scale pivot, mapped from bitmap to screen coordinates in place.
     */
    private float[] pivot = {0, 0};
    /**
     * Bounds the factor of a single scale event, not the total zoom, since it clamps each detector
     * reading separately.
     */
    private float minScale = 0.2f;
    private PointF lastTouch = new PointF();
    private ScaleGestureDetector scaleDetector;
    /**
     * Set while a pinch is under way so move events don't also pan; the up event clears it.
     */
    private boolean scaling = false;
    private Region pathRegion;
    private Region clipRegion;
    private boolean translateMode = false;//  for translating the image instead of drawing the path

    public CutView(Context context, Bitmap source){
        super(context);
        this.context= context;
        this.sourceBitmap = source;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        pathRegion = new Region();
        setOnTouchListener(this);

        // initBitmaps reads sourceBitmap, so the source must be stored first and must not be null.
        initBitmaps();
        path = new Path();

        // Touches arrive in screen space; the inverse maps them into bitmap coordinates and is
        // recomputed after each scale and pan.
        CutActivity.matrix.invert(inverseMatrix);

    }
    /**
     * Builds a stroke paint 5 pixels wide with PathStyle's path effect and colour.
     */
    private void initStrokePaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(PathStyle.createPathEffect());
        paint.setStrokeWidth(5);
        paint.setColor(PathStyle.strokeColor);
    }
    /**
     * Zooms the shared matrix around the centre of the path's bounds and keeps the inverse in
     * step.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaling = true;
            scale = detector.getScaleFactor();


            // The pivot is taken in bitmap space and then mapped to screen space, because
            // postScale works on already transformed coordinates.
            pivot[0] = getCenterX();
            pivot[1] = getCenterY();



            CutActivity.matrix.mapPoints(pivot,pivot);

            scale = detector.getScaleFactor();
            // Each factor is clamped from below, e.g. a reading of 0.1 becomes 0.2, so one event
            // can shrink the image by at most five times.
            scale = Math.max(minScale, scale);


            CutActivity.matrix.postScale(scale, scale, pivot[0],pivot[1]);
            // The inverse must follow every matrix change, or later draw touches map to stale
            // bitmap coordinates.
            CutActivity.matrix.invert(inverseMatrix);
            invalidate();
            return true;
        }

    }

    /**
     * Commits the cut first so that maskCanvas holds a fresh mask, then strokes the path onto it
     * with a DST_IN paint and a normal blur filter. Below 20 pixels the width is fixed at 22 with
     * blur radius 10. From 20 up the width is blurPx and the radius is blurPx / 2 in integer
     * division, e.g. 41 gives width 41 and radius 20.
     */
    public void applyBlurStroke(int blurPx){
        commitCut();
        paint = new Paint();
        paint.setAlpha(0);
        paint.setStyle(Paint.Style.STROKE);
        float strokeWidth = blurPx < 20 ? 22 : blurPx;
        paint.setStrokeWidth(strokeWidth);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (blurPx < 20) {
            paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        } else {
            paint.setMaskFilter(new BlurMaskFilter(blurPx / 2, BlurMaskFilter.Blur.NORMAL));
        }
        maskCanvas.drawPath(path, paint);
        invalidate();
    }


    /**
     * In blur state touches are ignored, and commitCut hands its mask to setCurrentBitmap instead
     * of showing and recording it.
     */
    public void setStateBlur(boolean on) {
        this.blurState = on;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Work bitmap of the source's size and config holding a copy of it, so onDraw can stroke onto
     * it without touching the source.
     */
    private void initBitmaps() {
        bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        bitmapCanvas = new Canvas(this.bitmap);
        bitmapCanvas.drawBitmap(sourceBitmap, 0, 0, null);
    }

    /**
     * The path is filled with default paint, then SRC_IN keeps only source pixels inside it. Blur
     * state passes the result to setCurrentBitmap; otherwise it is shown, the path recorded and
     * cutApplied set.
     */
    private void commitCut() {
        if (blurState) {
            // Each commit builds a new mask from the whole current path and the source, not from
            // the previous mask.
            maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            maskCanvas = new Canvas(maskBitmap);
            Paint p = new Paint();
            maskCanvas.drawPath(path,p);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maskCanvas.drawBitmap(sourceBitmap, 0, 0, p);
            bitmap = maskBitmap;
            ((CutActivity)this.context).setCurrentBitmap(bitmap);
        } else {
            maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            maskCanvas = new Canvas(maskBitmap);
            Paint p = new Paint();
            maskCanvas.drawPath(path,p);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maskCanvas.drawBitmap(sourceBitmap, 0, 0, p);
            cutApplied = true;
            ((CutActivity)this.context).onSourceSelected(maskBitmap);
            ((CutActivity)this.context).cutPath(path);
            bitmap = maskBitmap;
            invalidate();
        }

    }


    /**
     * Clearing to transparent before copying the source back keeps strokes from earlier frames
     * from piling up on the work bitmap.
     */
    private void redrawSource() {
        //Init source bitmap to canvas first
        bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        bitmapCanvas.drawBitmap(sourceBitmap, 0, 0, null);
    }

    /**
     * Turns the path into a Region clipped to the bitmap and halves the int sum of its edges, e.g.
     * left 10 and right 25 give 17. A path that encloses nothing inside the clip gives empty
     * bounds and a centre of 0.
     */
    public float getCenterX(){
        if(path!=null){
            clipRegion = new Region(0,0,bitmap.getWidth(),bitmap.getHeight());
            pathRegion.setPath(path,clipRegion);
            Rect bounds = pathRegion.getBounds();


            return (bounds.right + bounds.left) / 2;
        }else{
            return bitmap.getWidth()/2;
        }
    }

    /**
     * Same as getCenterX along the vertical axis, using the top and bottom edges.
     */
    public float getCenterY(){
        if(path!=null){

            clipRegion = new Region(0,0,bitmap.getWidth(),bitmap.getHeight());
            pathRegion.setPath(path,clipRegion);
            Rect bounds = pathRegion.getBounds();
            return (bounds.bottom + bounds.top) / 2;
        }else{
            return bitmap.getHeight()/2;
        }
    }

    public void setPath(Path path) {
        this.path = path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        redrawSource();

        // From here everything on the canvas is drawn through the shared matrix, so bitmap
        // coordinates land where zoom and pan put them.
        canvas.setMatrix(CutActivity.matrix);


        if (path != null) {
            // The paint is rebuilt each frame, so one replaced by applyBlurStroke is not used to
            // draw the trace.
            initStrokePaint();
            bitmapCanvas.drawPath(path, paint);
        }


        canvas.drawBitmap(bitmap, 0,0, null);
        // Once a cut is shown the work bitmap is hidden, so the trace is drawn over the cut.
        if (cutApplied && path != null) {
            canvas.drawPath(path, paint);
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Blur state consumes touches without drawing or panning.
        if (blurState ){
            return true;
        }
        float touchX=event.getX(),touchY=event.getY();
        if(translateMode){
            // The detector sees every event first, so a pinch sets scaling before the move case
            // checks it.
            scaleDetector.onTouchEvent(event);
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN: {
                    lastTouch.set(touchX, touchY);

                    break;
                }
                case MotionEvent.ACTION_UP: {
                    scaling = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (!scaling) {

                        // Pans by the distance since the last event, e.g. from (100, 200) to (130,
                        // 190) shifts the matrix by (30, -10).
                        CutActivity.matrix.postTranslate(touchX - lastTouch.x, touchY - lastTouch.y);
                        CutActivity.matrix.invert(inverseMatrix);
                        lastTouch.set(touchX, touchY);
                    }
                    break;
                }
            }
        }else{
            // Storing the path in bitmap coordinates keeps it aligned with the image at any zoom
            // or pan.
            float[] point = {event.getX(),event.getY()};
            inverseMatrix.mapPoints(point);

            float x = point[0], y = point[1];

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The first down after a lift starts a new contour at the touch point.
                    if (newPathPending) {
                        path.moveTo(x, y);
                        newPathPending = false;
                    } else {
                        path.lineTo(x, y);
                    }
                    path.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    path.lineTo(x, y);
                    newPathPending = true;
                    // Each lift commits a cut from the whole path, which by then may hold several
                    // contours.
                    commitCut();
                    break;
                // Actions not matched here, such as cancel or secondary-pointer events, are left
                // unconsumed.
                default:
                    return false;
            }
        }
        invalidate();
        return true;
    }

    /**
     * In translate mode touches pan and pinch the matrix instead of extending the path.
     */
    public void setTranslate(boolean translate) {
        this.translateMode = translate;
        invalidate();
    }

    public Path getPath() {
        return path;
    }
}
