/*
 * Runs a rewarded video flow: it checks review state, ad state and the network, shows a blocking
 * loading layer with a six-second timeout, counts and reports daily clicks, then asks the ad
 * library for a video. The static loadingDialog and countDownTimer are shared between showRewardAd
 * and the ad callbacks, which cancel the timer and close the layer once the video starts. Daily
 * click and completion counts live in preferences under keys that begin with the current date. A
 * "banAd" flag is set true while the video plays and false when it closes.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.raldator.drivingtestbook.application.App;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;
import com.vaqe.esbt.tvr.R;

import app.dialog.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class RewardAdHelper {
    /**
     * Holds the timer of the latest showRewardAd call; each call replaces it, and the show
     * callback cancels whatever it holds at that moment.
     */
    public static CountDownTimer countDownTimer;
    public static AnyLayer loadingDialog;

    public static CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise returns
     * whether the active network reports itself available.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        if (mContext != null) {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            @SuppressLint("MissingPermission") NetworkInfo networkinfo = cm.getActiveNetworkInfo();
            if (networkinfo != null) {
                return networkinfo.isAvailable();
            }
        }
        return false;
    }

    public static void showLoading(Context mContext, final String showString) {
        // While a loading layer is already showing, the call is ignored, so the layer keeps
        // whatever text the first call set.
        if (loadingDialog == null || !loadingDialog.isShow()) {
            AnyLayer dialog = AnyLayer.with(mContext);
            dialog.contentView(R.layout.dialog_loading);
            dialog.cancelableOnTouchOutside(false);
            dialog.cancelableOnClickKeyBack(false);
            // ARGB color whose alpha byte 0xBF (191 of 255) gives a roughly 75% opaque black
            // backdrop.
            dialog.backgroundColorInt(0xBF000000);
            dialog.bindData(new LayerManager.IDataBinder() {
                @Override
                public void bind(AnyLayer loadingDialog) {
                    // 有文本时显示在加载框上
                    Log.e("hhc", "1");
                    TextView tvProgress = loadingDialog.getView(R.id.tvProgress);
                    // An empty string leaves the layout's own text in place.
                    if (!showString.equals("")) {
                        tvProgress.setText(showString);
                    }

                }
            });
            loadingDialog = dialog;
            loadingDialog.show();
        }
    }

    public static void showRewardAd(Activity activity, boolean isVideoAd, RewardAdListener listener) {
        if (activity.isFinishing()) return;
        // In review state, or when ads are off, the caller is told through onRewardFailed, the
        // same callback used after a reward.
        if (BFYMethod.isReviewState() || !BFYMethod.isShowAdState()) {
            listener.onRewardFailed();
            return;
        }

        // Without a network a toast is shown and the listener is not called at all.
        if (!isNetworkAvailable(activity)) {
            AppUtils.showToast(activity, "网络未连接，请连接网络！");
            return;
        }

        showLoading(activity, "");
        // If the video has not started within six seconds, onFinish closes the loading layer and
        // shows a retry toast; a start cancels the timer before that.
        countDownTimer = new CountDownTimer(6 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("1910", "l: " + millisUntilFinished / 1000);

            }

            @Override
            public void onFinish() {
                RewardAdHelper.dismissLoading();
                try {
                    AppUtils.showToast(activity, "数据异常，请重试");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        countDownTimer.start();
        String format = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The key holds the current date, so the count starts again at zero on a new day; with 2
        // stored today, the event reports 3 and the stored value becomes 3.
        String key = format + "AdClickNum";
        int adClickNum = PreferenceUtil.getInt(key, 0);
        int finalAdClickNum = adClickNum + 1;
        if (PreferenceUtil.getBoolean("newUser", false)) {
            AppUtils.reportEvent(activity, "002-2.0.0-new2", "dayNum", String.valueOf(finalAdClickNum));//点击一次激励视频广告，上报一次
        } else {
            AppUtils.reportEvent(activity, "009-2.0.0-ad3", "dayNum", String.valueOf(finalAdClickNum));//点击一次激励视频广告，上报一次
        }
        // A third event uses App.lastState as its name unless that value equals "none".
        if (!App.lastState.equals("none")){
            AppUtils.reportEvent(activity, "109-3.1.0-function96", App.lastState, String.valueOf(finalAdClickNum));//自定义广告点击一次，上报一次
        }
        PreferenceUtil.put(key, PreferenceUtil.getInt(key, 0) + 1);
        BFYAdMethod.showRewardVideoAd(activity, true, BFYConfig.getAdServer(), BFYConfig.getOtherParamsForKey("adJson", ""), new RewardVideoAdCallBack() {
            @Override
            public void onErrorRewardVideo(boolean isAdLoad, String message, int code, boolean isCancel) {

            }

            @Override
            public void onGetReward(boolean isClick, int skipSeconds, String lpageUrl, int clickScene, String checkMsg) {
            }

            // Runs when the video starts: it reports a show event for users not marked new, sets
            // "banAd" true and tells the listener, then on the UI thread cancels the timeout and
            // closes the loading layer.
            @Override
            public void onShowRewardVideo(boolean isSuccess) {
                if (!PreferenceUtil.getBoolean("newUser", false)) {
                    AppUtils.reportEvent(activity, "010-2.0.0-ad4");
                }
                PreferenceUtil.put("banAd", true);
                listener.onRewardCompleted();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RewardAdHelper.identity(0);
                        if (RewardAdHelper.getCountDownTimer() != null) {
                            RewardAdHelper.getCountDownTimer().cancel();
                        }
                        RewardAdHelper.dismissLoading();
                    }
                });
            }

            // On close, "banAd" is cleared at once and the rest runs 100 ms later on a Handler
            // bound to the calling thread's looper.
            @Override
            public void onCloseRewardVideo(boolean isSuccess) {
                PreferenceUtil.put("banAd", false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RewardAdHelper.identity(0);
                        // A finished video adds one to today's "AdNum" count and reports it the
                        // same way as clicks, then calls onRewardFailed, which RewardAdListener
                        // documents as the reward callback; an unfinished one only shows a toast.
                        if (isSuccess) {
                            String format = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                            String key = format + "AdNum";
                            int adClickNum = PreferenceUtil.getInt(key, 0);
                            int finalAdClickNum = adClickNum + 1;
                            if (PreferenceUtil.getBoolean("newUser", false)) {
                                AppUtils.reportEvent(activity, "003-2.0.0-new3", "dayNum", String.valueOf(finalAdClickNum));//激励视频广告展示完成，上报一次
                            } else {
                                AppUtils.reportEvent(activity, "011-2.0.0-ad5", "dayNum", String.valueOf(finalAdClickNum));//激励视频广告展示完成，上报一次
                            }
                            if (!App.lastState.equals("none")){
                                AppUtils.reportEvent(activity, "110-3.1.0-function97", App.lastState, String.valueOf(finalAdClickNum));//获得一次奖励，上报一次
                            }
                            PreferenceUtil.put(key, PreferenceUtil.getInt(key, 0) + 1);
                            listener.onRewardFailed();
                        } else
                            AppUtils.showToast(activity, "未看完，不能获得奖励！");
                    }
                }, 100);
            }
        });
    }

    public static int identity(int value) {
        return value;
    }
}
