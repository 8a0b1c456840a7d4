// Stand-in for the maker's ad SDK (com.bfy.adlibrary.BFYAdMethod). It shows no ad: once initAd has
// run, each show call answers on the main thread as an ad that was shown and then closed would.
package com.bfy.adlibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.bfy.adlibrary.impl.BannerAdCallback;
import com.bfy.adlibrary.impl.FullScreenVideoAdCallback;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;
import com.bfy.adlibrary.impl.SplashAdCallBack;

public class BFYAdMethod {

    private static final String TAG = "BFYAdMethod";
    private static volatile boolean initialised;
    private static boolean rewardVerify = true;
    private static String oaid = "";
    private static boolean requestAndroidId;

    public static void initAd(Context context, String appTag, boolean isMainProcess, String adConfig, boolean isApplication) {
        Log.i(TAG, "initAd " + appTag + " oaid=" + oaid + " androidId=" + requestAndroidId);
        initialised = true;
    }

    public static void setOAID(String value) {
        oaid = value;
    }

    public static void setIsRequestAndroidId(boolean request) {
        requestAndroidId = request;
    }

    public static boolean isNotInitAd() {
        return !initialised;
    }

    public static boolean isTTInit() {
        return initialised;
    }

    /** Whether a reward video is watched to its end; a test may set false for one closed early. */
    public static void setRewardVerify(boolean verify) {
        rewardVerify = verify;
    }

    public static void showSplashAd(Activity activity, ViewGroup container, String adServer, String adJson, boolean limitAd,
                                    String splashMode, SplashAdCallBack callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.OnShow(true);
            callback.skipNextPager();
        });
    }

    public static void showBannerAd(Activity activity, boolean isShow, String adServer, String adConfig, ViewGroup container,
                                    BannerAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onShow();
            callback.onHide();
        });
    }

    public static void showRewardVideoAd(Activity activity, boolean isShow, String adServer, String adJson, RewardVideoAdCallBack callback) {
        boolean verify = rewardVerify;
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onShowRewardVideo(true);
            if (verify) callback.onGetReward(true, 1, adServer, 0, "");
            callback.onCloseRewardVideo(verify);
        });
    }

    public static void showFullScreenVideoAd(Activity activity, String adServer, String adJson, FullScreenVideoAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onRewardSuccessShow();
            callback.OnClose();
        });
    }
}
