/*
 * Receives the result of the rewarded ad that UnlockRunnable requests. On onRewardFailed it
 * reports an event under the stored mode, stores the time under prefKey, sets intoMkId and opens
 * TopicActivity, much like a completed learning dialog in PersonalBannerView.
 */
package com.raldator.drivingtestbook.view.personal;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.raldator.drivingtestbook.TopicActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.dialog.AppUtils;
import app.ads.RewardAdListener;
import app.dialog2.LearnDialogManager;

public class UnlockCallback implements RewardAdListener {
    public final UnlockRunnable runnable;

    public UnlockCallback(UnlockRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onRewardCompleted() {
    }

    @Override
    public void onRewardFailed() {
        // The context comes from the owning view through getHostContext.
        Context context = runnable.owner.getHostContext();
        String event_4 = "071-2.9.0-function59";
        AppUtils.reportEvent(context, event_4, runnable.typeKey, LearnDialogManager.getTypeTitle(runnable.mkId));
        PreferenceUtil.put(runnable.prefKey, System.currentTimeMillis());
        PreferenceUtil.put("intoMkId", runnable.mkId);
        ActivityUtils.startActivity(new Intent(runnable.owner.getHostContext(), TopicActivity.class));
    }
}
