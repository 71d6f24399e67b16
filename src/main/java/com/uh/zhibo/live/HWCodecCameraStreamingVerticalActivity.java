/*
 * Switches the hardware-encoder live screen to portrait by answering true to isVertical.
 */
package com.uh.zhibo.live;

/**
 * The anchor's live screen with the hardware encoders, streaming in portrait.
 */
public class HWCodecCameraStreamingVerticalActivity extends HWCodecCameraStreamingActivity {

    @Override
    protected boolean isVertical() {
        return true;
    }
}
