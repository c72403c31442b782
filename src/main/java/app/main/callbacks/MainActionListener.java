/*
 * Launches the next screen for the main menu's selected mode once the picker action fires. Photo
 * list, slim body and hair color send the current photo's image path. Collage is handled by the
 * activity itself, and any other mode does nothing.
 */
package app.main.callbacks;

import android.content.Intent;
import android.os.Bundle;

import com.evrabex.photo.main.MainActivity;
import com.evrabex.photo.main.customphoto.ListPhotoActivity;
import com.evrabex.photo.main.slimbody.activity.SlimBodyActivity;

import app.motion.editor.main.util.image.picker.ItemPicker;

import app.util.ActivityLauncher;

public class MainActionListener implements ItemPicker.ItemPickerListener {

    public final MainActivity activity;

    public MainActionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionSelected() {
        if (MainActivity.getSelectedMode(activity) == MainActivity.MODE_PHOTO_LIST) {
            // Open the photo picker screen
            Bundle bundle = new Bundle();
            // getCurrentPhoto must return a photo in the path-sending branches, as its imagePath
            // is read without a null check.
            bundle.putString("IMAGE_PATH", MainActivity.getCurrentPhoto(activity).imagePath);
            bundle.putInt("KEY_CHOOSE", 1);
            bundle.putInt("KEY_MAX_COUNT", 4);
            ActivityLauncher.launch(activity.context, ListPhotoActivity.class, bundle);
        } else if (MainActivity.getSelectedMode(activity) == MainActivity.MODE_COLLAGE) {
            activity.openCollage();
        } else if (MainActivity.getSelectedMode(activity) == MainActivity.MODE_SLIM_BODY) {
            Intent intent = new Intent(activity.getApplicationContext(), SlimBodyActivity.class);
            intent.putExtra("path", MainActivity.getCurrentPhoto(activity).imagePath);
            activity.startActivityForResult(intent, MainActivity.REQUEST_SLIM_BODY);
        } else if (MainActivity.getSelectedMode(activity) == MainActivity.MODE_HAIR_COLOR) {
            // Hair color reuses SlimBodyActivity and REQUEST_SLIM_BODY; only the HairColor extra
            // set to true tells the two modes apart.
            Intent intent = new Intent(activity.getApplicationContext(), SlimBodyActivity.class);
            intent.putExtra("path", MainActivity.getCurrentPhoto(activity).imagePath);
            intent.putExtra("HairColor", true);
            activity.startActivityForResult(intent, MainActivity.REQUEST_SLIM_BODY);
        }
    }
}
