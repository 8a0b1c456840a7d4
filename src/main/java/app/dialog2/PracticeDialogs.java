/*
 * Gates a question-bank practice screen behind a reward ad. If AppUtils reports the bank unlocked,
 * callers get onResult(false) at once. Otherwise a non-cancelable dialog offers a reward ad, and
 * its close button leads to a give-up dialog the first time, or straight to onExit(true) once the
 * "wl_" marker is stored. Ad completion reports onAdShow(), and ad failure reports onResult(true)
 * and closes the dialogs. The static practiceDialog and giveUpDialog references are shared so that
 * dismissDialogs() can close whichever dialogs the ad failure paths reach.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.view.BulletScreenView;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.vaqe.esbt.tvr.R;

import app.dialog.AppUtils;
import app.dialog.UpdateDialogs;
import app.ads.BannerAdHelper;
import app.ads.BannerVisibilityListener;
import app.ads.RewardAdHelper;
import app.ads.RewardAdListener;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * 练习专项弹窗
 */
public class PracticeDialogs {

    /**
     * Both references stay null until set. practiceDialog is set from a practice dialog's IDataBinder
     * callback, and giveUpDialog only when Continue is tapped on the give-up dialog.
     */
    public static AnyLayer practiceDialog = null;
    public static AnyLayer giveUpDialog = null;

    /**
     * Returns the value just assigned, so a call can be used inline. The reference is never
     * cleared here or in dismissDialogs().
     */
    public static AnyLayer setPracticeDialog(AnyLayer practiceDialog) { return PracticeDialogs.practiceDialog = practiceDialog; }
    public static AnyLayer setGiveUpDialog(AnyLayer giveUpDialog) { return PracticeDialogs.giveUpDialog = giveUpDialog; }

    /**
     * Each reference is checked for null and isShow() before dismiss(). The references stay set
     * afterwards, so a later call tests isShow() on the same objects again.
     */
    public static void dismissDialogs() {
        if (practiceDialog!=null && practiceDialog.isShow()) practiceDialog.dismiss();
        if (giveUpDialog!=null && giveUpDialog.isShow()) giveUpDialog.dismiss();
    }

