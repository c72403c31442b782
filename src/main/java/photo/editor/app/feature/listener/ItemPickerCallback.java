/*
 * Listener for the image picker. When an action is selected, it loads the picker's image path
 * scaled to the activity's maxSize and makes it both the original and the current bitmap. It then
 * clears the sticker bitmaps and turns transparent mode on.
 */
package photo.editor.app.feature.listener;

import android.graphics.Bitmap;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import app.motion.editor.main.util.image.picker.ItemPicker;
import photo.editor.app.feature.edit.helper.image.DeviceInfo;

/**
 * The photo picked from the gallery replaces the edited photo, like a picked cut image does.
 */
public class ItemPickerCallback implements ItemPicker.ItemPickerListener {

    public final FrameEditorActivity activity;

    public ItemPickerCallback(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionSelected() {
        Bitmap bitmap = DeviceInfo.loadScaledBitmap(activity.imagePicker.imagePath, activity.maxSize);
        // An unreadable file leaves the photo as it is.
        if (bitmap == null) {
            return;
        }
        // Both fields get the same bitmap, so original and current start out identical.
        activity.originalBitmap = activity.currentBitmap = bitmap;
        activity.setStickerBitmaps(0, null, null);
        activity.setTransparentMode(true);
    }
}
