/*
 * Picks a medal tier from a learned-question count and shows one of two AnyLayer medal dialogs,
 * plus a separate practice-over dialog. showMedalDialog maps the count to a tier and builds a
 * preference key from the caller's prefix and the tier. It sends tiers 30 and 100 to the low
 * dialog and every higher tier to the high dialog. The static currentDialog and countDownTimer are
 * shared: binders store the shown layer, dismiss paths clear it, and the high dialog's timer is
 * cancelled on dismiss or on a learn click. In the high dialog, the learn button and the countdown
 * end both lead, directly or through onRewardFailed, to storing the key and calling
 * MedalCallback.onContinue.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.raldator.drivingtestbook.application.App;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.vaqe.esbt.tvr.R;

import app.ads.BannerAdHelper;
import app.ads.BannerVisibilityListener;
import app.ads.RewardAdHelper;
import app.ads.RewardAdListener;
import app.dialog.AppUtils;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * 勋章弹窗
 */
public class MedalDialogs {
    
    /**
     * Last medal dialog passed to setCurrentDialog. It is static, so only the most recent one is
     * kept, and it is cleared when that dialog closes.
     */
    public static AnyLayer currentDialog;
    /**
     * Countdown of the current high medal dialog. It is replaced each time that dialog binds with
     * notifications off and no ad pending, and it is cancelled on that dialog's dismiss or on a
     * learn click.
     */
    public static CountDownTimer countDownTimer;
    
