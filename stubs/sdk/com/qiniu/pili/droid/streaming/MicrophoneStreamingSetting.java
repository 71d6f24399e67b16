package com.qiniu.pili.droid.streaming;

/**
 * Stand-in for the Qiniu streaming SDK's microphone setting.
 */
public class MicrophoneStreamingSetting {
    boolean bluetoothSCOEnabled;

    public MicrophoneStreamingSetting setBluetoothSCOEnabled(boolean enabled) {
        bluetoothSCOEnabled = enabled;
        return this;
    }
}
