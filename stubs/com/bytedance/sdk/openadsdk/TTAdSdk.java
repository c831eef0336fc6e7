/*
 * Stand-in for the ad SDK (not the real service): a load answers later on the main looper from
 * the slot it is given, and a shown ad plays straight through.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static TTAdManager adManager;

    /**
     * Ignores the context and takes no config, unlike the real init.
     */
    public static void init(Context context) {
        adManager = new TTAdManager();
    }

    /** Null until init. */
    public static TTAdManager getAdManager() {
        return adManager;
    }
}
