/*
 * Shows a recommendation dialog for a trigger position, picking the layout from the id
 * RecommendUtil returns and sometimes gating it behind a tips dialog and a reward ad.
 * showRecommendDialog checks a stored show counter and ad-free status, maps the id to a layout and
 * to the static needAd flag, and reports the decision through onRecommendResult before showing the
 * layer. Binding sets the banAd preference, increments recommendTimes and stores the layer in the
 * static recommendDialog; dismissal resets banAd and clears the reference. The watch button leads,
 * directly or through RecommendAdRunnable and RecommendAdCallback, to dismissRecommendDialog and
 * onAdResult(true).
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldator.drivingtestbook.view.BulletScreenView;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.vaqe.esbt.tvr.R;

import app.ads.BannerAdHelper;
import app.ads.BannerVisibilityListener;
import app.ads.RewardAdHelper;
import app.ads.RewardAdListener;
import app.dialog.AppUtils;
import app.dialog.UpdateDialogs;
import app.home.recommend.RecommendUtil;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * 推荐拉活弹窗
 */
public class RecommendDialog {
    
    /**
     * Set on each call from the recommend id and forced to false when notifications are enabled.
     * The watch-button handler reads this static value at click time, so a later
     * showRecommendDialog call changes it.
     */
    public static boolean needAd;
    /**
     * Last shown recommend dialog, used by dismissRecommendDialog from the ad callbacks; cleared
     * when it closes.
     */
    public static AnyLayer recommendDialog;

    public static AnyLayer setRecommendDialog(AnyLayer dialog) {
        recommendDialog = dialog;
        return dialog;
    }

    /**
     * Used by the ad callbacks, which hold only the listener and id; the isShow check makes a call
     * on a closed dialog do nothing.
     */
    public static void dismissRecommendDialog() {
        if (recommendDialog != null && recommendDialog.isShow()) {
            recommendDialog.dismiss();
        }
    }

