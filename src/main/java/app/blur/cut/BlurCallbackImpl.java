package app.blur.cut;

/**
 * The blur page's bar sets how strongly the draw view's blurred layer is blurred.
 */
public class BlurCallbackImpl implements BlurStrengthFragment.BlurStrengthCallback {

    public final BlurEraserFragment fragment;

    public BlurCallbackImpl(BlurEraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBlurChanged(int progress) {
        fragment.drawView.setBlurBitmap(progress);
    }
}
