package app.blur.cut;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import motion.photo.editor.R;

public class BlurStrengthFragment extends Fragment {

    public BlurStrengthCallback listener;
    public SeekBar seekBar;
    public TextView valueText;
    public View rootView;
    public int progress = 10;

    /**
     * The start value of the bar; before the view exists it is kept for onCreateView.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    public void setListener(BlurStrengthCallback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cut_blur_fragment, container, false);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekbar_blur_cut);
        valueText = (TextView) rootView.findViewById(R.id.tvBlurCount);

        // The start value is set before the listener attaches, so it is never reported to the
        // callback.
        valueText.setText(String.valueOf(progress));
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new BlurSeekListener(this));

        return rootView;
    }

    /**
     * Called on every progress change, for drags and programmatic changes alike.
     */
    public interface BlurStrengthCallback {
        void onBlurChanged(int progress);
    }
}
