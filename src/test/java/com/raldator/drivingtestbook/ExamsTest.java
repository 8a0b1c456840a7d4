package com.raldator.drivingtestbook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.bean.ExamBean;
import com.raldator.drivingtestbook.bean.answer.AnswerBean;
import com.raldator.drivingtestbook.view.answerView.AnswerCardView;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.dialog.AppUtils;
import app.driving.core.data.AnswerRecordStore;
import io.realm.Realm;

/** Exam choice, the tips gate, the mock exam and its result, the quick exam, the three-day plan. */
@RunWith(RobolectricTestRunner.class)
public class ExamsTest {
    private final AppRunner run = new AppRunner();

    @Before
    public void reset() {
        App.adPending = false;
        App.variant = "A";
        BFYConfig.setParam("reviewState", "false");
        PreferenceUtil.put("driveType", "xc");
        PreferenceUtil.put("practiceKmType", "km1");
        PreferenceUtil.put("isThreeDay", false);
        for (String key : new String[]{"mnks", "17", "15", "20"}) PreferenceUtil.put(AppUtils.buildPracticeKey(key), 0L);
        for (String key : new String[]{"examScore", "nowExamScore", "oneDay0"}) PreferenceUtil.put(AppUtils.buildPracticeKey(key), -1);
        boolean[] done = {false};
        AnswerRecordStore.syncLocal(run.app(), new AnswerRecordStore.Callback() {
            public void onSuccess() { done[0] = true; }
            public void onError(String message) { throw new AssertionError(message); }
        });
        while (!done[0]) run.settle(100);
    }

    private Activity start(Class<? extends Activity> screen) {
        for (Dialog d : run.dialogs()) d.dismiss();
        run.start(new Intent(run.app(), screen));
        run.settle(1000);
        return run.top;
    }

    private void tap(String id) {
        BaseActivity.lastClickTime = 0;
        run.click(id);
        run.settle(300);
    }

    private String text(String id) {
        return ((TextView) run.find(id)).getText().toString();
    }

    private boolean shown(String id) {
        View v = run.find(id);
        return v != null && v.isShown();
    }

    private static int exams(String title) {
        return Realm.getDefaultInstance().where(ExamBean.class).equalTo("examType", title).findAll().size();
    }

    /** Answers right cards, then wrong ones (one wrong option), on screen; pages on but after the last. */
    private void answer(int right, int wrong) {
        for (int n = 0; n < right + wrong; n++) {
            AnswerCardView cards = (AnswerCardView) run.find("answerCardView");
            AnswerBean bean = cards.answerList.get(cards.vp2.getCurrentItem());
            View card = ((RecyclerView) cards.vp2.getChildAt(0)).findChildViewUnder(1, 1);
            ViewGroup options = card.findViewById(R.id.ll_card_options);
            for (int i = 0; i < bean.getAnswers().size(); i++) {
                if (bean.getAnswers().get(i) != n < right) continue;
                options.getChildAt(i).performClick();
                if (n >= right) break;
            }
            run.settle(0);
            if (n < right + wrong - 1) tap("tv_down");
        }
    }

    @Test
    public void examSelect() {
        start(ExamSelectActivity.class);
        assertFalse(text("tv_score").contains("预估分数"));
        PreferenceUtil.put(AppUtils.buildPracticeKey("examScore"), 88);
        PreferenceUtil.put("isThreeDay", true);
        start(ExamSelectActivity.class);
        assertEquals("科目一", text("tv_km"));
        assertEquals("预估分数：88-91", text("tv_score"));
        tap("cl_exam");
        assertTrue(run.top instanceof ExamTipsActivity);
        assertFalse(PreferenceUtil.getBoolean("isThreeDay", true));
        start(ExamSelectActivity.class);
        tap("cl_must_exam");
        assertTrue(run.top instanceof MustExamActivity);
    }

    @Test
    public void examTipsGate() {
        Activity tips = start(ExamTipsActivity.class);
        tap("viewPageBack");
        assertTrue(tips.isFinishing());
        // Ads on, not unlocked: the exam opens after the reward ad, which stores the unlock time.
        start(ExamTipsActivity.class);
        tap("viewConfig");
        run.settle(500);
        assertTrue(run.top instanceof ExamActivity);
        assertEquals(2, run.top.getIntent().getIntExtra("pageValue", 0));
        assertTrue(AppUtils.isItemUnlocked("xc_km1_mnks"));
        // Unlocked today, or ad-free: at once, and no new unlock time.
        long unlocked = System.currentTimeMillis() - 1;
        PreferenceUtil.put("xc_km1_mnks", unlocked);
        start(ExamTipsActivity.class);
        tap("viewConfig");
        assertTrue(run.top instanceof ExamActivity);
        assertEquals(unlocked, PreferenceUtil.getLong("xc_km1_mnks", 0L));
        PreferenceUtil.put("xc_km1_mnks", 0L);
        BFYConfig.setParam("reviewState", "true");
        start(ExamTipsActivity.class);
        tap("viewConfig");
        assertTrue(run.top instanceof ExamActivity);
        assertEquals(0L, PreferenceUtil.getLong("xc_km1_mnks", 0L));
    }

