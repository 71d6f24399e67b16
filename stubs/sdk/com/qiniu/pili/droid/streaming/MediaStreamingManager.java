package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Qiniu streaming SDK's manager (a camera device and a streaming server). It shows
 * no camera and sends nothing: after prepare and resume it reports PREPARING then READY;
 * startStreaming reports CONNECTING then STREAMING; stopStreaming, pause and destroy stop the
 * stream (SHUTDOWN). States reach the listener on the main thread.
 */
public class MediaStreamingManager {
    private final Handler main;
    private StreamingStateChangedListener stateListener;
    private StreamingSessionListener sessionListener;
    private SurfaceTextureCallback textureCallback;
    private CameraStreamingSetting camera;
    private MicrophoneStreamingSetting microphone;
    private StreamingProfile profile;
    private volatile boolean ready;
    private volatile boolean streaming;
    private CameraStreamingSetting.CAMERA_FACING_ID facing;
    private CameraStreamingSetting.VIDEO_FILTER_TYPE filter;
    private int zoom;
    private boolean previewMirror;
    private boolean encodingMirror;
    private View focusIndicator;

    /**
     * The preview view and codec type are ignored and no camera is opened; the SDK draws the
     * camera preview into this view and encodes with the chosen codecs.
     */
    public MediaStreamingManager(Context context, GLSurfaceView preview, AVCodecType codecType) {
        main = new Handler(context.getMainLooper());
    }

    public boolean prepare(CameraStreamingSetting camera, MicrophoneStreamingSetting microphone, StreamingProfile profile) {
        this.camera = camera;
        this.microphone = microphone;
        this.profile = profile;
        facing = camera.facingId;
        filter = camera.filter;
        return true;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
        sessionListener = listener;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        textureCallback = callback;
    }

    /** Opens the (absent) camera: PREPARING, then READY. */
    public boolean resume() {
        if (profile == null) return false;
        report(StreamingState.PREPARING, null);
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                report(StreamingState.READY, null);
            }
        });
        return true;
    }

    public void pause() {
        main.removeCallbacksAndMessages(null);
        ready = false;
        stopStreaming();
    }

    public void destroy() {
        pause();
        stateListener = null;
        sessionListener = null;
        textureCallback = null;
    }

    /** May be called from any thread. */
    public boolean startStreaming() {
        if (!ready) return false;
        if (!profile.hasTarget()) {
            report(StreamingState.INVALID_STREAMING_URL, null);
            return false;
        }
        streaming = true;
        report(StreamingState.CONNECTING, null);
        // STREAMING follows CONNECTING with no connection made, so any target reports STREAMING
        // here; the SDK first connects to the server and can report an error state instead.
        report(StreamingState.STREAMING, null);
        return true;
    }

    public boolean stopStreaming() {
        if (!streaming) return false;
        streaming = false;
        report(StreamingState.SHUTDOWN, null);
        return true;
    }

    /**
     * Fixed answers here; the SDK takes them from the open camera.
     */
    public boolean isZoomSupported() {
        return true;
    }

    public int getMaxZoom() {
        return 60;
    }

    public void setZoomValue(int value) {
        zoom = Math.max(0, Math.min(value, getMaxZoom()));
    }

    public void setFocusAreaIndicator(ViewGroup container, View indicator) {
        focusIndicator = indicator;
    }

    /** Tap to focus: the indicator shows until the setting's reset delay has passed. */
    public void doSingleTapUp(int x, int y) {
        if (focusIndicator == null) return;
        final View indicator = focusIndicator;
        indicator.setVisibility(View.VISIBLE);
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                indicator.setVisibility(View.GONE);
            }
        }, camera.resetTouchFocusDelayMs);
    }

    /**
     * Only the facing is recorded; the SDK reopens the chosen camera.
     */
    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID id) {
        facing = id;
        return true;
    }

    public void setPreviewMirror(boolean mirror) {
        previewMirror = mirror;
    }

    public void setEncodingMirror(boolean mirror) {
        encodingMirror = mirror;
    }

    public void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
        filter = type;
    }

    private void report(final StreamingState state, final Object extra) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) stateListener.onStateChanged(state, extra);
            }
        });
    }
}
