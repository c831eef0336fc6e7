/*
 * Forwards each rewarded-video interaction event to JavaScript via NativeManager.sendToJs under
 * ADS_REWARD_VIDEO, building each message with the given activity's createResult. Ordinary events
 * use code 0 and a video error uses 101. A close or a video error also ends the activity.
 */
package com.evvivan.monkey.ads;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.JsonObject;
import com.evvivan.monkey.NativeManager;

class TTVideoAdsRewardListener implements TTRewardVideoAd.RewardAdInteractionListener {

    final TTVideoAdsActivity activity;

    TTVideoAdsRewardListener(TTVideoAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShow() {
        NativeManager.sendToJs(NativeManager.ADS_REWARD_VIDEO, activity.createResult(0, "", "onAdShow"));
    }

    @Override
    public void onAdVideoBarClick() {
        NativeManager.sendToJs(NativeManager.ADS_REWARD_VIDEO, activity.createResult(0, "", "onAdVideoBarClick"));
    }

    @Override
    public void onAdClose() {
        // The activity is finished before the close event is sent; onVideoError uses the same
        // order.
        activity.finish();
        NativeManager.sendToJs(NativeManager.ADS_REWARD_VIDEO, activity.createResult(0, "", "onAdClose"));
    }

    @Override
    public void onVideoComplete() {
        NativeManager.sendToJs(NativeManager.ADS_REWARD_VIDEO, activity.createResult(0, "", "onVideoComplete"));
    }

    @Override
    public void onVideoError() {
        activity.finish();
        NativeManager.sendToJs(NativeManager.ADS_REWARD_VIDEO, activity.createResult(101, "", "onVideoError"));
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        JsonObject data = new JsonObject();
        // The verify flag travels as a JSON string inside data, such as {"verify":false}, and the
        // outer code stays 0 even when verification fails.
        data.addProperty("verify", rewardVerify);
        NativeManager.sendToJs(NativeManager.ADS_REWARD_VIDEO, activity.createResult(0, data.toString(), "onRewardVerify"));
    }

    @Override
    public void onSkippedVideo() {
        NativeManager.sendToJs(NativeManager.ADS_REWARD_VIDEO, activity.createResult(0, "", "onSkippedVideo"));
    }
}
