/*
 * Finishes a group's collapse animation in an animated expandable list. When the animation ends,
 * it tells the adapter to stop animating that group, then collapses the group in the list and
 * refreshes the adapter. Only after that does it reset the group's dummy height to -1 and the
 * dummy view's tag to 0. The start and repeat callbacks do nothing.
 */
package app.widgets.animation;

import android.view.animation.Animation;
import android.widget.ExpandableListView;

import com.evrabex.photo.widgets.listview.AnimatedExpandableListView;

public class CollapseAnimationListener implements Animation.AnimationListener {
        public final int groupPosition;
        public final ExpandableListView listView;
        public final AnimatedExpandableListView.GroupInfo expandState;
        public final AnimatedExpandableListView.DummyView groupView;
        public final AnimatedExpandableListView.AnimatedExpandableListAdapter adapter;

        public CollapseAnimationListener(AnimatedExpandableListView.AnimatedExpandableListAdapter adapter, int groupPosition, ExpandableListView listView,
                AnimatedExpandableListView.GroupInfo expandState, AnimatedExpandableListView.DummyView groupView) {
            this.adapter = adapter;
            this.groupPosition = groupPosition;
            this.listView = listView;
            this.expandState = expandState;
            this.groupView = groupView;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            AnimatedExpandableListView.AnimatedExpandableListAdapter.stopAnimation(adapter, groupPosition);
            // This call is the only place the listener collapses the group, so the list keeps
            // treating it as expanded while the animation runs.
            listView.collapseGroup(groupPosition);
            adapter.notifyDataSetChanged();
            // expandState.dummyHeight and the view tag are reset only after the list has been updated.
            expandState.dummyHeight = -1;
            groupView.setTag(0);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
