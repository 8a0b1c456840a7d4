package com.raldator.drivingtestbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.bean.answer.TimuBean;
import com.raldator.drivingtestbook.fragment.ExamFragment;
import com.raldator.drivingtestbook.fragment.KMFourFragment;
import com.raldator.drivingtestbook.fragment.KMOneFragment;
import com.raldator.drivingtestbook.view.exam.ExamProgressTwoView;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.ads.RewardAdHelper;
import app.driving.core.data.AnswerRecordStore;
import io.realm.Realm;

/** Home: MainActivity's tabs and start-up dialogs, the exam tab and the subject pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final AppRunner run = new AppRunner();
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void reset() {
        // The bus is static: screens of earlier tests would still answer this test's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        RewardAdHelper.loadingDialog = null;
        App.launchSource = 0;
        App.adPending = false;
        App.justClockedIn = false;
        BaseActivity.lastClickTime = 0;
        for (String key : new String[]{"reviewState", "showAdState", "updateVersion", "homeUrlBanner"}) BFYConfig.setParam(key, null);
        PreferenceUtil.put("driveType", "xc");
        PreferenceUtil.put("practiceKmType", "km1");
        PreferenceUtil.put("isFirstUse", false);
        PreferenceUtil.put("needUpdateDB", false);
        PreferenceUtil.put("needGuideDialog", false);
        PreferenceUtil.put("updateTopicDate", today);
        PreferenceUtil.put("recommendTimes", 0);
        PreferenceUtil.put("firstLogin2", true);
    }

    private MainActivity main() {
        MainActivity main = (MainActivity) run.start(new Intent(run.app(), MainActivity.class));
        run.settle(300);
        return main;
    }

    private void tap(View v) {
        BaseActivity.lastClickTime = 0;
        v.performClick();
        run.settle(300);
    }

    private void tap(String id) {
        tap(run.find(id));
    }

    /** The screen on top opened from home; home is on top again. */

    private void opened(Class<? extends Activity> screen, Activity back) {
        assertEquals(screen, run.top.getClass());
        run.top = back;
    }

    private static List<String> names(ViewGroup list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        return out;
    }

    private void tapItem(ViewGroup list, String name) {
        tap(list.getChildAt(names(list).indexOf(name)));
    }

    // Job 1: the four tabs, the update badge, back twice to exit.
    @Test
    public void tabsBadgeAndBackExit() {
        BFYConfig.setParam("updateVersion", "99999");
        MainActivity main = main();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_tab_update).getVisibility());
        String[] tabs = {"tab_web", "tab_skill", "tab_personal", "tab_exam"};
        int[] index = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            tap(tabs[i]);
            for (int t = 0; t < 4; t++) assertEquals(t == index[i], main.fragments.get(t).isVisible());
            assertTrue(run.find(tabs[i]).isSelected());
            assertEquals(index[i], main.currentTab);
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(back.getKeyCode(), back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        main.lastBackPressTime -= 2100;
        main.onKeyDown(back.getKeyCode(), back);
        assertFalse(main.isFinishing());
        main.onKeyDown(back.getKeyCode(), back);
        assertTrue(main.isFinishing());

        BFYConfig.setParam("updateVersion", null);
        assertEquals(View.GONE, main().findViewById(R.id.iv_tab_update).getVisibility());
    }

    // Job 2: the daily update dialog: closed, it comes again; its reward saves the day and plays the burst.
    @Test
    public void dailyUpdateDialog() {
        PreferenceUtil.put("updateTopicDate", "");
        MainActivity main = main();
        run.settle(1000);
        assertTrue(run.dialogs().isEmpty());
        run.settle(300);
        assertTrue(run.texts().contains("建议立即更新，以免影响考试"));
        // The page's entry tiles stay once the dialog is up.
        assertTrue(main.examFragment.examPaperView.kmOneFragment.iv_three_day.isShown());
        tap("iv_data_error_close");
        assertTrue(run.dialogs().isEmpty());
        assertEquals("", PreferenceUtil.getString("updateTopicDate", ""));

        main = main();
        run.settle(1500);
        tap(run.dialogs().get(0).findViewById(R.id.cl_update));
        assertTrue(run.dialogs().isEmpty());
        assertEquals(today, PreferenceUtil.getString("updateTopicDate", ""));
        // The burst played (under Robolectric it ends at its first frame).
        assertNotNull(ReflectionHelpers.getField(main.particleSmasherView, "animator"));

        main();
        run.settle(2000);
        assertTrue(run.dialogs().isEmpty());
        // Ad-free users are not asked.
        PreferenceUtil.put("updateTopicDate", "");
        BFYConfig.setParam("showAdState", "false");
        main();
        run.settle(2000);
        assertTrue(run.dialogs().isEmpty());
    }

    // Job 2: on first use the guide comes instead; its button starts practice.
    @Test
    public void guideOnFirstUse() {
        PreferenceUtil.put("needGuideDialog", true);
        PreferenceUtil.put("updateTopicDate", "");
        main();
        run.settle(2000);
        assertEquals(1, run.dialogs().size());
        assertTrue(run.texts().contains("点这里开始学习"));
        tap("tv_learn");
        assertFalse(PreferenceUtil.getBoolean("needGuideDialog", true));
        assertEquals(PracticeActivity.class, run.top.getClass());
    }

    // Job 3: a pending question-bank update syncs behind a loading dialog, then the daily dialog follows.
    @Test
    public void questionBankUpdate() {
        PreferenceUtil.put("needUpdateDB", true);
        PreferenceUtil.put("updateTopicDate", "");
        main();
        for (int i = 0; i < 50 && RewardAdHelper.loadingDialog.isShow(); i++) run.settle(100);
        TextView loading = ShadowDialog.getShownDialogs().get(0).findViewById(R.id.tvProgress);
        assertEquals("题库更新中...", loading.getText().toString());
        assertFalse(RewardAdHelper.loadingDialog.isShow());
        assertFalse(PreferenceUtil.getBoolean("needUpdateDB", true));
        assertTrue(Realm.getDefaultInstance().where(TimuBean.class).findAll().size() > 0);
        assertTrue(run.texts().contains("建议立即更新，以免影响考试"));
    }

    // Job 4: giving up a module asks to recommend another; watching opens it.
    @Test
    public void recommendDialogOpensTarget() {
        MainActivity main = main();
        KMOneFragment km1 = main.examFragment.examPaperView.kmOneFragment;
        tapItem(km1.rv_xmk, "难题攻克");
        tap("ivDismiss");
        tap("ivDismiss");
        tap("ivDismiss");
        tap("flWatchAd");
        opened(IconSkillAvtivity.class, main);
        assertEquals(1, PreferenceUtil.getInt("recommendTimes", 0));
        assertTrue(PreferenceUtil.getLong("xc_km1_14", 0) > 0);

        BFYConfig.setParam("tapRecommondDialog", "2");
        PreferenceUtil.put("firstLogin2", true);
        main.postEvent(3, "11");
        run.settle(0);
        tap("flWatchAd");
        opened(ExamTipsActivity.class, main);
        assertFalse(PreferenceUtil.getBoolean("isThreeDay", true));

        BFYConfig.setParam("tapRecommondDialog", "3");
        PreferenceUtil.put("firstLogin2", true);
        main.postEvent(3, "11");
        run.settle(0);
        tap("flWatchAd");
        opened(TopicActivity.class, main);
        assertEquals("15", PreferenceUtil.getString("intoMkId", ""));
        BFYConfig.setParam("tapRecommondDialog", null);
    }

    // Job 6: the header; a new licence type reloads the subject pages; the check-in banner leads to the personal tab.
    @Test
    public void examTabTypeChangeAndCheckIn() {
        PreferenceUtil.put("driveType", "hc");
        PreferenceUtil.put("practiceKmType", "km4");
        PreferenceUtil.put("clockDay", "2024.1.1-2024.1.2");
        App.justClockedIn = true;
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        run.top = main;
        run.settle(300);
        ExamFragment exam = main.examFragment;
        KMOneFragment km1 = exam.examPaperView.kmOneFragment;
        assertEquals("货车", exam.tv_type_name.getText().toString());
        assertEquals(1, exam.examPaperView.mViewPager.getCurrentItem());
        assertEquals(4, km1.examZxlxView.zxlxList.size());
        assertEquals("累计打卡：2天", exam.tv_clock_times.getText().toString());
        assertEquals(View.VISIBLE, exam.cl_clock.getVisibility());
        assertFalse(App.justClockedIn);
        assertEquals(View.GONE, km1.urlBannerView.getVisibility());

        tap(exam.tv_type_name);
        screen.pause();
        assertEquals(CarTypeActivity.class, run.top.getClass());
        tap("lnBus");
        tap("tvDone");
        assertTrue(run.top.isFinishing());
        assertEquals("kc", PreferenceUtil.getString("driveType", ""));
        assertEquals(0, exam.examPaperView.mViewPager.getCurrentItem());
        assertEquals(3, km1.examZxlxView.zxlxList.size());
        run.top = main;
        screen.resume();
        assertEquals("客车", exam.tv_type_name.getText().toString());

        tap(main.findViewById(R.id.cl_into_personal));
        assertTrue(main.personalFragment.isVisible());
        assertEquals(View.INVISIBLE, exam.cl_clock.getVisibility());
    }

    // Job 7: progress card, module grid and its unlock, practice strip, URL banner, subject tabs.
    @Test
    public void subjectPages() {
        boolean[] done = {false};
        AnswerRecordStore.syncLocal(run.app(), new AnswerRecordStore.Callback() {
            public void onSuccess() { done[0] = true; }
            public void onError(String message) { throw new AssertionError(message); }
        });
        while (!done[0]) run.settle(100);
        PreferenceUtil.put("xc_km1_learn_pos", 4);
        PreferenceUtil.put("xc_km1_examScore", 88);
        PreferenceUtil.put("xc_km1_nowExamScore", 92);
        PreferenceUtil.put("km1_xc_medal100", 1);
        BFYConfig.setParam("homeUrlBanner", "on,pic/jwl.png,https://example.com/ad");
        MainActivity main = main();
        KMOneFragment km1 = main.examFragment.examPaperView.kmOneFragment;
        KMFourFragment km4 = main.examFragment.examPaperView.kmFourFragment;
        ExamProgressTwoView card = km1.examProgressView;
        int total = Realm.getDefaultInstance().where(TimuBean.class).equalTo("driveType", "xc").equalTo("km", "km1").findAll().size();
        assertEquals(" /" + total + "题", card.tv_learn_tm_num.getText().toString());
        assertEquals("继续练习", card.tv_learn.getText().toString());
        assertEquals("5", card.tv_learn_progress.getText().toString());
        assertEquals("88-91", card.tv_exam_progress.getText().toString());
        assertEquals("92", card.tv_score.getText().toString());
        assertEquals(R.mipmap.icon_medal_t_2, shadowOf(card.iv_home_practice_medal.getDrawable()).getCreatedFromResId());
        tap(card.tv_learn);
        opened(PracticeActivity.class, main);
        tap(card.tv_exam);
        opened(ExamSelectActivity.class, main);

        main.postEvent(2, true);
        run.settle(0);
        tap(card.cl_update);
        assertEquals(today, PreferenceUtil.getString("updateTopicDate", ""));
        assertEquals(View.GONE, card.cl_update.getVisibility());
        assertEquals(View.VISIBLE, card.tv_update_done.getVisibility());

        assertEquals(List.of("三天保过", "内部资料", "难题攻克", "易错题", "我的错题", "文字题", "图片题", "夺命题", "我的收藏"), names(km1.rv_xmk));
        tapItem(km1.rv_xmk, "三天保过");
        opened(ThreeDayExamActivity.class, main);
        tapItem(km1.rv_xmk, "难题攻克");
        tap("flWatchAd");
        opened(TopicActivity.class, main);
        assertEquals("11", PreferenceUtil.getString("intoMkId", ""));
        assertTrue(PreferenceUtil.getLong("xc_km1_11", 0) > 0);
        tapItem(km1.rv_xmk, "难题攻克");
        opened(TopicActivity.class, main);
        assertNull(run.find("flWatchAd"));

        ViewGroup strip = km1.examZxlxView.recyclerView;
        assertEquals(List.of("考前复习", "单选题", "判断题"), names(strip));
        assertEquals(4, km4.examZxlxView.recyclerView.getChildCount());
        tapItem(strip, "考前复习");
        opened(TwoHourActivity.class, main);
        tapItem(strip, "判断题");
        opened(TopicActivity.class, main);
        assertEquals("22", PreferenceUtil.getString("intoMkId", ""));

        assertEquals(View.VISIBLE, km1.urlBannerView.getVisibility());
        tap(km1.urlBannerView);
        opened(UrlActivity.class, main);
        assertEquals("https://example.com/ad", PreferenceUtil.getString("myUrl", ""));

        tap(km1.iv_three_day);
        opened(IconSkillAvtivity.class, main);

        ViewGroup navigator = (ViewGroup) main.examFragment.examPaperView.view_tab.getChildAt(0);
        TextView km4Title = (TextView) ((ViewGroup) navigator.getChildAt(0)).getChildAt(1);
        assertEquals("科四", km4Title.getText().toString());
        tap(km4Title);
        assertEquals("km4", PreferenceUtil.getString("practiceKmType", ""));
        tapItem(km4.rv_xmk, "内部资料");
        tap("flWatchAd");
        opened(TopicActivity.class, main);
        assertEquals("10", PreferenceUtil.getString("intoMkId", ""));
        assertTrue(PreferenceUtil.getLong("xc_km4_10", 0) > 0);
    }
}
