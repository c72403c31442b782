/*
 * Finishes a group's expand animation. When the animation ends, it tells the adapter to stop
 * animating the group, refreshes the adapter, and resets the dummy view's tag to 0. Unlike the
 * collapse listener, it neither changes the list's group state nor touches a dummy height. The
 * start and repeat callbacks do nothing.
 */
package app.widgets.animation;

import android.view.animation.Animation;

import com.evrabex.photo.widgets.listview.AnimatedExpandableListView;

public class ExpandAnimationListener implements Animation.AnimationListener {
        public final int groupPosition;
        public final AnimatedExpandableListView.DummyView groupView;
        public final AnimatedExpandableListView.AnimatedExpandableListAdapter adapter;

        public ExpandAnimationListener(AnimatedExpandableListView.AnimatedExpandableListAdapter adapter, int groupPosition,
                AnimatedExpandableListView.DummyView groupView) {
            this.adapter = adapter;
            this.groupPosition = groupPosition;
            this.groupView = groupView;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            AnimatedExpandableListView.AnimatedExpandableListAdapter.stopAnimation(adapter, groupPosition);
            adapter.notifyDataSetChanged();
            groupView.setTag(0);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
