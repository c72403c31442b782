/*
 * Connects the blur strength page's bar to the eraser fragment's draw view.
 */
package app.blur.cut;

/**
 * The blur page's bar sets how strongly the draw view's blurred layer is blurred: the radius is a
 * tenth of the bar, so the bar's start of 100 is the layer's starting radius of 10.
 */
public class BlurCallbackImpl implements BlurStrengthFragment.BlurStrengthCallback {

    public final BlurEraserFragment fragment;

    public BlurCallbackImpl(BlurEraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBlurChanged(int progress) {
        // Integer division drops the remainder, so bar values 100 to 109 all give radius 10, and
        // any value under 10 gives 0.
        fragment.drawView.setBlurBitmap(progress / 10);
    }
}
