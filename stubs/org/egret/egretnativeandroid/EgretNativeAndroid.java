/*
 * Stand-in for the Egret native runtime's player: it runs no game. It keeps the config, the URL
 * it is asked to load, the interfaces the app registers and what the app sends to the game, where
 * a test playing the game's part can reach them.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public final Config config = new Config();
    /** What the game may call, by name. */
    public final Map<String, INativePlayer.INativeInterface> externalInterfaces = new HashMap<>();
    /** What the app sent to the game: {name, data} pairs in order. */
    public final List<String[]> sentToGame = new ArrayList<>();
    public String url;
    public boolean running;
    public boolean exited;

    private final FrameLayout rootLayout;

    public EgretNativeAndroid(Context context) {
        // This layout stays empty, while the real player puts its game view in it.
        rootLayout = new FrameLayout(context);
    }

    /**
     * Always true here, whereas the real player checks the device's OpenGL ES support.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        this.url = url;
        this.running = true;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        externalInterfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String data) {
        Log.i("EgretNativeAndroid", "to the game " + name + ": " + data);
        sentToGame.add(new String[]{name, data});
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
    }

    public void exitGame() {
        running = false;
        exited = true;
    }
}
