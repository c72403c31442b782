/*
 * Routes the dispersion screen's single slider to the parameter that the fragment's currentMode
 * selects. Each new value is pushed into CanvasDispersion and the count label, then stored back on
 * the fragment. Changes are ignored until showDispersion has created the dispersion view.
 */
package app.dispersion;

import android.widget.SeekBar;

import com.evrabex.photo.widgets.canvas.CanvasDispersion;

import photo.editor.app.feature.edit.common.BlurUtils;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final DispersionFragment fragment;

    public SeekBarListener(DispersionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        CanvasDispersion dispersionView = DispersionFragment.getDispersionView(fragment);
        if (dispersionView == null) {
            return;
        }
        int currentMode = DispersionFragment.getCurrentMode(fragment);
        // Case numbers match the fragment's constants: 1 is stretch, 2 size, 3 fade and 4 blur,
        // and other values are ignored.
        switch (currentMode) {
            case 1:
                synchronized (this) {
                    fragment.countText.setText(String.valueOf(progress));
                    DispersionFragment.getDispersionView(fragment).setTranslate(progress);
                    DispersionFragment.setStretchValue(fragment, progress);
                }
                return;
            case 2:
                // The slider position goes through BlurUtils.dpToPx. A result of 10 or less is
                // replaced by the conversion of 10, and the label shows half the converted size.
                int size = BlurUtils.dpToPx(fragment.activity, progress);
                if (size <= 10)
                    size = BlurUtils.dpToPx(fragment.activity, 10);
                fragment.countText.setText(String.valueOf(size / 2));
                // sizeValue holds the raw slider position, so setSize runs only when that position
                // differs from the stored one.
                if (DispersionFragment.getSizeValue(fragment) != progress) {
                    DispersionFragment.getDispersionView(fragment).setSize(size);
                    DispersionFragment.setSizeValue(fragment, progress);
                }
                return;
            case 3:
                synchronized (this) {
                    // Fade is stored inverted: slider 30 gives fade 70, and nothing is pushed when
                    // that equals the stored value.
                    if (DispersionFragment.getFadeValue(fragment) != 100 - progress) {
                        int fade = 100 - progress;
                        fragment.countText.setText(String.valueOf(fade));
                        DispersionFragment.getDispersionView(fragment).setFade(fade);
                        DispersionFragment.setFadeValue(fragment, fade);
                    }
                }
                return;
            case 4:
                synchronized (this) {
                    // Blur uses the same inversion as fade, passing 100 - progress to
                    // setTransparentBlurCroppedBitmap.
                    if (fragment.blurValue != 100 - progress) {
                        int blur = 100 - progress;
                        fragment.countText.setText(String.valueOf(blur));
                        DispersionFragment.getDispersionView(fragment).setTransparentBlurCroppedBitmap(blur);
                        fragment.blurValue = blur;
                    }
                }
                return;
            default:
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
