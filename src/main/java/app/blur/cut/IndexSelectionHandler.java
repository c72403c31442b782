/*
 * When a tab index is picked, flags the FullFilterFragment as applying. It then sets the title to
 * the label that the fragment's filterFragment returns for that index.
 */
package app.blur.cut;

// Tab selection handler
public class IndexSelectionHandler implements app.blur.cut.FullFilterFragment.ProgressListener {
    public final app.blur.cut.FullFilterFragment fragment;

    public IndexSelectionHandler(app.blur.cut.FullFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueSelected(int selectedIndex) {
        // Mark applying
        app.blur.cut.FullFilterFragment.setApplying(fragment, true);
        // Update title
        app.blur.cut.FullFilterFragment.getTitleView(fragment).setText(fragment.filterFragment.getTabLabel(selectedIndex));
    }
}
