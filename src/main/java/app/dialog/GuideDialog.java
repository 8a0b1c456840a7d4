/*
 * Shows a guide overlay on MainActivity that neither back nor an outside touch can close. While it
 * is bound, "banAd" is stored as true. A CountDownTimer kept in the static timer field polls every
 * 5 ms until a positive "screenTopH" is stored. It then places tv_learn below that offset and
 * clears itself. If ten seconds pass without the value, onFinish restarts the same timer, so
 * polling goes on until it succeeds. Both buttons store "needGuideDialog" as false and dismiss.
 * tv_learn also posts event 7 to the activity.
 */
package app.dialog;

import android.animation.Animator;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.raldator.drivingtestbook.MainActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.vaqe.esbt.tvr.R;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class GuideDialog {
    /**
     * Shared between the timer's own callbacks, which reach it only through getTimer. Setting it
     * to null is what stops onFinish from restarting the polling.
     */
    public static CountDownTimer timer;

    /**
     * 新手引导弹窗
     */
    public static void showGuideDialog(MainActivity activity) {
        AnyLayer showGuideDialog = AnyLayer.with(activity);
        showGuideDialog.backgroundColorInt(ContextCompat.getColor(activity, R.color.black_80));
        showGuideDialog.contentView(R.layout.dialog_guide);
        showGuideDialog.cancelableOnTouchOutside(false);
        showGuideDialog.cancelableOnClickKeyBack(false);
        showGuideDialog.backgroundAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View mView) {
                return AnimHelper.createAlphaInAnim(mView);
            }

            @Override
            public Animator outAnim(View mView) {
                return AnimHelper.createAlphaOutAnim(mView);
            }
        });
        showGuideDialog.contentAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View mView) {
                return AnimHelper.createAlphaInAnim(mView);
            }

            @Override
            public Animator outAnim(View mView) {
                return AnimHelper.createAlphaOutAnim(mView);
            }
        });
        showGuideDialog.onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
            @Override
            public void onShow(AnyLayer dialog) {

            }

            @Override
            public void onDismiss(AnyLayer dialog) {
                PreferenceUtil.put("banAd", false);
            }
        });
        showGuideDialog.bindData(new LayerManager.IDataBinder() {
            @Override
            public void bind(AnyLayer dialog) {
                // Paired with the false written for banAd in the other listener's onDismiss().
                PreferenceUtil.put("banAd", true);
                // One window lasts 10 seconds with a tick every 5 ms. Each tick checks again
                // whether the top offset has been recorded.
                setTimer(new CountDownTimer(10 * 1000, 5) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A stored 0, or no value at all, means the offset is not known yet, so
                        // this tick changes nothing.
                        if (PreferenceUtil.getInt("screenTopH", 0) > 0) {
                            TextView tvLearn = dialog.getView(R.id.tv_learn);
                            ConstraintLayout.LayoutParams mParams = (ConstraintLayout.LayoutParams) tvLearn.getLayoutParams();
                            mParams.setMarginStart(SizeUtils.dp2px(36.0F));
                            // Multiply before dividing to keep integer precision: if the width
                            // minus SizeUtils.dp2px(40.0F) is 1000, 1000 * 202 / 335 = 602, then
                            // SizeUtils.dp2px(55.0F) is subtracted.
                            int learnTipsMarginTop = ((AppUtils.getScreenWidth(activity) - SizeUtils.dp2px(40.0F))) * 202 / 335 - SizeUtils.dp2px(55.0F);
                            // Example: screenTopH 100 and learnTipsMarginTop 450 give 550 plus the
                            // pixel values of 97 dp and 16 dp.
                            mParams.topMargin = PreferenceUtil.getInt("screenTopH", 0) + SizeUtils.dp2px(97.0F) + SizeUtils.dp2px(16.0F) + learnTipsMarginTop;
                            tvLearn.setLayoutParams(mParams);
                            // The layout runs only once: cancelling stops further ticks, and the
                            // null left in the field makes onFinish skip its restart.
                            if (getTimer() != null) {
                                getTimer().cancel();
                            }
                            setTimer(null);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Restarts the same instance for another 10-second window. This happens
                        // only while the field is still set, meaning the offset never arrived.
                        if (getTimer() != null) {
                            getTimer().start();
                        }
                    }


                });
                // Polling begins as soon as the content is bound.
                if (getTimer() != null) {
                    getTimer().start();
                }

            }
        });
        showGuideDialog.onClick(R.id.cl_bottom, new LayerManager.OnLayerClickListener() {
            @Override
            public void onClick(AnyLayer dialog, View itemView) {
                // Closes the guide without posting any event. needGuideDialog is stored as false
                // here, just as it is for tv_learn.
                PreferenceUtil.put("needGuideDialog", false);
                dialog.dismiss();
            }
        });
        showGuideDialog.onClick(R.id.tv_learn, (dialog, view) -> {
            PreferenceUtil.put("needGuideDialog", false);
            dialog.dismiss();
            // Posted after dismiss() is requested, with event code 7 and no payload.
            activity.postEvent(7, null);
        });
        showGuideDialog.show();
    }

    public static CountDownTimer getTimer() {
        return timer;
    }

    /**
     * Returns its argument, so a caller can store and use the timer in one expression.
     */
    public static CountDownTimer setTimer(CountDownTimer timer) {
        GuideDialog.timer = timer;
        return timer;
    }
}
