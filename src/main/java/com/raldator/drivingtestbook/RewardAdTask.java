/*
 * Posted with a delay by onTypeSelected. Unless the activity is finishing by then, it closes the
 * tip dialog and shows a reward ad whose RewardAdCallback reads this task's activity, event name
 * and type.
 */
package com.raldator.drivingtestbook;

import app.dialog.UpdateDialogs;
import app.ads.RewardAdHelper;

public class RewardAdTask implements Runnable {
    public final ExamScoreActivity activity;
    public final String typeKey;
    public final String item;

    public RewardAdTask(ExamScoreActivity activity, String typeKey, String item) {
        this.activity = activity;
        this.typeKey = typeKey;
        this.item = item;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) return;
        UpdateDialogs.dismissDialog();
        RewardAdHelper.showRewardAd(activity, false, new RewardAdCallback(this));
    }
}
