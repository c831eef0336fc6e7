/*
 * Starts MainActivity the way the launcher would, then acts as the game. call invokes an interface
 * registered on the Egret player, and sent, last and await read back what the app sent to the
 * player. Robolectric keeps the main looper paused, so every step that expects posted work to have
 * run must call idle. await also sleeps, so that work on another thread, such as an update
 * download, can report.
 */
package com.evvivan.monkey;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Plays the game's part: starts the app as Android does and calls it through the Egret stand-in. */
final class Game {

    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final EgretNativeAndroid player;

    /** Starts the launcher activity of the manifest; Robolectric creates MainApplication first. */
    static Game start() {
        Application app = RuntimeEnvironment.getApplication();
        return new Game(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    Game(Intent intent) {
        ShadowLog.stream = System.out;
        // Setup takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // Read from NativeManager's static field once setup is done.
        player = NativeManager.nativeAndroid;
        // Runs whatever start-up posted to the main looper.
        idle();
    }

    /** The game calls a native interface; what the app posts to the main thread runs. */
    void call(String name, String message) {
        // Throws NullPointerException when nothing is registered under name.
        player.externalInterfaces.get(name).callback(message);
        idle();
    }

    /** Everything the app sent to the game under name, in order. */
    List<String> sent(String name) {
        List<String> data = new ArrayList<>();
        for (String[] message : player.sentToGame) {
            if (message[0].equals(name)) {
                data.add(message[1]);
            }
        }
        return data;
    }

    String last(String name) {
        List<String> data = sent(name);
        // Gives null rather than throwing when nothing was sent under name.
        return data.isEmpty() ? null : data.get(data.size() - 1);
    }

    /** Waits for work on another thread to report under name. */
    String await(String name) throws InterruptedException {
        // Polls up to 1000 times with 10 ms sleeps, about ten seconds, idling each time so posted
        // reports reach sentToGame. A reply already present returns at once, so tests clear
        // sentToGame before a new wait.
        for (int i = 0; i < 1000 && last(name) == null; i++) {
            Thread.sleep(10);
            idle();
        }
        if (last(name) == null) {
            fail("the game heard nothing under " + name);
        }
        return last(name);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
