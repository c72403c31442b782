/*
 * Computes a panel height from the system display height; a screen 2000 px high gives 600 px, with
 * any fraction truncated.
 */
package photo.editor.app.config;

import android.content.res.Resources;

/**
 * Sizes taken from the screen.
 */
public class ScreenSettings {

    /** Share of the screen height given to the sticker shop panel. */
    public static final float panelRatio = 0.3f;

    /** Height in pixels of the sticker shop panel: 30% of the screen height. */
    public static int getHeight() {
        return (int) (Resources.getSystem().getDisplayMetrics().heightPixels * panelRatio);
    }
}
