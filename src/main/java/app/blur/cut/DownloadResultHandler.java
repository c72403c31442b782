/*
 * Listens to one sticker's download for TemplateFragment. On completion it tells the fragment's
 * download manager, if there is one, that the sticker at this position is done. It then changes
 * the sticker's source type, relabels that page's preview button to "USE" and, when showAdAfter
 * was set, shows an interstitial ad. Start and failure events are ignored.
 */
package app.blur.cut;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import motion.photo.editor.R;

// Download event handler
public class DownloadResultHandler implements app.blur.cut.main.download.DownloadManager.DownloadListener {
    public final app.blur.cut.TemplateFragment fragment;
    public final app.eraser.StickerInfo sticker;
    public final int position;
    public final boolean showAdAfter;

    public DownloadResultHandler(app.blur.cut.TemplateFragment fragment, app.eraser.StickerInfo sticker, int position, boolean showAdAfter) {
        this.fragment = fragment;
        this.sticker = sticker;
        this.position = position;
        this.showAdAfter = showAdAfter;
    }

    @Override
    public void onDownloadStart() {
        // Optional start hook
    }

    @Override
    public void onDownloadComplete(List<String> assets) {
        // Mark download done
        if (app.blur.cut.TemplateFragment.getDownloadManager(fragment) != null) {
            app.blur.cut.TemplateFragment.getDownloadManager(fragment).complete(sticker, position);
        }
        // Flip state
        sticker.setSourceType(2);
        // Find preview
        View container = app.blur.cut.TemplateFragment.getPager(fragment).findViewWithTag("preview" + position);
        // Update text
        if (container != null) {
            TextView useText = (TextView) container.findViewById(R.id.txt_preview_download);
            if (useText != null) useText.setText("USE");
        }
        // Show ad if pending
        if (showAdAfter) {
            photo.editor.app.feature.ads.AdManager.showInterstitial((Context) app.blur.cut.TemplateFragment.getHostContext(fragment), (app.listener.AdConfig) null);
        }
    }

    @Override
    public void onDownloadFailed() {
        // Optional fail hook
    }
}
