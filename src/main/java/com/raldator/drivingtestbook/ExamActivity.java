package com.raldator.drivingtestbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.bean.answer.AnswerBean;
import com.raldator.drivingtestbook.view.answerView.AnswerCardView;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.driving.core.data.AnswerRecordStore;
import app.driving.core.data.QuestionBankLoader;
import app.driving.core.data.RemoteRecordApi;
import app.dialog.AppUtils;
import app.ads.RewardAdHelper;
import app.dialog2.TipsDialogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Timed mock exam, opened by ExamTipsActivity and again from a failed ExamScoreActivity. The paper
 * is drawn at random from the bank: 100 questions in 45 minutes, or 50 in 30 minutes for km4, and
 * it is scored out of 100 (90 passes). A card is checked when the user leaves it or hands the
 * paper in. The result goes to ExamScoreActivity through "examScore" and "examError".
 */
public class ExamActivity extends BaseActivity {

    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.iv_back)
    public TextView iv_back;
    @BindView(R.id.tv_time)
    public TextView tv_time;
    @BindView(R.id.tv_up)
    public TextView tv_up;
    @BindView(R.id.tv_down)
    public TextView tv_down;
    @BindView(R.id.tv_tm_num)
    public TextView tv_tm_num;
    @BindView(R.id.tv_tm_pos)
    public TextView tv_tm_pos;
    @BindView(R.id.cl_bottom)
    public ConstraintLayout cl_bottom;
    @BindView(R.id.answerCardView)
    public AnswerCardView answerCardView;
    public String practiceKmType = "km1";
    public String driveType = "";
    public int questionCount = 100; // 试卷题目数
    public long examTime = 45 * 60 * 1000L; // 考试时长
    public ArrayList<AnswerBean> answerList;
    public int wrongCount = 0;
    public int correctCount = 0;
    public int currentIndex = 0;
    public CountDownTimer examTimer;

    /**
     * For both TipsDialogs: continuing hands the paper in. Cancelling goes on with the exam in the
     * hand-in dialog, and leaves it without a result in the time-over dialog.
     */
    public TipsDialogs.TipsCallback tipsCallback(final boolean leaveOnCancel) {
        return new TipsDialogs.TipsCallback() {
            @Override
            public void onContinue() {
                finishExam();
            }

            @Override
            public void onCancel() {
                if (leaveOnCancel) finish();
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_exam;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);
        addScaleTouch(iv_back);
        addScaleTouch(tv_down);
        addScaleTouch(tv_up);
        driveType = PreferenceUtil.getString("driveType", "xc");
        practiceKmType = PreferenceUtil.getString("practiceKmType", "km1");
        if (practiceKmType.equals("km4")) {
            questionCount = 50;
            examTime = 30 * 60 * 1000L;
        }
        showTime(examTime);
        cl_bottom.setVisibility(View.INVISIBLE);
        RewardAdHelper.showLoading(this, "试卷生成中...");
        QuestionBankLoader.loadQuestions(driveType, practiceKmType, new QuestionBankLoader.Callback() {
            @Override
            public void onLoaded(ArrayList<AnswerBean> list) {
                // A bank smaller than the paper gives all of its questions.
                Collections.shuffle(list);
                answerList = new ArrayList<>(list.subList(0, Math.min(questionCount, list.size())));
            }

            @Override
            public void onSuccess() {
                startExam();
            }

            @Override
            public void onError(String message) {
                RewardAdHelper.dismissLoading();
                AppUtils.showToast(ExamActivity.this, "试卷加载失败");
                finish();
            }
        });
    }

    // 显示剩余时间 mm:ss
    public final void showTime(long millis) {
        if (tv_time == null) return;
        long seconds = millis / 1000;
        tv_time.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
    }

    // 题库加载完成后显示试卷并开始计时
    public final void startExam() {
        RewardAdHelper.dismissLoading();
        if (tv_tm_num == null || answerList == null || answerList.isEmpty()) return;
        questionCount = answerList.size();
        tv_tm_num.setText(String.valueOf(questionCount));
        tv_tm_pos.setText("1");
        updateButtons(0);
        cl_bottom.setVisibility(View.VISIBLE);
        // No tips, explanation or right/wrong mark during the exam; a card is checked on leaving it.
        answerCardView.setData(false, false, true, false, false, true, answerList, new AnswerCardView.AnswerCallback() {
            @Override
            public void onAnswered(AnswerBean bean, boolean correct) {
                PreferenceUtil.put("userNum", PreferenceUtil.getInt("userNum", 0) + 1);
                // Checked before saveAnswer, so newErrorKm grows only for a question new to the
                // error list.
                if (!correct && !AnswerRecordStore.isErrorRecorded(bean.getId(), driveType, bean.getKm())) {
                    PreferenceUtil.put(AppUtils.buildPracticeKey("newErrorKm"), PreferenceUtil.getInt(AppUtils.buildPracticeKey("newErrorKm"), 0) + 1);
                }
                AnswerRecordStore.saveAnswer(bean.getId(), correct);
                if (correct) {
                    correctCount++;
                    return;
                }
                wrongCount++;
                RemoteRecordApi.uploadAnswerRecord(bean.getId(), driveType, bean.getKm(), false, new RemoteRecordApi.Callback() {
                    @Override
                    public void onSuccess() {
                        Log.i(shareChannel, "onSuccess: ");
                    }

                    @Override
                    public void onError(String error) {
                        Log.i(shareChannel, "onError: " + error);
                    }
                });
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                if (tv_tm_pos == null) return;
                tv_tm_pos.setText(String.valueOf(position + 1));
                updateButtons(position);
            }
        });
        examTimer = new CountDownTimer(examTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                showTime(0);
                answerCardView.submitAnswer(currentIndex);
                TipsDialogs.showTimeOverDialog(ExamActivity.this, correctCount, wrongCount, tipsCallback(true));
            }
        }.start();
    }

    public final void updateButtons(int position) {
        if (tv_up == null) return;
        tv_up.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        tv_down.setVisibility(position >= questionCount - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    // 交卷
    public final void finishExam() {
        // A second hand-in (a repeated tap in the dialog) finds the screen already finishing.
        if (isFinishing()) return;
        if (examTimer != null) examTimer.cancel();
        answerCardView.submitAnswer(currentIndex);
        // The score is the share of right answers in the paper's questionCount questions, out of
        // 100. Unanswered questions score nothing; examError counts the wrong answers.
        PreferenceUtil.put("examScore", correctCount * 100 / questionCount);
        PreferenceUtil.put("examError", wrongCount);
        startActivity(new Intent(this, ExamScoreActivity.class));
        finish();
    }

    /** System back does nothing: the exam is left through iv_back, as in MustExamActivity. */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        if (examTimer != null) examTimer.cancel();
        super.onDestroy();
    }

    @OnClick({R.id.iv_back, R.id.tv_up, R.id.tv_down})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (BaseActivity.isQuickClick()) return;
                // Before the paper is shown there is nothing to hand in.
                if (answerList == null || examTimer == null) {
                    finish();
                    return;
                }
                answerCardView.submitAnswer(currentIndex);
                TipsDialogs.showCommitTipsDialog(this, correctCount, wrongCount, tipsCallback(false));
                break;
            case R.id.tv_down:
                answerCardView.nextPage();
                break;
            case R.id.tv_up:
                answerCardView.previousPage();
                break;
        }
    }
}
