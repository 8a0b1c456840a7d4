// Stand-in for the maker's SDK entry points (com.raldator.zh.bafenyilib.BFYMethod): answers come from
// BFYConfig's parameters; the look-ups answer from a worker thread, as the server's answer would.
package com.raldator.zh.bafenyilib;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.Enum;

public class BFYMethod {

    private static final String TAG = "BFYMethod";
    /** Version of this SDK stand-in. */
    private static final String VERSION = "1.0.0";
    private static boolean phoneState;

    /** App-store review mode (no ads); parameter "reviewState", off unless set. */
    public static boolean isReviewState() {
        return BFYConfig.getOtherParamsForKey("reviewState", "false").equals("true");
    }

    /** Ads switched on remotely; parameter "showAdState", on unless set otherwise. */
    public static boolean isShowAdState() {
        return BFYConfig.getOtherParamsForKey("showAdState", "true").equals("true");
    }

    /** Whether the system lets the app show notifications. */
    public static boolean isShowNotification(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return true;
        return activity.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }

    /** Opens the user agreement or the privacy page, whose address is the parameter named like the type. */
    public static void openUrl(Activity activity, Enum.UrlType urlType) {
        String url = BFYConfig.getOtherParamsForKey(urlType.name(), "");
        if (url.isEmpty()) {
            Log.w(TAG, "no address for " + urlType);
            return;
        }
        view(activity, url);
    }

    public static void report(Activity activity, String value) {
        Log.i(TAG, "report " + activity.getClass().getSimpleName() + " '" + value + "' phoneState=" + phoneState);
    }

    public static void reportRewardVideoAd(Activity activity) {
        Log.i(TAG, "reward video watched in " + activity.getClass().getSimpleName());
    }

    public static void setPhoneState(boolean granted) {
        phoneState = granted;
    }

    /** Sends the user to the new version: the update APK's address, else the app's store page. */
    public static void updateApk(Context context) {
        String url = BFYConfig.getUpdateApk();
        view(context, url.isEmpty() ? "market://details?id=" + context.getPackageName() : url);
    }

    public static String getRelyVersion(String key) {
        return BFYConfig.getOtherParamsForKey(key, VERSION);
    }

    /** Looked up on a worker thread; the answer reaches the main thread, as getUpdateType's does. */
    public static void getTenseCity(String appId, String appSecret, String channel, BFYMethodListener.ITenseCityCallback callback) {
        new Thread(() -> {
            boolean isFilter = BFYConfig.getTenseCity();
            boolean variantTime = BFYConfig.getOtherParamsForKey("variantTime", "false").equals("true");
            String variantPage = BFYConfig.getOtherParamsForKey("variantPage", "");
            String city = BFYConfig.getOtherParamsForKey("city", "");
            new Handler(Looper.getMainLooper()).post(() -> callback.onShowResult(isFilter, variantTime, variantPage, city));
        }).start();
    }

    /**
     * Compares the server's version code with the running one. Looked up on a worker thread; the
     * answer reaches the main thread, where the caller handles it on the screen.
     */
    public static void getUpdateType(boolean showDialog, boolean manual, BFYMethodListener.IUpdateTypeCallback callback) {
        new Thread(() -> {
            Enum.ShowUpdateType type = Long.parseLong(BFYConfig.getUpdateVersion()) > Long.parseLong(BFYConfig.getAppVersionCode())
                    ? Enum.ShowUpdateType.ShowUpdateTypeNormal : Enum.ShowUpdateType.ShowUpdateTypeNone;
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(type));
        }).start();
    }

    private static void view(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "nothing opens " + url, e);
        }
    }
}
