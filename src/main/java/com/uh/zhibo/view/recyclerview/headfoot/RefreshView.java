/*
 * Keeps a refresh header's state as one int and tells the subclass of each real change. setState
 * ignores a repeat, stores the new value, then calls onStateChange with new and old, so a subclass
 * can react to the transition. Because the field changes before the hook runs, getState inside
 * onStateChange already returns newState.
 */
package com.uh.zhibo.view.recyclerview.headfoot;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The pull-to-refresh header of a PullRefreshLoadRecyclerView. States: 0 normal (pull), 1 refreshing,
 * 2 ready (release to refresh).
 * Subclasses show the state in onStateChange.
 */
public abstract class RefreshView extends LinearLayout {
    /**
     * Begins at 0, the normal state, so a first setState(0) is ignored and no hook runs for the
     * starting state.
     */
    private int state;

    public RefreshView(Context context) {
        super(context);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
