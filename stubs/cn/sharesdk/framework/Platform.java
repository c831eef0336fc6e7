/*
 * Stand-in for ShareSDK (not the real sign-in and share service): one shared platform object per
 * name; a user request signs in and calls the listener back later on the main looper.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.userId != null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /**
     * Empty in this stub; in ShareSDK, true turns off sign-in through the installed client app.
     */
    public void SSOSetting(boolean disable) {
    }

    /** Signs a user in, keeps the user id in the db and reports onComplete. */
    public void showUser(String account) {
        // The account argument is ignored in this stub.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                db.userId = name + "-" + UUID.randomUUID();
                listener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>());
            }
        });
    }

    public void removeAccount(boolean removeCookie) {
        db.userId = null;
    }
}
