/*
 * Runs on the main looper and, in its constructor, installs itself as the component's handler,
 * which send needs before any report. The check and start calls pass straight through to the
 * component. handleMessage forwards each {cmd, json} pair it receives to NativeManager.sendToJs on
 * the main thread.
 */
package com.evvivan.monkey.hotupdate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evvivan.monkey.NativeManager;

/**
 * Hands the game's update calls to the component and, on the main thread, passes what the
 * component reports back to the game. A message carries the interface name and its data.
 */
public class UpdateHandler extends Handler {

    public final GameUpdateComponent guc;

    public UpdateHandler(GameUpdateComponent guc) {
        super(Looper.getMainLooper());
        this.guc = guc;
        guc.handler = this;
    }

    public void checkUpdate(String message) {
        guc.checkUpdate(message);
    }

    public void startUpdate(String message) {
        guc.startUpdate(message);
    }

    @Override
    public void handleMessage(Message msg) {
        String[] reply = (String[]) msg.obj;
        NativeManager.sendToJs(reply[0], reply[1]);
    }
}
