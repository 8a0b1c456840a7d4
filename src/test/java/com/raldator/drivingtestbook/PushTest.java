package com.raldator.drivingtestbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.push.activity.BrowserUrlActivity;
import com.raldator.drivingtestbook.push.activity.OpenClickActivity;
import com.raldator.drivingtestbook.push.activity.OpenClickOppoActivity;
import com.raldator.drivingtestbook.push.activity.PushWakedOneActivity;
import com.raldator.drivingtestbook.unlock.BouncedService;
import com.raldator.drivingtestbook.unlock.KeepService;
import com.raldator.drivingtestbook.unlock.MyJobService;
import com.raldator.drivingtestbook.unlock.NotificationActivity;
import com.raldator.drivingtestbook.unlock.NotificationNullActivity;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.common.util.DateUtil;
import app.push.notify.NotifyPushHelper;
import util.common.storage.prefs.PreferenceStore;

/** Push, wake-up, lock-screen and clean-up jobs (survey g2b, push/unlock). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final AppRunner run = new AppRunner();
    private final Map<Class<?>, Service> services = new HashMap<>();
    private final List<String> banAd = new ArrayList<>();
    private final SharedPreferences.OnSharedPreferenceChangeListener banAdWatch = (p, k) -> {
        if ("banAd".equals(k)) banAd.add(String.valueOf(p.getBoolean(k, false)));
    };

    @Before
    public void reset() {
        App.adCounter = 0;
        App.skipClearScreen = false;
        App.isAdInitialized = true;
        BFYConfig.setParam("isShowLockScreen", null);
        BFYConfig.setParam("wakeupPushMaxNum", null);
        BFYConfig.setParam("reviewState", null);
        PreferenceStore.getInstance().putLong("unLockDate", 0L);
        ShadowLog.clear();
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void send(Intent intent) {
        run.app().sendBroadcast(intent.setPackage(run.app().getPackageName()));
        idle(0);
    }

    private Intent nextActivity() {
        return shadowOf(run.app()).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(target(intent)).asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs the services that the app asked to start, as the system does (Robolectric only records the calls). */
    private List<String> runServices() throws Exception {
        List<String> started = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(run.app()).getNextStartedService()) != null) {
            Class<? extends Service> c = Class.forName(target(i)).asSubclass(Service.class);
            started.add(c.getSimpleName());
            if (!services.containsKey(c)) services.put(c, Robolectric.buildService(c, i).create().get());
            services.get(c).onStartCommand(i, 0, 1);
        }
        idle(0);
        return started;
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.contains(text)) return true;
        return false;
    }

    private String text(Activity a, String idName) {
        return ((TextView) a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()))).getText().toString();
    }

    private View view(Activity a, String idName) {
        return a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
    }

    // Job 1: JPush broadcasts to MyReceiver.
    @Test
    public void jpushBroadcastsRegisterReceiveAndOpenTheApp() throws Exception {
        send(new Intent("cn.jpush.android.intent.REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "rid1"));
        assertNull(nextActivity());
        send(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").putExtra("cn.jpush.android.NOTIFICATION_ID", 7));
        assertEquals(88, App.adCounter);

        send(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "科目一模拟考试")
                .putExtra("cn.jpush.android.EXTRA", "{\"url\":\"https://example.com/a\",\"isLocalNotify\":\"true\"}"));
        assertEquals("科目一模拟", PreferenceUtil.getString("notifyTitle", ""));
        assertEquals("https://example.com/a", PreferenceUtil.getString("notifyUrl", ""));
        assertTrue(PreferenceUtil.getBoolean("isLocalNotify", false));
        assertEquals(1, App.adCounter);
        assertEquals(SplashActivity.class.getName(), target(nextActivity()));

        // An alipays link opens the outside-link screen, which hands the link to the Alipay app.
        send(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"url\":\"alipays://platformapi/startapp?appId=1\",\"isLocalNotify\":\"no\"}"));
        assertEquals(2, App.adCounter);
        assertFalse(PreferenceUtil.getBoolean("isLocalNotify", true));
        assertEquals("科目一模拟", PreferenceUtil.getString("notifyTitle", ""));
        Activity browser = open(nextActivity());
        Intent view = nextActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("alipays://platformapi/startapp?appId=1", view.getDataString());
        assertTrue(browser.isFinishing());
    }

    // Job 2: a vendor-channel click hands its payload to OpenClickActivity.
    @Test
    public void vendorClickStoresReportsAndOpensTheApp() throws Exception {
        PreferenceUtil.put("isLocalNotify", true);
        Activity click = open(new Intent(run.app(), OpenClickActivity.class).putExtra("JMessageExtra",
                "{\"msg_id\":\"m1\",\"rom_type\":2,\"n_title\":\"新题库已上线\",\"n_content\":\"快来练习\",\"n_extras\":{\"url\":\"https://example.com/n\"}}"));
        assertEquals("新题库已上", PreferenceUtil.getString("notifyTitle", ""));
        assertEquals("https://example.com/n", PreferenceUtil.getString("notifyUrl", ""));
        assertFalse(PreferenceUtil.getBoolean("isLocalNotify", true));
        assertTrue(logged("JPushInterface", "msgId=m1 romType=2"));
        assertEquals(1, App.adCounter);
        assertEquals(SplashActivity.class.getName(), target(nextActivity()));
        assertTrue(click.isFinishing());
    }

    // The payload from the data URI; an alipays link; a bad n_extras (the Oppo screen then reports nothing).
    @Test
    public void vendorClickPayloadVariants() throws Exception {
        String alipay = "{\"msg_id\":\"m2\",\"rom_type\":4,\"n_title\":\"领取\",\"n_extras\":{\"url\":\"alipays://platformapi/startapp?x=1\"}}";
        open(new Intent(run.app(), OpenClickOppoActivity.class).setData(Uri.parse(alipay)));
        assertEquals("领取", PreferenceUtil.getString("notifyTitle", ""));
        assertEquals(2, App.adCounter);
        assertEquals(BrowserUrlActivity.class.getName(), target(nextActivity()));

        String bad = "{\"msg_id\":\"m3\",\"rom_type\":1,\"n_title\":\"提醒\",\"n_extras\":\"oops\"}";
        open(new Intent(run.app(), OpenClickActivity.class).putExtra("JMessageExtra", bad));
        assertEquals("", PreferenceUtil.getString("notifyUrl", "x"));
        assertTrue(logged("JPushInterface", "msgId=m3"));
        assertEquals(SplashActivity.class.getName(), target(nextActivity()));
        open(new Intent(run.app(), OpenClickOppoActivity.class).putExtra("JMessageExtra", bad.replace("m3", "m4")));
        assertEquals("提醒", PreferenceUtil.getString("notifyTitle", ""));
        assertFalse(logged("JPushInterface", "msgId=m4"));
        assertEquals(SplashActivity.class.getName(), target(nextActivity()));
    }

    private static final String CONTENT = "{\"item\":[{\"title\":\"今日练习\",\"content\":\"做完10道题\",\"url\":\"https://example.com/p\",\"type\":\"3\",\"go\":\"appBrowser\"}]}";

    // Job 3: a wake through JPush's wake activity starts the lock-screen services and the local push; a tap opens the app.
    @Test
    public void wakeStartsLockScreenServicesAndLocalPush() throws Exception {
        BFYConfig.setParam("isShowLockScreen", "1");
        NotifyPushHelper.loadNotifyContent(CONTENT);
        String today = DateUtil.formatDate(System.currentTimeMillis());
        PreferenceUtil.put(today, 0);
        PreferenceUtil.put("lastPushTime", 0L);
        Activity woke = open(new Intent("cn.jpush.android.intent.DActivity").setClass(run.app(), PushWakedOneActivity.class));
        idle(0);
        assertTrue(woke.isFinishing());
        assertEquals(java.util.Arrays.asList("KeepService", "BouncedService"), runServices());
        assertEquals(1, PreferenceUtil.getInt(today, 0));
        assertTrue(PreferenceUtil.getLong("lastPushTime", 0L) > 0);

        idle(1000);
        NotificationManager nm = run.app().getSystemService(NotificationManager.class);
        Notification push = shadowOf(nm).getNotification(54543435);
        assertNotNull(push);
        assertEquals("今日练习", push.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("做完10道题", String.valueOf(push.extras.getCharSequence(Notification.EXTRA_TEXT)));
        push.contentIntent.send();
        idle(0);
        assertEquals("https://example.com/p", PreferenceUtil.getString("notifyUrl", ""));
        assertTrue(PreferenceUtil.getBoolean("isLocalNotify", false));
        assertEquals(SplashActivity.class.getName(), target(nextActivity()));
    }

    // The push waits 15 minutes, stops above the daily cap; the lock screen stays off unless switched on.
    @Test
    public void wakePushGaps() throws Exception {
        NotifyPushHelper.loadNotifyContent(CONTENT);
        String today = DateUtil.formatDate(System.currentTimeMillis());
        Intent wake = new Intent("cn.jpush.android.intent.WakedReceiver");
        PreferenceUtil.put(today, 2);
        PreferenceUtil.put("lastPushTime", System.currentTimeMillis() - 10 * 60 * 1000L);
        send(wake);
        assertEquals(2, PreferenceUtil.getInt(today, 0));
        assertTrue(runServices().isEmpty());

        PreferenceUtil.put("lastPushTime", System.currentTimeMillis() - 16 * 60 * 1000L);
        BFYConfig.setParam("wakeupPushMaxNum", "2");
        PreferenceUtil.put(today, 3);
        send(wake);
        idle(1000);
        assertEquals(3, PreferenceUtil.getInt(today, 0));
        assertNull(shadowOf(run.app().getSystemService(NotificationManager.class)).getNotification(54543435));

        PreferenceUtil.put(today, 1);
        send(wake);
        idle(1000);
        assertEquals(2, PreferenceUtil.getInt(today, 0));
        assertNotNull(shadowOf(run.app().getSystemService(NotificationManager.class)).getNotification(54543435));
    }

    // Job 4: the keep-alive service, screen on (lock-screen clock), unlock (3 s prompt, then clean-up), the 30-minute report.
    @Test
    public void keepServiceScreenOnUnlockAndReport() throws Exception {
        KeepService keep = Robolectric.buildService(KeepService.class).create().get();
        services.put(KeepService.class, keep);
        Notification fg = shadowOf(keep).getLastForegroundNotification();
        assertEquals(1024, shadowOf(keep).getLastForegroundNotificationId());
        assertEquals("官方合作 永久免费", fg.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), target(shadowOf(fg.contentIntent).getSavedIntent()));
        while (nextActivity() != null) ;

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(run.app(), NotificationActivity.class);
        shadowOf(run.app().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(Collections.singletonList("BouncedService"), runServices());
        Intent clock = nextActivity();
        assertEquals(NotificationActivity.class.getName(), target(clock));
        Activity lock = open(clock);
        idle(500);
        assertEquals(DateUtil.formatTime(System.currentTimeMillis()), text(lock, "tv_time"));
        assertTrue(text(lock, "tv_date").startsWith(DateUtil.toDisplayDate(DateUtil.formatDate(System.currentTimeMillis()))));
        View slide = view(lock, "cl_bottom");
        long t = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 10, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, slide.getWidth() * 0.8f, 10, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, slide.getWidth() * 0.8f, 10, 0));
        assertTrue(lock.isFinishing());

        send(new Intent(Intent.ACTION_USER_PRESENT));
        runServices();
        assertTrue(PreferenceStore.getInstance().getLong("unLockDate", 0L) > 0);
        assertTrue(logged("AppEvent", "999test user=start"));
        Activity prompt = open(nextActivity());
        assertEquals(NotificationNullActivity.class, prompt.getClass());
        idle(1000);
        assertTrue(text(prompt, "tv_clear").matches("一键清理 [12]s"));
        idle(2500);
        assertEquals(ClearActivity.class.getName(), target(nextActivity()));
        assertTrue(prompt.isFinishing());

        idle(30 * 60 * 1000L);
        assertTrue(logged("AppEvent", "999test user=30"));
    }

    // The prompt needs an unlock stamp and closes on needNull; a tap opens the clean-up at once.
    @Test
    public void unlockPromptGates() throws Exception {
        Intent popup = new Intent(run.app(), NotificationNullActivity.class);
        assertTrue(open(popup).isFinishing());
        PreferenceStore.getInstance().putLong("unLockDate", 1L);
        assertTrue(open(new Intent(popup).putExtra("needNull", "1")).isFinishing());
        Activity prompt = open(popup);
        assertFalse(prompt.isFinishing());
        view(prompt, "cl_close").performClick();
        assertEquals(ClearActivity.class.getName(), target(nextActivity()));
        idle(3000);
        assertNull(nextActivity());
    }

    // Job 4: a removed task restarts the keep-alive service; the job restarts both services and schedules itself again.
    @Test
    public void restartAndJobReschedule() throws Exception {
        KeepService keep = Robolectric.buildService(KeepService.class).create().get();
        keep.onTaskRemoved(new Intent());
        AlarmManager alarms = run.app().getSystemService(AlarmManager.class);
        assertEquals(KeepService.class.getName(), target(shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent()));

        MyJobService job = Robolectric.buildService(MyJobService.class).create().get();
        assertFalse(job.onStartJob(null));
        assertEquals(java.util.Arrays.asList("KeepService", "BouncedService"), runServices());
        JobInfo next = run.app().getSystemService(JobScheduler.class).getPendingJob(8);
        assertEquals(5000, next.getMinLatencyMillis());
        assertTrue(next.isPersisted());
    }

    // Job 5: the clean-up animation, the freed space, the reward video, then the app.
    @Test
    public void clearShowsFreedSpaceAdThenApp() throws Exception {
        PreferenceUtil.put("isFirstUse", false);
        run.app().getSharedPreferences("bfy_preference", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(banAdWatch);
        // The endless bubble animations move Robolectric's clock on until the 8 s clean-up stops them.
        ClearActivity clear = (ClearActivity) run.start(new Intent(run.app(), ClearActivity.class));
        idle(8500);
        assertEquals(java.util.Arrays.asList("true", "false"), banAd);
        assertFalse(clear.bigAnimatorSet.isRunning() || clear.roundFiveAnimatorSet.isRunning());
        assertEquals(View.INVISIBLE, view(clear, "cl_clear").getVisibility());
        assertEquals(View.VISIBLE, view(clear, "tv_close").getVisibility());
        assertEquals(View.VISIBLE, view(clear, "ll_over").getVisibility());
        assertTrue(text(clear, "tv_clear_size").matches("已释放[1-8]\\d\\dMB空间"));
        clear.onBackPressed();
        assertFalse(clear.isFinishing());
        view(clear, "tv_close").performClick();
        assertEquals(199, App.adCounter);
        Intent main = nextActivity();
        assertEquals(MainActivity.class.getName(), target(main));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        view(clear, "tv_close").performClick();
        assertNull(nextActivity());
    }

    // First use, or ads first initialised on this screen, goes through the splash; an ad-free user sees no video.
    @Test
    public void clearRoutesAndAdGate() throws Exception {
        App.isAdInitialized = false;
        PreferenceUtil.put("isFirstUse", false);
        BFYConfig.setParam("reviewState", "true");
        run.app().getSharedPreferences("bfy_preference", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(banAdWatch);
        Activity clear = Robolectric.buildActivity(ClearActivity.class).setup().get();
        idle(8500);
        assertTrue(banAd.isEmpty());
        view(clear, "tv_close").performClick();
        assertEquals(SplashActivity.class.getName(), target(nextActivity()));

        App.isAdInitialized = true;
        PreferenceUtil.put("isFirstUse", true);
        clear = Robolectric.buildActivity(ClearActivity.class).setup().get();
        idle(8500);
        assertEquals(java.util.Arrays.asList("true", "false"), banAd);
        view(clear, "tv_close").performClick();
        assertEquals(SplashActivity.class.getName(), target(nextActivity()));
    }
}
