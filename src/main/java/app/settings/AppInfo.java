/*
 * Reads the device context key once, when the class loads, through the app's application context.
 */
package app.settings;

import com.evrabex.photo.AppController;

import photo.editor.app.feature.edit.helper.image.DeviceInfo;

public class AppInfo {

    public static final String contextKey= DeviceInfo.readContextKey(AppController.getInstance().getApplicationContext());

}
