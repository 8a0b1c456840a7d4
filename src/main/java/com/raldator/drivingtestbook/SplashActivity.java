/*
 * Runs the app's launch sequence: it stores any notification extras, then waits until both the
 * update parameters and the city lookup have answered before checking whether the privacy dialog
 * was agreed for this version. Agreement leads, sometimes through a runtime permission request, to
 * prepareAndInit, which records login dates, waits up to 8 s for config, computes the user tag,
 * starts the ad SDK and then shows a splash ad or pauses briefly. Several timers and callbacks can
 * end the screen, so checkStarted and hasNavigated let each of those two steps run once. A handler
 * loop, started and stopped by bus messages 6 and 5, posts notifications every 40 s until
 * onDestroy removes it.
 */
package com.raldator.drivingtestbook;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.bean.CityResult;
import com.raldator.drivingtestbook.bean.NotifyContentDataBean;
import com.raldator.drivingtestbook.only_watch.OnlyWatchActivity;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.BFYMethodListener;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.bfy.adlibrary.BFYAdMethod;

import app.dialog.AdStateListener;
import app.dialog.AppUtils;
import app.dialog.PrivacyDialogs;
import app.ads.SplashAdHelper;
import app.ads.SplashCallback;
import app.pair.Pair;
import app.push.notify.NotifyPushHelper;

