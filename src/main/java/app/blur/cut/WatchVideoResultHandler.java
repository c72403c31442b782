/*
 * Acts on a video ad result for the template screen. A completed video applies the fragment's
 * selected template at its selected index, with the flag false, provided an item is selected. An
 * incomplete video shows the watch_entire_video message as a short toast.
 */
package app.blur.cut;

import android.widget.Toast;

import app.blur.cut.main.ads.AdResultListener;
import motion.photo.editor.R;

public class WatchVideoResultHandler implements AdResultListener {
    public final TemplateFragment fragment;

    public WatchVideoResultHandler(TemplateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean completed) {
        if (completed) {
            // Reward granted
            if (TemplateFragment.getSelectedItem(fragment) != null) {
                // Apply sticker
                TemplateFragment.applyTemplate(fragment, TemplateFragment.getSelectedItem(fragment), TemplateFragment.getSelectedIndex(fragment), false);
            }
        } else {
            // Notify incomplete
            Toast.makeText(TemplateFragment.getHostContext(fragment), fragment.getString(R.string.watch_entire_video), Toast.LENGTH_SHORT).show();
        }
    }
}
