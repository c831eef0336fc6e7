/*
 * Stand-in for ShareSDK (not the real sign-in and share service): one shared platform object per
 * name; a user request signs in and calls the listener back later on the main looper.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
