/*
 * Builds and runs the eraser settings dialog. show() wires up a seek bar, a preview image and two
 * buttons, and the static helpers draw size or hardness previews and store each value in the
 * "setting" preferences. Every helper reads or writes through the static context that show() sets,
 * so show() must run before any helper is called. SizeSeekListener rebuilds the preview on each
 * bar change. The Done button passes the stored value back through EraserValueListener. Type 0
 * selects the "size" key and any other type selects "hardness".
 */
package app.eraser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import motion.photo.editor.R;

public class EraserDialog {

    public static Context context;

    public interface EraserValueListener {
        void onValueSelected(int value);
    }

    public enum EraserMode {
        SIZE,
        HARDNESS
    }

    /**
     * Progress below 1 becomes 4. Then hardness = progress + 50, and the inset ratio shrinks as
     * hardness grows. With saved size 50 and progress 20: hardness 70, ratio 0.15, a 100x100
     * bitmap, center 50 and radius 50 - 7.5 = 42.5. The circle is filled, then the blur paint
     * strokes its rim, clearing a soft band as wide as the saved size.
     */
    public static Bitmap createHardnessBitmap(int progress) {
        if (progress < 1) {
            progress = 4;
        }
        int hardness = progress + 50;
        float ratio = (100 - hardness) * 0.005f;
        int diameter = readSavedValue(0) * 2;
        float center = diameter / 2;
        float radius = center - (ratio * center);
        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStrokeWidth(1.0f);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(center, center, radius, paint);
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas resultCanvas = new Canvas(result);
        Path path = new Path();
        path.addCircle(center, center, radius, Path.Direction.CW);
        resultCanvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        resultCanvas.drawPath(path, createBlurPaint(hardness));
        // Stores progress * 2 as the hardness, so the 0..50 bar maps to 0..100; progress 20 saves
        // 40.
        saveValue(1, (hardness - 50) * 2);
        return result;
    }

    /**
     * Clamps the size to at least 5 and pads the bitmap by 10 so the 5-pixel outline fits. Size 40
     * gives a 50x50 bitmap with a radius-20 circle and saves 40 as the size.
     */
    public static Bitmap createSizeBitmap(int size) {
        if (size < 5) {
            size = 5;
        }
        int bitmapSize = size + 10;
        Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStrokeWidth(5.0f);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f, size / 2.0f, paint);
        saveValue(0, size);
        return bitmap;
    }

    public static int getSavedValue(int type) {
        return readSavedValue(type);
    }

    public static void saveValue(int type, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
        editor.putInt(type == 0 ? "size" : "hardness", value);
        editor.commit();
    }

    public static void show(Activity activity, EraserMode eraserMode, int progress, EraserValueListener eraserValueListener) {
        Dialog dialog = new Dialog(activity);
        // It must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_option_eraser_sticker);
        context = activity.getApplicationContext();
        TextView textView = (TextView) dialog.findViewById(R.id.tv_title);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_icon);
        SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seek_bar);
        // The progress is set before the listener is attached, so this initial value does not pass
        // through SizeSeekListener.
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SizeSeekListener(eraserMode, imageView));
        if (eraserMode == EraserMode.SIZE) {
            textView.setText(R.string.label_size);
            imageView.setImageBitmap(createSizeBitmap(seekBar.getProgress()));
        } else {
            textView.setText(R.string.label_hardness);
            imageView.setImageBitmap(createHardnessBitmap(seekBar.getProgress()));
            seekBar.setMax(50);
        }
        dialog.findViewById(R.id.btn_close).setOnClickListener(new DismissClickListener(dialog));
        dialog.findViewById(R.id.btn_done).setOnClickListener(new ConfirmClickListener(dialog, eraserValueListener, eraserMode));
        dialog.show();
    }

    /**
     * Paint with alpha 0 under DST_IN clears whatever it strokes, and its stroke width is the
     * saved size. A hardness from 1 to 99 adds a blur of size * (100 - hardness) * 1.8 / 200, so
     * size 50 and hardness 70 give 13.5. A hardness of 0, or of 100 and above, leaves the edges
     * sharp.
     */
    public static Paint createBlurPaint(int hardness) {
        BlurMaskFilter blurMaskFilter;
        int savedSize = readSavedValue(0);
        Paint paint = new Paint();
        paint.setAlpha(0);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(savedSize);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (hardness >= 100 || hardness <= 0) {
            blurMaskFilter = null;
        } else {
            blurMaskFilter = hardness > 0 ? new BlurMaskFilter((savedSize * (100 - hardness) * 1.8f) / 200.0f, BlurMaskFilter.Blur.NORMAL) : new BlurMaskFilter((savedSize * 1.8f) / 2.0f, BlurMaskFilter.Blur.NORMAL);
        }
        paint.setMaskFilter(blurMaskFilter);
        return paint;
    }

    // type 0 reads the size, any other value the hardness
    public static int readSavedValue(int type) {
        // Returns 50 when no value has been saved yet.
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt(type == 0 ? "size" : "hardness", 50);
    }
}
