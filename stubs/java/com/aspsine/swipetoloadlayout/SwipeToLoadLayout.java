// A small stand-in for the SwipeToLoadLayout library (com.aspsine:swipetoloadlayout):
// no header or footer animation, only the refresh / load-more states and the pull gestures.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {
    private static final int STATUS_DEFAULT = 0, STATUS_REFRESHING = 1, STATUS_LOADING_MORE = 2;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int status = STATUS_DEFAULT;
    private boolean loadMoreEnabled = true;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return status == STATUS_REFRESHING;
    }

    public boolean isLoadingMore() {
        return status == STATUS_LOADING_MORE;
    }

    // 开始刷新时回调 onRefresh，结束时只复位状态
    public void setRefreshing(boolean refreshing) {
        // Unlike the library, which refreshes only from the default state and calls onRefresh
        // after the header scroll ends, this stub switches from any state, loading more included,
        // and calls the listener before returning.
        if (refreshing) {
            if (status != STATUS_REFRESHING) {
                status = STATUS_REFRESHING;
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        } else if (status == STATUS_REFRESHING) {
            status = STATUS_DEFAULT;
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        // Here loading starts even after setLoadMoreEnabled(false); the library ignores the call
        // then.
        if (loadingMore) {
            if (status != STATUS_LOADING_MORE) {
                status = STATUS_LOADING_MORE;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        } else if (status == STATUS_LOADING_MORE) {
            status = STATUS_DEFAULT;
        }
    }

    // 子控件 id 为 swipe_target，找不到时取第一个子控件
    private View getTarget() {
        int id = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
        View target = id == 0 ? null : findViewById(id);
        return target != null ? target : getChildAt(0);
    }

    private boolean canScroll(int direction) {
        View target = getTarget();
        return target != null && target.canScrollVertically(direction);
    }

    // 顶部下拉为刷新，底部上拉为加载更多
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && status == STATUS_DEFAULT && Math.abs(dy) > touchSlop) {
                    dragging = dy > 0 ? !canScroll(-1) : loadMoreEnabled && !canScroll(1);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        int action = ev.getActionMasked();
        if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            dragging = false;
            // Any release past the touch slop triggers here; the library also wants a pull past a
            // trigger offset.
            if (action == MotionEvent.ACTION_UP) {
                if (ev.getY() > downY) {
                    setRefreshing(true);
                } else {
                    setLoadingMore(true);
                }
            }
        }
        return true;
    }
}
