/*
 * Stateless static helpers for the editor screens. They tint seek bars, convert dp to pixels, map
 * a blur radius to and from seek bar progress, bound decode sizes, build file Uris and set the
 * launch slide transition.
 */
package photo.editor.app.feature.edit.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.SeekBar;

import java.io.File;

import app.util.NetworkUtils;
import motion.photo.editor.R;

/**
 * Small helpers shared by the editor screens: seek bar style, units, blur scale, file sharing.
 */
public class BlurUtils {

    /** The largest blur radius; progress 0..100 maps linearly onto 0..MAX_BLUR_RADIUS. */
    public static final float MAX_BLUR_RADIUS = 25f;

    public static boolean isNetworkAvailable(Context context) {
        // The context argument is not read.
        return NetworkUtils.isConnected();
    }

    public static void styleSeekBar(Context context, SeekBar seekBar) {
        int color = ContextCompat.getColor(context, R.color.button_tint);
        // SRC_IN keeps each drawable's shape and alpha and replaces its colour with the tint.
        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // A seek bar may have no thumb drawable.
        if (seekBar.getThumb() != null) {
            seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /** A content Uri for the file through the app's FileProvider, or a file Uri when not shared. */
    public static Uri fileToUri(Context context, File file, boolean plainFileUri) {
        if (plainFileUri) {
            return Uri.fromFile(file);
        }
        // The authority must match a FileProvider declared for this package. The file must also
        // lie under one of that provider's configured paths, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** Called when the editor switches to another frame: frees what the old frame decoded. */
    public static void onFrameChanged(Context context) {
        System.gc();
    }

    public static int dpToPx(Context context, float dp) {
        // Rounded to whole pixels: 3 dp at density 2.75 is 8.25, which gives 8.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int blurToProgress(int radius) {
        // A radius of 10 maps to 40, and 25 maps to 100.
        return Math.round(radius * 100f / MAX_BLUR_RADIUS);
    }

    public static float toBlurRadius(int progress) {
        // The inverse of blurToProgress: progress 40 gives 10.0.
        return progress * MAX_BLUR_RADIUS / 100f;
    }

    /** The longest edge a photo is decoded at: the screen's longest edge times factor, at most max. */
    public static int getMaxSize(Context context, int factor, float max) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int edge = Math.max(metrics.widthPixels, metrics.heightPixels) * factor;
        // For example, a 1080x2340 screen with factor 2 gives 4680, which a max of 4096 caps to
        // 4096.
        return (int) Math.min(edge, max);
    }

    /** Runs before an editor screen is started from another screen: slides the new one in. */
    public static void prepareLaunch(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_right_to_left_for_start, R.anim.slide_right_to_left_for_exit);
    }
}
