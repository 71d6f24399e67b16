package com.qiniu.pili.droid.streaming;

import com.qiniu.android.dns.DnsManager;

import org.json.JSONObject;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Stand-in for the Qiniu streaming SDK's stream profile: the publish target (a URL or a stream
 * object) and the encoding settings.
 */
public class StreamingProfile {
    /**
     * One value per enum here; the SDK offers more rate-control modes and orientations.
     */
    public enum EncoderRCModes { QUALITY_PRIORITY }

    public enum ENCODING_ORIENTATION { PORT }

    public static class AudioProfile {
        final int sampleRate;
        final int bitrate;

        public AudioProfile(int sampleRate, int bitrate) {
            this.sampleRate = sampleRate;
            this.bitrate = bitrate;
        }
    }

    public static class VideoProfile {
        final int fps;
        final int bitrate;
        final int maxKeyFrameInterval;

        public VideoProfile(int fps, int bitrate, int maxKeyFrameInterval) {
            this.fps = fps;
            this.bitrate = bitrate;
            this.maxKeyFrameInterval = maxKeyFrameInterval;
        }
    }

    public static class AVProfile {
        final VideoProfile video;
        final AudioProfile audio;

        public AVProfile(VideoProfile video, AudioProfile audio) {
            this.video = video;
            this.audio = audio;
        }
    }

    /** The stream object the server made for the room. */
    public static class Stream {
        final JSONObject json;

        public Stream(JSONObject json) {
            this.json = json;
        }
    }

    public static class StreamStatusConfig {
        final int intervalSeconds;

        public StreamStatusConfig(int intervalSeconds) {
            this.intervalSeconds = intervalSeconds;
        }
    }

    public static class SendingBufferProfile {
        final float low;
        final float high;
        final float durationLimit;
        final long lowThresholdTimeout;

        public SendingBufferProfile(float low, float high, float durationLimit, long lowThresholdTimeout) {
            this.low = low;
            this.high = high;
            this.durationLimit = durationLimit;
            this.lowThresholdTimeout = lowThresholdTimeout;
        }
    }

    /**
     * The settings below are only stored and nothing here reads them, whereas the SDK encodes and
     * sends the stream according to them.
     */
    URI publishUrl;
    Stream stream;
    int videoQuality;
    int audioQuality;
    int encodingSizeLevel;
    EncoderRCModes rcMode;
    DnsManager dnsManager;
    boolean adaptiveBitrate;
    boolean fpsController;
    int minAdaptiveQuality;
    int maxAdaptiveQuality;
    StreamStatusConfig statusConfig;
    SendingBufferProfile sendingBuffer;
    ENCODING_ORIENTATION orientation;

    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        URI uri = new URI(url);
        if (uri.getScheme() == null) throw new URISyntaxException(url, "no scheme");
        publishUrl = uri;
        return this;
    }

    public StreamingProfile setStream(Stream stream) {
        this.stream = stream;
        return this;
    }

    public StreamingProfile setVideoQuality(int quality) {
        videoQuality = quality;
        return this;
    }

    public StreamingProfile setAudioQuality(int quality) {
        audioQuality = quality;
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        encodingSizeLevel = level;
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        rcMode = mode;
        return this;
    }

    public StreamingProfile setDnsManager(DnsManager manager) {
        dnsManager = manager;
        return this;
    }

    public StreamingProfile setAdaptiveBitrateEnable(boolean enable) {
        adaptiveBitrate = enable;
        return this;
    }

    public StreamingProfile setFpsControllerEnable(boolean enable) {
        fpsController = enable;
        return this;
    }

    public StreamingProfile setVideoAdaptiveBitrateRange(int min, int max) {
        minAdaptiveQuality = min;
        maxAdaptiveQuality = max;
        return this;
    }

    public StreamingProfile setStreamStatusConfig(StreamStatusConfig config) {
        statusConfig = config;
        return this;
    }

    public StreamingProfile setSendingBufferProfile(SendingBufferProfile profile) {
        sendingBuffer = profile;
        return this;
    }

    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION orientation) {
        this.orientation = orientation;
        return this;
    }

    /** True when there is somewhere to publish to. */
    boolean hasTarget() {
        return publishUrl != null || stream != null;
    }
}
