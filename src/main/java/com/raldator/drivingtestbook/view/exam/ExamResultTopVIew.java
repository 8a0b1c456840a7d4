/*
 * Top section of the exam result screen, showing a score with medal artwork above a panel that
 * swaps between the result and a reward-ad prompt. The host calls showScore to fill in the score,
 * and showAd or showResult to choose which panel is visible. Clicking the ad panel runs a reward
 * ad. Its failure callback tells an ExamScoreActivity host to update its result view and posts
 * event 14 through ExamController.
 */
package com.raldator.drivingtestbook.view.exam;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.ExamScoreActivity;
import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.base.BaseConstraintLayout;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.base.core.ui.ExamController;
import app.dialog.AppUtils;
import app.ads.RewardAdHelper;
import app.ads.RewardAdListener;

/**
 * 考试结果页面顶部view
 */
public class ExamResultTopVIew extends BaseConstraintLayout {
    @BindView(R.id.iv_bg)
    public ImageView iv_bg;
    @BindView(R.id.iv_tips)
    public ImageView iv_tips;
    @BindView(R.id.iv_medal)
    public ImageView iv_medal;
    @BindView(R.id.tv_score)
    public TextView tv_score;
    @BindView(R.id.tv_score_a)
    public TextView tv_score_a;
    @BindView(R.id.tv_score_f)
    public TextView tv_score_f;
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.iv_screen2)
    public ImageView iv_screen2;
    @BindView(R.id.cl_result)
    public ConstraintLayout cl_result;
    @BindView(R.id.cl_ad)
    public ConstraintLayout cl_ad;

    /**
     * The context given to the constructor; it is cast to Activity when the ad runs, so this view
     * must be created by an Activity.
     */
    public Context hostContext;

    public ExamResultTopVIew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.hostContext = context;

        // A stored screenTopH above 0 becomes the height of both iv_screen and iv_screen2; with 0
        // or no stored value, the inflated heights are kept.
        if (PreferenceUtil.getInt("screenTopH", 0) > 0) {
            ViewGroup.LayoutParams cl_screen_top_layoutParams = iv_screen.getLayoutParams();
            cl_screen_top_layoutParams.height = PreferenceUtil.getInt("screenTopH", 0);
            iv_screen.setLayoutParams(cl_screen_top_layoutParams);
            ViewGroup.LayoutParams cl_screen_top_layoutParams2 = iv_screen2.getLayoutParams();
            cl_screen_top_layoutParams2.height = PreferenceUtil.getInt("screenTopH", 0);
            iv_screen2.setLayoutParams(cl_screen_top_layoutParams2);
        }
        // With notifications disabled, the drawables around tv_score_a are removed.
        if (!AppUtils.isNotificationEnabled()) {
            tv_score_a.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.view_exam_result_top;
    }

    /**
     * 显示结果
     */
    public void showResult() {
        // Returns early when the views are unbound. INVISIBLE rather than GONE keeps both panels'
        // space in the layout, so swapping them does not move surrounding views.
        if (cl_ad == null) return;
        cl_ad.setVisibility(INVISIBLE);
        cl_result.setVisibility(VISIBLE);
    }

    /**
     * 显示广告
     */
    public void showAd() {
        if (cl_ad == null) return;
        cl_ad.setVisibility(VISIBLE);
        cl_result.setVisibility(INVISIBLE);
    }

    /**
     * 显示分数
     */
    public void showScore(boolean isOver, int score) {
        // The score text is always set, but the background and tips images change only when isOver
        // is true. The medal and text colours change only for scores of 80 or more: 85 gives medal
        // 2 with dark text, 92 gives medal 3 with white text, and 96 or above gives medal 4. A
        // score of 79 leaves them unchanged.
        tv_score.setText(String.valueOf(score));
        if (isOver) {
            iv_bg.setImageResource(R.mipmap.icon_exam_result_bg);
            iv_tips.setImageResource(R.mipmap.icon_exam_result_tips_success);
        }
        if (score >= 80) {
            if (score < 90) {
                iv_medal.setImageResource(R.mipmap.icon_exam_result_2);
                tv_score.setTextColor(0xFF2A3C70);
                tv_score_f.setTextColor(0xFF2A3C70);
            } else if (score < 96) {
                iv_medal.setImageResource(R.mipmap.icon_exam_result_3);
                tv_score.setTextColor(Color.WHITE);
                tv_score_f.setTextColor(Color.WHITE);
            } else {
                iv_medal.setImageResource(R.mipmap.icon_exam_result_4);
                tv_score.setTextColor(Color.WHITE);
                tv_score_f.setTextColor(Color.WHITE);
            }
        }
    }

    @OnClick({R.id.rl_ad})
    public void onViewClicked(View view) {
        if (BaseConstraintLayout.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_ad:
                // The label is computed once and captured, so the failure callback reports the
                // same type even if isThreeDay changes while the ad runs.
                String typeLabel = PreferenceUtil.getBoolean("isThreeDay", false) ? "三天保过" : "模拟考试";
                AppUtils.reportEvent(hostContext, "112-3.2.0-function99", "type", typeLabel);
                RewardAdHelper.showRewardAd((Activity) hostContext, true, new RewardAdListener() {
                    @Override
                    public void onRewardCompleted() {

                    }

                    @Override
                    public void onRewardFailed() {
                        // A null cl_ad means the views are no longer bound, so the callback stops
                        // before reporting or updating anything.
                        if (cl_ad == null) return;
                        AppUtils.reportEvent(hostContext, "113-3.2.0-function100", "type", typeLabel);
                        if (hostContext instanceof ExamScoreActivity) {
                            ((ExamScoreActivity) hostContext).updateResultView(false);
                        }
                        ExamController.postEvent(14, null);
                    }
                });
                break;
        }
    }

}
