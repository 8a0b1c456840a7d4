/*
 * Carries the view, mode, id and completion key from PersonalBannerView.openTopic. When run after
 * the delay, it closes the tip dialog and requests a rewarded ad with an UnlockCallback built on
 * itself.
 */
package com.raldator.drivingtestbook.view.personal;

import com.blankj.utilcode.util.ActivityUtils;

import app.dialog.UpdateDialogs;
import app.ads.RewardAdHelper;

public class UnlockRunnable implements Runnable {
    public final PersonalBannerView owner;
    public final String typeKey;
    public final String mkId;
    public final String prefKey;

    public UnlockRunnable(PersonalBannerView owner, String typeKey, String mkId, String prefKey) {
        this.owner = owner;
        this.typeKey = typeKey;
        this.mkId = mkId;
        this.prefKey = prefKey;
    }

    @Override
    public void run() {
        UpdateDialogs.dismissDialog();
        // The Activity is resolved from the owner's context at run time.
        RewardAdHelper.showRewardAd(ActivityUtils.getActivityByContext(owner.getHostContext()), false, new UnlockCallback(this));
    }
}
