package app.blur.cut;

import app.main.editor.effects.adapter.ThumbnailAdapter;
import app.main.editor.effects.common.effect.EditorFlags;

/**
 * ThresholdListener — when the flag is off and the selected position is past
 * the adapter's count, notifies the fragment instead of saving the selection.
 */
public class ThresholdListener implements ThumbnailAdapter.SeekListener {
    public final FilterFragment fragment;

    public ThresholdListener(FilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int position) {
        // The comparison is strict, so a position equal to count still saves; with
        // EditorFlags.enabled set, every position saves.
        if (!EditorFlags.enabled && position > this.fragment.textureAdapter.count) {
            this.fragment.notifyLoaded();
        } else {
            this.fragment.saveSelections();
        }
    }
}
