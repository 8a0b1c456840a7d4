package com.raldator.drivingtestbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bfy.adlibrary.BFYAdMethod;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.view.answerView.AnswerCardView;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import app.dialog.AppUtils;
import app.driving.core.data.AnswerRecordStore;

/** Icon skills (category tree, sign grid, sign pager, practice) and the two-hour sets with their practice. */
@RunWith(RobolectricTestRunner.class)
public class SkillsTest {
    private final AppRunner run = new AppRunner();
    private final String unlockKey = "xc_km1_14";

    @Before
    public void reset() {
        BaseActivity.lastClickTime = 0;
        PreferenceUtil.put("driveType", "xc");
        PreferenceUtil.put("practiceKmType", "km1");
        PreferenceUtil.put("practiceGuide", false);
        BFYConfig.setParam("babyClasses", null);
        BFYAdMethod.setRewardVerify(true);
        boolean[] done = {false};
        AnswerRecordStore.syncLocal(run.app(), new AnswerRecordStore.Callback() {
            public void onSuccess() { done[0] = true; }
            public void onError(String message) { throw new AssertionError(message); }
        });
        while (!done[0]) run.settle(100);
    }

    private void tap(String id) {
        BaseActivity.lastClickTime = 0;
        run.click(id);
        run.settle(1000);
    }

    /** Taps row i of the list with this id. */
    private void row(String list, int i) {
        BaseActivity.lastClickTime = 0;
        ((RecyclerView) run.find(list)).findViewHolderForAdapterPosition(i).itemView.performClick();
        run.settle(1000);
    }

    /** Taps option i of the card on screen. */
    private void answer(int option) {
        AnswerCardView cards = (AnswerCardView) run.find("answerCardView");
        RecyclerView pages = (RecyclerView) cards.vp2.getChildAt(0);
        View card = pages.findViewHolderForLayoutPosition(cards.vp2.getCurrentItem()).itemView;
        ((ViewGroup) card.findViewById(R.id.ll_card_options)).getChildAt(option).performClick();
        run.settle(1000);
    }

    private String text(String id) {
        return ((TextView) run.find(id)).getText().toString();
    }

    @Test
    public void iconSkills() {
        PreferenceUtil.put(unlockKey, 0L);
        int newErrors = PreferenceUtil.getInt("xc_km1_newErrorKm", 0);
        run.start(new Intent(run.app(), IconSkillAvtivity.class));
        assertTrue(run.texts().containsAll(Arrays.asList("交通标志", "道路标志")));
        row("rv_list", 0);
        assertEquals(1, run.dialogs().size());
        tap("flWatchAd");
        assertTrue(AppUtils.isItemUnlocked(unlockKey));
        assertEquals("交通标志", text("tv_title"));
        row("rv_list", 0);
        assertTrue(run.top instanceof IconSkillListAvtivity);
        assertEquals("禁令标志", text("tv_title"));
        row("rv_list", 0);
        assertEquals("1/1", text("tv_title"));
        tap("tv_practice");
        assertTrue(run.top instanceof IconSkillPracticeActivity);
        assertEquals("禁止通行", text("tv_title"));
        assertEquals("2", text("tv_tm_num"));
        tap("cl_practice_guide");
        tap("cl_collect");
        answer(0);
        assertEquals("2", text("tv_tm_pos"));
        assertEquals("收藏", text("tv_collect"));
        assertEquals("完成", text("iv_back"));
        answer(1);
        assertTrue(AnswerRecordStore.isErrorRecorded("b7c04", "xc", "km1"));
        assertEquals(newErrors + 1, PreferenceUtil.getInt("xc_km1_newErrorKm", 0));
        tap("cl_collect");
        assertEquals("已收藏", text("tv_collect"));
        assertTrue(AnswerRecordStore.isCollected("b7c04", "xc", "km1"));
    }

    @Test
    public void learnDialogGate() {
        PreferenceUtil.put(unlockKey, System.currentTimeMillis());
        run.start(new Intent(run.app(), IconSkillAvtivity.class));
        row("rv_list", 1);
        assertTrue(run.dialogs().isEmpty());
        assertEquals("道路标志", text("tv_title"));

        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        PreferenceUtil.put(unlockKey, yesterday);
        run.start(new Intent(run.app(), IconSkillAvtivity.class));
        row("rv_list", 1);
        BFYAdMethod.setRewardVerify(false);
        tap("flWatchAd");
        assertEquals("未看完，不能获得奖励！", ShadowToast.getTextOfLatestToast());
        assertTrue(run.top instanceof IconSkillAvtivity);
        assertEquals(yesterday, PreferenceUtil.getLong(unlockKey, 0L));

        tap("ivDismiss");
        tap("tvNoLearn");
        assertTrue(run.dialogs().isEmpty());
        assertTrue(run.top instanceof IconSkillAvtivity);
    }

    @Test
    public void twoHourSets() {
        PreferenceUtil.put("dailyFirstOpen", "");
        PreferenceUtil.put("clockDay", "");
        int newErrors = PreferenceUtil.getInt("xc_km1_newErrorKm", 0);
        Intent list = new Intent(run.app(), TwoHourActivity.class);
        run.start(list);
        assertTrue(run.texts().containsAll(Arrays.asList("法规速记", "标志速记", "3题")));
        row("recycle_view", 1);
        assertEquals("标志速记", text("tv_title"));
        assertEquals("3", text("tv_tm_num"));
        tap("cl_practice_guide");
        answer(0);
        assertEquals("2", text("tv_tm_pos"));
        assertTrue(PreferenceUtil.getString("clockDay", "").contains(new SimpleDateFormat("yyyy.M.d").format(new Date())));
        answer(1);
        assertEquals("2", text("tv_tm_pos"));
        assertTrue(AnswerRecordStore.isErrorRecorded("a3f05", "xc", "km1"));
        tap("cl_collect");
        assertEquals("已收藏", text("tv_collect"));

        // the set again: the collect mark is read back, a question already wrong is not counted new
        run.start(list);
        row("recycle_view", 1);
        assertEquals("收藏", text("tv_collect"));
        tap("tv_down");
        assertEquals("已收藏", text("tv_collect"));
        answer(1);
        assertEquals(newErrors + 1, PreferenceUtil.getInt("xc_km1_newErrorKm", 0));
    }

    @Test
    public void twoHourSourceAndSubject() {
        PreferenceUtil.put("practiceKmType", "km4");
        run.start(new Intent(run.app(), TwoHourActivity.class));
        assertTrue(run.texts().containsAll(Arrays.asList("安全常识", "事故处理")));
        assertFalse(run.texts().contains("法规速记"));

        BFYConfig.setParam("babyClasses", "{\"xc_kmy\":[],\"xc_kms\":[{\"baseid\":\"51231\",\"name\":\"线上\"}]}");
        run.start(new Intent(run.app(), TwoHourActivity.class));
        assertTrue(run.texts().containsAll(Arrays.asList("线上", "1题")));
        assertFalse(run.texts().contains("安全常识"));
        row("recycle_view", 0);
        assertEquals("1", text("tv_tm_num"));
    }
}
