/*
 * Routes the eraser page's controls into BlurEraserFragment's draw view and brush preview. Each
 * moving bar updates a draw view setting and then redraws the preview. Each release takes the
 * preview off the canvas again.
 */
package app.blur.cut;

import app.photo.cut.UndoStateListener;

/**
 * The eraser page's bars and zoom button, as BlurEraserFragment applies them to its draw view. The
 * size bar reports through onSizeChanged and the hardness bar through onHardnessChanged (see
 * EraserCutFragment.bindListeners); a brush preview shows while a bar moves.
 */
public class EraserCallbackImpl implements EraserCutFragment.EraserCutCallback {

    public final BlurEraserFragment fragment;

    public EraserCallbackImpl(BlurEraserFragment fragment) {
        this.fragment = fragment;
    }

    /** Hardness bar released: the preview goes. */
    @Override
    public void onHardnessReleased() {
        fragment.removeCanvasView(fragment.copiedImage);
    }

    /** Hardness bar moved: edge softness. */
    @Override
    public void onHardnessChanged(int progress) {
        fragment.drawView.setBlurRadius(progress);
        // The first argument picks the preview kind: 0 comes from the size bar and 1 from the
        // hardness bar. The bar value is passed on unchanged.
        fragment.updateBrushPreview(1, progress);
    }

    /** initDrawView wires the page to the draw view itself. */
    @Override
    public void onEraserAttached(UndoStateListener undoStateListener) {
    }

    /** Gets the zoom state before the flip, so zoom turns on when it was off. */
    @Override
    public void onZoomToggled(boolean state) {
        fragment.drawView.setStateZoom(!state);
    }

    /** Size bar released: the preview goes. */
    @Override
    public void onSizeReleased() {
        fragment.removeCanvasView(fragment.copiedImage);
    }

    /** Size bar moved: stroke width. */
    @Override
    public void onSizeChanged(int progress) {
        // The size bar value becomes the stroke width directly, with no scaling, unlike the blur
        // page, which divides by ten.
        fragment.drawView.setStrokeWidth(progress);
        fragment.updateBrushPreview(0, progress);
    }
}
