/*
 * Keeps the strip's items in one static list that every caller shares. Calling clear and then add
 * rebuilds it, and getItems returns that same live list whatever context is passed in.
 */
package app.blur.cut;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.blur.cut.item.CropItem;

/**
 * The beauty filter strip's items, rebuilt for each photo.
 */
public class PathCache {
    public static List<CropItem> items = new ArrayList<>();

    public static void clear() {
        items.clear();
    }

    public static void add(CropItem item) {
        items.add(item);
    }

    public static List<CropItem> getItems(Context context) {
        return items;
    }
}
