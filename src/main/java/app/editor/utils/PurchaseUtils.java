/*
 * Asks the application's billing object whether the premium SKU is owned; with no billing object
 * yet, the answer is false.
 */
package app.editor.utils;

import android.content.Context;

import com.evrabex.photo.AppController;

/**
 * Whether the user has bought premium, as the billing client reports it.
 */
public class PurchaseUtils {

    public static final String PREMIUM_SKU = "sticker_premium";

    public static boolean isPurchased(Context context) {
        AppController app = (AppController) context.getApplicationContext();
        return app.billing != null && app.billing.isPurchased(PREMIUM_SKU);
    }
}
