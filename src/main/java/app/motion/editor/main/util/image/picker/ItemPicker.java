/*
 * A gallery pick goes through handleResult, which resolves a path and then calls the listener, and
 * the listener reads imagePath. The path is left in the public field rather than passed to the
 * listener, so it must be read before the next pick replaces it.
 */
package app.motion.editor.main.util.image.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a gallery pick (an Intent holding a Uri) into a file path: file Uris are used as they
 * are, other Uris are copied into the cache. Then the listener is told.
 */
public class ItemPicker {

    public interface ItemPickerListener {
        void onActionSelected();
    }

    private final Activity activity;
    private ItemPickerListener listener;
    /**
     * Set by each handled pick, and null after a failed copy.
     */
    public String imagePath;

    public ItemPicker(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ItemPickerListener listener) {
        this.listener = listener;
    }

    public void handleResult(Intent data, int requestCode) {
        Uri uri = data == null ? null : data.getData();
        // With no Uri, imagePath keeps its earlier value and the listener is not told.
        if (uri == null) {
            return;
        }
        imagePath = toPath(uri, requestCode);
        // The listener only hears about picks that gave a path.
        if (imagePath != null && listener != null) {
            listener.onActionSelected();
        }
    }

    private String toPath(Uri uri, int requestCode) {
        // A Uri with no scheme is also taken as a plain file path.
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        // The request code and the current time in the name keep successive copies from
        // overwriting each other.
        File file = new File(activity.getCacheDir(), "picked_" + requestCode + "_" + System.currentTimeMillis());
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // read gives -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
