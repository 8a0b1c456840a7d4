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
import com.raldator.drivingtestbook.view.answerView.AnswerCardView;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.driving.core.data.AnswerRecordStore;

/** Sequential practice, question sets, end of a set, wrong-question review, the screens nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    private final AppRunner run = new AppRunner();

    @Before
    public void reset() {
        App.lastState = "none";
        App.adPending = false;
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

    private Activity start(Class<? extends Activity> screen) {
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

    /** Taps option index of the card on screen. */
    private void answer(int option) {
        AnswerCardView cards = (AnswerCardView) run.find("answerCardView");
        RecyclerView pages = (RecyclerView) cards.vp2.getChildAt(0);
        View card = pages.findViewHolderForAdapterPosition(cards.vp2.getCurrentItem()).itemView;
        ViewGroup options = card.findViewById(R.id.ll_card_options);
        options.getChildAt(option).performClick();
        run.settle(300);
    }

    @Test
    public void practice() {
        Activity practice = start(PracticeActivity.class);
        System.out.println("TEXTS " + run.texts() + " dialogs " + run.dialogs());
        assertEquals("6", text("tv_tm_num"));
        assertEquals("1", text("tv_tm_pos"));
        answer(0);
        System.out.println("TEXTS " + run.texts());
        assertTrue(AnswerRecordStore.isErrorRecorded("a3f01", "xc", "km1"));
        tap("tv_down");
        System.out.println("TEXTS " + run.texts() + " dialogs " + run.dialogs());
        tap("flWatchAd");
        run.settle(1000);
        System.out.println("TEXTS " + run.texts() + " dialogs " + run.dialogs() + " pos " + PreferenceUtil.getInt("xc_km1_learn_pos", -5));
        answer(2);
        run.settle(1000);
        System.out.println("TEXTS " + run.texts() + " dialogs " + run.dialogs() + " pos " + PreferenceUtil.getInt("xc_km1_learn_pos", -5));
        tap("cl_collect");
        System.out.println("TEXTS " + run.texts());
        for (int i = 0; i < 3; i++) tap("tv_down");
        System.out.println("TEXTS " + run.texts() + " dialogs " + run.dialogs());
        answer(1);
        System.out.println("TEXTS " + run.texts() + " dialogs " + run.dialogs());
        tap("cl_again");
        System.out.println("TOP " + run.top + " " + practice.isFinishing() + run.texts());
    }
}
