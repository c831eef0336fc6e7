/*
 * Runs the game's hot update: checkUpdate answers whether a named version still needs downloading,
 * and startUpdate downloads that version's zip on a new thread, unpacks it under
 * preloadPath/http/<version> and records it as current in the game_update preferences. Every
 * result travels through send, which posts a {cmd, json} pair to handler. So handler must be set,
 * as UpdateHandler's constructor does, before either entry point runs. The installed version is
 * the stored "version" preference, or DEFAULT_VERSION when none was stored.
 */
package com.evvivan.monkey.hotupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.evvivan.monkey.NativeManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a game version as a zip and unpacks it into the Egret preload folder. The game names
 * the version and the zip's url: {"version": "...", "url": "..."}.
 */
public class GameUpdateComponent {

    /** Folder in preloadPath that holds each downloaded version, as HTTP_FOLDER + version + "/game/". */
    public static final String HTTP_FOLDER = "http" + File.separator;

    /** The version the app starts with, before any update. */
    public static final String DEFAULT_VERSION = "1.0.0";

    /**
     * Always ends in a separator, so preloadPath + HTTP_FOLDER + version joins into a path such as
     * files/preload/http/2.0.0.
     */
    public final String preloadPath;

    /**
     * Package-private and set from outside; send dereferences it, so any report made before it is
     * set throws NullPointerException.
     */
    Handler handler;

    /**
     * Holds only the "version" key, written after a successful install.
     */
    private final SharedPreferences prefs;

    public GameUpdateComponent(Context context) {
        this.preloadPath = new File(context.getFilesDir(), "preload").getPath() + File.separator;
        this.prefs = context.getSharedPreferences("game_update", Context.MODE_PRIVATE);
    }

    public String getCurrentVersion() {
        return prefs.getString("version", DEFAULT_VERSION);
    }

    /**
     * Tells the game whether the version it names must still be downloaded, and the installed one.
     */
    public void checkUpdate(String message) {
        // Expects a JSON object with a string "version"; a malformed message or a missing key
        // throws on the caller's thread, and no reply is sent.
        String version = JsonParser.parseString(message).getAsJsonObject().get("version").getAsString();
        JsonObject data = new JsonObject();
        // Download is false when the named version is already current or its game/index.html is
        // already unpacked; e.g. after installing 2.0.0, asking about 2.0.0 gives false. The
        // version put in the reply is the installed one, not the one asked about.
        data.addProperty("download", !version.equals(getCurrentVersion())
                && !new File(versionDir(version), "game" + File.separator + "index.html").exists());
        data.addProperty("version", getCurrentVersion());
        // The object goes into data as a string, so the game parses data a second time.
        send(NativeManager.UPDATE_CHECK, 0, data.toString(), "");
    }

    /**
     * Off the main thread: fetches the zip, unpacks it into the version's folder and makes it current.
     */
    public void startUpdate(String message) {
        JsonObject json = JsonParser.parseString(message).getAsJsonObject();
        String version = json.get("version").getAsString();
        String url = json.get("url").getAsString();
        // Download and unzip block, so they run on a new thread; send hands every report back to
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The zip is written beside the version folders, as preloadPath/<version>.zip.
                    File zip = download(url, new File(preloadPath, version + ".zip"));
                    unzip(zip, versionDir(version));
                    zip.delete();
                    // The version becomes current only after unzip succeeded; commit writes before
                    // returning, so the stored version is on disk before UPDATE_COMPLETE goes out.
                    prefs.edit().putString("version", version).commit();
                    send(NativeManager.UPDATE_COMPLETE, 0, version, "");
                } catch (Exception e) {
                    // Any failure (HTTP status, network, file or zip) reports code 101 with the
                    // exception text in msg and leaves the stored version as it was; files already
                    // written stay where they are.
                    send(NativeManager.UPDATE_ERROR, 101, "", e.toString());
                }
            }
        }).start();
    }

    private File versionDir(String version) {
        // E.g. 2.0.0 gives preloadPath/http/2.0.0; the zip's own game/ prefix adds the game folder
        // below it.
        return new File(preloadPath + HTTP_FOLDER + version);
    }

    private File download(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            // This is -1 when the response has no length, which turns progress reports off.
            long total = conn.getContentLengthLong();
            // Creates the preload folder itself on first use.
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int percent = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Reports only when the whole percent changes, and the first chunk always
                    // reports because percent starts at -1; e.g. total 20000 with 8192-byte reads
                    // gives 40, 81, then 100. The long product avoids overflow on large files.
                    if (total > 0 && done * 100 / total != percent) {
                        percent = (int) (done * 100 / total);
                        send(NativeManager.UPDATE_PROCESS, 0, String.valueOf(percent), "");
                    }
                }
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }

    private void unzip(File zip, File dir) throws IOException {
        int entries = 0;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            // Counts every entry, directories included, for the not-a-zip check after the loop.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; entries++) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made per file because an archive need not list directory
                // entries; the test zip lists none.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // Here read returns -1 at the end of the current entry, not at the end of the
                    // archive.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        // ZipInputStream reads a file without zip headers as having no entries rather than
        // failing, so an empty pass counts as an error. E.g. a text file served instead of the zip
        // ends here, as does an empty archive.
        if (entries == 0) {
            throw new IOException("not a zip: " + zip.getName());
        }
    }

    /** Reports to the game in the {code, data, msg} shape, on the main thread. */
    private void send(String cmd, int code, String data, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("data", data);
        result.addProperty("msg", msg);
        // The String[] of {cmd, json} is what UpdateHandler.handleMessage unpacks; obtainMessage
        // and sendToTarget may be called from the download thread.
        handler.obtainMessage(0, new String[]{cmd, result.toString()}).sendToTarget();
    }
}
