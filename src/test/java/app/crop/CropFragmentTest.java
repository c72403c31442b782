package app.crop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.tools.ToolHost;
import motion.photo.editor.R;

@RunWith(RobolectricTestRunner.class)
public class CropFragmentTest {

    int[] applied;
    boolean cancelled;

    @Test
    public void ratioButtonCornerDragApplyAndCancel() throws Exception {
        CropFragment fragment = new CropFragment();
        fragment.setListener(new CropFragment.CropListener() {
            public void onApply(int left, int top, int right, int bottom) {
                applied = new int[]{left, top, right, bottom};
            }

            public void onCancel() {
                cancelled = true;
            }
        });
        fragment.setBitmap(ToolHost.photo(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)));
        View root = ToolHost.show(null, fragment).getWindow().getDecorView();

        // 1:1 gives the largest centred square; dragging its bottom-right corner (600, 400) to
        // (500, 300) shrinks it, still square.
        root.findViewById(R.id.button2).performClick();
        float s = fragment.cropView.getWidth() / 800f;
        ToolHost.stroke(fragment.cropView, new float[][]{{600 * s, 400 * s}, {500 * s, 300 * s}, {500 * s, 300 * s}});
        root.findViewById(R.id.button_apply_action).performClick();
        assertArrayEquals(new int[]{200, 0, 500, 300}, applied);

        root.findViewById(R.id.button1).performClick();
        root.findViewById(R.id.button_ok).performClick();
        assertArrayEquals(new int[]{0, 0, 800, 400}, applied);
        root.findViewById(R.id.button_cancel_action).performClick();
        assertTrue(cancelled);
    }
}
