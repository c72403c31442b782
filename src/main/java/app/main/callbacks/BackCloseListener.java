/*
 * When the ad closes, continues with the activity's back handling through handleBack.
 */
package app.main.callbacks;

import com.evrabex.photo.main.MainActivity;

import app.listener.AdConfig;

public class BackCloseListener implements AdConfig {
    
    public final MainActivity activity;

    public BackCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        activity.handleBack();
    }
}
