/*
 * Connects the main menu view to the activity: the primary action opens the photo picker and the
 * secondary action does nothing.
 */
package app.main.callbacks;

import com.evrabex.photo.main.MainActivity;

import app.main.menu.MenuView;

public class MainMenuCallback implements MenuView.Callback {

    public final MainActivity activity;

    public MainMenuCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryAction() {
        MainActivity.openPhotoPicker(activity);
    }

    @Override
    public void onSecondaryAction() {}
}
