/*
 * Animates the opening and closing of an expandable list's groups by replacing a group's children
 * with one placeholder row while it animates. The expand and collapse methods flag the group in
 * the adapter's per-group state. The adapter then reports a single child and builds a placeholder
 * holding measured copies of the real children, and a height animation resizes that row frame by
 * frame. setAdapter links the list and an animated adapter to each other, and the animation
 * listeners receive the adapter, the group and the placeholder.
 */
package com.evrabex.photo.widgets.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import app.widgets.animation.CollapseAnimationListener;
import app.widgets.animation.ExpandAnimationListener;

/**
 * ExpandableListView whose groups open and close with an animation: while a group animates, its
 * children are shown as one dummy row that draws them and grows (or shrinks) in height.
 * Use with an adapter extending {@link AnimatedExpandableListAdapter}.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    /** Length of an expand or collapse animation, in milliseconds. */
    public static final int ANIMATION_DURATION = 300;

    /**
     * Set only when an animated adapter is attached. While it is null, both animated methods fall
     * back to a plain expand or collapse.
     */
    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof AnimatedExpandableListAdapter) {
            this.adapter = (AnimatedExpandableListAdapter) adapter;
            // The adapter keeps the list so that it can pass it to the collapse listener.
            this.adapter.list = this;
        }
    }

    /** Expands the group, animating its children open when the group is on screen. */
    public boolean expandGroupWithAnimation(int groupPosition) {
        // This is the flat position of the group's header row. Animation starts only when that row
        // lies inside the visible range, so a group that is off screen opens at once.
        int flat = getFlatListPosition(getPackedPositionForGroup(groupPosition));
        if (adapter != null && !isGroupExpanded(groupPosition)
                && flat >= getFirstVisiblePosition() && flat <= getLastVisiblePosition()) {
            // The flag is set before expandGroup so that the list's next child query already sees
            // one placeholder child.
            adapter.start(groupPosition, true);
        }
        // Called whether or not an animation was started; the list's own result is returned.
        return expandGroup(groupPosition);
    }

    /** Collapses the group, animating its children closed when they can be seen; else at once. */
    public boolean collapseGroupWithAnimation(int groupPosition) {
        int flat = getFlatListPosition(getPackedPositionForGroup(groupPosition));
        if (adapter == null || !isGroupExpanded(groupPosition)
                || flat < getFirstVisiblePosition() || flat >= getLastVisiblePosition()) {
            return collapseGroup(groupPosition);
        }
        // The group stays expanded here and collapseGroup is not called on this path. The flag
        // makes the adapter report one placeholder child, and notifying the list rebuilds that
        // child so the shrinking animation starts.
        adapter.start(groupPosition, false);
        adapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Adapter for the animated list: users give the real children through
     * {@link #getRealChildView} and {@link #getRealChildrenCount}.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * Per-group state keyed by group position and created on first use. Nothing in this class
         * removes entries.
         */
        private final SparseArray<GroupInfo> states = new SparseArray<>();
        ExpandableListView list;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        /** Ends the group's animation, so its real children show again. */
        public static void stopAnimation(AnimatedExpandableListAdapter adapter, int groupPosition) {
            // Only clears the flag and does not notify the list, so the real children appear when
            // the list next queries the adapter.
            adapter.state(groupPosition).animating = false;
        }

        GroupInfo state(int groupPosition) {
            GroupInfo state = states.get(groupPosition);
            if (state == null) {
                state = new GroupInfo();
                states.put(groupPosition, state);
            }
            return state;
        }

        void start(int groupPosition, boolean expanding) {
            GroupInfo state = state(groupPosition);
            state.animating = true;
            state.expanding = expanding;
        }

        /** While the group animates it has one child: the dummy row. */
        @Override
        public final int getChildrenCount(int groupPosition) {
            return state(groupPosition).animating ? 1 : getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            GroupInfo state = state(groupPosition);
            if (!state.animating) {
                // A recycled placeholder is never handed to user code. User code gets null instead
                // and must build a fresh row.
                return getRealChildView(groupPosition, childPosition, isLastChild,
                        convertView instanceof DummyView ? null : convertView, parent);
            }
            DummyView dummy = convertView instanceof DummyView ? (DummyView) convertView : new DummyView(parent.getContext());
            int width = parent.getWidth();
            int total = 0;
            dummy.views.clear();
            // Builds only as many real children as fill the list's height. With a 1000 px list and
            // 300 px children, four children are built (total 1200) even if the group has ten.
            for (int i = 0, n = getRealChildrenCount(groupPosition); i < n && total < parent.getHeight(); i++) {
                // No convertView is passed, so every call builds fresh child views.
                View child = getRealChildView(groupPosition, i, i == n - 1, null, parent);
                // An exact list width and an unbounded height give each child its natural height.
                // Laying it out at the top lets DummyView draw it after translating the canvas.
                child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                child.layout(0, 0, width, child.getMeasuredHeight());
                total += child.getMeasuredHeight();
                dummy.views.add(child);
            }
            // The tag records which animation this placeholder already runs (0 none, 1 expand, 2
            // collapse), so repeated getChildView calls during layout do not restart it.
            Object running = dummy.getTag();
            if (state.expanding && !Integer.valueOf(1).equals(running)) {
                // An expand always starts at height 0 and grows to the total height.
                dummy.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                ExpandAnimation animation = new ExpandAnimation(dummy, state, 0, total);
                animation.setAnimationListener(new ExpandAnimationListener(this, groupPosition, dummy));
                dummy.startAnimation(animation);
                dummy.setTag(1);
            } else if (!state.expanding && !Integer.valueOf(2).equals(running)) {
                // A collapse that interrupts an expand starts from the height the expand had
                // reached, which is kept in dummyHeight; otherwise it starts from the full height
                // of the children built.
                int from = state.dummyHeight == -1 ? total : state.dummyHeight;
                dummy.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, from));
                ExpandAnimation animation = new ExpandAnimation(dummy, state, from, 0);
                animation.setAnimationListener(new CollapseAnimationListener(this, groupPosition, list, state, dummy));
                dummy.startAnimation(animation);
                dummy.setTag(2);
            }
            return dummy;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // The placeholder cannot be clicked or selected while the group animates.
            return !state(groupPosition).animating;
        }
    }

    /** The dummy row: draws the group's real children, clipped to its own (animated) height. */
    public static class DummyView extends View {
        final List<View> views = new ArrayList<>();

        public DummyView(Context context) {
            super(context);
            setTag(0);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Clipping to the row's current height hides the part of the children that the
            // animation has not yet revealed.
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), getHeight());
            for (View view : views) {
                view.draw(canvas);
                // Each child is drawn below the one before it.
                canvas.translate(0, view.getHeight());
            }
            canvas.restore();
        }
    }

    /** Height animation of a dummy row; it records the current height in the group's state. */
    static class ExpandAnimation extends Animation {
        private final DummyView view;
        private final GroupInfo state;
        private final int from;
        private final int to;

        ExpandAnimation(DummyView view, GroupInfo state, int from, int to) {
            this.view = view;
            this.state = state;
            this.from = from;
            this.to = to;
            setDuration(ANIMATION_DURATION);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Height changes linearly with the interpolated time; going from 0 to 1200, a time of
            // 0.25 gives 300. The height is stored in the group state so that a reversing
            // animation can start from it.
            state.dummyHeight = from + (int) ((to - from) * interpolatedTime);
            view.getLayoutParams().height = state.dummyHeight;
            // requestLayout makes the list give the row its new height on the next layout pass.
            view.requestLayout();
        }
    }

    /** A group's animation state. */
    public static class GroupInfo {
        public boolean animating;
        public boolean expanding;
        /** Current height of the dummy row; -1 when none is shown. */
        public int dummyHeight = -1;
    }
}
