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
        assertTrue(game.activity.getApplication() instanceof MainApplication);
        assertSame(game.activity.getApplication(), MobSDK.getContext());
        assertTrue(TTAdManagerHolder.get() != null);
        GameUpdateComponent guc = new GameUpdateComponent(game.activity);
        assertEquals(guc.preloadPath, game.player.config.preloadPath);
        assertEquals("http://" + guc.getCurrentVersion() + "/game/index.html", game.player.url);
        assertEquals(new HashSet<>(Arrays.asList("@onState", "@onError", "@onJSError",
                NativeManager.UPDATE_CHECK, NativeManager.UPDATE_START, NativeManager.LOGIN,
                NativeManager.ADD_QQ_GROUP, NativeManager.ADS_REWARD_VIDEO, NativeManager.LOGIN_OUT,
                NativeManager.NAVIGATE, NativeManager.VIBRATOR, NativeManager.SHARE, NativeManager.RESTART)),
                game.player.externalInterfaces.keySet());
        ViewGroup content = game.activity.findViewById(android.R.id.content);
        assertSame(game.player.getRootFrameLayout(), content.getChildAt(0));
    }
}
