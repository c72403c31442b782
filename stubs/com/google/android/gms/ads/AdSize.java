package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's AdSize (no ads are served here): only the banner size, whose height the
 * editor reserves.
 */
public class AdSize {

    /**
     * Fixed 50 dp; AdMob's varies with screen height.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    /** Height in pixels on this device. */
    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
