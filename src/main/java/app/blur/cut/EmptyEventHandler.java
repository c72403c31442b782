/*
 * Holds a FullFilterFragment reference and implements FilterEventListener without defining any
 * methods of its own.
 */
package app.blur.cut;

// Event stub handler
public class EmptyEventHandler implements app.blur.cut.FullFilterFragment.FilterEventListener {
    public final app.blur.cut.FullFilterFragment fragment;

    public EmptyEventHandler(app.blur.cut.FullFilterFragment fragment) {
        this.fragment = fragment;
    }
}
