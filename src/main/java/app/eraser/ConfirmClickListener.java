/*
 * Closes the eraser option dialog on a tap. If a listener was given, it passes the value last
 * saved for the dialog's mode to that listener: the size for SIZE, the hardness for HARDNESS.
 */
package app.eraser;

import android.app.Dialog;
import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final EraserDialog.EraserValueListener listener;
    public final EraserDialog.EraserMode mode;

    public ConfirmClickListener(Dialog dialog, EraserDialog.EraserValueListener listener, EraserDialog.EraserMode mode) {
        this.dialog = dialog;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        if (this.listener != null) {
            this.listener.onValueSelected(EraserDialog.getSavedValue(this.mode == EraserDialog.EraserMode.SIZE ? 0 : 1));
        }
    }
}
