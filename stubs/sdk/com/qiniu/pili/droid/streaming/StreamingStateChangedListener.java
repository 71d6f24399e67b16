package com.qiniu.pili.droid.streaming;

/**
 * Stand-in for the Qiniu streaming SDK's state listener; called on the main thread.
 */
public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
