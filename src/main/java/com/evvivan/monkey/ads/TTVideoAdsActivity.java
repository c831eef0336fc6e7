/*
 * On creation, sets its layout, then closes itself at once and reports code 101 to JavaScript with
 * empty data and msg.
 */
package com.evvivan.monkey.ads;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.evvivan.monkey.NativeManager;
import com.evvivan.monkey.R;

public class TTVideoAdsActivity extends Activity {

    /**
     * Shared with TTVideoAdsDownloadListener, which reads and sets it so the download-start toast
     * appears only once.
     */
    boolean mHasShowDownloadActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ttvideo_ads);

        playAds();
    }

    // 关闭页面并回报错误结果
    private void playAds() {
        finish();
        NativeManager.sendToJs(NativeManager.ADS_REWARD_VIDEO, createResult(101, "", ""));
    }

    /**
     * Package-private so TTVideoAdsRewardListener can build its messages with it.
     */
    final String createResult(int code, String data, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("data", data);
        result.addProperty("msg", msg);
        return result.toString();
    }
}
