/*
 * Swaps in the software video and audio encoders through codecType; everything else comes from the
 * hardware screen.
 */
package com.uh.zhibo.live;

import com.qiniu.pili.droid.streaming.AVCodecType;

/**
 * The anchor's live screen with the software encoders (devices below Android 4.4), in landscape.
 */
public class SWCodecCameraStreamingActivity extends HWCodecCameraStreamingActivity {

    @Override
    protected AVCodecType codecType() {
        return AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC;
    }
}
