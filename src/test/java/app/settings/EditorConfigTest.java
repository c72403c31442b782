/*
 * Checks the static defaults EditorConfig reads when its class loads: the default text, an opaque
 * white shadow colour (all four ARGB bytes 0xFF), and a typeface loaded from the font asset.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shared editor state is read at class load from the application, its resources and the
 * text font asset.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorConfigTest {

    @Test
    public void loadsDefaultsFromTheApplication() {
        assertEquals("I love you", EditorConfig.defaultText);
        assertEquals(0xFFFFFFFF, EditorConfig.shadowColor);
        assertNotNull(EditorConfig.typeface);
    }
}
