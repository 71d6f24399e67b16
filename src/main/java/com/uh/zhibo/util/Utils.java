package com.uh.zhibo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks the players and the streaming screen make before they reconnect.
 */
public class Utils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether a room may still be played. Nothing on the client tells that a stream has ended (the
     * player's errors and the server say so), so a reconnect is always allowed.
     */
    public static boolean isLiveStreamingAvailable() {
        return true;
    }
}
