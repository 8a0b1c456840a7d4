package com.raldator.drivingtestbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.view.answerView.AnswerCardView;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.AppUtils;
import app.driving.core.data.AnswerRecordStore;

@RunWith(RobolectricTestRunner.class)
public class SkillsTest {
    private final AppRunner run = new AppRunner();

    @Before
    public void reset() {
        BaseActivity.lastClickTime = 0;
        PreferenceUtil.put("driveType", "xc");
        PreferenceUtil.put("practiceKmType", "km1");
        boolean[] done = {false};
        AnswerRecordStore.syncLocal(run.app(), new AnswerRecordStore.Callback() {
            public void onSuccess() { done[0] = true; }
            public void onError(String message) { throw new AssertionError(message); }
        });
        while (!done[0]) run.settle(100);
    }

    private void row(int i) {
        BaseActivity.lastClickTime = 0;
        RecyclerView list = (RecyclerView) run.find("rv_list");
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        run.settle(1000);
    }

    private void tap(String id) {
        BaseActivity.lastClickTime = 0;
        run.click(id);
        run.settle(1000);
    }

    private void answer(int option) {
        AnswerCardView cards = (AnswerCardView) run.find("answerCardView");
        RecyclerView pages = (RecyclerView) cards.vp2.getChildAt(0);
        System.out.println("DBG cur=" + cards.vp2.getCurrentItem() + " kids=" + pages.getChildCount() + " pend=" + pages.hasPendingAdapterUpdates() + " h=" + cards.getHeight() + " ph=" + pages.getHeight() + " n=" + pages.getAdapter().getItemCount() + " lr=" + pages.isLayoutRequested());
        View card = pages.findViewHolderForAdapterPosition(cards.vp2.getCurrentItem()).itemView;
        ViewGroup options = card.findViewById(R.id.ll_card_options);
        options.getChildAt(option).performClick();
        run.settle(1000);
    }

    @Test
    public void direct() {
        run.start(new Intent(run.app(), TwoHourPracticeActivity.class).putExtra("baseId", "a3f01,a3f02").putExtra("name", "x"));
        run.settle(1000);
        System.out.println("DIRECT " + run.texts());
        answer(0);
        System.out.println("DIRECT2 " + run.texts());
    }

    @Test
    public void explore() {
        PreferenceUtil.put(AppUtils.buildPracticeKey("14"), 0L);
        run.start(new Intent(run.app(), IconSkillAvtivity.class));
        run.settle(500);
        System.out.println("A " + run.top + run.texts() + run.dialogs());
        row(0);
        System.out.println("B " + run.top + run.texts() + run.dialogs());
        tap("flWatchAd");
        System.out.println("C " + run.top + run.texts() + run.dialogs());
        row(0);
        System.out.println("D " + run.top + run.texts() + run.dialogs());
        row(0);
        System.out.println("E " + run.top + run.texts() + run.dialogs());
        tap("tv_practice");
        System.out.println("F " + run.top + run.texts() + run.dialogs());
        answer(0);
        System.out.println("G " + run.top + run.texts() + run.dialogs());
        tap("cl_collect");
        System.out.println("H " + run.top + run.texts() + run.dialogs());

        run.start(new Intent(run.app(), TwoHourActivity.class));
        System.out.println("I " + run.top + run.texts() + run.dialogs());
        BaseActivity.lastClickTime = 0;
        ((RecyclerView) run.find("recycle_view")).findViewHolderForAdapterPosition(1).itemView.performClick();
        run.settle(1000);
        System.out.println("J " + run.top + run.texts() + run.dialogs());
        answer(0);
        System.out.println("K " + run.top + run.texts() + run.dialogs());
        answer(1);
        System.out.println("L " + run.top + run.texts() + run.dialogs());
    }
}
