/*
 * Connects the text editor fragment to a FrameLayout of TextStickerView children. It adds the
 * editor under one tag, so the editor can be found again to close it or to reattach the container
 * after recreation. It also lays out text for drawing, saves the stickers' TextData into a Bundle
 * as a parcelable list, and rebuilds stickers from that list.
 */
package photo.editor.app.feature.edit.text;

import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Opens the text editor and keeps the text stickers of a container across a saved state.
 */
public class TextStickerHelper {
    /**
     * The Bundle key shared by saveState and restoreState.
     */
    public static final String KEY_TEXTS = "text_sticker_data";

    public TextStickerHelper() {
    }

    public void openTextEditor(FragmentActivity activity, FrameLayout stickers, int containerId) {
        // A null target opens an empty editor that adds a new sticker.
        showEditor(activity, stickers, containerId, null);
    }

    /** Opens the editor in containerId; with a target it edits that sticker's text. */
    public static void showEditor(FragmentActivity activity, FrameLayout stickers, int containerId, TextStickerView target) {
        TextEditorFragment fragment = new TextEditorFragment();
        // These fields are set before the transaction commits, so onCreateView already sees the
        // target to prefill.
        fragment.stickerContainer = stickers;
        fragment.target = target;
        // replace removes any fragment already in that container, so at most one editor shows
        // there. The tag lets closeEditor and restoreTextFragments find it.
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment, TextEditorFragment.TAG).commitAllowingStateLoss();
    }

    /** Points an editor restored by the fragment manager at the new sticker container. */
    public void restoreTextFragments(FragmentActivity activity, FrameLayout stickers, int containerId) {
        // A fragment recreated by the manager has lost its stickerContainer, and without this step
        // its Done would add nothing.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TextEditorFragment.TAG);
        if (fragment instanceof TextEditorFragment) {
            ((TextEditorFragment) fragment).stickerContainer = stickers;
        }
    }

    /** The text wrapped at screenWidth, or narrower when it fits. */
    public static StaticLayout createLayout(TextData textData, int screenWidth) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(textData.color);
        paint.setTextSize(textData.textSize);
        // A desired width of 350.2 px rounds up to 351 and is kept. On a 1080 px screen, 2000 px
        // is cut to 1080 and the text wraps. Empty text gives 0, which is raised to 1.
        int width = (int) Math.ceil(Layout.getDesiredWidth(textData.text, paint));
        width = Math.max(1, Math.min(width, screenWidth));
        // Lines are centred, with normal spacing and no extra padding.
        return new StaticLayout(textData.text, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
    }

    /** Draws the text at the canvas origin; the caller sets the matrix. */
    public static void drawTextItem(Canvas canvas, TextData textData, int screenWidth) {
        // A new layout is built for every draw.
        createLayout(textData, screenWidth).draw(canvas);
    }

    public void saveState(Bundle bundle, FrameLayout stickers, Object unused) {
        ArrayList<TextData> texts = new ArrayList<>();
        // Only TextStickerView children are saved, in child order; other views in the container
        // are skipped.
        for (int i = 0; i < stickers.getChildCount(); i++) {
            View child = stickers.getChildAt(i);
            if (child instanceof TextStickerView) {
                texts.add(((TextStickerView) child).getTextData());
            }
        }
        bundle.putParcelableArrayList(KEY_TEXTS, texts);
    }

    /** Adds a text sticker, at its saved place, for each text saved by saveState. */
    public void restoreState(FragmentActivity activity, Bundle bundle, FrameLayout stickers, int containerId, Object unused) {
        // The list is null when saveState never filled the bundle, and then nothing is added.
        ArrayList<TextData> texts = bundle.getParcelableArrayList(KEY_TEXTS);
        if (texts == null) {
            return;
        }
        for (TextData textData : texts) {
            // Stickers are added in their saved order, so later ones again draw on top.
            TextStickerView view = new TextStickerView(activity, textData, containerId);
            view.placed = true;
            stickers.addView(view);
        }
    }

    /** Closes an open editor without applying it; true if there was one. */
    public boolean dismissTextEditor(FragmentActivity activity) {
        // Same effect as hideTextEditor: both call closeEditor, which discards the typed text.
        return closeEditor(activity);
    }

    /** Closes an open editor; true if there was one. */
    public boolean hideTextEditor(FragmentActivity activity) {
        return closeEditor(activity);
    }

    public static boolean closeEditor(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TextEditorFragment.TAG);
        // A fragment that is found but not added counts as no editor.
        if (fragment == null || !fragment.isAdded()) {
            return false;
        }
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        return true;
    }

    /** Deselects the selected text sticker; true if one was selected. */
    public static boolean consumeSelection(FrameLayout stickers) {
        boolean consumed = false;
        for (int i = 0; i < stickers.getChildCount(); i++) {
            View child = stickers.getChildAt(i);
            // The loop keeps scanning after a match, so every selected sticker is deselected.
            if (child instanceof TextStickerView && ((TextStickerView) child).selected) {
                ((TextStickerView) child).setViewSelected(false);
                consumed = true;
            }
        }
        return consumed;
    }
}
