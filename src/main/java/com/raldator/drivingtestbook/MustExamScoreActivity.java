/*
 * Shows the result of the placement exam and sends the user on to a recommended practice.
 * initViews reads the score, percentage and difficulty stored by MustExamActivity and treats 90 or
 * more as a pass. On a pass it offers up to two tiles picked from a shuffled candidate list; on a
 * fail it offers one fallback practice. A tap goes through startPractice, which opens the practice
 * one of three ways, depending on notifications and unlock state. It can show a learn dialog, open
 * the practice at once, or show an ad tip and then a reward ad after two seconds. openByType maps
 * a practice key to a screen, and getResultIcon maps it to a tile image.
 */
package com.raldator.drivingtestbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.drivingtestbook.view.BulletScreenView;
import com.raldator.drivingtestbook.view.exam.MustExamResultVIew;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.dialog.ArrayShuffler;
import app.dialog.AppUtils;
import app.dialog.UpdateDialogs;
import app.ads.BannerVisibilityListener;
import app.ads.BannerAdHelper;
import app.ads.RewardAdHelper;
import app.ads.RewardAdListener;
import app.dialog2.LearnDialogManager;
import app.dialog2.RecommendDialog;

public class MustExamScoreActivity extends BaseActivity {


    @BindView(R.id.cl_t)
    public ConstraintLayout cl_t;
    @BindView(R.id.cl_recommend_success)
    public ConstraintLayout cl_recommend_success;
    @BindView(R.id.cl_recommend_fail)
    public ConstraintLayout cl_recommend_fail;
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;
    @BindView(R.id.fl_banner)
    public FrameLayout fl_banner;
    @BindView(R.id.iv_banner_close)
    public ImageView iv_banner_close;
    @BindView(R.id.mustExamResultVIew)
    public MustExamResultVIew mustExamResultVIew;

    @BindView(R.id.iv_push_one)
    public ImageView iv_push_one;
    @BindView(R.id.iv_push_two)
    public ImageView iv_push_two;
    @BindView(R.id.bulletScreenView)
    public BulletScreenView bulletScreenView;

    public int score;
    public float currentPercent;
    public int hardLevel;
    public boolean passed;
    /**
     * These are read when the instance is created, before initViews runs.
     */
    public String driveType = PreferenceUtil.getString("driveType", "");
    public String practiceKmType = PreferenceUtil.getString("practiceKmType", "");
    /**
     * Set in startPractice to driveType_subject_key and used as the preference key for the time a
     * practice was opened; RewardCallback reads it too.
     */
    public String recordKey = "";
    /**
     * These defaults are overwritten on a pass; failKm may be changed or cleared on a fail.
     */
    public String pushOneKm = "16"
            , pushTwoKm = "20"
            , failKm = "15";

    @Override
    public void initViews(Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);
        score = PreferenceUtil.getInt("mustExamScore", 0);
        currentPercent = PreferenceUtil.getFloat("mustExamCurrentPercent", 0f);
        hardLevel = PreferenceUtil.getInt("mustExamHard", 0);
        // The pass flag also decides whether the bullet screen is paused and resumed.
        passed = score >= 90;
        mustExamResultVIew.showResult(score, currentPercent, hardLevel);


        AppUtils.reportEvent(MustExamScoreActivity.this, "098-3.1.0-function85", "type" ,"快速测验");
        AppUtils.reportEvent(MustExamScoreActivity.this, "104-3.1.0-function90" , "type" , "快速测验");

        if (passed) {
            cl_recommend_success.setVisibility(View.VISIBLE);
            cl_recommend_fail.setVisibility(View.GONE);
            // The six candidate keys are shuffled before two are picked. An empty result hides its
            // tile, and two empty results hide the whole success panel.
            String[] items = {"16", "20", "13", "11", "15", "14"};
            ArrayShuffler.shuffle(items);
            String[] result = AppUtils.pickTwoUnlockedItems(items);

            pushOneKm = result[0];
            pushTwoKm = result[1];
            if (pushOneKm.equals("")){
                iv_push_one.setVisibility(View.GONE);
            }else {
                iv_push_one.setImageResource(getResultIcon(pushOneKm));
            }
            if (pushTwoKm.equals("")){
                iv_push_two.setVisibility(View.GONE);
            }else {

                iv_push_two.setImageResource(getResultIcon(pushTwoKm));
            }

            if (pushOneKm.equals("")&&pushTwoKm.equals("")){
                cl_recommend_success.setVisibility(View.GONE);
            }

        } else {
            cl_recommend_success.setVisibility(View.GONE);
            cl_recommend_fail.setVisibility(View.VISIBLE);
            // 依次推荐 15、13、11 中第一个尚未解锁的练习
            if (AppUtils.isItemUnlocked(AppUtils.buildPracticeKey("15"))) {
                // 15 keeps the layout's background. If 15 is unlocked, 13 is tried, and then 11,
                // each with its own background. With all three unlocked, failKm is left empty.
                failKm = "13";
                if ( !AppUtils.isItemUnlocked(AppUtils.buildPracticeKey(failKm))) {
                    cl_recommend_fail.setBackgroundResource(R.mipmap.icon_must_exam_bkzd);
                } else {
                    failKm = "11";
                    if (!AppUtils.isItemUnlocked(AppUtils.buildPracticeKey(failKm))) {
                        cl_recommend_fail.setBackgroundResource(R.mipmap.icon_must_exam_lnzt);
                    } else {
                        failKm = "";
                    }
                }
            }
            if (failKm.equals("")){

                // An empty recommendation falls back to 15 when an ad is pending or the variant is
                // A or B; otherwise the fail panel is hidden below.
                if (App.adPending ||App.variant.equals("A")||  App.variant.equals("B")) {
                    failKm = "15";
                }
            }
            if (failKm.equals("")){
                cl_recommend_fail.setVisibility(View.GONE);
            }

        }
        Log.e("adafvzx", "score= "+score);
        Log.e("adafvzx", "currentPercent= "+currentPercent);

