package com.raldator.drivingtestbook.unlock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Unlock watcher of the lock-screen feature. On each unlock it tells KeepService the unlock time
 * (extra "unLockDate") and opens the NotificationNullActivity pop-up unless one is launching.
 */
public class BouncedService extends Service {

    public UnlockReceiver unlockReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        unlockReceiver = new UnlockReceiver();
        registerReceiver(unlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unlockReceiver != null) {
            unregisterReceiver(unlockReceiver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class UnlockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            startService(new Intent(BouncedService.this, KeepService.class).putExtra("unLockDate", String.valueOf(System.currentTimeMillis())));
            if (!NotificationNullActivity.launching) {
                Intent popup = new Intent(BouncedService.this, NotificationNullActivity.class);
                popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(popup);
            }
        }
    }
}
