/*
 * Shows the number of wrong answers after a practice round and offers follow-ups: an error-review
 * card and two randomly chosen special-practice topics, each identified by a string id. A tap goes
 * through onTopicSelected, which logs events and then either shows a learning dialog when
 * notifications are enabled or, otherwise, opens the topic at once for ad-free or already unlocked
 * users and shows a rewarded ad after a two-second tip for the rest. goNext maps the chosen id to
 * the activity to open, and every caller of goNext finishes this screen right after. Unlock times
 * are stored in preferences under drive type, subject type and topic id joined by underscores.
 */
package com.raldator.drivingtestbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.dialog.ArrayShuffler;
import app.dialog.AppUtils;
import app.dialog.UpdateDialogs;
import app.ads.RewardAdHelper;
import app.ads.RewardAdListener;
import app.dialog2.LearnDialogManager;
import app.dialog2.RecommendDialog;

/**
 * 练习结束页面，显示错题数并推荐专项练习
 */
public class TopicOverActivity extends BaseActivity {
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.tv_error)
    public TextView tv_error;
    @BindView(R.id.iv_push_cw)
    public ConstraintLayout iv_push_cw;
    @BindView(R.id.iv_push_one)
    public ImageView iv_push_one;
    @BindView(R.id.iv_push_two)
    public ImageView iv_push_two;

    /**
     * Both values are read once when the activity object is constructed, before initViews runs.
     */
    public String driveType = PreferenceUtil.getString("driveType", "");
    public String practiceKmType = PreferenceUtil.getString("practiceKmType", "");

    public int errorCount = 0;
    /**
     * Defaults for the two suggestion slots; initViews overwrites both before they can be tapped.
     */
    public String selectedTopicId = "";
    public String firstTopicId = "16";
    public String secondTopicId = "20";
    /**
     * Preference key for the selected topic's unlock time, set in onTopicSelected and read later
     * by the reward-ad callback.
     */
    public String currentTopicKey = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic_over;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);

        errorCount = PreferenceUtil.getInt("TopicError", 0);
        // With no wrong answers the error-review card is hidden, so its "17" branch in
        // onViewClicked cannot be tapped.
        if(errorCount == 0){
            iv_push_cw.setVisibility(View.GONE);
        }
        tv_error.setText("错误题数："+errorCount+"题");
        // 随机抽取两个item，并更新两个变量
        String[] allItems = {"13", "11", "15", "16", "20", "14"};
        // Shuffling first makes the two suggestions random; pickTwoUnlockedItems returns two ids,
        // and an empty string in a slot hides that suggestion below.
        ArrayShuffler.shuffle(allItems);
        String[] selectedItems = AppUtils.pickTwoUnlockedItems(allItems);
        firstTopicId = selectedItems[0];
        secondTopicId = selectedItems[1];

        AppUtils.reportEvent(TopicOverActivity.this, "099-3.1.0-function86", "type", LearnDialogManager.getTypeTitle(PreferenceUtil.getString("intoMkId","")));
        AppUtils.reportEvent(TopicOverActivity.this, "100-3.1.0-function87", "type", LearnDialogManager.getTypeTitle(PreferenceUtil.getString("intoMkId","")));
        if(firstTopicId.equals("")){
            iv_push_one.setVisibility(View.GONE);
        }else{
            iv_push_one.setImageResource(getResultIcon(firstTopicId));
        }
        if(secondTopicId.equals("")){
            iv_push_two.setVisibility(View.GONE);
        }else{
            iv_push_two.setImageResource(getResultIcon(secondTopicId));
        }

    }

    @OnClick({R.id.tv_back, R.id.iv_push_cw, R.id.iv_push_one, R.id.iv_push_two})
    public void onViewClicked(View view) {
        // Ignores rapid repeat taps so a topic is not opened twice.
        if (isQuickClick()) return;

        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_push_cw:
                // "17" is the error-review id, which goNext routes to ErrorTopicActivity.
                selectedTopicId = "17";
                onTopicSelected(selectedTopicId);
                break;
            case R.id.iv_push_one:
                selectedTopicId = firstTopicId;
                onTopicSelected(selectedTopicId);
                break;
            case R.id.iv_push_two:
                selectedTopicId = secondTopicId;
                onTopicSelected(selectedTopicId);
                break;
            default:
                break;
        }
    }

    /**
     * 专项类型选中
     */
    public final void onTopicSelected(final String topicId) {
        String typeTitle = LearnDialogManager.getTypeTitle(topicId);
        String logKey = "type";
        AppUtils.reportEvent(TopicOverActivity.this, "102-3.1.0-function88", "type", typeTitle);
        //判断题目id是开车类型 专项类型
        if(topicId.equals("18")||topicId.equals("19")||topicId.equals("20")){
            logKey = "zxlxType";
        }

        // For example driveType "xc", practiceKmType "km1" and topic "16" give "xc_km1_16".
        currentTopicKey = driveType + "_" + practiceKmType + "_" + topicId;
        AppUtils.reportEvent(TopicOverActivity.this, "079-2.13.0-function67", logKey, LearnDialogManager.getTypeTitle(topicId));
        // A final copy is needed because logKey is reassigned above and the anonymous callback can
        // capture only effectively final locals.
        final String finalLogKey = logKey;
        if (AppUtils.isNotificationEnabled()) {
            // The dialog reports back in two ways: onDialogResult with false opens the topic at
            // once; onDialogAction with value true stores the unlock time and opens it, while
            // value false with result true leads to a recommendation dialog.
            LearnDialogManager.showLearnDialog(topicId, 2, false, currentTopicKey, this, new LearnDialogManager.DialogResultCallback() {
                @Override
                public void onDialogResult(boolean result) {
                    if (!result) {
                        goNext(TopicOverActivity.this, topicId);
                        finish();
                    }
                }
                @Override
                public void onDialogAction(boolean value, boolean result) {
                    if (value) {
                        AppUtils.reportEvent(TopicOverActivity.this, "103-3.1.0-function89", "type", LearnDialogManager.getTypeTitle(topicId));
                        AppUtils.reportEvent(TopicOverActivity.this, "080-2.13.0-function68", finalLogKey, LearnDialogManager.getTypeTitle(topicId));
                        PreferenceUtil.put(currentTopicKey, System.currentTimeMillis());
                        goNext(TopicOverActivity.this, topicId);
                        finish();
                    } else {
                        if (result) {
                            RecommendDialog.showRecommendDialog(TopicOverActivity.this, topicId, new RecommendDialog.RecommendListener() {
                                @Override
                                public void onAdResult(boolean result, String topicId) {
                                    if (result) {
                                        AppUtils.reportEvent(TopicOverActivity.this, "047-2.5.0-function33", "name", LearnDialogManager.getTypeTitle(topicId));
                                        // The key is rebuilt from the callback's own topicId
                                        // rather than taken from currentTopicKey.
                                        PreferenceUtil.put(driveType + "_" + practiceKmType + "_" + topicId, System.currentTimeMillis());
                                        goNext(TopicOverActivity.this, topicId);
                                        finish();
                                    }
                                }

                                @Override
                                public void onRecommendResult(boolean result, String topicId) {
                                    if (result) {
                                        AppUtils.reportEvent(TopicOverActivity.this, "046-2.5.0-function32", "name", LearnDialogManager.getTypeTitle(topicId));
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } else {
            // Ad-free users, a pending ad state in App, or a topic already unlocked under its
            // practice key skip the ad and open the topic directly.
            if (AppUtils.isAdFreeUser() || App.adPending || AppUtils.isItemUnlocked(AppUtils.buildPracticeKey(topicId))) {
                goNext(TopicOverActivity.this, topicId);
                finish();
                return;
            }
            UpdateDialogs.showAdTips(this, "广告后立即解锁");
            // The tip dialog stays for 2000 ms before ShowAdTask dismisses it and shows the
            // rewarded ad.
            new Handler().postDelayed(new TopicOverActivity.ShowAdTask(this, logKey, topicId), 2000);
        }
    }

    /**
     * Ids without a case, such as "20" from the shuffled list, fall back to the ic_exam_result_zyt
     * icon.
     */
    public final int getResultIcon(String topicId) {
        int resId = R.mipmap.ic_exam_result_zyt;
        switch (topicId) {
            case "11":
                resId = R.mipmap.ic_exam_result_lnzt;
                break;
            case "13":
                resId = R.mipmap.ic_exam_result_bkzd;
                break;
            case "15":
                resId = R.mipmap.ic_exam_result_jx2;
                break;
            case "16":
                resId = R.mipmap.ic_exam_result_ect;
                break;
            case "14":
                resId = R.mipmap.ic_exam_result_tbt;
                break;
            case "10":
                resId = R.mipmap.ic_exam_result_nbzl;
                break;
        }

        return resId;
    }

    /**
     * context is cast to Activity in the "mnks" branch, so callers must pass an Activity; every
     * caller here passes this screen.
     */
    public final void goNext(final Context context, String id) {
        switch (id) {
            case "mnks":
                //开始考试
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (((Activity) context).isFinishing()) return;
                        PreferenceUtil.put("isThreeDay", false);
                        startActivity(new Intent(context, ExamTipsActivity.class));
                    }
                }, 200);
                break;
            case "17":
                startActivity(new Intent(context, ErrorTopicActivity.class));
                break;
            case "14":
                startActivity(new Intent(context, IconSkillAvtivity.class));
                break;
            default:
                // Any other id is saved as intoMkId before TopicActivity opens; initViews reads
                // this same preference for the type title it reports.
                PreferenceUtil.put("intoMkId", id);
                startActivity(new Intent(context, TopicActivity.class));
                break;
        }
    }

    /**
     * Static class that holds the activity explicitly, so the delayed task checks isFinishing
     * itself before touching any UI.
     */
    public static class ShowAdTask implements Runnable {
        public final TopicOverActivity activity;
        public final String logKey;
        public final String topicId;

        public ShowAdTask(TopicOverActivity activity, String logKey, String topicId) {
            this.activity = activity;
            this.logKey = logKey;
            this.topicId = topicId;
        }

        @Override
        public void run() {
            if (activity.isFinishing()) return;
            // Closes the tip dialog shown by onTopicSelected before the ad appears.
            UpdateDialogs.dismissDialog();
            RewardAdHelper.showRewardAd(activity, false, new ShowAdTask.ShowAdCallback(this));
        }

        public static class ShowAdCallback implements RewardAdListener {
            public final ShowAdTask task;

            public ShowAdCallback(ShowAdTask task) {
                this.task = task;
            }

            @Override
            public void onRewardCompleted() {
            }

            /**
             * Runs the same path as accepting the learning dialog: logs the event, stores the
             * current time under currentTopicKey, opens the topic and closes this screen.
             */
            @Override
            public void onRewardFailed() {
                AppUtils.reportEvent(task.activity, "080-2.13.0-function68", task.logKey, LearnDialogManager.getTypeTitle(task.topicId));
                PreferenceUtil.put(task.activity.currentTopicKey, System.currentTimeMillis());
                task.activity.goNext(task.activity, task.topicId);
                task.activity.finish();
            }
        }
    }
}
