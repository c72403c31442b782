/*
 * Provides the eraser controls page: size and hardness seek bars with number labels, plus undo,
 * redo and a zoom toggle. Starting values arrive as size and hardness arguments, read in onCreate
 * and shown in onCreateView. User changes go out through EraserCutCallback, and undo and redo taps
 * go to the UndoListener given by setEraserListener. The overridden setters let another object
 * move the bars, enable the undo and redo buttons and switch the zoom icon. They check their views
 * for null, so calls made before the view exists do nothing.
 */
package app.blur.cut;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.photo.cut.CanvasListener;
import app.photo.cut.UndoListener;
import app.photo.cut.UndoStateListener;
import motion.photo.editor.R;

public class EraserCutFragment extends Fragment implements UndoStateListener, CanvasListener {

    public EraserCutCallback callback;

    public ImageButton zoomButton;

    public View rootView;
    public Context context;

    /**
     * Both stay 0 when no arguments are set.
     */
    public int initialSize;
    public int initialHardness;
    public TextView hardnessText;
    public TextView sizeText;
    public UndoListener undoListener;
    public SeekBar hardnessSeekBar;
    public SeekBar sizeSeekBar;

    /**
     * Flipped by ZoomToggleClick on each tap. It starts false and is kept when the view is
     * recreated.
     */
    public boolean zoomed = false;
    public ImageView undoButton;
    public ImageView redoButton;

    public static EraserCutFragment newInstance(int size, int hardness) {
        EraserCutFragment fragment = new EraserCutFragment();
        Bundle args = new Bundle();
        args.putInt("size", size);
        args.putInt("hardness", hardness);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            initialSize = getArguments().getInt("size");
            initialHardness = getArguments().getInt("hardness");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cut_eraser_fragment, container, false);
        context = getContext();

        hardnessText = (TextView) rootView.findViewById(R.id.tvHardnessCount);
        sizeText = (TextView) rootView.findViewById(R.id.tvSizeCount);

        sizeSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_size_cut);
        hardnessSeekBar = (SeekBar) rootView.findViewById(R.id.seekbar_hardness_cut);

        tintSeekBar(sizeSeekBar);
        tintSeekBar(hardnessSeekBar);

        // The bars are set before bindListeners attaches listeners, so the starting values are not
        // reported through the callback. The labels are filled in by hand for the same reason.
        sizeSeekBar.setProgress(initialSize);
        hardnessSeekBar.setProgress(initialHardness);

        sizeText.setText(String.valueOf(initialSize));
        hardnessText.setText(String.valueOf(initialHardness));

        undoButton = (ImageView) rootView.findViewById(R.id.btn_eraser_undo_cut);
        redoButton = (ImageView) rootView.findViewById(R.id.btn_eraser_redo_cut);
        zoomButton = (ImageButton) rootView.findViewById(R.id.btn_eraser_zoom);

        // Both stay disabled until setUndoEnabled or setRedoEnabled turns them on.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);

        zoomButton.setImageResource(R.drawable.ic_zoom_in);
        // A fully transparent color with the default SRC_ATOP mode leaves the icon's own colors
        // unchanged.
        zoomButton.setColorFilter(0);

        zoomButton.setOnClickListener(new ZoomToggleClick(this));
        undoButton.setOnClickListener(new UndoClickListener(this));
        redoButton.setOnClickListener(new RedoClickListener(this));

        // onEraserAttached fires here on every view creation as well as in setCallback, so the
        // receiver can see it more than once for one fragment.
        if (callback != null) {
            callback.onEraserAttached(this);
        }

        // The seek listeners call callback without a null check, so it must be set before the user
        // moves a bar.
        bindListeners();
        return rootView;
    }

    @Override
    public void setSizeProgress(int progress) {
        if (sizeSeekBar != null) {
            sizeSeekBar.setProgress(progress);
        }
    }

    @Override
    public void setHardnessProgress(int progress) {
        if (hardnessSeekBar != null) {
            hardnessSeekBar.setProgress(progress);
        }
    }

    @Override
    public void setUndoEnabled(boolean enabled) {
        if (undoButton != null) {
            undoButton.setEnabled(enabled);
        }
    }

    @Override
    public void setRedoEnabled(boolean enabled) {
        if (redoButton != null) {
            redoButton.setEnabled(enabled);
        }
    }

    @Override
    public void setZoomIcon() {
        if (zoomButton != null) {
            zoomButton.setImageResource(R.drawable.ic_zoom_in);
        }
    }

    @Override
    public void isDone() {
        // Swaps the zoom icon for a check icon; setZoomIcon switches it back.
        if (zoomButton != null) {
            zoomButton.setImageResource(R.drawable.ic_check_default);
        }
    }

    public final void bindListeners() {
        // The size bar reports through onSizeChanged and onSizeReleased; the hardness bar reports
        // through onHardnessChanged and onHardnessReleased.
        sizeSeekBar.setOnSeekBarChangeListener(new HardnessSeekListener(this));
        hardnessSeekBar.setOnSeekBarChangeListener(new SizeSeekListener(this));
    }

    public void setEraserListener(UndoListener undoListener) {
        this.undoListener = undoListener;
    }

    /**
     * callback is used immediately, so a null argument throws here.
     */
    public void setCallback(EraserCutCallback callback) {
        this.callback = callback;
        this.callback.onEraserAttached(this);
    }

    // Tints the progress drawable, and the thumb where getThumb() exists (API 16+)
    public final void tintSeekBar(SeekBar seekBar) {
        // SRC_ATOP paints the tint only where the drawable is already opaque, keeping its shape.
        int tint = getResources().getColor(R.color.button_tint);
        seekBar.getProgressDrawable().setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            seekBar.getThumb().setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * onZoomToggled receives the zoom state before it flips; onSizeReleased and onHardnessReleased
     * fire when a seek bar is released.
     */
    public interface EraserCutCallback {
        void onHardnessReleased();
        void onHardnessChanged(int progress);
        void onEraserAttached(UndoStateListener undoStateListener);
        void onZoomToggled(boolean state);
        void onSizeReleased();
        void onSizeChanged(int progress);
    }
}
