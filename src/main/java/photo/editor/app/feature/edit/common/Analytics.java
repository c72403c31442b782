/*
 * Writes each event name to the Android log at info level under the tag "Analytics"; the context
 * is not used.
 */
package photo.editor.app.feature.edit.common;

import android.content.Context;
import android.util.Log;

/**
 * Records a screen event. There is no analytics service, so events go to the log.
 */
public class Analytics {

    public static void logEvent(Context context, String event) {
        Log.i("Analytics", event);
    }
}
