package com.qiniu.pili.droid.streaming;

/**
 * Stand-in for the Qiniu streaming SDK's camera setting. The stand-in's device has a back and a
 * front camera.
 */
public class CameraStreamingSetting {
    public enum CAMERA_FACING_ID { CAMERA_FACING_BACK, CAMERA_FACING_FRONT, CAMERA_FACING_3RD }

    public enum VIDEO_FILTER_TYPE { VIDEO_FILTER_NONE, VIDEO_FILTER_BEAUTY }

    /**
     * Only MEDIUM here; the SDK also has other preview size levels.
     */
    public enum PREVIEW_SIZE_LEVEL { MEDIUM }

    public enum PREVIEW_SIZE_RATIO { RATIO_16_9 }

    public static class FaceBeautySetting {
        final float smooth;
        final float whiten;
        final float redden;

        public FaceBeautySetting(float smooth, float whiten, float redden) {
            this.smooth = smooth;
            this.whiten = whiten;
            this.redden = redden;
        }
    }

    int cameraId;
    boolean continuousFocus;
    boolean frontCameraMirror;
    boolean recordingHint;
    CAMERA_FACING_ID facingId = CAMERA_FACING_ID.CAMERA_FACING_BACK;
    boolean faceBeauty;
    int resetTouchFocusDelayMs = 3000;
    PREVIEW_SIZE_LEVEL sizeLevel;
    PREVIEW_SIZE_RATIO sizeRatio;
    FaceBeautySetting faceBeautySetting;
    VIDEO_FILTER_TYPE filter = VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE;

    /**
     * Always 2 here, whatever the device has; the real class reports the device's own camera
     * count.
     */
    public static int getNumberOfCameras() {
        return 2;
    }

    public CameraStreamingSetting setCameraId(int id) {
        cameraId = id;
        return this;
    }

    public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
        continuousFocus = enabled;
        return this;
    }

    public CameraStreamingSetting setFrontCameraMirror(boolean mirror) {
        frontCameraMirror = mirror;
        return this;
    }

    public CameraStreamingSetting setRecordingHint(boolean hint) {
        recordingHint = hint;
        return this;
    }

    public CameraStreamingSetting setCameraFacingId(CAMERA_FACING_ID id) {
        facingId = id;
        return this;
    }

    public CameraStreamingSetting setBuiltInFaceBeautyEnabled(boolean enabled) {
        faceBeauty = enabled;
        return this;
    }

    public CameraStreamingSetting setResetTouchFocusDelayInMs(int ms) {
        resetTouchFocusDelayMs = ms;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
        sizeLevel = level;
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
        sizeRatio = ratio;
        return this;
    }

    public CameraStreamingSetting setFaceBeautySetting(FaceBeautySetting setting) {
        faceBeautySetting = setting;
        return this;
    }

    public CameraStreamingSetting setVideoFilter(VIDEO_FILTER_TYPE type) {
        filter = type;
        return this;
    }
}
