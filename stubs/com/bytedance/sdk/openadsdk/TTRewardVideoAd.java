package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's rewarded video: no video. A show reports, later on the main thread,
 * the ad shown, then its video complete, the reward verified and the ad closed.
 */
public class TTRewardVideoAd {

    /**
     * The ad on screen, from its show to its close.
     */
    private static TTRewardVideoAd onScreen;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub drops the listener, while the SDK reports download progress of download-type ads
     * to it.
     */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public void showRewardVideoAd(Activity activity) {
        onScreen = this;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                // The video plays after the show; a tap posted meanwhile comes first.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVideoComplete();
                        // The reward is fixed here, while the SDK reports the reward set for the
                        // ad slot.
                        listener.onRewardVerify(true, 1, "reward");
                        onScreen = null;
                        listener.onAdClose();
                    }
                });
            }
        });
    }

    /**
     * A player's tap on the bar of the ad on screen. Only the example or a test calls this; with
     * no ad on screen it does nothing.
     */
    public static void tapAdBar() {
        final TTRewardVideoAd ad = onScreen;
        if (ad != null) {
            ad.handler.post(new Runnable() {
                @Override
                public void run() {
                    ad.listener.onAdVideoBarClick();
                }
            });
        }
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        /**
         * This stub never calls this, while the SDK's player calls it when playback fails.
         */
        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }
}
