/*
 * Reacts to a filter tap for the fragment held by the owning BeautyLoadTask. It resets the seek
 * bar to 255, rebuilds renderedBitmap from the original, runs the chosen filter on it and passes
 * the output to the fragment's result listener.
 */
package app.blur.cut;

import android.graphics.Bitmap;

import app.photofilter.pack.filter.ImageFilter;

// Filter selection handler
public class BeautyItemSelector implements app.blur.cut.listener.ItemClickListener {
    public final app.blur.cut.BeautyLoadTask task;

    public BeautyItemSelector(app.blur.cut.BeautyLoadTask task) {
        this.task = task;
    }

    @Override
    public void onItemSelected(ImageFilter filterItem, int position) {
        task.fragment.beautySeekBar.setProgress(255);
        // Each tap starts from a fresh mutable ARGB_8888 copy of the original, so one filter's
        // output never becomes the next filter's input.
        task.fragment.renderedBitmap = app.blur.cut.FilterFragment.getOriginalBitmap(task.fragment).copy(Bitmap.Config.ARGB_8888, true);
        // Apply filter to the fresh copy
        Bitmap res = filterItem.apply(task.fragment.renderedBitmap);
        // Update result
        task.fragment.resultListener.onBitmapUpdated(res);
    }
}
