package com.qiniu.pili.droid.streaming;

/**
 * Stand-in for the Qiniu streaming SDK's states, as the streaming screen switches on them.
 */
public enum StreamingState {
    PREPARING,
    READY,
    CONNECTING,
    STREAMING,
    SHUTDOWN,
    IOERROR,
    DISCONNECTED,
    UNKNOWN,
    OPEN_CAMERA_FAIL,
    INVALID_STREAMING_URL,
    UNAUTHORIZED_STREAMING_URL,
    TORCH_INFO
}
