/*
 * Handles a level pick from the thumbnail adapter. When EditorFlags.enabled is false and the level
 * is above the overlay adapter's count, the fragment is notified as loaded and nothing is saved.
 * In every other case the fragment's selections are saved.
 */
package app.blur.cut;

// Seek level handler
public class SeekLevelHandler implements app.main.editor.effects.adapter.ThumbnailAdapter.SeekListener {
    public final app.blur.cut.FilterFragment fragment;

    public SeekLevelHandler(app.blur.cut.FilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int level) {
        if (!app.main.editor.effects.common.effect.EditorFlags.enabled && level > fragment.overlayAdapter.count) {
            fragment.notifyLoaded();
            return;
        }
        fragment.saveSelections();
    }
}
