package jp.wasabeef.blurry.internal;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the blur library's blur: scales the bitmap to the factor's size and blurs it by
 * the factor's radius with three box-blur passes each way, which approach a gaussian.
 */
public class Blur {

    public static Bitmap of(Context context, Bitmap source, BlurFactor factor) {
        // A width or height of 0 falls back to the source's size here; the library's Blur.of
        // returns null then.
        int width = factor.width > 0 ? factor.width : source.getWidth();
        int height = factor.height > 0 ? factor.height : source.getHeight();
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        // The default radius 25 gives three passes of radius 8 each way; the library blurs once at
        // radius 25.
        int radius = Math.max(1, factor.radius / 3);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /** One box blur along rows (horizontal) or columns, with the edges clamped. */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = in[index(line, clamp(i, length), width, horizontal)];
                a += c >>> 24; r += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] = (int) (a / window) << 24 | (int) (r / window) << 16
                        | (int) (g / window) << 8 | (int) (b / window);
                int add = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                int sub = in[index(line, clamp(i - radius, length), width, horizontal)];
                a += (add >>> 24) - (sub >>> 24);
                r += ((add >> 16) & 255) - ((sub >> 16) & 255);
                g += ((add >> 8) & 255) - ((sub >> 8) & 255);
                b += (add & 255) - (sub & 255);
            }
        }
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
