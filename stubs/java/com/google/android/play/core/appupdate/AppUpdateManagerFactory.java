// Stand-in for Play's in-app update factory: the Play Store service cannot run under Robolectric.
// It hands out the library's own FakeAppUpdateManager (one per application), which answers
// "no update" unless a test calls setUpdateAvailable on it.
package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

public final class AppUpdateManagerFactory {

    private static Context owner;
    private static FakeAppUpdateManager manager;

    public static synchronized AppUpdateManager create(Context context) {
        Context app = context.getApplicationContext();
        // A different application context gets a new fake, dropping any update state set on the
        // old one.
        if (manager == null || owner != app) {
            owner = app;
            manager = new FakeAppUpdateManager(app);
        }
        return manager;
    }
}
