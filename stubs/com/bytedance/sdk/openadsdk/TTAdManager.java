/*
 * Stand-in for the ad SDK (not the real service): a load answers later on the main looper from
 * the slot it is given, and a shown ad plays straight through.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    /**
     * Requests no permissions here, unlike the real SDK.
     */
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
