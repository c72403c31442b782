/*
 * Holds one grid photo's source and whether it is chosen; callers use hasUri to choose between
 * getUri and getPath.
 */
package app.model;

import android.net.Uri;

/**
 * One photo of the chooser grid: a file path or a content Uri, and whether it is chosen.
 */
public class PhotoItem {

    private final String path;
    private final Uri uri;
    private boolean selected;

    public PhotoItem(String path) {
        this.path = path;
        // The only constructor sets no Uri, so items made here always report hasUri false and are
        // read by path.
        this.uri = null;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean hasUri() {
        return uri != null;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }
}
