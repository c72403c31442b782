/*
 * Close button handler. The click does nothing when no callback was registered through
 * setStickerFragmentCallback.
 */
package app.blur.cut;

import android.view.View;

/**
 * Tells the shop's host that the shop was closed.
 */
public class TemplateCloseListener implements View.OnClickListener {
    public final TemplateFragment fragment;

    public TemplateCloseListener(TemplateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.closeCallback != null) {
            fragment.closeCallback.onFragmentClosed();
        }
    }
}
