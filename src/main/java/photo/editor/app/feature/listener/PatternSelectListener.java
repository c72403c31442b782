/*
 * Item click listener of the pattern list that passes the clicked StickerInfo and its position
 * unchanged to activity.onPatternSelected.
 */
package photo.editor.app.feature.listener;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import app.eraser.StickerInfo;
import photo.editor.app.feature.adapter.PatternAdapter;

/**
 * Hands a click on the frame (cut pattern) list to the editor.
 */
public class PatternSelectListener implements PatternAdapter.OnItemClickListener {

    public final FrameEditorActivity activity;

    public PatternSelectListener(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(StickerInfo info, int position) {
        activity.onPatternSelected(info, position);
    }
}
