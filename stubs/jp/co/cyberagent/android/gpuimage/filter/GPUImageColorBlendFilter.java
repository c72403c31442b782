package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Stand-in for the GPU image library's colour blend: the hue and saturation of the second input
 * over the luminosity of the base, keeping the base's alpha.
 */
public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageColorBlendFilter() {
    }

    @Override
    public Bitmap render(Bitmap base) {
        Bitmap out = base.copy(Bitmap.Config.ARGB_8888, true);
        if (second == null) {
            return out;
        }
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setBlendMode(BlendMode.COLOR);
        canvas.drawBitmap(second, null, new android.graphics.Rect(0, 0, out.getWidth(), out.getHeight()), paint);
        Paint mask = new Paint();
        mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(base, 0, 0, mask);
        return out;
    }
}
