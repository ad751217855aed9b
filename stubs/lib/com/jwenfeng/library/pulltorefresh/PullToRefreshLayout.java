/*
 * The pull is judged only from the distance between press and release, and the list never moves
 * during the drag, unlike the library layout, whose content and header follow the finger as it is
 * pulled.
 */
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the jwenfeng pull-to-refresh library's PullToRefreshLayout: a FrameLayout around
 * one list (its first child). A pull down of at least 60dp while the list is at its top calls
 * refresh() and shows a header until finishRefresh(); a pull up at its bottom calls loadMore()
 * and shows a footer until finishLoadMore().
 */
public class PullToRefreshLayout extends FrameLayout {
    private final int touchSlop;
    private final int threshold;
    private BaseRefreshListener refreshListener;
    private View content;
    private TextView header;
    private TextView footer;
    private float downY;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        header = addBar("正在刷新…", Gravity.TOP);
        footer = addBar("正在加载…", Gravity.BOTTOM);
    }

    private TextView addBar(String text, int gravity) {
        TextView bar = new TextView(getContext());
        bar.setText(text);
        bar.setGravity(Gravity.CENTER);
        bar.setPadding(0, threshold / 4, 0, threshold / 4);
        bar.setBackgroundColor(0xFFF2F2F2);
        bar.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    public void setRefreshListener(BaseRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void finishRefresh() {
        header.setVisibility(GONE);
    }

    public void finishLoadMore() {
        footer.setVisibility(GONE);
    }

    private boolean busy() {
        return header.getVisibility() == VISIBLE || footer.getVisibility() == VISIBLE;
    }

    private boolean canPull(float dy) {
        return dy > 0 ? !content.canScrollVertically(-1) : !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        float dy = ev.getY() - downY;
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && !busy()
                && Math.abs(dy) > touchSlop && canPull(dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (refreshListener != null && !busy() && Math.abs(dy) >= threshold && canPull(dy)) {
                    if (dy > 0) {
                        header.setVisibility(VISIBLE);
                        refreshListener.refresh();
                    } else {
                        footer.setVisibility(VISIBLE);
                        refreshListener.loadMore();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
