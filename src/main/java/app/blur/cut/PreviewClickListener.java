/*
 * Binds one page's position to its button, so a click asks TemplateFragment.onPreviewClick to act
 * on the pack at that position.
 */
package app.blur.cut;

import android.view.View;

/**
 * A shop page's button: downloads, unlocks or uses the page's pack.
 */
public class PreviewClickListener implements View.OnClickListener {
    public final TemplateFragment fragment;
    public final int position;

    public PreviewClickListener(TemplateFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        fragment.onPreviewClick(position);
    }
}
