package com.qiniu.pili.droid.streaming;

/**
 * Stand-in for the Qiniu streaming SDK's preview-texture callback (the app's own frame filter).
 */
public interface SurfaceTextureCallback {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroyed();

    /**
     * The manager here never calls this, as it draws no frames; the SDK calls it for each preview
     * frame.
     */
    int onDrawFrame(int texId, int texWidth, int texHeight, float[] transformMatrix);
}
