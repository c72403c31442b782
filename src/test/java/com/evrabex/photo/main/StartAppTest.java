/*
 * Finds the launcher activity in the real manifest, starts it, and renders its window to a
 * 1080x1920 PNG under target. The xxhdpi qualifier is three times mdpi density, so the 360x640 dp
 * screen is exactly the 1080x1920 pixels that are measured and drawn.
 */
package com.evrabex.photo.main;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Starts the manifest's launcher activity and draws it into target/screen.png (1080x1920). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartAppTest {

    @Test
    public void startsTheLauncherAndDrawsIt() throws Exception {
        NodeList actions = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("action");
        String launcher = null;
        // Each MAIN action sits in an intent-filter inside an activity, so the action's
        // grandparent element carries the class name. If several match, the last one wins; if none
        // does, Class.forName gets null and the test fails.
        for (int i = 0; i < actions.getLength(); i++) {
            Element action = (Element) actions.item(i);
            if ("android.intent.action.MAIN".equals(action.getAttribute("android:name")))
                launcher = ((Element) action.getParentNode().getParentNode()).getAttribute("android:name");
        }
        // The name is used as written, so the manifest must give it fully qualified.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class)).setup().get();
        View decor = activity.getWindow().getDecorView();
        // The decor is measured exactly and laid out at full size before draw; otherwise it has no
        // size to draw into the bitmap.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A non-empty file is the only check; the image itself is for viewing.
        assertTrue(png.length() > 0);
    }
}
