package com.raldator.drivingtestbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.bean.ExamBean;
import com.raldator.drivingtestbook.fragment.PersonalFragment;
import com.raldator.drivingtestbook.view.answerView.AnswerCardView;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.ads.RewardAdHelper;
import app.base.core.ui.ExamController;
import app.dialog.AppUtils;
import app.driving.core.data.AnswerRecordStore;
import io.realm.Realm;

/** Personal tab, settings and clock-in: what they show, what they store and which screens their taps open. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    private final AppRunner run = new AppRunner();
    private ActivityController<? extends Activity> main;

    @Before
    public void reset() {
        BaseActivity.lastClickTime = 0;
        for (String key : "updateVersion updateApk PrivacyPolicy UrlTypePrivacy UrlTypeUserAgreement".split(" ")) BFYConfig.setParam(key, null);
        PreferenceUtil.put("driveType", "xc");
        PreferenceUtil.put("practiceKmType", "km1");
        boolean[] done = {false};
        AnswerRecordStore.syncLocal(run.app(), new AnswerRecordStore.Callback() {
            public void onSuccess() { done[0] = true; }
            public void onError(String message) { throw new AssertionError(message); }
        });
        while (!done[0]) run.settle(100);
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent(run.app(), screen)).setup();
        run.top = controller.get();
        run.settle(1000);
        return controller;
    }

    private MainActivity personalTab() {
        main = open(MainActivity.class);
        tap("tab_personal");
        for (Dialog d : run.dialogs()) d.dismiss();
        return (MainActivity) main.get();
    }

    private void back(ActivityController<? extends Activity> screen) {
        run.top = screen.get();
        screen.pause().stop().restart().start().resume();
        run.settle(500);
    }

    private void tap(String id) {
        BaseActivity.lastClickTime = 0;
        run.click(id);
        run.settle(500);
    }

    /** A tap that opens a page outside the app: the intent it sent. */
    private Intent tapOut(String id, long ms) {
        BaseActivity.lastClickTime = 0;
        run.find(id).performClick();
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        return shadowOf(run.app()).getNextStartedActivity();
    }

    private void event(int what) {
        ExamController.postEvent(what, null);
        run.settle(100);
    }

    private String text(String id) {
        return ((TextView) run.find(id)).getText().toString();
    }

    private int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void row(int i) {
        BaseActivity.lastClickTime = 0;
        ((RecyclerView) run.find("rc_personal")).findViewHolderForAdapterPosition(i).itemView.performClick();
        run.settle(1000);
    }

    private void slide(MainActivity home, int i) {
        home.personalFragment.banner.bannerLastClickTime = 0;
        ((ViewGroup) home.personalFragment.banner.banner_home.getChildAt(0)).getChildAt(i).performClick();
        run.settle(500);
    }

    private void answer(int option) {
        AnswerCardView cards = (AnswerCardView) run.find("answerCardView");
        View card = ((RecyclerView) cards.vp2.getChildAt(0)).findViewHolderForLayoutPosition(cards.vp2.getCurrentItem()).itemView;
        ((ViewGroup) card.findViewById(R.id.ll_card_options)).getChildAt(option).performClick();
        run.settle(1000);
    }

    private static String day(Calendar c) {
        return new SimpleDateFormat("yyyy.M.d").format(c.getTime());
    }

    // Job 1: the tab shows clock-in days, done/total per question type and exam count; its taps open screens.
    @Test
    public void personalTabShowsRecordsAndOpensScreens() {
        PreferenceUtil.put("clockDay", "2024.3.1-2024.3.2");
        personalTab();
        assertEquals("累计打卡：2天", text("tv_clock_day"));
        assertTrue(run.texts().containsAll(java.util.List.of("单选题", "0/9", "判断题", "0/11", "已考0次")));
        row(0);
        assertTrue(run.top instanceof TopicActivity);
        assertEquals("24", PreferenceUtil.getString("intoMkId", ""));
        assertEquals("单选题", text("tv_title"));
        back(main);
        tap("iv_setting");
        assertTrue(run.top instanceof SettingActivity);
        back(main);
        tap("tv_clock_day");
        assertTrue(run.top instanceof ClockActivity);
    }

    // The medal is the highest tier reached (the finished practice above all); events 13 and 14 refresh medal and exam count.
    @Test
    public void medalTiersAndRefreshEvents() {
        PersonalFragment tab = personalTab().personalFragment;
        assertEquals(R.mipmap.icon_medal_t_0, image(tab.iv_home_practice_medal));
        assertEquals(View.INVISIBLE, tab.iv_medal_name.getVisibility());
        for (String tier : "km1_xc_medal30 km1_xc_medal1200 km4_xc_medal1500".split(" ")) PreferenceUtil.put(tier, 1);
        event(13);
        assertEquals(R.mipmap.icon_medal_t_6, image(tab.iv_home_practice_medal));
        PreferenceUtil.put(AppUtils.buildPracticeKey("practiceOver"), 1);
        event(13);
        assertEquals(R.mipmap.icon_medal_b_8, image(tab.iv_medal_name));

        Realm store = Realm.getDefaultInstance();
        store.beginTransaction();
        for (String km : new String[]{"km1", "km4"}) {
            ExamBean exam = new ExamBean();
            exam.setJiazhaoType("xc");
            exam.setKmType(km);
            store.copyToRealm(exam);
        }
        store.commitTransaction();
        event(14);
        assertEquals("已考1次", text("tv_exam_times"));
    }

    // Banner slide: learn dialog and reward ad the first time, straight in once unlocked; closing it, the
    // recommendation's video opens the slide's topic, which loads.
    @Test
    public void bannerSlidesOpenTheirTopic() {
        MainActivity home = personalTab();
        slide(home, 0);
        tap("ivDismiss");
        tap("ivDismiss");
        tap("ivDismiss");
        tap("flWatchAd");
        run.settle(1000);
        assertTrue(run.top instanceof TopicActivity);
        assertEquals("15", PreferenceUtil.getString("intoMkId", ""));
        assertFalse(RewardAdHelper.loadingDialog.isShow());
        back(main);
        slide(home, 0);
        assertTrue(run.top instanceof MainActivity);
        tap("flWatchAd");
        run.settle(1000);
        assertTrue(run.top instanceof TopicActivity);
        assertEquals("15", PreferenceUtil.getString("intoMkId", ""));
        assertTrue(AppUtils.isItemUnlocked("xc_km1_15"));
        back(main);
        PreferenceUtil.put("intoMkId", "");
        slide(home, 0);
        assertTrue(run.top instanceof TopicActivity);
        assertEquals("15", PreferenceUtil.getString("intoMkId", ""));

    }

    // The privacy tag shows until the new policy is opened in settings; the update tip shows with a newer version;
    // the bullet screen stands still while the tab is hidden.
    @Test
    public void privacyTagUpdateTipAndBulletScreen() {
        BFYConfig.setParam("PrivacyPolicy", "https://example.org/privacy-2");
        BFYConfig.setParam("UrlTypePrivacy", "https://example.org/privacy-2");
        MainActivity home = personalTab();
        assertEquals(View.VISIBLE, home.personalFragment.viewTag.getVisibility());
        assertEquals(View.GONE, run.find("iv_update_tips").getVisibility());
        View comment = home.personalFragment.bulletScreenView.getChildAt(0);
        tap("tab_exam");
        float x = comment.getTranslationX();
        run.settle(1000);
        assertEquals(x, comment.getTranslationX(), 0f);
        tap("tab_personal");
        assertTrue(comment.getTranslationX() < x);

        tap("iv_setting");
        assertEquals(View.VISIBLE, run.find("viewTag").getVisibility());
        assertEquals("https://example.org/privacy-2", tapOut("flPrivacyPolicy", 0).getDataString());
        back(main);
        assertEquals(View.GONE, home.personalFragment.viewTag.getVisibility());

        BFYConfig.setParam("updateVersion", "99999");
        personalTab();
        assertEquals(View.VISIBLE, run.find("iv_update_tips").getVisibility());
    }

    // Job 2: settings: no newer version, version line after six quick taps, terms link, contact page, precautions.
    @Test
    public void settingsScreen() throws Exception {
        BFYConfig.setParam("UrlTypeUserAgreement", "https://example.org/terms");
        ActivityController<SettingActivity> settings = open(SettingActivity.class);
        assertEquals(com.blankj.utilcode.util.AppUtils.getAppName(), text("tvAppName"));
        assertNull(tapOut("flUpdate", 500));
        assertTrue(ShadowToast.showedCustomToast(run.app().getString(R.string.toast_latest_version), android.R.id.message));
        View about = run.find("cl_about");
        for (int i = 0; i < 5; i++) about.performClick();
        Thread.sleep(450);
        for (int i = 0; i < 5; i++) about.performClick();
        assertEquals(View.INVISIBLE, run.find("tvVersion").getVisibility());
        about.performClick();
        assertEquals(View.VISIBLE, run.find("tvVersion").getVisibility());
        assertTrue(text("tvVersion").startsWith("版本 " + com.blankj.utilcode.util.AppUtils.getAppVersionName() + " / "));

        assertEquals("https://example.org/terms", tapOut("flTermsOfUse", 0).getDataString());
        back(settings);
        tap("flCallUs");
        Activity callUs = run.top;
        assertTrue(callUs instanceof CallUsActivity);
        tap("iv_back");
        assertTrue(callUs.isFinishing());
        back(settings);
        tap("flPrecautions");
        assertTrue(run.top instanceof PrecautionsActivity);
    }

    // A newer version: without the storage permissions the SDK's update opens the address; with them the APK is
    // downloaded and handed to the installer.
    @Test
    public void updateDownloadsOnlyWithStoragePermissions() throws Exception {
        byte[] apk = "apk-bytes".getBytes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", ex -> { ex.sendResponseHeaders(200, apk.length); ex.getResponseBody().write(apk); ex.close(); });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            BFYConfig.setParam("updateVersion", "99999");
            BFYConfig.setParam("updateApk", url);
            personalTab();
            tap("iv_setting");
            assertEquals(View.VISIBLE, run.find("iv_vip").getVisibility());
            assertEquals(url, tapOut("flUpdate", 1000).getDataString());
            assertTrue(App.peekInstance().skipNextAd);

            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf(run.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            File file = new File(run.app().getFilesDir(), "oil/" + com.blankj.utilcode.util.AppUtils.getAppVersionName());
            Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(run.app(),
                    run.app().getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
            shadowOf(run.app().getPackageManager()).addResolveInfoForIntent(install, new ResolveInfo());
            Intent sent = tapOut("flUpdate", 2000);
            assertTrue(ShadowToast.showedCustomToast("正在下载...", android.R.id.message));
            assertEquals("apk-bytes", new String(Files.readAllBytes(file.toPath())));
            assertTrue(install.filterEquals(sent));
        } finally {
            server.stop(0);
        }
    }

    // Job 3: the day's first answer clocks in today; the tab counts the days, the calendar starts at the first
    // clock-in month, opens on this one and marks each day.
    @Test
    public void answeringClocksInToday() {
        Calendar first = Calendar.getInstance(), now = Calendar.getInstance();
        first.add(Calendar.MONTH, -2);
        first.set(Calendar.DAY_OF_MONTH, 3);
        String firstDay = new SimpleDateFormat("yyyy.MM.dd").format(first.getTime());
        PreferenceUtil.put("clockFirstDay", firstDay);
        PreferenceUtil.put("clockDay", day(first));
        personalTab();
        row(1);
        answer(0);
        answer(1);
        assertEquals(day(first) + "-" + day(now), PreferenceUtil.getString("clockDay", ""));
        assertEquals(firstDay, PreferenceUtil.getString("clockFirstDay", ""));
        back(main);
        assertEquals("累计打卡：2天", text("tv_clock_day"));
        assertTrue(run.texts().contains("1/11"));
        RecyclerView strip = ((MainActivity) main.get()).personalFragment.cl_rili.rc_calendar;
        assertTrue(strip.findViewHolderForAdapterPosition(now.get(Calendar.DAY_OF_MONTH) - 1).itemView.findViewById(R.id.tv_day).getBackground() != null);
        tap("tv_clock_day");
        assertEquals("002", text("tv_day1") + text("tv_day2") + text("tv_day3"));
        RecyclerView months = (RecyclerView) run.find("dpv_calendar");
        assertEquals(2 + 1 + 24, months.getAdapter().getItemCount());
        assertTrue(marked(2, now.get(Calendar.DAY_OF_MONTH)));
        months.scrollToPosition(0);
        run.settle(100);
        assertTrue(marked(0, 3));
        assertFalse(marked(0, 4));
    }

    private boolean marked(int position, int dayOfMonth) {
        RecyclerView months = (RecyclerView) run.find("dpv_calendar");
        ViewGroup grid = (ViewGroup) ((ViewGroup) months.findViewHolderForAdapterPosition(position).itemView).getChildAt(1);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cell = (TextView) grid.getChildAt(i);
            if (cell.getText().toString().equals(String.valueOf(dayOfMonth))) return cell.getBackground() != null;
        }
        throw new AssertionError("no day " + dayOfMonth);
    }
}