    /**
     * recommendTimes is incremented on each bind and values 0–4 pass this check, so at most five
     * dialogs are shown; from 5 on, the listener gets false with an empty id.
     */
    public static void showRecommendDialog(final Context context, String triggerType, RecommendListener listener) {
        Log.e("asasfa", "当前位置id " + triggerType);
        int recommendCount = PreferenceUtil.getInt("recommendTimes", 0);
        if (recommendCount > 4) {
            listener.onRecommendResult(false, "");
            return;
        }
        if (AppUtils.isAdFreeUser()) {
            listener.onRecommendResult(false, "");
            return;
        }
        needAd = false;
        String recommendId = RecommendUtil.getRecommendMkId(false, triggerType);
        Log.e("asasfa", "展示推荐弹窗 " + recommendId);
        // A null, empty or "error" id returns without calling the listener, unlike the count and
        // ad-free exits.
        if (recommendId == null || recommendId.equals("error") || recommendId.equals("")) {
            return;
        }
        
        int layoutId;
        // Ids 9, 10, 11, 14, 15, 18, 19 and 20 set needAd for the tips-then-ad path, while 13, 16
        // and mnks do not. Any other id gets -1 and returns without notifying the listener.
        switch (recommendId) {
            case "15":case "9":
                needAd = true;
                layoutId = R.layout.dialog_recommend_jxwb;
                break;
            case "20":
                needAd = true;
                layoutId = R.layout.dialog_recommend_zyt;
                break;
            case "16":
                layoutId = R.layout.dialog_recommend_yct;
                break;
            case "10":
                needAd = true;
                layoutId = R.layout.dialog_recommend_nbzl;
                break;
            case "11":
                needAd = true;
                layoutId = R.layout.dialog_recommend_lnzt;
                break;
            case "13":
                layoutId = R.layout.dialog_recommend_bkzd;
                break;
            case "18":
                needAd = true;
                layoutId = R.layout.dialog_recommend_wzt;
                break;
            case "19":
                needAd = true;
                layoutId = R.layout.dialog_recommend_tpt;
                break;
            case "14":
                needAd = true;
                layoutId = R.layout.dialog_recommend_tbjq;
                break;
            case "mnks":
                layoutId = R.layout.dialog_recommend_mnks;
                break;
            default:
                layoutId = -1;
                break;
        }
        if (layoutId == -1) return;
        final String finalRecommendId = recommendId;
        if (AppUtils.isNotificationEnabled()) {
            needAd = false;
        }
        // The listener hears success before the layer is shown or bound.
        listener.onRecommendResult(true, finalRecommendId);
        AnyLayer dialog = AnyLayer.with(context);
        dialog.contentView(layoutId);
        dialog.cancelableOnClickKeyBack(false);
        dialog.gravity(Gravity.CENTER);
        dialog.cancelableOnTouchOutside(false);
        dialog.backgroundColorInt(context.getResources().getColor(R.color.cl_90000));
        dialog.onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
            @Override
            public void onDismiss(AnyLayer dialog) {
                ((BulletScreenView)dialog.getView(R.id.bulletScreenView)).stop();
                PreferenceUtil.put("banAd", false);
                recommendDialog = null;
            }

            @Override
            public void onShow(AnyLayer dialog) {
                
            }
        });
        dialog.bindData(new LayerManager.IDataBinder() {
            @Override
            public void bind(final AnyLayer layer) {
                // banAd stays true while the dialog is up and is reset in onDismiss. Because
                // recommendTimes increases here, only a bound dialog counts toward the limit of
                // five.
                PreferenceUtil.put("banAd", true);
                PreferenceUtil.put("recommendTimes", PreferenceUtil.getInt("recommendTimes", 0) + 1);
                setRecommendDialog(layer);
                // The label drops its drawables when notifications are off or the item is
                // unlocked; an unlocked item also gets replacement text.
                if (!AppUtils.isNotificationEnabled() || AppUtils.isItemUnlocked(AppUtils.buildPracticeKey(finalRecommendId))) {
                    TextView textView = layer.getView(R.id.tv_text);
                    if (AppUtils.isItemUnlocked(AppUtils.buildPracticeKey(finalRecommendId))) {
                        textView.setText("\u7acb\u5373\u67e5\u770b");
                    }
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                ((BulletScreenView)layer.getView(R.id.bulletScreenView)).start();
                FrameLayout flBanner = layer.getView(R.id.fl_banner);
                ImageView ivClose = layer.getView(R.id.iv_banner_close);
                // An item that is already unlocked shows no banner.
                if (!AppUtils.isItemUnlocked(AppUtils.buildPracticeKey(finalRecommendId))) {
                    BannerAdHelper.showBannerAd((Activity)context, flBanner, ivClose, "recommendBanner", new BannerVisibilityListener() {
                        @Override
                        public void onHide() {
                        }

                        @Override
                        public void onShow() {
                        }
                    });
                }
            }
        });
        dialog.onClick(R.id.flWatchAd, (layer, view) -> {
            // An unlocked item skips any ad and reports success at once.
            if (AppUtils.isItemUnlocked(AppUtils.buildPracticeKey(finalRecommendId))) {
                dismissRecommendDialog();
                listener.onAdResult(true, finalRecommendId);
                return;
            }
            // With needAd, a tips dialog appears and the reward ad follows 2000 ms later through
            // RecommendAdRunnable; otherwise the ad opens immediately. In both cases success is
            // reported only from onRewardFailed.
            if (needAd) {
                UpdateDialogs.showAdTips(context, "\u5e7f\u544a\u540e\u7acb\u5373\u89e3\u9501");
                new Handler().postDelayed(new RecommendAdRunnable(context, listener, finalRecommendId), 2000);
            } else {
                RewardAdHelper.showRewardAd((Activity)context, false, new RewardAdListener() {
                    @Override public void onRewardFailed() {
                        dismissRecommendDialog();
                        listener.onAdResult(true, finalRecommendId);
                    }
                    @Override public void onRewardCompleted() {}
                });
            }
        });
        // Closing reports false, and onDismiss does the shared cleanup.
        dialog.onClick(R.id.ivDismiss, (layer, view) -> {
            layer.dismiss();
            listener.onAdResult(false, finalRecommendId);
        });
        dialog.show();
    }
    
    public interface RecommendListener {
        void onRecommendResult(boolean success, String id);
        void onAdResult(boolean success, String id);
    }
    
    /**
     * Delayed step of the needAd path; it keeps the listener and id so that RecommendAdCallback
     * can report the result.
     */
    static class RecommendAdRunnable implements Runnable {
        final Context context;
        final RecommendListener listener;
        final String recommendId;
        
        RecommendAdRunnable(Context context, RecommendListener listener, String recommendId) {
            this.context = context;
            this.listener = listener;
            this.recommendId = recommendId;
        }
        
        @Override
        public void run() {
            Activity activity = (Activity)context;
            // A finishing activity gets no ad and no result callback.
            if (activity.isFinishing()) {
                return;
            }
            UpdateDialogs.dismissDialog();
            RewardAdHelper.showRewardAd(activity, false, new RecommendAdCallback(this));
        }
    }
    
    /**
     * Only onRewardFailed acts: it closes the recommend dialog and reports success with the stored
     * id.
     */
    static class RecommendAdCallback implements RewardAdListener {
        final RecommendAdRunnable runnable;
        
        RecommendAdCallback(RecommendAdRunnable runnable) {
            this.runnable = runnable;
        }
        
        @Override public void onRewardFailed() {
            dismissRecommendDialog();
            runnable.listener.onAdResult(true, runnable.recommendId);
        }
        
        @Override public void onRewardCompleted() {}
    }
}
