// Stand-in for handmark's Android-PullToRefresh PullToRefreshBase (not on Maven Central): a
// LinearLayout holding the refreshable view. A vertical drag past the touch slop, made while the
// view cannot scroll further that way, refreshes when the mode allows that end; the refresh lasts
// until onRefreshComplete. No header, footer or indicator is drawn.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Two modes only; the library also has DISABLED, BOTH and MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        PULL_FROM_START,
        PULL_FROM_END
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library also reads the mode from the ptrMode attribute; this stub ignores attrs for
        // it.
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float pulled = event.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            boolean fromStart = mode == Mode.PULL_FROM_START && pulled > slop && !refreshableView.canScrollVertically(-1);
            boolean fromEnd = mode == Mode.PULL_FROM_END && -pulled > slop && !refreshableView.canScrollVertically(1);
            if ((fromStart || fromEnd) && !refreshing && onRefreshListener != null) {
                refreshing = true;
                onRefreshListener.onRefresh(this);
            }
        }
        // Every event still reaches the list; the library intercepts the pull instead.
        return super.dispatchTouchEvent(event);
    }
}
