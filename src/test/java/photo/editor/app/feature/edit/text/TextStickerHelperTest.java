package photo.editor.app.feature.edit.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.eraser.LayerItemTest;

import motion.photo.editor.R;

/**
 * Typing a text sticker, moving it, editing it again and keeping it across a saved state.
 */
@RunWith(RobolectricTestRunner.class)
public class TextStickerHelperTest {
    FragmentActivity activity;
    FrameLayout stickers;

    FrameLayout newContainer() {
        FrameLayout container = new FrameLayout(activity);
        LayerItemTest.layout(container);
        return container;
    }

    void type(String text) {
        ShadowLooper.idleMainLooper();
        View editor = activity.findViewById(R.id.pip_text_view_fragment_container);
        ((EditText) editor.findViewById(R.id.et_text_editor)).setText(text);
        editor.findViewById(R.id.btn_text_editor_done).performClick();
        ShadowLooper.idleMainLooper();
        LayerItemTest.layout(stickers);
    }

    void touch(int action, float x, float y) {
        stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void typedTextIsMovedEditedAndRestored() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        stickers = newContainer();
        FrameLayout editorContainer = new FrameLayout(activity);
        editorContainer.setId(R.id.pip_text_view_fragment_container);
        root.addView(stickers, 400, 400);
        root.addView(editorContainer);
        activity.setContentView(root);
        TextStickerHelper helper = new TextStickerHelper();

        helper.openTextEditor(activity, stickers, R.id.pip_text_view_fragment_container);
        type("Hi");
        TextStickerView text = (TextStickerView) stickers.getChildAt(0);
        assertEquals("Hi", text.getTextData().text);
        Bitmap drawn = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(drawn));
        int white = 0;
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                white += drawn.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        assertTrue(white > 20);

        // Drag from the centre, then tap the selected text to edit it again.
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 230, 250);
        touch(MotionEvent.ACTION_UP, 230, 250);
        assertEquals(230, text.getCenter()[0], 0.5f);
        assertEquals(250, text.getCenter()[1], 0.5f);
        touch(MotionEvent.ACTION_DOWN, 230, 250);
        touch(MotionEvent.ACTION_UP, 230, 250);
        type("Hello");
        assertEquals(1, stickers.getChildCount());
        assertEquals("Hello", text.getTextData().text);

        Bundle saved = new Bundle();
        helper.saveState(saved, stickers, null);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle state = Bundle.CREATOR.createFromParcel(parcel);
        state.setClassLoader(TextData.class.getClassLoader());
        FrameLayout restored = newContainer();
        helper.restoreState(activity, state, restored, R.id.pip_text_view_fragment_container, null);
        TextStickerView copy = (TextStickerView) restored.getChildAt(0);
        assertEquals("Hello", copy.getTextData().text);
        float[] before = new float[9];
        float[] after = new float[9];
        text.getTextData().getMatrix().getValues(before);
        copy.getTextData().getMatrix().getValues(after);
        assertArrayEquals(before, after, 0.001f);
    }
}
