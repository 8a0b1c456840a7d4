/*
 * Shows a banner ad in a container unless its tag was already closed in this app session or the
 * user is ad-free. It keeps the container, a close view and the caller's listener in step. Closing
 * through targetView, or through the ad library's hide callback, appends the tag to App's
 * closedBannerTags string, which later calls check before loading. Every path that ends with no
 * banner fires the listener's onHide, so callers can react in one place.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.raldator.drivingtestbook.application.App;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.bfy.adlibrary.BFYAdMethod;
import com.bfy.adlibrary.impl.BannerAdCallback;

import app.dialog.AppUtils;

public class BannerAdHelper {
    public static void showBannerAd(
            final Activity activity,
            final ViewGroup container,
            final View targetView,
            final String tag,
            final BannerVisibilityListener listener) {

        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        // Tapping the close view hides both views, notifies the listener and records the tag, so
        // later calls with this tag skip the ad.
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (targetView != null) {
                    targetView.setVisibility(View.GONE);
                }
                if (container != null) {
                    container.setVisibility(View.GONE);
                }
                listener.onHide();
                App.peekInstance().closedBannerTags += tag;
            }
        });

        String closedBannerTags = App.peekInstance().closedBannerTags;
        // The check is a substring test on the joined tags, so a tag whose text appears inside an
        // already closed tag also counts as closed.
        if (closedBannerTags.contains(tag)) {
            listener.onHide();
        } else {
            // 不满足广告展示条件时直接回调，不调用 BFYAdMethod.showBannerAd()
            if (AppUtils.isAdFreeUser()) {
                listener.onHide();
                return;
            }
            BFYAdMethod.showBannerAd(activity, true, BFYConfig.getAdServer(), AppUtils.getDefaultAdConfig(), container, new BannerAdCallback() {
                @Override
                public void onShow() {
                    listener.onShow();
                    if (targetView != null) {
                        targetView.setVisibility(View.VISIBLE);
                    }
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onHide() {
                    App.peekInstance().closedBannerTags += tag;
                    listener.onHide();
                    if (targetView != null) {
                        targetView.setVisibility(View.GONE);
                    }
                    if (container != null) {
                        container.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
