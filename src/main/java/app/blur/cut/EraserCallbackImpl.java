package app.blur.cut;

import app.photo.cut.UndoStateListener;

/**
 * The eraser page's bars and zoom button, as BlurEraserFragment applies them to its draw view. The
 * size bar reports through onHardnessChanged and the hardness bar through onSizeChanged (see
 * EraserCutFragment.bindListeners); a brush preview shows while a bar moves.
 */
public class EraserCallbackImpl implements EraserCutFragment.EraserCutCallback {

    public final BlurEraserFragment fragment;

    public EraserCallbackImpl(BlurEraserFragment fragment) {
        this.fragment = fragment;
    }

    /** Size bar released: the preview goes. */
    @Override
    public void onDone() {
        fragment.removeCanvasView(fragment.copiedImage);
    }

    /** Hardness bar moved: edge softness. */
    @Override
    public void onSizeChanged(int progress) {
        fragment.drawView.setBlurRadius(progress);
        fragment.updateBrushPreview(1, progress);
    }

    /** initDrawView wires the page to the draw view itself. */
    @Override
    public void onEraserAttached(UndoStateListener undoStateListener) {
    }

    /** Gets the zoom state before the flip, so zoom turns on when it was off. */
    @Override
    public void onUndoChanged(boolean state) {
        fragment.drawView.setStateZoom(!state);
    }

    /** Hardness bar released: the preview goes. */
    @Override
    public void onRedo() {
        fragment.removeCanvasView(fragment.copiedImage);
    }

    /** Size bar moved: stroke width. */
    @Override
    public void onHardnessChanged(int progress) {
        fragment.drawView.setStrokeWidth(progress);
        fragment.updateBrushPreview(0, progress);
    }
}
