/*
 * Loads a rewarded-video ad with reward settings chosen by the caller and keeps it in the public
 * field mttRewardVideoAd for other code to use. It neither shows the ad nor attaches interaction
 * listeners. Only a load failure is reported to JavaScript, as code 101 through
 * NativeManager.sendToJs.
 */
package com.evvivan.monkey.ads;

import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.JsonObject;
import com.evvivan.monkey.MainActivity;
import com.evvivan.monkey.NativeManager;

public class TTVideoAds {
    private TTAdNative mTTAdNative;

    /**
     * Null until the first successful load; each later successful load replaces it.
     */
    public TTRewardVideoAd mttRewardVideoAd;

    private Boolean _active;

    /**
     * 加载广告
     * @param codeId    代码位ID
     * @param rewardName 奖励的名称
     * @param rewardAmount 奖励的数量
     * @param userId 用户ID
     */
    public void loadAd(String codeId, String rewardName, int rewardAmount, String userId) {
        //申请部分权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(MainActivity.instance.getApplicationContext());

        //创建TTAdNative对象，用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(MainActivity.instance.getApplicationContext());

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setRewardName(rewardName) //奖励的名称
                .setRewardAmount(rewardAmount)  //奖励的数量
                .setUserID(userId)//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(1) //期望视频的播放方向
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // A failure sends a fixed retry message with code 101 instead of the SDK message,
            // which is only logged.
            @Override
            public void onError(int code, String message) {
                Log.e("TTVideoAds", "onError: " + code + ", " + message);
                NativeManager.sendToJs(NativeManager.ADS_REWARD_VIDEO, createResult(101, "", "拉取广告发生错误，请重试"));
            }

            //视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {}

            //视频广告素材加载到的回调，不代表视频已缓存到本地
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                 // The ad is kept as soon as its material arrives, before the video is cached.
                 mttRewardVideoAd = ad;
            }
        });
    }

    /**
     * Uses the same JSON shape as the other ad classes, with code, data and msg as properties.
     */
    private String createResult(int code, String data, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("data", data);
        result.addProperty("msg", msg);
        return result.toString();
    }
}
