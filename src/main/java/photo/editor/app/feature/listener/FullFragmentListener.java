/*
 * Result listener of the full effect fragment. A result bitmap is put on the canvas with
 * setBitmapAndRefresh and the fragment is hidden; cancel only hides the fragment and leaves the
 * canvas as it was.
 */
package photo.editor.app.feature.listener;

import android.graphics.Bitmap;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import app.blur.cut.FullFilterFragment;
import app.main.editor.effects.common.effect.EffectParams;

/**
 * Applying an effect puts the result on the canvas; its parameters are not kept, since the photo
 * now holds them and the next adjust starts from it. Both apply and cancel hide the effect
 * fragment.
 */
public class FullFragmentListener implements FullFilterFragment.ResultListener {

    public final FrameEditorActivity activity;

    public FullFragmentListener(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Bitmap bitmap, EffectParams params) {
        activity.canvasView.setBitmapAndRefresh(bitmap);
        // Hidden after the canvas update, so the photo already holds the effect when the editor
        // shows again.
        activity.showEffectFragment(false);
    }

    @Override
    public void onCancel() {
        activity.showEffectFragment(false);
    }
}
