/*
 * Hook for continuing the flow once the interstitial step ends.
 */
package app.listener;

/**
 * Told when an interstitial ad has closed, whether or not one was shown.
 */
public interface AdConfig {
    void onClose();
}
