/*
 * Shows the exam home progress card and handles its three click targets: opening practice,
 * refreshing the question bank behind a reward ad, and opening the exam tips screen. Callers set
 * examTotal, practiceCount and driveSubject, and onViewClicked reads them at click time along with
 * values stored through PreferenceUtil. Clicks cast the host context to Activity, and some paths
 * cast it to MainActivity or BaseActivity.
 */
package com.raldator.drivingtestbook.view.exam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.ExamTipsActivity;
import com.raldator.drivingtestbook.MainActivity;
import com.raldator.drivingtestbook.PracticeActivity;
import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.base.BaseConstraintLayout;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.dialog.AppUtils;
import app.dialog.UpdateDialogs;
import app.ads.RewardAdHelper;
import app.ads.RewardAdListener;
import app.dialog2.PracticeDialogs;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 考试首页进度条view
 */
public class ExamProgressView extends BaseConstraintLayout {
    @BindView(R.id.iv_update)
    public ImageView iv_update;
    @BindView(R.id.tv_exam)
    public TextView tv_exam;
    @BindView(R.id.tv_exam_progress)
    public TextView tv_exam_progress;
    @BindView(R.id.tv_learn_progress)
    public TextView tv_learn_progress;
    @BindView(R.id.tv_learn_tm_num)
    public TextView tv_learn_tm_num;
    @BindView(R.id.tv_update_done)
    public TextView tv_update_done;
    @BindView(R.id.tv_learn)
    public TextView tv_learn;

    /**
     * Read only when tv_learn is clicked and passed to the practice dialog; practiceCount is
     * raised to 1 there if it is zero or negative.
     */
    public int examTotal, practiceCount;
    /**
     * Prefix of the preference key that gates practice; for example, "km1" with driveType "xc"
     * gives "km1_xc_examPracticeDate".
     */
    public String driveSubject = "km1";

    public ExamProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    /**
     * Called from the constructor after super(context, attrs), so tv_learn and tv_exam must
     * already be bound by then.
     */
    public final void setupViews() {
        setViewSpringAnim(tv_learn);
        setViewSpringAnim(tv_exam);
    }

    @Override
    public int getLayout() {
        return R.layout.view_exam_progress;
    }


    @OnClick({R.id.tv_learn,R.id.iv_update, R.id.tv_exam})
    public void onViewClicked(View view) {
        // A click rejected by the static fast-click check is dropped before any branch runs.
        if (BaseConstraintLayout.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_learn:
                String key = driveSubject + "_" + PreferenceUtil.getString("driveType", "") + "_examPracticeDate";
                // The dialog appears only when AppUtils reports practice as locked for this key
                // and a timestamp above 0 is stored under it; otherwise practice opens directly.
                // On a successful result the current time is written back under the same key.
                // PracticeActivity opens whether or not the result succeeded.
                if (!AppUtils.isPracticeUnlocked(key) && PreferenceUtil.getLong(key, 0L) > 0L) {
                    if(practiceCount <= 0){
                        practiceCount = 1;
                    }
                    PracticeDialogs.showPracticeHomeDialog(context, key, examTotal, practiceCount, new PracticeDialogs.PracticeCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                AppUtils.reportEvent(context, "022-2.0.0-function8");
                                PreferenceUtil.put(key, System.currentTimeMillis());
                            }
                            context.startActivity(new Intent(context, PracticeActivity.class));
                        }

                        @Override
                        public void onExit(boolean continueFlag) {
                            // Requires the context to be a MainActivity; any other host throws
                            // ClassCastException here.
                            if (continueFlag) {
                                ((MainActivity) context).postEvent(3, "");
                            }
                        }

                        @Override
                        public void onAdShow() {
                        }
                    });
                } else {
                    context.startActivity(new Intent(context, PracticeActivity.class));
                }
                break;
            case R.id.iv_update:
                AppUtils.reportEvent(context, "055-2.4.0-function43");
                int delay = 0;
                // With notifications disabled, a tip dialog is shown and the ad is posted 2000 ms
                // later, leaving time before the runnable dismisses the tip. Otherwise the delay
                // is 0 and no tip appears.
                if (!AppUtils.isNotificationEnabled()) {
                    delay = 2000;
                }
                if (!AppUtils.isNotificationEnabled()) {
                    UpdateDialogs.showAdTips(context, "广告后立即更新题库");
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have finished during the delay, so the runnable checks
                        // this before dismissing the tip and showing the ad.
                        if (((Activity) context).isFinishing()) return;
                        UpdateDialogs.dismissDialog();
                        RewardAdHelper.showRewardAd((Activity) context, true, new RewardAdListener() {
                            @Override
                            public void onRewardCompleted() {
                                AppUtils.reportEvent(context, "031-2.0.0-function17");
                            }

                            @Override
                            public void onRewardFailed() {
                                AppUtils.reportEvent(context, "032-2.0.0-function18");
                                // The failure callback stores today's date as yyyy-MM-dd under
                                // updateTopicDate. It then posts event 2 with false to the
                                // BaseActivity host, but only after a second finishing check,
                                // because the callback can arrive after the activity has closed.
                                PreferenceUtil.put("updateTopicDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                                if (((Activity) context).isFinishing()) return;
                                ((BaseActivity) context).postEvent(2, false);
                            }
                        });
                    }
                }, delay);
                break;
            case R.id.tv_exam:
                // Resets isThreeDay to false; ExamResultTopVIew reads this flag to choose the
                // label it reports.
                PreferenceUtil.put("isThreeDay", false);
                Intent intent = new Intent(context, ExamTipsActivity.class);
                context.startActivity(intent);
                break;
        }
    }

}
