/*
 * Home-screen panel that switches between a practice summary and an exam summary, restoring both
 * from stored preferences for the current subject. bindKmType fills in practice progress, the
 * practice medal, the expected exam range and the exam medal, using keys built from driveType and
 * kmType. loadQuestionCount replaces the default totalQuestions with the size of the loaded
 * question bank and redraws the progress bar. Clicks open the practice or exam selection screens,
 * toggle between the two panels, or start a question-bank update that goes through a reward ad.
 */
package com.raldator.drivingtestbook.view.exam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.ExamSelectActivity;
import com.raldator.drivingtestbook.PracticeActivity;
import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.base.BaseConstraintLayout;
import com.raldator.drivingtestbook.bean.answer.AnswerBean;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.driving.core.data.QuestionBankLoader;
import app.dialog.AppUtils;
import app.dialog.UpdateDialogs;
import app.ads.RewardAdHelper;
import app.ads.RewardAdListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ExamProgressTwoView extends BaseConstraintLayout {

    @BindView(R.id.iv_progress_bg)
    public ImageView iv_progress_bg;
    @BindView(R.id.tv_my_practice)
    public TextView tv_my_practice;
    @BindView(R.id.tv_my_exam)
    public TextView tv_my_exam;
    @BindView(R.id.cl_practice)
    public ConstraintLayout cl_practice;
    @BindView(R.id.cl_exam)
    public ConstraintLayout cl_exam;
    //练习
    @BindView(R.id.tv_learn_tm_num)
    public TextView tv_learn_tm_num;
    //练习 - 继续练习
    @BindView(R.id.tv_learn)
    public TextView tv_learn;
    @BindView(R.id.tv_learn_progress)
    public TextView tv_learn_progress;
    @BindView(R.id.pb_practice)
    public ProgressBar pb_practice;
    @BindView(R.id.iv_home_practice_medal)
    public ImageView iv_home_practice_medal;
    @BindView(R.id.iv_medal_name)
    public ImageView iv_medal_name;
    @BindView(R.id.cl_home_exam_medal)
    public ConstraintLayout cl_home_exam_medal;
    //考试 - 考试
    @BindView(R.id.tv_exam)
    public TextView tv_exam;
    @BindView(R.id.tv_exam_progress)
    public TextView tv_exam_progress;
    @BindView(R.id.iv_medal)
    public ImageView iv_medal;
    @BindView(R.id.tv_score)
    public TextView tv_score;
    @BindView(R.id.tv_score_f)
    public TextView tv_score_f;

    //更新按钮
    @BindView(R.id.cl_update)
    public ConstraintLayout cl_update;
    @BindView(R.id.tv_update)
    public TextView tv_update;
    @BindView(R.id.tv_update_done)
    public TextView tv_update_done;

    /**
     * Divisor for the practice percentage until loadQuestionCount finds a non-empty bank. Both
     * progress calculations skip the division when it is zero.
     */
    public int totalQuestions = 1768;

    /**
     * Subject used by refreshPracticeMedal to build its key. Replaced by bindKmType.
     */
    public String kmType = "km1";

    /**
     * 0 while the practice panel shows and 1 for the exam panel. It starts at 0, matching the
     * constructor's initial visibility.
     */
    public int currentTab;

    public ExamProgressTwoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTextView(tv_learn);
        initTextView(tv_exam);
        // Opens on the practice panel, the same state the tv_my_practice branch produces.
        cl_practice.setVisibility(VISIBLE);
        cl_exam.setVisibility(INVISIBLE);
    }

    /**
     * The update, learn and exam branches first ignore rapid repeat taps via isFastClick. The two
     * tab toggles skip that check.
     */
    @OnClick({R.id.tv_learn, R.id.tv_exam, R.id.tv_my_practice, R.id.tv_my_exam, R.id.cl_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //点击更新题库
            case R.id.cl_update:
                if (isFastClick()) return;
                AppUtils.reportEvent(mContext, "055-2.4.0-function43");
                // With notifications enabled, the ad starts immediately. Otherwise a tip dialog is
                // shown first, and the ad waits 2000 ms and dismisses that dialog before it
                // appears.
                int delay = AppUtils.isNotificationEnabled() ? 0 : 2000;
                if (!AppUtils.isNotificationEnabled())
                    UpdateDialogs.showAdTips(mContext, "广告后立即更新题库");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The activity can finish during the delay; in that case nothing more
                        // runs.
                        if (((Activity) mContext).isFinishing()) {
                            return;
                        }
                        UpdateDialogs.dismissDialog();
                        RewardAdHelper.showRewardAd((Activity) mContext, true, new RewardAdListener() {
                            @Override
                            public void onRewardCompleted() {
                                AppUtils.reportEvent(mContext, "031-2.0.0-function17");
                            }

                            @Override
                            public void onRewardFailed() {
                                AppUtils.reportEvent(mContext, "032-2.0.0-function18");
                                // On a failed reward, the current day is saved as yyyy-MM-dd under
                                // updateTopicDate before the finishing check, so it is stored even
                                // when the activity is closing. Event 2 with false is then posted
                                // to the activity.
                                PreferenceUtil.put("updateTopicDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                                if (((Activity) mContext).isFinishing()) {
                                    return;
                                }
                                BaseActivity baseActivity = (BaseActivity) mContext;
                                baseActivity.postEvent(2, Boolean.FALSE);
                            }
                        });
                    }
                }, delay);
                break;
            //点击开始练习(科一或科四)
            case R.id.tv_learn:
                if (isFastClick()) return;
                Intent intent = new Intent(mContext, PracticeActivity.class);
                mContext.startActivity(intent);
                break;
            //点击模拟考试 - ”考试“
            case R.id.tv_exam:
                if (isFastClick()) return;
                // Clears the isThreeDay flag before opening exam selection.
                PreferenceUtil.put("isThreeDay", false);
                Intent examIntent = new Intent(mContext, ExamSelectActivity.class);
                mContext.startActivity(examIntent);
                break;
            case R.id.tv_my_practice:
                // Tapping the tab that is already selected does nothing. Otherwise the background
                // image, text colours, bold weight and visible panel all switch together.
                if (currentTab == 0) return;
                currentTab = 0;
                iv_progress_bg.setImageResource(R.mipmap.icon_exam_progress_bg_left);
                tv_my_practice.setTextColor(Color.BLACK);
                tv_my_exam.setTextColor(Color.WHITE);
                tv_my_practice.setTypeface(Typeface.DEFAULT_BOLD);
                tv_my_exam.setTypeface(Typeface.DEFAULT);
                cl_practice.setVisibility(VISIBLE);
                cl_exam.setVisibility(INVISIBLE);
                break;
            case R.id.tv_my_exam:
                // Mirror of the practice branch, this time for the exam panel.
                if (currentTab == 1) return;
                currentTab = 1;
                iv_progress_bg.setImageResource(R.mipmap.icon_exam_progress_bg_right);
                tv_my_practice.setTextColor(Color.WHITE);
                tv_my_exam.setTextColor(Color.BLACK);
                tv_my_practice.setTypeface(Typeface.DEFAULT);
                tv_my_exam.setTypeface(Typeface.DEFAULT_BOLD);
                cl_practice.setVisibility(INVISIBLE);
                cl_exam.setVisibility(VISIBLE);
                break;
        }
    }

    public void bindKmType(String kmType) {
        // Returns before changing anything while the views are unbound, leaving kmType as it was.
        if (tv_exam == null) return;

        this.kmType = kmType;

        //根据上次答题记录，恢复UI
        String learnPositionKey = PreferenceUtil.getString("driveType", "") + "_" + kmType + "_learn_pos";

        // A stored -1 (the default when nothing is saved) means practice has not started.
        // Otherwise the position is zero-based. For example, a stored 441 shows 442, and with 1768
        // questions gives 442 * 100 / 1768 = 25 percent by integer division.
        if (PreferenceUtil.getInt(learnPositionKey, -1) == -1) {
            tv_learn_progress.setText("0");
            tv_learn.setText("开始练习");
            pb_practice.setProgress(0);
            refreshPracticeMedal();
        } else {
            tv_learn.setText("继续练习");
            tv_learn_progress.setText((PreferenceUtil.getInt(learnPositionKey, 0) + 1) + "");
            if (totalQuestions != 0) {
                int progress = (PreferenceUtil.getInt(learnPositionKey, 0) + 1) * 100 / totalQuestions;
                pb_practice.setProgress(progress);
            }
            refreshPracticeMedal();
        }

        PreferenceUtil.getInt(learnPositionKey, -1);

        //根据上次考试结果，恢复UI
        String lastExamScoreKey = PreferenceUtil.getString("driveType", "xc") + "_" + kmType + "_examScore";
        String nowExamScoreKey = PreferenceUtil.getString("driveType", "xc") + "_" + kmType + "_nowExamScore";
        // Exam keys fall back to xc for driveType. With no stored score the range reads 80-85; a
        // stored 90 reads 90-93.
        int lastExamScore = PreferenceUtil.getInt(lastExamScoreKey, -1);
        if (lastExamScore == -1) {
            tv_exam_progress.setText("80-85");
        } else {
            tv_exam_progress.setText(lastExamScore + "-" + (lastExamScore + 3));
        }
        // The medal uses the separate nowExamScore key rather than the range score, and any value
        // of zero or more counts as a result.
        if (PreferenceUtil.getInt(nowExamScoreKey, -1) >= 0) {
            setExamMedal(PreferenceUtil.getInt(nowExamScoreKey, -1));
        } else {
            iv_medal.setImageResource(R.mipmap.icon_exam_result_0);
        }
    }

    /**
     * Checks in fixed order and stops at the first hit. A positive practiceOver count gives medal
     * 8; otherwise the suffixes 1500, 1200, 888, 666, 300, 100 and 30 give medals 7 down to 1.
     * Each key is kmType_driveType_medal plus the suffix, for example km1_xc_medal300. If none is
     * set, the name image is hidden and medal 0 is shown.
     */
    public final void refreshPracticeMedal() {
        String practice = this.kmType + "_" + PreferenceUtil.getString("driveType", "xc") + "_medal";
        iv_medal_name.setVisibility(VISIBLE);
        if (PreferenceUtil.getInt(AppUtils.buildPracticeKey("practiceOver"), 0) > 0) {
            iv_home_practice_medal.setImageResource(R.mipmap.icon_medal_t_8);
            iv_medal_name.setImageResource(R.mipmap.icon_medal_b_8);
            return;
        }
        if (PreferenceUtil.getInt(practice + 1500, 0) > 0) {
            iv_home_practice_medal.setImageResource(R.mipmap.icon_medal_t_7);
            iv_medal_name.setImageResource(R.mipmap.icon_medal_b_7);
            return;
        } else if (PreferenceUtil.getInt(practice + 1200, 0) > 0) {
            iv_home_practice_medal.setImageResource(R.mipmap.icon_medal_t_6);
            iv_medal_name.setImageResource(R.mipmap.icon_medal_b_6);
            return;
        } else if (PreferenceUtil.getInt(practice + 888, 0) > 0) {
            iv_home_practice_medal.setImageResource(R.mipmap.icon_medal_t_5);
            iv_medal_name.setImageResource(R.mipmap.icon_medal_b_5);
            return;
        } else if (PreferenceUtil.getInt(practice + 666, 0) > 0) {
            iv_home_practice_medal.setImageResource(R.mipmap.icon_medal_t_4);
            iv_medal_name.setImageResource(R.mipmap.icon_medal_b_4);
            return;
        } else if (PreferenceUtil.getInt(practice + 300, 0) > 0) {
            iv_home_practice_medal.setImageResource(R.mipmap.icon_medal_t_3);
            iv_medal_name.setImageResource(R.mipmap.icon_medal_b_3);
            return;
        } else if (PreferenceUtil.getInt(practice + 100, 0) > 0) {
            iv_home_practice_medal.setImageResource(R.mipmap.icon_medal_t_2);
            iv_medal_name.setImageResource(R.mipmap.icon_medal_b_2);
            return;
        } else if (PreferenceUtil.getInt(practice + 30, 0) > 0) {
            iv_home_practice_medal.setImageResource(R.mipmap.icon_medal_t_1);
            iv_medal_name.setImageResource(R.mipmap.icon_medal_b_1);
            return;
        }
        iv_medal_name.setVisibility(INVISIBLE);
        iv_home_practice_medal.setImageResource(R.mipmap.icon_medal_t_0);

    }

    /**
     * Four bands: below 80, 80 to 89, 90 to 95, and 96 or more. For example, 92 picks result 3
     * with white text, while the two lower bands use dark text colours.
     */
    private void setExamMedal(int score) {
        tv_score.setText(String.valueOf(score));
        if (score < 80) {
            iv_medal.setImageResource(R.mipmap.icon_exam_result_1_1);
            tv_score.setTextColor(Color.rgb(0x31, 0x36, 0x45));
            tv_score_f.setTextColor(Color.rgb(0x31, 0x36, 0x45));
        } else if (score < 90) {
            iv_medal.setImageResource(R.mipmap.icon_exam_result_2_1);
            tv_score.setTextColor(Color.rgb(0x2A, 0x3C, 0x70));
            tv_score_f.setTextColor(Color.rgb(0x2A, 0x3C, 0x70));
        } else if (score < 96) {
            iv_medal.setImageResource(R.mipmap.icon_exam_result_3_1);
            tv_score.setTextColor(Color.WHITE);
            tv_score_f.setTextColor(Color.WHITE);
        } else {
            iv_medal.setImageResource(R.mipmap.icon_exam_result_4_1);
            tv_score.setTextColor(Color.WHITE);
            tv_score_f.setTextColor(Color.WHITE);
        }
    }

    /**
     * Runs the same path as tapping tv_learn, including the fast-click check, and does nothing
     * while the view is unbound.
     */
    public void performLearnClick() {
        if (tv_learn != null)
            onViewClicked(tv_learn);
    }

    /**
     * Shows either the update button or the done label, never both. Without notifications, the
     * button's compound drawables are removed.
     */
    public void showUpdateState(boolean isShow) {
        if (cl_update != null) {
            if (isShow) {
                cl_update.setVisibility(View.VISIBLE);
                tv_update_done.setVisibility(View.GONE);
                boolean hasNotification = AppUtils.isNotificationEnabled();
                if (!hasNotification)
                    tv_update.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            } else {
                cl_update.setVisibility(View.GONE);
                tv_update_done.setVisibility(View.VISIBLE);
            }
        }
    }

    public void loadQuestionCount(String kmType) {
        // Loads the bank for the stored driveType (default xc) and the given subject. A null or
        // empty result keeps the previous totalQuestions.
        QuestionBankLoader.loadQuestions(PreferenceUtil.getString("driveType", "xc"), kmType, new QuestionBankLoader.Callback() {
            @Override
            public void onLoaded(ArrayList<AnswerBean> resultBeanList) {
                if (resultBeanList != null && resultBeanList.size() > 0) {
                    totalQuestions = resultBeanList.size();
                }
            }

            @Override
            public void onSuccess() {
                if (tv_learn_tm_num != null) {
                    tv_learn_tm_num.setText(" /" + totalQuestions + "题");
                }

                // A missing position reads as 0 here, so an unstarted subject still shows (0 + 1)
                // * 100 / total, for example 100 / 1768 = 0 percent.
                String learnPositionKey = PreferenceUtil.getString("driveType", "") + "_" + kmType + "_learn_pos";
                if (totalQuestions > 0) {
                    int progress = (PreferenceUtil.getInt(learnPositionKey, 0) + 1) * 100 / totalQuestions;
                    pb_practice.setProgress(progress);
                }
            }

            @Override
            public void onError(String message) {

            }
        });

    }

    @Override
    public int getLayout() {
        return R.layout.view_exam_progress_two;
    }
}
