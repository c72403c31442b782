/*
 * Advances the template pager one page on click, unless the current page is the adapter's last.
 * For example, with 5 pages, index 4 stays where it is.
 */
package app.blur.cut;

import android.view.View;

public class NextPageClickListener implements View.OnClickListener {
    public final TemplateFragment fragment;

    public NextPageClickListener(TemplateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Bound check
        if (TemplateFragment.getPager(fragment).getCurrentItem() < TemplateFragment.getPagerAdapter(fragment).getCount() - 1) {
            TemplateFragment.getPager(fragment).setCurrentItem(TemplateFragment.getPager(fragment).getCurrentItem() + 1);
        }
    }
}
