/*
 * Returns fixed banner and interstitial ad unit id strings for the editor screens; the context
 * argument is never read.
 */
package photo.editor.app.feature.edit.helper;

import android.content.Context;

/**
 * Ad unit ids of the editor screens. These are the ad network's published test units.
 */
public class AdUnitIds {

    public static String bannerId(Context context) {
        return "ca-app-pub-3940256099942544/6300978111";
    }

    public static String interstitialId(Context context) {
        return "ca-app-pub-3940256099942544/1033173712";
    }
}
