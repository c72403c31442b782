/*
 * Draws a source image with a region broken into blocks that scatter. initialize takes the source,
 * the per-block bitmaps and the crop's place, and fixes a random direction and share of travel for
 * each block. The setters change one parameter and invalidate. drawEffect does all the drawing for
 * the view and for getResultBitmap alike, so the saved bitmap matches the screen at the source's
 * size.
 */
package com.evrabex.photo.widgets.canvas;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import java.util.List;
import java.util.Random;

/**
 * Draws the source at the view's origin with a cut-out region broken into blocks that fly apart.
 * translate (0..100) sets how far the blocks travel, size the edge in pixels each block is drawn
 * at, fade (0..100) how much the farthest blocks fade, and the cropped-bitmap transparency
 * (0..100) how much of the region left in place is cleared. getResultBitmap gives the same
 * picture at the source's size.
 */
public class CanvasDispersion extends View {

    public Bitmap source;
    public List<Bitmap> blocks;
    public List<Point> outline;
    public Bitmap cropped;
    public int blockHeight, blockWidth, cols, rows, left, top;
    /**
     * Defaults: no travel, full fading, and the region fully cleared.
     */
    public int translate = 0;
    public int size;
    public int fade = 100;
    public int cropTransparency = 100;
    /** Each block's direction (radians) and share (0..1) of the travel, fixed per initialize. */
    public float[] angles, shares;
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CanvasDispersion(Activity activity) {
        super(activity);
    }

    /**
     * Blocks run row by row from the crop's top-left, which sits at (left, top) in the source.
     */
    public void initialize(Bitmap source, List<Bitmap> blocks, List<Point> outline, int blockHeight, int blockWidth,
                           int cols, int rows, int left, int top, Bitmap cropped) {
        this.source = source;
        this.blocks = blocks;
        this.outline = outline;
        this.blockHeight = blockHeight;
        this.blockWidth = blockWidth;
        this.cols = cols;
        this.rows = rows;
        this.left = left;
        this.top = top;
        this.cropped = cropped;
        // Blocks start at their own width, so with no change to size they fill their cells
        // exactly.
        this.size = blockWidth;
        // Seeding with the block count gives the same scatter each time for the same number of
        // blocks. Moving a slider redraws without reshuffling the blocks.
        Random random = new Random(blocks.size());
        angles = new float[blocks.size()];
        shares = new float[blocks.size()];
        for (int i = 0; i < blocks.size(); i++) {
            angles[i] = (float) (random.nextFloat() * 2 * Math.PI);
            shares[i] = random.nextFloat();
        }
        invalidate();
    }

    public void setTranslate(int translate) {
        this.translate = translate;
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    public void setFade(int fade) {
        this.fade = fade;
        invalidate();
    }

    public void setTransparentBlurCroppedBitmap(int transparency) {
        this.cropTransparency = transparency;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (source != null) {
            drawEffect(canvas);
        }
    }

    public Bitmap getResultBitmap() {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        drawEffect(new Canvas(result));
        return result;
    }

    /** Source with the region cleared by cropTransparency, then the blocks at their travel. */
    public void drawEffect(Canvas canvas) {
        // The layer keeps DST_OUT to the source's pixels, so the clearing does not reach what is
        // already drawn under the view.
        int layer = canvas.saveLayer(0, 0, source.getWidth(), source.getHeight(), null);
        canvas.drawBitmap(source, 0, 0, null);
        Paint clear = new Paint();
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // Maps 0..100 onto 0..255. At 50 the alpha is 127, so about half of the region's coverage
        // is removed.
        clear.setAlpha(cropTransparency * 255 / 100);
        canvas.drawBitmap(cropped, left, top, clear);
        canvas.restoreToCount(layer);

        // Full travel equals the crop's larger side. With a 400x300 crop and translate 50, travel
        // is 200 px, and a block with share 0.25 moves 50 px.
        float travel = Math.max(cropped.getWidth(), cropped.getHeight()) * translate / 100f;
        RectF dst = new RectF();
        for (int i = 0; i < blocks.size(); i++) {
            float distance = travel * shares[i];
            // Block i sits in column i % cols and row i / cols. It starts at the centre of its
            // grid cell and moves along its angle.
            float cx = left + (i % cols) * blockWidth + blockWidth / 2f + distance * (float) Math.cos(angles[i]);
            float cy = top + (i / cols) * blockHeight + blockHeight / 2f + distance * (float) Math.sin(angles[i]);
            float half = size / 2f;
            // The drawn height keeps the block's shape. With size 20 and 10x20 blocks, each block
            // is drawn 20x40 about its moving centre.
            dst.set(cx - half, cy - half * blockHeight / blockWidth, cx + half, cy + half * blockHeight / blockWidth);
            // Blocks that travel farther fade more.
            paint.setAlpha(Math.round(255 * (1 - fade / 100f * (translate > 0 ? shares[i] : 0))));
            canvas.drawBitmap(blocks.get(i), null, dst, paint);
        }
    }
}
