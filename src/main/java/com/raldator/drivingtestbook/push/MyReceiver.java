/*
 * Receives the push library's broadcasts, logs each intent's extras, and branches on the action
 * string. Opening a notification has the most effect: it stores a shortened title, the extras URL
 * and a local-notification flag in PreferenceUtil, sets App.launchSource, and starts either
 * BrowserUrlActivity or SplashActivity with the original extras. A received notification also sets
 * App.launchSource, and the remaining actions only log. describeExtras is a static helper that
 * builds the log text.
 */
package com.raldator.drivingtestbook.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.helper.Logger;

import com.raldator.drivingtestbook.SplashActivity;
import com.raldator.drivingtestbook.application.App;
import com.raldator.drivingtestbook.push.activity.BrowserUrlActivity;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The outer catch swallows any failure. A null extras bundle, for example, makes
        // describeExtras throw, and the intent is then dropped without routing.
        try {
            Bundle bundle = intent.getExtras();
            Logger.d("JIGUANG-Example", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + describeExtras(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d("JIGUANG-Example", "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                String customMessage = bundle.getString("cn.jpush.android.MESSAGE");
                Logger.d("JIGUANG-Example", "[MyReceiver] 接收到推送下来的自定义消息: " + customMessage);
                handleCustomMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                // Arrival alone sets launchSource to 88. Opening the notification later overwrites
                // it with 1 or 2.
                App.launchSource = 88;
                Logger.d("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d("JIGUANG-Example", "[MyReceiver] 用户点击打开了通知");

                String notifyTitle = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                // Titles longer than four characters are cut to their first five, so "Exam
                // reminder" stores "Exam ". Shorter titles are kept whole, and a missing title
                // leaves the stored value untouched.
                String shortTitle = "";
                try {
                    if (notifyTitle != null) {
                        if (notifyTitle.length() > 4) {
                            shortTitle = notifyTitle.substring(0, 5);
                        } else {
                            shortTitle = notifyTitle;
                        }
                    }
                } catch (Exception e) {
                }
                if (shortTitle != null && !shortTitle.equals("")) {
                    PreferenceUtil.put("notifyTitle", shortTitle);
                }

                // Every open starts with launchSource 1. The browser branch below raises it to 2.
                App.launchSource = 1;
                String content = "";
                String url = "";
                // Clearing notifyUrl first stops a URL from an earlier notification from being
                // reused when this one has none or its extras fail to parse.
                PreferenceUtil.put("notifyUrl", "");
                try {
                    content = bundle.getString("cn.jpush.android.EXTRA");
                    if (content != null && !content.equals("")) {
                        JSONObject jsonContent = new JSONObject(content);
                        // getString throws if "url" is absent. Control then jumps to the catch,
                        // which skips the isLocalNotify update and leaves url empty, so routing
                        // falls to SplashActivity.
                        url = jsonContent.getString("url");
                        if (!url.equals("")) {
                            PreferenceUtil.put("notifyUrl", url);
                        }
                        // The flag is stored as true only for the exact string "true" and as false
                        // for any other value. A missing key throws and leaves the previous flag
                        // in place.
                        String isLocalNotify = jsonContent.getString("isLocalNotify");
                        if (isLocalNotify != null && isLocalNotify.equals("true")) {
                            PreferenceUtil.put("isLocalNotify", true);
                        } else {
                            PreferenceUtil.put("isLocalNotify", false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Only URLs containing the alipays prefix go to BrowserUrlActivity. An empty or other
                // URL goes to SplashActivity.
                if (!url.equals("") && url.contains("alipays://platformapi")) {
                    App.launchSource = 2;
                    Intent openIntent = new Intent(context, BrowserUrlActivity.class);
                    openIntent.putExtras(bundle);
                    // NEW_TASK is needed because a receiver's context is not an activity.
                    // CLEAR_TOP closes any activities above an existing instance of the target in
                    // the task.
                    openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(openIntent);

                } else {
                    Intent openIntent = new Intent(context, SplashActivity.class);
                    openIntent.putExtras(bundle);
                    openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(openIntent);
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d("JIGUANG-Example", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w("JIGUANG-Example", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d("JIGUANG-Example", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }
    }

    // 拼接所有的 intent extra 数据
    public static String describeExtras(Bundle bundle) {
        // Builds one line per extra key for logging. The notification ID and connection flag are
        // read with their typed getters, and the JSON extra is expanded into one line per JSON
        // key, so {"url":"x"} gives "key:cn.jpush.android.EXTRA, value: [url - x]".
        StringBuilder contentSB = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                contentSB.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                contentSB.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing extra adds no lines and is only noted in the log.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i("JIGUANG-Example", "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        contentSB.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON logs an error and the key adds no lines, but the loop
                    // continues with the remaining keys.
                    Logger.e("JIGUANG-Example", "Get message extra JSON error!");
                }

            } else {
                contentSB.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return contentSB.toString();
    }

    // 自定义消息不做处理
    public final void handleCustomMessage(Context context, Bundle bundle) {
    }


}
