/*
 * Routes every editor seek bar to its effect by view id. Sticker opacity and blur update on each
 * progress change. Background and foreground alpha, motion blur and focal zoom apply only once the
 * user releases the bar. Sticker effects go to the activity's stickerView and are skipped when no
 * layer is selected.
 */
package app.frame.callbacks;

import android.widget.SeekBar;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import photo.editor.app.feature.edit.common.BlurUtils;

import motion.photo.editor.R;

public class EditorSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final FrameEditorActivity activity;

    public EditorSeekBarListener(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so a programmatic setProgress also changes the sticker.
        if (seekBar.getId() == R.id.seekbar_sticker_opacity) {
            if (activity.stickerView != null) {
                activity.stickerView.setBitmapAlpha(progress);
            }
        } else if (seekBar.getId() == R.id.seekbar_sticker_blur) {
            if (activity.stickerView != null) {
                // BlurUtils maps progress to a float radius; the cast drops the fraction, so 7.9
                // becomes 7.
                final int radius = (int) BlurUtils.toBlurRadius(progress);
                activity.stickerView.setBlurSticker(radius);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        final int id = seekBar.getId();
        final int progress = seekBar.getProgress();

        // After a paint's alpha changes, postInvalidate is needed so the canvas redraws with the
        // new value.
        if (id == R.id.skb_pip_background) {
            activity.canvasView.basePaint.setAlpha(progress);
            activity.canvasView.postInvalidate();
            return;
        } else if (id == R.id.skb_pip_foreground) {
            activity.canvasView.overlayPaint.setAlpha(progress);
            activity.canvasView.postInvalidate();
            return;
        } else if (id == R.id.pip_blur_seek_bar) {
            return;
        } else if (id == R.id.seekbar_sticker_motion_blur_distance
                || id == R.id.seekbar_sticker_motion_blur_angle) {
            if (activity.stickerView != null) {
                // Both bars are read, so moving either one resends distance and angle together.
                final float distance = activity.motionBlurDistanceBar.getProgress();
                final float angle = activity.motionBlurAngleBar.getProgress();
                activity.stickerView.setMotionBlur(distance, angle);
            }
        } else if (id == R.id.seekbar_sticker_focal_zoom_vertical
                || id == R.id.seekbar_sticker_focal_zoom_horizontal) {
            if (activity.stickerView != null) {
                activity.stickerView.setFocalZoom(
                  activity.focalZoomVerticalBar.getProgress(),
                  activity.focalZoomHorizontalBar.getProgress()
                );
            }
        }
    }
}
