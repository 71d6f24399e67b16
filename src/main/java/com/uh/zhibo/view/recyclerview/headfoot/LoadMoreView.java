/*
 * Keeps a load-more footer's state as a single int and tells the subclass of each real change.
 * setState drops a repeat, stores the new value, then calls onStateChange with both new and old,
 * so a subclass can choose its display from the transition rather than from the new state alone.
 * Because the field is updated first, getState inside onStateChange already returns the new state.
 */
package com.uh.zhibo.view.recyclerview.headfoot;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The load-more footer of a PullRefreshLoadRecyclerView. States: 0 normal (more can load),
 * 1 loading, 2 ready, 3 failed (a tap retries), 4 no more, 5 empty.
 * Subclasses show the state in onStateChange.
 */
public abstract class LoadMoreView extends LinearLayout {
    /**
     * Starts at 0, the normal state, so a first setState(0) on a new footer makes no onStateChange
     * call.
     */
    private int state;

    public LoadMoreView(Context context) {
        super(context);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public int getState() {
        return state;
    }

    /** Moves to newState; setting the current state again changes nothing. */
    public void setState(int newState) {
        if (newState == state) {
            return;
        }
        int oldState = state;
        state = newState;
        onStateChange(newState, oldState);
    }

    protected abstract void onStateChange(int newState, int oldState);
}
