/*
 * Stand-in for ShareSDK (not the real sign-in and share service): one shared platform object per
 * name; a user request signs in and calls the listener back later on the main looper.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class ShareSDK {

    private static final HashMap<String, Platform> platforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
