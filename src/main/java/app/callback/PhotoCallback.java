/*
 * Reports a tap on the photo grid as the cell's position.
 */
package app.callback;

/**
 * Told which cell of the photo grid was tapped.
 */
public interface PhotoCallback {
    void onPhotoClick(int position);
}
