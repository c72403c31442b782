/*
 * Keeps the eraser dialog's preview image in step with its seek bar. Each progress change, whether
 * from the user or from code, rebuilds the preview for the dialog's mode. Through the create
 * methods it also saves the new size or hardness to preferences.
 */
package app.eraser;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.SeekBar;

public final class SizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EraserDialog.EraserMode mode;
    public final ImageView preview;

    public SizeSeekListener(EraserDialog.EraserMode mode, ImageView preview) {
        this.mode = mode;
        this.preview = preview;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Bitmap previewBitmap;
        if (this.mode == EraserDialog.EraserMode.SIZE) {
            previewBitmap = EraserDialog.createSizeBitmap(seekBar.getProgress());
        } else {
            previewBitmap = EraserDialog.createHardnessBitmap(seekBar.getProgress());
        }
        this.preview.setImageBitmap(previewBitmap);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
