package billing.client;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the store's billing client. There is no store here: a purchase flow answers
 * unpaid, so nothing is ever bought through it. Only a test's own call to recordPurchase sets a
 * purchase.
 */
public class BillingClient {

    private final Set<String> purchased = new HashSet<>();
    public PurchaseParams lastFlow;

    public BillingClient(Context context) {
    }

    /** Starts a purchase: the stand-in store answers unpaid at once. */
    public void launchPurchaseFlow(Activity activity, PurchaseParams params) {
        lastFlow = params;
    }

    public boolean isPurchased(String sku) {
        return purchased.contains(sku);
    }

    /** For tests only: records that the product was bought. */
    public void recordPurchase(String sku) {
        purchased.add(sku);
    }
}
