package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the PLDroid player's options: named integer settings.
 */
public class AVOptions {
    public static final String KEY_PREPARE_TIMEOUT = "timeout";
    public static final String KEY_GET_AV_FRAME_TIMEOUT = "get-av-frame-timeout";
    public static final String KEY_LIVE_STREAMING = "live-streaming";
    public static final String KEY_DELAY_OPTIMIZATION = "delay-optimization";
    public static final String KEY_MEDIACODEC = "mediacodec";
    /** KEY_MEDIACODEC value: decode in software. */
    public static final int MEDIA_CODEC_SW_DECODE = 0;

    private final Map<String, Integer> values = new HashMap<>();

    /**
     * Values are only stored, and the player reads back just "start-on-prepared"; the real player
     * applies these keys to its playback.
     */
    public void setInteger(String key, int value) {
        values.put(key, value);
    }

    int getInteger(String key, int fallback) {
        Integer v = values.get(key);
        return v != null ? v : fallback;
    }
}
