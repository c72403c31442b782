/*
 * Closes the whole editor activity when its dialog is clicked, whichever button was pressed, since
 * which is ignored.
 */
package app.frame.callbacks;

import android.content.DialogInterface;

import com.evrabex.photo.main.activity.FrameEditorActivity;

public class FinishOnClickListener implements DialogInterface.OnClickListener {

    public final FrameEditorActivity activity;

    public FinishOnClickListener(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
