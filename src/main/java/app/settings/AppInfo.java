package app.settings;

import com.evrabex.photo.AppController;

import app.editor.utils.data.DeviceInfo;

public class AppInfo {

    /**
     * Read once, when the class is first loaded, from the application context.
     */
    public static final String contextKey= DeviceInfo.readContextKey(AppController.a().getApplicationContext());

}
