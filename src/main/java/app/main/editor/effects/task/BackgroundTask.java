package app.main.editor.effects.task;

import android.os.AsyncTask;

/**
 * Base of the editor's background jobs.
 */
public abstract class BackgroundTask<P, Pr, R> extends AsyncTask<P, Pr, R> {
}
