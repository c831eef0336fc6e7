/*
 * Robolectric tests of the reward-video ad path, driven the way the game drives it: through the
 * ADS_REWARD_VIDEO interface, or with SingleTTVideoAds and TTVideoAds used directly. They check
 * what the app sends back under that name. Each test starts the app fresh with Game.start.
 * messages() reduces the replies to their msg fields so that event order can be compared.
 */
package com.evvivan.monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvivan.monkey.ads.SingleTTVideoAds;
import com.evvivan.monkey.ads.TTVideoAds;
import com.evvivan.monkey.ads.TTVideoAdsActivity;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The reply when the load behind a play request fails: code 101, empty data and a fixed
     * user-facing message.
     */
    private static final String AD_ERROR = "{\"code\":101,\"data\":\"\",\"msg\":\"获取广告发生错误，请重试\"}";

    private Game game;

    @Before
    public void start() {
        game = Game.start();
    }

    @Test
    public void rewardVideoPlaysThePreloadedAdThenTheNextOne() {
        // The first call plays the ad loaded at start-up, and its four events arrive in the order
        // listed below.
        game.call(NativeManager.ADS_REWARD_VIDEO, "");
        List<String> played = Arrays.asList("onAdShow", "onVideoComplete", "onRewardVerify", "onAdClose");
        assertEquals(played, messages());
        // Data holds a JSON string of its own, hence the double escaping; only the reward event
        // carries verify true.
        assertTrue(game.sent(NativeManager.ADS_REWARD_VIDEO).contains(
                "{\"code\":0,\"data\":\"{\\\"verify\\\":true}\",\"msg\":\"onRewardVerify\"}"));
        // A second call finds another ad ready, so four more events follow in the same order, at
        // indexes 4 to 7.
        game.call(NativeManager.ADS_REWARD_VIDEO, "");
        assertEquals(8, messages().size());
        assertEquals(played, messages().subList(4, 8));
    }

    @Test
    public void rewardVideoWithoutNetworkOrAdReady() {
        ConnectivityManager connectivity = (ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the play is refused with code 101 and the network message, before
        // any ad is loaded.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        game.call(NativeManager.ADS_REWARD_VIDEO, "");
        assertEquals(Arrays.asList("{\"code\":101,\"data\":\"\",\"msg\":\"网络异常，请检查网络\"}"),
                game.sent(NativeManager.ADS_REWARD_VIDEO));
        // The network is restored so that the later steps in this test run online.
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Played before the preload has come: the ad is loaded and shown once cached.
        game.player.sentToGame.clear();
        // A new SingleTTVideoAds has nothing loaded yet, but playAds still ends in the full event
        // sequence once the looper idles.
        new SingleTTVideoAds("901121365", game.activity).playAds();
        Game.idle();
        assertEquals(Arrays.asList("onAdShow", "onVideoComplete", "onRewardVerify", "onAdClose"), messages());

        // A failed preload is only toasted; the failed load of a play request reaches the game.
        game.player.sentToGame.clear();
        // An empty code id makes every load fail.
        new SingleTTVideoAds("", game.activity).playAds();
        Game.idle();
        assertEquals(Arrays.asList(AD_ERROR), game.sent(NativeManager.ADS_REWARD_VIDEO));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void videoAdsLoadLeavesTheAdOrReportsTheError() {
        TTVideoAds ads = new TTVideoAds();
        ads.loadAd("901121365", "金币", 5, "u1");
        Game.idle();
        // With a valid code id, the loaded ad is kept in mttRewardVideoAd after idle.
        assertNotNull(ads.mttRewardVideoAd);

        TTVideoAds failing = new TTVideoAds();
        failing.loadAd("", "金币", 5, "u1");
        Game.idle();
        // An empty code id leaves the field null and reports a load error whose msg differs from
        // the play error in AD_ERROR.
        assertNull(failing.mttRewardVideoAd);
        assertEquals("{\"code\":101,\"data\":\"\",\"msg\":\"拉取广告发生错误，请重试\"}", game.last(NativeManager.ADS_REWARD_VIDEO));
    }

    @Test
    public void adPageOpensClosesAndReportsAnError() {
        Intent intent = new Intent(game.activity, TTVideoAdsActivity.class);
        // The activity must be declared in the manifest for Robolectric to resolve this intent.
        assertNotNull(intent.resolveActivity(game.activity.getPackageManager()));
        // Started with no extras, the page sets a content view, then finishes itself and reports
        // code 101 with an empty msg.
        TTVideoAdsActivity page = Robolectric.buildActivity(TTVideoAdsActivity.class, intent).setup().get();
        assertNotNull(shadowOf(page).getContentView());
        assertTrue(page.isFinishing());
        assertEquals("{\"code\":101,\"data\":\"\",\"msg\":\"\"}", game.last(NativeManager.ADS_REWARD_VIDEO));
    }

    /** The msg of each ad event the game heard. */
    private List<String> messages() {
        List<String> msgs = new ArrayList<>();
        for (String data : game.sent(NativeManager.ADS_REWARD_VIDEO)) {
            // Expects every reply under ADS_REWARD_VIDEO to have a msg string.
            msgs.add(JsonParser.parseString(data).getAsJsonObject().get("msg").getAsString());
        }
        return msgs;
    }
}
