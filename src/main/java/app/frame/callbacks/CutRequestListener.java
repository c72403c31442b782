/*
 * Opens CutActivity on the picker's image when the picker's action is chosen, passing the image
 * path and a from value of -2.
 */
package app.frame.callbacks;

import android.content.Intent;

import com.evrabex.photo.main.activity.FrameEditorActivity;
import com.evrabex.photo.main.cut.CutActivity;

import app.motion.editor.main.util.image.picker.ItemPicker;

public class CutRequestListener implements ItemPicker.ItemPickerListener {

    public final FrameEditorActivity activity;
    public final ItemPicker picker;

    public CutRequestListener(FrameEditorActivity activity, ItemPicker picker) {
        this.activity = activity;
        this.picker = picker;
    }

    @Override
    public void onActionSelected() {
        Intent intent = new Intent(activity.getApplicationContext(), CutActivity.class);
        intent.putExtra("path", picker.imagePath);
        intent.putExtra("from", -2);
        // Request code 10 is the value the activity's onActivityResult receives when the cut
        // screen returns.
        activity.startActivityForResult(intent, 10);
    }
}
