/*
 * Stand-in for ShareSDK (not the real sign-in and share service): one shared platform object per
 * name; a user request signs in and calls the listener back later on the main looper.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    String userId;

    public String getUserId() {
        return userId;
    }
}
