/*
 * Runs TTAdSdk.init only on the first init call, guarded by a static flag. get returns the SDK's
 * ad manager without checking that flag, so init should come first.
 */
package com.evvivan.monkey.ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Initialises the ad SDK once, from MainApplication, and hands out its manager.
 */
public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        if (!sInit) {
            TTAdSdk.init(context);
            sInit = true;
        }
    }
}
