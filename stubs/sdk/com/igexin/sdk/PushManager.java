/*
 * initialize makes the client id on the device from ANDROID_ID and the package name and broadcasts
 * it at once; the real SDK receives it from its push service after connecting.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's PushManager (a push service that can't be had here).
 * initialize gives the device a client id (stable per device and app) and hands it to the app's
 * receiver the way the service does: a broadcast with ACTION, aimed at the app's package, whose
 * extras are "action" = 10002 and "clientid". A push payload comes the same way with "action" =
 * 10001, "payload" (bytes), "taskid" and "messageid"; a test or a try sends that broadcast itself.
 */
public class PushManager {
    /** The broadcast action the app's push receiver listens to. */
    public static final String ACTION = "com.igexin.sdk.action.PUSH";
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String clientId = UUID.nameUUIDFromBytes((androidId + "/" + context.getPackageName()).getBytes())
                .toString().replace("-", "");
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName())
                .putExtra("action", 10002).putExtra("clientid", clientId));
    }

    /** The receipt for a delivered message; the stand-in's service always takes it. */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return true;
    }
}
