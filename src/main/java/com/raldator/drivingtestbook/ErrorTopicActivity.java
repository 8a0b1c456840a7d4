/*
 * Shows the stored wrong-answer questions for the saved drive type and subject in a paged answer
 * card. Opening the screen logs behaviour and events and resets the "newErrorKm" practice value.
 * The loader's onLoaded stores the list and onSuccess builds the card; onError shows the empty
 * state instead. A correct answer schedules an automatic move to the next page after 500 ms
 * through the shared handler and runnable, which manual paging or any page change cancels.
 * Removing a question uploads it as answered correctly and, once that succeeds, filters it out of
 * the card.
 */
package com.raldator.drivingtestbook;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.bean.answer.AnswerBean;
import com.raldator.drivingtestbook.view.answerView.AnswerCardView;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.driving.core.data.AnswerRecordStore;
import app.driving.core.data.QuestionBankLoader;
import app.driving.core.data.RemoteRecordApi;
import app.dialog.AppUtils;
import app.ads.BannerAdHelper;
import app.ads.BannerVisibilityListener;
import app.dialog2.DialogUtils;

import java.util.ArrayList;

public class ErrorTopicActivity extends BaseActivity {


    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.tv_tm_num)
    public TextView tv_tm_num;
    @BindView(R.id.tv_tm_pos)
    public TextView tv_tm_pos;
    @BindView(R.id.tv_remove)
    public TextView tv_remove;
    @BindView(R.id.tv_down)
    public TextView tv_down;
    @BindView(R.id.tv_up)
    public TextView tv_up;

    @BindView(R.id.cl_no_error_topic)
    public ConstraintLayout cl_no_error_topic;

    /**
     * These defaults are overwritten in initViews by stored values that fall back to an empty
     * string.
     */
    public String driveType = "xc";
    public String kmType = "km1";

    public ArrayList<AnswerBean> errorTopics;
    /**
     * Only changed by the clamp in refreshCards; an empty list clamps it to -1.
     */
    public int currentPosition = 0;

    @BindView(R.id.answerCardView)
    public AnswerCardView answerCardView;
    /**
     * The page last reported by onPageSelected, which tells the remove action which question to
     * drop.
     */
    public int currentIndex;
    public int topicCount;
    @BindView(R.id.fl_banner)
    public FrameLayout fl_banner;
    @BindView(R.id.iv_banner_close)
    public ImageView iv_banner_close;

    public Handler handler = new Handler();

    /**
     * A single shared instance, so removeCallbacks can cancel whichever auto-advance is still
     * pending.
     */
    public Runnable advanceRunnable = new Runnable() {
        @Override
        public void run() {
            if (answerCardView != null) answerCardView.nextPage();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_error_topic;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        AppUtils.recordUserBehavior("我的错题", -1);
        AppUtils.reportEvent(this, "106-3.1.0-function93", App.lastState, "学习");
        PreferenceUtil.put(AppUtils.buildPracticeKey("newErrorKm"), 0);

        adjustTopHeight(iv_screen);
        addScaleTouch(tv_down);
        addScaleTouch(tv_up);

        driveType = PreferenceUtil.getString("driveType", "");
        kmType = PreferenceUtil.getString("practiceKmType", "");


        QuestionBankLoader.loadErrorTopics(driveType, kmType, new QuestionBankLoader.Callback() {
            @Override
            public void onSuccess() {
                refreshCards();
            }

            @Override
            public void onLoaded(ArrayList<AnswerBean> rawQuestions) {
                errorTopics = rawQuestions;
                Log.e("asafsasf", "" + rawQuestions.size());
            }

            @Override
            public void onError(String msg) {
                // Returns without changes if the empty-state view is null.
                if (cl_no_error_topic == null) return;
                cl_no_error_topic.setVisibility(View.VISIBLE);
                tv_remove.setVisibility(View.GONE);
            }
        });

        initBanner();

    }

    @OnClick({R.id.iv_back, R.id.tv_remove, R.id.tv_down, R.id.tv_up})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_remove:
                // Ignored until the list has loaded, or if the index no longer falls inside it.
                if (errorTopics == null || currentIndex >= errorTopics.size()) return;
                DialogUtils.showRemoveErrorTopicDialog(this, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The id is read when the user confirms, from the page shown at that
                        // moment.
                        String answerId = errorTopics.get(currentIndex).getId();
                        RemoteRecordApi.uploadAnswerRecord(answerId,
                                driveType,
                                kmType, true, new RemoteRecordApi.Callback() {
                                    @Override
                                    public void onSuccess() {
                                        Log.i(shareChannel, "onSuccess: " + currentIndex + "sss" + errorTopics.size());

                                        // The card drops the question only after the upload
                                        // succeeds; on error it is only logged and the card stays
                                        // unchanged.
                                        answerCardView.filterByKeyword(answerId);

                                        tv_tm_num.setText(String.valueOf(errorTopics.size()));

                                        AppUtils.showToast(ErrorTopicActivity.this, "已移除此错题");
                                    }

                                    @Override
                                    public void onError(String errorMsg) {
                                        Log.i(shareChannel, "onError: " + errorMsg);
                                    }
                                });
                    }
                });
                break;
            case R.id.tv_down:
                // Cancels any pending auto-advance so a tap does not lead to a second page move.
                handler.removeCallbacks(advanceRunnable);
                answerCardView.nextPage();
                break;
            case R.id.tv_up:
                handler.removeCallbacks(advanceRunnable);
                answerCardView.previousPage();
                break;
        }


    }

    public final void refreshCards() {
        if (tv_tm_num == null || errorTopics == null) return;
        // topicCount is fixed here, while the arrows and tv_tm_num on every page change read the
        // live errorTopics.size().
        topicCount = errorTopics.size();
        if (currentPosition >= topicCount) {
            currentPosition = topicCount - 1;
        }

        tv_tm_num.setText(String.valueOf(topicCount));
        // Arrows start in their first-page state, with position 0.
        updateArrowVisibility(0, topicCount);

        answerCardView.setData(true, true, true, false, true, false,
                errorTopics, new AnswerCardView.AnswerCallback() {
                    @Override
                    public void onAnswered(AnswerBean bean, boolean correct) {
                        // Clocks in only when markDailyFirstOpen returns true.
                        if (AppUtils.markDailyFirstOpen() ){
                            AppUtils.clockIn(ErrorTopicActivity.this);
                        }
                        // Only correct answers trigger the delayed move to the next page.
                        if (correct) handler.postDelayed(advanceRunnable, 500);

                        PreferenceUtil.put("userNum", PreferenceUtil.getInt("userNum", 0) + 1);
                        AnswerRecordStore.saveAnswer(bean.getId(), correct);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (tv_tm_pos == null || errorTopics == null) return;

                        // Clear any pending auto-advance
                        handler.removeCallbacks(advanceRunnable);

                        // Reached once the list has emptied, which switches the screen to the
                        // empty state.
                        if (errorTopics.size() == 0) {
                            cl_no_error_topic.setVisibility(View.VISIBLE);
                            tv_remove.setVisibility(View.GONE);
                            return;
                        }

                        updateArrowVisibility(position, errorTopics.size());
                        tv_tm_num.setText(String.valueOf(errorTopics.size()));
                        currentIndex = position;
                        tv_tm_pos.setText(String.valueOf(position + 1));
                    }
                });

        answerCardView.scrollToPosition(currentPosition);

    }

    public final void initBanner() {
        BannerAdHelper.showBannerAd(this, fl_banner, iv_banner_close, "practiceBanner", new BannerVisibilityListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }
        });
    }

    // region 工具方法
    public final void updateArrowVisibility(int position, int totalPages) {
        // Only tv_up is checked for null, and tv_down is used afterwards as well.
        if (tv_up == null) return;
        // 第一页时隐藏向上箭头
        if (position == 0) {
            tv_up.setVisibility(View.INVISIBLE);
        } else {
            tv_up.setVisibility(View.VISIBLE);
        }

        // 最后一页时隐藏向下箭头
        if (position >= totalPages - 1) {
            tv_down.setVisibility(View.INVISIBLE);
        } else {
            tv_down.setVisibility(View.VISIBLE);
        }
    }
    // endregion


}
