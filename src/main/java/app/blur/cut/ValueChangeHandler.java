/*
 * Copies each value from the thumbnail adapter into the fragment's params.opacity, storing it
 * unchanged.
 */
package app.blur.cut;

// Seek value listener
public class ValueChangeHandler implements app.main.editor.effects.adapter.ThumbnailAdapter.ValueListener {
    public final app.blur.cut.FilterFragment fragment;

    public ValueChangeHandler(app.blur.cut.FilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onValueChanged(int value) {
        // UI write to model
        fragment.params.opacity = value;
    }
}
