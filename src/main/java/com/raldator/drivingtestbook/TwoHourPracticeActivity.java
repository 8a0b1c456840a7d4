/*
 * Runs a pre-exam practice session over questions whose ids arrive comma-separated in the "baseId"
 * intent extra. initViews reads the extras and preferences, then loadQuestionBank asks
 * QuestionBankLoader for the questions, and setupAnswerCards hands them to AnswerCardView and
 * reacts through its callback. Each page change refreshes the position counter, the navigation
 * buttons and the collect state. Each answer updates preference counters and the local answer
 * record, and a wrong answer is also uploaded. A correct answer posts autoNextRunnable on the
 * shared handler to advance after 500 ms, and each new page or button move cancels any pending
 * post.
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

import app.driving.core.data.QuestionBankLoader;
import app.driving.core.data.RemoteRecordApi;
import app.driving.core.data.AnswerRecordStore;
import app.dialog.AppUtils;
import app.ads.BannerVisibilityListener;
import app.ads.BannerAdHelper;
import app.ads.RewardAdHelper;

import java.util.ArrayList;

public class TwoHourPracticeActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    public TextView iv_back;
    @BindView(R.id.tv_up)
    public TextView tv_up;
    @BindView(R.id.tv_collect)
    public TextView tv_collect;
    @BindView(R.id.tv_down)
    public TextView tv_down;
    @BindView(R.id.tv_title)
    public TextView tv_title;
    @BindView(R.id.answerCardView)
    public AnswerCardView answerCardView;
    @BindView(R.id.tv_tm_pos)
    public TextView tv_tm_pos;
    @BindView(R.id.tv_tm_num)
    public TextView tv_tm_num;
    @BindView(R.id.fl_banner)
    public FrameLayout fl_banner;
    /**
     * Default header text, replaced in initViews when the "name" extra is present.
     */
    public String title = "考前复习";
    public ArrayList<AnswerBean> answerList;
    public String practiceKmType = "km1";
    /**
     * Stays null when the "baseId" extra is missing or empty, and loadQuestionBank then does
     * nothing.
     */
    public String[] baseIds;
    /**
     * Reset to 0 in initViews and clamped to the last index in setupAnswerCards before the view
     * scrolls to it.
     */
    public int startPosition;
    public int totalCount;   // 题目总数
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.iv_banner_close)
    public ImageView iv_banner_close;
    /**
     * Incremented once for each wrong answer in onAnswered.
     */
    public int wrongCount;   // 错题统计
    public int currentPosition; // 当前题目
    /**
     * Mirrors the collect state of the current question: read from AnswerRecordStore on each page
     * change and flipped by the collect button.
     */
    public boolean collected; // 记录收藏相关
    /**
     * Replaced in initViews by the "driveType" preference, whose default there is "", so this
     * default holds only until then.
     */
    public String driveType = "xc";
    @BindView(R.id.cl_practice_guide)
    public ConstraintLayout cl_practice_guide;
    @BindView(R.id.cl_bottom)
    public ConstraintLayout cl_bottom;
    /**
     * Shared by the auto-advance posts and their cancellations. The calls must go to this same
     * instance, or removeCallbacks would not find the pending runnable.
     */
    public Handler handler = new Handler();
    
    
    /**
     * Posted 500 ms after a correct answer. The null check skips paging if the view field has been
     * cleared by the time it runs.
     */
    public Runnable autoNextRunnable = new Runnable() {
        @Override
        public void run() {
            if (answerCardView != null) {
                answerCardView.nextPage();
            }
        }
    };

    /**
     * Closes the loading dialog and, after 500 ms, shows the guide overlay unless the
     * "practiceGuide" preference is already true. It is called on both the error and success
     * paths, so the dialog always closes once loading ends.
     */
    public final void showPracticeGuideDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RewardAdHelper.dismissLoading();
                boolean practiceGuide = PreferenceUtil.getBoolean("practiceGuide", false);
                if (!practiceGuide) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cl_practice_guide != null)
                                cl_practice_guide.setVisibility(View.VISIBLE);
                        }
                    });

                }
            }
        }, 500L);

    }

    /**
     * The bottom bar stays invisible until setupAnswerCards shows it. With no ids the method
     * returns before the loading dialog opens, so nothing else happens. onLoaded only stores the
     * list, and onSuccess builds the cards from it.
     */
    public final void loadQuestionBank() {
        cl_bottom.setVisibility(View.INVISIBLE);
        if (baseIds == null || baseIds.length == 0)
            return;
        RewardAdHelper.showLoading(this, "题库加载中...");
        QuestionBankLoader.loadQuestions(baseIds, new QuestionBankLoader.Callback() {

            @Override
            public void onLoaded(ArrayList<AnswerBean> datas) {
                Log.i(shareChannel, "onData: " + datas.size());
                answerList = datas;
            }

            @Override
            public void onError(String msg) {
                // On failure no cards are built. The bottom bar stays invisible and only the
                // dialog is closed and the guide shown.
                showPracticeGuideDelayed();
            }

            @Override
            public void onSuccess() {
                setupAnswerCards();

            }
        });
    }

    /**
     * With 10 questions, position 0 hides the previous button, and position 9 (9 >= 10 - 1) hides
     * the next button and sets the back button to its finish label. With totalCount 0, position 0
     * also counts as the last page.
     */
    public final void updateNavButtons(int position, int totalCount) {
        if (tv_up == null)
            return;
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

    public final void setupAnswerCards() {
        // Called first so the loading dialog closes even when the checks below return early.
        showPracticeGuideDelayed();
        if (tv_tm_num == null || answerList == null)
            return;
        totalCount = answerList.size();
        cl_bottom.setVisibility(View.VISIBLE);
        // Example: a start position of 5 with 3 questions becomes 2.
        if (startPosition >= totalCount) {
            startPosition = totalCount - 1;
        }
        updateNavButtons(startPosition, totalCount);
        tv_tm_num.setText(String.valueOf(totalCount));
        answerCardView.setData(true, true, true, false, false, false, answerList, new AnswerCardView.AnswerCallback() {
            @Override
            public void onPageSelected(int position) {
                Log.i(shareChannel, "onPageSelected: " + position);
                // Cancels a pending auto-advance, so a post from the previous page cannot skip the
                // page just reached.
                handler.removeCallbacks(autoNextRunnable);
                updateNavButtons(position, totalCount);
                currentPosition = position;
                if (tv_tm_pos == null) {
                    return;
                }
                tv_tm_pos.setText(String.valueOf(position + 1));
                Log.e("sdas", "a");
                // The collected state is looked up per question from the local store, using the
                // drive type and subject read in initViews.
                collected = AnswerRecordStore.isCollected(answerList.get(position).getId(), driveType, practiceKmType);
                if (collected) {
                    tv_collect.setText("已收藏");
                    tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_collected), null, null, null);
                } else {
                    tv_collect.setText("收藏");
                    tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_uncollected), null, null, null);
                }
            }

            @Override
            public void onAnswered(AnswerBean answer, boolean isCorrect) {
                App.practiceChanged = true;
                // The clock-in runs only when markDailyFirstOpen reports the first such answer of
                // the day.
                if (AppUtils.markDailyFirstOpen()) {
                    AppUtils.clockIn(TwoHourPracticeActivity.this);
                }
                Log.i(shareChannel, "onAnswer: " + isCorrect);
                if (isCorrect) {
                    handler.postDelayed(autoNextRunnable, 500);
                }
                // userNum counts every answer, right or wrong.
                PreferenceUtil.put("userNum", PreferenceUtil.getInt("userNum", 0) + 1);
                if (!isCorrect) {
                    String km = PreferenceUtil.getString("driveType", "xc");
                    // Checked before saveAnswer below, so newErrorKm grows only for questions not
                    // already recorded as errors.
                    boolean result = AnswerRecordStore.isErrorRecorded(answer.getId(), km, answer.getKm());
                    if (!result) {
                        PreferenceUtil.put(AppUtils.buildPracticeKey("newErrorKm"), PreferenceUtil.getInt(AppUtils.buildPracticeKey("newErrorKm"), 0) + 1);
                    }
                    wrongCount++;
                }
                AnswerRecordStore.saveAnswer(answer.getId(), isCorrect);
                //全部走接口做错题
                if (isCorrect) {
                    return;
                }
                // Reached only for wrong answers, so isCorrect is always false here. The drive
                // type is read from preferences with an "" default, unlike the "xc" default in the
                // local check above.
                RemoteRecordApi.uploadAnswerRecord(answer.getId(), PreferenceUtil.getString("driveType", ""), answer.getKm(), isCorrect, new RemoteRecordApi.Callback() {
                    @Override
                    public void onError(String message) {
                        Log.i(shareChannel, "onError: " + message);
                    }

                    @Override
                    public void onSuccess() {
                        Log.i(shareChannel, "onSuccess: ");
                    }
                });

            }
        });
        // Scrolls only after setData, so the clamped start position refers to the loaded list.
        answerCardView.scrollToPosition(startPosition);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_two_hour_practice;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // A value such as "12,34" gives two ids. A missing or empty extra leaves baseIds null.
        String baseId = getIntent().getStringExtra("baseId");
        if (baseId != null && !baseId.equals("")) {
            baseIds = baseId.split(",");
        }
        if (getIntent().getStringExtra("name") != null) {
            title = getIntent().getStringExtra("name");
        }
        AppUtils.reportEvent(TwoHourPracticeActivity.this, "106-3.1.0-function93", App.lastState, "学习");
        AppUtils.recordUserBehavior("考前两小时", -1);
        adjustTopHeight(iv_screen);
        addScaleTouch(tv_down);
        addScaleTouch(tv_up);
        addScaleTouch(iv_back);
        driveType = PreferenceUtil.getString("driveType", "");
        practiceKmType = PreferenceUtil.getString("practiceKmType", "");
        tv_title.setText(title);
        startPosition = 0;
        // Shows 1 before loading, and onPageSelected later keeps it in step with the page.
        tv_tm_pos.setText(String.valueOf(startPosition + 1));
        loadQuestionBank();
        BannerAdHelper.showBannerAd(this, fl_banner, iv_banner_close, "iconSkillBanner", new BannerVisibilityListener() {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }
        });
    }


    @OnClick({R.id.tv_up, R.id.tv_down, R.id.iv_back, R.id.cl_practice_guide, R.id.cl_collect})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_up:
                if (currentPosition == 0 && BaseActivity.isQuickClick()) {
                    return;
                }
                // Removing the pending auto-advance first keeps a delayed nextPage from stacking
                // on this manual move.
                handler.removeCallbacks(autoNextRunnable);
                answerCardView.previousPage();
                break;
            case R.id.tv_down:
                if (currentPosition == 0 && BaseActivity.isQuickClick()) {
                    return;
                }
                handler.removeCallbacks(autoNextRunnable);
                answerCardView.nextPage();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.cl_practice_guide:
                // Saving the flag stops showPracticeGuideDelayed from showing the overlay in later
                // sessions.
                PreferenceUtil.put("practiceGuide", true);
                cl_practice_guide.setVisibility(View.GONE);
                break;
            case R.id.cl_collect:
                // Ignores taps made before the questions have loaded.
                if (answerList == null || currentPosition >= answerList.size())
                    return;
                // The flag is flipped before the request, so the value sent is the new state.
                collected = !collected;
                // The label and icon change only when the server call succeeds; a failed call
                // flips the flag back.
                RemoteRecordApi.updateCollect(answerList.get(currentPosition).getId(), driveType, practiceKmType, collected, new RemoteRecordApi.Callback() {
                    @Override
                    public void onSuccess() {
                        if (collected) {
                            tv_collect.setText("已收藏");
                            tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_collected), null, null, null);
                        } else {
                            tv_collect.setText("收藏");
                            tv_collect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_uncollected), null, null, null);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        collected = !collected;
                    }
                });
                break;
        }

    }

}
