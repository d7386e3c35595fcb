/*
 * Stand-in for ActionBar-PullToRefresh (not served): the builder that wraps a view's children in
 * a PullToRefreshLayout and tells it which children can be pulled and whom to call.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

    public static SetupWizard from(Activity activity) {
        // This stub ignores the activity; the library keeps it to attach its refresh header to the
        // activity's window, and no header is shown here.
        return new SetupWizard();
    }

    public static class SetupWizard {
        private ViewGroup mViewGroup;
        private int[] mPullableIds = new int[0];
        private OnRefreshListener mListener;

        public SetupWizard insertLayoutInto(ViewGroup viewGroup) {
            mViewGroup = viewGroup;
            return this;
        }

        public SetupWizard theseChildrenArePullable(int... viewIds) {
            mPullableIds = viewIds;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            mListener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            if (mViewGroup != null) {
                // Move the children into the layout, then put the layout where they were.
                while (mViewGroup.getChildCount() > 0) {
                    View child = mViewGroup.getChildAt(0);
                    mViewGroup.removeViewAt(0);
                    layout.addView(child, child.getLayoutParams());
                }
                mViewGroup.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            layout.setPullable(mPullableIds, mListener);
        }
    }
}
