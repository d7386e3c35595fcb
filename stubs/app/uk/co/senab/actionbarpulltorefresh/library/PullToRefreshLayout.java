/*
 * Stand-in for ActionBar-PullToRefresh (not served): a layout that starts a refresh when the user
 * pulls down on one of its pullable children while that child is scrolled to its top. It stays
 * refreshing, and starts no other refresh, until setRefreshComplete().
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {

    private int[] mPullableIds = new int[0];
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private View mPulledView;
    private float mDownY;

    /**
     * This stub has only the code constructor, so unlike the library's layout, which also takes an
     * AttributeSet, it cannot be inflated from XML.
     */
    public PullToRefreshLayout(Context context) {
        super(context);
    }

    void setPullable(int[] viewIds, OnRefreshListener listener) {
        mPullableIds = viewIds;
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshComplete() {
        // This stub only clears the flag; the library's version also hides its refresh header.
        mRefreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mPulledView = pullableViewAt(ev);
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPulledView != null
                && !mRefreshing
                && ev.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            View pulled = mPulledView;
            mPulledView = null;
            mRefreshing = true;
            if (mListener != null) {
                mListener.onRefreshStarted(pulled);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private View pullableViewAt(MotionEvent ev) {
        int[] here = new int[2];
        int[] there = new int[2];
        getLocationInWindow(here);
        for (int id : mPullableIds) {
            View view = findViewById(id);
            if (view == null || !view.isShown() || view.canScrollVertically(-1)) {
                continue;
            }
            view.getLocationInWindow(there);
            float x = ev.getX() + here[0] - there[0];
            float y = ev.getY() + here[1] - there[1];
            if (x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight()) {
                return view;
            }
        }
        return null;
    }
}
