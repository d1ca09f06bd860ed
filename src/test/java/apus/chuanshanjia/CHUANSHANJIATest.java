/*
 * Drives the plug-in's static entry points the way Unity would, then checks the ready flag and the
 * messages collected in UnityPlayer.received. Load and show results show up only after queued
 * main-looper work runs, so each test calls idle() before it reads them.
 */
package apus.chuanshanjia;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plug-in's jobs, through CHUANSHANJIA as Unity calls it. Its statics outlive a test, so each
 * test starts from a plug-in that was never initialised.
 */
@RunWith(RobolectricTestRunner.class)
public class CHUANSHANJIATest {

    private static final String LOADED = "SDKCHUANSHANJIA.OnVideoLoadSuccess()";

    @Before
    public void newGame() {
        CHUANSHANJIA.isInit = false;
        CSJ_RewardVideo.isloading = false;
        CSJ_RewardVideo.isCached = false;
        UnityPlayer.received.clear();
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs everything queued on the main looper. The ready checks made before and after this call
     * show that results arrive only here.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initStartsTheSdkOnceAndGetInstanceThrowsBefore() {
        try {
            CHUANSHANJIA.getInstance();
            fail("getInstance before init");
        } catch (RuntimeException expected) {
        }
        CHUANSHANJIA.init("Game", "5001", "9451");
        assertNotNull(CHUANSHANJIA.getInstance());
        // This second init, with other ids and an empty code id, is ignored. The request still
        // loads with code id 9451 and reports exactly one success.
        CHUANSHANJIA.init("Other", "5002", "");
        CHUANSHANJIA.requstVideo();
        idle();
        assertEquals(Collections.singletonList(LOADED), UnityPlayer.received);
    }

    @Test
    public void requestReportsTheCachedVideoOnceEvenWhenRepeated() {
        CHUANSHANJIA.init("Game", "5001", "9451");
        CHUANSHANJIA.requstVideo();
        // Two requests made before the looper runs still give one success message, and nothing is
        // ready until idle().
        CHUANSHANJIA.requstVideo();
        assertFalse(CHUANSHANJIA.isReadyVideo());
        idle();
        assertTrue(CHUANSHANJIA.isReadyVideo());
        assertEquals(Collections.singletonList(LOADED), UnityPlayer.received);
    }

    @Test
    public void failedLoadTellsUnityAndAllowsARetry() {
        // An empty code id makes the load fail. Each failure is reported, and a later request
        // tries again.
        CHUANSHANJIA.init("Game", "5001", "");
        CHUANSHANJIA.requstVideo();
        idle();
        assertFalse(CHUANSHANJIA.isReadyVideo());
        CHUANSHANJIA.requstVideo();
        idle();
        assertEquals(Arrays.asList("SDKCHUANSHANJIA.OnVideoLoadFail()", "SDKCHUANSHANJIA.OnVideoLoadFail()"),
                UnityPlayer.received);
    }

    @Test
    public void showPlaysTheVideoThenLoadsTheNext() {
        CHUANSHANJIA.init("Game", "5001", "9451");
        CHUANSHANJIA.requstVideo();
        idle();
        CHUANSHANJIA.showVideo();
        // Showing takes the cached video at once, so the flag is false before any callback runs.
        assertFalse(CHUANSHANJIA.isReadyVideo());
        // tapAdBar makes the ad go through open, click, reward and close. The close starts the
        // next load, which ends in the second success message.
        TTRewardVideoAd.tapAdBar();
        idle();
        assertEquals(Arrays.asList(LOADED, "SDKCHUANSHANJIA.OnVideoOpen()", "SDKCHUANSHANJIA.OnVideoClick()",
                "SDKCHUANSHANJIA.OnVideoReward()", "SDKCHUANSHANJIA.OnVideoClose()", LOADED), UnityPlayer.received);
        assertTrue(CHUANSHANJIA.isReadyVideo());
    }

    @Test
    public void showWithNothingReadyOnlyLogs() {
        CHUANSHANJIA.init("Game", "5001", "9451");
        // With no cached video, a show sends nothing to Unity.
        CHUANSHANJIA.showVideo();
        idle();
        assertTrue(UnityPlayer.received.isEmpty());
    }
}
