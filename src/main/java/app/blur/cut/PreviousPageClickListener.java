/*
 * Moves the template pager back one page on click. At the first page, index 0, the click has no
 * effect.
 */
package app.blur.cut;

import android.view.View;

public class PreviousPageClickListener implements View.OnClickListener {
    public final TemplateFragment fragment;

    public PreviousPageClickListener(TemplateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Move backward
        if (TemplateFragment.getPager(fragment).getCurrentItem() > 0) {
            TemplateFragment.getPager(fragment).setCurrentItem(TemplateFragment.getPager(fragment).getCurrentItem() - 1);
        }
    }
}
