/*
 * Holds only the listener interface, which reports a tapped decoration view or the placement item
 * of a selected decoration.
 */
package app.photo.editor.feature.sticker.decor;

import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;

/**
 * Callbacks of the decorations (stickers and texts) shown over the photo.
 */
public class DecorateManager {

    public interface OnDecorateListener {
        void onViewSelected(DecorateView decorateView);

        void onItemSelected(TextItem textItem);
    }
}
