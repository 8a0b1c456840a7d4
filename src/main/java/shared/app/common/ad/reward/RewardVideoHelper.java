package shared.app.common.ad.reward;

import android.app.Activity;
import android.util.Log;

import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.RewardVideoAdCallBack;
import com.raldator.zh.bafenyilib.config.BFYConfig;

/**
 * Plays a reward video for the campaign page on the network its adType names ("1" chuanshanjia,
 * any other youlianghui) and reports each stage.
 */
public class RewardVideoHelper {

    public interface RewardCallback {
        void onAdError(int code, String msg);

        void onAdSkip();

        void onAdClick();

        void onAdLoad();

        void onAdClose();

        void onAdShow();
    }

    public static void showRewardVideo(Activity activity, boolean isShow, String adType, String pid, RewardCallback callback) {
        String adServer = adType.equals("1") ? "chuanshanjia" : "youlianghui";
        Log.i("RewardVideoHelper", "reward video " + adServer + " pid " + pid);
        BFYAdMethod.showRewardVideoAd(activity, isShow, adServer, BFYConfig.getOtherParamsForKey("adJson", ""), new RewardVideoAdCallBack() {
            @Override
            public void onErrorRewardVideo(boolean isAdLoad, String message, int code, boolean isCancel) {
                callback.onAdError(code, message);
            }

            @Override
            public void onGetReward(boolean isVerify, int amount, String name, int code, String message) {
            }

            @Override
            public void onShowRewardVideo(boolean isSuccess) {
                if (isSuccess) {
                    callback.onAdLoad();
                    callback.onAdShow();
                }
            }

            @Override
            public void onCloseRewardVideo(boolean isRewardSuccess) {
                // Closed after the reward: watched; closed before it: skipped.
                if (isRewardSuccess) {
                    callback.onAdClose();
                } else {
                    callback.onAdSkip();
                }
            }
        });
    }
}
