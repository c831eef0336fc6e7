/*
 * Stand-in for ShareSDK's one-key share (not the real share service): it keeps what is shared and
 * calls its callback back later on the main looper. The last share shown stays in lastShown.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnekeyShare {

    public static OnekeyShare lastShown;

    public final HashMap<String, Object> params = new HashMap<>();
    public final List<String> hiddenPlatforms = new ArrayList<>();
    private PlatformActionListener callback;

    public void addHiddenPlatform(String platform) {
        hiddenPlatforms.add(platform);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public PlatformActionListener getCallback() {
        return callback;
    }

    /**
     * Unlike ShareSDK, which opens a share panel and reports how the share went, this stub shows
     * nothing and always reports onComplete, with a null platform.
     */
    public void show(Context context) {
        lastShown = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(null, Platform.SHARE, params);
            }
        });
    }
}
