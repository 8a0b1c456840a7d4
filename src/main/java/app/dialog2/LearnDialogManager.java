/*
 * Decides whether to show a learn-unlock dialog for a practice type, shows it, and offers a
 * give-up dialog when the user tries to close it. showLearnDialog maps the type string to a layout
 * and reports its decision through DialogResultCallback.onDialogResult before building the dialog.
 * The dialog's watch button starts a rewarded ad, and its close button either leads to
 * showGiveUpDialog or closes directly. The static fields dialog, wlDialog, needAd and
 * learnRecorded carry state between these steps, and dismissDialogs closes whichever stored dialog
 * is showing. Every ad-failure handler here dismisses both dialogs, calls reportFunction29 and
 * calls onDialogAction(true, false).
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.view.BulletScreenView;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.vaqe.esbt.tvr.R;

import app.ads.BannerAdHelper;
import app.ads.BannerVisibilityListener;
import app.ads.RewardAdHelper;
import app.ads.RewardAdListener;
import app.dialog.AppUtils;
import app.dialog.UpdateDialogs;

import java.text.SimpleDateFormat;
import java.util.Date;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class LearnDialogManager {
    /**
     * Each showLearnDialog call resets this to false. It is set to true only for types 9, 15 and
     * 13, and only when both the td preference and the td + "_num" preference are positive. It
     * chooses the stats layout over the bullet-screen layout and decides whether onDismiss stops
     * the bullet screen.
     */
    public static boolean learnRecorded = false;

    // 为 true 时先提示，延时后再播放激励广告
    public static boolean needAd = false;

    public static boolean isLearnRecorded() {
        return learnRecorded;
    }

    /**
     * Holds the learn dialog that is currently bound. bind stores it and onDismiss clears it, so
     * dismissDialogs can close it from ad callbacks that hold no layer reference.
     */
    public static AnyLayer dialog;
    /**
     * Holds the give-up dialog once Continue is pressed in it. It is not cleared when that dialog
     * closes, so dismissDialogs checks isShow before dismissing it.
     */
    public static AnyLayer wlDialog;

    public static AnyLayer setWlDialog(AnyLayer wlDialog) {
        LearnDialogManager.wlDialog = wlDialog;
        return wlDialog;
    }

    // 埋点功能28
    public static void reportFunction28(Context context, String type) {
        // Delegates to trackFunction28, which reports an event only for type "17".
        trackFunction28(context,type);
    }

    // 埋点功能29
    public static void reportFunction29(Context context, String type) {
        // Delegates to trackFunction29, which reports an event only for type "17".
        trackFunction29(context,type);
    }

    // 埋点功能27
    public static void reportFunction27(Context context, String type) {
        // Only type "17" produces an event; any other type sends nothing.
        switch (type) {
            case "17":
                AppUtils.reportEvent(context, "041-2.0.0-function27");
                break;
        }
    }

    /**
     * Either field may be null or already closed. Each dialog is dismissed only if it is set and
     * currently showing.
     */
    public static void dismissDialogs() {
        if (dialog != null && dialog.isShow()) {
            dialog.dismiss();
        }
        if (wlDialog != null && wlDialog.isShow()) {
            wlDialog.dismiss();
        }
    }

    // 获取类型标题
    public static String getTypeTitle(String type) {
        // Gives the display title that is sent as an event parameter. Types 21 and 24 share a
        // title, as do 22 and 25, and 23 and 26. Any unlisted string is returned unchanged, and a
        // null type throws NullPointerException from the string switch.
        switch (type) {
            case "9":
                return "考点速记";
            case "10":
                return "内部资料";
            case "11":
                return "难题攻克";
            case "12":
                return "考前复习";
            case "13":
                return "必考重点";
            case "14":
                return "图标技巧";
            case "15":
                return "精选500题";
            case "16":
                return "易错题";
            case "17":
                return "我的错题";
            case "18":
                return "文字题";
            case "19":
                return "图片题";
            case "20":
                return "夺命题";
            case "21":
            case "24":
                return "单选题";
            case "22":
                return "判断题";
            case "23":
                return "多选题";
            case "25":
                return "判断题";
            case "26":
                return "多选题";
            case "27":
                return "我的收藏";
            case "mnks":
                return "模拟考试";
            default:
                return type;
        }
    }

    // 埋点功能28
    public static void trackFunction28(Context context, String type) {
        switch (type) {
            case "17":
                AppUtils.reportEvent(context, "042-2.0.0-function28");
                break;
        }
    }

    // 埋点功能29
    public static void trackFunction29(Context context, String type) {
        switch (type) {
            case "17":
                AppUtils.reportEvent(context, "043-2.0.0-function29");
                break;
        }
    }

    /**
     * td serves two purposes: it is the preference key prefix for progress data, and it is the
     * unlock key checked by AppUtils.isItemUnlocked. The type string must not be null, because it
     * is switched on.
     */
    public static void showLearnDialog(String type, int diff, boolean banner, String td, Context context, DialogResultCallback callback) {
        // Both statics are reset first, so values left by an earlier dialog cannot affect this
        // dialog's layout choice or its click handling.
        needAd = false;
        learnRecorded = false; // 重置状态

        // -1 means no case matched. Types outside 9 to 20 keep this value and return early below.
        int layoutId = -1;
        switch (type) {
            case "9": // 考点速记
            case "15": // 精选500题
                needAd = true;
                // Both values must be positive. For example, a stored time of 0 or a count of 0
                // keeps the first-time layout and leaves learnRecorded false. This rule also
                // guarantees num is above zero for the progress calculation in bind.
                if (PreferenceUtil.getLong(td, 0) > 0 && PreferenceUtil.getInt(td + "_num", 0) > 0) {
                    learnRecorded = true;
                    layoutId = R.layout.dialog_choiceness_wubai_two;
                } else {
                    layoutId = R.layout.dialog_choiceness_wubai;
                }
                break;
            case "10": // 内部资料
                needAd = true;
                layoutId = R.layout.dialog_choiceness_nbzl;
                break;
            case "11": // 难题攻克
                layoutId = R.layout.dialog_history_ziliao;
                break;
            case "12": // 考前复习
            case "14": // 图标技巧
                // diff 1 reports "not shown" and returns.
                if (diff == 1){
                    callback.onDialogResult(false);
                    return;
                }
                layoutId = R.layout.dialog_tbjq;
                break;
            case "13": // 必考重点
                if (PreferenceUtil.getLong(td, 0) > 0 && PreferenceUtil.getInt(td + "_num", 0) > 0) {
                    learnRecorded = true;
                    layoutId = R.layout.dialog_must_exam_two;
                } else {
                    layoutId = R.layout.dialog_must_exam;
                }
                break;
            case "16": // 易错题
                layoutId = R.layout.dialog_easy_error;
                break;
            case "17": // 我的错题
                layoutId = R.layout.dialog_error_topic;
                break;
            case "18": // 文字题
                needAd = true;
                layoutId = R.layout.dialog_wz_topic;
                break;
            case "19": // 图片题
                layoutId = R.layout.dialog_tp_topic;
                break;
            case "20": // 夺命题
                needAd = true;
                layoutId = R.layout.dialog_zy_topic;
                break;
        }

        // This overrides the choice made per type. When AppUtils.isAdEnabled() is true, the watch
        // button goes straight to the rewarded ad without the 2-second tip.
        if (AppUtils.isAdEnabled()) {
            needAd = false;
        }
        // Types without a layout, such as 21 or "mnks", report "not shown".
        if (layoutId == -1) {
            callback.onDialogResult(false);
            return;
        }
        // diff matters here only for types 18, 19 and 20. For example, type 18 with diff 2 reports
        // false, while type 13 with diff 2 still shows its dialog.
        if (diff != 0) {
            if (type.equals("18") || type.equals("19") || type.equals("20")) {
                callback.onDialogResult(false);
                return;
            }
        }

        // The event is sent after the layout and diff checks but before the unlock check, so a
        // type-17 item that is already unlocked still reports it.
        reportFunction27(context, type);

        // 已解锁时不显示弹窗
        if (AppUtils.isItemUnlocked(td)) {
            callback.onDialogResult(false);
            return;
        }
        // show=true is reported before the layer is built, so the callback runs while the dialog
        // is not yet visible.
        callback.onDialogResult(true);

        String finalType = type;
        AnyLayer learnDialog = AnyLayer.with(context);
        learnDialog.contentView(layoutId);
        learnDialog.cancelableOnClickKeyBack(false);
        learnDialog.gravity(Gravity.CENTER);
        learnDialog.onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
            @Override
            public void onDismiss(AnyLayer dialog) {
                // The bullet screen exists only in the layout used when learnRecorded is false, so
                // it is stopped only in that case. The flag is read when the dialog is dismissed,
                // so a later showLearnDialog call can change it first.
                if (!isLearnRecorded()) {
                    ((BulletScreenView) dialog.getView(R.id.bulletScreenView)).stop();
                }
                LearnDialogManager.dialog = null;
                // Clears the flag that bind sets, so banAd is true only while this dialog is bound
                // and not yet dismissed.
                PreferenceUtil.put("banAd",false);
            }

            @Override
            public void onShow(AnyLayer dialog) {

            }
        });
        learnDialog.cancelableOnTouchOutside(false);
        learnDialog.backgroundColorInt(context.getResources().getColor(R.color.cl_90000));
        learnDialog.bindData(new LayerManager.IDataBinder() {
            @Override
            public void bind(AnyLayer dialog) {
                // banAd is set here and cleared in onDismiss. Storing the layer in the static
                // field lets dismissDialogs close it later.
                PreferenceUtil.put("banAd",true);
                LearnDialogManager.dialog = dialog;
                // 去掉提示文字旁的图标
                if (!AppUtils.isAdEnabled()) {
                    TextView tv_text = dialog.getView(R.id.tv_text);
                    tv_text.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }

                if (!isLearnRecorded()) {
                    // 弹幕
                    BulletScreenView bulletScreenView = dialog.getView(R.id.bulletScreenView);
                    bulletScreenView.start();
                } else {
                    // 学习天数、已做题数、未做题数和进度
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // Counts the days from the stored firstDay string to today; both dates use the
                    // yyyy-MM-dd format.
                    int day = AppUtils.daysBetween(PreferenceUtil.getString("firstDay", ""), dateFormat.format(new Date()));
                    int num = PreferenceUtil.getInt(td + "_num", 0);
                    // The stored learn_pos value is treated as zero-based, so one is added to get
                    // the number done. For example, a stored 4 gives x = 5.
                    int x = PreferenceUtil.getInt(AppUtils.buildPracticeKey("learn_pos")+ type, 0) + 1;
                    // 错题数
                    int easyError = PreferenceUtil.getInt(AppUtils.buildPracticeKey("newErrorKm") + type, 0);

                    ((TextView) dialog.getView(R.id.tv_learn_day)).setText(String.valueOf(day));
                    ((TextView) dialog.getView(R.id.tv_done)).setText(String.valueOf(x));
                    ((TextView) dialog.getView(R.id.tv_un_done)).setText(String.valueOf((num - x)));
                    ((TextView) dialog.getView(R.id.tv_progress)).setText(String.valueOf(x * 1000 / num / 10.0F));
                    ((TextView) dialog.getView(R.id.tv_error)).setText(String.valueOf(easyError));
                }
            }
        });
        // Event 28 is reported on every press. needAd is a static field read at click time, so a
        // later showLearnDialog call would change which path runs here.
        learnDialog.onClick(R.id.flWatchAd, (layer, v) -> {
            trackFunction28(context, finalType);
            if (needAd) {
                UpdateDialogs.showAdTips(context, "广告后立即解锁");
                // The Handler posts to the looper of the thread handling the click. The tip stays
                // up for 2000 ms, then is dismissed and replaced by the rewarded ad; the
                // isFinishing check skips the ad if the activity is already closing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (((Activity) context).isFinishing()) {
                            return;
                        }
                        UpdateDialogs.dismissDialog();
                        // onRewardCompleted is empty, so a successful ad neither dismisses the
                        // dialogs nor calls the callback; only a failure does both.
                        RewardAdHelper.showRewardAd((android.app.Activity) context, false, new RewardAdListener() {
                            @Override
                            public void onRewardCompleted() {
                            }

                            @Override
                            public void onRewardFailed() {
                                dismissDialogs();
                                reportFunction29(context, finalType);
                                callback.onDialogAction(true, false);
                            }
                        });
                    }
                }, 2000);

            } else {
                // Same ad call as the needAd branch, but with no tip and no delay.
                RewardAdHelper.showRewardAd((android.app.Activity) context, false, new RewardAdListener() {
                    @Override
                    public void onRewardCompleted() {
                    }

                    @Override
                    public void onRewardFailed() {
                        dismissDialogs();
                        reportFunction29(context, finalType);
                        callback.onDialogAction(true, false);
                    }
                });
            }
        });
        // Type 17 always closes directly. Other types show the give-up dialog only until its key
        // has been added to shownGiveUpKeys.
        learnDialog.onClick(R.id.ivDismiss, (layer, v) -> {
            if (finalType.equals("17")) {
                layer.dismiss();
                callback.onDialogAction(false, true);
            } else {
                String key = "wl_" + AppUtils.buildPracticeKey(finalType);
                // The match is a substring search on one concatenated string. showGiveUpDialog
                // appends the key, so the give-up dialog appears once per key while shownGiveUpKeys
                // holds it.
                if (App.peekInstance().shownGiveUpKeys.contains(key)) {
                    layer.dismiss();
                    callback.onDialogAction(false, true);
                } else {
                    showGiveUpDialog(finalType, banner, context, callback);
                }
            }
        });
        learnDialog.show();
    }

    //放弃
    public static void showGiveUpDialog(String type, Boolean banner, Context context, DialogResultCallback callback) {
        // Type 17 and unknown types get no layout and return without showing anything.
        int layoutId = -1;
        switch (type) {
            case "9": // 考点速记
            case "10":  // 内部资料
            case "15": // 精选500题
                layoutId = R.layout.dialog_choiceness_wubai_give_up;
                break;
            case "11": // 难题攻克
                layoutId = R.layout.dialog_history_ziliao_give_up;
                break;
            case "13": // 必考重点
                layoutId = R.layout.dialog_must_exam_give_up;
                break;
            case "12": // 考前复习
            case "14": // 图标技巧
                layoutId = R.layout.dialog_tbjq_give_up;
                break;
            case "16": // 易错题
                layoutId = R.layout.dialog_easy_error_give_up;
                break;
            case "18": // 文字题
                layoutId = R.layout.dialog_wz_topic_give_up;
                break;
            case "19": // 图片题
                layoutId = R.layout.dialog_tp_topic_give_up;
                break;
            case "20": // 夺命题
                layoutId = R.layout.dialog_zy_topic_give_up;
                break;
        }
        // Returning here shows nothing and never calls the callback, so the caller gets no
        // onDialogAction for these types.
        if (layoutId == -1) return;

        AnyLayer giveUpDialog = AnyLayer.with(context);
        giveUpDialog.contentView(layoutId);
        giveUpDialog.cancelableOnTouchOutside(false);
        giveUpDialog.cancelableOnClickKeyBack(false);
        giveUpDialog.gravity(Gravity.CENTER);
        giveUpDialog.backgroundColorInt(ContextCompat.getColor(context, R.color.cl_90000));
        // The close icon dismisses only this give-up dialog and calls no callback, so any learn
        // dialog underneath stays open.
        giveUpDialog.onClickToDismiss(R.id.ivDismiss);
        giveUpDialog.bindData(new LayerManager.IDataBinder() {
            @Override
            public void bind(AnyLayer dialog) {
                // The key is recorded when the dialog binds, not when a button is pressed. Simply
                // showing this dialog once is therefore enough for the learn dialog's close button
                // to skip it next time.
                String key = "wl_" + AppUtils.buildPracticeKey(type);
                if (!App.peekInstance().shownGiveUpKeys.contains(key)) {
                    App.peekInstance().shownGiveUpKeys += key;
                }
                // banner decides which of two events is reported; both carry the type's title.
                if (banner) {
                    AppUtils.reportEvent(context, "053-2.2.0-function41", "banner",getTypeTitle(type));
                } else {
                    AppUtils.reportEvent(context, "051-2.2.0-function39", "name",getTypeTitle(type));
                }
                // 去掉提示文字旁的图标
                if (!AppUtils.isAdEnabled()) {
                    TextView tv_wl_content = dialog.getView(R.id.tv_wl_content);
                    tv_wl_content.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                // This is the same banner setup as in DialogUtils, under a different placement
                // name, and it also requires an Activity context.
                FrameLayout fl_banner = dialog.getView(R.id.fl_banner);
                ImageView ivClose = dialog.getView(R.id.iv_banner_close);
                BannerAdHelper.showBannerAd((Activity) context,fl_banner,ivClose,"HomeWLBanner", new BannerVisibilityListener() {
                    @Override
                    public void onShow() {

                    }
                    @Override
                    public void onHide() {

                    }
                });
            }
        });
        giveUpDialog.onClick(R.id.tvContinueLearn, new LayerManager.OnLayerClickListener() {
            @Override
            public void onClick(AnyLayer dialog, View view) {
                // Storing this layer lets dismissDialogs close it if the rewarded ad fails; on
                // success nothing here dismisses it.
                LearnDialogManager.setWlDialog(dialog);
                if (banner) {
                    AppUtils.reportEvent(context, "054-2.2.0-function42", "banner",getTypeTitle(type));
                } else {
                    AppUtils.reportEvent(context, "052-2.2.0-function40", "name",getTypeTitle(type));
                }

                reportFunction28(context, type);
                // Type 16 skips both the tip and the delay.
                if(type.equals("16")){
                    RewardAdHelper.showRewardAd((Activity) context, false, new RewardAdListener() {
                        @Override
                        public void onRewardCompleted() {
                        }

                        @Override
                        public void onRewardFailed() {
                            dismissDialogs();
                            reportFunction29(context, type);
                            callback.onDialogAction(true, false);
                        }
                    });
                }else{
                    // The delay and the tip share one condition. With isAdEnabled() false, the tip
                    // shows and the ad starts after 2000 ms. With it true, the ad is posted with
                    // delay 0, so it still runs only after the current click handling returns.
                    int delay = 0;
                    if (!AppUtils.isAdEnabled()) {
                        delay = 2000;
                    }
                    if (!AppUtils.isAdEnabled()) {
                        UpdateDialogs.showAdTips(context, "广告后立即解锁");
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (((Activity) context).isFinishing()) {
                                return;
                            }
                            UpdateDialogs.dismissDialog();
                            RewardAdHelper.showRewardAd((Activity) context, false, new RewardAdListener() {
                                @Override
                                public void onRewardCompleted() {
                                }

                                @Override
                                public void onRewardFailed() {
                                    dismissDialogs();
                                    reportFunction29(context, type);
                                    callback.onDialogAction(true, false);
                                }
                            });
                        }
                    }, delay);
                }
            }
        });
        giveUpDialog.onClick(R.id.tvNoLearn, new LayerManager.OnLayerClickListener() {
            @Override
            public void onClick(AnyLayer dialog, View view) {
                // Giving up closes this layer and both stored dialogs, so the learn dialog closes
                // too.
                dialog.dismiss();
                dismissDialogs();
                callback.onDialogAction(false, false);
            }
        });
        giveUpDialog.show();
    }

    // 对话框结果回调接口
    public interface DialogResultCallback {
        void onDialogResult(boolean show);       // 弹窗是否显示
        /**
         * The calls in this file pass (true, false) after a rewarded ad fails, (false, true) when
         * the learn dialog closes without the give-up dialog, and (false, false) when the user
         * gives up.
         */
        void onDialogAction(boolean start, boolean needAd); // 用户操作结果
    }
}
