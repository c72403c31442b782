/*
 * Gives each decorated text item the editor's frame matrix as its transform, reached through the
 * owning HierarchyListener's editor field; the matrix is read again at each decorate call.
 */
package app.frame.callbacks;

import com.evrabex.photo.main.activity.FrameEditorActivity;
import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;

import app.photo.editor.feature.sticker.decor.TextItem;

public class DecorateListener implements DecorateView.OnDecorateListener {
    public final FrameEditorActivity.HierarchyListener owner;

    public DecorateListener(FrameEditorActivity.HierarchyListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDecorate(TextItem textItem) {
        textItem.setTransform(owner.editor.getFrameMatrix());
    }
}
