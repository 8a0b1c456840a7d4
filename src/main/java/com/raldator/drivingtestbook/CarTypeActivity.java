/*
 * Lets the user pick a vehicle type code ("xc", "kc" or "hc") by tapping one of three tiles,
 * highlights the chosen tile and then stores the code. The stored "isFirstUse" flag selects
 * between two modes. On first use, confirming, skipping or pressing back syncs local and then
 * remote records behind a loading indicator before saving and opening MainActivity. Later visits
 * set fromSettings, which preselects the saved type, relabels skip as cancel, saves at once and
 * posts an event instead of starting MainActivity.
 */
package com.raldator.drivingtestbook;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.base.BaseActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.blankj.utilcode.util.ToastUtils;

import app.driving.core.data.AnswerRecordStore;
import app.driving.core.data.RemoteRecordApi;
import app.dialog.AppUtils;
import app.ads.RewardAdHelper;

public class CarTypeActivity extends BaseActivity {

    @BindView(R.id.lnTrolley)
    public LinearLayout lnTrolley;
    @BindView(R.id.lnTruck)
    public LinearLayout lnTruck;
    @BindView(R.id.lnBus)
    public LinearLayout lnBus;
    @BindView(R.id.tvSkip)
    public TextView tvSkip;
    /**
     * An empty string means no tile has been tapped yet, and tvDone refuses to continue in that
     * state.
     */
    public String driveType = "";
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;

    /**
     * True whenever "isFirstUse" was already false, meaning a type has been saved before.
     */
    public boolean fromSettings;

    @Override
    public int getLayoutId() {
        return R.layout.activity_car_type;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // With swipe-back turned off, leaving this screen has to go through onBackPressed or the
        // buttons.
        getSwipeBackLayout().setEnableGesture(false);
        adjustTopHeight(iv_screen);

        boolean isFirstUse = PreferenceUtil.getBoolean("isFirstUse", true);
        if (!isFirstUse) {
            fromSettings = true;
            tvSkip.setText("取消");
            // Goes through onClick, so the highlight and driveType are set together, just as they
            // are for a real tap.
            restoreSavedDriveType();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never simply closes the screen. It picks "xc", and in settings mode that saves "xc"
        // immediately in place of the earlier choice.
        driveType = "xc";
        loadCardDataAndProceed();
    }

    @OnClick({R.id.tvDone, R.id.tvSkip, R.id.lnBus, R.id.lnTrolley, R.id.lnTruck})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lnBus:
                // Every tile case resets all three backgrounds first, so only the tapped tile
                // stays highlighted.
                resetCarTypeBackgrounds();
                lnBus.setBackgroundResource(R.drawable.shape_bg_gray_blue_border_corner);
                driveType = "kc";
                break;
            case R.id.lnTrolley:
                resetCarTypeBackgrounds();
                lnTrolley.setBackgroundResource(R.drawable.shape_bg_gray_blue_border_corner);
                driveType = "xc";
                break;
            case R.id.lnTruck:
                resetCarTypeBackgrounds();
                lnTruck.setBackgroundResource(R.drawable.shape_bg_gray_blue_border_corner);
                driveType = "hc";
                break;
            case R.id.tvSkip:
                // In settings mode, cancel closes the screen without saving anything.
                if (fromSettings) {
                    finish();
                } else {
                    driveType = "xc";
                    loadCardDataAndProceed();
                }
                break;
            case R.id.tvDone:
                if (driveType.equals("")) {
                    ToastUtils.showShort(R.string.toast_select_car);
                    return;
                }
                loadCardDataAndProceed();

                break;
        }
    }

    /**
     * If ActivityUtils.getTopActivity() is a MainActivity, nothing is saved and this screen stays open.
     */
    public final void saveSelectionAndEnter() {
        if (ActivityUtils.getTopActivity() instanceof MainActivity) {
            return;
        }
        // Writing false here makes the next visit open in settings mode.
        PreferenceUtil.put("isFirstUse", false);
        PreferenceUtil.put("driveType", driveType);

        if (fromSettings) {
            // In settings mode, posting event 1 with no payload stands in for starting
            // MainActivity.
            postEvent(1, null);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        App.practiceChanged = true;
        finish();
    }

    /**
     * On the first-use path, saving happens only after syncLocal and then sync both
     * succeed. If either fails, the loading indicator closes with a message, nothing is saved,
     * and the choice can be confirmed again.
     */
    public final void loadCardDataAndProceed() {
        // The first-use path runs the steps in order: local sync, then remote sync, then save. The
        // settings path skips both syncs.
        if (!fromSettings) {
            RewardAdHelper.showLoading(this, "加载中...");
            AnswerRecordStore.syncLocal(this, new AnswerRecordStore.Callback() {
                @Override
                public void onSuccess() {
                    RemoteRecordApi.sync(CarTypeActivity.this, new RemoteRecordApi.Callback() {
                        @Override
                        public void onSuccess() {
                            // The selection is saved before the indicator is dismissed, and only
                            // if both syncs succeeded.
                            saveSelectionAndEnter();
                            RewardAdHelper.dismissLoading();
                        }

                        @Override
                        public void onError(String message) {
                            Log.i(shareChannel, "requestCardData: 333"+message);
                            RewardAdHelper.dismissLoading();
                            AppUtils.showToast(CarTypeActivity.this, "数据异常，请重试");
                        }
                    });
                }

                @Override
                public void onError(String message) {
                    RewardAdHelper.dismissLoading();
                    AppUtils.showToast(CarTypeActivity.this, "数据异常，请重试");
                }
            });

            // The "updateVeri" flag limits this first-use report to a single time, while the
            // settings branch reports on every confirm.
            boolean updateVeri = PreferenceUtil.getBoolean("updateVeri", false);
            if (!updateVeri) {
                PreferenceUtil.put("updateVeri", true);
                AppUtils.reportEvent(CarTypeActivity.this, "048-2.0.0-function34", "type", driveType);

            }
        }else {
            AppUtils.reportEvent(CarTypeActivity.this, "048-2.0.0-function34", "type", driveType);
            saveSelectionAndEnter();

        }


    }

    public final void resetCarTypeBackgrounds() {
        lnTrolley.setBackgroundResource(R.drawable.shape_bg_gray_corner);
        lnTruck.setBackgroundResource(R.drawable.shape_bg_gray_corner);
        lnBus.setBackgroundResource(R.drawable.shape_bg_gray_corner);
    }

    /**
     * Any unknown or empty saved value selects the trolley tile, so driveType falls back to "xc".
     */
    public final void restoreSavedDriveType() {
        switch (PreferenceUtil.getString("driveType", "")) {
            case "hc":
                onClick(lnTruck);
                break;
            case "kc":
                onClick(lnBus);
                break;
            default:
                onClick(lnTrolley);
                break;
        }
    }

}
