// Stand-in for the SExpandableListView library widget (not served): an ExpandableListView with pull-to-refresh and load-more.
package com.xingyi.elonggradletaskdemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class SExpandableListView extends ExpandableListView {
    private static final int REFRESH_DISTANCE = 120;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean noMore = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private float downY = -1;
    private ProgressBar header;

    public SExpandableListView(Context context) {
        this(context, null);
    }

    public SExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new ProgressBar(context);
        header.setVisibility(View.GONE);
        LinearLayout holder = new LinearLayout(context);
        holder.setGravity(Gravity.CENTER);
        holder.addView(header);
        addHeaderView(holder, null, false);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setmLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
    }

    /** Ends the refresh started by a pull; the header hides again. */
    public void refreshComplete() {
        refreshing = false;
        header.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0 && atTop()) downY = ev.getY();
                if (pullRefreshEnabled && !refreshing && downY >= 0 && ev.getY() - downY > 0) {
                    header.setVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean pulled = downY >= 0 && ev.getY() - downY > REFRESH_DISTANCE;
                downY = -1;
                if (pullRefreshEnabled && !refreshing && pulled && mLoadingListener != null) {
                    refreshing = true;
                    header.setVisibility(View.VISIBLE);
                    mLoadingListener.onRefresh();
                } else if (!refreshing) {
                    header.setVisibility(View.GONE);
                }
                if (loadingMoreEnabled && !noMore && !loadingMore && !refreshing && mLoadingListener != null
                        && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
                    loadingMore = true;
                    mLoadingListener.onLoadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }
}
