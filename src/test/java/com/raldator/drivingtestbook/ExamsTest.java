package com.raldator.drivingtestbook;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.bean.answer.AnswerBean;
import com.raldator.drivingtestbook.view.answerView.AnswerCardView;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.AppUtils;
import app.driving.core.data.AnswerRecordStore;

@RunWith(RobolectricTestRunner.class)
public class ExamsTest {
    private final AppRunner run = new AppRunner();

    @Before
    public void reset() {
        App.adPending = false;
        App.variant = "A";
        BaseActivity.lastClickTime = 0;
        BFYConfig.setParam("reviewState", "false");
        BFYConfig.setParam("showAdState", "true");
        PreferenceUtil.put("driveType", "xc");
        PreferenceUtil.put("practiceKmType", "km1");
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
        run.settle(300);
    }

    private void show(String tag) {
        System.out.println(tag + " TOP " + run.top.getClass().getSimpleName() + " " + run.texts() + " dialogs " + run.dialogs().size());
    }

    /** Chooses the right options of the card on screen, or a wrong one. */
    private void answer(boolean right) {
        AnswerCardView cards = (AnswerCardView) run.find("answerCardView");
        int pos = cards.vp2.getCurrentItem();
        AnswerBean bean = cards.answerList.get(pos);
        RecyclerView pages = (RecyclerView) cards.vp2.getChildAt(0);
        ViewGroup options = pages.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.ll_card_options);
        for (int i = 0; i < bean.getAnswers().size(); i++) {
            if (bean.getAnswers().get(i) == right) {
                options.getChildAt(i).performClick();
                run.settle(0);
                if (!right) break;
            }
        }
    }

    private void exam(int right, int wrong) {
        for (int i = 0; i < right + wrong; i++) {
            answer(i < right);
            if (i < right + wrong - 1) tap("tv_down");
        }
    }

    @Test
    public void mustExam() {
        run.start(new Intent(run.app(), MustExamActivity.class));
        run.settle(1000);
        show("M1");
        tap("iv_back");
        show("M2");
        tap("flWatchAd");
        show("M3");
        tap("iv_back");
        tap("tv_cancel");
        show("M4 " + run.top.isFinishing());
        run.start(new Intent(run.app(), MustExamActivity.class));
        run.settle(1000);
        exam(17, 3);
        show("M5");
        tap("iv_back");
        run.settle(500);
        show("M6");
        run.settle(3000);
        show("M7");
        run.start(new Intent(run.app(), MustExamActivity.class));
        run.settle(1000);
        exam(20, 0);
        tap("iv_back");
        run.settle(500);
        show("M8");
    }

    @Test
    public void threeDayAndPrecautions() {
        PreferenceUtil.put(AppUtils.buildPracticeKey("twoDay1"), 92);
        run.start(new Intent(run.app(), ThreeDayExamActivity.class));
        Activity plan = run.top;
        show("T1");
        RecyclerView one = (RecyclerView) run.find("rv_one");
        one.findViewHolderForAdapterPosition(0).itemView.performClick();
        run.settle(300);
        show("T2 " + PreferenceUtil.getString("clickKey", "") + " " + PreferenceUtil.getString("jPushKey", ""));
        tap("viewConfig");
        run.settle(3000);
        show("T3");
        tap("iv_back");
        tap("tvContinueLearn");
        show("T4");
        tap("rl_ad");
        run.settle(1000);
        show("T5");
        System.out.println("plan " + run.texts() + " " + ((TextView) one.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_score)).getText());
        System.out.println("beans " + g.b.m0.v0().E0(com.raldator.drivingtestbook.bean.ExamBean.class).i("examType", "基础密卷一").k().size());
        tap("iv_push_one");
        run.settle(3000);
        show("T6 " + plan.isFinishing());
        run.start(new Intent(run.app(), PrecautionsActivity.class));
        show("P1");
        tap("iv_back");
        show("P2 " + run.top.isFinishing());
    }

    @Test
    public void explore() {
        PreferenceUtil.put(AppUtils.buildPracticeKey("examScore"), 88);
        run.start(new Intent(run.app(), ExamSelectActivity.class));
        show("A");
        tap("cl_exam");
        show("B");
        tap("viewConfig");
        run.settle(3000);
        show("C");
        for (int i = 0; i < 19; i++) { answer(i < 18); tap("tv_down"); }
        answer(true);
        show("D");
        tap("iv_back");
        show("E");
        tap("tvContinueLearn");
        run.settle(1000);
        show("F");
        System.out.println("score " + PreferenceUtil.getInt("examScore", -1) + " err " + PreferenceUtil.getInt("examError", -1));
        tap("rl_ad");
        run.settle(1000);
        show("G");
        System.out.println("best " + PreferenceUtil.getInt(AppUtils.buildPracticeKey("examScore"), -1));
    }
}
