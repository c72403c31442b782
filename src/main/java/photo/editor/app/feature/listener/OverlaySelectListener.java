/*
 * Item click listener of the overlay list. It sets the clicked item's effectId as the adjust
 * fragment's custom effect, starts a render, and highlights the item in frameOverlayAdapter.
 */
package photo.editor.app.feature.listener;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import app.eraser.StickerInfo;
import photo.editor.app.feature.adapter.PatternAdapter;

/**
 * Renders the clicked overlay's effect over the photo and marks it selected.
 */
public class OverlaySelectListener implements PatternAdapter.OnItemClickListener {

    public final FrameEditorActivity activity;

    public OverlaySelectListener(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(StickerInfo info, int position) {
        activity.adjustFragment.setCustomEffect(true, info.effectId);
        // Must come after setCustomEffect, so the render uses the effect that was just clicked.
        activity.adjustFragment.startRender();
        activity.frameOverlayAdapter.selectItem(position);
    }
}