import app.tools.common.utils.KeyValueStore;
import app.tools.common.utils.SubjectProvider;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SplashActivity extends BaseActivity {
    /**
     * Polls ad readiness in startAdWait; it is set to null once the splash ad is requested, so
     * later ticks skip the show call.
     */
    public CountDownTimer timer;
    /**
     * paramsLoaded and cityLoaded form the startup gate in initViews: whichever async callback
     * arrives second sees the other's flag and starts checkVersionAndPermissions.
     */
    public boolean paramsLoaded;
    public boolean cityLoaded;

    @BindView(R.id.splashContainer)
    public FrameLayout splashContainer;

    public Handler handler = new Handler();
    /**
     * Reschedules itself on each run, so one post starts a chain that repeats every 40 s until
     * removeCallbacks clears it.
     */
    public Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("hhc", "发送通知");
            NotifyPushHelper.tryPushNotification(SplashActivity.this);
            //两次推送间隔40s
            handler.postDelayed(notifyRunnable, 40000);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    public final void registerNotifyEvents() {
        // Message 5 stops the notification loop; message 6 restarts it with a 5 s first delay
        // unless the user is ad-free. Removing pending posts before posting again keeps a single
        // chain running.
        addMessageListener(new MessageEventListener() {
            @Override
            public void onMessageEvent(Pair value) {
                if (value.getValue() == 5) {
                    if (handler != null) {
                        handler.removeCallbacks(notifyRunnable);
                    }
                } else if (value.getValue() == 6) {
                    if (handler != null) {
                        handler.removeCallbacks(notifyRunnable);
                        if (!AppUtils.isAdFreeUser()) {
                            handler.postDelayed(notifyRunnable, 5000);
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores the push url and title so later screens can read them, and sets App.launchSource to 1.
     */
    public final void handleNotifyIntent() {
        if (getIntent() != null && getIntent().getStringExtra("url") != null) {
            App.launchSource = 1;
            PreferenceUtil.put("notifyUrl", getIntent().getStringExtra("url"));
            PreferenceUtil.put("isLocalNotify", true);
            if (getIntent().getStringExtra("title") != null) {
                String title = getIntent().getStringExtra("title");
                // Titles longer than four characters are cut to their first five: "abcdefg"
                // becomes "abcde", and a five-character title passes through unchanged.
                if (title != null && title.length() > 4) {
                    title = title.substring(0, 5);
                }
                PreferenceUtil.put("notifyTitle",  title);
            }
        }
    }

    public final void loadLocalNotifyJson() {
        String localJson = BFYConfig.getOtherParamsForKey("notifyLocalJson", "");
        // Loads notification content from the remote parameter only when it is non-empty and no
        // content instance exists yet, so repeated calls do not reload it.
        if (!localJson.equals("") && NotifyContentDataBean.getInstance() == null) {
            NotifyPushHelper.loadNotifyContent(localJson);
        }
    }

    public final void recordLoginDay() {
        // Dates are compared as yyyy-MM-dd strings in the device's default time zone, so each
        // calendar day maps to one key.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The first run stores today as firstDay, and the boolean flag keeps later runs from
        // overwriting it.
        if (!PreferenceUtil.getBoolean("asfasf31" , false)) {
            PreferenceUtil.put("asfasf31", true);
            PreferenceUtil.put("firstDay", sdf.format(new Date()));
        }
        if (sdf.format(new Date()).equals(PreferenceUtil.getString("firstDay", ""))) {
            PreferenceUtil.put("newUser", true);
            App.lastState = "oneDay";
        } else {
            PreferenceUtil.put("newUser", false);
            App.lastState = AppUtils.dayIndexToKey(
                    AppUtils.daysBetween(PreferenceUtil.getString("firstDay", ""),
                            sdf.format(new Date())));
            // On the first launch of each later calendar day, this reports the event, remembers
            // the day and resets userTag to -1. That makes updateUserTag see a change and report
            // the tag again that day.
            if (!PreferenceUtil.getString("laterLoginDay", "").equals(sdf.format(new Date()))) {
                AppUtils.reportEvent(this, "006-2.0.0-au1");
                PreferenceUtil.put("laterLoginDay", sdf.format(new Date()));
                PreferenceUtil.put("userTag", -1);
            }
        }
        if (!PreferenceUtil.getBoolean("asfasf32", false)) {
            PreferenceUtil.put("asfasf32", true);
            // newUserTime, in epoch ms, is written once and is the start point for updateUserTag's
            // 24-hour test.
            PreferenceUtil.put("newUserTime", System.currentTimeMillis());
        }
    }

    public final void startAdWait() {
        // With ads, it polls every 500 ms for up to 10 s. Once the SDK reports itself ready, it
        // shows the splash ad and cancels the timer, so navigation then waits for the ad's
        // skipNextPager callback. If the SDK never becomes ready, onFinish navigates after 10 s.
        // For example, readiness on the third tick shows the ad about 1 s in. Without ads, the
        // screen waits 1.5 s and moves on.
        if (AppUtils.shouldShowAd()) {
            timer = new CountDownTimer(10000, 500) {//运行10s
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!BFYAdMethod.isNotInitAd() && BFYAdMethod.isTTInit()) {//广告已初始化
                        if (timer != null) {
                            // limitAd is true for ad-free users or when BFYConfig.getTenseCity()
                            // returns true.
                            boolean limitAd = AppUtils.isAdFreeUser() || BFYConfig.getTenseCity();
                            runOnUiThread(() -> SplashAdHelper.showSplashAd(SplashActivity.this, splashContainer, limitAd,
                                    new SplashCallback() {
                                        @Override
                                        public void skipNextPager() {
                                            goToNextScreen();
                                        }
                                    }));
                            timer.cancel();
                        }
                        // Nulling the field makes any tick that arrives after the cancel skip the
                        // block, so the ad is requested once.
                        timer = null;
                    }
                }

                @Override
                public void onFinish() {
                    goToNextScreen();
                }
            }.start();
        } else {
            new Handler(getMainLooper()).postDelayed(() -> {
                goToNextScreen();
            }, 1500);
        }
    }

    public final void loadCityData() {
        // Runs on the background thread started in initViews. The city table is seeded from the
        // "city" asset JSON when it is empty, so later launches skip the import.
        RealmResults<CityResult> allCity = Realm.getDefaultInstance().where(CityResult.class).findAll();
        if (allCity.isEmpty()) {
            Realm.getDefaultInstance().beginTransaction();
            Realm.getDefaultInstance().createAllFromJson(CityResult.class, AppUtils.readAssetText("city", this));
            Realm.getDefaultInstance().commitTransaction();
        }
    }

    public final void checkVersionAndPermissions() {
        // Both startup callbacks and the onlyWatch entry path can reach this method; checkStarted
        // lets the body run once per activity.
        if (splashContainer == null) {
            return;
        }
        if (checkStarted) {
            return;
        } else checkStarted = true;
        // applyInitPermission is true only for the exact string "true" in the remote parameters.
        App.peekInstance().applyInitPermission = BFYConfig.getOtherParamsForKey("isApplyInitPermission", "").equals("true");
        loadLocalNotifyJson();
        String versionName = PreferenceUtil.getString("app_version", "");
        // A stored version that matches the current name means onAgree already ran for this
        // version, so the dialog is skipped. An upgrade changes the name and shows the dialog
        // again.
        if (!TextUtils.isEmpty(versionName) && versionName.equals(SubjectProvider.getVersionName())) {
            App.peekInstance().initAds();
            prepareAndInit();
        } else {
            PrivacyDialogs.showPrivacyDialog(this, new AdStateListener() {
                @Override
                public void onAgree() {
                    App.peekInstance().initAds();
                    PreferenceUtil.put("app_version", SubjectProvider.getVersionName());
                    // needUpdateDB is raised after agreement; initViews cleared it earlier in the
                    // same launch.
                    PreferenceUtil.put("needUpdateDB", true);
                    // Without the permission switch, PhoneState is stored false and no permission
                    // is requested; otherwise requestStoragePermissions decides it.
                    if (!App.peekInstance().applyInitPermission) {
                        PreferenceUtil.put("PhoneState", false);
                        prepareAndInit();
                    } else requestStoragePermissions();
                }

                @Override
                public void onRefuse() {
                    // Refusing closes the splash without moving to another screen.
                    finish();
                }

                // On failure, onlyWatch makes goToNextScreen open OnlyWatchActivity.
                @Override
                public void onOnlyWatch() {
                    App.peekInstance().onlyWatch = true;
                    goToNextScreen();
                }
            });
        }
    }

    public final void requestStoragePermissions() {
        // If all three permissions are already granted, this records PhoneState and continues at
        // once. Otherwise it requests all three with code 1315, and onRequestPermissionsResult
        // continues the flow.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            PreferenceUtil.put("PhoneState", true);
            prepareAndInit();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 1315);
        }
    }

    public final void updateUserTag() {
        int oldUserTag = PreferenceUtil.getInt("userTag", -1);
        int newUserTag;
        int userPassNum = PreferenceUtil.getInt("userNum", 0);
        // The tag is 0 for the first 24 h (86,400,000 ms) after newUserTime. After that it follows
        // userNum, the answer count TestActivity increments: 0–5 gives 1, 6–50 gives 2 and above
        // 50 gives 3. For example, 12 answers two days in give tag 2.
        if (System.currentTimeMillis() - PreferenceUtil.getLong("newUserTime", 0) > 24 * 60 * 60 * 1000) { //制作老用户标签
            if (userPassNum <= 5) {
                newUserTag = 1;
            } else if (userPassNum <= 50) {
                newUserTag = 2;
            } else {
                newUserTag = 3;
            }
        } else {
            newUserTag = 0;
        }
        App.peekInstance().userTag = String.valueOf(newUserTag);
        PreferenceUtil.put("userTag", newUserTag);
        // A change reports the new tag, plus a transition label when the old tag was 1 or 2.
        // Because recordLoginDay resets userTag to -1 on each new day, the first init of a day
        // always counts as a change.
        if (newUserTag != oldUserTag) {//用户标签改变
            AppUtils.reportEvent(this, "081-3.1.0-user69", "type", String.valueOf(newUserTag));
            if (oldUserTag == 1) {
                if (newUserTag == 2) {
                    AppUtils.reportEvent(this, "081-3.1.0-user69", "type", "1-2");
                } else if (newUserTag == 3) {
                    AppUtils.reportEvent(this, "081-3.1.0-user69", "type", "1-3");
                }
            } else if (oldUserTag == 2) {
                AppUtils.reportEvent(this, "081-3.1.0-user69", "type", "2-3");
            }
        }
    }

    public boolean hasNavigated;

    /**
     * Timer finish, ad callback, delayed handler and onOnlyWatch can all call this. hasNavigated
     * makes the first caller win.
     */
    public final void goToNextScreen() {
        if (hasNavigated) return;
        hasNavigated = true;
        if (App.peekInstance().onlyWatch) {
            startActivity(new Intent(SplashActivity.this, OnlyWatchActivity.class));
        } else if (PreferenceUtil.getBoolean("isFirstUse", true)) {
            PreferenceUtil.put("needUpdateDB", false);
            PreferenceUtil.put("needGuideDialog", true);
            startActivity(new Intent(SplashActivity.this, CarTypeActivity.class));
        } else {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
        }
        // Finishing takes the splash out of the back stack behind the next screen.
        finish();
    }

    @Override
    public void onBackPressed() {//不允许返回
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Turns off the swipe-back gesture so the splash cannot be dismissed by swiping.
        getSwipeBackLayout().setEnableGesture(false);
        handleNotifyIntent();
        // Entering with onlyWatch set (from onOnlyWatch) clears it and goes straight to the version
        // check. This skips the data and parameter loading below.
        if (App.peekInstance().onlyWatch) {
            App.peekInstance().onlyWatch = false;
            checkVersionAndPermissions();
        } else {
            // The city import runs off the main thread, and nothing below waits for it, so
            // checkVersionAndPermissions may run before it finishes.
            new Thread(this::loadCityData).start();
            // Written once, so the first-install version name survives upgrades.
            if (PreferenceUtil.getString("app_version_first", "").equals("")) {
                PreferenceUtil.put("app_version_first", SubjectProvider.getVersionName()); //首次安装的版本号
            }
            PreferenceUtil.put("needUpdateDB", false);
            // Startup gate: this callback and the city callback below each set or read a flag, and
            // whichever returns second calls checkVersionAndPermissions on the UI thread. For
            // example, if the city result comes first it sets cityLoaded, and the params result
            // then sees that flag and proceeds.
            AppUtils.fetchUpdateParams(new AppUtils.ResultCallback() {
                @Override
                public void onResult(boolean result) {
                    paramsLoaded = true;
                    if (cityLoaded) {
                        runOnUiThread(() -> checkVersionAndPermissions());
                    }
                }
            });
            BFYMethod.getTenseCity("YOUR_APP_ID", "YOUR_APP_SECRET", "huawei", new BFYMethodListener.ITenseCityCallback() {
                @Override
                public void onShowResult(boolean isFilter, boolean variantTime, String variantPage, String city) {
                    if (paramsLoaded) {
                        runOnUiThread(() -> checkVersionAndPermissions());
                    } else {
                        cityLoaded = true;
                    }
                }
            });
            registerNotifyEvents();
        }
    }

    /**
     * Waits for App config in prepareAndInit and is nulled after init, so init runs once per wait.
     */
    public CountDownTimer oaidTimer;
    /**
     * Set on the first pass through checkVersionAndPermissions to block later passes.
     */
    public boolean checkStarted;

    public final void prepareAndInit() {
        // recordLoginDay must run before init, because it writes newUserTime and may reset
        // userTag, and updateUserTag reads both.
        recordLoginDay();
        App.peekInstance().initConfigWithOaid();
        // If config is not ready, this polls every 500 ms for up to 8 s. At the deadline it stores
        // "error" under "oaid_", forces configReady to true and runs init anyway, so startup does
        // not stall here.
        if (App.peekInstance().configReady) init(); //已经获取到配置 直接初始化广告并走入主页
        else
            oaidTimer = new CountDownTimer(8000, 500) {//不超过8s获取参数，获取到参数立即初始化并取消后续定时器
                @Override
                public void onTick(long millisUntilFinished) {
                    if (App.peekInstance().configReady) {
                        if (oaidTimer != null) {
                            init();
                            oaidTimer.cancel();
                        }
                        oaidTimer = null;
                    }
                }

                @Override
                public void onFinish() {
                    KeyValueStore.put("oaid_", "error");
                    App.peekInstance().configReady = true;
                    init();
                }
            }.start();
    }

    public final void init() {
        Log.e("asfasf", "oaid=" + KeyValueStore.getString("oaid_", ""));
        postEvent(4, null);
        updateUserTag();
        // PhoneState was stored on the agreement or permission path and reads as false if nothing
        // stored it.
        BFYMethod.setPhoneState(PreferenceUtil.getBoolean("PhoneState", false));
        PreferenceUtil.put("recommendTimes", 0);
        BFYMethod.report(this, "");
        Log.e("asfasf", "init: " + BFYConfig.getOtherParamsForKey("adJson", ""));
        // The ad SDK must be started before startAdWait, whose timer polls for its ready state.
        BFYAdMethod.initAd(this, getResources().getString(R.string.app_name) + "_android", false, BFYConfig.getOtherParamsForKey("adJson", ""), false);
        startAdWait();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the notification loop so it does not outlive the activity.
        if (handler != null) {
            handler.removeCallbacks(notifyRunnable);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (splashContainer == null) return;
        // Only READ_PHONE_STATE is recorded, and the flow continues even if storage is denied or
        // the request was interrupted (empty arrays).
        if (requestCode == 1315) {
            // 检查读取手机状态权限是否被授予
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                PreferenceUtil.put("PhoneState", true);
            }
            prepareAndInit();
        }
    }
}
