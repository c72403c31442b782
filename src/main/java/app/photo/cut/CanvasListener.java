/*
 * Callbacks through which the cut screen pushes brush settings, zoom state and completion to the
 * eraser panel.
 */
package app.photo.cut;

/**
 * The eraser panel as the cut screen drives it: its bars, its zoom icon and its finish.
 */
public interface CanvasListener {
    void setSizeProgress(int progress);

    void setHardnessProgress(int progress);

    void setZoomIcon();

    void isDone();
}
