/*
 * Lazily created single instance that holds the typeface taken from EditorConfig.typeface when
 * getInstance is first called.
 */
package photo.editor.app.ui.font;

import android.graphics.Typeface;

import app.settings.EditorConfig;

/**
 * Holds the header font, loaded once from the text font asset.
 */
public class FontManager {

    private static FontManager instance;

    public Typeface typeface;

    private FontManager() {
        // Read only once, here, so a later change to EditorConfig.typeface is not seen.
        typeface = EditorConfig.typeface;
    }

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }
}
