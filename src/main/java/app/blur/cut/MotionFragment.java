/*
 * Hosts the motion editing screen. onCreateView scales the bitmap given through setBitmap to the
 * display, centres it vertically and wraps it in an EraserView that has this fragment as its
 * listener. The seek bar drives the eraser's image count through SeekBarListener. The buttons
 * apply, cancel, reset, or write the cropped region to a file and open CutActivity. CutActivity's
 * reply comes back through onActivityResult into the eraser view. setBitmap has to be called
 * before the view is created, because onCreateView reads and scales that field.
 */
package app.blur.cut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrabex.photo.main.cut.CutActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.dispersion.DispersionFragment;
import app.blur.cut.view.EraserView;
import motion.photo.editor.R;

public class MotionFragment extends Fragment implements View.OnClickListener, EraserView.EraserListener {
    /**
     * Receives the edited bitmap or a cancel. onDetach sets it to null.
     */
    public MotionListener listener;
    public final int resultOk = Activity.RESULT_OK;
    /**
     * Request code used to start CutActivity, and matched in onActivityResult to recognise its
     * reply.
     */
    public final int cropRequestCode = 2312;

    public LinearLayout canvasLayout;
    public LinearLayout.LayoutParams layoutParams;
    public EraserView eraserView;
    public LinearLayout footer;
    public View rootView;
    /**
     * Source image: setBitmap stores it, and onCreateView replaces it with the display-scaled
     * copy.
     */
    public Bitmap bitmap;
    public LinearLayout supportFooter;
    public TextView tvCount;
    /**
     * Creates the fragment with an empty arguments bundle; the bitmap and listener are supplied
     * afterwards through the setters.
     */
    public static MotionFragment newInstance() {
        MotionFragment fragment = new MotionFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setListener(MotionListener listener) {
        this.listener = listener;
    }

    /**
     * Created along with the fragment so onCreateView can attach it to the seek bar.
     */
    public SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBarListener(this);

    /**
     * Static accessors let SeekBarListener reach the count label and the eraser view.
     */
    public static TextView getCountView(MotionFragment fragment) {
        return fragment.tvCount;
    }

    public static EraserView getEraserView(MotionFragment fragment) {
        return fragment.eraserView;
    }

    /**
     * Reached through the EraserView, which receives this fragment as its listener. It reveals the
     * eraser button and the footer, which onCreateView and reset leave INVISIBLE.
     */
    @Override
    public void showControls() {
        // Show eraser button
        rootView.findViewById(R.id.btnEraser).setVisibility(View.VISIBLE);

        // Show footer
        footer.setVisibility(View.VISIBLE);
    }

    /**
     * Forwards a cancel directly, so it requires a listener to be set.
     */
    public void notifyCancel() {
        listener.onCancel();
    }

    /**
     * Outcome of the screen: onApply carries the eraser's result bitmap, and onCancel is called
     * when nothing is applied.
     */
    public interface MotionListener {
        void onApply(Bitmap bitmap);

        void onCancel();
    }

    public AppCompatSeekBar seekBar;

    /**
     * The fragment framework recreates fragments through a public no-argument constructor, so this
     * one must stay.
     */
    public MotionFragment() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only CutActivity's reply. A successful result carries a file path in the
        // "bitmap" extra, which is decoded and set as the eraser's new cropped bitmap.
        if (requestCode == cropRequestCode) {
            if (resultCode == resultOk && data != null) {
                if (eraserView != null) {
                    String pathOfBitmap = data.getStringExtra("bitmap");
                    // decodeFile returns null when the path cannot be decoded, and that value is
                    // passed on as it is.
                    Bitmap bm = BitmapFactory.decodeFile(pathOfBitmap);
                    this.eraserView.setCroppedBitmap(bm);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_apply_action:
                if (eraserView == null) return;

                // Apply hands over the eraser's result only when it reports changes; with no
                // changes it is treated as a cancel.
                if (eraserView.hasChanges()) {
                    Bitmap bm = eraserView.getResultBitmap();
                    listener.onApply(bm);
                    return;
                }

                if (this.listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.button_cancel_action:
                if (this.listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.btnReset:
                if (eraserView != null) {
                    // Reset restores the eraser view and hides the footer until showControls shows
                    // it again.
                    eraserView.reset();
                    rootView.findViewById(R.id.footer).setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.btnEraser:
                // Writes the cropped bitmap as a quality-100 PNG to temp.png under the external
                // storage directory named by R.string.directory. It then passes that path, the
                // crop points and the bounds to CutActivity; a failed write is told instead.
                if (eraserView != null) {
                    Bitmap bitmap = eraserView.getCroppedBitmap();
                    // The list is cast to ArrayList because putParcelableArrayListExtra takes that
                    // type; the cast fails if getPointsList returns another List type.
                    ArrayList<Point> cropPoints = (ArrayList<Point>) eraserView.getPointsList();
                    String path = "";

                    try {
                        // The directory string sits between the storage root and the file name, so
                        // it needs a separator at each end. For example, "/X/" gives
                        // root/X/temp.png.
                        path = Environment.getExternalStorageDirectory().toString() + getString(R.string.directory) + "temp.png";
                        // Missing folders are created so the stream can open; every eraser click
                        // rewrites the same temp.png.
                        new File(path).getParentFile().mkdirs();
                        OutputStream fos = new FileOutputStream(new File(path));
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        // Without the region file the cut screen has nothing to open.
                        Toast.makeText(getActivity(), R.string.save_image_error_message, Toast.LENGTH_SHORT).show();
                        break;
                    }

                    Intent intent = new Intent(getActivity(), CutActivity.class);
                    intent.putExtra("path", path);
                    intent.putParcelableArrayListExtra("crop_path", cropPoints);
                    intent.putExtra("from", 999);
                    intent.putParcelableArrayListExtra("points", eraserView.getListPoint());
                    intent.putExtra("boundLeft", this.eraserView.getBoundLeft());
                    intent.putExtra("boundTop", eraserView.getBoundTop());
                    // Starting for a result routes CutActivity's reply to onActivityResult under
                    // cropRequestCode.
                    startActivityForResult(intent, cropRequestCode);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Retaining the instance keeps this same fragment object, and with it fields such as
        // bitmap and listener, across configuration changes.
        setRetainInstance(true);
        rootView = inflater.inflate(R.layout.fragment_motion, container, false);

        rootView.findViewById(R.id.button_apply_action).setOnClickListener(this);
        rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);

        this.rootView.findViewById(R.id.btnReset).setOnClickListener(this);
        this.rootView.findViewById(R.id.btnEraser).setOnClickListener(this);

        this.canvasLayout = (LinearLayout) rootView.findViewById(R.id.linear);
        FrameLayout header = (FrameLayout) rootView.findViewById(R.id.apply_header);
        footer = (LinearLayout) this.rootView.findViewById(R.id.footer);
        supportFooter = (LinearLayout) this.rootView.findViewById(R.id.supportFooter);
        seekBar = (AppCompatSeekBar) rootView.findViewById(R.id.seekBar);
        tvCount = (TextView) rootView.findViewById(R.id.tvCount);
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        // The display size bounds the scaled bitmap. Both casts need a non-null container whose
        // context is an Activity.
        int width = ((Activity) container.getContext()).getWindowManager().getDefaultDisplay().getWidth();
        int height = ((Activity) container.getContext()).getWindowManager().getDefaultDisplay().getHeight();
        bitmap = DispersionFragment.scaleBitmap(bitmap, width, height);

        // Half the leftover height goes above the image and half below, which centres it. For
        // example, a display 1920 pixels high with a bitmap 1080 pixels high gives top = 420.
        int top = (height - bitmap.getHeight()) / 2;

        // Passing this as listener is how the eraser view reaches showControls.
        eraserView = new EraserView(getContext(), bitmap, this);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, top, 0, top);

        this.canvasLayout.addView(eraserView, layoutParams);

        // bringToFront raises the header above its sibling views so it is drawn on top of them.
        header.bringToFront();

        footer.setVisibility(View.INVISIBLE);
        // The seek bar and its label both start at 5.
        seekBar.setProgress(5);
        tvCount.setText("5");

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detaching, eraserView is null, so later clicks and crop results skip the paths
        // that check it.
        listener = null;
        eraserView = null;
        rootView = null;
    }
}
