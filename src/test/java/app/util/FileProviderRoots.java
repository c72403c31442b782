/*
 * Empties FileProvider's private static root cache by reflection, so the next FileProvider call
 * parses its roots against the current test's data folder.
 */
package app.util;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * FileProvider keeps the roots it parsed in a static map, but every Robolectric test gets a new
 * data folder: tests that share files clear the map first.
 */
public class FileProviderRoots {

    /**
     * Throws if the field is absent; get(null) works because the field is static.
     */
    public static void clear() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
