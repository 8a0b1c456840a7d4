/*
 * Reports a reward ad's outcome back to the exam score screen through the RewardAdTask that
 * created it. A completed reward does nothing. A failed one reports the event, stamps recordKey
 * with the current time, opens the task's type and finishes the activity.
 */
package com.raldator.drivingtestbook;

import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.dialog.AppUtils;
import app.ads.RewardAdListener;
import app.dialog2.LearnDialogManager;

public class RewardAdCallback implements RewardAdListener {
    public final RewardAdTask task;

    public RewardAdCallback(RewardAdTask task) {
        this.task = task;
    }

    @Override
    public void onRewardCompleted() {
    }

    @Override
    public void onRewardFailed() {
        AppUtils.reportEvent(task.activity, "062-2.9.0-function50", task.typeKey, LearnDialogManager.getTypeTitle(task.item));
        PreferenceUtil.put(task.activity.recordKey, System.currentTimeMillis());
        task.activity.navigateToType(task.activity, task.item);
        task.activity.finish();
    }
}
