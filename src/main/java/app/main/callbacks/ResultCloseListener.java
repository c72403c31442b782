/*
 * When the ad closes, starts the activity's pick flow by calling openForResult with REQUEST_PICK.
 */
package app.main.callbacks;

import com.evrabex.photo.main.MainActivity;

import app.listener.AdConfig;

public class ResultCloseListener implements AdConfig {

    public final MainActivity activity;

    public ResultCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        activity.openForResult(MainActivity.REQUEST_PICK);
    }

}
