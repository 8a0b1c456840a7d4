package app.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.raldator.drivingtestbook.application.App;
import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.Enum;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.core.common.util.DateUtil;
import app.pair.Pair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * App-wide helpers. reportEvent reports an analytics event (an event id, with or without one
 * key/value). No analytics SDK is built in, so the reports go to the log.
 */
public class AppUtils {

    private static final String EVENT_TAG = "AppEvent";

    /** First-week day keys of App.lastState: day 0 after the first day is "oneDay". */
    private static final String[] DAY_KEYS = {"oneDay", "twoDay", "threeDay", "fourDay", "fiveDay", "sixDay", "sevenDay"};

    /** View the lock screen shows in its content block; replaced by reloadSharedView after each use. */
    public static View sharedView;

    public interface ResultCallback {
        void onResult(boolean result);
    }

    public static void reportEvent(Context context, String eventId, String key, String value) {
        Log.i(EVENT_TAG, eventId + " " + key + "=" + value);
    }

    public static void reportEvent(Context context, String eventId) {
        Log.i(EVENT_TAG, eventId);
    }

    /** Reports that a module was opened, at a 1-based question (-1: none). */
    public static void recordUserBehavior(String moduleTitle, int position) {
        Log.i(EVENT_TAG, "open " + moduleTitle + " at " + position);
    }

    /** Reports how far (1-based question) the user got in a module. */
    public static void updateUserBehaviorCount(String moduleTitle, int count) {
        Log.i(EVENT_TAG, "progress " + moduleTitle + " " + count);
    }

    /** Preference key scoped to the chosen licence type and subject, e.g. "xc_km1_" + suffix. */
    public static String buildPracticeKey(String suffix) {
        return PreferenceUtil.getString("driveType", "") + "_" + PreferenceUtil.getString("practiceKmType", "") + "_" + suffix;
    }

    /**
     * Store-compliance mode of the Huawei channel build: ad buttons keep their ad mark, no ad starts
     * by itself or after a tip, and permissions are explained before they are asked for.
     */
    public static boolean isNotificationEnabled() {
        return isAdEnabled();
    }

    public static boolean isAdEnabled() {
        return App.getInstance() != null && "huawei".equals(App.getChannel(App.getInstance()));
    }

    /** No ads: the store is reviewing the app or ads are switched off remotely. */
    public static boolean isAdFreeUser() {
        return BFYMethod.isReviewState() || !BFYMethod.isShowAdState();
    }

    public static boolean shouldShowAd() {
        return !isAdFreeUser();
    }

    /** An ad unlock stores the time under the key; it holds for the calendar day it was made. */
    public static boolean isItemUnlocked(String prefKey) {
        long unlockTime = PreferenceUtil.getLong(prefKey, 0L);
        return unlockTime > 0 && DateUtil.formatDate(unlockTime).equals(DateUtil.formatDate(System.currentTimeMillis()));
    }

    public static boolean isPracticeUnlocked(String prefKey) {
        return isItemUnlocked(prefKey);
    }

