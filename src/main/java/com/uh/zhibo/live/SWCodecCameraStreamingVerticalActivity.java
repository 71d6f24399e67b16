/*
 * Combines the software encoders with portrait streaming by answering true to isVertical.
 */
package com.uh.zhibo.live;

/**
 * The anchor's live screen with the software encoders, streaming in portrait.
 */
public class SWCodecCameraStreamingVerticalActivity extends SWCodecCameraStreamingActivity {

    @Override
    protected boolean isVertical() {
        return true;
    }
}
