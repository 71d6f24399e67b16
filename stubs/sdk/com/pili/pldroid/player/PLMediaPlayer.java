package com.pili.pldroid.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for the PLDroid player (a renderer). It plays nothing: a source with a scheme prepares
 * as a 1280x720 medium of DURATION ms whose position runs with SystemClock.uptimeMillis while
 * started; a seek buffers for BUFFERING_MS; the end reports completion; a source without a scheme
 * reports ERROR_CODE_INVALID_URI. Every listener is called from a Handler on the main looper.
 */
public class PLMediaPlayer {
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    public static final int ERROR_CODE_INVALID_URI = -2;
    public static final int ERROR_CODE_IO_ERROR = -5;
    public static final int ERROR_CODE_STREAM_DISCONNECTED = -11;
    public static final int ERROR_CODE_CONNECTION_TIMEOUT = -110;
    public static final int ERROR_CODE_CONNECTION_REFUSED = -111;
    public static final int ERROR_CODE_PREPARE_TIMEOUT = -2001;
    public static final int ERROR_CODE_READ_FRAME_TIMEOUT = -2002;
    public static final int ERROR_CODE_HW_DECODE_FAILURE = -2003;
    public static final int ERROR_CODE_EMPTY_PLAYLIST = -541478725;
    public static final int ERROR_CODE_UNAUTHORIZED = -825242872;
    public static final int ERROR_CODE_404_NOT_FOUND = -875574520;

    /** Length of every medium the stand-in plays, in ms. */
    public static final long DURATION = 60 * 1000;
    static final long BUFFERING_MS = 200;

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PLMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    private final Handler main;
    private final AVOptions options;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnVideoSizeChangedListener onSizeChanged;
    private int wakeMode;
    private SurfaceHolder display;
    private String source;
    private boolean prepared;
    private boolean playing;
    private boolean rendered;
    private long base;
    private long startedAt;

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            base = DURATION;
            playing = false;
            if (onCompletion != null) onCompletion.onCompletion(PLMediaPlayer.this);
        }
    };

    public PLMediaPlayer(Context context, AVOptions options) {
        main = new Handler(context.getMainLooper());
        this.options = options;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfo = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onSizeChanged = l;
    }

    public void setWakeMode(Context context, int mode) {
        wakeMode = mode;
    }

    public void setDataSource(String path) throws IOException {
        source = path;
    }

    /**
     * The holder is only kept, and nothing is ever drawn on it, whereas the real player renders
     * decoded frames into this surface.
     */
    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void prepareAsync() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (source == null || Uri.parse(source).getScheme() == null) {
                    error(ERROR_CODE_INVALID_URI);
                    return;
                }
                prepared = true;
                // Every source reports 1280x720 with square pixels; the real player reports the
                // stream's own video size.
                if (onSizeChanged != null) onSizeChanged.onVideoSizeChanged(PLMediaPlayer.this, 1280, 720, 1, 1);
                if (onPrepared != null) onPrepared.onPrepared(PLMediaPlayer.this);
                // The only failure prepare can report is ERROR_CODE_INVALID_URI; the real player
                // can also fail with network, timeout and decoding errors, which here come only
                // through failWith.
                if (options == null || options.getInteger("start-on-prepared", 1) != 0) start();
            }
        });
    }

    public void start() {
        if (!prepared || playing) return;
        if (base >= DURATION) base = 0;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        main.postDelayed(complete, DURATION - base);
        if (!rendered) {
            rendered = true;
            info(MEDIA_INFO_VIDEO_RENDERING_START, 0, 0);
        }
    }

    public void pause() {
        if (!playing) return;
        base = getCurrentPosition();
        playing = false;
        main.removeCallbacks(complete);
    }

    public void stop() {
        pause();
        prepared = false;
        rendered = false;
        base = 0;
    }

    public void reset() {
        stop();
        main.removeCallbacksAndMessages(null);
        source = null;
    }

    public void release() {
        reset();
        onPrepared = null;
        onCompletion = null;
        onError = null;
        onInfo = null;
        onSizeChanged = null;
        display = null;
    }

    public long getCurrentPosition() {
        return playing ? Math.min(DURATION, base + SystemClock.uptimeMillis() - startedAt) : base;
    }

    public long getDuration() {
        // Every source gets the same fixed length; the real player reports the medium's own
        // length.
        return prepared ? DURATION : 0;
    }

    /** Jumps to ms; the player buffers for BUFFERING_MS (BUFFERING_START, then BUFFERING_END). */
    public void seekTo(long ms) {
        base = Math.max(0, Math.min(ms, DURATION));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            main.removeCallbacks(complete);
            main.postDelayed(complete, DURATION - base);
        }
        info(MEDIA_INFO_BUFFERING_START, 0, 0);
        // The buffering end always arrives BUFFERING_MS later, with no data actually loaded; the
        // real player reports it when enough data has arrived.
        info(MEDIA_INFO_BUFFERING_END, 0, BUFFERING_MS);
    }

    /** The stream fails with errorCode, as a real stream would; for tests and tries. */
    public void failWith(final int errorCode) {
        main.post(new Runnable() {
            @Override
            public void run() {
                error(errorCode);
            }
        });
    }

    private void error(int errorCode) {
        pause();
        if (onError != null) onError.onError(this, errorCode);
    }

    private void info(final int what, final int extra, long delayMs) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onInfo != null) onInfo.onInfo(PLMediaPlayer.this, what, extra);
            }
        }, delayMs);
    }
}
