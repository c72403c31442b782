package app.frame.callbacks;

import android.view.View;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import app.eraser.LayerItem;

/**
 * Selecting a layer opens tool panel 7 with only the sticker edit and PIP controls shown;
 * deselecting hides the edit layout.
 */
public class LayerSelectionListener implements LayerItem.LayerItemListener {

    public final FrameEditorActivity activity;

    public LayerSelectionListener(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayerSelected(LayerItem layer) {
        activity.showToolPanel(7);
        // Clears the selected button while a layer is active.
        FrameEditorActivity.setSelectedButtonId(activity, -1);
        FrameEditorActivity.setActiveLayer(activity, layer);
        FrameEditorActivity.getStickerEditLayout(activity).setVisibility(View.VISIBLE);
        FrameEditorActivity.getPipControls(activity).setVisibility(View.VISIBLE);
        FrameEditorActivity.getFocalControls(activity).setVisibility(View.GONE);
        FrameEditorActivity.getMotionControls(activity).setVisibility(View.GONE);
        FrameEditorActivity.getBlendControls(activity).setVisibility(View.GONE);
        // Raised to the front so the edit controls draw above their sibling views.
        FrameEditorActivity.getStickerEditLayout(activity).bringToFront();
        FrameEditorActivity.getBrushControls(activity).setVisibility(View.GONE);
        FrameEditorActivity.getOpacityControls(activity).setVisibility(View.GONE);
        FrameEditorActivity.getShadowControls(activity).setVisibility(View.GONE);
        // Refreshed last, after the active layer and control visibility are set.
        FrameEditorActivity.refreshLayerPanel(activity);
    }

    @Override
    public void onLayerDeselected(LayerItem layer) {
        FrameEditorActivity.setActiveLayer(activity, null);
        FrameEditorActivity.getStickerEditLayout(activity).setVisibility(View.GONE);
    }
}
