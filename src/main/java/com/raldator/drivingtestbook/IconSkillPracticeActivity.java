/*
 * Loads a question set named by the Serializable "data" extra, shows it in a paging answer card
 * with previous and next buttons, and records each answer locally and, for wrong answers,
 * remotely. loadQuestionBank hides the bottom bar and shows a loading dialog. The loader's
 * onLoaded stores the list and sets the collect label, onSuccess builds the card view, and onError
 * only schedules the guide overlay, which also dismisses the dialog. The fields answerList,
 * position, collected and totalCount are shared by the card callbacks and the click handler, and
 * onPageSelected keeps position and collected matched to the visible page.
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
import com.raldator.drivingtestbook.bean.answer.TbjqBean;
import com.raldator.drivingtestbook.view.answerView.AnswerCardView;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.driving.core.data.AnswerRecordStore;
import app.driving.core.data.QuestionBankLoader;
import app.driving.core.data.RemoteRecordApi;
import app.dialog.AppUtils;
import app.ads.BannerAdHelper;
import app.ads.BannerVisibilityListener;
import app.ads.RewardAdHelper;

import java.util.ArrayList;

public class IconSkillPracticeActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    public TextView iv_back;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.tv_tm_num)
    public TextView tv_tm_num;
    @BindView(R.id.tv_tm_pos)
    public TextView tv_tm_pos;

    @BindView(R.id.tv_up)
    public TextView tv_up;
    @BindView(R.id.tv_down)
    public TextView tv_down;
    @BindView(R.id.tv_collect)
    public TextView tv_collect;

    @BindView(R.id.answerCardView)
    public AnswerCardView answerCardView;
    @BindView(R.id.cl_bottom)
    public ConstraintLayout cl_bottom;
    @BindView(R.id.cl_practice_guide)
    public ConstraintLayout cl_practice_guide;
    @BindView(R.id.fl_banner)
    public FrameLayout fl_banner;
    @BindView(R.id.iv_banner_close)
    public ImageView iv_banner_close;

    public ArrayList<AnswerBean> answerList;
    /**
     * Starting page index; setupCardView clamps it into the list before scrolling there.
     */
    public int currentIndex;
    /**
     * Index of the page on screen, written only by onPageSelected; it stays 0 until the first page
     * change.
     */
    public int position;
    /**
     * Collected state of the question at position; the collect click flips it and an upload error
     * flips it back.
     */
    public boolean collected;
    public String driveType = "xc";
    public String practiceKmType = "km1";
    public int totalCount;
    public int errorCount;
    public android.os.Handler handler = new android.os.Handler();
    /**
     * Posted 500 ms after a correct answer; the null check covers a view that is gone by the time
     * it runs.
     */
    public Runnable autoNextRunnable = new Runnable() {
        @Override
        public void run() {
            if (answerCardView != null) {
                answerCardView.nextPage();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_icon_skill_practice;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        AppUtils.recordUserBehavior("图标技巧", -1);
        AppUtils.reportEvent(this, "106-3.1.0-function93", App.lastState, "学习");

        adjustTopHeight(iv_screen);

        addScaleTouch(tv_down);
        addScaleTouch(tv_up);
        addScaleTouch(iv_back);

        // These reads replace the field defaults, and a missing key gives an empty string rather
        // than "xc" or "km1".
        driveType = PreferenceUtil.getString("driveType", "");
        practiceKmType = PreferenceUtil.getString("practiceKmType", "");
        tv_title.setText(PreferenceUtil.getString("skillDetailName", "图标技巧"));

        currentIndex = 0;
        // The counter is 1-based, so index 0 shows as 1.
        tv_tm_pos.setText(String.valueOf(currentIndex + 1));
        loadQuestionBank();
        BannerAdHelper.showBannerAd(this, fl_banner, iv_banner_close, "iconSkillBanner", new BannerVisibilityListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

            }
        });
    }

    /**
     * After 500 ms it dismisses the loading dialog and shows the guide overlay unless
     * "practiceGuide" is already true. It runs on every load outcome, so it is what closes the
     * dialog.
     */
    public final void showPracticeGuideDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RewardAdHelper.dismissLoading();

                if (!PreferenceUtil.getBoolean("practiceGuide", false)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cl_practice_guide != null) {
                                cl_practice_guide.setVisibility(View.VISIBLE);

                            }
                        }
                    });
                }
            }
        }, 500);
    }

    /**
     * The bottom bar stays invisible until setupCardView succeeds; with no "data" extra nothing is
     * loaded and the dialog is left open.
     */
    public final void loadQuestionBank() {
        cl_bottom.setVisibility(View.INVISIBLE);
        RewardAdHelper.showLoading(this, "题库加载中...");
        TbjqBean.SignDataDTO signDataBean = (TbjqBean.SignDataDTO) getIntent().getSerializableExtra("data");
        if (signDataBean == null) {
            return;
        }
        QuestionBankLoader.loadQuestions(signDataBean.getExamBaseCode(), new QuestionBankLoader.Callback() {
            @Override
            public void onLoaded(ArrayList<AnswerBean> list) {
                Log.i(TAG, "onData: " + list.size());
                answerList = list;
                // Uses the current position, which is 0 on the first load, so the label reflects
                // the first question.
                collected = AnswerRecordStore.isCollected(list.get(position).getId(), driveType, practiceKmType);
                if (collected) {
                    tv_collect.setText("已收藏");
                    tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_collected), null, null, null);
                } else {
                    tv_collect.setText("收藏");
                    tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_uncollected), null, null, null);
                }
            }

            @Override
            public void onSuccess() {
                setupCardView();
            }

            @Override
            public void onError(String msg) {
                showPracticeGuideDelayed();
            }
        });
    }

    /**
     * With totalCount 10, position 0 hides the up button, and position 9 hides the down button and
     * relabels the back button "完成". Any position from 1 to 8 shows both buttons with "退出".
     */
    public final void updateNavButtons(int position, int totalCount) {
        if (tv_up == null) return;
        if (position == 0) {
            tv_up.setVisibility(View.INVISIBLE);
        } else {
            tv_up.setVisibility(View.VISIBLE);
        }

        if (position >= totalCount - 1) {
            tv_down.setVisibility(View.INVISIBLE);
            iv_back.setText("完成");
        } else {
            tv_down.setVisibility(View.VISIBLE);
            iv_back.setText("退出");
        }
    }

    public final void setupCardView() {
        // Scheduled before the guard so the loading dialog is dismissed even if the method returns
        // early.
        showPracticeGuideDelayed();
        if (tv_tm_num == null || answerList == null) return;

        totalCount = answerList.size();

        cl_bottom.setVisibility(View.VISIBLE);

        // Keeps the scroll target inside the list; for example, a start index of 5 with 3
        // questions becomes 2.
        if (currentIndex >= totalCount) {
            currentIndex = totalCount - 1;
        }

        updateNavButtons(currentIndex, totalCount);
        tv_tm_num.setText(String.valueOf(totalCount));

        answerCardView.setData(
                true, true, true, false, false, false,
                answerList,
                new AnswerCardView.AnswerCallback() {
                    @Override
                    public void onAnswered(AnswerBean answerBean, boolean isCorrect) {
                        App.practiceChanged = true;

                        if (AppUtils.markDailyFirstOpen()) {
                            AppUtils.clockIn(IconSkillPracticeActivity.this);
                        }

                        Log.i(TAG, "onAnswer: " + isCorrect);
                        if (isCorrect) {
                            // The auto-advance is only scheduled for correct answers; a wrong
                            // answer stays on screen.
                            handler.postDelayed(autoNextRunnable, 500);
                        }

                        // Counts every answer, right or wrong, in a running stored total.
                        int userNum = PreferenceUtil.getInt("userNum", 0);
                        userNum++;
                        PreferenceUtil.put("userNum", userNum);
                        if (!isCorrect) {
                            // count a wrong question that is not in the error records yet
                            if (!AnswerRecordStore.isErrorRecorded(answerBean.getId(), PreferenceUtil.getString("driveType", "xc"), answerBean.getKm())) {
                                // This lookup runs before saveAnswer below, so it sees the record
                                // as it was before this answer.
                                PreferenceUtil.put(AppUtils.buildPracticeKey("newErrorKm"), PreferenceUtil.getInt(AppUtils.buildPracticeKey("newErrorKm"), 0) + 1);
                            }
                            // errorCount counts every wrong answer in this session, including
                            // questions already in the error records.
                            errorCount++;
                        }
                        // Every answer is saved locally, but only wrong ones are uploaded, and the
                        // upload callbacks only log.
                        AnswerRecordStore.saveAnswer(answerBean.getId(), isCorrect);
                        if (!isCorrect) {
                            RemoteRecordApi.uploadAnswerRecord(answerBean.getId(), PreferenceUtil.getString("driveType", ""), answerBean.getKm(), isCorrect, new RemoteRecordApi.Callback() {
                                @Override
                                public void onSuccess() {
                                    Log.i(TAG, "onSuccess: ");
                                }

                                @Override
                                public void onError(String msg) {
                                    Log.i(TAG, "onError: " + msg);
                                }
                            });
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {
                        Log.i(TAG, "onPageSelected: " + position);
                        // Cancels a pending auto-advance so a swipe made within the 500 ms delay
                        // is not followed by a second page turn.
                        handler.removeCallbacks(autoNextRunnable);
                        updateNavButtons(position, totalCount);
                        // Stored before the null check, so the click handler sees the right index
                        // even when the counter view is gone.
                        IconSkillPracticeActivity.this.position = position;
                        if (tv_tm_pos == null) return;
                        tv_tm_pos.setText(String.valueOf(position + 1));
                        // The collect button toggles the stored state of the question on screen.
                        collected = AnswerRecordStore.isCollected(answerList.get(position).getId(), driveType, practiceKmType);
                        tv_collect.setText(collected ? "已收藏" : "收藏");
                        tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(collected ? R.mipmap.icon_collected : R.mipmap.icon_uncollected), null, null, null);
                    }
                }
        );
        // Scrolls to the clamped start index once the card has its data.
        answerCardView.scrollToPosition(currentIndex);
    }

    /**
     * One handler for the five bound views; the case on the view id picks the action.
     */
    @OnClick({R.id.iv_back, R.id.tv_down, R.id.tv_up, R.id.cl_collect, R.id.cl_practice_guide})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cl_collect:
                // Nothing happens before the list has loaded or when position is past its end.
                if (answerList == null || position >= answerList.size()) return;
                // The flag is flipped before the upload so that the new state is sent. The label
                // changes only in onSuccess; onError flips it back.
                collected = !collected;
                RemoteRecordApi.updateCollect(
                        answerList.get(position).getId(),
                        driveType,
                        practiceKmType,
                        collected,
                        new RemoteRecordApi.Callback() {
                            @Override
                            public void onSuccess() {
                                // Reads the flag as flipped above, so the label shows the state
                                // that was just sent.
                                if (collected) {
                                    tv_collect.setText("已收藏");
                                    tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_collected), null, null, null);
                                } else {
                                    tv_collect.setText("收藏");
                                    tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_uncollected), null, null, null);
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                // Restores the flag to match the unchanged label, so the next
                                // click sends the same request again.
                                collected = !collected;

                            }
                        }
                );
                break;
            case R.id.tv_up:
                // The quick-click throttle applies only on the first page; on other pages every
                // click goes through.
                if (position == 0 && BaseActivity.isQuickClick()) return;
                // A manual page turn cancels the pending auto-advance so it cannot add a second
                // turn.
                handler.removeCallbacks(autoNextRunnable);
                answerCardView.previousPage();
                break;
            case R.id.tv_down:
                // Same first-page throttle as the up button.
                if (position == 0 && BaseActivity.isQuickClick()) return;
                handler.removeCallbacks(autoNextRunnable);
                answerCardView.nextPage();
                break;
            case R.id.cl_practice_guide:
                // Persisting the flag stops showPracticeGuideDelayed from showing the overlay on
                // later loads.
                PreferenceUtil.put("practiceGuide", true);
                cl_practice_guide.setVisibility(View.GONE);
                break;
        }
    }
}
