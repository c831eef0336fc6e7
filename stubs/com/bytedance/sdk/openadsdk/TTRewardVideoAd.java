/*
 * Stand-in for the ad SDK (not the real service): a load answers later on the main looper from
 * the slot it is given, and a shown ad plays straight through.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    private final AdSlot adSlot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is dropped, so no download callback ever fires, while a real ad reports
     * download progress through it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** Plays through: show, complete, reward verify with the slot's reward, close. */
    public void showRewardVideoAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onRewardVerify(true, adSlot.getRewardAmount(), adSlot.getRewardName(), 0, "");
                listener.onAdClose();
            }
        });
    }
}
