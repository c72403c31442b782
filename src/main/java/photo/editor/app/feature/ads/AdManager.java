package photo.editor.app.feature.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.listener.AdConfig;

/**
 * Ads over the AdMob stand-in: no ad is loaded or shown, so the banner container is hidden and an
 * interstitial closes at once.
 */
public class AdManager {

    public static void loadBanner(Activity activity, FrameLayout container, int type, String adUnitId) {
        container.setVisibility(View.GONE);
    }

    public static void showInterstitial(Context context, AdConfig listener) {
        if (listener != null) {
            listener.onClose();
        }
    }
}
