/*
 * sync throws unless createInstance has already set up the platform manager.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the Tencent X5 CookieSyncManager: hands on to android.webkit.CookieSyncManager.
 */
public class CookieSyncManager {
    private static final CookieSyncManager instance = new CookieSyncManager();

    public static CookieSyncManager createInstance(Context context) {
        android.webkit.CookieSyncManager.createInstance(context);
        return instance;
    }

    public static CookieSyncManager getInstance() {
        return instance;
    }

    public void sync() {
        android.webkit.CookieSyncManager.getInstance().sync();
    }
}
