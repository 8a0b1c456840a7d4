/*
 * Decides whether a rewarded ad must be watched before the mock exam opens. initViews reads the
 * subject, the drive type and the "isThreeDay" flag from preferences, then sets needAd from the
 * ad-free and unlock checks and picks a matching background. onClick relies on the fields filled
 * there. On confirm it either calls openExam at once or shows a tips dialog and an ad first, and
 * the ad's failure callback opens the exam. The threeDay flag changes the unlock key suffix and
 * which analytics events are sent.
 */
package com.raldator.drivingtestbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.ads.RewardAdHelper;
import app.ads.RewardAdListener;
import app.dialog.AppUtils;
import app.dialog.UpdateDialogs;

public class ExamTipsActivity extends BaseActivity {

    @BindView(R.id.ivBgView)
    public ImageView ivBgView;
    public String driveType = "";
    public String kmType = "";
    /**
     * True only when the user is not ad-free and the item is not unlocked, and variant "B" or a
     * pending ad flag can reset it to false.
     */
    public boolean needAd = false;
    public boolean threeDay = false;
    /**
     * Last part of the unlock key; in three-day mode it becomes the stored "jPushKey" plus "zz",
     * for example "abc" becomes "abczz".
     */
    public String examKey = "mnks";
    /**
     * Static accessor used by the anonymous ad listener to read threeDay from the activity it is
     * given.
     */
    public static boolean isThreeDay(ExamTipsActivity activity) {
        return activity.threeDay;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_exam_tips;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Hides the system bars for this screen before init() applies the settings.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.hideBar(BarHide.FLAG_HIDE_BAR);
        immersionBar.init();
        threeDay = PreferenceUtil.getBoolean("isThreeDay", false);
        if(threeDay){
            examKey = PreferenceUtil.getString("jPushKey","")+"zz";
        }
        driveType = PreferenceUtil.getString("driveType", "");
        kmType = PreferenceUtil.getString("practiceKmType", "");
        // The unlock key joins three parts with underscores, for example "xc", "km1" and "mnks"
        // give "xc_km1_mnks"; onClick builds the same key as keyName.
        if (!AppUtils.isAdFreeUser() && !AppUtils.isItemUnlocked(driveType + "_" + kmType + "_"+examKey)) {
            // 未解锁需要看广告
            needAd = true;
        }
        // This override applies after the unlock check, so variant "B" or App.adPending skips the
        // ad even for locked items.
        if (App.variant.equals("B") || App.adPending) {
            needAd = false;
        }
        // 调整广告/非广告背景图
        if (kmType.equals("km4")) {
            if (needAd && AppUtils.isNotificationEnabled()) {
                ivBgView.setBackgroundResource(R.mipmap.ic_bg_semicircle_4_ad);
            } else {
                ivBgView.setBackgroundResource(R.mipmap.ic_bg_semicircle_4);
            }
        } else {
            if (needAd && AppUtils.isNotificationEnabled()) {
                ivBgView.setBackgroundResource(R.mipmap.ic_bg_semicircle_1);
            }
        }
        if(!threeDay){
            AppUtils.reportEvent(this,"023-2.0.0-function9");
        }
    }

    @OnClick({R.id.viewPageBack, R.id.viewConfig})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.viewPageBack:
                // The back event is posted only outside three-day mode.
                if(!threeDay)postEvent(3, "mnks");
                finish();
                break;
            case R.id.viewConfig:
                String keyName = driveType + "_" + kmType + "_" + examKey;
                if(!needAd){//无需广告直接进入考试
                    openExam();
                    return;
                }
                if(!threeDay){
                    AppUtils.reportEvent(this,"024-2.0.0-function10");
                    AppUtils.reportEvent(this,"090-3.1.0-function77");
                }else {
                    AppUtils.reportEvent(this,"076-2.13.0-function64","name", PreferenceUtil.getString("jPushKey","1"));
                    AppUtils.reportEvent(this,"094-3.1.0-function81");
                }
                // With notifications enabled the ad starts at once; otherwise a tips dialog is
                // shown and the ad waits 2000 ms, and the runnable dismisses that dialog before
                // requesting the ad.
                int delay = AppUtils.isNotificationEnabled() ? 0 : 2000;
                if (!AppUtils.isNotificationEnabled()) {
                    UpdateDialogs.showAdTips(this, "广告后进入模拟考试");
                }
                // A Handler built without a looper uses the current thread's looper, here the main
                // thread, so the ad is requested on the UI thread after the delay.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UpdateDialogs.dismissDialog();
                        RewardAdHelper.showRewardAd(ExamTipsActivity.this, false, new RewardAdListener() {
                            @Override
                            public void onRewardCompleted() {
                                // Completion only reports an event in non-three-day mode; this
                                // listener opens the exam only from onRewardFailed.
                                if(!isThreeDay(ExamTipsActivity.this))AppUtils.reportEvent(ExamTipsActivity.this,"025-2.0.0-function11");
                            }

                            @Override
                            public void onRewardFailed() {
                                if(!isThreeDay(ExamTipsActivity.this)){
                                    AppUtils.reportEvent(ExamTipsActivity.this,"026-2.0.0-function12");
                                    AppUtils.reportEvent(ExamTipsActivity.this,"091-3.1.0-function78");
                                }else{
                                    AppUtils.reportEvent(ExamTipsActivity.this,"077-2.13.0-function65","name", PreferenceUtil.getString("jPushKey","1"));
                                    AppUtils.reportEvent(ExamTipsActivity.this,"095-3.1.0-function82");
                                }


                                // Stores the current time in milliseconds under the same key that
                                // initViews checks, then opens the exam.
                                PreferenceUtil.put(keyName, System.currentTimeMillis());
                                openExam();
                            }
                        });
                    }
                }, delay);

                break;
        }
    }

    public void openExam() {
        if (ivBgView == null) return;
        // Skips the launch when ActivityUtils.getTopActivity() is already an ExamActivity, which keeps repeated callbacks
        // from stacking a second exam.
        if (ActivityUtils.getTopActivity() instanceof ExamActivity) return;
        Intent intent = new Intent(this, ExamActivity.class);
        // ExamActivity receives the page value 2, and this screen finishes after the launch.
        intent.putExtra("pageValue", 2);
        startActivity(intent);
        finish();
    }
}
