// Replacement for SmartRefreshLayout (not served): a FrameLayout around its content. Pulling down
// while the content is at its top (or autoRefresh()) starts a refresh and calls OnRefreshListener;
// pulling up while it is at its end starts a load-more and calls OnLoadMoreListener;
// finishRefresh()/finishLoadMore() end them. See README.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Unlike SmartRefreshLayout, this stub draws no header or footer view: a pull only shifts the
 * first child by half the finger's travel, and a release beyond 60dp starts the refresh or
 * load-more.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only FrameLayout reads attrs here; the srl layout attributes that SmartRefreshLayout
        // reads from XML have no effect.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** Starts a refresh on the next main-loop turn, as if pulled; false when one is running. */
    @Override
    public boolean autoRefresh() {
        if (refreshing || loading) return false;
        refreshing = true;
        handler.post(() -> {
            if (refreshing && refreshListener != null) refreshListener.onRefresh(this);
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        settle();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        settle();
        return this;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void settle() {
        View c = content();
        if (c != null) c.animate().translationY(0).setDuration(200).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View c = content();
        if (c == null || refreshing || loading) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = startsDrag(c, ev.getY() - downY);
                break;
            default:
                break;
        }
        return dragging;
    }

    private boolean startsDrag(View c, float dy) {
        return dy > touchSlop && !c.canScrollVertically(-1) && refreshListener != null
                || dy < -touchSlop && !c.canScrollVertically(1) && loadMoreListener != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View c = content();
        if (c == null || refreshing || loading) return false;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) dragging = startsDrag(c, dy);
                if (dragging) c.setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    float threshold = getResources().getDisplayMetrics().density * 60;
                    if (dy / 2 >= threshold && refreshListener != null) {
                        refreshing = true;
                        refreshListener.onRefresh(this);
                    } else if (-dy / 2 >= threshold && loadMoreListener != null) {
                        loading = true;
                        loadMoreListener.onLoadMore(this);
                    } else {
                        settle();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                settle();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
