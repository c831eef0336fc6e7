/*
 * Initializes MobSDK and the ad manager at process start, before any activity uses login, sharing
 * or ads.
 */
package com.evvivan.monkey;

import android.app.Application;

import com.evvivan.monkey.ads.TTAdManagerHolder;
import com.mob.MobSDK;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MobSDK.init(this);

        TTAdManagerHolder.init(this);
    }
}
