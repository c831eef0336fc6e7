/*
 * Shows a long toast on the given TTVideoAdsActivity for each stage of an app download started
 * from an ad. The download-start toast is gated by the activity's mHasShowDownloadActive flag, so
 * it appears once until onIdle resets the flag.
 */
package com.evvivan.monkey.ads;

import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.evvivan.monkey.utils.TToast;

class TTVideoAdsDownloadListener implements TTAppDownloadListener {

    final TTVideoAdsActivity activity;

    TTVideoAdsDownloadListener(TTVideoAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIdle() {
        activity.mHasShowDownloadActive = false;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Progress callbacks can arrive many times with new byte counts. The flag limits the toast
        // to the first one after an idle state.
        if (!activity.mHasShowDownloadActive) {
            activity.mHasShowDownloadActive = true;
            TToast.show(activity, "下载中，点击下载区域暂停", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        TToast.show(activity, "下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        TToast.show(activity, "下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        TToast.show(activity, "下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        TToast.show(activity, "安装完成，点击下载区域打开", Toast.LENGTH_LONG);
    }
}
