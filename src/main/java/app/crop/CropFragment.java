/*
 * Hosts a crop screen. The first time the fragment starts, it builds one CropView over the given
 * bitmap, wires eleven ratio buttons plus OK, apply and cancel to one click handler, and reports
 * the result through CropListener. The bitmap and the listener must be supplied through setBitmap
 * and setListener before onStart and before any apply or cancel click, because both are used there
 * directly. Each ratio button's array index is also its CropView mode number and the index that
 * highlightButton marks, so button1 selects mode 0 and button11 selects mode 10.
 */
package app.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import motion.photo.editor.R;

public class CropFragment extends Fragment {

    public Context context;
    public String label, subtitle;
    public Activity activity;
    public Button buttons[];
    /**
     * Set true in onStart once the crop view exists. applyCrop and cancelCrop do nothing while it
     * is false, but dismissCrop ignores it.
     */
    public boolean ready = false;
    public Bitmap bitmap;
    /**
     * onApply receives the crop edges read from CropView in the order left, top, right, bottom.
     */
    public interface   CropListener{
        public void onApply(int left, int top, int right, int bottom);
        public void onCancel();
    }
    public void setBitmap(Bitmap mBitmap)
    {
        this.bitmap=mBitmap;
    }
    public CropView cropView;
    public CropListener listener;

    public void setListener(CropListener mListener) {
        this.listener = mListener;
    }

    /**
     * One shared handler instance serves every button, so myClickHandler tells the buttons apart
     * by view id alone.
     */
    public View.OnClickListener clickListener = new ClickHandler();

    public CropFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        this.activity=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this fragment instance, and with it cropView, bitmap and ready, across activity
        // recreation, while the view itself is inflated anew.
        setRetainInstance(true);
        View v = mInflater.inflate(R.layout.fragment_crop, container, false);
        final HorizontalScrollView scrollView = (HorizontalScrollView) v.findViewById(R.id.horizontalScrollView);
        final LinearLayout linearLayout = (LinearLayout) v.findViewById(R.id.ll_fragment_crop_footer);
        // Scroll the ratio buttons to the end and back to hint that the bar scrolls
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The target x is the footer's full width, which the scroll view clamps to its
                // furthest scroll position.
                scrollView.smoothScrollTo(linearLayout.getWidth(), 0);
            }
        }, 500);

        // Fires one second after the first scroll and returns the bar to its start, so the first
        // ratio button is visible again.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        }, 1500);
        return v;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Coming back to the screen keeps the crop view, its mode and its selection.
        if (cropView != null) {
            return;
        }

        // label is passed to CropView as null just below, and subtitle is not read anywhere in
        // this class.
        label = null;
        subtitle = null;

        this.ready = true;


        // The view gets the whole display size in pixels rather than the container's size.
        cropView = new CropView(context, label, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, bitmap, 1);
        RelativeLayout cnt = (RelativeLayout) getView().findViewById(R.id.crop_view_container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        cnt.addView(cropView, params);

        // The array order must follow button1 to button11, because highlightButton and
        // myClickHandler both treat the array index as the mode number.
        this.buttons = new Button[11];
        buttons[0] = (Button) getView().findViewById(R.id.button1);
        buttons[1] = (Button) getView().findViewById(R.id.button2);
        buttons[2] = (Button) getView().findViewById(R.id.button3);
        buttons[3] = (Button) getView().findViewById(R.id.button4);
        buttons[4] = (Button) getView().findViewById(R.id.button5);
        buttons[5] = (Button) getView().findViewById(R.id.button6);
        buttons[6] = (Button) getView().findViewById(R.id.button7);
        buttons[7] = (Button) getView().findViewById(R.id.button8);
        buttons[8] = (Button) getView().findViewById(R.id.button9);
        buttons[9] = (Button) getView().findViewById(R.id.button10);
        buttons[10] = (Button) getView().findViewById(R.id.button11);

        for (Button button : buttons) {
            button.setOnClickListener(clickListener);
        }

        Button button = (Button) getView().findViewById(R.id.button_ok);
        button.setOnClickListener(clickListener);
        getView().findViewById(R.id.button_apply_action).setOnClickListener(clickListener);
        getView().findViewById(R.id.button_cancel_action).setOnClickListener(clickListener);

        // Start state is the first button highlighted with mode 0, the same result as clicking
        // button1.
        this.highlightButton(0);
        cropView.setMode(0);


    }


    /**
     * Resets all eleven buttons to the plain border and dim text, then restyles only index i. i
     * must be 0 to 10, and onStart must already have filled buttons.
     */
    public void highlightButton(int i) {
        for (int j = 0; j < buttons.length; ++j) {
            buttons[j].setBackgroundResource(R.drawable.crop_border);
            buttons[j].setTextColor(ContextCompat.getColor(getActivity(), R.color.black_50));
        }
        buttons[i].setBackgroundResource(R.drawable.crop_border_selected);
        buttons[i].setTextColor(ContextCompat.getColor(getActivity(), R.color.white_fa));
    }

    /**
     * Forwards only after onStart has run, and the four values are read from CropView at click
     * time.
     */
    public final void applyCrop() {
        if (ready) {
            listener.onApply(cropView.getLeftPos(), cropView.getTopPos(), cropView.getRightPos(), cropView.getBottomPos());
        }
    }

    /**
     * Unlike cancelCrop, this calls onCancel whether or not ready is set.
     */
    public void dismissCrop() {
        listener.onCancel();
    }

    public final void cancelCrop() {
        if (this.ready) {
            listener.onCancel();
        }
    }

    class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            CropFragment.this.myClickHandler(v);
        }
    }

    /**
     * The OK button and the apply action button both lead to applyCrop, and ids that match no
     * branch are ignored.
     */
    public void myClickHandler(View v)  {
        if (v.getId() == R.id.button1) {
            cropView.setMode(0);
            this.highlightButton(0);
        } else if (v.getId() == R.id.button2) {
            cropView.setMode(1);
            this.highlightButton(1);
        } else if (v.getId() == R.id.button3) {
            cropView.setMode(2);
            this.highlightButton(2);
        } else if (v.getId() == R.id.button4) {
            cropView.setMode(3);
            this.highlightButton(3);
        } else if (v.getId() == R.id.button5) {
            cropView.setMode(4);
            this.highlightButton(4);
        } else if (v.getId() == R.id.button6) {
            cropView.setMode(5);
            this.highlightButton(5);
        } else if (v.getId() == R.id.button7) {
            cropView.setMode(6);
            this.highlightButton(6);
        } else if (v.getId() == R.id.button8) {
            cropView.setMode(7);
            this.highlightButton(7);
        } else if (v.getId() == R.id.button9) {
            cropView.setMode(8);
            this.highlightButton(8);
        } else if (v.getId() == R.id.button10) {
            cropView.setMode(9);
            this.highlightButton(9);
        } else if (v.getId() == R.id.button11) {
            cropView.setMode(10);
            this.highlightButton(10);
        } else if (v.getId() == R.id.button_ok) {
            applyCrop();
        } else if (v.getId() == R.id.button_apply_action) {
            applyCrop();
        } else if (v.getId() == R.id.button_cancel_action) {
            cancelCrop();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
