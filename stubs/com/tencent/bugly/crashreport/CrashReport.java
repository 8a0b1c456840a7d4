// Stand-in for Bugly's crash reporter (com.tencent.bugly.crashreport.CrashReport): with no report
// server, a crash is logged under the app id and then handed on to the handler that was in place.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof CrashLogger) return;
        Thread.setDefaultUncaughtExceptionHandler(new CrashLogger(appId, previous));
    }

    private static class CrashLogger implements Thread.UncaughtExceptionHandler {
        private final String appId;
        private final Thread.UncaughtExceptionHandler previous;

        CrashLogger(String appId, Thread.UncaughtExceptionHandler previous) {
            this.appId = appId;
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            Log.e("CrashReport", "crash in " + thread.getName() + " (app " + appId + ")", throwable);
            if (previous != null) previous.uncaughtException(thread, throwable);
        }
    }
}
