/*
 * Builds an explicit Intent for a class and starts it.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts a screen by class, optionally with extras.
 */
public class ActivityLauncher {

    public static void launch(Context context, Class<?> cls) {
        launch(context, cls, null);
    }

    public static void launch(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The intent carries no FLAG_ACTIVITY_NEW_TASK, so the context is expected to be an
        // Activity. Null extras add nothing.
        context.startActivity(intent);
    }
}
