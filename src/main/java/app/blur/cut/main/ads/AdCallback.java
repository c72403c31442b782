/*
 * Lets the sticker shop hear whether a rewarded video earned its reward.
 */
package app.blur.cut.main.ads;

/**
 * Told how the rewarded video offered for a sticker went: watched to its reward, or skipped
 * because no video could be shown.
 */
public interface AdCallback {
    void onAdWatched();

    void onAdSkipped();
}
