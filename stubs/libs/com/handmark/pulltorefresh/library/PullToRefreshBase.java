// Stand-in for Chris Banes' com.handmark.pulltorefresh.library.PullToRefreshBase: a frame round the
// refreshable view; a drag past the touch slop at its start (down) or end (up) refreshes, as the mode allows.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    // Ordinal bit 1: pull from start allowed, bit 2: pull from end; the layout's ptrMode enum uses the same values.
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private float mDownY;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("ptrMode".equals(attrs.getAttributeName(i))) {
                mMode = Mode.values()[attrs.getAttributeIntValue(i, 1)];
            }
        }
        // The inner view takes the layout's attributes (e.g. numColumns) but not its id or visibility.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(NO_ID);
        mRefreshableView.setVisibility(VISIBLE);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && pull(ev) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int pull = pull(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP && pull != 0) {
            mRefreshing = true;
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh(this);
            } else if (mOnRefreshListener2 != null && pull > 0) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else if (mOnRefreshListener2 != null) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
        return true;
    }

    // 1: pulled down at the start, -1: pulled up at the end, 0: no pull the mode allows.
    private int pull(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (mRefreshing) {
            return 0;
        } else if (dy > mTouchSlop && (mMode.ordinal() & 1) != 0 && !mRefreshableView.canScrollVertically(-1)) {
            return 1;
        } else if (dy < -mTouchSlop && (mMode.ordinal() & 2) != 0 && !mRefreshableView.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }
}
