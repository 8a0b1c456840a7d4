/*
 * Asks the ad library to show a splash ad in the given container and passes only its
 * skip-to-next-page signal on to the caller; error, click and show events are received and
 * dropped.
 */
package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.SplashAdCallBack;

public class SplashAdHelper {
    public static void showSplashAd(Activity activity, ViewGroup AdContainer, boolean isSplashAd, SplashCallback callback) {
        // A finishing activity gets no ad and no callback.
        if (activity.isFinishing()) return;
        // The ad config and splash mode come from remote parameters, with "one" as the mode when
        // "splashAd" is absent.
        BFYAdMethod.showSplashAd(activity, AdContainer, BFYConfig.getAdServer(), BFYConfig.getOtherParamsForKey("adJson", ""), isSplashAd, BFYConfig.getOtherParamsForKey("splashAd", "one"), new SplashAdCallBack() {
            @Override
            public void skipNextPager() {
                callback.skipNextPager();
            }

            @Override
            public void OnError(boolean isLoad, String message, int code) {

            }

            @Override
            public void OnClick() {

            }

            @Override
            public void OnShow(boolean isLoad) {

            }
        });
    }
}
