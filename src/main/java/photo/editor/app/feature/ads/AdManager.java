/*
 * Ad calls that load nothing and finish at once: the banner container is hidden, and the other
 * calls report their outcome before returning.
 */
package photo.editor.app.feature.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.blur.cut.main.ads.AdCallback;
import app.blur.cut.main.ads.AdResultListener;
import app.listener.AdConfig;

/**
 * Ads over the AdMob stand-in: no ad is loaded or shown, so the banner container is hidden and an
 * interstitial closes at once; with no rewarded video to show, the offer is skipped at once.
 */
public class AdManager {

    public static void loadBanner(Activity activity, FrameLayout container, int type, String adUnitId) {
        // The type and ad unit id are not read. GONE leaves no space for the banner in the layout.
        container.setVisibility(View.GONE);
    }

    public static void showInterstitial(Context context, AdConfig listener) {
        if (listener != null) {
            // onClose runs before this call returns, so the caller's flow continues immediately.
            listener.onClose();
        }
    }

    /** No rewarded video can be shown: the callback hears so at once and the video's result never comes. */
    public static void showRewardedVideo(Context context, AdCallback callback, AdResultListener result) {
        // The result listener is never called, and callback must not be null.
        callback.onAdSkipped();
    }
}
