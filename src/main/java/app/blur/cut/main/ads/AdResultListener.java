/*
 * Single callback that reports the end of a rewarded video.
 */
package app.blur.cut.main.ads;

/**
 * Told when the rewarded video closes; completed is true only when it was watched to the end.
 */
public interface AdResultListener {
    void onResult(boolean completed);
}
