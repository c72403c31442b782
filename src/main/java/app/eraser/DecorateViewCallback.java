/*
 * Handles selection events from a DecorateManager by raising the selected DecorateView above its
 * siblings. Below KitKat it also asks the container for a new layout. Selecting a text item does
 * nothing.
 */
package app.eraser;

import android.os.Build;
import android.view.ViewGroup;

import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;

import app.photo.editor.feature.sticker.decor.DecorateManager;
import app.photo.editor.feature.sticker.decor.TextItem;

public final class DecorateViewCallback implements DecorateManager.OnDecorateListener {
    public final ViewGroup container;

    public DecorateViewCallback(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void onViewSelected(DecorateView decorateView) {
        decorateView.bringToFront();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.container.requestLayout();
        }
    }

    @Override
    public void onItemSelected(TextItem textItem) {
    }
}
