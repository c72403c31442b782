/*
 * Replaces the asset-listing native call so that each asset folder lists only its direct children,
 * as a device does. The shadow extends the Arsc 14 asset manager shadow and reuses the Arsc 10
 * list, which returns nested paths.
 */
package app.util;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * The test host lists every file below an asset folder; a device lists its direct entries, which
 * the editor's folder lists and the sticker packs read. Set for all tests in robolectric.properties.
 */
@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class DeviceAssetList extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        // Keeping the first path segment of each name in a LinkedHashSet turns "a/1.png",
        // "a/2.png", "b.png" into "a", "b.png", deduplicated and in first-seen order.
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String name : ShadowArscAssetManager10.nativeList(ptr, path)) {
            names.add(name.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
