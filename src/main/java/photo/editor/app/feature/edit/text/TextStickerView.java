/*
 * A text sticker view that draws its TextData through TextStickerHelper, wrapped at the view's
 * width, under the data's matrix unless the data is fixed, with the delete and zoom handles drawn
 * on top. DecorateView handles the touches themselves; this class only watches for an ACTION_UP
 * that arrives while tapOnSelected is set. On that tap it opens the text editor in
 * editorContainerId, which needs the context to be a FragmentActivity and the parent a
 * FrameLayout.
 */
package photo.editor.app.feature.edit.text;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.v4.app.FragmentActivity;
import android.text.StaticLayout;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evrabex.photo.main.collageFunction.textsticker.DecorateView;

import app.photo.editor.feature.sticker.decor.TextItem;
import motion.photo.editor.R;

/**
 * A text sticker over the photo. A tap on it while it is selected opens the text editor on it.
 */
public class TextStickerView extends DecorateView {
    public TextData textData;
    /** Container of the text editor fragment. */
    public int editorContainerId;

    public TextStickerView(Context context, TextData textData, int editorContainerId) {
        super(context);
        this.textData = textData;
        this.editorContainerId = editorContainerId;
        // Each view decodes its own copies of the handle icons that drawHandles paints.
        this.deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_delete);
        this.zoomIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_zoom);
    }

    public TextData getTextData() {
        return this.textData;
    }

    @Override
    public TextItem getData() {
        return this.textData;
    }

    public int getScreenWidth() {
        // Before the first layout getWidth() is 0, so the text is wrapped at the display width
        // instead; e.g. on a 1080-pixel-wide screen an unmeasured sticker lays its text out at
        // 1080.
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public RectF getContentBounds() {
        // Builds a fresh layout on every call, so the bounds follow edits to textData; they are
        // untransformed and start at the origin, because the matrix is applied only in onDraw.
        StaticLayout layout = TextStickerHelper.createLayout(this.textData, getScreenWidth());
        return new RectF(0.0f, 0.0f, layout.getWidth(), layout.getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // Fixed text is drawn without its matrix, in the canvas's own coordinates.
        if (!this.textData.isFixed()) {
            canvas.concat(this.textData.getMatrix());
        }
        TextStickerHelper.drawTextItem(canvas, this.textData, getScreenWidth());
        // Restoring before drawHandles keeps the handles out of the text's transform.
        canvas.restore();
        drawHandles(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Read before super handles the event, so it reflects the selection as it stood when the
        // finger lifted, not whatever super sets while handling this event.
        boolean tap = motionEvent.getActionMasked() == MotionEvent.ACTION_UP && this.tapOnSelected;
        boolean handled = super.onTouchEvent(motionEvent);
        if (tap && getContext() instanceof FragmentActivity && getParent() instanceof FrameLayout) {
            TextStickerHelper.showEditor((FragmentActivity) getContext(), (FrameLayout) getParent(), this.editorContainerId, this);
        }
        return handled;
    }
}
