// Stand-in for SmartRefreshLayout (com.scwang.smart.refresh.layout): the published library is
// built on the old android.support libraries. Only the members the app calls, written anew.
// A FrameLayout around one scrolling content view (e.g. a RecyclerView): pulling down while the
// content is at its top starts a refresh, pulling up while it is at its end loads more. A
// spinner shows at the top while refreshing and at the bottom while loading, until finish*().
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;

    private final int mTouchSlop;
    private final float mTriggerDistance;
    private float mLastY;
    private float mPull;          // > 0 pulling down, < 0 pulling up
    private int mDragDirection;   // 0 none, 1 down (refresh), -1 up (load more)

    private final ProgressBar mHeaderSpinner;
    private final ProgressBar mFooterSpinner;

    public SmartRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 64 * getResources().getDisplayMetrics().density;
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        mHeaderSpinner = new ProgressBar(context);
        mHeaderSpinner.setVisibility(GONE);
        mFooterSpinner = new ProgressBar(context);
        mFooterSpinner.setVisibility(GONE);
        addView(mHeaderSpinner, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        addView(mFooterSpinner, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0, true, Boolean.FALSE);
    }

    /**
     * Ends the refresh after delayed ms. noMoreData true (or false) also sets (clears) the
     * "nothing more to load" state; null leaves it.
     */
    public RefreshLayout finishRefresh(int delayed, boolean success, Boolean noMoreData) {
        postDelayed(() -> {
            mRefreshing = false;
            if (noMoreData != null) {
                mNoMoreData = noMoreData;
            }
            mHeaderSpinner.setVisibility(GONE);
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    /**
     * Ends the load after delayed ms; noMoreData true stops further load-more pulls until a
     * refresh finishes with noMoreData false.
     */
    public RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        postDelayed(() -> {
            mLoading = false;
            mNoMoreData = noMoreData;
            mFooterSpinner.setVisibility(GONE);
        }, Math.max(0, delayed));
        return this;
    }

    private void startRefresh() {
        mRefreshing = true;
        mHeaderSpinner.setVisibility(VISIBLE);
        mHeaderSpinner.bringToFront();
        mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        mLoading = true;
        mFooterSpinner.setVisibility(VISIBLE);
        mFooterSpinner.bringToFront();
        mLoadMoreListener.onLoadMore(this);
    }

    /**
     * The first child that is not one of the spinners.
     */
    @Nullable
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderSpinner && child != mFooterSpinner) {
                return child;
            }
        }
        return null;
    }

    /**
     * 1 when a pull of dy may start a refresh, -1 when it may load more, else 0.
     */
    private int pullDirection(float dy) {
        if (mRefreshing || mLoading) {
            return 0;
        }
        View content = content();
        if (dy > mTouchSlop && mRefreshListener != null
                && (content == null || !content.canScrollVertically(-1))) {
            return 1;
        }
        if (dy < -mTouchSlop && mLoadMoreListener != null && !mNoMoreData
                && (content == null || !content.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragDirection = 0;
                mPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                mDragDirection = pullDirection(ev.getY() - mLastY);
                if (mDragDirection != 0) {
                    mLastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragDirection = 0;
                mPull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    mDragDirection = pullDirection(ev.getY() - mLastY);
                    if (mDragDirection != 0) {
                        mLastY = ev.getY();
                    }
                    return true;
                }
                mPull += (ev.getY() - mLastY) / 2;
                mLastY = ev.getY();
                mPull = mDragDirection > 0 ? Math.max(0, mPull) : Math.min(0, mPull);
                if (content != null) {
                    content.setTranslationY(mPull);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    content.animate().translationY(0).setDuration(150).start();
                }
                boolean trigger = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(mPull) >= mTriggerDistance;
                int direction = mDragDirection;
                mDragDirection = 0;
                mPull = 0;
                if (trigger && direction > 0) {
                    startRefresh();
                } else if (trigger && direction < 0) {
                    startLoadMore();
                }
                return true;
            default:
                return true;
        }
    }
}
