/*
 * Shows the exam-update prompt and a spinning ad-loading tip. Tapping cl_update with notifications
 * disabled first shows the tip and waits 2 seconds; otherwise there is no wait. It then reports
 * two events, closes the tip through dismissDialog and shows a reward ad. The ad's outcome goes to
 * the AdEventListener. The static dialog and rotateImage fields keep the latest tip and its
 * spinner, so dismissDialog and the tip's dismiss callback can reach them.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vaqe.esbt.tvr.R;

import app.ads.RewardAdHelper;
import app.ads.RewardAdListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class UpdateDialogs {
    /**
     * The most recent tip layer, recorded by showAdTips' binder and read by dismissDialog.
     */
    public static AnyLayer dialog;
    public static ImageView getImageView() {
        return rotateImage;
    }
    /**
     * The tip's spinning image; its animation is cleared when the tip is dismissed.
     */
    public static ImageView rotateImage;

    /**
     * 更新考题弹窗
     */
    public static void showUpdateDialog(Context context, AdEventListener listener) {
        AnyLayer showUpdateDialog = AnyLayer.with(context);
        showUpdateDialog.contentView(R.layout.dialog_home_package);
        showUpdateDialog.cancelableOnClickKeyBack(false);
        showUpdateDialog.cancelableOnTouchOutside(false);
        showUpdateDialog.backgroundColorInt(ContextCompat.getColor(context, R.color.cl_90000));
        showUpdateDialog.bindData(new LayerManager.IDataBinder() {
            @Override
            public void bind(AnyLayer dialog) {
                TextView tvUpdate = dialog.getView(R.id.tv_update);
                // The same notification check decides below whether a tap goes through the tip and
                // the 2-second delay.
                if (!AppUtils.isNotificationEnabled()) {
                    tvUpdate.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                TextView tvDate = dialog.getView(R.id.tv_date);
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-"); // 格式化对象
                String newDate = sdf.format(new Date());
                // The trailing dash leaves no extra element, since split drops trailing empty
                // strings. Integer.valueOf removes zero padding, so "09" prints as 9.
                String[] dateArray = newDate.split("-");
                if (dateArray.length == 2) {
                    tvDate.setText(Integer.valueOf(dateArray[0]) + "月" + Integer.valueOf(dateArray[1]) + "日更新最新考题");
                }

                SpannableString tips = new SpannableString("建议立即更新，以免影响考试");
                ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_dc2121_100));
                // Indices 2 to 6 cover the four characters 立即更新, which are drawn in red.
                tips.setSpan(redSpan, 2, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//设置部分字体变色
                ((TextView) dialog.getView(R.id.tv_desc_six)).setText(tips);

                // The listener hears of the dialog when its content is bound, not when a button is
                // tapped.
                listener.onDialogShow();
            }
        });
        showUpdateDialog.onClick(R.id.cl_update, (dialog, itemView) -> {
            int delay = AppUtils.isNotificationEnabled() ? 0 : 2000;
            if (!AppUtils.isNotificationEnabled()) {
                // 先进行加载动画
                showAdTips(context, "广告后立即更新");
            }
                // The delay is 0 with notifications enabled and 2000 ms without.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When the activity is finishing, nothing runs: no events, no tip
                        // dismissal, no ad. The cast requires context to be an Activity.
                        if (((Activity) context).isFinishing()) {
                            return;
                        }
                        AppUtils.reportEvent(context, "049-2.0.0-function35");
                        AppUtils.reportEvent(context, "087-3.1.0-function74", "click", "点击更新");
                        // Closes the tip shown for the delay; the update dialog itself stays open
                        // on the success path.
                        dismissDialog();
                        RewardAdHelper.showRewardAd((Activity) context, true, new RewardAdListener() {
                            @Override
                            public void onRewardCompleted() {
                                listener.onAdShow();
                            }

                            @Override
                            public void onRewardFailed() {
                                // Here dialog is the click handler's own parameter; only the
                                // failure path calls dismiss() on it.
                                dialog.dismiss();
                                listener.onAdComplete(true);
                            }
                        });
                    }
                }, delay);
        });
        // 关闭弹窗
        showUpdateDialog.onClick(R.id.iv_data_error_close, (dialog, itemView) -> {
            // The close tap reports both events before notifying the listener and dismissing.
            AppUtils.reportEvent(context, "087-3.1.0-function74", "click", "关闭");
            AppUtils.reportEvent(context, "050-2.0.0-function36");
            listener.onClose();
            dialog.dismiss();
        });
        showUpdateDialog.show();
    }

    /**
     * 广告加载提示
     */
    public static void showAdTips(Context context, String message) {
        AnyLayer showAdTips = AnyLayer.with(context);
        showAdTips.contentView(R.layout.dialog_ad_tips);
        showAdTips.cancelableOnTouchOutside(false);
        showAdTips.cancelableOnClickKeyBack(false);
        showAdTips.onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
            @Override
            public void onShow(AnyLayer dialog) {

            }

            @Override
            public void onDismiss(AnyLayer dialog) {
                // Stops the spin. rotateImage keeps its reference to the view.
                if (getImageView() != null) {
                    getImageView().clearAnimation();
                }
            }
        });
        showAdTips.bindData(new LayerManager.IDataBinder() {
            @Override
            public void bind(AnyLayer dialog) {
                // Each showAdTips call replaces both static references, so only the latest tip can
                // be closed by dismissDialog.
                setDialog(dialog);
                setRotateImage((ImageView) dialog.getView(R.id.iv_rote));
                TextView tvMessage = dialog.getView(R.id.tv_message);
                // An empty message keeps the text defined in the layout.
                if (!message.equals("")) {
                    tvMessage.setText(message);
                }
                Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
                // Keeps the animation's final transform applied after it ends.
                rotateAnimation.setFillAfter(true);
                getImageView().startAnimation(rotateAnimation);
            }
        });
        showAdTips.show();
    }


    /**
     * Returns its argument so it can be stored and used in one step.
     */
    public static AnyLayer setDialog(AnyLayer dialog) {
        UpdateDialogs.dialog = dialog;
        return dialog;
    }
    public static ImageView setRotateImage(ImageView getImageView) {
        rotateImage = getImageView;
        return getImageView;
    }

    public static void dismissDialog() {
        // A no-op when no tip has been recorded or the recorded tip is already closed.
        if (dialog != null && dialog.isShow()) {
            dialog.dismiss();
        }
    }
}
