package app.blur.cut;

// Event stub handler
public class EmptyEventHandler implements app.blur.cut.FilterFragment2.FilterEventListener {
    public final app.blur.cut.FilterFragment2 fragment;

    /**
     * Only holds the fragment, since the listener interface declares no methods.
     */
    public EmptyEventHandler(app.blur.cut.FilterFragment2 fragment1) {
        fragment = fragment1;
    }
}
