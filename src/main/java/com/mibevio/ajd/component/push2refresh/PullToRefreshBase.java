/*
 * Runs the pull gesture and its states. onInterceptTouchEvent decides when a vertical drag belongs
 * to the pull rather than the child. onTouchEvent turns the drag into scrolling of the whole
 * layout through pullHeaderLayout or pullFooterLayout. On release, the layout either starts
 * refreshing or loading, or snaps back through smoothScrollTo. A negative scrollY shows the header
 * and a positive one shows the footer. REFRESHING in pullDownState or pullUpState blocks a second
 * start until the owner calls the matching complete method.
 */
package com.mibevio.ajd.component.push2refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mibevio.ajd.component.push2refresh.ILoadingLayout.State;

/**
 * A vertical layout of header, refreshable view and footer. The header and footer sit outside the
 * padding; pulling scrolls the layout so that they come into view. A pull past the header's (or
 * footer's) height and a release start onPullDownToRefresh (or onPullUpToRefresh); the owner
 * ends it with onPullDownRefreshComplete (or onPullUpRefreshComplete).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The layout moves by the finger's distance divided by this. */
    private static final float OFFSET_RATIO = 2.5f;
    /**
     * In milliseconds, used both for snap-back animations and as the delay before a listener
     * callback, so the callback comes after the header or footer has settled.
     */
    private static final int SCROLL_DURATION = 150;

    /**
     * Bound to the main looper, so delayed refreshes and callbacks run on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private OnRefreshListener<T> refreshListener;
    private RotateLoadingLayout headerLayout;
    private RotateLoadingLayout footerLayout;
    private int headerHeight;
    private int footerHeight;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    /**
     * True once the current gesture has been claimed as a pull; it is cleared on down, up and
     * cancel.
     */
    private boolean handledTouchEvent = false;
    private int touchSlop;
    /**
     * The last Y seen; each move measures its delta from here.
     */
    private float lastMotionY = -1;
    private State pullDownState = State.NONE;
    private State pullUpState = State.NONE;
    private T refreshableView;
    private FrameLayout refreshableViewWrapper;
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        // Distance in pixels a finger must travel before onInterceptTouchEvent may claim a
        // gesture.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new RotateLoadingLayout(context, false);
        footerLayout = new RotateLoadingLayout(context, true);
        // This runs inside the base constructor, before any field initializers of the subclass
        // have run.
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(headerLayout, LayoutParams.MATCH_PARENT, headerLayout.getContentSize());
        // A height of 0 with weight 1 gives the wrapper all the height left after the header and
        // footer.
        addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, LayoutParams.MATCH_PARENT, footerLayout.getContentSize());
        refreshLoadingViewsSize();
    }

    /** Builds the view that the pull wraps, e.g. a ListView. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its top, so a pull down reveals the header. */
    protected abstract boolean isReadyForPullDown();

    /** True when the refreshable view shows its bottom, so a pull up reveals the footer. */
    protected abstract boolean isReadyForPullUp();

    private void refreshLoadingViewsSize() {
        headerHeight = headerLayout.getContentSize();
        footerHeight = footerLayout.getContentSize();
        // The negative padding hides header and footer until a pull scrolls them in; the wrapper's
        // weight gives it the whole visible height.
        setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), -footerHeight);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled && headerLayout != null;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    public boolean isPullLoadEnabled() {
        return pullLoadEnabled && footerLayout != null;
    }

    /** Loads more by itself when the view is scrolled to its end (see PullToRefreshListView). */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    public boolean isPullRefreshing() {
        return pullDownState == State.REFRESHING;
    }

    public boolean isPullLoading() {
        return pullUpState == State.REFRESHING;
    }

    protected RotateLoadingLayout getFooterLoadingLayout() {
        return footerLayout;
    }

    /** Ends a pull-down refresh: the header scrolls away. */
    public void onPullDownRefreshComplete() {
        if (isPullRefreshing()) {
            // RESET comes before resetHeaderLayout so that isPullRefreshing is false and the
            // header scrolls back to 0 instead of staying at -headerHeight.
            pullDownState = State.RESET;
            headerLayout.setState(State.RESET);
            resetHeaderLayout();
        }
    }

    /** Ends a pull-up load: the footer scrolls away. */
    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            pullUpState = State.RESET;
            // A footer showing no more data keeps that text after the load ends.
            if (footerLayout.getState() != State.NO_MORE_DATA) {
                footerLayout.setState(State.RESET);
            }
            resetFooterLayout();
        }
    }

    /**
     * Starts a refresh as if the user had pulled: after delayMillis the header shows (scrolling in
     * when smoothScroll is true) and onPullDownToRefresh is called.
     */
    public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
                // -headerHeight brings the header fully into view; with smoothScroll false the
                // duration is 0 and the layout jumps straight there.
                smoothScrollTo(-headerHeight, smoothScroll ? SCROLL_DURATION : 0);
            }
        }, delayMillis);
    }

    protected void startRefreshing() {
        // A second call during a refresh does nothing, so the listener hears once per refresh.
        if (isPullRefreshing()) {
            return;
        }
        pullDownState = State.REFRESHING;
        headerLayout.setState(State.REFRESHING);
        if (refreshListener != null) {
            // Delayed by SCROLL_DURATION so the callback follows the scroll into place.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }, SCROLL_DURATION);
        }
    }

    protected void startLoading() {
        if (isPullLoading()) {
            return;
        }
        pullUpState = State.REFRESHING;
        footerLayout.setState(State.REFRESHING);
        if (refreshListener != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListener.onPullUpToRefresh(PullToRefreshBase.this);
                }
            }, SCROLL_DURATION);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With both pulls disabled the layout never intercepts, and the child gets every event.
        if (!isPullLoadEnabled() && !isPullRefreshEnabled()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            handledTouchEvent = false;
            return false;
        }
        // Once a gesture is claimed, every later move is intercepted, so the child stops seeing
        // it.
        if (action != MotionEvent.ACTION_DOWN && handledTouchEvent) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            lastMotionY = event.getY();
            handledTouchEvent = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float deltaY = event.getY() - lastMotionY;
            // lastMotionY is reset only here, so small moves add up until they pass touchSlop.
            // When the layout is already scrolled, every move is checked again.
            if (Math.abs(deltaY) > touchSlop || getScrollY() != 0) {
                lastMotionY = event.getY();
                if (isPullRefreshEnabled() && isReadyForPullDown()) {
                    // At the top, a downward move is claimed. So is any move while the header
                    // shows: for example, at scrollY -40 a move up of 20 is taken, so the layout
                    // returns home before the list scrolls.
                    handledTouchEvent = getScrollY() < 0 || deltaY > 0.5f;
                } else if (isPullLoadEnabled() && isReadyForPullUp()) {
                    handledTouchEvent = getScrollY() > 0 || deltaY < -0.5f;
                }
            }
        }
        return handledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                handledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - lastMotionY;
                lastMotionY = event.getY();
                // The scrollY condition keeps the two pulls apart: the header is pulled only from
                // rest or while it is already showing.
                if (isPullRefreshEnabled() && isReadyForPullDown() && getScrollY() <= 0) {
                    // Dividing by OFFSET_RATIO means a 100px finger move scrolls the layout by
                    // 40px.
                    pullHeaderLayout(deltaY / OFFSET_RATIO);
                    handled = true;
                } else if (isPullLoadEnabled() && isReadyForPullUp() && getScrollY() >= 0) {
                    pullFooterLayout(deltaY / OFFSET_RATIO);
                    handled = true;
                } else {
                    // Neither side can be pulled, so the gesture stops counting as a pull and the
                    // release branch below does nothing.
                    handledTouchEvent = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (handledTouchEvent) {
                    handledTouchEvent = false;
                    if (getScrollY() < 0) {
                        if (pullDownState == State.RELEASE_TO_REFRESH) {
                            startRefreshing();
                            handled = true;
                        }
                        // Called after startRefreshing: in REFRESHING the header stops at
                        // -headerHeight, otherwise it scrolls back to 0.
                        resetHeaderLayout();
                    } else if (getScrollY() > 0) {
                        if (pullUpState == State.RELEASE_TO_REFRESH) {
                            startLoading();
                            handled = true;
                        }
                        resetFooterLayout();
                    }
                }
                break;
        }
        return handled;
    }

    private void pullHeaderLayout(float delta) {
        // A finger moving up that would carry scrollY past 0 onto the footer side stops at 0. For
        // example, scrollY -10 with a delta of -16 gives 6, so the layout goes to 0.
        if (delta < 0 && getScrollY() - delta >= 0) {
            scrollTo(0, 0);
            return;
        }
        // The scroll runs opposite the finger and the delta is truncated to whole pixels; a delta
        // of 40 scrolls by -40, showing more header.
        scrollBy(0, -(int) delta);
        int pulled = Math.abs(getScrollY());
        if (headerHeight > 0) {
            // The pulled fraction turns the arrow; the height check avoids dividing by zero.
            headerLayout.onPull(pulled / (float) headerHeight);
        }
        if (!isPullRefreshing()) {
            // With a header 60px high, 61px pulled gives RELEASE_TO_REFRESH and 60px gives
            // PULL_TO_REFRESH. During a refresh the state is left alone, so the loading text
            // stays.
            pullDownState = pulled > headerHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            headerLayout.setState(pullDownState);
        }
    }

    private void pullFooterLayout(float delta) {
        // Mirror of the header clamp: a finger moving down that would carry scrollY below 0 stops
        // at 0.
        if (delta > 0 && getScrollY() - delta <= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollBy(0, -(int) delta);
        int pulled = Math.abs(getScrollY());
        if (footerHeight > 0) {
            footerLayout.onPull(pulled / (float) footerHeight);
        }
        // While the footer shows no more data, this pull leaves pullUpState and the footer's text
        // unchanged.
        if (!isPullLoading() && footerLayout.getState() != State.NO_MORE_DATA) {
            pullUpState = pulled > footerHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            footerLayout.setState(pullUpState);
        }
    }

    /** Scrolls back to rest, or to the header's height while a refresh runs. */
    private void resetHeaderLayout() {
        smoothScrollTo(isPullRefreshing() ? -headerHeight : 0, SCROLL_DURATION);
    }

    private void resetFooterLayout() {
        // The footer rests at +footerHeight while loading, the mirror of the header's negative
        // offset.
        smoothScrollTo(isPullLoading() ? footerHeight : 0, SCROLL_DURATION);
    }

    private void smoothScrollTo(int y, long duration) {
        if (scrollAnimator != null) {
            // Cancelling first stops an earlier animation from fighting the new one.
            scrollAnimator.cancel();
        }
        if (getScrollY() == y) {
            return;
        }
        if (duration <= 0) {
            scrollTo(0, y);
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(duration);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets an absolute scroll position, so a cancelled animation leaves the
                // layout wherever it stopped.
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }
}
