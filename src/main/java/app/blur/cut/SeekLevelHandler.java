package app.blur.cut;

// Seek level handler
public class SeekLevelHandler implements app.blur.cut.main.adapter.ThumbnailAdapter.SeekListener {
    public final app.blur.cut.FilterFragment fragment;

    public SeekLevelHandler(app.blur.cut.FilterFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public void onLevelChanged(int level) {
        // When EditorFlags is off, a level above the overlay adapter's maxLevel is not saved.
        // notifyLoaded runs instead.
        if (!app.blur.cut.main.common.util.EditorFlags.enabled && level > fragment.overlayAdapter.maxLevel) {
            fragment.notifyLoaded();
            return;
        }
        fragment.saveSelections();
    }
}