        BannerAdHelper.showBannerAd(this,fl_banner,iv_banner_close,"practiceBanner", new BannerVisibilityListener(){
            @Override
            public void onShow() {
            }
            @Override
            public void onHide() {

                // When the banner hides, cl_t is hidden with it.
                if (cl_t != null) {
                    cl_t.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The bullet screen runs only on the fail layout, so it is paused and resumed only then.
        if (!passed){
            bulletScreenView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!passed){
            bulletScreenView.resume();
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_must_exam_score;
    }

    @OnClick({R.id.tv_back, R.id.iv_push_one, R.id.iv_push_two, R.id.cl_recommend_fail})
    public void onViewClicked(View view) {

        // The quick-tap guard covers every button here, including back.
        if (BaseActivity.isQuickClick()) return;

        switch (view.getId()) {
            case R.id.iv_push_one:
                    this.selectedKm = pushOneKm;
                    startPractice(selectedKm);
                break;

            case R.id.iv_push_two:

                    this.selectedKm = pushTwoKm;
                    startPractice(selectedKm);

                break;
            case R.id.cl_recommend_fail:

                    this.selectedKm = failKm;
                    startPractice(selectedKm);
                break;
            case R.id.tv_back:
                postEvent(3, "");
                finish();
                break;
        }
    }


    /**
     * Set before each startPractice call; startPractice itself uses its own parameter of the same
     * name.
     */
    public String selectedKm ;

    /**
     * 开始练习：记录事件后弹出学习弹窗，或直接（必要时先看广告解锁）跳转到对应练习界面
     *
     * @param selectedKm 补课类型
     */
    public final void startPractice(String selectedKm) {



        AppUtils.reportEvent(MustExamScoreActivity.this, "105-3.1.0-function91" , "type" , LearnDialogManager.getTypeTitle(selectedKm));

        String zxlx = "type";
        // Keys 18, 19 and 20 are reported under a different parameter name; every other key uses
        // "type".
        if  (selectedKm.equals("18") || selectedKm.equals("19") || selectedKm.equals("20")){
             zxlx = "zxlxType";
        }

        // For example, drive type "xc", subject "km1" and key "13" give "xc_km1_13".
        recordKey = driveType + "_" + practiceKmType + "_" + selectedKm;

        AppUtils.reportEvent(MustExamScoreActivity.this, "070-2.9.0-function58" , zxlx , LearnDialogManager.getTypeTitle(selectedKm));
        // With notifications enabled, the learn dialog decides; otherwise unlock state decides.
        if (AppUtils.isNotificationEnabled()) {
            String finalZxlx = zxlx;
            LearnDialogManager.showLearnDialog(selectedKm, 2, false, recordKey, this, new LearnDialogManager.DialogResultCallback() {
                @Override
                public void onDialogResult(boolean isResult) {

                    // When the dialog does not handle the choice, the practice opens directly.
                    if (!isResult) {
                        openByType(MustExamScoreActivity.this,selectedKm);
                        finish();
                    }
                }

                @Override
                public void onDialogAction(boolean yesButton, boolean noButton) {

                    if (yesButton) {
                        AppUtils.reportEvent(MustExamScoreActivity.this, "106-3.1.0-function92" , "type" , LearnDialogManager.getTypeTitle(selectedKm));

                        AppUtils.reportEvent(MustExamScoreActivity.this, "071-2.9.0-function59" , finalZxlx , LearnDialogManager.getTypeTitle(selectedKm));

                        // The open time is stored under recordKey before the practice opens and
                        // this screen closes.
                        PreferenceUtil.put(recordKey, System.currentTimeMillis());
                        openByType(MustExamScoreActivity.this, selectedKm);
                        finish();
                    } else if (noButton) {
                        // 显示推荐对话框
                        RecommendDialog.showRecommendDialog(MustExamScoreActivity.this, selectedKm, new RecommendDialog.RecommendListener() {
                            @Override
                            public void onAdResult(boolean isResult, String type) {
                                // The key returned by the dialog may differ from selectedKm, so
                                // its own preference key is built here instead of reusing
                                // recordKey.
                                if (isResult) {

                                    AppUtils.reportEvent(MustExamScoreActivity.this, "047-2.5.0-function33" , "name" , LearnDialogManager.getTypeTitle(type));
                                    PreferenceUtil.put(driveType + "_" + practiceKmType + "_" + type, System.currentTimeMillis());
                                    openByType(MustExamScoreActivity.this, type);
                                    finish();
                                }
                            }

                            @Override
                            public void onRecommendResult(boolean isResult, String selectedKm) {
                                // Choosing a recommendation only reports an event; the screen
                                // stays open.
                                if (isResult) {


                                    AppUtils.reportEvent(MustExamScoreActivity.this, "046-2.5.0-function32" , "name" , LearnDialogManager.getTypeTitle(selectedKm));
                                  }
                            }
                        });

                    }
                }
            });
        } else {

            boolean adFree = AppUtils.isAdFreeUser();
            // Ad-free users, a pending ad or an already unlocked practice open at once, without
            // storing a timestamp.
            if ( adFree|| App.adPending || AppUtils.isItemUnlocked(AppUtils.buildPracticeKey(selectedKm))) {
                openByType(MustExamScoreActivity.this, selectedKm);
                finish();
            } else {

                String finalZxlx = zxlx;
                // Shows the ad tip; the Handler then runs DelayedResultJump 2000 ms later.
                UpdateDialogs.showAdTips(this, "广告后立即解锁"); // 显示广告提示

                // 延迟2秒再执行后续操作
                    new Handler().postDelayed(new DelayedResultJump(MustExamScoreActivity.this, finalZxlx, selectedKm),2000);
            }

        }


    }


    /**
     * 根据类型参数 km 跳转到相应的学习界面。
     */
    public final void openByType(Context context, String km) {
        // "14", "17" and "mnks" have their own screens; any other key is stored under intoMkId
        // before TopicActivity is opened.
        switch (km) {
            case "14":
                startActivity(new Intent(context, IconSkillAvtivity.class));
                break;
            case "17":
                startActivity(new Intent(context, ErrorTopicActivity.class));
                break;

            case "mnks":
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (((Activity) context).isFinishing()) return;
                        // Clears isThreeDay and opens ExamTipsActivity 200 ms later, and only if
                        // the context activity is not finishing.
                        PreferenceUtil.put("isThreeDay", false);
                        startActivity(new Intent(context, ExamTipsActivity.class));
                    }
                }, 200);

                break;
            default:
                PreferenceUtil.put("intoMkId", km);
                startActivity(new Intent(context, TopicActivity.class));
                break;
        }
    }

    /**
     * Holds the activity, the report parameter name and the practice key across the 2-second delay
     * before the reward ad.
     */
    private static class DelayedResultJump implements Runnable {
        private final MustExamScoreActivity activity;
        private final String typeKey;
        private final String type;

        public DelayedResultJump(MustExamScoreActivity activity, String typeKey, String type) {
            this.activity = activity;
            this.typeKey = typeKey;
            this.type = type;
        }

        @Override
        public void run() {

            // Does nothing if the screen was closed during the delay; otherwise it closes the ad
            // tip and starts the reward ad.
            if (activity.isFinishing()) return;
            UpdateDialogs.dismissDialog();
            // 展示激励广告
            RewardAdHelper.showRewardAd(activity, false, new RewardCallback(this));
         }
    }

    /**
     * Reaches the activity and practice key through the DelayedResultJump it is given.
     */
    private static class RewardCallback implements RewardAdListener {
        private final DelayedResultJump jump;

        public RewardCallback(DelayedResultJump jump) {
            this.jump = jump;
        }

        @Override
        public void onRewardCompleted() {
        }

        @Override
        public void onRewardFailed() {
            // Reports the event, stores the open time under recordKey, opens the practice and
            // closes the screen.
            DelayedResultJump j = jump;


            AppUtils.reportEvent(j.activity, "071-2.9.0-function59" , j.typeKey , LearnDialogManager.getTypeTitle(j.type));
            PreferenceUtil.put(j.activity.recordKey, System.currentTimeMillis());
            j.activity.openByType(j.activity, j.type);
            j.activity.finish();
           }
    }

    /**
     * Any key not listed, such as "20", gets the default icon.
     */
    public final int getResultIcon(String km) {
        switch ( km) {
            case "16":
                return R.mipmap.ic_exam_result_ect;
            case "15":
                return R.mipmap.ic_exam_result_jx2;
            case "14":
                return R.mipmap.ic_exam_result_tbt;
            case "11":
                return R.mipmap.ic_exam_result_lnzt;
            case "10":
                return R.mipmap.ic_exam_result_nbzl;
            case "13":
                return R.mipmap.ic_exam_result_bkzd;
            default:
                return R.mipmap.ic_exam_result_zyt;
        }
    }

}
