package app.blur.cut;

// Tab selection handler
public class IndexSelectionHandler implements app.blur.cut.FilterFragment2.ProgressListener {
    public final app.blur.cut.FilterFragment2 fragment;

    public IndexSelectionHandler(app.blur.cut.FilterFragment2 fragment1) {
        fragment = fragment1;
    }

    /**
     * Any tab pick marks the parent as applying, so its apply and cancel buttons then act on the
     * detail panel.
     */
    @Override
    public void onValueSelected(int selectedIndex) {
        // Mark applying
        app.blur.cut.FilterFragment2.setApplying(fragment, true);
        // Update title
        app.blur.cut.FilterFragment2.getTitleView(fragment).setText(fragment.filterFragment.getTabLabel(selectedIndex));
    }
}
