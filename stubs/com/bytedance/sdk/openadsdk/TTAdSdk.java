package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK's entry point: no ad service, only a manager for the app that init
 * names.
 */
public class TTAdSdk {

    private static TTAdManager adManager;

    public static void init(Context context, TTAdConfig config) {
        Log.i("TTAdSdk", "init " + config.appId + " " + config.appName);
        // Context is unused here and config is only logged, while the SDK's init uses both to set
        // itself up.
        adManager = new TTAdManager();
    }

    /**
     * Null before init.
     */
    public static TTAdManager getAdManager() {
        return adManager;
    }
}