    @Test
    public void mockExam() {
        PreferenceUtil.put("examScore", -1);
        Activity exam = start(ExamActivity.class);
        assertEquals("20", text("tv_tm_num"));
        assertFalse(shown("tv_up"));
        String before = text("tv_time");
        run.settle(2000);
        assertNotEquals(before, text("tv_time"));
        answer(19, 1);
        assertEquals("20", text("tv_tm_pos"));
        assertFalse(shown("tv_down"));
        // The hand-in counts take the card on screen too.
        tap("iv_back");
        assertEquals("19", text("tv_getNum"));
        assertEquals("1", text("tv_unGetNum"));
        tap("tvNoLearn");
        assertSame(exam, run.top);
        // No right or wrong mark on the card while the exam runs.
        AnswerCardView cards = (AnswerCardView) run.find("answerCardView");
        ViewGroup options = ((RecyclerView) cards.vp2.getChildAt(0)).findChildViewUnder(1, 1).findViewById(R.id.ll_card_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            int colour = ((TextView) options.getChildAt(i)).getCurrentTextColor();
            assertTrue(colour != run.app().getColor(R.color.view_right) && colour != run.app().getColor(R.color.view_wrong));
        }
        assertEquals(-1, PreferenceUtil.getInt("examScore", 0));
        tap("iv_back");
        tap("tvContinueLearn");
        run.settle(300);
        assertTrue(run.top instanceof ExamScoreActivity);
        assertEquals(95, PreferenceUtil.getInt("examScore", 0));
        assertEquals(1, PreferenceUtil.getInt("examError", 0));
    }

