/*
 * Runnable that smooth-scrolls the tool footer back to its left edge, x 0, after the hint scroll
 * has shown the footer's end.
 */
package photo.editor.app.feature.listener;

import android.widget.HorizontalScrollView;

import com.evrabex.photo.main.activity.FrameEditorActivity;

/**
 * Scrolls the tool footer back to its start after FooterHintRunnable.
 */
public class FooterScrollRunnable implements Runnable {

    public final FrameEditorActivity activity;
    public final HorizontalScrollView footer;

    public FooterScrollRunnable(FrameEditorActivity activity, HorizontalScrollView footer) {
        this.activity = activity;
        this.footer = footer;
    }

    @Override
    public void run() {
        footer.smoothScrollTo(0, 0);
    }
}
