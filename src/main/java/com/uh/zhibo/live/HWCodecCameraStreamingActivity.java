/*
 * Builds the streaming manager over the camera preview, using two hooks that the subclasses
 * override: codecType picks the encoders and isVertical switches to portrait. The base class's
 * settings and profile are used right after super.onCreate, so they must exist by then.
 */
package com.uh.zhibo.live;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.uh.zhibo.R;

/**
 * The anchor's live screen, encoding with the hardware encoders, in landscape. The subclasses
 * change the encoders (codecType) or stream in portrait (isVertical).
 */
public class HWCodecCameraStreamingActivity extends StreamingBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isVertical is called during onCreate, so an override must not depend on state that is
        // set later.
        if (isVertical()) {
            // The base screen asks for landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mProfile.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT);
        }
        CameraPreviewFrameView preview = findViewById(R.id.cameraPreview_surfaceView);
        preview.setListener(this);
        // The preview is the manager's drawing surface; its taps and zoom come to this activity
        // through the listener set just above.
        mMediaStreamingManager = new MediaStreamingManager(this, preview, codecType());
        mMediaStreamingManager.prepare(mCameraStreamingSetting, mMicrophoneStreamingSetting, mProfile);
        mMediaStreamingManager.setStreamingStateListener(this);
        mMediaStreamingManager.setStreamingSessionListener(this);
        mMediaStreamingManager.setSurfaceTextureCallback(this);
    }

    protected AVCodecType codecType() {
        return AVCodecType.HW_VIDEO_WITH_HW_AUDIO_CODEC;
    }

    protected boolean isVertical() {
        return false;
    }
}
