/*
 * Hosts the Egret native player that runs the game from a locally stored version folder and
 * bridges named messages from the game's JavaScript to Android features. onCreate builds the
 * update handler and rewarded ad object, configures the player, picks the start URL by checking
 * whether the current version's index.html exists under the preload path, initializes the player,
 * registers the callbacks and only then shows the player's view. Each callback is keyed by a
 * NativeManager name and dispatches to update checks, login, logout, sharing, ads, vibration, link
 * opening, QQ group joining or restart. Login and share results go back to JS through
 * NativeManager.sendToJs, which depends on the player reference published here. Pause, resume and
 * destroy are forwarded to the player.
 */
package com.evvivan.monkey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.JsonObject;
import com.evvivan.monkey.ads.SingleTTVideoAds;
import com.evvivan.monkey.hotupdate.GameUpdateComponent;
import com.evvivan.monkey.hotupdate.UpdateHandler;
import com.mob.MobSDK;

import java.io.File;
import java.util.HashMap;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends Activity {

  /**
   * The player instance; onCreate also stores it in NativeManager.nativeAndroid so static code can
   * call back into JS.
   */
  private EgretNativeAndroid nativeAndroid;
  //分享链接
  private String shareUrl = "https://www.taptap.com/app/211471";
  /**
   * Rewarded video ads, played whenever JS sends ADS_REWARD_VIDEO.
   */
  private SingleTTVideoAds ads_video;
  /**
   * Set by the most recent handleLogin; the LOGIN_OUT callback reads it and does nothing while it
   * is still null.
   */
  private Platform platform;
  /**
   * Wraps the GameUpdateComponent whose preloadPath and current version decide which game files
   * are loaded.
   */
  private UpdateHandler handler;

  /**
   * Points at the most recently created activity, so other classes can reach it statically.
   */
  public static MainActivity instance;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MainActivity.instance = this;
    this.handler = new UpdateHandler(new GameUpdateComponent(this));
    this.ads_video = new SingleTTVideoAds("YOUR_AD_SLOT_ID", this);

    if (nativeAndroid != null) {
      nativeAndroid.exitGame();
    }

    nativeAndroid = new EgretNativeAndroid(this);
    // Must be set before any callback below runs, because sendToJs reads this static field.
    NativeManager.nativeAndroid = nativeAndroid;
    if (!nativeAndroid.checkGlEsVersion()) {
      Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
      // Returning here leaves the activity without a content view and the player uninitialized.
      return;
    }

    nativeAndroid.config.showFPS = false;
    nativeAndroid.config.fpsLogTime = -1;
    nativeAndroid.config.disableNativeRender = false;
    //清除缓存文件
    nativeAndroid.config.clearCache = false;
    //设置loading超时的时间，当首次使用游戏内存较大时，加载时间会变长。在这里设置不限制超时时间
    nativeAndroid.config.loadingTimeout = 0;
    //设置全面性模式，默认为true。若设为false，游戏画面将限制在非刘海区域内部分显示
    nativeAndroid.config.immersiveMode = true;

    // 设置使用刘海区域，在非刘海屏上无效，默认为 false。如果设置为"true"，则需要同时在AndroidManifest.xml中配置
    nativeAndroid.config.useCutout = true;

    // 设置preload项目路径，不设置或者设为null的话则为runtime的相对路径
    nativeAndroid.config.preloadPath = this.handler.guc.preloadPath;
    Log.i("jj------Android------>", "preload path:" + nativeAndroid.config.preloadPath);

    // Builds preloadPath + HTTP_FOLDER + version + separator + "game", then appends separator +
    // "index.html", so with version 1.0.2 the path ends in 1.0.2/game/index.html.
    String versionPath =
        this.handler.guc.preloadPath + GameUpdateComponent.HTTP_FOLDER + this.handler.guc.getCurrentVersion()
            + File.separator
        + "game";
    versionPath += File.separator + "index.html";
    Log.i("jj------Android------>", "_startEgret: check version path exists:" + versionPath);
    File file = new File(versionPath);
    if (!file.exists()) {
      Log.i("jj------Android------>", "versionPath doesn't exist");
      // The current version is not on disk, so the player loads the version the app starts with.
      versionPath = "http://" + GameUpdateComponent.DEFAULT_VERSION + "/game/index.html";
    } else {
      Log.d("jj------Android------>","versionPath exists");
      versionPath = "http://" + handler.guc.getCurrentVersion() + "/game/index.html";
    }

    Log.d("jj------Android------>", "init game url:" + versionPath);
    // On failure it returns before interfaces are registered or the view is set.
    if (!nativeAndroid.initialize(versionPath)) {
      Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
      return;
    }

    // Reports the privacy policy as granted to MobSDK before any login or share call can use it.
    MobSDK.submitPolicyGrantResult(true,null);


    // Registered after initialize succeeds and before the view is shown, so JS messages have
    // handlers once the game starts.
    setExternalInterfaces();

    setContentView(nativeAndroid.getRootFrameLayout());
  }

  @Override
  protected void onPause() {
    super.onPause();
    this.nativeAndroid.pause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    this.nativeAndroid.resume();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is consumed and shows a confirmation dialog instead of closing the activity;
    // returning true stops the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      createDialog();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private void createDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
    builder.setMessage("确定要退出游戏吗？");
    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // finish leads to onDestroy, which shuts the game down.
        finish();
      }
    });
    // A null listener means cancel only dismisses the dialog.
    builder.setNegativeButton("取消", null);
    builder.create().show();
  }

  @Override
  protected void onDestroy() {
    // Stops the game before the activity itself is torn down.
    this.nativeAndroid.exitGame();
    super.onDestroy();
  }

  /**
   * 设置外部接口，必须和白鹭开发的游戏保持一致
   */
  private void setExternalInterfaces() {
    // The three interfaces starting with @ only log what the player reports.
    nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
      @Override
      public void callback(String message) {
        Log.e("jj------Android------>", "Get @onState: " + message);
      }
    });

    nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
      @Override
      public void callback(String message) {
        Log.e("jj------Android------>", "Get @onError: " + message);
      }
    });

    nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
      @Override
      public void callback(String message) {
        Log.e("jj------Android------>", "Get @onJSError: " + message);
      }
    });

    nativeAndroid.setExternalInterface(NativeManager.UPDATE_CHECK, new INativePlayer.INativeInterface() {
      @Override
      public void callback(String message) {
        // The message is passed unchanged to the update handler.
        MainActivity.this.handler.checkUpdate(message);
      }
    });

    nativeAndroid.setExternalInterface(NativeManager.UPDATE_START, new INativePlayer.INativeInterface() {
      @Override
      public void callback(String message) {
        MainActivity.this.handler.startUpdate(message);
      }
    });

    nativeAndroid.setExternalInterface(NativeManager.LOGIN, new INativePlayer.INativeInterface() {
      @Override
      public void callback(String message) {
        MainActivity.this.handleLogin(message);
      }
    });

    nativeAndroid.setExternalInterface(NativeManager.ADD_QQ_GROUP, new INativePlayer.INativeInterface() {
      @Override
      public void callback(String message) {
        MainActivity.this.addQQGroup(message);
      }
    });

    nativeAndroid.setExternalInterface(NativeManager.ADS_REWARD_VIDEO, new INativePlayer.INativeInterface() {
      @Override
      public void callback(String message) {
        // The message content is ignored; any call plays the ad.
        MainActivity.this.ads_video.playAds();
      }
    });

    nativeAndroid.setExternalInterface(NativeManager.LOGIN_OUT, new INativePlayer.INativeInterface() {
      @Override
      public void callback(String message) {
        // removeAccount(true) runs only if a login in this activity has already chosen a platform.
        if (MainActivity.this.platform != null) {
          MainActivity.this.platform.removeAccount(true);
        }
      }
    });

    nativeAndroid.setExternalInterface(NativeManager.NAVIGATE, new INativePlayer.INativeInterface() {
      @Override
      public void callback(String message) {
        MainActivity.this.handleNavigate(message);
      }
    });

    nativeAndroid.setExternalInterface(NativeManager.VIBRATOR, new INativePlayer.INativeInterface() {
      @Override
      public void callback(String message) {
        MainActivity.this.handleVibrator(message);
      }
    });

    nativeAndroid.setExternalInterface(NativeManager.SHARE, new INativePlayer.INativeInterface() {
      @Override
      public void callback(String message) {
        MainActivity.this.handleShare();
      }
    });

    nativeAndroid.setExternalInterface(NativeManager.RESTART, new INativePlayer.INativeInterface() {
      @Override
      public void callback(String message) {
        MainActivity.this.handleRestart();
      }
    });
  }

  private void handleRestart() {
    Intent i=getBaseContext().getPackageManager()
            .getLaunchIntentForPackage(getBaseContext().getPackageName() );
    // These flags clear the existing task, so the launcher activity is created fresh and onCreate
    // again picks whichever game version is current.
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(i);
  }

  /**
   * 添加QQ群操作
   * @param k 加群 key
   */
  private void addQQGroup(String k) {
    Intent intent = new Intent();
    //前面的mqqopensdkapi字符串，后面加上实际的跳转URL
    String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D";

    // k is appended unencoded at the end, becoming the value of the last parameter inside the
    // already percent-encoded embedded link.
    url += k;
    intent.setData(Uri.parse(url));
    try {
      startActivity(intent);
    } catch (Exception e) {
      // startActivity throws when no installed app handles this scheme, so the user is told to
      // join manually.
      Toast.makeText(this, "添加失败，请尝试手动加群", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * 处理 navigate 跳转外部网页
   * @param url 要打开的地址
   */
  private void handleNavigate(String url) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    // Opens the url in whatever app handles ACTION_VIEW for it.
    startActivity(intent);
  }

  private void handleVibrator(String type) {
    Vibrator vib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
    if (vib != null) {
      // "1" gives a 50 ms vibration; any other value gives 200 ms.
      vib.vibrate(type.equals("1") ? 50 : 200);
    }
  }

  private void handleShare() {
    //分享操作
    OnekeyShare oks = new OnekeyShare();
    //隐藏微信收藏平台
    oks.addHiddenPlatform(WechatFavorite.NAME);
    // 标题
    oks.setTitle("呔，妖怪哪里走！我要打十个！");
    // 标题链接
    oks.setTitleUrl(shareUrl);
    // text是分享文本
    oks.setText("休闲挂机，策略闯关，除魔卫道！");
    // 分享图片
    oks.setImageUrl("https://cdn.example/share/monkey_share.jpg");
    // 分享链接
    oks.setUrl(this.shareUrl);

    // Each share outcome sends exactly one of onComplete, onError or onCancel to JS under the
    // SHARE name.
    oks.setCallback(new PlatformActionListener() {
      @Override
      public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        NativeManager.sendToJs(NativeManager.SHARE, "onComplete");
      }

      @Override
      public void onError(Platform platform, int i, Throwable throwable) {
        NativeManager.sendToJs(NativeManager.SHARE, "onError");
      }

      @Override
      public void onCancel(Platform platform, int i) {
        NativeManager.sendToJs(NativeManager.SHARE, "onCancel");
      }
    });

    // 启动分享GUI
    oks.show(MobSDK.getContext());
  }

  /**
   * QQ 或微信登录，向 JS 返回用户 uid
   */
  private void handleLogin(String type) {
    // Only "qq" selects QQ; any other string selects Wechat.
    String platName = type.equals("qq") ? QQ.NAME : Wechat.NAME;
    this.platform = ShareSDK.getPlatform(platName);
    JsonObject json = new JsonObject();
    // Already authorized with a stored user id: reply at once with code 0 and the uid, showing no
    // login UI.
    if (this.platform.isAuthValid() && this.platform.getDb().getUserId() != null) {
      //已经登录过
      json.addProperty("code", 0);
      json.addProperty("uid", this.platform.getDb().getUserId());
      NativeManager.sendToJs(NativeManager.LOGIN, json.toString());
      return;
    }
    // Otherwise the reply is sent asynchronously from this listener.
    this.platform.setPlatformActionListener(new PlatformActionListener() {
      @Override
      public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        json.addProperty("code", 0);
        json.addProperty("uid", platform.getDb().getUserId());
        NativeManager.sendToJs(NativeManager.LOGIN, json.toString());
      }

      @Override
      public void onError(Platform platform, int i, Throwable throwable) {
        // Errors and cancellation share code 101; an error carries the exception message, a cancel
        // sends an empty msg.
        json.addProperty("code", 101);
        json.addProperty("msg", throwable.getMessage());
        NativeManager.sendToJs(NativeManager.LOGIN, json.toString());
      }

      @Override
      public void onCancel(Platform platform, int i) {
        json.addProperty("code", 101);
        json.addProperty("msg", "");
        NativeManager.sendToJs(NativeManager.LOGIN, json.toString());
      }
    });

    this.platform.SSOSetting(false);
    // Starts authorization and the user lookup; the result arrives in the listener above.
    this.platform.showUser(null);
  }
}
