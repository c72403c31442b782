/*
 * Keeps the template screen's left and right navigation buttons in step with the pager. Each newly
 * selected page index is passed, together with both buttons, to TemplateFragment.updateNavigation.
 * Scroll and scroll-state events are not used.
 */
package app.blur.cut;

import android.support.v4.view.ViewPager;
import android.view.View;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final TemplateFragment fragment;
    public final View leftButton;
    public final View rightButton;

    public PageChangeListener(TemplateFragment fragment, View leftButton, View rightButton) {
        this.fragment = fragment;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Unused
    }

    @Override
    public void onPageSelected(int position) {
        // Update nav
        TemplateFragment.updateNavigation(fragment, position, leftButton, rightButton);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Unused
    }
}
