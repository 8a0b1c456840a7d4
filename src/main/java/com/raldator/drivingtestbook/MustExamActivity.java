/*
 * Runs a short placement exam and hands its result to the score screen. initViews reads the drive
 * type and subject from preferences and sets the question count: 20, or 10 for km4. It then shows
 * a loading indicator and asks QuestionBankLoader for the bank. onLoaded keeps a shuffled slice of
 * the bank in answerList, and onSuccess calls setupAnswerCard, whose callbacks keep correctCount,
 * wrongCount and currentIndex up to date. On the last question the back button calls finishExam,
 * which scores the run, stores it in preferences and opens MustExamScoreActivity. On any other
 * question it opens the quit dialog.
 */
package com.raldator.drivingtestbook;

import android.content.Intent;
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
import app.ads.BannerVisibilityListener;
import app.ads.BannerAdHelper;
import app.ads.RewardAdHelper;
import app.dialog2.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;

public class MustExamActivity extends BaseActivity {

    @BindView(R.id.fl_banner)
    public FrameLayout fl_banner;
    @BindView(R.id.iv_banner_close)
    public ImageView iv_banner_close;
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.iv_back)
    public TextView iv_back;
    @BindView(R.id.tv_up)
    public TextView tv_up;
    @BindView(R.id.tv_down)
    public TextView tv_down;
    @BindView(R.id.tv_tm_num)
    public TextView tv_tm_num;
    @BindView(R.id.tv_tm_pos)
    public TextView tv_tm_pos;
    @BindView(R.id.cl_practice_guide)
    public ConstraintLayout cl_practice_guide;
    @BindView(R.id.cl_bottom)
    public ConstraintLayout cl_bottom;
    @BindView(R.id.answerCardView)
    public AnswerCardView answerCardView;
    /**
     * Subject key read in initViews; "km4" cuts the paper to 10 questions and doubles the marks
     * per correct answer in finishExam.
     */
    public String practiceKmType = "km1";
    public String driveType = "";
    /**
     * Used for button state, the last-question check and the percentage, even when the loaded bank
     * has fewer questions.
     */
    public int questionCount = 20; // 试卷题目数
    /**
     * Stays null until QuestionBankLoader calls onLoaded; setupAnswerCard builds nothing while it
     * is null.
     */
    public ArrayList<AnswerBean> answerList;
    /**
     * Both counters are raised only in onAnswered and read once, in finishExam.
     */
    public int wrongCount=0;
    public int correctCount=0;
    /**
     * Zero-based index of the visible page, set in onPageSelected.
     */
    public int currentIndex = 0; // 当前为第1题

    // 退出时弹出确认框
    public final void showQuitDialog() {
        // The reported index is always odd: an even currentIndex is moved up by one, an odd one is
        // kept. For example, index 4 reports 5 and index 5 also reports 5.
        int adSplaceIndex = currentIndex + 1;
        // 检查 currentIndex 是否为单数
        if (currentIndex % 2 == 1) {
            // 如果是单数，使用 currentIndex 的值
            adSplaceIndex = currentIndex;
        }


        AppUtils.reportEvent(MustExamActivity.this, "067-2.9.0-function55" , practiceKmType ,String.valueOf(adSplaceIndex));
        // Watching the ad only reports an event and leaves the exam open; cancelling closes the
        // exam without storing any score.
        DialogUtils.showMustExamDialog(this, new DialogUtils.WatchAdListener() {
            @Override
            public void onWatchAd() {
                AppUtils.reportEvent(MustExamActivity.this, "068-2.9.0-function56");
            }

            @Override
            public void onCancel() {
                finish();
            }
        });

    }


    /**
     * Runs 500 ms later and dismisses the loading indicator started in initViews. It is called on
     * both the load-success and the load-error path. The guide overlay appears only while the
     * "practiceGuide" flag is false; tapping the guide sets that flag.
     */
    public final void showPracticeGuide() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RewardAdHelper.dismissLoading();
                boolean practiceGuide = PreferenceUtil.getBoolean("practiceGuide", false);
                if (!practiceGuide) {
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

    // 交卷
    public final void finishExam() {
        // The current page is submitted first; the counts are then read only after a 200 ms delay.
        answerCardView.submitAnswer(currentIndex);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity was closed during the delay, nothing is stored and no
                        // score screen is opened.
                        if (isFinishing()) return;
                        // Each correct answer is worth 5 marks, or 10 for km4, so a full paper
                        // scores 100.
                        int score = correctCount * 5;
                        if (practiceKmType.equals("km4")) {
                            score = score*2;
                        }
                        int hard = 0;
                        // Below 90 the run is marked hard and gets 3 marks added if anything was
                        // answered; from 90 up, 3 marks are taken off. For example, 17 of 20
                        // correct gives 85, then 88; 20 of 20 gives 100, then 97.
                        if (score < 90) {
                            hard = 1;

                            if (correctCount>0||wrongCount>0){
                                score = score + 3;
                            }
                        }else {
                            score = score - 3;
                        }

                        // The percentage is truncated to one decimal place. For example, 13 of 20
                        // gives 1300/20 = 65, times 10 is 650, so 65.0.
                        float percent =(float)((int) ((float)correctCount * 100/questionCount*10f))/10f;
                        // These three keys are how MustExamScoreActivity receives the result, so
                        // their names must match the keys it reads.
                        PreferenceUtil.put("mustExamScore", score);
                        PreferenceUtil.put("mustExamCurrentPercent", percent);
                        PreferenceUtil.put("mustExamHard", hard);
                        startActivity(new Intent(MustExamActivity.this, MustExamScoreActivity.class));
                        finish();
                    }
                });
            }
        }, 200);
    }
        /**
         * Uses zero-based positions; at the last position the back button is relabelled so that
         * onViewClicked's last-question branch submits the paper.
         */
        public final void updateButtons(int position, int totalCount) {
        // Returns early while the views are not bound yet.
        if (tv_up == null) {
            return;
        }
        if (position == 0) {
            tv_up.setVisibility(View.INVISIBLE);
        } else {
            tv_up.setVisibility(View.VISIBLE);
        }

        if (position >= totalCount - 1) {
            tv_down.setVisibility(View.INVISIBLE);
            // 当到达最后一题时，将“退出”按钮文本修改为“交卷”
            iv_back.setText("交卷");
        } else {
            tv_down.setVisibility(View.VISIBLE);
            // 如果不在最后一题，恢复为“退出”
            iv_back.setText("退出");
        }
    }
    // 题库加载完成后初始化答题卡
    public final void setupAnswerCard() {

        showPracticeGuide();


        // Only tv_tm_num and answerList are null-checked. If the list never arrived, the bottom
        // bar stays hidden and no answer card is built.
        if (tv_tm_num != null && answerList != null) {
            cl_bottom.setVisibility(View.VISIBLE);

            answerCardView.setData(true, true, true, false, false, true, answerList, new AnswerCardView.AnswerCallback() {
                @Override
                public void onAnswered(AnswerBean bean, boolean correct) {
                    Log.i(shareChannel, "onAnswer: " + correct);

                    // Raises the global answer counter once for every answer, right or wrong.
                    PreferenceUtil.put("userNum", PreferenceUtil.getInt("userNum", 0) + 1);
                    if (!correct) {
                        // The new-error counter rises only for a wrong answer to a question not
                        // already recorded as an error; this check runs before saveAnswer stores
                        // the current answer.
                        if (!AnswerRecordStore.isErrorRecorded(bean.getId(),PreferenceUtil.getString("driveType", "xc"),bean.getKm())) {
                            PreferenceUtil.put(AppUtils.buildPracticeKey("newErrorKm"), (PreferenceUtil.getInt(AppUtils.buildPracticeKey("newErrorKm"),0))+1);
                        }
                    }
                    AnswerRecordStore.saveAnswer(bean.getId(),correct);

                    // Only wrong answers are uploaded; the upload result is just logged and does
                    // not change the exam.
                    if (correct){
                        correctCount++;
                    }else {
                        wrongCount++;

                        RemoteRecordApi.uploadAnswerRecord(bean.getId(),PreferenceUtil.getString("driveType",""),
                                bean.getKm(),correct,
                                new RemoteRecordApi.Callback() {
                                    @Override
                                    public void onSuccess() {

                                        Log.i(shareChannel, "onSuccess: " );
                                    }

                                    @Override
                                    public void onError(String error) {
                                        Log.i(shareChannel, "onError: " + error);
                                    }
                                });
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    Log.i(shareChannel, "onPageSelected: " + position);

                    // currentIndex decides what the back button does and which index the quit
                    // dialog reports.
                    currentIndex = position;
                    if (tv_tm_pos != null) {
                        tv_tm_pos.setText(String.valueOf(position + 1));
                    }
                    // Passes questionCount, not the card's real page count.
                    updateButtons(position, questionCount);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_must_exam;
    }
    /**
     * Left empty so the system back key does nothing; iv_back is the only way out.
     */
    @Override
    public void onBackPressed() {
    }
    @Override
    public void initViews( Bundle savedInstanceState) {
        AppUtils.recordUserBehavior("快速摸底",-1);

        AppUtils.reportEvent(MustExamActivity.this, "106-3.1.0-function93" , App.lastState,"学习");
        // Swipe-to-close is turned off as well, for the same reason.
        getSwipeBackLayout().setEnableGesture(false);
        adjustTopHeight(iv_screen);
        addScaleTouch(iv_back);
        addScaleTouch(tv_down);
        addScaleTouch(tv_up);
        driveType = PreferenceUtil.getString("driveType", "xc");
        practiceKmType = PreferenceUtil.getString("practiceKmType", "km1");

        // Other subjects keep 20 questions and the total shown in the layout.
        if ( practiceKmType.equals("km4")) {
            questionCount = 10; // 试卷题目数
            tv_tm_num.setText("10");
        }
        updateButtons(0,questionCount);
        // The bottom bar stays hidden until setupAnswerCard has a question list.
        cl_bottom.setVisibility(View.INVISIBLE);
        RewardAdHelper.showLoading(MustExamActivity.this,"题库加载中...");
        QuestionBankLoader.loadQuestions(driveType, practiceKmType, new QuestionBankLoader.Callback() {
            @Override
            public void onLoaded(ArrayList<AnswerBean> answerList) {
                // The loader gives the whole bank: the exam takes questionCount of it at random.
                Collections.shuffle(answerList);
                // shuffle reorders the loader's own list; the first questionCount items are copied
                // into a new list. A smaller bank is used whole.
                MustExamActivity.this.answerList = new ArrayList<>(answerList.subList(0, Math.min(questionCount, answerList.size())));

            }

            @Override
            public void onError(String message) {
                // On failure only the loading indicator is cleared and the guide may show; no
                // answer card is built.
                showPracticeGuide();
            }

            @Override
            public void onSuccess() {
                setupAnswerCard();
            }
        });

        BannerAdHelper.showBannerAd(this,fl_banner,iv_banner_close,"practiceBanner" , new BannerVisibilityListener(){
            @Override
            public void onShow() {

            }
            @Override
            public void onHide() {
            }

        });
    }


    @OnClick({R.id.iv_back, R.id.tv_up, R.id.tv_down, R.id.cl_practice_guide})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.cl_practice_guide:
                // Dismissing the guide stores the flag, so showPracticeGuide never shows it again.
                PreferenceUtil.put("practiceGuide", true);
                cl_practice_guide.setVisibility(View.GONE);
                break;
            case R.id.iv_back:

                // Ignores repeated taps so the paper cannot be submitted twice.
                if (BaseActivity.isQuickClick()) return;

                // currentIndex is zero-based, so this is true only on the last question.
                if (currentIndex + 1 == questionCount) {
                    AppUtils.reportEvent(MustExamActivity.this, "069-2.9.0-function57");
                    AppUtils.reportEvent(MustExamActivity.this, "097-3.1.0-function84");
                    finishExam();
                } else {
                    showQuitDialog();
                }
                break;

            case R.id.tv_down:
                // 手动 -> 下一题
                answerCardView.nextPage();
                break;
            case R.id.tv_up:
                // 手动 -> 上一题
                answerCardView.previousPage();
                break;
        }
    }
}
