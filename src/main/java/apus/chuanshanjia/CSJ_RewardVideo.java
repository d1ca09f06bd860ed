/*
 * Holds the single rewarded-video ad the game can show. init creates the TTAdNative loader from
 * the shared TTAdManager, and load requests an ad. The load listener stores the ad and marks it
 * cached, and its interaction listener relays show, click, completion and close to CHUANSHANJIA.
 * isloading blocks overlapping requests, and isReady and showVideo both need a stored ad plus
 * isCached. init must run before load, since loadAd calls mTTAdNative directly.
 */
package apus.chuanshanjia;

import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class CSJ_RewardVideo {
    private static TTAdNative mTTAdNative;
    /**
     * The ad awaiting display; showVideo clears it right after showing, so isReady stays false
     * until a new onRewardVideoAdLoad stores the next one.
     */
    private static TTRewardVideoAd mttRewardVideoAd;

    /**
     * True from the moment a request is sent until onError, onRewardVideoAdLoad or
     * onRewardVideoCached; while it is true, further load calls are ignored rather than queued.
     */
    static boolean isloading = false;
    /**
     * Set by onRewardVideoCached and cleared by onAdClose or by the next onRewardVideoAdLoad.
     */
    static boolean isCached = false;


    public static void init(){
        Log.i("cjs","CSJ_RewardVideo init");
        mTTAdNative = CHUANSHANJIA.getInstance().createAdNative(CHUANSHANJIA.getCurrentActivity());
    }

    public static void load(String _videoCodeId){
        loadAd(_videoCodeId, 1);
    }


    public static boolean isReady(){
        if(mttRewardVideoAd!=null && isCached){
            return true;
        }else{
            return false;
        }
    }
    public static void showVideo(){
        if(mttRewardVideoAd!=null && isCached) {
            mttRewardVideoAd.showRewardVideoAd(CHUANSHANJIA.getCurrentActivity());
            // A second showVideo before the next load logs the warning instead of replaying this
            // ad, even though isCached stays true until onAdClose.
            mttRewardVideoAd = null;
        }else{
            Log.i("csj", "请先加载广告! ");
        }
    }
    private static void loadAd(String codeId, int orientation) {
        // A request already in flight makes this return silently, and the caller gets no failure
        // event for the skipped call.
        if(isloading){
            return;
        }

        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID("user123")//用户id,必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(orientation)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        isloading = true;
        //step5:请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("cjs", "loadError:"+code+","+message);
                // Clearing the flag lets a later requstVideo try again; after a failure, nothing
                // here retries on its own.
                isloading = false;
                CHUANSHANJIA.OnVideoLoadFail();
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
                isloading = false;
                isCached = true;
                Log.i("cjs", "rewardVideoAd video cached");
                // Unity hears of success only here, after caching and not at onRewardVideoAdLoad,
                // so this signal arrives once isReady would return true.
                CHUANSHANJIA.OnVideoLoadSuccess();
            }

            //视频广告素材加载到，如title,视频url等，此时显示广告的title和进度条是OK的，但"立即下载"等按钮上的文字此时还是无效的，
            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                // isCached is reset for the new ad, so isReady waits for its onRewardVideoCached.
                isloading = false;
                isCached = false;
                //rewardVideoAd写成成员变量，方便后续操作
                Log.i("cjs", "onRewardVideoAdLoad");
                mttRewardVideoAd = ad;
                //设置广告的交互监听回调
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.i("cjs", "rewardVideoAd show");
                        CHUANSHANJIA.OnVideoOpen();
                    }


                    @Override
                    public void onAdVideoBarClick() {
                        Log.i("cjs", "rewardVideoAd bar click");
                        CHUANSHANJIA.OnVideoClick();
                    }

                    @Override
                    public void onAdClose() {
                        Log.i("cjs", "rewardVideoAd close");
                        isCached = false;
                        // OnVideoClose also starts loading the next ad, so each close is what
                        // keeps a fresh ad on hand.
                        CHUANSHANJIA.OnVideoClose();
                    }

                    //视频播放完成回调，只有下载的Android应用是在播放完或满足某些条件时，才算真正获得视频广告奖励
                    @Override
                    public void onVideoComplete() {
                        Log.i("cjs", "rewardVideoAd complete");
                        // The reward event sent to Unity comes from playback completion;
                        // onRewardVerify below only logs its verification result.
                        CHUANSHANJIA.OnVideoReward();
                    }

                    @Override
                    public void onVideoError() {
                        // Playback errors are only logged, and no event reaches Unity.
                        Log.i("cjs", "rewardVideoAd error");
                    }

                    //视频广告的激励校验结果回调,rewardVerify:true是发放奖励，rewardAmount发放的奖励数量，rewardName发放的奖励名称）
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.i("cjs", "verify:"+rewardVerify+" amount:"+rewardAmount+" name:"+rewardName);
                    }
                });
                // Every download callback is empty, so the download progress of advertised apps is
                // neither tracked nor passed to Unity.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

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
        });
    }
}
