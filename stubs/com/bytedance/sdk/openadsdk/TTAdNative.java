package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the ad SDK's loader: no network. It answers later on the main thread, as a
 * networked SDK does: an empty code id fails, any other gives an ad and then its cached video.
 */
public class TTAdNative {

    public static final int ERROR_NO_CODE_ID = 40004;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        if (TextUtils.isEmpty(adSlot.codeId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(ERROR_NO_CODE_ID, "no code id");
                }
            });
            return;
        }
        final TTRewardVideoAd ad = new TTRewardVideoAd();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(ad);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoCached();
            }
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
