/*
 * Builds the horizontal filter strip for a FilterFragment. run loads the filter list and puts a
 * "None" entry first. It then refills the shared PathCache with one CropItem per filter, reads the
 * cache back and binds it through a FilterAdapter to the beauty RecyclerView. Taps on the strip
 * reach BeautyItemSelector, which reaches the fragment through this task's field.
 */
package app.blur.cut;

import android.graphics.Bitmap;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.photofilter.pack.filter.ImageFilter;
import app.photofilter.pack.filter.icon.FilterIcon;
import motion.photo.editor.R;

// Load filters task
public class BeautyLoadTask implements Runnable {
    public final app.blur.cut.FilterFragment fragment;
    public final Bitmap bitmap;

    public BeautyLoadTask(app.blur.cut.FilterFragment fragment, Bitmap bitmap) {
        this.fragment = fragment;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Load items
        List<ImageFilter> fItems = app.photofilter.pack.FilterRepository.loadFilters(fragment.context);
        // Add none
        ImageFilter noneFilter = new ImageFilter();
        noneFilter.setName("None");
        noneFilter.setIcon(new FilterIcon(0));
        // Inserting at index 0 makes "None" the first entry the adapter shows.
        fItems.add(0, noneFilter);
        // Clear cache
        app.blur.cut.PathCache.clear();
        // Check validity
        if (fItems == null || fItems.size() <= 0) return;
        // Walk copy
        List<ImageFilter> localFilters = new ArrayList<>(fItems);
        for (ImageFilter item : localFilters) {
            // Build crop item
            app.blur.cut.item.CropItem crop = new app.blur.cut.item.CropItem();
            // Assign bitmap
            crop.bitmap = bitmap;
            // Set filter
            crop.filter = item;
            // Cache item
            app.blur.cut.PathCache.add(crop);
        }
        // Fetch cached items
        List<app.blur.cut.item.CropItem> cache = app.blur.cut.PathCache.getItems(fragment.context);
        // Orientation linear
        LinearLayoutManager lLayout = new LinearLayoutManager(fragment.context);
        // Set orientation
        lLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Find list view
        RecyclerView rView = (RecyclerView) fragment.getView().findViewById(R.id.beauty_RecyclerView);
        // Assign manager to view
        rView.setLayoutManager(lLayout);
        app.blur.cut.BeautyItemSelector clickHandler = new app.blur.cut.BeautyItemSelector(this);
        // Build adapter
        RecyclerView.Adapter rcAdapter = new app.blur.cut.main.adapter.list.FilterAdapter(cache, fragment.context, clickHandler);
        // Pass adapter to view
        rView.setAdapter(rcAdapter);
        // Set default animator
        rView.setItemAnimator(new DefaultItemAnimator());
        // Update view
        rcAdapter.notifyDataSetChanged();
    }
}
