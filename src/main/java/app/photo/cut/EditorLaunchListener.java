/*
 * When the item picker reports an action, opens the frame editor and closes the cut screen. The
 * editor gets the saved cut image, the picker's image as background, and a size limit from
 * BlurUtils. Frame resource and type are passed as 0 and fromFrame as -2.
 */
package app.photo.cut;

import android.content.Intent;

import com.evrabex.photo.main.activity.FrameEditorActivity;
import com.evrabex.photo.main.cut.CutActivity;

import photo.editor.app.feature.edit.common.BlurUtils;
import app.motion.editor.main.util.image.picker.ItemPicker;

public class EditorLaunchListener implements ItemPicker.ItemPickerListener {

    private final CutActivity activity;

    public EditorLaunchListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionSelected() {
        int maxSize = BlurUtils.getMaxSize(activity, 1, 1500f);
        Intent intent = new Intent(activity.getApplicationContext(), FrameEditorActivity.class);
        // savedImagePath is the path SaveBitmapTask records after a successful write.
        intent.putExtra("selectedImagePath", activity.savedImagePath);
        intent.putExtra("background", activity.imagePicker.imagePath);
        intent.putExtra("MAX_SIZE", maxSize);
        intent.putExtra("selectedFrameRes", 0);
        intent.putExtra("selectedFrameType", 0);
        intent.putExtra("fromFrame", -2);
        BlurUtils.prepareLaunch(activity);
        activity.startActivity(intent);
        // Finishing after the start removes the cut screen from the back stack once the editor is
        // launched.
        activity.finish();
    }
}
