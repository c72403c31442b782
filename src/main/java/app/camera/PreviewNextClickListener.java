/*
 * Forwards a click on the preview's Next button to CameraPreview.openEditor, which launches the
 * frame editor and closes the preview.
 */
package app.camera;

import android.view.View;

/**
 * Next: the previewed photo goes on to the frame editor.
 */
public class PreviewNextClickListener implements View.OnClickListener {

    public final CameraPreview activity;

    public PreviewNextClickListener(CameraPreview activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openEditor();
    }
}
