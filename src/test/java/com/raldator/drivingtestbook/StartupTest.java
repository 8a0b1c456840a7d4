package com.raldator.drivingtestbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.bean.CityResult;
import com.raldator.drivingtestbook.bean.NotifyContentDataBean;
import com.raldator.drivingtestbook.only_watch.OnlyWatchActivity;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import app.ads.RewardAdHelper;
import app.core.common.util.DateUtil;
import app.tools.common.utils.SubjectProvider;
import io.realm.Realm;

/** Start-up: splash, privacy consent, car type, city import, splash ad on return, wake-up notification, event 4. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private final AppRunner run = new AppRunner();
    /** Screens started and not stopped; Robolectric never stops a finished screen, a device does. */
    private final Set<Activity> started = new LinkedHashSet<>();

    @Before
    public void reset() {
        App.launchSource = 0;
        BaseActivity.lastClickTime = 0;
        run.app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity a) { started.add(a); }
            public void onActivityStopped(Activity a) { started.remove(a); }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    private Activity launch() {
        return run.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(run.app(), SplashActivity.class.getName()));
    }

    /** A start after the first: consent given for this version, car type chosen. */
    private Activity toMain() {
        PreferenceUtil.put("app_version", SubjectProvider.getVersionName());
        PreferenceUtil.put("isFirstUse", false);
        launch();
        return until(MainActivity.class);
    }

    /** Lets time pass until the screen is on top (worker threads get real time, which a busy machine stretches). */
    private Activity until(Class<? extends Activity> screen) {
        for (int i = 0; i < 60 && !screen.isInstance(run.top); i++) run.settle(100);
        assertTrue(screen.isInstance(run.top));
        return run.top;
    }

    /** A tap on a view of the privacy dialogs, once the start-up callbacks have shown them. */
    private void tap(String id) {
        for (int i = 0; i < 60 && run.find(id) == null; i++) run.settle(100);
        run.click(id);
    }

    /** Home key: every started screen stops. */
    private void home() {
        for (Activity a : started.toArray(new Activity[0])) InstrumentationRegistry.getInstrumentation().callActivityOnStop(a);
    }

    /** Back to the app after ms in the background. */
    private void back(Activity a, long ms) {
        ((App) run.app()).lastActionTime -= ms;
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(a);
        run.settle(300);
    }

    // Job 1: consent with the permission request (denied, goes on), car type (again after a failed record sync),
    // then a second start.
    @Test
    public void firstStartConsentPermissionCarTypeThenMain() throws Exception {
        BFYConfig.setParam("isApplyInitPermission", "true");
        Activity splash = launch();
        tap("tvKnow");
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1315, request.requestCode);
        splash.onRequestPermissionsResult(1315, request.requestedPermissions, new int[]{-1, -1, -1});
        until(CarTypeActivity.class);
        assertEquals(SubjectProvider.getVersionName(), PreferenceUtil.getString("app_version", ""));
        assertEquals(0, PreferenceUtil.getInt("userTag", -1));
        assertEquals("error", SPStaticUtils.getString("oaid_", ""));

        run.click("tvDone");
        assertTrue(ShadowToast.showedCustomToast(run.app().getString(R.string.toast_select_car), android.R.id.message));
        assertTrue(run.top instanceof CarTypeActivity);
        run.click("lnTruck");
        File records = new File(run.app().getFilesDir(), "record_server.json");
        Files.write(records.toPath(), "{".getBytes());
        run.click("tvDone");
        for (int i = 0; i < 30 && RewardAdHelper.loadingDialog.isShow(); i++) run.settle(100);
        assertEquals("数据异常，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(records.delete() && run.top instanceof CarTypeActivity);
        run.click("tvDone");
        until(MainActivity.class);
        assertEquals("hc", PreferenceUtil.getString("driveType", ""));
        assertFalse(PreferenceUtil.getBoolean("isFirstUse", true));

        Activity main = run.top;
        launch();
        assertNotSame(main, until(MainActivity.class));
        assertTrue(main.isFinishing());
    }

    // Job 2: refusing twice closes the app; nothing is stored.
    @Test
    public void privacyRefusedTwiceCloses() {
        Activity splash = launch();
        tap("tvRefuse");
        assertFalse(splash.isFinishing());
        run.click("tvRefuse");
        assertTrue(splash.isFinishing());
        assertEquals("", PreferenceUtil.getString("app_version", ""));
        assertSame(splash, run.top);
    }

    // Job 3: the cities are imported once; without isApplyInitPermission no permission is asked; Skip means xc.
    @Test
    public void cityImportOnceNoPermissionSkipIsXc() {
        Activity splash = launch();
        tap("tvKnow");
        until(CarTypeActivity.class);
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertFalse(PreferenceUtil.getBoolean("PhoneState", true));
        assertEquals(6, Realm.getDefaultInstance().where(CityResult.class).findAll().size());
        run.click("tvSkip");
        until(MainActivity.class);
        assertEquals("xc", PreferenceUtil.getString("driveType", ""));

        launch();
        until(MainActivity.class);
        assertEquals(6, Realm.getDefaultInstance().where(CityResult.class).findAll().size());
    }

    // Job 4: back after 700 ms or more opens the splash ad, which closes on its callback; its banAd skips the next return.
    @Test
    public void splashAdOnReturnAndItsGates() {
        Activity main = toMain();
        home();
        back(main, 1000);
        assertTrue(run.top instanceof SplashAdActivity);
        assertTrue(run.top.isFinishing());
        assertTrue(PreferenceUtil.getBoolean("banAd", false));

        Activity ad = run.top;
        home();
        back(main, 1000);
        assertFalse(PreferenceUtil.getBoolean("banAd", true));
        home();
        back(main, 0);
        BFYConfig.setParam("reviewState", "true");
        home();
        back(main, 1000);
        assertSame(ad, run.top);
    }

    private static final String NOTIFY = "{\"item\":[{\"title\":\"科目一练习提醒\",\"content\":\"今天还没练题\","
            + "\"url\":\"https://example.com/n\",\"type\":\"3\",\"go\":\"appBrowser\"}]}";

    private Notification posted() {
        return shadowOf(run.app().getSystemService(NotificationManager.class)).getNotification(10284);
    }

    private static void allowPush() {
        SPUtils.getInstance().put("lastPushTime", 0L);
        SPUtils.getInstance().put(DateUtil.formatDate(System.currentTimeMillis()), 0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Job 5: the wake-up notification every 40 s in the background, stopped on return; a tap opens its url.
    @Test
    public void wakeUpNotificationLoopAndTap() throws Exception {
        ReflectionHelpers.setStaticField(NotifyContentDataBean.class, "instance", null);
        BFYConfig.setParam("notifyLocalJson", NOTIFY);
        allowPush();
        Activity main = toMain();
        home();
        idle(4900);
        assertNull(posted());
        idle(100);
        Notification n = posted();
        assertNotNull(n);
        run.app().getSystemService(NotificationManager.class).cancelAll();
        allowPush();
        idle(40000);
        assertNotNull(posted());

        back(main, 0);
        run.app().getSystemService(NotificationManager.class).cancelAll();
        allowPush();
        idle(80000);
        assertNull(posted());

        n.contentIntent.send();
        until(UrlActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("https://example.com/n", PreferenceUtil.getString("myUrl", ""));
        assertEquals("科目一练习", PreferenceUtil.getString("notifyTitle", ""));
    }

    // Ad-free users get no wake-up notification.
    @Test
    public void noWakeUpNotificationForAdFreeUsers() {
        ReflectionHelpers.setStaticField(NotifyContentDataBean.class, "instance", null);
        BFYConfig.setParam("notifyLocalJson", NOTIFY);
        allowPush();
        toMain();
        BFYConfig.setParam("showAdState", "false");
        home();
        idle(50000);
        assertNull(posted());
    }

    // Job 6: event 4 closes every screen but the splash; one quick-click guard for all screens, 1 s.
    @Test
    public void event4AndSharedQuickClickGuard() {
        Activity splash = launch();
        Activity main = run.start(new Intent(run.app(), MainActivity.class));
        ((BaseActivity) main).postEvent(4, null);
        run.settle(0);
        assertTrue(main.isFinishing());
        assertFalse(splash.isFinishing());

        main = run.start(new Intent(run.app(), MainActivity.class));
        View type = main.findViewById(R.id.tv_type_name), watch = main.findViewById(R.id.iv_only_watch);
        type.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        watch.performClick();
        assertEquals(CarTypeActivity.class.getName(), shadowOf(run.app()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(run.app()).getNextStartedActivity());
        BaseActivity.lastClickTime -= 1000;
        shadowOf(Looper.getMainLooper()).idle();
        watch.performClick();
        assertEquals(OnlyWatchActivity.class.getName(), shadowOf(run.app()).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
