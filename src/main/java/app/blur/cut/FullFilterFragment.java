/*
 * Wraps a FilterFragment child in a screen with a preview image, a header and a title, and reports
 * either a final bitmap or a cancel to a ResultListener. showResult puts a bitmap on the preview
 * and hands it to the child. myClickHandler uses the applying flag to decide whether apply and
 * cancel end the screen or only leave the child's detail panel. onCreateView creates or finds the
 * child once through ensureEffectFragment, and the child's result, ready and page events come back
 * through handler objects that hold this fragment. Apply reports a result only after currentBitmap
 * has been set; otherwise it acts as cancel.
 */
package app.blur.cut;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import app.main.editor.effects.common.effect.EffectParams;
import photo.editor.app.ui.font.FontManager;
import motion.photo.editor.R;

/**
 * Hosts one FilterFragment as a child under the tag "MY_FRAGMENT" and turns its results into
 * ResultListener calls. While applying is true, the child's detail panel is open.
 */
public class FullFilterFragment extends Fragment {
    // View refs
    public ImageView imageView;
    /**
     * Null until ensureEffectFragment sets it. showResult and isEffectShown check for null, but
     * myClickHandler calls it without a check.
     */
    public FilterFragment filterFragment;
    /**
     * Set in onCreateView. myClickHandler looks it up again if it is null, and both isEffectShown
     * and the reset button make it visible.
     */
    public View headerView;
    public TextView titleView;
    /**
     * context and activity hold the same activity from onAttach, and onDetach does not clear them.
     */
    public Context context;
    public Activity activity;
    // State
    public Bitmap pendingBitmap;
    /**
     * True while the child's detail panel is open. Only setApplying sets it to true here; apply
     * and cancel in myClickHandler clear it back to false.
     */
    public boolean applying;
    /**
     * The bitmap that apply reports. Nothing in this class assigns it, so it stays null until
     * another caller sets it, and while it is null apply cancels instead.
     */
    public Bitmap currentBitmap;

    /**
     * Must be set before apply or cancel is clicked outside the detail panel, because
     * myClickHandler calls it without a null check.
     */
    public ResultListener listener;

    /**
     * Returns the field as it is, which is null before onCreateView has run.
     */
    public static TextView getTitleView(FullFilterFragment fragment) {
        return fragment.titleView;
    }

    /**
     * Stores the flag and returns the same value it stored.
     */
    public static boolean setApplying(FullFilterFragment fragment, boolean value) {
        fragment.applying = value;
        return value;
    }

