/*
 * Runs one full reward-video round through the plug-in with example ids. It prints the ready flag
 * at each stage and then every message Unity received. It asserts nothing, and by the
 * CHUANSHANJIATest cases the flags read false, true, false, true. The messages are a load success,
 * then open, click, reward and close, then a second load success.
 */
package example;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apus.chuanshanjia.CHUANSHANJIA;

import static org.robolectric.Shadows.shadowOf;

/**
 * Unity's part, as a game does it: sets its activity, then calls the plug-in, letting the main
 * looper run between calls, and prints what Unity received.
 * Run with: mvn -B test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

    @Test
    public void run() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        CHUANSHANJIA.init("Example Game", "5001234", "945123456");
        System.out.println("isReadyVideo before the load: " + CHUANSHANJIA.isReadyVideo());
        CHUANSHANJIA.requstVideo();
        // Lets the queued load result arrive; without this, the second line would still print
        // false.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("isReadyVideo once cached: " + CHUANSHANJIA.isReadyVideo());
        CHUANSHANJIA.showVideo();
        System.out.println("isReadyVideo right after the show: " + CHUANSHANJIA.isReadyVideo());
        // Plays the ad through to its close, and the close starts the next load. The idle after it
        // lets that load finish, so the last flag is true.
        TTRewardVideoAd.tapAdBar();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("isReadyVideo after the close: " + CHUANSHANJIA.isReadyVideo());
        System.out.println("Unity received:");
        for (String message : UnityPlayer.received) {
            System.out.println("  " + message);
        }
    }
}
