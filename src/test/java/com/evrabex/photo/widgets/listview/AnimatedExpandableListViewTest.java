/*
 * Checks that AnimatedExpandableListView animates a group open even when that group sits on the
 * last visible row, and that such a group closes and opens again. setUp shows two collapsed
 * groups, each with three 40 px children, in a real activity and settles the layout. runAnimation
 * steps the main looper one task at a time and records each DummyView height it sees. between then
 * proves that some frame caught the dummy partway through its growth.
 */
package com.evrabex.photo.widgets.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Groups open and close through the animation listeners, on a list shown in an activity. */
@RunWith(RobolectricTestRunner.class)
public class AnimatedExpandableListViewTest {
    private Activity activity;
    private AnimatedExpandableListView list;

    /** Two groups of three 40 px rows. */
    static class Adapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        @Override public int getGroupCount() { return 2; }
        @Override public Object getGroup(int g) { return g; }
        @Override public Object getChild(int g, int c) { return c; }
        @Override public long getGroupId(int g) { return g; }
        @Override public long getChildId(int g, int c) { return c; }
        @Override public boolean hasStableIds() { return false; }
        @Override public int getRealChildrenCount(int g) { return 3; }

        @Override
        public View getGroupView(int g, boolean expanded, View convertView, ViewGroup parent) {
            return row(parent, "group " + g);
        }

        @Override
        public View getRealChildView(int g, int c, boolean last, View convertView, ViewGroup parent) {
            return row(parent, "child " + g + "." + c);
        }

        private static View row(ViewGroup parent, String text) {
            TextView view = new TextView(parent.getContext());
            view.setText(text);
            // Every row is 40 px, so group 1's three children need 120 px, the bound used for the
            // dummy's height.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
            return view;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new AnimatedExpandableListView(activity);
        // Without dividers the row tops stay exact multiples of 40, which the top of 160 checked
        // below relies on.
        list.setDividerHeight(0);
        list.setAdapter(new Adapter());
        activity.setContentView(list);
        // Runs the pending layout so the visible positions are known before a test reads them.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper task by task (the clock follows its frames) through the animation; returns the dummy heights seen. */
    private List<Integer> runAnimation() {
        List<Integer> heights = new ArrayList<>();
        // A fixed 200 tasks, not a wait for the end, so a stalled animation still lets the test
        // reach its checks.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.runMainLooperOneTask();
            for (int j = 0; j < list.getChildCount(); j++) {
                if (list.getChildAt(j) instanceof AnimatedExpandableListView.DummyView) {
                    heights.add(list.getChildAt(j).getHeight());
                }
            }
        }
        // Drains whatever the steps left, so the animation has ended before the caller asserts.
        ShadowLooper.idleMainLooper();
        return heights;
    }

    private static boolean between(List<Integer> heights, int low, int high) {
        for (int h : heights) {
            // Strict bounds: a height of 0 or the full 120 would show only the start or end, not
            // growth.
            if (h > low && h < high) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void groupOnTheLastVisibleRowAnimatesOpen() {
        // With both groups collapsed only two rows exist, so group 1 is the last one shown.
        assertEquals(1, list.getLastVisiblePosition());
        list.expandGroupWithAnimation(1);
        List<Integer> heights = runAnimation();

        assertTrue("dummy row grew through " + heights, between(heights, 0, 120));
        assertTrue(list.isGroupExpanded(1));
        assertEquals(5, list.getChildCount()); // group 0, group 1, its three children
        assertEquals("child 1.2", ((TextView) list.getChildAt(4)).getText().toString());
        // Four 40 px rows sit above it: 4 × 40 = 160.
        assertEquals(160, list.getChildAt(4).getTop());
    }

    @Test
    public void groupOnTheLastVisibleRowClosesAtOnceAndOpensAgain() {
        // Two 40 px rows fill 80 px exactly, so group 1 stays the last visible row.
        list.getLayoutParams().height = 80; // groups 0 and 1 fill it; 1's children would lie below
        list.requestLayout();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getLastVisiblePosition());
        list.expandGroupWithAnimation(1);
        ShadowLooper.idleMainLooper();
        list.collapseGroupWithAnimation(1);
        ShadowLooper.idleMainLooper();
        assertFalse(list.isGroupExpanded(1));
        // Only the two group rows remain, so no dummy row was left behind.
        assertEquals(2, list.getChildCount());

        // 200 px holds both groups and all three children: 80 + 120.
        list.getLayoutParams().height = 200;
        list.requestLayout();
        ShadowLooper.idleMainLooper();
        list.expandGroupWithAnimation(1);
        List<Integer> heights = runAnimation();
        assertTrue("dummy row grew through " + heights, between(heights, 0, 120));
        assertTrue(list.isGroupExpanded(1));
        assertEquals("child 1.2", ((TextView) list.getChildAt(4)).getText().toString());
    }
}