    public static CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }
    
    /**
     * Returns the argument so a caller can use it inline; the previous timer is neither started
     * nor cancelled here.
     */
    public static CountDownTimer setCountDownTimer(CountDownTimer timer) {
        countDownTimer = timer;
        return timer;
    }
    
    /**
     * Returning the argument lets a binder store and use the layer in one expression; passing null
     * marks that no medal dialog is tracked.
     */
    public static AnyLayer setCurrentDialog(AnyLayer dialog) {
        currentDialog = dialog;
        return dialog;
    }

    /**
     * Counts below 30 produce no dialog. The tiers are 30–99 → 30, 100–299 → 100, 300–665 → 300,
     * 666–887 → 666, 888–1199 → 888, 1200–1499 → 1200, and 1500 and up → 1500. For example, 450
     * passes the >29 and >=100 checks, fails <300 and meets <666, giving tier 300 and the key
     * medalKey + "300".
     */
    public static void showMedalDialog(Context context, int medalCount, String medalKey, MedalCallback callback) {
        int medalType = -1;
        if (medalCount > 29) {
            medalType = 30;
            if (medalCount >= 100) {
                if (medalCount < 300) {
                    medalType = 100;
                } else if (medalCount < 666) {
                    medalType = 300;
                } else if (medalCount < 888) {
                    medalType = 666;
                } else if (medalCount < 1200) {
                    medalType = 888;
                } else if (medalCount < 1500) {
                    medalType = 1200;
                } else {
                    medalType = 1500;
                }
            }
        }
        if (medalType == -1) return;
        // Each tier has its own key, so once a tier's key holds a positive value that tier is
        // skipped while the other tiers stay eligible.
        String key = medalKey + medalType;
        // Skips when the previous medal dialog reports isShow(), when this tier was already recorded,
        // or for ad-free users.
        if (currentDialog != null && currentDialog.isShow() || PreferenceUtil.getInt(key, 0) > 0 || AppUtils.isAdFreeUser()) {
            return;
        }
        AppUtils.reportEvent(context, "056-2.6.0-function44", "type", medalType + "");
        // Tiers 30 and 100 use the low dialog, which closes itself; every other tier uses the high
        // dialog with the learn flow and MedalCallback.
        if (medalType != 30 && medalType != 100) {
            showHighMedalDialog(context, medalType, key, callback);
        } else {
            showLowMedalDialog(context, medalType, key);
        }
    }
    
    /**
     * The back key and outside touches are disabled, so this dialog closes only through its own
     * buttons and the ad callbacks wired below.
     */
    public static void showHighMedalDialog(Context context, final int medalType, final String key, MedalCallback callback) {
        final String countStr = String.valueOf(medalType);
        AnyLayer dialog = AnyLayer.with(context);
        
        dialog.contentView(R.layout.dialog_medal_high);
        dialog.cancelableOnClickKeyBack(false);
        dialog.cancelableOnTouchOutside(false);
        dialog.gravity(Gravity.CENTER);
        dialog.backgroundColorInt(ContextCompat.getColor(context, R.color.black_80));
        dialog.onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
            @Override
            public void onDismiss(AnyLayer dialog) {
                setCurrentDialog(null);
                if (MedalDialogs.getCountDownTimer() != null) {
                    MedalDialogs.getCountDownTimer().cancel();
                }
            }
            
            @Override
            public void onShow(AnyLayer dialog) {
            }
        });
        
        // MedalShowListener does the per-show setup: it stores the layer, notifies the callback,
        // chooses the button state and tier images, and may start the countdown.
        dialog.bindData(new MedalShowListener(callback, context, countStr, key, medalType));
        
        dialog.onClick(R.id.cl_learn, new LearnClickListener(context, countStr, key, callback));
        
        // Closing by the icon stores the key, so this tier is not offered again; it does not call
        // onContinue.
        dialog.onClick(R.id.iv_dismiss, new LayerManager.OnLayerClickListener() {
            @Override public void onClick(AnyLayer layer, View view) {
                layer.dismiss();
                PreferenceUtil.put(key, 1);
            }
        });
        
        dialog.show();
    }
    
    /**
     * The medalCount parameter here holds the tier (30 or 100), not the raw learned count.
     */
    public static void showLowMedalDialog(final Context context, int medalCount, final String key) {
        AnyLayer dialog = AnyLayer.with(context);
        dialog.contentView(R.layout.dialog_medal_low);
        dialog.cancelableOnClickKeyBack(false);
        dialog.cancelableOnTouchOutside(false);
        dialog.gravity(Gravity.CENTER);
        dialog.backgroundColorInt(ContextCompat.getColor(context, R.color.black_80));
        
        dialog.bindData(new LayerManager.IDataBinder() {
            @Override public void bind(final AnyLayer layer) {
                setCurrentDialog(layer);
                // The key is stored as soon as the dialog binds, so a low tier is recorded even if
                // the user never touches the dialog.
                PreferenceUtil.put(key, 1);
                
                ImageView ivMedal = layer.getView(R.id.iv_medal);
                ImageView ivMedalName = layer.getView(R.id.iv_medal_name);
                // Tier 100 swaps in the second image set; tier 30 keeps the images defined in the
                // layout.
                if (medalCount == 100) {
                    ivMedal.setImageResource(R.mipmap.icon_medal_t_2);
                    ivMedalName.setImageResource(R.mipmap.icon_medal_b_2);
                }
                
                // Closes the dialog after 3000 ms if it still reports isShow(). A dialog closed earlier
                // by the icon is left alone.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (layer != null && layer.isShow()) {
                            layer.dismiss();
                            setCurrentDialog(null);
                        }
                    }
                }, 3000);
                
                FrameLayout flBanner = layer.getView(R.id.fl_banner);
                ImageView ivClose = layer.getView(R.id.iv_banner_close);
                BannerAdHelper.showBannerAd((Activity)context, flBanner, ivClose, "medalBanner", new BannerVisibilityListener() {
                    @Override public void onHide() {

                    }

                    @Override public void onShow() {

                    }
                });
            }
        });
        // A manual close also clears currentDialog; the key was already stored in bind.
        dialog.onClick(R.id.iv_dismiss, new LayerManager.OnLayerClickListener() {
            @Override public void onClick(AnyLayer layer, View view) {
                layer.dismiss();
                setCurrentDialog(null);
            }
        });
        
        dialog.show();
    }
    
    /**
     * Skipped when the practiceOver practice key is positive, and nothing here writes that key.
     * Button actions reach the listener as codes: 3 from cl_again, 0 from tv_dismiss and 1 from
     * cl_learn.
     */
    public static void showMedalOverDialog(final Context context, final MedalOverListener listener) {
        if (PreferenceUtil.getInt(AppUtils.buildPracticeKey("practiceOver"), 0) > 0) {
            return;
        }
        
        AnyLayer dialog = AnyLayer.with(context);
        dialog.contentView(R.layout.dialog_medal_over);
        dialog.cancelableOnClickKeyBack(false);
        dialog.cancelableOnTouchOutside(false);
        dialog.gravity(Gravity.CENTER);
        dialog.backgroundColorInt(ContextCompat.getColor(context, R.color.black_80));
        
        dialog.bindData(new LayerManager.IDataBinder() {
            @Override public void bind(AnyLayer layer) {
                listener.onShown();
            }
        });
        
        // Only this button dismisses the layer before reporting its code.
        dialog.onClick(R.id.cl_again, new LayerManager.OnLayerClickListener() {
            @Override public void onClick(AnyLayer layer, View view) {
                layer.dismiss();
                listener.onAction(3);
            }
        });
        
        dialog.onClick(R.id.tv_dismiss, new LayerManager.OnLayerClickListener() {
            @Override public void onClick(AnyLayer layer, View view) {
                // A reward ad comes first only when notifications are off, no ad is pending and
                // the variant is neither A nor B; in that case 0 is reported only from
                // onRewardFailed. Otherwise 0 is reported at once. This handler does not dismiss
                // the layer.
                if (!AppUtils.isNotificationEnabled() && !App.adPending && !App.variant.equals("A") && !App.variant.equals("B")) {
                    RewardAdHelper.showRewardAd((Activity)context, false, new RewardAdListener() {
                        @Override public void onRewardFailed() {
                            listener.onAction(0);
                        }
                        
                        @Override public void onRewardCompleted() {}
                    });
                } else {
                    listener.onAction(0);
                }
            }
        });
        
        dialog.onClick(R.id.cl_learn, new LayerManager.OnLayerClickListener() {
            @Override public void onClick(AnyLayer layer, View view) {
                // Reports 1 without dismissing the layer.
                listener.onAction(1);
            }
        });
        
        dialog.show();
    }
    
    /**
     * onShow2 runs when the high dialog binds. onContinue runs when that dialog ends through the
     * learn flow, directly or after a failed reward ad, but not when it is closed by the icon.
     */
    public interface MedalCallback {
        void onShow2();
        void onContinue();
    }
    
    public interface MedalOverListener {
        void onShown();
        void onAction(int type);
    }
    
    /**
     * Binder for the high dialog. count holds the tier as text for event reports, and medalCount
     * holds the same tier as a number.
     */
    static class MedalShowListener implements LayerManager.IDataBinder {
        final MedalCallback callback;
        final Context context;
        final String count;
        final String key;
        final int medalCount;
        
        MedalShowListener(MedalCallback callback, Context context, String count, String key, int medalCount) {
            this.callback = callback;
            this.context = context;
            this.count = count;
            this.key = key;
            this.medalCount = medalCount;
        }
        
        @Override
        public void bind(final AnyLayer layer) {
            setCurrentDialog(layer);
            callback.onShow2();

            final ImageView ivDismiss = layer.getView(R.id.iv_dismiss);
            final TextView tvLearn = layer.getView(R.id.tv_learn);
            // With an ad pending or variant A or B, the dismiss icon is visible and the learn
            // label drops its drawables; no countdown starts.
            if (App.adPending || App.variant.equals("A") || App.variant.equals("B")) {
                ivDismiss.setVisibility(View.VISIBLE);
                tvLearn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                tvLearn.setText("\u7ee7\u7eed\u5b66\u4e60");
            } else {
                // With notifications enabled the icon shows at once and no countdown runs;
                // otherwise the icon is made invisible and a countdown starts.
                if (AppUtils.isNotificationEnabled()) {
                    ivDismiss.setVisibility(View.VISIBLE);
                    tvLearn.setText("\u7ee7\u7eed\u5b66\u4e60");
                } else {
                    ivDismiss.setVisibility(View.INVISIBLE);
                    tvLearn.setText("\u7ee7\u7eed\u5b66\u4e60 3s");
                    tvLearn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    // Runs 4000 ms with 1000 ms ticks. onTick shows whole seconds left (a tick at
                    // 2950 ms shows 2), and onFinish then opens the reward ad.
                    setCountDownTimer(new LearnCountDownTimer(this, 4000, 1000, tvLearn, layer));
                    if (getCountDownTimer() != null) {
                        getCountDownTimer().start();
                    }
                }
            }
            ((TextView)layer.getView(R.id.tv_learn_num)).setText("\u5df2\u5b66\u4e60 "+ medalCount +"\u9898\uff0c\u8d85\u8fc7\u4e8660%\u7684\u8003\u751f");
            ImageView ivMedal = layer.getView(R.id.iv_medal);
            ImageView ivMedalName = layer.getView(R.id.iv_medal_name);
            // Tiers from 666 up get their own image sets; tier 300 keeps the layout's images.
            if (medalCount == 666){
                ivMedal.setImageResource(R.mipmap.icon_medal_t_4);
                ivMedalName.setImageResource(R.mipmap.icon_medal_b_4);
            } else if (medalCount == 888) {
                ivMedal.setImageResource(R.mipmap.icon_medal_t_5);
                ivMedalName.setImageResource(R.mipmap.icon_medal_b_5);
            } else if (medalCount == 1200) {
                ivMedal.setImageResource(R.mipmap.icon_medal_t_6);
                ivMedalName.setImageResource(R.mipmap.icon_medal_b_6);
            } else if (medalCount == 1500) {
                ivMedal.setImageResource(R.mipmap.icon_medal_t_7);
                ivMedalName.setImageResource(R.mipmap.icon_medal_b_7);
            }

            FrameLayout flBanner = layer.getView(R.id.fl_banner);
            ImageView ivClose = layer.getView(R.id.iv_banner_close);
            BannerAdHelper.showBannerAd((Activity) context, flBanner, ivClose, "medalBanner", new BannerVisibilityListener() {
                @Override
                public void onHide() {
                }

                @Override
                public void onShow() {
                }
            });
        }
    }
    
    /**
     * Countdown for the high dialog's learn label. It keeps the binder for the context, tier text
     * and key, and keeps the layer so the dialog can be dismissed when the ad fails.
     */
    static class LearnCountDownTimer extends CountDownTimer {
        final MedalShowListener medalShow;
        final TextView learnText;
        final AnyLayer dialog;
        
        LearnCountDownTimer(MedalShowListener medalShow, long millis, long interval, TextView learnText, AnyLayer dialog) {
            super(millis, interval);
            this.medalShow = medalShow;
            this.learnText = learnText;
            this.dialog = dialog;
        }
        
        @Override
        public void onFinish() {
            // Resets the label to its plain text, reports both events, then opens a reward ad; the
            // dialog stays up until CountdownAdCallback.onRewardFailed closes it.
            if (learnText == null) return;
            learnText.setText("\u7ee7\u7eed\u5b66\u4e60");
            AppUtils.reportEvent(medalShow.context, "063-2.9.0-function51", "num", medalShow.count);
            AppUtils.reportEvent(medalShow.context, "088-3.1.0-function75", "num", medalShow.count);
            RewardAdHelper.showRewardAd((Activity)medalShow.context, true, new CountdownAdCallback(this));
        }
        
        @Override
        public void onTick(long millis) {
            if (learnText == null) return;
            learnText.setText("\u7ee7\u7eed\u5b66\u4e60" + millis / 1000 + "s");
        }
    }
    
    /**
     * Learn button of the high dialog. It cancels any running countdown first so that onFinish
     * cannot open a second reward ad.
     */
    static final class LearnClickListener implements LayerManager.OnLayerClickListener {
        final Context context;
        final String count;
        final String key;
        final MedalCallback callback;
        
        LearnClickListener(Context context, String count, String key, MedalCallback callback) {
            this.context = context;
            this.count = count;
            this.key = key;
            this.callback = callback;
        }
        
        @Override
        public void onClick(final AnyLayer layer, View view) {
            if (getCountDownTimer() != null) {
                getCountDownTimer().cancel();
            }
            ((TextView)layer.getView(R.id.tv_learn)).setText("\u7ee7\u7eed\u5b66\u4e60");

            AppUtils.reportEvent(context, "063-2.9.0-function51", "num", count);
            AppUtils.reportEvent(context, "088-3.1.0-function75", "num", count);
            // Same condition as the binder's no-countdown branch. It finishes directly (dismiss,
            // store the key, report, onContinue) without an ad.
            if (App.adPending || App.variant.equals("A") || App.variant.equals("B")) {
                layer.dismiss();
                PreferenceUtil.put(key, 1);

                AppUtils.reportEvent(context, "064-2.9.0-function52", "num", count);
                AppUtils.reportEvent(context, "089-3.1.0-function76", "num", count);
                callback.onContinue();
            } else {
                // Otherwise the dialog stays open under the reward ad, and LearnAdCallback
                // finishes it if the ad fails.
                RewardAdHelper.showRewardAd((Activity)context, true, new LearnAdCallback(this, layer));
            }
        }
    }
    
    /**
     * Only onRewardFailed acts; it repeats the direct path of dismissing, storing the key,
     * reporting and continuing.
     */
    static class LearnAdCallback implements RewardAdListener {
        final LearnClickListener learnClick;
        final AnyLayer dialog;
        
        LearnAdCallback(LearnClickListener learnClick, AnyLayer dialog) {
            this.learnClick = learnClick;
            this.dialog = dialog;
        }
        
        @Override public void onRewardFailed() {
            dialog.dismiss();
            PreferenceUtil.put(learnClick.key, 1);

            AppUtils.reportEvent(learnClick.context, "064-2.9.0-function52", "num", learnClick.count);
            AppUtils.reportEvent(learnClick.context, "089-3.1.0-function76", "num", learnClick.count);
            learnClick.callback.onContinue();
        }
        
        @Override public void onRewardCompleted() {}
    }
    
    /**
     * Same finishing steps as LearnAdCallback, but reached from the countdown's onFinish; it reads
     * the key, context and tier from the timer's binder.
     */
    static class CountdownAdCallback implements RewardAdListener {
        final LearnCountDownTimer timer;
        
        CountdownAdCallback(LearnCountDownTimer timer) {
            this.timer = timer;
        }
        
        @Override public void onRewardFailed() {
            timer.dialog.dismiss();
            PreferenceUtil.put(timer.medalShow.key, 1);
            
            AppUtils.reportEvent(timer.medalShow.context, "064-2.9.0-function52", "num", timer.medalShow.count);
            AppUtils.reportEvent(timer.medalShow.context, "089-3.1.0-function76", "num", timer.medalShow.count);
            timer.medalShow.callback.onContinue();
        }
        
        @Override public void onRewardCompleted() {}
    }
}
