/*
 * Bridges a Unity game to the TTAdSdk rewarded-video SDK: Unity calls init, requstVideo,
 * isReadyVideo and showVideo, which set up the SDK once and forward to CSJ_RewardVideo.
 * CSJ_RewardVideo calls the On* methods back, and each one relays an ad event to Unity through
 * UnitySendMessage. The IDs are kept in static fields shared by all calls. init must run before
 * any other call, because getInstance throws until it has.
 */
package apus.chuanshanjia;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.unity3d.player.UnityPlayer;

public class CHUANSHANJIA {



    /**
     * Name of the Unity GameObject that receives every On* event; each message carries an empty
     * string as its argument.
     */
    static String MessObj = "SDKCHUANSHANJIA";
    static String AppName;
    static String AppID;
    static String CodeID_video;
    static boolean isInit = false;

    public static Activity getCurrentActivity() {
        return UnityPlayer.currentActivity;
    }

    public static TTAdManager getInstance(){
        if(!isInit){
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }else{
            return TTAdSdk.getAdManager();
        }
    }

    public static void init(String _appName,String _adAppID,String _codeIDVideo){
        if (isInit) { //防止重复初始化
            Log.i("cjs", "already inited!!!");
            return;
        }
        // Set before CSJ_RewardVideo.init runs, because that call goes through getInstance, which
        // would otherwise throw.
        isInit = true;

        AppName = _appName;
        AppID = _adAppID;
        CodeID_video = _codeIDVideo;

        Log.i("cjs", AppName+","+AppID+"."+_codeIDVideo);

        TTAdSdk.init(getCurrentActivity(),buildConfig(getCurrentActivity()));
        CSJ_RewardVideo.init();
    }
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(AppID) //APP ID
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(AppName) //APP名称
                .titleBarTheme(1)
                .allowShowNotify(true)                        //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true)            //是否在锁屏场景支持展示广告落地页
                .directDownloadNetworkType(4, 3)    //允许直接下载的网络状态集合
                .supportMultiProcess(false)                   //是否支持多进程
                .build();
    }

    public static void requstVideo(){
        CSJ_RewardVideo.load(CodeID_video);
    }

    public static void showVideo(){
        // The SDK's show call is posted to the Activity's UI thread instead of running on
        // whichever thread the Unity call came in on.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CSJ_RewardVideo.showVideo();
            }
        });
    }

    public static boolean isReadyVideo(){
        return CSJ_RewardVideo.isReady();
    }
    public static void OnVideoLoadSuccess(){
        UnityPlayer.UnitySendMessage(MessObj, "OnVideoLoadSuccess", "");
    }
    public static void OnVideoLoadFail(){
        UnityPlayer.UnitySendMessage(MessObj, "OnVideoLoadFail", "");
    }
    public static void OnVideoOpen(){
        UnityPlayer.UnitySendMessage(MessObj, "OnVideoOpen", "");
    }
    public static void OnVideoClick(){
        UnityPlayer.UnitySendMessage(MessObj, "OnVideoClick", "");
    }
    public static void OnVideoReward(){
        UnityPlayer.UnitySendMessage(MessObj, "OnVideoReward", "");
    }
    public static void OnVideoClose(){
        // Starting the next load before telling Unity means the following ad is already being
        // fetched when the game reacts to the close.
        requstVideo();
        UnityPlayer.UnitySendMessage(MessObj, "OnVideoClose", "");
    }
}
