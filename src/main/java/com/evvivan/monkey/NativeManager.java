/*
 * Holds the command names shared by Java and the game's JavaScript, plus a static player reference
 * so any class can send results back to JS.
 */
package com.evvivan.monkey;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class NativeManager {

  /**
   * Null until MainActivity.onCreate sets it, so sendToJs only works after that.
   */
  public static EgretNativeAndroid nativeAndroid;


  /**
   * Native 外部接口，和白鹭 Native 交互
   */
  public static final String ADS_REWARD_VIDEO = "ADS_REWARD_VIDEO";
  public static final String ADD_QQ_GROUP = "ADD_QQ_GROUP";
  public static final String NAVIGATE = "NAVIGATE";
  public static final String VIBRATOR = "VIBRATOR";
  public static final String SHARE = "SHARE";
  public static final String RESTART = "RESTART";

  public static final String LOGIN_OUT = "LOGIN_OUT";
  public static final String LOGIN = "LOGIN";
  public static final String UPDATE_CHECK = "UPDATE_CHECK";
  public static final String UPDATE_START = "UPDATE_START";
  public static final String UPDATE_PROCESS = "UPDATE_PROCESS";
  public static final String UPDATE_COMPLETE = "UPDATE_COMPLETE";
  public static final String UPDATE_ERROR = "UPATE_ERROR";

  /**
   * 向JS发送数据
   */
  public static void sendToJs(String cmd, String data) {
    // The command name doubles as the JS interface name, e.g. sendToJs(SHARE, "onCancel") calls
    // interface SHARE with "onCancel".
    nativeAndroid.callExternalInterface(cmd, data);
  }
}
