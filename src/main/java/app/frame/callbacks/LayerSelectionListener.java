/*
 * Switches the editor into sticker editing when a layer is selected and back out when it is
 * deselected. The chosen layer becomes activity.stickerView, which the seek bar and color
 * listeners act on.
 */
package app.frame.callbacks;

import android.view.View;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import app.eraser.LayerItem;

public class LayerSelectionListener implements LayerItem.LayerItemListener {

    public final FrameEditorActivity activity;

    public LayerSelectionListener(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayerSelected(LayerItem layer) {
        // Resets the tool panel and clears the selected button, so no tool button stays marked
        // while a sticker is edited.
        activity.showToolPanel(activity.panelNone);
        activity.selectedButtonId = View.NO_ID;
        activity.stickerView = layer;
        activity.stickerEditLayout.setVisibility(View.VISIBLE);
        activity.stickerOptionsLayout.setVisibility(View.VISIBLE);
        activity.focalZoomPanel.setVisibility(View.GONE);
        activity.motionBlurPanel.setVisibility(View.GONE);
        activity.hairColorPanel.setVisibility(View.GONE);
        activity.stickerEditLayout.bringToFront();
        activity.eraserPanel.setVisibility(View.GONE);
        activity.transparentPanel.setVisibility(View.GONE);
        activity.blurPanel.setVisibility(View.GONE);
        activity.updateHairColorSelection();
    }

    @Override
    public void onLayerDeselected(LayerItem layer) {
        // Nulling it makes EditorSeekBarListener skip sticker effects until another layer is
        // selected.
        activity.stickerView = null;
        activity.stickerEditLayout.setVisibility(View.GONE);
    }
}
