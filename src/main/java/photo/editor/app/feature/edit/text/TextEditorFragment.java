/*
 * A fragment with one text field and a Done button. TextStickerHelper sets the sticker container
 * and an optional target before adding it. Done either changes the target's text or adds a new
 * sticker to the container, then removes the fragment.
 */
package photo.editor.app.feature.edit.text;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import motion.photo.editor.R;

/**
 * Types a text: Done adds it to the sticker container as a TextStickerView, or changes the text of
 * target when one is being edited.
 */
public class TextEditorFragment extends Fragment {
    public static final String TAG = "textEditorFragmentTag";
    /**
     * These fields are not saved with the fragment. After recreation they are null until
     * restoreTextFragments sets the container again, and target is never restored.
     */
    public FrameLayout stickerContainer;
    public TextStickerView target;
    public EditText editText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_editor, container, false);
        this.editText = (EditText) view.findViewById(R.id.et_text_editor);
        if (this.target != null) {
            // Prefills the field when an existing sticker is being edited.
            this.editText.setText(this.target.textData.text);
        }
        view.findViewById(R.id.btn_text_editor_done).setOnClickListener(new TextDoneListener(this));
        return view;
    }

    /** Empty text adds nothing. The editor closes either way. */
    public void applyText() {
        String text = this.editText.getText().toString();
        // Without a container, for example on a recreated editor before restoreTextFragments runs,
        // the text is dropped.
        if (text.length() > 0 && this.stickerContainer != null) {
            if (this.target != null) {
                this.target.textData.text = text;
                this.target.invalidate();
            } else {
                // getId() is the id of the layout container this fragment was placed in, and it is
                // passed on to the new sticker.
                TextStickerView view = new TextStickerView(getActivity(), new TextData(text), getId());
                this.stickerContainer.addView(view);
            }
        }
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
