/*
 * Runnable that smooth-scrolls the tool footer to its rightmost position by asking for an x equal
 * to the inner row's full width. For example, a 1500-pixel row inside a 1080-pixel footer ends up
 * scrolled to 420.
 */
package photo.editor.app.feature.listener;

import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evrabex.photo.main.activity.FrameEditorActivity;

/**
 * Scrolls the tool footer to its end to hint that it scrolls; FooterScrollRunnable brings it back.
 */
public class FooterHintRunnable implements Runnable {

    public final FrameEditorActivity activity;
    public final HorizontalScrollView footer;
    public final LinearLayout innerContainer;
    /** Whether the overlay button is in the footer. */
    public final boolean hasOverlays;

    public FooterHintRunnable(FrameEditorActivity activity, HorizontalScrollView footer,
                              LinearLayout innerContainer, boolean hasOverlays) {
        this.activity = activity;
        this.footer = footer;
        this.innerContainer = innerContainer;
        this.hasOverlays = hasOverlays;
    }

    @Override
    public void run() {
        // The width is read only now, after layout; the scroll view clamps it to its range.
        footer.smoothScrollTo(innerContainer.getWidth(), 0);
    }
}