    /** The first two ids whose module is not unlocked; "" where fewer are left. */
    public static String[] pickTwoUnlockedItems(String[] ids) {
        String[] picked = {"", ""};
        int count = 0;
        for (int i = 0; i < ids.length && count < picked.length; i++) {
            if (!isItemUnlocked(buildPracticeKey(ids[i]))) {
                picked[count++] = ids[i];
            }
        }
        return picked;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** True on the first call of a calendar day only. */
    public static boolean markDailyFirstOpen() {
        String today = DateUtil.formatDate(System.currentTimeMillis());
        if (today.equals(PreferenceUtil.getString("dailyFirstOpen", ""))) {
            return false;
        }
        PreferenceUtil.put("dailyFirstOpen", today);
        return true;
    }

    /**
     * Adds today ("yyyy.M.d", as the calendar shows days) to the "-"-separated "clockDay" list,
     * keeps the first clock-in day ("yyyy.MM.dd", as ClockActivity reads it), lets the exam tab
     * show the clock-in banner once (App.justClockedIn) and tells the personal tab (event 15).
     */
    public static void clockIn(Context context) {
        Date now = new Date();
        String today = new SimpleDateFormat("yyyy.M.d").format(now);
        String clockDay = PreferenceUtil.getString("clockDay", "");
        if (!Arrays.asList(clockDay.split("-")).contains(today)) {
            PreferenceUtil.put("clockDay", clockDay.isEmpty() ? today : clockDay + "-" + today);
        }
        if (PreferenceUtil.getString("clockFirstDay", "").isEmpty()) {
            PreferenceUtil.put("clockFirstDay", new SimpleDateFormat("yyyy.MM.dd").format(now));
        }
        App.justClockedIn = true;
        EventBus.getDefault().post(new Pair(15, null));
    }

    /** Whole text of the asset with this name, "" when it cannot be read. */
    public static String readAssetText(String name, Context context) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e("AppUtils", "asset " + name + " not read", e);
            return "";
        }
    }

    /** Remote parameter "homeUrlBanner", split on ","; entry 0 "on" shows the URL banner. */
    public static String[] getHomeBannerConfig() {
        return BFYConfig.getOtherParamsForKey("homeUrlBanner", "off").split(",");
    }

    /** Asks the SDK for the update state; the answer tells whether a newer version exists. */
    public static void fetchUpdateParams(ResultCallback callback) {
        BFYMethod.getUpdateType(false, false, showUpdateType -> callback.onResult(showUpdateType != Enum.ShowUpdateType.ShowUpdateTypeNone));
    }

    public static String parseVersionMajor(String version) {
        return version.split("\\.")[0];
    }

    public static String parseVersionMinor(String version) {
        return version.split("\\.")[1];
    }

    public static String parseVersionPatch(String version) {
        return version.split("\\.")[2];
    }

    /** Every day from start to end, both included, as "yyyy.M.d". */
    public static List<String> getDatesBetween(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.M.d");
        List<String> dates = new ArrayList<>();
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(start));
            Date last = format.parse(end);
            while (!calendar.getTime().after(last)) {
                dates.add(format.format(calendar.getTime()));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        } catch (ParseException e) {
            Log.e("AppUtils", "dates " + start + " to " + end, e);
        }
        return dates;
    }

    /** Days in the month (1-based month). */
    public static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Whole days from start to end ("yyyy-MM-dd"); 0 when either is no date. */
    public static int daysBetween(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return (int) Math.round((format.parse(end).getTime() - format.parse(start).getTime()) / 86400000.0);
        } catch (ParseException e) {
            return 0;
        }
    }

    /** App.lastState for the given day after the first day; "none" past the first week. */
    public static String dayIndexToKey(int days) {
        return days >= 0 && days < DAY_KEYS.length ? DAY_KEYS[days] : "none";
    }

    /** Saves the PNG into the public pictures and has the gallery index it. */
    public static void saveBitmapAndScan(Bitmap bitmap, String fileName, Context context) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new IOException("no gallery entry for " + fileName);
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("not written: " + uri);
                }
            }
        } else {
            File file = writePng(bitmap, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
        }
    }

    /** Writes the PNG to getSdcardPath()/shard/fileName, the folder the share intent reads. */
    public static void saveBitmapToStorage(Bitmap bitmap, String fileName) {
        try {
            writePng(bitmap, new File(getSdcardPath() + "/shard"), fileName);
        } catch (IOException e) {
            Log.e("AppUtils", "share image not written", e);
        }
    }

    private static File writePng(Bitmap bitmap, File dir, String fileName) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("no folder " + dir);
        }
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("not written: " + file);
            }
        }
        return file;
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Ad configuration JSON, the remote parameter "adJson". */
    public static String getDefaultAdConfig() {
        return BFYConfig.getOtherParamsForKey("adJson", "");
    }

    /**
     * A fresh holder for the lock screen's content block (the previous one stays in the closed
     * screen). It lives beyond any screen, so it is built on the application context.
     */
    public static void reloadSharedView(Context context) {
        sharedView = new FrameLayout(context.getApplicationContext());
    }
}
