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
import com.raldator.drivingtestbook.bean.NotifyContentDataBean;
import com.raldator.drivingtestbook.push.activity.BrowserUrlActivity;
import com.raldator.drivingtestbook.push.activity.OpenClickActivity;
import com.raldator.drivingtestbook.push.activity.OpenClickOppoActivity;
import com.raldator.drivingtestbook.push.activity.PushWakedOneActivity;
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.common.util.DateUtil;
import app.push.notify.NotifyPushHelper;
import util.common.storage.prefs.PreferenceStore;

/** Push, wake-up, lock screen and clean-up. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String CONTENT = "{\"item\":[{\"title\":\"今日练习\",\"content\":\"做完10道题\",\"url\":\"https://e.com/p\",\"type\":\"3\",\"go\":\"appBrowser\"}]}";
    private final AppRunner run = new AppRunner();
    private final Map<Class<?>, Service> services = new HashMap<>();
    private final List<Boolean> banAd = new ArrayList<>();
    private final SharedPreferences.OnSharedPreferenceChangeListener watch = (p, k) -> {
        if ("banAd".equals(k)) banAd.add(p.getBoolean(k, false));
    };

    @Before
    public void reset() {
        App.launchSource = 0;
        App.isAdInitialized = true;
        for (String key : new String[]{"isShowLockScreen", "wakeupPushMaxNum", "reviewState", "notifyLocalJson"}) BFYConfig.setParam(key, null);
        ReflectionHelpers.setStaticField(NotifyContentDataBean.class, "instance", null);
        PreferenceStore.getInstance().putLong("unLockDate", 0L);
        run.app().getSharedPreferences("bfy_preference", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(watch);
        ShadowLog.clear();
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void send(String action, String... extras) {
        Intent intent = new Intent(action).setPackage(run.app().getPackageName());
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        run.app().sendBroadcast(intent);
        idle(0);
    }

    private Intent next() {
        return shadowOf(run.app()).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(target(intent)).asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs the services the app started, as the system would (Robolectric only records the calls). */
    private List<String> runServices() throws Exception {
        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(run.app()).getNextStartedService()) != null; ) {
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

    private View view(Activity a, String idName) {
        return a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
    }

    private String text(Activity a, String idName) {
        return ((TextView) view(a, idName)).getText().toString();
    }

    private Notification localPush() {
        return shadowOf(run.app().getSystemService(NotificationManager.class)).getNotification(54543435);
    }

    @Test
    public void jpushBroadcastsToMyReceiver() throws Exception {
        send("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "r1");
        assertNull(next());
        send("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "cn.jpush.android.EXTRA", "");
        assertEquals(88, App.launchSource);
        send("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "科目一模拟考试",
                "cn.jpush.android.EXTRA", "{\"url\":\"https://e.com/a\",\"isLocalNotify\":\"true\"}");
        assertEquals("科目一模拟", PreferenceUtil.getString("notifyTitle", ""));
        assertEquals("https://e.com/a", PreferenceUtil.getString("notifyUrl", ""));
        assertTrue(PreferenceUtil.getBoolean("isLocalNotify", false));
        assertEquals(1, App.launchSource);
        assertEquals(SplashActivity.class.getName(), target(next()));

        // An alipays link goes to the outside-link screen, which hands it to the Alipay app.
        send("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", "{\"url\":\"alipays://platformapi/x\",\"isLocalNotify\":\"no\"}");
        assertEquals(2, App.launchSource);
        assertFalse(PreferenceUtil.getBoolean("isLocalNotify", true));
        Activity browser = open(next());
        assertEquals("alipays://platformapi/x", next().getDataString());
        assertTrue(browser.isFinishing());
    }

    @Test
    public void vendorClickStoresReportsAndOpensApp() throws Exception {
        PreferenceUtil.put("isLocalNotify", true);
        Activity click = open(new Intent(run.app(), OpenClickActivity.class).putExtra("JMessageExtra",
                "{\"msg_id\":\"m1\",\"rom_type\":2,\"n_title\":\"新题库已上线\",\"n_extras\":{\"url\":\"https://e.com/n\"}}"));
        assertEquals("新题库已上", PreferenceUtil.getString("notifyTitle", ""));
        assertEquals("https://e.com/n", PreferenceUtil.getString("notifyUrl", ""));
        assertFalse(PreferenceUtil.getBoolean("isLocalNotify", true));
        assertTrue(logged("JPushInterface", "msgId=m1 romType=2"));
        assertEquals(1, App.launchSource);
        assertEquals(SplashActivity.class.getName(), target(next()));
        assertTrue(click.isFinishing());
    }

    // Payload in the data URI with an alipays link; a bad n_extras stops the Oppo screen's report.
    @Test
    public void vendorClickPayloadVariants() throws Exception {
        open(new Intent(run.app(), OpenClickOppoActivity.class).setData(Uri.parse("{\"msg_id\":\"m2\",\"n_title\":\"领取\",\"n_extras\":{\"url\":\"alipays://platformapi/y\"}}")));
        assertEquals("领取", PreferenceUtil.getString("notifyTitle", ""));
        assertEquals(2, App.launchSource);
        assertEquals(BrowserUrlActivity.class.getName(), target(next()));

        open(new Intent(run.app(), OpenClickOppoActivity.class).putExtra("JMessageExtra", "{\"msg_id\":\"m4\",\"n_title\":\"提醒\",\"n_extras\":\"oops\"}"));
        assertEquals("提醒", PreferenceUtil.getString("notifyTitle", ""));
        assertFalse(logged("JPushInterface", "msgId=m4"));
        assertEquals(SplashActivity.class.getName(), target(next()));
    }

    // A wake to a process that ran only App: the contents come from the stored parameter.
    @Test
    public void wakeStartsLockScreenAndLocalPush() throws Exception {
        BFYConfig.setParam("isShowLockScreen", "1");
        BFYConfig.setParam("notifyLocalJson", CONTENT);
        String today = DateUtil.formatDate(System.currentTimeMillis());
        PreferenceUtil.put(today, 0);
        PreferenceUtil.put("lastPushTime", 0L);
        Activity woke = open(new Intent("cn.jpush.android.intent.DActivity").setClass(run.app(), PushWakedOneActivity.class));
        idle(0);
        assertTrue(woke.isFinishing());
        assertEquals(Arrays.asList("KeepService", "BouncedService"), runServices());
        assertNotNull(run.app().getSystemService(JobScheduler.class).getPendingJob(8));
        assertEquals(1, PreferenceUtil.getInt(today, 0));
        idle(1000);
        Notification push = localPush();
        assertEquals("今日练习", push.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("做完10道题", String.valueOf(push.extras.getCharSequence(Notification.EXTRA_TEXT)));
        push.contentIntent.send();
        idle(0);
        assertEquals("https://e.com/p", PreferenceUtil.getString("notifyUrl", ""));
        assertTrue(PreferenceUtil.getBoolean("isLocalNotify", false));
        assertEquals(SplashActivity.class.getName(), target(next()));
    }

    // The local push waits 15 minutes and stops at the daily cap; the lock screen stays off by default.
    @Test
    public void wakePushLimits() throws Exception {
        NotifyPushHelper.loadNotifyContent(CONTENT);
        String today = DateUtil.formatDate(System.currentTimeMillis());
        PreferenceUtil.put(today, 2);
        PreferenceUtil.put("lastPushTime", System.currentTimeMillis() - 10 * 60 * 1000L);
        send("cn.jpush.android.intent.WakedReceiver");
        assertEquals(2, PreferenceUtil.getInt(today, 0));
        assertTrue(runServices().isEmpty());

        PreferenceUtil.put("lastPushTime", System.currentTimeMillis() - 16 * 60 * 1000L);
        BFYConfig.setParam("wakeupPushMaxNum", "2");
        send("cn.jpush.android.intent.WakedReceiver");
        idle(1000);
        assertEquals(2, PreferenceUtil.getInt(today, 0));
        assertNull(localPush());
    }

    @Test
    public void keepServiceScreenOnUnlockAndReport() throws Exception {
        KeepService keep = Robolectric.buildService(KeepService.class).create().get();
        services.put(KeepService.class, keep);
        Notification fg = shadowOf(keep).getLastForegroundNotification();
        assertEquals("官方合作 永久免费", fg.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), target(shadowOf(fg.contentIntent).getSavedIntent()));
        while (next() != null) ;

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(run.app(), NotificationActivity.class);
        shadowOf(run.app().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        send(Intent.ACTION_SCREEN_ON);
        assertEquals(Collections.singletonList("BouncedService"), runServices());
        Activity lock = open(next());
        idle(500);
        long now = System.currentTimeMillis();
        assertEquals(DateUtil.formatTime(now), text(lock, "tv_time"));
        assertTrue(text(lock, "tv_date").startsWith(DateUtil.toDisplayDate(DateUtil.formatDate(now))));
        View slide = view(lock, "cl_bottom");
        long t = SystemClock.uptimeMillis();
        float end = slide.getWidth() * 0.8f;
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 10, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, end, 10, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, end, 10, 0));
        assertTrue(lock.isFinishing());

        send(Intent.ACTION_USER_PRESENT);
        runServices();
        assertTrue(PreferenceStore.getInstance().getLong("unLockDate", 0L) > 0);
        assertTrue(logged("AppEvent", "999test user=start"));
        Activity prompt = open(next());
        assertEquals(NotificationNullActivity.class, prompt.getClass());
        idle(1000);
        assertTrue(text(prompt, "tv_clear").matches("一键清理 [12]s"));
        idle(2500);
        assertEquals(ClearActivity.class.getName(), target(next()));
        idle(30 * 60 * 1000L);
        assertTrue(logged("AppEvent", "999test user=30"));
    }

    // The prompt needs an unlock stamp and closes on needNull; a tap opens the clean-up at once, a prompt left
    // early never opens it.
    @Test
    public void unlockPromptGates() throws Exception {
        Intent popup = new Intent(run.app(), NotificationNullActivity.class);
        assertTrue(open(popup).isFinishing());
        PreferenceStore.getInstance().putLong("unLockDate", 1L);
        assertTrue(open(new Intent(popup).putExtra("needNull", "1")).isFinishing());
        Activity prompt = open(popup);
        assertFalse(prompt.isFinishing());
        view(prompt, "cl_close").performClick();
        assertEquals(ClearActivity.class.getName(), target(next()));
        idle(3000);
        assertNull(next());
        Robolectric.buildActivity(NotificationNullActivity.class, popup).setup().pause().stop().destroy();
        idle(3000);
        assertNull(next());
    }

    @Test
    public void restartAndJobReschedule() throws Exception {
        Robolectric.buildService(KeepService.class).create().get().onTaskRemoved(new Intent());
        AlarmManager alarms = run.app().getSystemService(AlarmManager.class);
        assertEquals(KeepService.class.getName(), target(shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent()));

        assertFalse(Robolectric.buildService(MyJobService.class).create().get().onStartJob(null));
        assertEquals(Arrays.asList("KeepService", "BouncedService"), runServices());
        JobInfo job = run.app().getSystemService(JobScheduler.class).getPendingJob(8);
        assertEquals(5000, job.getMinLatencyMillis());
        assertTrue(job.isPersisted());
    }

    @Test
    public void clearShowsFreedSpaceAdThenApp() throws Exception {
        PreferenceUtil.put("isFirstUse", false);
        // The endless bubble animations move Robolectric's clock on until the 8 s clean-up stops them.
        ClearActivity clear = (ClearActivity) run.start(new Intent(run.app(), ClearActivity.class));
        idle(8500);
        assertEquals(Arrays.asList(true, false), banAd);
        assertFalse(clear.bigAnimatorSet.isRunning() || clear.roundFiveAnimatorSet.isRunning());
        assertEquals(View.INVISIBLE, view(clear, "cl_clear").getVisibility());
        assertEquals(View.VISIBLE, view(clear, "tv_close").getVisibility());
        assertTrue(text(clear, "tv_clear_size").matches("已释放[1-8]\\d\\dMB空间"));
        clear.onBackPressed();
        assertFalse(clear.isFinishing());
        view(clear, "tv_close").performClick();
        assertEquals(199, App.launchSource);
        Intent main = next();
        assertEquals(MainActivity.class.getName(), target(main));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        view(clear, "tv_close").performClick();
        assertNull(next());
    }

    // Ads first initialised here send the close through the splash; an ad-free user gets no video.
    @Test
    public void clearRoutesAndAdGate() throws Exception {
        App.isAdInitialized = false;
        PreferenceUtil.put("isFirstUse", false);
        BFYConfig.setParam("reviewState", "true");
        Activity clear = Robolectric.buildActivity(ClearActivity.class).setup().get();
        idle(8500);
        assertTrue(banAd.isEmpty());
        view(clear, "tv_close").performClick();
        assertEquals(SplashActivity.class.getName(), target(next()));
    }
}
