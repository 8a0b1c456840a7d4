package com.raldator.drivingtestbook.push.receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.service.WakedResultReceiver;

import com.raldator.drivingtestbook.R;
import com.raldator.drivingtestbook.bean.NotifyContentData;
import com.raldator.drivingtestbook.bean.NotifyContentDataBean;
import com.raldator.drivingtestbook.unlock.BouncedService;
import com.raldator.drivingtestbook.unlock.KeepService;
import com.raldator.drivingtestbook.unlock.MyJobService;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.dialog.AppUtils;
import app.core.common.util.DateUtil;
import app.core.common.util.notify.NotifyUtil;
import app.push.notify.NotifyPushHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class PushWakedResultReceiver extends WakedResultReceiver {
    public static boolean isServiceRunning(Context context, String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(1000);
        for (int i = 0; i < serviceList.size(); i++) {
            ActivityManager.RunningServiceInfo service = serviceList.get(i);
            if (service.service.getClassName().toString().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public final void showPushNotification(Context context) {
        if (context == null) {
            return;
        }
        JPushInterface.clearNotificationById(context, 54543435);
        JPushInterface.clearNotificationById(context, 545438);

        for (int i = 1; i < 20; i++) {
            CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(context, R.layout.customer_notitfication_layout, R.id.icon, R.id.title, R.id.text, R.id.time);
            builder.layoutIconDrawable = NotifyPushHelper.getIconRes(i);
            JPushInterface.setPushNotificationBuilder(i, builder);
        }

        if (NotifyContentDataBean.getInstance() == null) NotifyPushHelper.loadNotifyContent(BFYConfig.getOtherParamsForKey("notifyLocalJson", ""));
        List<NotifyContentData> contentDatas = NotifyContentDataBean.getInstance() == null ? new ArrayList<>() : NotifyContentDataBean.getInstance().getNotifyContentDataList();
        if (contentDatas.size() == 0) {
            return;
        }
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = simpleDateFormat.format(new Date()) + "pushNum";
        AppUtils.reportEvent(context, "081-2.14.0-function69", "num", String.valueOf(PreferenceUtil.getInt(format, 0) + 1));
        PreferenceUtil.put(format, PreferenceUtil.getInt(format, 0) + 1);
        int builderId = new Random().nextInt(19) + 1;
        int pos = PreferenceUtil.getInt("notifyPos", 0) % contentDatas.size();
        String url = contentDatas.get(pos).getUrl();
        if (url == null || url.equals("")) {
            url = "https://www.toutiao.com/a6970977081115132448/?channel=&source=search_tab";
        }
        String title = contentDatas.get(pos).getTitle();
        String content = contentDatas.get(pos).getContent();
        PreferenceUtil.put("notifyPos", PreferenceUtil.getInt("notifyPos", 0) + 1);
        JPushLocalNotification notification = new JPushLocalNotification();//建立推送消息
        notification.setBuilderId(builderId);//设定通知样式
        notification.setContent(content);//消息内容
        notification.setTitle(title);//消息标题
        notification.setNotificationId(54543435);
        //通知相关的条目，可以根据需求设置
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("isLocalNotify", "true");
        JSONObject jsonObject = new JSONObject(map);
        notification.setExtras(jsonObject.toString());
        notification.setBroadcastTime(System.currentTimeMillis() + 1000);//设置定时时间
        JPushInterface.addLocalNotification(context, notification);
    }

    @Override
    public void onWake(Context context, int wakeType) {
        super.onWake(wakeType);
        Log.i("jiguang", PreferenceUtil.getString("practiceKmType", "") + "拉起类型：" + wakeType);
        String showLockScreen = BFYConfig.getOtherParamsForKey("isShowLockScreen", "0");
        if (showLockScreen.equals("1")) {
            if (!isServiceRunning(context, com.blankj.utilcode.util.AppUtils.getAppPackageName() + ".keepService")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, KeepService.class));
                } else {
                    context.startService(new Intent(context, KeepService.class));
                }
            }
            if (!isServiceRunning(context, com.blankj.utilcode.util.AppUtils.getAppPackageName() + ".bouncedService")) {
                context.startService(new Intent(context, BouncedService.class));
            }
            MyJobService.scheduleJob(context);
        }

        NotifyUtil.setWoken(context, true);

        int memory = Integer.parseInt(BFYConfig.getOtherParamsForKey("wakeupPushMaxNum", "5"));
        int pushNumToday = PreferenceUtil.getInt(DateUtil.formatDate(System.currentTimeMillis()), 0);
        long lastPushTime = PreferenceUtil.getLong("lastPushTime", 0L);
        //每日弹出次数未超过上限且距上次弹出不少于15分钟
        if (pushNumToday < memory && System.currentTimeMillis() - lastPushTime >= (15L * 60 * 1000)) {
            showPushNotification(context);
            PreferenceUtil.put(DateUtil.formatDate(System.currentTimeMillis()), pushNumToday + 1);
            PreferenceUtil.put("lastPushTime", System.currentTimeMillis());
        }
    }
}