    /**
     * There is one slot, so only the last listener set is called.
     */
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
    /**
     * onResult gets the bitmap and a copy of the child's params. Each apply or cancel outside the
     * detail panel calls exactly one of the two methods.
     */
    public interface ResultListener {
        void onResult(Bitmap bitmap, EffectParams params);
        void onCancel();
    }
    // Show a new bitmap and hand it to the child fragment
    public void showResult(Bitmap result, EffectParams params) {
        // pendingBitmap is kept even before the view exists, because onActivityCreated shows it
        // once imageView is set.
        pendingBitmap = result;
        if (imageView != null) {
            imageView.setImageBitmap(result);
        }
        if (filterFragment != null) {
            // Only a matching params id keeps the bitmap as the child's original. Any other case,
            // including null params on either side, takes the replace path.
            if (params != null && filterFragment.params != null &&
                    params.getId() == filterFragment.params.id) {
                // For example, incoming params with id 3 while the child also holds id 3 keeps the
                // bitmap as the child's original. Incoming id 4, or null params on either side,
                // replaces the bitmap instead.
                filterFragment.setOriginalBitmap(pendingBitmap);
            } else {
                filterFragment.replaceBitmap(pendingBitmap);
            }
            // Params are applied after the bitmap is handed over, so they act on the new image.
            if (params != null) {
                filterFragment.applyParams(params);
            }
        }
        // The bitmap is posted after params are applied, and only when it is non-null.
        if (filterFragment != null && pendingBitmap != null) {
            filterFragment.postBitmap(pendingBitmap);
        }
    }
    // Attach or reuse the child filter fragment
    public void ensureEffectFragment(boolean previewEnabled) {
        // Looks up the tagged child first so that a recreated fragment reuses it instead of adding
        // a second one. When a child is already held, nothing here runs again.
        if (filterFragment == null) {
            filterFragment = (FilterFragment) getChildFragmentManager().findFragmentByTag("MY_FRAGMENT");
            if (filterFragment == null) {
                filterFragment = new FilterFragment();
                filterFragment.setNavigationVisible(false);
                // previewEnabled only switches preview mode, for both a new child and a found child.
                filterFragment.setPreviewEnabled(previewEnabled);
                // The new child receives this fragment's own arguments bundle exactly as it is,
                // including when that bundle is null.
                filterFragment.setArguments(getArguments());
                // Page selections in the child come back through an IndexSelectionHandler that
                // wraps this fragment.
                filterFragment.setPageListener(new IndexSelectionHandler(this));

                // commit is asynchronous, so the new child is not yet attached when this method
                // returns, even though filterFragment is already set.
                getChildFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_container, filterFragment, "MY_FRAGMENT")
                        .commit();
            } else {
                // A found child keeps its other settings and only has its preview mode updated.
                // Both a new child and a found child then get the show commit and new result and
                // ready listeners.
                filterFragment.setPreviewEnabled(previewEnabled);
            }
            // Show is committed for a new child and a found child alike.
            getChildFragmentManager()
                    .beginTransaction()
                    .show(filterFragment)
                    .commit();

            // Register listener
            filterFragment.setResultListener(new BitmapResultHandler(this));
            // Ready callback
            filterFragment.setReadyListener(new EmptyEventHandler(this));
        }
    }

    // Check if effect panel is active
    public boolean isEffectShown() {
        // Returns true only when a visible child consumes the back press. In that case the header
        // is shown again.
        boolean active = false;
        // A missing or hidden child never consumes the back press, so the method returns false and
        // the caller handles back itself.
        if (filterFragment != null && filterFragment.isVisible()) {
            active = filterFragment.consumeBack();
        }
        if (active) {
            headerView.setVisibility(View.VISIBLE);
        }
        return active;
    }

    // Button click handler
    public void myClickHandler(View v) {
        // Unless applying is true, apply and cancel end the screen through the listener. While
        // applying, they only leave the detail panel and then fall through to clear applying. Any
        // other id goes to the child and leaves applying unchanged.
        if (v.getId() == R.id.button_apply_filter) {
            // Outside the panel, apply copies the child's params before calling clearAndRefresh.
            // The listener therefore gets the params as they were, whatever clearing does to the
            // child's own object.
            if (!applying) {
                // nothing applied: cancel
                if (currentBitmap == null) {
                    // A null currentBitmap means no filter result has come back, so apply acts as
                    // cancel.
                    filterFragment.clearAndRefresh();
                    // In both the cancel and the result path, the child is cleared before the
                    // listener is called.
                    listener.onCancel();
                    return;
                }

                // copy the current params
                EffectParams wip = new EffectParams(filterFragment.params);

                // clean up the child fragment
                filterFragment.clearAndRefresh();

                // call the listener back with bitmap + wip params
                listener.onResult(currentBitmap, wip);
                // Returning here skips the reset of applying at the end, which is harmless because
                // applying is already false on this path.
                return;

            } else {
                // handle "apply" click when in detail panel too
                titleView.setText(getString(R.string.fragment_effect_filter_title));
                // In the panel, apply leads to cancelChanges while cancel leads to closePanel.
                // Both also restore the list title and then reach the reset of applying after the
                // if chain.
                filterFragment.cancelChanges();
            }

        } else if (v.getId() == R.id.button_lib_cancel) {
            if (!applying) {
                // destroy the child fragment & buttons
                filterFragment.clearAndRefresh();

                // notify the listener
                listener.onCancel();
                return;

            } else {
                // you’re in the detail/params panel → cancel → back to filter list
                titleView.setText(getString(R.string.fragment_effect_filter_title));
                filterFragment.closePanel();
            }

        } else {
            // The header is looked up from the view if needed, and the reset button makes it
            // visible.
            if (headerView == null) headerView = getView().findViewById(R.id.full_fragment_apply_filter_header);
            int id = v.getId();
            if (id == R.id.button_filter_reset) headerView.setVisibility(View.VISIBLE);
            // Let FilterFragment handle category picks & sub‐panels internally
            filterFragment.onButtonClick(id);
            return;
        }
        // leaving the detail panel resets the applying flag
        applying = false;
    }
    // Tab selection callback
    public interface ProgressListener {
        void onValueSelected(int page);
    }

    // Event listener stub
    public interface FilterEventListener {
    }

    /**
     * Nothing is written to the bundle, so pendingBitmap, currentBitmap and applying are lost on
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // nothing is saved
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // imageView is set in onCreateView, which runs before this callback. A null pendingBitmap
        // leaves the image empty.
        imageView.setImageBitmap(pendingBitmap);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // context and activity both hold the attached activity.
        this.context = getActivity();
        this.activity = getActivity();

    }
    @Override
    public void onDetach() {
        // The field is cleared only after super.onDetach has finished, so the framework's own
        // detach still sees the child manager.
        super.onDetach();
        // drop the child fragment manager
        try {
            // Sets the Fragment's private child manager field to null after detach. If the field
            // is absent or cannot be accessed, detach throws a RuntimeException.
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            // perm access
            field.setAccessible(true);
            // null it
            field.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the container adds the returned
        // view itself.
        View v = inflater.inflate(R.layout.fragment_full_filter, container, false);
        imageView = (ImageView) v.findViewById(R.id.imageView1);
        // Looked up once here; myClickHandler repeats the lookup only if this left it null.
        headerView = v.findViewById(R.id.full_fragment_apply_filter_header);
        titleView = (TextView) v.findViewById(R.id.txt_fragment_effect_title);
        Typeface tf = FontManager.getInstance().typeface;
        titleView.setTypeface(tf);

        // The first attach starts the child with preview disabled, in fragment_container of this
        // layout.
        ensureEffectFragment(false);

        return v;
    }

}
