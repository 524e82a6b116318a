/*
 * Supplies the ListView side of the pull. createRefreshableView builds a list with this class as
 * its scroll listener, and this class passes every scroll event on to one replaceable listener and
 * any added ones. isReadyForPullDown and isReadyForPullUp check whether the first or last row is
 * fully in view. With scroll-load on, a non-selectable footer row follows the base footer's state
 * through startLoading, the complete method and setHasMoreData.
 */
package com.mibevio.ajd.component.push2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.mibevio.ajd.component.push2refresh.ILoadingLayout.State;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh around a ListView. With scroll-load enabled a loading row sits at the end of
 * the list and reaching it starts onPullUpToRefresh, until setHasMoreData(false).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private ListView listView;
    private RotateLoadingLayout loadMoreFooter;
    private AbsListView.OnScrollListener scrollListener;
    /** Built on first use: the ListView reports a scroll while the super constructor runs. */
    private List<AbsListView.OnScrollListener> extraScrollListeners;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        listView = new ListView(context);
        // Other code registers through this layout's setOnScrollListener and addOnScrollListener,
        // which do not replace this listener on the list.
        listView.setOnScrollListener(this);
        return listView;
    }

    /** Replaces the one listener set before; those added with addOnScrollListener stay. */
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }

    public void addOnScrollListener(AbsListView.OnScrollListener l) {
        if (extraScrollListeners == null) {
            extraScrollListeners = new ArrayList<>();
        }
        extraScrollListeners.add(l);
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            if (loadMoreFooter == null) {
                loadMoreFooter = new RotateLoadingLayout(getContext(), true);
                // The minimum height keeps the row as tall as the pull footer whatever state its
                // contents are in.
                loadMoreFooter.setMinimumHeight(loadMoreFooter.getContentSize());
                // Passing false for isSelectable keeps the load-more row from being clicked or
                // selected.
                listView.addFooterView(loadMoreFooter, null, false);
            }
        } else if (loadMoreFooter != null) {
            listView.removeFooterView(loadMoreFooter);
            // Clearing the field lets a later enable build and add a new row.
            loadMoreFooter = null;
        }
    }

    /** false shows "no more" at the end and stops loading more by scrolling. */
    public void setHasMoreData(boolean hasMoreData) {
        State state = hasMoreData ? State.RESET : State.NO_MORE_DATA;
        if (loadMoreFooter != null) {
            loadMoreFooter.setState(state);
        }
        // The pull-up footer is set too, because hasMoreData reads its state.
        getFooterLoadingLayout().setState(state);
        if (!hasMoreData) {
            // Ends any load still running; the NO_MORE_DATA state survives because completion does
            // not overwrite it.
            onPullUpRefreshComplete();
        }
    }

    public boolean hasMoreData() {
        return getFooterLoadingLayout().getState() != State.NO_MORE_DATA;
    }

    @Override
    protected void startLoading() {
        super.startLoading();
        if (loadMoreFooter != null) {
            loadMoreFooter.setState(State.REFRESHING);
        }
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        if (loadMoreFooter != null && loadMoreFooter.getState() != State.NO_MORE_DATA) {
            loadMoreFooter.setState(State.RESET);
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        Adapter adapter = listView.getAdapter();
        // An empty or unbound list allows both pulls.
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        // The first row's top must not sit above the top padding; for example, with padding 0 and
        // a top of -3 the list is not ready.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        int last = listView.getChildCount() - 1;
        View lastChild = listView.getChildAt(last);
        // The last adapter position must be visible and its bottom must fit within the bottom
        // padding.
        return listView.getLastVisiblePosition() >= adapter.getCount() - 1
                && lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading starts only when the finger is not dragging, the last row is visible, and the
        // list holds more than its header and footer rows. A list with only the load-more row has
        // a count of 1 against 0 + 1, so nothing loads.
        if (isScrollLoadEnabled() && hasMoreData() && !isPullRefreshing()
                && scrollState != SCROLL_STATE_TOUCH_SCROLL
                && listView.getLastVisiblePosition() >= listView.getCount() - 1
                && listView.getCount() > listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
            // startLoading ignores repeat calls while a load is running.
            startLoading();
        }
        // The added listeners are called after the single listener, in the order they were added.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        if (extraScrollListeners != null) {
            for (AbsListView.OnScrollListener l : extraScrollListeners) {
                l.onScrollStateChanged(view, scrollState);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (extraScrollListeners != null) {
            for (AbsListView.OnScrollListener l : extraScrollListeners) {
                l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}
