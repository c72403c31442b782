package app.photofilter.pack;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.photofilter.pack.filter.ImageFilter;
import app.photofilter.pack.filter.icon.FilterIcon;

/**
 * Stand-in for the photo-filter library's filter pack: brightening and darkening filters.
 */
public class FilterRepository {

    public static List<ImageFilter> loadFilters(Context context) {
        List<ImageFilter> filters = new ArrayList<>();
        filters.add(filter("Bright", 40));
        filters.add(filter("Soft", 20));
        filters.add(filter("Dim", -20));
        filters.add(filter("Dark", -40));
        return filters;
    }

    private static ImageFilter filter(String name, int brightness) {
        ImageFilter filter = new ImageFilter();
        filter.setName(name);
        filter.setIcon(new FilterIcon(brightness));
        return filter;
    }
}
