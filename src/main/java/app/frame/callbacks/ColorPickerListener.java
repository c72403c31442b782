/*
 * Applies a picked color to the selected sticker layer and stores the color index on it.
 */
package app.frame.callbacks;

import com.evrabex.photo.main.activity.FrameEditorActivity;

import app.eraser.LayerItem;

import photo.editor.app.feature.haircolor.adapter.ColorPicker;

public class ColorPickerListener implements ColorPicker.ColorPickerListenerType {

    public final FrameEditorActivity activity;

    public ColorPickerListener(FrameEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorSelected(int colorIndex) {
        LayerItem layer = activity.stickerView;
        layer.setColorStickerIndex(colorIndex);
        // Colors the layer's sourceBitmap, not its current color bitmap, so each pick replaces the
        // last one rather than stacking on it.
        layer.setColorBitmap(activity.applyColorEffect(layer.sourceBitmap, colorIndex));
    }
}
