package photo.editor.app.feature.edit.common;

import signin.Session;

/**
 * State shared by the editor screens: the hair colours offered for stickers and the sign-in
 * session the sticker shop needs.
 */
public class AppState {

    /** Hair colours (ARGB). The colour picker's item i uses effectColors[i - 1]; item 0 is none. */
    public static int[] effectColors = new int[] {
            0xFF2B1B17, 0xFF6F4E37, 0xFFA0522D, 0xFFD2B48C, 0xFFE6BE8A,
            0xFFB22222, 0xFFFF6F61, 0xFF8E44AD, 0xFF1F75FE, 0xFF2E8B57
    };

    /** The signed-in session, or null before sign-in. */
    public static Session session;
}
