package com.raldator.drivingtestbook.unlock;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;

import java.util.List;

public class MyJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        //判断当前服务keepService是否存在 不存在启动
        if (!isServiceRunning(MyJobService.this, AppUtils.getAppPackageName() + ".keepService")) {
            if (currentapiVersion >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(new Intent(MyJobService.this, KeepService.class));
            } else {
                startService(new Intent(MyJobService.this, KeepService.class));
            }
        }
        //判断当前服务bouncedService是否存在 不存在启动
        if (!isServiceRunning(MyJobService.this, AppUtils.getAppPackageName() + ".bouncedService")) {
            startService(new Intent(MyJobService.this, BouncedService.class));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            scheduleJob(MyJobService.this);//轮循机制
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    public static void scheduleJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        JobInfo.Builder builder = new JobInfo.Builder(8, new ComponentName(context.getPackageName(), MyJobService.class.getName()))
                .setPersisted(true);
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            builder.setPeriodic(1000);

        } else {
            builder.setMinimumLatency(5000);
        }
        jobScheduler.schedule(builder.build());
    }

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


}
