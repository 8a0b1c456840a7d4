// Stand-in for JPush's client API (cn.jpush.android.api.JPushInterface): local notifications go
// through NotificationManager; a tap on one sends JPush's NOTIFICATION_OPENED broadcast to the app,
// as JPush does.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String CHANNEL_ID = "jpush_local";
    private static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<>();

    public static void setPushNotificationBuilder(Integer builderId, CustomPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }

    public static void clearNotificationById(Context context, int notificationId) {
        context.getSystemService(NotificationManager.class).cancel(notificationId);
    }

    /** Posts the notification at its broadcast time (at once if that has passed). */
    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        Context app = context.getApplicationContext();
        long delay = Math.max(0, notification.getBroadcastTime() - System.currentTimeMillis());
        new Handler(Looper.getMainLooper()).postDelayed(() -> show(app, notification), delay);
    }

    public static void reportNotificationOpened(Context context, String msgId, byte romType) {
        Log.i(TAG, "notification opened: msgId=" + msgId + " romType=" + romType);
    }

    private static void show(Context context, JPushLocalNotification local) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        int id = (int) local.getNotificationId();
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(context.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", id)
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", local.getTitle())
                .putExtra("cn.jpush.android.ALERT", local.getContent())
                .putExtra("cn.jpush.android.EXTRA", local.getExtras());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通知", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        long when = System.currentTimeMillis();
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(local.getTitle())
                .setContentText(local.getContent())
                .setWhen(when)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, opened, flags));
        CustomPushNotificationBuilder style = builders.get((int) local.getBuilderId());
        if (style != null) {
            builder.setContent(style.buildContentView(context, local.getTitle(), local.getContent(), when));
        }
        manager.notify(id, builder.build());
        context.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(context.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", id)
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", local.getTitle())
                .putExtra("cn.jpush.android.EXTRA", local.getExtras()));
    }
}
