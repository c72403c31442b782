/*
 * Receives the tapped filter and its position in the strip's list.
 */
package app.blur.cut.listener;

import app.photofilter.pack.filter.ImageFilter;

/**
 * A beauty filter was tapped.
 */
public interface ItemClickListener {
    void onItemSelected(ImageFilter filter, int position);
}
