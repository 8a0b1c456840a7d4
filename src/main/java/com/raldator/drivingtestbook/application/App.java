/*
 * Holds process-wide state in a single Application object. On creation it stores itself in the
 * static instance, sets the default Realm configuration (schema version 4 plus a migration) and
 * initializes the config library without a device identifier. A lifecycle callback counts started
 * activities to track moves between background and foreground. On a return to the foreground,
 * after a chain of guards, it may open SplashAdActivity. initConfigWithOaid resolves a device
 * identifier, caches it under the preference key "oaid_" and sets configReady once the config
 * library has been re-initialized with it; the foreground ad needs that flag, and initAds reads
 * the same cached value.
 */
package com.raldator.drivingtestbook.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.raldator.drivingtestbook.SplashActivity;
import com.raldator.drivingtestbook.SplashAdActivity;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.push.activity.BrowserUrlActivity;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.bfy.adlibrary.BFYAdMethod;

import app.dialog.DeviceIdHelper;
import app.migration.DatabaseMigration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class App extends Application {

    public String appId = "";
    public String appSecret = "";
    public String channel = "";
    public String appKey = "";

    public String oaid = "";

    public String userTag;
    public String closedBannerTags = "";
    public String shownGiveUpKeys = "";
    public boolean applyInitPermission = false;
    public boolean onlyWatch = false;

    /**
     * Assigned in onCreate, so it is null before the Application is created; getInstance and
     * peekInstance both return it.
     */
    public static App instance;

    public boolean skipNextAd = false;

    /**
     * Stays false until initConfigWithOaid has run BFYConfig.init with an identifier; while it is
     * false, a return to the foreground shows no ad.
     */
    public boolean configReady;

    // Number of started activities, used to detect foreground/background switches
    public int activeCount = 0;
    /**
     * Starts false, so the first launch is not treated as a return to the foreground; it is true
     * from the moment activeCount falls to zero until the next activity start.
     */
    public boolean inBackground = false;
    /**
     * Wall-clock milliseconds of the last move to the background, or of the last isDebounced call
     * that returned false.
     */
    public long lastActionTime = 0L;

    /**
     * Any value other than 0 stops the foreground ad.
     */
    public static int launchSource = 0;

    public static String lastState = "none";

    public static boolean skipClearScreen;

    public static String variant = "A";

    public static boolean adPending = false;

    public static boolean practiceChanged = false;

    public static boolean isAdInitialized;

    public static boolean hasUpdate;

    public static boolean justClockedIn;

    public static String getOaid(App app) {
        return app.oaid;
    }

    public static String setOaid(App app, String oaid) {
        app.oaid = oaid;
        return oaid;
    }

    public static String getAppId(App app) {
        return app.appId;
    }

    public static String getAppSecret(App app) {
        return app.appSecret;
    }

    public static String getChannel(App app) {
        return app.channel;
    }

    public static App getInstance() {
        return instance;
    }

    public static int getActiveCount(App app) {
        return app.activeCount;
    }

    // Returns the count before incrementing
    public static int incrementActiveCount(App app) {
        return app.activeCount++;
    }

    // Returns the count before decrementing
    public static int decrementActiveCount(App app) {
        return app.activeCount--;
    }

    public static boolean isInBackground(App app) {
        return app.inBackground;
    }

    public static boolean setInBackground(App app, boolean inBackground) {
        app.inBackground = inBackground;
        return inBackground;
    }

    /**
     * Delegates to isDebounced, so a false result also moves lastActionTime to now.
     */
    public static boolean checkDebounce(App app, int millis) {
        return app.isDebounced(millis);
    }

    public static long setLastActionTime(App app, long lastActionTime) {
        app.lastActionTime = lastActionTime;
        return lastActionTime;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run in attachBaseContext, before any class from a secondary dex
        // file is loaded.
        MultiDex.install(base);
    }
    /**
     * Passes the cached identifier to the ad library only when it is non-empty and not the "error"
     * marker that initConfigWithOaid stores on failure. The Android ID flag is true only when the
     * remote parameter "reportUserData" equals "true". The call uses instance, so it must come
     * after onCreate.
     */
    public void initAds() {
        String oaid = SPStaticUtils.getString("oaid_", "");
        if (!TextUtils.isEmpty(oaid) && !oaid.equals("error")) {
            BFYAdMethod.setOAID(oaid);
        }
        BFYAdMethod.setIsRequestAndroidId(BFYConfig.getOtherParamsForKey("reportUserData", "").equals("true"));
        BFYAdMethod.initAd(instance, AppUtils.getAppName() + "_android", true, app.dialog.AppUtils.getDefaultAdConfig(), true);
        isAdInitialized = true;
        setWebViewProcessSuffix();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that initBfyConfig and later code in onCreate can read instance.
        instance = this;
        BFYConfig.setApp(this);
        Realm.init(this);
        RealmConfiguration.Builder configBuilder = new RealmConfiguration.Builder();
        // Raising this number needs DatabaseMigration to handle the step from the previous
        // version; every later Realm.getDefaultInstance, such as in BaseActivity.initBaseView,
        // uses this configuration.
        configBuilder.schemaVersion(4);
        configBuilder.migration(new DatabaseMigration());
        Realm.setDefaultConfiguration(configBuilder.build());
        appId = "YOUR_APP_ID";
        appSecret = "YOUR_SECRET_KEY";
        channel = "huawei";
        appKey = "YOUR_APP_KEY";
        PreferenceUtil.put("myAppId", appId);
        PreferenceUtil.put("mySecretkey", appSecret);
        // This first init has no identifier; initConfigWithOaid re-initializes with one and only
        // then sets configReady.
        initBfyConfig();
        registerForegroundCallbacks();
    }

    public final void registerForegroundCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // The count rises on each start and falls on each stop, so it hits 1 only when the
                // first activity starts after all were stopped. For example, coming back from the
                // home screen goes 0 to 1, while moving from screen A to screen B goes 1 to 2 to
                // 1, because B starts before A stops.
                activeCount++;
                if (activeCount == 1) {
                    if (inBackground) {
                        Log.e("MyApplication", "onActivityStarted: 应用进入前台");
                        inBackground = false;
                        // Event 5 goes through EventBus to every registered BaseActivity, not only
                        // this one.
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).postEvent(5, null);
                        }

                        // Each guard ends the check in turn: config ready, debounce, launch
                        // source, the one-shot banAd preference, the one-shot skipNextAd flag, and
                        // the splash or browser screens themselves.
                        if (!configReady) {
                            return;
                        }

                        // lastActionTime was set on going to background. Back after 500 ms gives
                        // 500 < 700 and returns with no ad. Back after 3000 ms goes on, and
                        // lastActionTime becomes now.
                        if (isDebounced(700)) {
                            return;
                        }

                        if (launchSource != 0) return;

                        // banAd suppresses a single ad and is reset at once, so the next return
                        // can show one.
                        if (PreferenceUtil.getBoolean("banAd", false)) {
                            PreferenceUtil.put("banAd", false);
                            return;
                        }
                        if (skipNextAd) {
                            skipNextAd = false;
                            return;
                        }

                        if (activity instanceof SplashActivity) return;
                        if (activity instanceof BrowserUrlActivity) return;
                        if (activity instanceof SplashAdActivity) return;

                        if (!BFYMethod.isReviewState()) {
                            // Show the splash ad when returning to the foreground
                            if (BFYMethod.isShowAdState() && activity instanceof BaseActivity) {
                                // skipNextAd is checked again after the 100 ms delay, so setting
                                // it in that window still cancels the ad. new Handler() binds to
                                // the calling thread's looper, which is the main thread for
                                // lifecycle callbacks.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (skipNextAd) {
                                            skipNextAd = false;
                                            return;
                                        }

                                        activity.startActivity(new Intent(activity, SplashAdActivity.class));
                                    }
                                }, 100);
                            }
                        }
                    }
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // At zero or below the app counts as in background, and lastActionTime records the
                // moment for the 700 ms check on return.
                activeCount--;
                if (activeCount <= 0) {
                    if (!inBackground) {
                        Log.e("MyApplication", "onActivityStarted: 应用进入后台");
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).postEvent(6, null);
                        }
                        inBackground = true;
                        lastActionTime = System.currentTimeMillis();
                    }
                }
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    public final void initBfyConfig() {
        BFYConfig.init(AppUtils.getAppName(), AppUtils.getAppPackageName(), appId, appSecret, AppUtils.getAppVersionName(), String.valueOf(AppUtils.getAppVersionCode()), channel, instance);
    }

    /**
     * With nothing cached, DeviceIdHelper fetches the identifier and both callbacks re-initialize
     * on the main thread. A cached value, including "error" from an earlier failure,
     * re-initializes at once. In every branch configReady becomes true only after BFYConfig.init
     * has run with the identifier.
     */
    public void initConfigWithOaid() {
        String oaid = SPStaticUtils.getString("oaid_", "");
        if (oaid.equals("")) {
            DeviceIdHelper deviceIdHelper = new DeviceIdHelper(new DeviceIdHelper.DeviceIdCallback() {
                @Override
                public void onSuccess(@NonNull String oaid) {
                    SPStaticUtils.put("oaid_", oaid);
                    setOaid(App.this, oaid);
                    // Posting to the main looper puts the init and the configReady write on the
                    // main thread, whatever thread delivers the callback.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        initAfterSuccess();
                    });

                }

                @Override
                public void onError(@NonNull String code) {
                    // Failure caches "error", so later calls take the else branch without fetching
                    // again, and initAds does not pass it to the ad library.
                    setOaid(App.this, "error");
                    SPStaticUtils.put("oaid_", getOaid(App.this));
                    new Handler(Looper.getMainLooper()).post(() -> {
                        initAfterError();
                    });
                }

                private void initAfterSuccess() {
                    BFYConfig.init(AppUtils.getAppName(), AppUtils.getAppPackageName(), getAppId(App.this), getAppSecret(App.this), AppUtils.getAppVersionName(), String.valueOf(AppUtils.getAppVersionCode()), getChannel(App.this), getOaid(App.this), getInstance());
                    configReady = true;
                }

                private void initAfterError() {
                    BFYConfig.init(AppUtils.getAppName(), AppUtils.getAppPackageName(), getAppId(App.this), getAppSecret(App.this), AppUtils.getAppVersionName(), String.valueOf(AppUtils.getAppVersionCode()), getChannel(App.this), getOaid(App.this), getInstance());
                    configReady = true;
                }
            });
            deviceIdHelper.fetch(this);
        } else {
            BFYConfig.init(AppUtils.getAppName(), AppUtils.getAppPackageName(), appId, appSecret, AppUtils.getAppVersionName(), String.valueOf(AppUtils.getAppVersionCode()), channel, SPStaticUtils.getString("oaid_", ""), instance);
            configReady = true;
        }
    }

    public final void setWebViewProcessSuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Application.getProcessName exists only from API 28, hence the version check.
            String processName = android.app.Application.getProcessName();
            // Since Android 9 a WebView data directory can serve only one process, so a process
            // named other than the app's package gets its own suffix.
            if (!processName.equals(AppUtils.getAppPackageName())) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    // Returns true if less than the given milliseconds passed since the last recorded action
    public final boolean isDebounced(int millis) {
        // Example with millis 700 and lastActionTime 1000: a call at 1500 returns true and leaves
        // the time alone, while a call at 1800 returns false and stores 1800.
        long now = System.currentTimeMillis();
        if (now - lastActionTime < millis) return true;
        lastActionTime = now;
        return false;
    }


    /**
     * Returns the same value as getInstance, read while holding the class lock.
     */
    public static synchronized App peekInstance() {
        return instance;
    }

}
