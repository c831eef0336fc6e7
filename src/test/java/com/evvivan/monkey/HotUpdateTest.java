/*
 * Tests the hot update end to end against a JDK HttpServer on a free loopback port, which serves a
 * two-file game zip and a plain-text file. One test checks, downloads, installs and restarts into
 * 2.0.0, then deletes its index.html to show that start-up falls back to 1.0.0. The other drives
 * failing downloads and checks that the stored version stays 1.0.0. The server starts before the
 * app in each test.
 */
package com.evvivan.monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evvivan.monkey.hotupdate.GameUpdateComponent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's update server is a static file server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest {

    private HttpServer server;
    private Game game;

    @Before
    public void serve() throws IOException {
        // Port 0 lets the system pick a free port, which message reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only these two paths have handlers; /missing.zip has none, so the server answers it with
        // 404.
        serve("/game-2.0.0.zip", zipOfGame());
        serve("/notes.txt", "no zip here".getBytes(StandardCharsets.UTF_8));
        server.start();
        game = Game.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void updateInstallsTheNewVersionAndRestartLoadsIt() throws Exception {
        String update = message("2.0.0", "/game-2.0.0.zip");
        game.call(NativeManager.UPDATE_CHECK, update);
        // Before any update, 2.0.0 is neither current nor unpacked, so download is true and the
        // installed 1.0.0 is reported.
        assertEquals("{\"download\":true,\"version\":\"1.0.0\"}", data(game.last(NativeManager.UPDATE_CHECK)));

        game.call(NativeManager.UPDATE_START, update);
        // await is needed because the download runs on its own thread; the last progress is 100
        // because the response carries the zip's length.
        assertEquals("2.0.0", data(game.await(NativeManager.UPDATE_COMPLETE)));
        assertEquals("100", data(game.last(NativeManager.UPDATE_PROCESS)));
        // The player's preload path, set at start-up, must be the same folder the component writes
        // into.
        String preloadPath = game.player.config.preloadPath;
        assertTrue(new File(preloadPath + GameUpdateComponent.HTTP_FOLDER + "2.0.0/game/index.html").exists());
        game.call(NativeManager.UPDATE_CHECK, update);
        // Now current and unpacked, so download is false.
        assertEquals("{\"download\":false,\"version\":\"2.0.0\"}", data(game.last(NativeManager.UPDATE_CHECK)));

        game.call(NativeManager.RESTART, "");
        Intent restart = shadowOf(game.activity).getNextStartedActivity();
        // Restart must start MainActivity in a new, cleared task; the mask ignores any other
        // flags.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, restart.getFlags() & flags);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // A Game built from the restart intent loads index.html from the installed version's
        // folder.
        assertEquals("http://2.0.0/game/index.html", new Game(restart).player.url);

        // With index.html gone, start-up loads 1.0.0, although the update stored 2.0.0 in the
        // preferences.
        assertTrue(new File(preloadPath + GameUpdateComponent.HTTP_FOLDER + "2.0.0/game/index.html").delete());
        assertEquals("http://1.0.0/game/index.html", Game.start().player.url);
    }

    @Test
    public void failedUpdatesKeepTheInstalledVersion() throws Exception {
        // One path gets a 404 and the other serves text that is not a zip; both must end in
        // UPDATE_ERROR with code 101 and no UPDATE_COMPLETE.
        String[] failing = {"/missing.zip", "/notes.txt"};
        for (String path : failing) {
            // Cleared so that await waits for this attempt's error, not the previous one.
            game.player.sentToGame.clear();
            game.call(NativeManager.UPDATE_START, message("3.0.0", path));
            JsonObject error = JsonParser.parseString(game.await(NativeManager.UPDATE_ERROR)).getAsJsonObject();
            assertEquals(101, error.get("code").getAsInt());
            assertFalse(game.sent(NativeManager.UPDATE_COMPLETE).contains("3.0.0"));
        }
        // With the server down the connection is refused, and the reply's msg carries the
        // exception text.
        server.stop(0);
        game.player.sentToGame.clear();
        game.call(NativeManager.UPDATE_START, message("3.0.0", "/game-2.0.0.zip"));
        assertTrue(game.await(NativeManager.UPDATE_ERROR).contains("ConnectException"));
        // A new component reads the same preferences, which shows that no failed attempt stored
        // 3.0.0.
        assertEquals("1.0.0", new GameUpdateComponent(game.activity).getCurrentVersion());
    }

    private String message(String version, String path) {
        JsonObject json = new JsonObject();
        json.addProperty("version", version);
        json.addProperty("url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
        return json.toString();
    }

    private static String data(String reply) {
        return JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString();
    }

    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            // A fixed length with status 200 gives the client a content length, which download
            // needs for its progress reports.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private static byte[] zipOfGame() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Entries carry the game/ prefix so that they unpack under <version>/game/; no
            // directory entries are written.
            zip.putNextEntry(new ZipEntry("game/index.html"));
            zip.write("<html><body>2.0.0</body></html>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("game/js/main.js"));
            zip.write("egret.runEgret();".getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