    /**
     * 显示专项练习弹窗
     * @param context 上下文
     * @param eventIdentifier 用于判断是否已解锁的标识
     * @param totalQuestions 题库总题数
     * @param callback 练习弹窗回调
     */
    public static void showPracticeDialog(Context context, String eventIdentifier, int totalQuestions, final PracticeCallback callback) {
        // An unlocked bank shows no dialog, and onStart() is never fired in this case.
        if (AppUtils.isPracticeUnlocked(eventIdentifier)) {
            callback.onResult(false);
            return;
        }
        // A second practice dialog is not stacked while the stored one passes isShow(). The caller then
        // gets no callback at all.
        if (practiceDialog!=null && practiceDialog.isShow()) return;
        AnyLayer mDialog = AnyLayer.with(context);
        mDialog.contentView(R.layout.dialog_exam_practice);
        // Neither the back key nor a touch outside closes it, so the user can leave only through
        // ivDismiss or the ad paths below.
        mDialog.cancelableOnClickKeyBack(false);
        mDialog.cancelableOnTouchOutside(false);
        mDialog.backgroundColorInt(ContextCompat.getColor(context, R.color.cl_90000));
        mDialog.onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
                    @Override 
                    public void onShow(AnyLayer dialog) {

                    }
                    @Override 
                    public void onDismiss(AnyLayer dialog) {
                        // This pairs with the bulletScreenView.start() in the IDataBinder callback
                        // below.
                        BulletScreenView bulletScreenView = dialog.getView(R.id.bulletScreenView);
                        bulletScreenView.stop();
                    }
                });
        mDialog.bindData(new LayerManager.IDataBinder() {
                    @Override 
                    public void bind(AnyLayer mDialog) {
                        AppUtils.reportEvent(context,"018-2.0.0-function4");
                        callback.onStart();
                        // Stored only once the IDataBinder callback runs, so dismissDialogs()
                        // cannot reach this dialog before that point.
                        setPracticeDialog(mDialog);
                        TextView tvTopicCount = mDialog.getView(R.id.tvTopicCount);
                        // For example, totalQuestions 500 gives "（共500题）".
                        tvTopicCount.setText("（共"+totalQuestions+"题）");
                        TextView tv_text = mDialog.getView(R.id.tv_text);
                        // When isNotificationEnabled() is false, all four compound drawables of
                        // tv_text are removed, leaving the text alone.
                        if (!AppUtils.isNotificationEnabled()) {
                            tv_text.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                        }
                        BulletScreenView bulletScreenView = mDialog.getView(R.id.bulletScreenView);
                        bulletScreenView.start();
                    }
                });
        mDialog.onClick(R.id.flWatchAd,(dialog, v) -> {
            AppUtils.reportEvent(context, "019-2.0.0-function5");
            // When isNotificationEnabled() is true, the ad starts with no delay. When it is false,
            // a tip dialog shows for 2000 ms and is closed at the start of the runnable, just
            // before the ad.
            int adLoadDelay = AppUtils.isNotificationEnabled() ? 0 : 2000;
            if (!AppUtils.isNotificationEnabled()) UpdateDialogs.showAdTips(context,"广告后解锁题库");
            // new Handler() binds to the looper of the thread running this click handler, so the
            // runnable runs on that same thread.
            new Handler().postDelayed(new Runnable() { 
                @Override 
                public void run() {
                    // The context must be an Activity, because it is cast here and again for the
                    // ad. The check stops the ad from starting if the Activity began finishing
                    // during the delay.
                    if (((Activity)context).isFinishing()) return;
                    UpdateDialogs.dismissDialog();
                    AppUtils.reportEvent(context, "088-3.1.0-function75", "num", "6");
                    // On completion, only onAdShow() fires and this dialog is left as is. On
                    // failure, the dialog gets dismiss() on the UI thread, while onResult(true) runs on
                    // whatever thread delivered the failure.
                    RewardAdHelper.showRewardAd((Activity)context, false, new RewardAdListener() {
                        @Override public void onRewardCompleted() {
                            callback.onAdShow();
                        }
                        @Override public void onRewardFailed() {
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override 
                                public void run() {
                                    dialog.dismiss();
                                }
                            });
                            callback.onResult(true);
                        }
                    });
                }
            },adLoadDelay);
        });
        mDialog.onClick(R.id.ivDismiss,(dialog, v) -> {
            // showGiveUpDialog appends this "wl_" marker to shownGiveUpKeys. Once the marker is present,
            // closing exits at once with onExit(true) instead of offering the give-up dialog
            // again. The check is a substring match.
            String giveUpKey = "wl_"+ AppUtils.buildPracticeKey("practice");
            if (App.peekInstance().shownGiveUpKeys.contains(giveUpKey)) {
                dialog.dismiss();
                callback.onExit(true);
            } else {
                // The give-up dialog opens on top, and this practice dialog stays shown
                // underneath.
                showGiveUpDialog(context, callback);
            }
        });
        mDialog.show();
    }

    /**
     * 显示专项练习,带进度
     * @param context 上下文
     * @param currentProgress 当前进度
     * @param totalQuestions 题库总题数
     * @param callback 练习弹窗回调
     */
    public static void showPracticeHomeDialog(Context context, String eventIdentifier, int currentProgress, int totalQuestions, final PracticeCallback callback) {
        // Unlike showPracticeDialog, no isShow() check is made here, so each call shows a new
        // dialog and its binder replaces practiceDialog.
        if (AppUtils.isPracticeUnlocked(eventIdentifier)) {
            callback.onResult(false);
            return;
        }
        AnyLayer mDialog = AnyLayer.with(context);
        mDialog.contentView(R.layout.dialog_exam_practice_home);
        mDialog.cancelableOnClickKeyBack(false);
        mDialog.cancelableOnTouchOutside(false);
        mDialog.backgroundColorInt(ContextCompat.getColor(context, R.color.cl_90000));
        mDialog.bindData(new LayerManager.IDataBinder() {
                    @Override 
                    public void bind(AnyLayer mDialog) {
                        AppUtils.reportEvent(context,"018-2.0.0-function4");
                        callback.onStart();
                        setPracticeDialog(mDialog);
                        TextView tv_text = mDialog.getView(R.id.tv_text);
                        if (!AppUtils.isNotificationEnabled()) {
                            tv_text.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                        }
                        TextView tvTopicCount = mDialog.getView(R.id.tvTopicCount);
                        // For example, currentProgress 37 gives "第37题".
                        tvTopicCount.setText("第"+currentProgress+"题");
                        // The percentage is cut to one decimal by truncating through int. For 37
                        // of 120: 3700/120 is 30.833, times 10 is 308.33, which truncates to 308,
                        // giving 30.8. The result assumes totalQuestions is above zero.
                        float doneRate = (int)((float)(currentProgress*100)/totalQuestions*10)/10f;
                        int practiceNum = PreferenceUtil.getInt(AppUtils.buildPracticeKey("practiceNum"), 0);
                        // A stored count of 0 or less is replaced by 1, so the division below
                        // always has a positive divisor.
                        practiceNum = practiceNum > 0 ? practiceNum : 1;
                        // The same one-decimal truncation as above. For practiceCurrent 7 and
                        // practiceNum 9: 700/9 is 77.78, times 10 is 777.8, which truncates to
                        // 777, giving 77.7.
                        float correctRate = (int)((float)(PreferenceUtil.getInt(AppUtils.buildPracticeKey("practiceCurrent"), 0)*100)/practiceNum*10)/10f;
                        Log.e("hhc", "当前进度："+doneRate);
                        Log.e("hhc", "正确率："+correctRate);
                        ((TextView) mDialog.getView(R.id.tv_practice_progress)).setText(String.valueOf(doneRate));
                        ((TextView) mDialog.getView(R.id.tv_progress)).setText(String.valueOf(correctRate));
                    }
                });
        mDialog.onClick(R.id.flWatchAd,(dialog, v) -> {
            AppUtils.reportEvent(context, "019-2.0.0-function5");
            AppUtils.reportEvent(context, "088-3.1.0-function75", "num", "6");
            // The reward ad starts straight away, with no tip, delay or isFinishing check. On
            // failure, dismissDialogs() also reaches this dialog, because the IDataBinder callback
            // stored it.
            RewardAdHelper.showRewardAd((Activity)context, false, new RewardAdListener() {
                @Override public void onRewardCompleted() {
                    callback.onAdShow();
                }
                @Override public void onRewardFailed() {
                    dismissDialogs();
                    callback.onResult(true);
                }
            });
        });
        mDialog.onClick(R.id.ivDismiss,(dialog, v) -> {

            String giveUpKey = "wl_"+ AppUtils.buildPracticeKey("practice");
            if (App.peekInstance().shownGiveUpKeys.contains(giveUpKey)) {
                dialog.dismiss();
                callback.onExit(true);
            } else {
                showGiveUpDialog(context, callback);
            }

        });
        mDialog.show();
    }

    /**
     * 显示放弃弹窗
     * @param context 上下文
     */
    public static void showGiveUpDialog(Context context, final PracticeCallback callback){
        // The event is reported on every call, before the dialog is built.
        AppUtils.reportEvent(context,"020-2.0.0-function6");
        AnyLayer mDialog = AnyLayer.with(context);
        mDialog.contentView(R.layout.dialog_exam_practice_give_up);
        mDialog.cancelableOnTouchOutside(false);
        mDialog.cancelableOnClickKeyBack(false);
        mDialog.backgroundColorInt(ContextCompat.getColor(context, R.color.cl_90000));
        // ivDismiss closes only this give-up dialog and fires no callback, so the practice dialog
        // below stays open.
        mDialog.onClickToDismiss(R.id.ivDismiss);
        mDialog.bindData(new LayerManager.IDataBinder() {
                    @Override 
                    public void bind(AnyLayer mDialog) {
                        // The marker is written when this dialog's IDataBinder callback runs. The
                        // contains check keeps shownGiveUpKeys from growing on repeats.
                        String giveUpKey = "wl_"+ AppUtils.buildPracticeKey("practice");
                        if (!App.peekInstance().shownGiveUpKeys.contains(giveUpKey)) {
                            App.peekInstance().shownGiveUpKeys += giveUpKey;
                        }
                        TextView tv_continue = mDialog.getView(R.id.tv_continue);
                        if (!AppUtils.isNotificationEnabled()) {
                            tv_continue.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,null);
                        }
                        FrameLayout fl_banner = mDialog.getView(R.id.fl_banner);
                        ImageView iv_banner_close = mDialog.getView(R.id.iv_banner_close);
                        // The banner fills fl_banner, with iv_banner_close passed alongside it.
                        // Both visibility hooks are left empty.
                        BannerAdHelper.showBannerAd((Activity) context,fl_banner,iv_banner_close,"practiceWLBanner",new BannerVisibilityListener() {
                            @Override 
                            public void onShow() {

                            }
                            @Override 
                            public void onHide() {

                            }
                        });
                    }
                });
        mDialog.onClick(R.id.tvContinueLearn,new LayerManager.OnLayerClickListener() {
                    @Override 
                    public void onClick(AnyLayer mDialog, View v) {
                        AppUtils.reportEvent(context,"021-2.0.0-function7");
                        // Stored only on this click, so the failure path's dismissDialogs() can
                        // close this dialog together with the practice dialog.
                        setGiveUpDialog(mDialog);
                        // The same delay scheme as the practice dialog: 0 ms, or a tip followed by
                        // 2000 ms when isNotificationEnabled() is false.
                        int adLoadDelay = AppUtils.isNotificationEnabled() ? 0 : 2000;
                        if (!AppUtils.isNotificationEnabled()) UpdateDialogs.showAdTips(context,"广告后立即练习");
                        new Handler().postDelayed(new Runnable() {
                            @Override 
                            public void run() {
                                if (((Activity)context).isFinishing()) return;
                                UpdateDialogs.dismissDialog();
                                AppUtils.reportEvent(context, "088-3.1.0-function75", "num", "6");
                                RewardAdHelper.showRewardAd((Activity)context, false, new RewardAdListener() {
                                    @Override public void onRewardCompleted() {
                                        callback.onAdShow();
                                    }
                                    @Override public void onRewardFailed() {
                                        // Unlike the failure path in showPracticeDialog,
                                        // dismissDialogs() is called directly here, without
                                        // runOnUiThread.
                                        dismissDialogs();
                                        callback.onResult(true);
                                    }
                                });
                            }
                        },adLoadDelay);
                    }
                });
        mDialog.onClick(R.id.tvNoLearn,new LayerManager.OnLayerClickListener() {
                    @Override 
                    public void onClick(AnyLayer mDialog, View v) {
                        // Order: dismiss() on this dialog, then onExit(false), then dismiss() on any stored
                        // practice dialog.
                        mDialog.dismiss();
                        callback.onExit(false);
                        dismissDialogs();
                    }
                });
        mDialog.show();
    }

    /**
     * 专项练习弹窗回调接口
     */
    public interface PracticeCallback {
        /**
         * Fired from the IDataBinder callback of both practice dialogs.
         */
        void onStart();
        /**
         * isEnterHome is false when the bank is already unlocked, and true after a reward ad
         * fails.
         */
        void onResult(boolean isEnterHome);
        /**
         * immediate is true when the "wl_" marker is already stored and the close button exits at
         * once. It is false when tvNoLearn is tapped on the give-up dialog.
         */
        void onExit(boolean immediate);
        /**
         * Fired from every reward ad's onRewardCompleted. No dialog is dismissed on that path.
         */
        void onAdShow();
    }
}