    @Test
    public void timeOver() {
        PreferenceUtil.put("practiceKmType", "km4");
        start(ExamActivity.class);
        assertEquals("10", text("tv_tm_num"));
        assertTrue(text("tv_time").startsWith("29:5"));
        answer(1, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals("00:00", text("tv_time"));
        assertTrue(shown("tv_tip"));
        tap("tv_over");
        run.settle(300);
        assertTrue(run.top instanceof ExamScoreActivity);
        assertEquals(10, PreferenceUtil.getInt("examScore", 0));
    }

    @Test
    public void examScore() throws Exception {
        PreferenceUtil.put("examScore", 98);
        PreferenceUtil.put("examError", 1);
        int before = exams("模拟考试");
        start(ExamScoreActivity.class);
        assertTrue(shown("rl_ad"));
        assertFalse(shown("rl_continue"));
        assertEquals(before, exams("模拟考试"));
        tap("rl_ad");
        run.settle(500);
        assertEquals("98", text("tv_score"));
        assertEquals("错误题数：1题", text("tv_error"));
        assertEquals(before + 1, exams("模拟考试"));
        assertEquals(95, PreferenceUtil.getInt(AppUtils.buildPracticeKey("examScore"), 0));
        assertEquals(98, PreferenceUtil.getInt(AppUtils.buildPracticeKey("nowExamScore"), 0));
        // Pass: the share card, saved to the album and shared through the FileProvider; a gallery that takes no
        // picture is a failed save.
        assertEquals("分享成绩单", text("tv_restart"));
        shadowOf(run.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap("rl_continue");
        tap("tv_save");
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) run.settle(100);
        assertEquals("成功保存至相册", ShadowToast.getTextOfLatestToast());
        run.find("tv_share").performClick();
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            chooser = shadowOf(run.app()).getNextStartedActivity();
        }
        Uri image = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("com.raldator.drivingtestbook.fileprovider", image.getAuthority());
        assertTrue(new File(AppUtils.getSdcardPath() + "/shard/" + image.getLastPathSegment()).length() > 0);
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        for (Dialog d : run.dialogs()) d.dismiss();
        ShadowToast.reset();
        tap("rl_continue");
        tap("tv_save");
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) run.settle(100);
        assertEquals("存入相册失败", ShadowToast.getTextOfLatestToast());
        assertNull(run.find("tv_id_content"));
        // Fail, ad-free: the result at once, and a retake.
        BFYConfig.setParam("reviewState", "true");
        PreferenceUtil.put("examScore", 80);
        PreferenceUtil.put("examError", 0);
        start(ExamScoreActivity.class);
        assertEquals(before + 2, exams("模拟考试"));
        assertFalse(shown("iv_push_cw"));
        assertEquals("重新考试", text("tv_restart"));
        tap("rl_continue");
        assertTrue(run.top instanceof ExamActivity);
    }

    @Test
    public void recommendations() {
        PreferenceUtil.put("examScore", 70);
        PreferenceUtil.put("examError", 3);
        BFYConfig.setParam("reviewState", "true");
        start(ExamScoreActivity.class);
        assertTrue(shown("iv_push_one") && shown("iv_push_two"));
        // Wrong questions, not unlocked: the learn dialog, then its ad unlocks and opens them.
        tap("iv_push_cw");
        assertTrue(run.top instanceof ExamScoreActivity);
        tap("flWatchAd");
        assertTrue(run.top instanceof ErrorTopicActivity);
        assertTrue(AppUtils.isItemUnlocked("xc_km1_17"));
        start(ExamScoreActivity.class);
        tap("iv_push_cw");
        assertTrue(run.top instanceof ErrorTopicActivity);
    }

    @Test
    public void mustExam() {
        Activity quick = start(MustExamActivity.class);
        assertEquals("20", text("tv_tm_num"));
        tap("iv_back");
        tap("flWatchAd");
        assertFalse(quick.isFinishing());
        tap("iv_back");
        tap("tv_cancel");
        assertTrue(quick.isFinishing());
        // 17 of 20: 85 raw, shown as 88, a fail with the bullet screen and the fail recommendation.
        start(MustExamActivity.class);
        answer(17, 3);
        assertEquals("交卷", text("iv_back"));
        tap("iv_back");
        assertTrue(run.top instanceof MustExamScoreActivity);
        assertEquals("88", text("tv_score"));
        assertEquals("正确率：85.0%", text("tv_percent"));
        assertTrue(text("tv_hard").contains("偏难"));
        assertTrue(shown("cl_recommend_fail") && !shown("cl_recommend_success"));
        run.settle(2000);
        assertTrue(((ViewGroup) run.find("bulletScreenView")).getChildCount() > 0);
        tap("cl_recommend_fail");
        tap("flWatchAd");
        run.settle(2500);
        assertTrue(run.top instanceof TopicActivity);
        assertEquals("15", PreferenceUtil.getString("intoMkId", ""));
        // km4: 10 questions at 10 points, all right: 100 shown as 97, a pass with two recommendations.
        PreferenceUtil.put("practiceKmType", "km4");
        start(MustExamActivity.class);
        assertEquals("10", text("tv_tm_num"));
        answer(10, 0);
        tap("iv_back");
        assertEquals("97", text("tv_score"));
        assertTrue(shown("iv_push_one") && shown("iv_push_two") && !shown("cl_recommend_fail"));
    }

    @Test
    public void threeDayPlan() {
        // Type 20 opens without the learn dialog; unlocked, it is never recommended.
        PreferenceUtil.put(AppUtils.buildPracticeKey("20"), System.currentTimeMillis());
        PreferenceUtil.put(AppUtils.buildPracticeKey("twoDay1"), 92);
        Activity plan = start(ThreeDayExamActivity.class);
        RecyclerView one = (RecyclerView) run.find("rv_one");
        assertEquals(3, one.getAdapter().getItemCount());
        assertTrue(run.texts().contains("92分"));
        one.findViewHolderForAdapterPosition(0).itemView.performClick();
        run.settle(300);
        assertTrue(run.top instanceof ExamTipsActivity);
        assertEquals("oneDay1", PreferenceUtil.getString("jPushKey", ""));
        int before = exams("基础密卷一");
        tap("viewConfig");
        run.settle(500);
        tap("iv_back");
        tap("tvContinueLearn");
        tap("rl_ad");
        run.settle(500);
        assertEquals(0, PreferenceUtil.getInt(AppUtils.buildPracticeKey("oneDay0"), -1));
        assertEquals(before + 1, exams("基础密卷一"));
        TextView slot = one.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_score);
        assertEquals("0分", slot.getText().toString());
        assertFalse(plan.isFinishing());
        for (Dialog d : run.dialogs()) d.dismiss();
        tap("iv_push_one");
        tap("flWatchAd");
        run.settle(2500);
        assertTrue(plan.isFinishing());
    }
}
