/*
 * Robolectric tests of MainActivity as the game sees it: start-up wiring, lifecycle forwarding to
 * the player, the back-key dialog, runtime logs, sign-in and sign-out, share, the QQ group link,
 * opening urls and vibration. Each test starts the app with Game.start and calls interfaces as the
 * game would. Results are read from what the player was sent and from started intents, toasts,
 * dialogs and logs.
 */
package com.evvivan.monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;

import com.evvivan.monkey.ads.TTAdManagerHolder;
import com.evvivan.monkey.hotupdate.GameUpdateComponent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mob.MobSDK;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Game game;

    @Before
    public void start() {
        // ShareSDK's platforms are shared objects that outlive one test.
        ShareSDK.getPlatform(QQ.NAME).removeAccount(true);
        ShareSDK.getPlatform(Wechat.NAME).removeAccount(true);
        game = Game.start();
    }

    @Test
    public void startLoadsTheCurrentVersionWithEveryInterface() {
        // MainApplication must be the app's Application; it has already handed itself to MobSDK
        // and started the ad SDK.
        assertTrue(game.activity.getApplication() instanceof MainApplication);
        assertSame(game.activity.getApplication(), MobSDK.getContext());
        assertTrue(TTAdManagerHolder.get() != null);
        GameUpdateComponent guc = new GameUpdateComponent(game.activity);
        // The player must load from the same preload folder the update component writes into.
        assertEquals(guc.preloadPath, game.player.config.preloadPath);
        // With no stored version this is the 1.0.0 folder's index.html.
        assertEquals("http://" + guc.getCurrentVersion() + "/game/index.html", game.player.url);
        // The exact registered set: the three @ runtime reports plus each NativeManager command;
        // an extra or missing registration fails here.
        assertEquals(new HashSet<>(Arrays.asList("@onState", "@onError", "@onJSError",
                NativeManager.UPDATE_CHECK, NativeManager.UPDATE_START, NativeManager.LOGIN,
                NativeManager.ADD_QQ_GROUP, NativeManager.ADS_REWARD_VIDEO, NativeManager.LOGIN_OUT,
                NativeManager.NAVIGATE, NativeManager.VIBRATOR, NativeManager.SHARE, NativeManager.RESTART)),
                game.player.externalInterfaces.keySet());
        ViewGroup content = game.activity.findViewById(android.R.id.content);
        // The player's root layout must be the first child of the activity's content view.
        assertSame(game.player.getRootFrameLayout(), content.getChildAt(0));
    }

    @Test
    public void pauseAndResumeReachThePlayer() {
        game.controller.pause();
        // The player's running flag follows the activity's pause and resume.
        assertFalse(game.player.running);
        game.controller.resume();
        assertTrue(game.player.running);
    }

    @Test
    public void backAsksBeforeFinishing() {
        // Back must be consumed (true) and must raise a confirm dialog rather than finish.
        assertTrue(game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog and leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.idle();
        assertFalse(dialog.isShowing());
        assertFalse(game.activity.isFinishing());

        game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The positive button finishes the activity; the player reports exited once the activity
        // is paused, stopped and destroyed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertTrue(game.activity.isFinishing());
        game.controller.pause().stop().destroy();
        assertTrue(game.player.exited);
    }

    @Test
    public void runtimeReportsAreLogged() {
        game.call("@onState", "{\"state\":\"running\"}");
        game.call("@onError", "load failed");
        game.call("@onJSError", "x is undefined");
        // Each runtime report is logged under this tag as "Get <name>: <message>".
        String log = ShadowLog.getLogsForTag("jj------Android------>").toString();
        assertTrue(log, log.contains("Get @onState: {\"state\":\"running\"}"));
        assertTrue(log, log.contains("Get @onError: load failed"));
        assertTrue(log, log.contains("Get @onJSError: x is undefined"));
    }

    @Test
    public void loginSignsInOnceThenAnswersFromTheCache() {
        // Platform.showUser posts its answer to the main looper, so the idle inside call delivers
        // the reply.
        game.call(NativeManager.LOGIN, "qq");
        JsonObject answer = JsonParser.parseString(game.last(NativeManager.LOGIN)).getAsJsonObject();
        assertEquals(0, answer.get("code").getAsInt());
        // The uid in the reply is the platform's stored user id.
        assertEquals(ShareSDK.getPlatform(QQ.NAME).getDb().getUserId(), answer.get("uid").getAsString());

        // A second qq login while the account is valid gives the identical reply, so no new
        // sign-in ran; one would store a new random id.
        game.call(NativeManager.LOGIN, "qq");
        assertEquals(answer.toString(), game.last(NativeManager.LOGIN));

        // An empty platform name signs in with Wechat.
        game.call(NativeManager.LOGIN, "");
        String uid = JsonParser.parseString(game.last(NativeManager.LOGIN)).getAsJsonObject().get("uid").getAsString();
        assertEquals(ShareSDK.getPlatform(Wechat.NAME).getDb().getUserId(), uid);
    }

    @Test
    public void logoutDropsTheLastLoginOnly() {
        game.call(NativeManager.LOGIN, "qq");
        String firstUid = game.last(NativeManager.LOGIN);
        // A fresh app has no login of its own, so its logout leaves the QQ account from the first
        // app in place.
        Game fresh = Game.start();
        fresh.call(NativeManager.LOGIN_OUT, "");
        assertTrue(ShareSDK.getPlatform(QQ.NAME).isAuthValid());

        fresh.call(NativeManager.LOGIN, "qq");
        // After logging in through this app, logout removes the QQ account.
        fresh.call(NativeManager.LOGIN_OUT, "");
        assertFalse(ShareSDK.getPlatform(QQ.NAME).isAuthValid());
        fresh.call(NativeManager.LOGIN, "qq");
        // The next login signs in anew, so its random id, and so its reply, differ from the first.
        assertNotEquals(firstUid, fresh.last(NativeManager.LOGIN));
    }

    @Test
    public void shareGoesOutAndTheGameHearsTheOutcome() {
        game.call(NativeManager.SHARE, "");
        // lastShown holds the share the app built.
        OnekeyShare share = OnekeyShare.lastShown;
        assertEquals("呔，妖怪哪里走！我要打十个！", share.params.get("title"));
        assertEquals("https://www.taptap.com/app/211471", share.params.get("titleUrl"));
        assertEquals("休闲挂机，策略闯关，除魔卫道！", share.params.get("text"));
        assertEquals("https://cdn.example/share/monkey_share.jpg", share.params.get("imageUrl"));
        assertEquals("https://www.taptap.com/app/211471", share.params.get("url"));
        // Only WechatFavorite is hidden from the share panel.
        assertEquals(Arrays.asList(WechatFavorite.NAME), share.hiddenPlatforms);
        // The game hears the outcome as the bare callback name.
        assertEquals(Arrays.asList("onComplete"), game.sent(NativeManager.SHARE));
    }

    @Test
    public void errorsAndCancelsReachTheGameOrTheUser() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        // Called without idle, so the posted sign-in has not run yet; the test feeds onError and
        // then onCancel to the listener the app installed.
        game.player.externalInterfaces.get(NativeManager.LOGIN).callback("qq");
        qq.getPlatformActionListener().onError(qq, Platform.ACTION_USER_INFOR, new Throwable("denied"));
        // An error reply carries code 101 and the throwable's message; a cancel gives the same
        // shape with an empty msg.
        assertEquals("{\"code\":101,\"msg\":\"denied\"}", game.last(NativeManager.LOGIN));
        game.player.externalInterfaces.get(NativeManager.LOGIN).callback("qq");
        qq.getPlatformActionListener().onCancel(qq, Platform.ACTION_USER_INFOR);
        assertEquals("{\"code\":101,\"msg\":\"\"}", game.last(NativeManager.LOGIN));

        game.player.externalInterfaces.get(NativeManager.SHARE).callback("");
        // Both outcomes are forwarded by name, in order.
        OnekeyShare.lastShown.getCallback().onError(null, Platform.SHARE, new Throwable("offline"));
        OnekeyShare.lastShown.getCallback().onCancel(null, Platform.SHARE);
        assertEquals(Arrays.asList("onError", "onCancel"), game.sent(NativeManager.SHARE));

        // Without an app for the QQ group link, the user is told to join by hand.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        game.call(NativeManager.ADD_QQ_GROUP, "Ab12");
        // The failed start leaves nothing started, and the user gets a toast instead.
        assertNull(shadowOf(game.activity).getNextStartedActivity());
        assertEquals("添加失败，请尝试手动加群", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqGroupOpensTheGroupLink() {
        game.call(NativeManager.ADD_QQ_GROUP, "Ab12");
        String url = shadowOf(game.activity).getNextStartedActivity().getDataString();
        // The group key is url-encoded and appended at the end, e.g. Ab12 ends the link with
        // %26k%3DAb12.
        assertTrue(url, url.startsWith("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com"));
        assertTrue(url, url.endsWith("%26k%3DAb12"));
    }

    @Test
    public void navigateOpensTheUrl() {
        game.call(NativeManager.NAVIGATE, "https://example.org/news");
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        // The message becomes the data of an ACTION_VIEW intent unchanged.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/news", intent.getDataString());
    }

    @Test
    public void vibratorGivesAShortOrALongPulse() {
        Vibrator vibrator = (Vibrator) game.activity.getSystemService(Context.VIBRATOR_SERVICE);
        game.call(NativeManager.VIBRATOR, "1");
        // "1" gives a 50 ms pulse and "2" gives 200 ms.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        game.call(NativeManager.VIBRATOR, "2");
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }
}
