package com.raldator.drivingtestbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.bean.answer.TimuBean;
import com.raldator.drivingtestbook.view.answerView.AnswerCardView;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.AppUtils;
import app.dialog2.PracticeDialogs;
import app.driving.core.data.AnswerRecordStore;
import app.driving.core.data.RemoteRecordApi;
import io.realm.Realm;

/** Sequential practice, question sets, end of a set, wrong-question review, and the two screens nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    private final AppRunner run = new AppRunner();

    @Before
    public void reset() {
        App.lastState = "none";
        App.adPending = false;
        BFYConfig.setParam("reviewState", "false");
        PracticeDialogs.practiceDialog = null;
        PreferenceUtil.put("driveType", "xc");
        PreferenceUtil.put("practiceKmType", "km1");
        AnswerRecordStore.syncLocal(run.app(), done());
        settle(0);
    }

    /** Lets time pass, and goes on while the data layer's worker threads are busy. */
    private void settle(long ms) {
        run.settle(ms);
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("data-worker"))) run.settle(100);
    }

    private static Done done() {
        return new Done();
    }

    private static class Done implements AnswerRecordStore.Callback, RemoteRecordApi.Callback {
        public void onSuccess() { }
        public void onError(String message) { throw new AssertionError(message); }
    }

    private Activity start(Class<? extends Activity> screen) {
        run.start(new Intent(run.app(), screen));
        settle(800);
        return run.top;
    }

    private void tap(String id) {
        BaseActivity.lastClickTime = 0;
        run.click(id);
        settle(300);
    }

    private String text(String id) {
        return ((TextView) run.find(id)).getText().toString();
    }

    private boolean shown(String id) {
        return run.find(id).isShown();
    }

    /** Taps these options of the card on screen, then its confirm button when it has one. */
    private void answer(int... options) {
        AnswerCardView cards = (AnswerCardView) run.find("answerCardView");
        RecyclerView pages = (RecyclerView) cards.vp2.getChildAt(0);
        View card = pages.getLayoutManager().findViewByPosition(cards.vp2.getCurrentItem());
        for (int option : options) ((ViewGroup) card.findViewById(R.id.ll_card_options)).getChildAt(option).performClick();
        if (card.findViewById(R.id.tv_card_confirm).isShown()) card.findViewById(R.id.tv_card_confirm).performClick();
        settle(300);
    }

    private static TimuBean question(String id) {
        return Realm.getDefaultInstance().where(TimuBean.class).equalTo("id", id).findAll().get(0);
    }

    @Test
    public void practiceAnswersUnlocksCollectsAndResumes() {
        start(PracticeActivity.class);
        assertEquals("20", text("tv_tm_num"));
        assertEquals("1", text("tv_tm_pos"));
        answer(0);
        assertTrue(run.texts().contains("回答错误，正确答案：B"));
        assertTrue(AnswerRecordStore.isErrorRecorded("a3f01", "xc", "km1"));
        tap("tv_down");
        assertTrue(run.texts().contains("（共20题）"));
        tap("flWatchAd");
        assertTrue(run.dialogs().isEmpty());
        assertTrue(AppUtils.isPracticeUnlocked("km1_xc_examPracticeDate"));
        answer(2);
        run.settle(500);
        assertEquals("3", text("tv_tm_pos"));
        assertTrue(run.dialogs().isEmpty());
        assertFalse(AnswerRecordStore.isErrorRecorded("a3f02", "xc", "km1"));
        assertEquals(1, question("a3f02").getTotalNum());
        tap("cl_collect");
        assertEquals("已收藏", text("tv_collect"));

        start(PracticeActivity.class);
        assertEquals("3", text("tv_tm_pos"));
        assertEquals("已收藏", text("tv_collect"));
        tap("cl_collect");
        assertEquals("收藏", text("tv_collect"));
        assertFalse(AnswerRecordStore.isCollected("a3f03", "xc", "km1"));
    }

    @Test
    public void practiceEndOfBankAndRestart() {
        PreferenceUtil.put("xc_km1_learn_pos", 19);
        Activity last = start(PracticeActivity.class);
        assertEquals("20", text("tv_tm_pos"));
        assertFalse(shown("tv_down"));
        answer(2);
        assertTrue(run.texts().contains("再练一遍"));
        tap("cl_again");
        assertTrue(last.isFinishing());
        assertEquals(1, PreferenceUtil.getInt("xc_km1_practiceOver", 0));
        assertTrue(run.top instanceof PracticeActivity && run.top != last);
        assertEquals("1", text("tv_tm_pos"));

        PreferenceUtil.put("xc_km1_learn_pos", 19);
        start(PracticeActivity.class);
        answer(0);
        assertTrue(run.dialogs().isEmpty());
        tap("tv_again");
        assertEquals("1", text("tv_tm_pos"));
        assertFalse(shown("tv_up"));
    }

    @Test
    public void practiceGiveUpKeepsPlaceAndFirstDaySkipsGate() {
        Activity practice = start(PracticeActivity.class);
        tap("tv_down");
        assertEquals(0, PreferenceUtil.getInt("xc_km1_learn_pos", -1));
        tap("ivDismiss");
        tap("tvNoLearn");
        assertTrue(practice.isFinishing());
        assertEquals(0, PreferenceUtil.getInt("xc_km1_learn_pos", -1));

        App.lastState = "oneDay";
        start(PracticeActivity.class);
        tap("tv_down");
        assertTrue(run.dialogs().isEmpty());
        assertEquals(1, PreferenceUtil.getInt("xc_km1_learn_pos", -1));
        tap("iv_back");
        assertTrue(run.top.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("AppEvent").stream().anyMatch(l -> l.msg.equals("060-2.9.0-function48 backNum=6")));
    }

    @Test
    public void topicSetsOfEveryMode() {
        String sets = "km1 9 考点速记 3,km1 10 内部资料 3,km1 11 难题攻克 3,km1 13 必考重点 3,km1 15 精选500题 3,km1 16 易错题 3,"
                + "km1 18 文字题 18,km1 19 图片题 2,km1 20 夺命题 3,km1 21 单选题 9,km1 22 判断题 11,km4 23 多选题 2,"
                + "km1 24 单选题 9,km1 25 判断题 11,km4 26 多选题 2";
        for (String set : sets.split(",")) {
            String[] s = set.split(" ");
            PreferenceUtil.put("practiceKmType", s[0]);
            PreferenceUtil.put("intoMkId", s[1]);
            start(TopicActivity.class);
            assertEquals(set, s[2], text("tv_title"));
            assertEquals(set, s[3], text("tv_tm_num"));
        }
        PreferenceUtil.put("practiceKmType", "km1");
        PreferenceUtil.put("intoMkId", "27");
        start(TopicActivity.class);
        assertTrue(shown("tv_no_collect"));
        assertFalse(shown("cl_collect"));

        PreferenceUtil.put("intoMkId", "9");
        start(TopicActivity.class);
        answer(0);
        tap("cl_collect");
        assertEquals(1, PreferenceUtil.getInt("xc_km1_newErrorKm9", 0));
        tap("tv_down");
        tap("tv_down");
        tap("tv_again");
        assertTrue(run.top instanceof TopicOverActivity);
        assertEquals("错误题数：1题", text("tv_error"));
        assertEquals(0, PreferenceUtil.getInt("xc_km1_learn_pos9", -1));

        PreferenceUtil.put("intoMkId", "24");
        start(TopicActivity.class);
        assertEquals("8", text("tv_tm_num"));
        PreferenceUtil.put("intoMkId", "27");
        start(TopicActivity.class);
        assertEquals("1", text("tv_tm_num"));
        tap("cl_collect");
        assertEquals("0", text("tv_tm_num"));
        assertTrue(shown("tv_no_collect"));
        assertFalse(AnswerRecordStore.isCollected("a3f01", "xc", "km1"));
    }

    @Test
    public void specialSetGateUnlocksOrCloses() {
        PreferenceUtil.put("intoMkId", "18");
        start(TopicActivity.class);
        tap("tv_down");
        assertTrue(run.texts().contains("看视频免费解锁"));
        tap("flWatchAd");
        assertTrue(AppUtils.isItemUnlocked("xc_km1_18"));
        assertEquals(1, PreferenceUtil.getInt("xc_km1_learn_pos18", -1));
        tap("tv_down");
        assertTrue(run.dialogs().isEmpty());

        PreferenceUtil.put("intoMkId", "20");
        Activity set = start(TopicActivity.class);
        tap("tv_down");
        assertEquals(0, PreferenceUtil.getInt("xc_km1_learn_pos20", -1));
        tap("ivDismiss");
        tap("tvNoLearn");
        assertTrue(set.isFinishing());
    }

    @Test
    public void topicOverRoutesBehindUnlockGate() {
        PreferenceUtil.put("TopicError", 0);
        for (String id : "13 11 15 16 20".split(" ")) PreferenceUtil.put("xc_km1_" + id, System.currentTimeMillis());
        Activity over = start(TopicOverActivity.class);
        assertEquals("错误题数：0题", text("tv_error"));
        assertFalse(shown("iv_push_cw"));
        assertFalse(shown("iv_push_two"));
        tap("iv_push_one");
        tap("flWatchAd");
        assertTrue(over.isFinishing());
        assertTrue(run.top instanceof IconSkillAvtivity);
        assertTrue(AppUtils.isItemUnlocked("xc_km1_14"));

        PreferenceUtil.put("TopicError", 2);
        PreferenceUtil.put("xc_km1_17", System.currentTimeMillis());
        start(TopicOverActivity.class);
        assertEquals("错误题数：2题", text("tv_error"));
        tap("iv_push_cw");
        assertTrue(run.top instanceof ErrorTopicActivity);

        App.getInstance().channel = "";
        PreferenceUtil.put("xc_km1_16", 0L);
        BFYConfig.setParam("reviewState", "true");
        start(TopicOverActivity.class);
        tap("iv_push_one");
        assertTrue(run.top instanceof TopicActivity);
        assertEquals("易错题", text("tv_title"));
        assertFalse(AppUtils.isItemUnlocked("xc_km1_16"));

        BFYConfig.setParam("reviewState", "false");
        over = start(TopicOverActivity.class);
        tap("iv_push_one");
        assertTrue(run.top == over && !run.dialogs().isEmpty());
        run.settle(2500);
        assertTrue(run.top instanceof TopicActivity);
        assertTrue(AppUtils.isItemUnlocked("xc_km1_16"));
    }

    @Test
    public void errorReviewAnswersAndRemoves() {
        start(ErrorTopicActivity.class);
        assertTrue(shown("cl_no_error_topic"));
        assertFalse(shown("tv_remove"));

        // One upload at a time, so the wrong-question list holds a3f01 before a3f03.
        for (String id : "a3f01 a3f03".split(" ")) {
            RemoteRecordApi.uploadAnswerRecord(id, "xc", "km1", false, done());
            settle(0);
        }
        PreferenceUtil.put("xc_km1_newErrorKm", 2);
        start(ErrorTopicActivity.class);
        assertEquals(0, PreferenceUtil.getInt("xc_km1_newErrorKm", -1));
        assertEquals("2", text("tv_tm_num"));
        answer(0);
        assertEquals(1, question("a3f01").getCuoTiTotalNum());
        tap("tv_remove");
        tap("tv_cancel");
        assertEquals("2", text("tv_tm_num"));
        tap("tv_remove");
        tap("tv_sure");
        assertEquals("1", text("tv_tm_num"));
        assertEquals("已移除此错题", ShadowToast.getTextOfLatestToast());
        assertFalse(AnswerRecordStore.isErrorRecorded("a3f01", "xc", "km1"));
        tap("tv_remove");
        tap("tv_sure");
        assertTrue(shown("cl_no_error_topic"));
        assertFalse(shown("tv_remove"));
    }

    @Test
    public void answerAndTestScreensWork() {
        start(AnswerActivity.class);
        answer(0);
        assertFalse(AnswerRecordStore.isErrorRecorded("49e6f", "xc", "km4"));
        tap("tv_next");
        assertTrue(AnswerRecordStore.isErrorRecorded("49e6f", "xc", "km4"));

        Activity test = start(TestActivity.class);
        assertEquals("5", text("tv_tm_num"));
        tap("tv_down");
        start(TestActivity.class);
        assertEquals("2", text("tv_tm_pos"));
        for (int i = 0; i < 3; i++) tap("tv_down");
        answer(0);
        tap("cl_learn");
        assertTrue(run.top instanceof ExamTipsActivity);
    }
}
