/*
 * Parses a JSON payload of notification contents into the NotifyContentDataBean holder and shows
 * the entries one at a time as custom-layout notifications. tryPushNotification is the gate. It
 * needs notifications enabled, today's count below the remote "wakeupPushMaxNum" value (default
 * 5), and at least ten minutes since the last push. It then calls pushNextNotification, which
 * picks the next stored entry round-robin through a persisted "notifyPos" counter, and
 * showNotification builds and posts it. loadNotifyContent must have filled the holder first;
 * otherwise nothing is shown. Every notification uses one id and channel, so each new one replaces
 * the last.
 */
package app.push.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.SPUtils;
import com.raldator.drivingtestbook.SplashActivity;
import com.raldator.drivingtestbook.bean.NotifyContentData;
import com.raldator.drivingtestbook.bean.NotifyContentDataBean;
import com.raldator.drivingtestbook.push.activity.BrowserUrlActivity;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vaqe.esbt.tvr.R;

import app.core.common.util.DateUtil;

import java.util.List;

import org.json.JSONObject;

public class NotifyPushHelper {

    /**
     * Set on each showNotification call and read by pushNextNotification to cancel the previous
     * notification. It is null until the first show.
     */
    public static NotificationManager notificationManager;

    /**
     * data must not be null, since equals is called on it. An empty string is ignored. The payload
     * must be an object whose "item" string holds a JSON array. A parse failure, a null list or an
     * empty list leaves the holder's previous contents in place.
     */
    public static void loadNotifyContent(String data) {
        if (!data.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String item = jsonObject.getString("item");
                Gson gson = new Gson();
                List<NotifyContentData> contentDataList = gson.fromJson(item, new TypeToken<List<NotifyContentData>>() {
                }.getType());

                if (contentDataList != null && contentDataList.size() > 0) {
                    NotifyContentDataBean.setInstance(contentDataList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The type string is parsed with Integer.parseInt, so a non-numeric type throws an uncaught
     * NumberFormatException. The parsed type picks both the layout and the icon.
     */
    public static void showNotification(Context context, NotifyContentData notifyContentData) {

        if (notifyContentData == null) {
            return;
        }
        String url = notifyContentData.getUrl();
        String title = notifyContentData.getTitle();
        String go = notifyContentData.getGo();
        String content = notifyContentData.getContent();
        int type = Integer.parseInt(notifyContentData.getType());

        Log.e("afwafs", "title=" + title);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager == null) {
            return;
        }
        // This number is the notification id and, as a string, the channel id passed to the
        // builder below.
        int notificationId = 10284;
        // Channels exist only from API 26, so older devices skip this block. The channel is
        // created again on every call with the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(String.valueOf(notificationId), "notification channel", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription("notification description");
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(false);
            mChannel.setVibrationPattern(new long[]{0L});
            mChannel.setSound(null, null);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Cancelling first ensures only one of these notifications is on screen at a time.
        notificationManager.cancel(notificationId);
        int notifyStyle = R.layout.customer_notitfication_layout;
        // Type 113 uses layout2, 122 uses layout2_small, and 5 or 116 keep the default layout.
        if (type >= 111 && type < 116) {
            notifyStyle = R.layout.customer_notitfication_layout2;
        }else if(type >= 121 && type < 125){
            notifyStyle = R.layout.customer_notitfication_layout2_small;
        }

        RemoteViews contentViews = new RemoteViews(context.getPackageName(), notifyStyle);
        contentViews.setTextViewText(butterknife.R.id.title, title);
        contentViews.setTextViewText(butterknife.R.id.text, content);
        contentViews.setImageViewResource(butterknife.R.id.icon, getIconRes(type));

        Intent mIntent;
        // An empty url opens SplashActivity. A non-empty url opens SplashActivity only when go is
        // "appBrowser"; any other go value opens BrowserUrlActivity. url must not be null, and go
        // must not be null whenever url is non-empty.
        if (!url.equals("")) {
            if (go.equals("appBrowser")) {
                mIntent = new Intent(context, SplashActivity.class);
            } else if (go.equals("systemBrowser")) {
                mIntent = new Intent(context, BrowserUrlActivity.class);
            } else if (go.equals("alipay")) {
                mIntent = new Intent(context, BrowserUrlActivity.class);
            } else if (go.equals("weChat")) {
                mIntent = new Intent(context, BrowserUrlActivity.class);
            } else {
                mIntent = new Intent(context, BrowserUrlActivity.class);
            }
        } else {
            mIntent = new Intent(context, SplashActivity.class);
        }
        // The target activity receives url, title and go whichever class was chosen.
        mIntent.putExtra("url", url);
        mIntent.putExtra("title", title);
        mIntent.putExtra("go", go);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 1 is fixed and FLAG_UPDATE_CURRENT is set, so each new notification
        // replaces the extras of the previous pending intent. FLAG_IMMUTABLE is required from API 31.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String.valueOf(notificationId));

        // Auto-cancel removes the notification on tap. Vibration and sound are both switched off,
        // matching the channel settings.
        builder.setAutoCancel(true)
                .setContent(contentViews)
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(content)
                .setVibrate(new long[]{0L})
                .setDefaults(16)
                .setSound(null)
                .setGroup("group")
                .setOngoing(false)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setChannelId(String.valueOf(notificationId));

        Notification mNotification = builder.build();

        // Posting with the fixed id replaces any notification already shown under it.
        notificationManager.notify(notificationId, mNotification);

    }
    /**
     * Returns without showing anything when context is null, when the holder is empty, or when its
     * list is null or empty.
     */
    public static void pushNextNotification(Context context) {

        if(context == null) {
            return;
        }
        if (notificationManager != null) {
            notificationManager.cancel(10284);
        }

        if (NotifyContentDataBean.getInstance() == null) {
            return;
        }
        List<NotifyContentData> notifyContentDataList = NotifyContentDataBean.getInstance().getNotifyContentDataList();
        if (notifyContentDataList == null || notifyContentDataList.size() == 0) {
            return;
        }

        // Cycle through the stored notification contents
        int nowPos = SPUtils.getInstance().getInt("notifyPos", 0) % notifyContentDataList.size();
        // The stored counter grows without bound; the modulo at read time keeps the index valid
        // even if the list shrinks. For example, with 3 entries and notifyPos 7, entry 1 is shown
        // and 8 is saved.
        SPUtils.getInstance().put("notifyPos", SPUtils.getInstance().getInt("notifyPos", 0) + 1);

        NotifyContentData data = notifyContentDataList.get(nowPos);
        showNotification(context,data);

    }

    /**
     * Returns early when the user has disabled notifications for the app.
     */
    public static void tryPushNotification(Context context) {

        NotificationManagerCompat notification = NotificationManagerCompat.from(context);
        boolean enabled = notification.areNotificationsEnabled();
        if(!enabled){
            return;
        }

        // A non-numeric config value makes Integer.parseInt throw.
        int maxNum = Integer.parseInt(BFYConfig.getOtherParamsForKey("wakeupPushMaxNum","5"));

        // Pushes already sent today, keyed by the formatted date
        int count = SPUtils.getInstance().getInt(DateUtil.formatDate(System.currentTimeMillis()),0);

        long lastPushTime = SPUtils.getInstance().getLong("lastPushTime",0L);
        Log.e("afwafs","push1" + (count < maxNum));
        // 10 * 60 * 1000 is 600000 ms. With count 4, max 5 and a last push 12 minutes ago, this
        // pushes and stores 5, so later calls that day are skipped.
        if(count < maxNum && (System.currentTimeMillis() - lastPushTime) >= 10 * 60 * 1000) {
            Log.e("afwafs","push2");
            pushNextNotification(context);
            // The daily count and timestamp are updated even when pushNextNotification returned
            // without showing anything.
            SPUtils.getInstance().put(DateUtil.formatDate(System.currentTimeMillis()),count + 1);
            SPUtils.getInstance().put("lastPushTime",System.currentTimeMillis());
        }
    }

    /**
     * Types 1–18, 111–115 and 121–124 each have their own icon; any other value gets
     * icon_notify_19.
     */
    public static int getIconRes(int type) {
        switch (type) {
            case 1:
                return R.mipmap.icon_notify_1;
            case 2:
                return R.mipmap.icon_notify_2;
            case 3:
                return R.mipmap.icon_notify_3;
            case 4:
                return R.mipmap.icon_notify_4;
            case 5:
                return R.mipmap.icon_notify_5;
            case 6:
                return R.mipmap.icon_notify_6;
            case 7:
                return R.mipmap.icon_notify_7;
            case 8:
                return R.mipmap.icon_notify_8;
            case 9:
                return R.mipmap.icon_notify_9;
            case 10:
                return R.mipmap.icon_notify_10;
            case 11:
                return R.mipmap.icon_notify_11;
            case 12:
                return R.mipmap.icon_notify_12;
            case 13:
                return R.mipmap.icon_notify_13;
            case 14:
                return R.mipmap.icon_notify_14;
            case 15:
                return R.mipmap.icon_notify_15;
            case 16:
                return R.mipmap.icon_notify_16;
            case 17:
                return R.mipmap.icon_notify_17;
            case 18:
                return R.mipmap.icon_notify_18;
            case 111:
                return R.mipmap.icon_notify_111;
            case 112:
                return R.mipmap.icon_notify_112;
            case 113:
                return R.mipmap.icon_notify_113;
            case 114:
                return R.mipmap.icon_notify_114;
            case 115:
                return R.mipmap.icon_notify_115;
            case 121:
                return R.mipmap.icon_notify_121;
            case 122:
                return R.mipmap.icon_notify_122;
            case 123:
                return R.mipmap.icon_notify_123;
            case 124:
                return R.mipmap.icon_notify_124;
            default:
                return R.mipmap.icon_notify_19;
        }
    }
}
