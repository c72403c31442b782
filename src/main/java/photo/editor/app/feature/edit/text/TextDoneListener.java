/*
 * Passes a click on the text editor's Done button to the fragment's applyText, which applies the
 * text and closes the editor.
 */
package photo.editor.app.feature.edit.text;

import android.view.View;

/**
 * The text editor's Done button.
 */
public class TextDoneListener implements View.OnClickListener {
    public final TextEditorFragment fragment;

    public TextDoneListener(TextEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.applyText();
    }
}
