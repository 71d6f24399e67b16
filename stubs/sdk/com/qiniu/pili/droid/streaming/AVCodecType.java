package com.qiniu.pili.droid.streaming;

/**
 * Stand-in for the Qiniu streaming SDK's codec choice (hardware or software encoding).
 */
public enum AVCodecType {
    SW_VIDEO_WITH_SW_AUDIO_CODEC,
    HW_VIDEO_WITH_HW_AUDIO_CODEC
}
