/*
 * Wraps one rewarded-video ad slot for the JavaScript side. It preloads an ad on construction,
 * shows it on request, and reports every ad event to JavaScript through NativeManager.sendToJs
 * under ADS_REWARD_VIDEO, as a JSON string built by createResult. The constructor calls
 * loadAd(false), whose load callback hands the ad to addAdsListener, which stores it in
 * mttRewardVideoAd. playAds shows that ad and clears the field; if the field is empty, it calls
 * loadAd(true) so the ad plays once cached. Closing an ad calls loadAd(false) again, so a fresh ad
 * is usually ready for the next playAds.
 */
package com.evvivan.monkey.ads;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.JsonObject;
import com.evvivan.monkey.MainActivity;
import com.evvivan.monkey.NativeManager;
import com.evvivan.monkey.utils.NetCheckUtils;
import com.evvivan.monkey.utils.TToast;

public class SingleTTVideoAds {
    /**
     * Created once in the constructor and reused by every loadAd call.
     */
    private TTAdNative mTTAdNative;

    /**
     * The ad ready to show. addAdsListener sets it and playAds clears it right after showing, so
     * null means playAds must load first.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    private String codeId = "";

    /**
     * Becomes true on the first onDownloadActive callback and false again on onIdle.
     */
    private Boolean mHasShowDownloadActive = false;

    private Context context;


    public SingleTTVideoAds(String codeId, Context context) {
        this.codeId = codeId;
        this.context = context;
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //申请部分权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(context);

        //创建TTAdNative对象，用于调用广告请求接口
        mTTAdNative = ttAdManager.createAdNative(MainActivity.instance.getApplicationContext());

        // Preloads without playing, so a later playAds can usually show at once.
        loadAd(false);
    }
    /**
     * 加载广告，auto为true时缓存完成后直接播放
     */
    public void loadAd(Boolean auto) {

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setRewardName("广告奖励") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID("1")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(1) //期望视频的播放方向
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("TTVideoAds", "onError: " + code + ", " + message);
                TToast.show(context, message);
                // Only a load started by playAds reports the failure to JavaScript, as code 101. A
                // failed background preload is just logged and toasted.
                if (auto) {
                    NativeManager.sendToJs(NativeManager.ADS_REWARD_VIDEO, createResult(101, "", "获取广告发生错误，请重试"));
                }
            }

            //视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
                // playAds loads with auto true when it finds no ad, so playback starts here. This
                // relies on onRewardVideoAdLoad having already stored the ad; with the field still
                // null, playAds would start another load.
                if (auto) {
                    playAds();
                }
            }

            //视频广告素材加载到的回调，不代表视频已缓存到本地
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                addAdsListener(ad);
            }
        });
    }

    public void playAds() {
        // With no network, reports code 101 and stops before using the stored ad or loading.
        if (!NetCheckUtils.checkNet(MainActivity.instance)) {
            NativeManager.sendToJs(NativeManager.ADS_REWARD_VIDEO, createResult(101, "", "网络异常，请检查网络"));
            return;
        }
        // No ad is stored yet, so this loads with auto true and onRewardVideoCached then plays it.
        if (mttRewardVideoAd == null) {
            loadAd(true);
            return;
        }
        // Showing is posted to the UI thread. The field is checked again inside because it may be
        // cleared between posting and running.
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mttRewardVideoAd != null) {
                    //直接展示广告，一条广告只展示一次
                    mttRewardVideoAd.showRewardVideoAd(MainActivity.instance);

                    // An ad is shown only once. Clearing it makes the next playAds load a new one,
                    // unless the preload started by onAdClose has already finished.
                    mttRewardVideoAd = null;
                }
            }
        });
    }

    private void addAdsListener(TTRewardVideoAd ad) {
        mttRewardVideoAd = ad;

        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                NativeManager.sendToJs(NativeManager.ADS_REWARD_VIDEO, createResult(0, "", "onAdShow"));
            }

            @Override
            public void onAdVideoBarClick() {
                NativeManager.sendToJs(NativeManager.ADS_REWARD_VIDEO, createResult(0, "", "onAdVideoBarClick"));
            }

            // Closing preloads the next ad without autoplay, then tells JavaScript the ad closed.
            @Override
            public void onAdClose() {
                // 重新加载广告
                loadAd(false);
                NativeManager.sendToJs(NativeManager.ADS_REWARD_VIDEO, createResult(0, "", "onAdClose"));
            }

            //视频播放完成回调
            @Override
            public void onVideoComplete() {
                NativeManager.sendToJs(NativeManager.ADS_REWARD_VIDEO, createResult(0, "", "onVideoComplete"));
            }

            @Override
            public void onVideoError() {
                NativeManager.sendToJs(NativeManager.ADS_REWARD_VIDEO, createResult(101, "", "onVideoError"));
            }

            //奖励验证回调，rewardVerify：是否有效
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                // The verify flag is nested as a JSON string, so true gives data {"verify":true},
                // escaped inside the outer object.
                JsonObject data = new JsonObject();
                data.addProperty("verify", rewardVerify);
                NativeManager.sendToJs(NativeManager.ADS_REWARD_VIDEO, createResult(0, data.toString(), "onRewardVerify"));
            }

            @Override
            public void onSkippedVideo() {
                NativeManager.sendToJs(NativeManager.ADS_REWARD_VIDEO, createResult(0, "", "onSkippedVideo"));
            }
        });

        // Download callbacks only toggle mHasShowDownloadActive. The paused, failed, finished and
        // installed callbacks do nothing.
        mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                mHasShowDownloadActive = false;
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * Builds the message sent to JavaScript, with code 0 for events and 101 for errors. For
     * example, (0, "", "onAdShow") gives {"code":0,"data":"","msg":"onAdShow"}.
     */
    private String createResult(int code, String data, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("data", data);
        result.addProperty("msg", msg);
        return result.toString();
    }
}
