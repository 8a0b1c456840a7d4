package com.raldator.drivingtestbook.unlock;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.SPUtils;
import com.raldator.drivingtestbook.MainActivity;
import com.raldator.drivingtestbook.R;

import app.core.common.screen.launch.ActivityLauncher;
import app.core.common.screen.launch.DelayExecutor;
import app.core.common.screen.launch.LaunchCallback;
import app.dialog.AppUtils;

import java.util.List;

public class KeepService extends Service {
    public ScreenReceiver tickCount;
    public Handler tickHandler = new Handler();
    public Context serviceContext;

    public int elapsedTicks;

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotification();
        registerScreenReceiver();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        ProcessUtils.getCurrentProcessName();
        String packageName = getPackageName();
        boolean isAppRunning = isProcessRunning(am, packageName);//App进程不在时重新启动
        if (!isAppRunning) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launchIntent);
            }
        }
        serviceContext = KeepService.this;
        AppUtils.reloadSharedView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tickCount != null) {
            unregisterReceiver(tickCount);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 粘性重启时 intent 可能为空
        if (intent != null && intent.getStringExtra("unLockDate") != null) {
            SPUtils.getInstance().put("unLockDate", System.currentTimeMillis());
            AppUtils.reportEvent(this, "999test", "user", "start");
            elapsedTicks = 0;
            tickHandler.removeCallbacks(this.tickRunnable);
            tickHandler.postDelayed(this.tickRunnable, intervalMillis);
        }
        Log.e("hhaz", "unLockDate= " + SPUtils.getInstance().getLong("unLockDate", 2));
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setPackage(getPackageName());
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePendingIntent);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static int getTickCount(KeepService context) {
        return context.elapsedTicks;
    }

    public static int incrementTickCount(KeepService context) {
        return context.elapsedTicks++;
    }

    public int intervalMillis = 30 * 60 * 1000;

    private Handler handler = new Handler();

    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            long unLockDate = SPUtils.getInstance().getLong("unLockDate", 0);
            if (unLockDate == 0) {
                return;
            }
            incrementTickCount(KeepService.this);
            int count = getTickCount(KeepService.this) * 30;
            AppUtils.reportEvent(KeepService.this, "999test", "user", String.valueOf(count));
        }
    };


    public final void startForegroundNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("1024", "notification channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("notification description");
            channel.setLightColor(Color.RED);
            channel.enableVibration(false); //是否允许震动
            channel.setVibrationPattern(new long[]{0});//设置震动模式
            channel.setSound(null, null);
            nm.createNotificationChannel(channel);
        }
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        nm.cancel(1024);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "1024");
        builder.setAutoCancel(false)
                .setContentIntent(pi)
                .setWhen(System.currentTimeMillis())//显示时间
                .setContentTitle("官方合作 永久免费")
                .setContentText("帮助全国2.1亿考生拿到驾照")
                .setOngoing(true)
                .setVibrate(new long[]{0})
                .setDefaults(16)
                .setSound(null).setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher_round) //设置icon
                .setChannelId("1024");
        startForeground(1024, builder.build());
    }


    public final boolean isProcessRunning(ActivityManager am, String processName) {
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            //输出所有正在运行的进程名称
            Log.i("KeepLifeService", "进程名称: " + appProcess.processName);

            if (TextUtils.equals(appProcess.processName, processName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 动态注册屏幕唤醒时的广播
     */
    public final void registerScreenReceiver() {
        tickCount = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(tickCount, filter);
    }


    public class ScreenReceiver extends BroadcastReceiver {

        public String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (!isServiceRunning(KeepService.this, com.blankj.utilcode.util.AppUtils.getAppPackageName() + ".bouncedService")) {
                startService(new Intent(KeepService.this, BouncedService.class));
            }
            Log.e("hhc", "action=" + action);
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // 开屏
                DelayExecutor.execute(0L, this::showNotificationActivity);
            }
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // 锁屏
                refreshForegroundNotification(KeepService.this);
            }
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // 解锁
            }
        }


        private void showNotificationActivity() {
            ActivityLauncher.start(KeepService.this, new Intent(KeepService.this, NotificationActivity.class), new LaunchCallback() {
                @Override
                public int getShowState() {
                    ActivityManager am = (ActivityManager) KeepService.this.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
                    ComponentName cn = rti.get(0).topActivity;
                    String currentActivityName = cn.getClassName();
                    return currentActivityName.contains("NotificationActivity") ? 0 : -1;
                }

                @Override
                public void onResult(int result) {
                    super.onResult(result);
                }
            }, "1", NotificationActivity.class);
        }


    }

    public static boolean isServiceRunning(Context context, String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(1000);
        for (int i = 0; i < serviceList.size(); i++) {
            ActivityManager.RunningServiceInfo service = serviceList.get(i);
            if (service.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static void refreshForegroundNotification(KeepService service) {
        service.startForegroundNotification();
    }


}
