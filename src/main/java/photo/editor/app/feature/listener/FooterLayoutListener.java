/*
 * Global layout listener that waits for the footer to have a height. It then stores that height in
 * the activity's headerHeight and has the canvas view reset its layout and redraw, so the canvas
 * is sized with the real footer height.
 */
package photo.editor.app.feature.listener;

import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import com.evrabex.photo.main.activity.FrameEditorActivity;

/**
 * Once the footer is laid out, its measured height replaces the header dimension the canvas
 * layout assumed for it (headerHeight), and the canvas is laid out again. Runs once.
 */
public class FooterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final FrameEditorActivity activity;
    public final HorizontalScrollView footer;

    public FooterLayoutListener(FrameEditorActivity activity, HorizontalScrollView footer) {
        this.activity = activity;
        this.footer = footer;
    }

    @Override
    public void onGlobalLayout() {
        // A height of 0 means the footer is not laid out yet; staying registered lets a later
        // layout pass try again.
        if (footer.getHeight() <= 0) {
            return;
        }
        // Removed before resetLayout, so the layout that call triggers does not run this listener
        // again.
        footer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.headerHeight = footer.getHeight();
        activity.canvasView.resetLayout();
        activity.canvasView.invalidate();
    }
}
