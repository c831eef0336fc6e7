/*
 * Stand-in for MobSDK, the base of ShareSDK (not the real service): it keeps the context it is
 * given.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Sends no consent result anywhere, unlike MobSDK.
     */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
