/*
 * Maps a texture or light overlay index to its drawable resources and blend type, and holds the
 * premium and preview flags plus two small helpers for heap space and thumbnail size. The texture
 * tables are read by one shared index, so entry i of fullResIds, sampledResIds and blendTypes
 * describes the same texture. enabled stays false until prepareFlags has run.
 */
package app.main.editor.effects.common.effect;

import android.content.Context;

import app.editor.utils.PurchaseUtils;
import motion.photo.editor.R;

/**
 * The effect tables (textures and light overlays, index 0 = none) and the effect screen's flags.
 */
public class EditorFlags {

    public interface LoadListener {
        void onLoad();
    }

    public interface SetupListener {
        void onSetup();
    }

    public interface InitListener {
        void onInit();
    }

    /** Texture blend types. */
    public static int screenType = 0, multiplyType = 1, overlayType = 2;

    /** Textures, indexed by textureIndex: the full art, the art decoded sampled, the blend type. */
    public static int[] fullResIds = {R.drawable.no_pattern_frame, R.drawable.effect_texture_1,
            R.drawable.effect_texture_2, R.drawable.effect_texture_3};
    /**
     * Points at the same array object as fullResIds, so both names give the same resource for a
     * texture, and a change made through one is seen through the other.
     */
    public static int[] sampledResIds = fullResIds;
    /**
     * Example: textureIndex 2 gives effect_texture_2, blended with overlayType (2).
     */
    public static int[] blendTypes = {screenType, multiplyType, overlayType, screenType};

    /** Light overlays, indexed by overlayIndex: thumbnails and full images. */
    public static int[] overlayResIds = {R.drawable.no_pattern_frame, R.drawable.effect_light_1_thumb,
            R.drawable.effect_light_2_thumb, R.drawable.effect_light_3_thumb};
    /**
     * Runs parallel to overlayResIds, so one overlayIndex picks the thumbnail there and the full
     * image here.
     */
    public static int[] filterResIds = {R.drawable.no_pattern_frame, R.drawable.effect_light_1,
            R.drawable.effect_light_2, R.drawable.effect_light_3};

    public static boolean previewEnabled;
    /** Premium unlock: items past an adapter's count are usable only when set. */
    public static boolean enabled;

    /** Bytes the heap can still grow by. */
    public static long availableMemory() {
        // Used bytes are totalMemory minus freeMemory, and the rest up to maxMemory remains.
        // Example: max 256 MB, total 100 MB and free 20 MB give 256 - 80 = 176 MB.
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    public static int thumbWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.thumb_save_size);
    }

    public static void prepareFlags(Context context) {
        // Reads the purchase state once, so enabled does not follow a later purchase until this is
        // called again.
        enabled = PurchaseUtils.isPurchased(context);
    }
}
