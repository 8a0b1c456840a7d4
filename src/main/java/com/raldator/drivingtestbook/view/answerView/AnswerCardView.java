/*
 * Shows answer cards in a swipeable pager and passes answer events to a callback supplied by the
 * caller. setData must run before any page change, because the page listener and submitAnswer read
 * the answerList and autoAnswer values it stores. On each page change, all tips and explanations
 * are hidden. When autoAnswer is on, the cards on either side of the new page are auto-answered,
 * and then the callback receives the new position. Answers made inside the adapter go through
 * dispatchAnswer, which can also turn the page after a short delay.
 */
package com.raldator.drivingtestbook.view.answerView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.adapter.AnswerCardAdapter;
import com.raldator.drivingtestbook.base.BaseConstraintLayout;
import com.raldator.drivingtestbook.bean.answer.AnswerBean;

import app.driving.core.data.AnswerRecordStore;

import java.util.ArrayList;

public class AnswerCardView extends BaseConstraintLayout {

    @BindView(R.id.vp2)
    public ViewPager2 vp2;

    /**
     * The same adapter instance is attached to vp2 once and later refilled by each setData call.
     */
    public AnswerCardAdapter adapter = new AnswerCardAdapter(mContext);

    public ArrayList<AnswerBean> answerList;
    public AnswerCallback callback;

    public boolean autoAnswer;  // 是否自动选择答案

    public AnswerCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViewPager();
    }

    /**
     * Runs once from the constructor and attaches the shared adapter and a page listener to vp2.
     */
    public final void initViewPager() {
        vp2.setAdapter(adapter);
        vp2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Every card's expanded state is reset before the refresh, so a newly shown page
                // never inherits tips or explanations left open.
                for (AnswerBean answerBean : answerList) {
                    answerBean.setShowTips(false);
                    answerBean.setShowParse(false);
                }
                adapter.notifyDataSetChanged();
                // The guards keep neighbour indices inside the list. With 5 cards, selecting page
                // 0 submits only page 1, and selecting page 4 submits only page 3.
                if (position != 0) {
                    submitAnswer(position - 1);
                }
                if (position != answerList.size() - 1) {
                    submitAnswer(position + 1);
                }
                if (callback != null)
                    callback.onPageSelected(position);
            }
        });
    }

    public void filterByKeyword(String keyword) {
        adapter.filterByKeyword(keyword);
    }

    // 滚动到指定下标
    public void scrollToPosition(int position) {
        if (vp2 == null) {
            return;
        }
        vp2.setCurrentItem(position, false);
    }

    public void previousPage() {
        if (vp2 == null) {
            return;
        }
        vp2.setCurrentItem(vp2.getCurrentItem() - 1, true);
    }

    public void nextPage() {
        if (vp2 == null) {
            return;
        }
        vp2.setCurrentItem(vp2.getCurrentItem() + 1, true);
    }

    /**
     * @param canScroll           是否可以翻页
     * @param autoScroll          回答完是否自动翻页
     * @param callback            本次调用的回调，用于外界在回答问题事件的消费
     */
    public void setData(boolean showTips, boolean showParse, boolean canScroll, boolean autoScroll, boolean showAnswerResult, boolean autoAnswer, ArrayList<AnswerBean> data, AnswerCallback callback) {
        // The fields are stored first because page changes and submitAnswer read them. Each
        // adapter answer is routed to dispatchAnswer with this call's callback and autoScroll
        // captured. canScroll only blocks user swipes, not previousPage or nextPage.
        this.autoAnswer = autoAnswer;
        this.answerList = data;
        adapter.setData(showTips, showParse, showAnswerResult, autoAnswer, data,
                (item, result) -> dispatchAnswer(callback, autoScroll, item, result));
        vp2.setUserInputEnabled(canScroll);
        this.callback = callback;
    }

    /**
     * Reports the answer first. When autoScroll is set, it then posts nextPage to the main thread,
     * so the page turns 200 ms later.
     */
    private void dispatchAnswer(AnswerCallback callback, boolean autoScroll, AnswerBean item, boolean result) {
        if (callback != null) callback.onAnswered(item, result);
        if (autoScroll) new Handler(Looper.getMainLooper()).postDelayed(this::nextPage, 200);
    }

    /**
     * 用户提交答案
     */
    public void submitAnswer(int currentPosition) {
        // When autoAnswer is on and the card is unanswered, the first true entry in its current
        // selection makes that whole selection the recorded answer. For example, {false, true,
        // false} stops at index 1, marks the card answered, reports correctness via
        // AnswerRecordStore and redraws only that card. A selection with no true entry changes
        // nothing.
        if (currentPosition >= answerList.size()) {
            return;
        }
        AnswerBean item = answerList.get(currentPosition);

        // 自动选择答案
        // 不是autoAnswer
        // 已经回答过
        if (!autoAnswer || item.isAnswer()) {
            return;
        }
        if (autoAnswer) {
            for (int i = 0; i < item.getCurrentAnswer().length; i++) {
                boolean aBoolean = item.getCurrentAnswer()[i];
                if (aBoolean) {
                    item.setAnswerResult(item.getCurrentAnswer());
                    item.setAnswer(true);
                    if (callback != null) callback.onAnswered(item, AnswerRecordStore.isAnswerRight(item));
                    adapter.notifyItemChanged(currentPosition);
                    return;
                }
            }
        }
    }

    /**
     * onAnswered fires both for adapter answers and for auto-answered neighbours. onPageSelected
     * fires after the neighbours are processed.
     */
    public interface AnswerCallback {
        void onAnswered(AnswerBean answerBean, boolean isAnswerRight);

        void onPageSelected(int position);
    }

    @Override
    public int getLayout() {
        return R.layout.view_answer;
    }

}
