package app.eraser;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import motion.photo.editor.R;

/**
 * The sticker eraser on a red 100x100 sticker, and its option dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class EraserViewTest {
    final List<String> calls = new ArrayList<>();

    static int alphaAt(EraserView eraser, int x, int y) {
        eraser.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        return Color.alpha(eraser.getSourceBitmap().getPixel(x, y));
    }

    @Test
    public void undoTakesTheStrokeOffAndRedoPutsItBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap sticker = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.RED);
        LayerItem item = new LayerItem(activity, sticker, new StickerData(100), null, null, null, null);
        EraserView eraser = new EraserView(activity, item);
        eraser.setStrokeWidth(20);
        eraser.setBlurRadius(100);
        eraser.setUndoRedoStageChangeListener(new EraserView.UndoRedoListener() {
            public void onRedone() { calls.add("redo on"); }
            public void onRedoCleared() { calls.add("redo off"); }
            public void onUndone() { calls.add("undo on"); }
            public void onUndoCleared() { calls.add("undo off"); }
        });
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            eraser.onTouchEvent(MotionEvent.obtain(0, 0, action, 50, 50, 0));
        }
        assertEquals(0, alphaAt(eraser, 50, 50));
        assertEquals(255, alphaAt(eraser, 10, 10));

        eraser.undo();
        assertEquals(255, alphaAt(eraser, 50, 50));
        eraser.redo();
        assertEquals(0, alphaAt(eraser, 50, 50));
        assertEquals("[redo off, undo on, redo on, undo off, undo on, redo off]", calls.toString());
    }

    @Test
    public void hardnessKeepsItsValueAcrossDialogs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] hardness = {40};
        EraserDialog.EraserValueListener listener = new EraserDialog.EraserValueListener() {
            public void onValueSelected(int value) { hardness[0] = value; }
        };
        // The frame editor passes the saved hardness halved (slider 0..50); Done twice.
        for (int i = 0; i < 2; i++) {
            EraserDialog.show(activity, EraserDialog.EraserMode.HARDNESS, hardness[0] / 2, listener);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btn_done).performClick();
        }
        assertEquals(40, hardness[0]);
    }
}
